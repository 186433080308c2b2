/*
 * Shows the cover cell for view type 0: a row of thumbnails loaded from a list of paths, under a
 * tint layer, a centered icon-and-text hint, a gray layer and a selection overlay. initViews
 * stacks these children in a FrameLayout in that order, so each later child paints over the
 * earlier ones. bind fills the row only once per view. onSelected and onUnSelected toggle the top
 * overlay the same way the single-frame cell does.
 */
package com.elnenor.camera.recyclerView.video;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.camera.recyclerView.my.AbsItem;
import com.elnenor.camera.recyclerView.my.FrameConfig;
import com.elnenor.camera.recyclerView.my.ListItem;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.utils.DrawableUtils2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VideoTotalItem extends AbsItem {

    /**
     * Horizontal row that gets one equal-width thumbnail per path; it stays empty until the first
     * bind with list data.
     */
    private LinearLayout container;
    private View maskView;

    public VideoTotalItem(@NonNull Context context, @NonNull FrameConfig frameConfig) {
        super(context, frameConfig);
    }

    @Override
    public void bind(ListItem listItem, int position) {
        // The row is filled only while it has no children, so a recycled view keeps the thumbnails
        // from its first bind and rebinding adds no duplicates; data that is not an ArrayList
        // leaves the row as it is.
        if (listItem.getData() instanceof ArrayList && container.getChildCount() == 0){
            // The cast does not check elements; each one is read as a String when handed to Glide,
            // so the list must hold Strings.
            ArrayList<String> datas = (ArrayList<String>) listItem.getData();
            for (int i = 0; i < datas.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Width 0 with weight 1 splits the row evenly: for example, 4 paths in a 400-pixel
                // row give each image 100 pixels.
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
                imageViewLayoutParams.weight = 1;
                container.addView(imageView,imageViewLayoutParams);

                Glide.with(getContext()).load(datas.get(i)).into(imageView);
            }
        }
    }

    @Override
    public void onSelected() {
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnSelected() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container,containerLayoutParams);

        // Full-size tint from a color resource, drawn over the thumbnails and under the hint.
        View canMoveView = new View(getContext());
        canMoveView.setBackgroundResource(R.color.p2c_video_total_item_0060);
        FrameLayout.LayoutParams canMoveViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(canMoveView,canMoveViewLayoutParams);


        LinearLayout hintLayout = new LinearLayout(getContext());
        hintLayout.setOrientation(LinearLayout.HORIZONTAL);
        hintLayout.setGravity(Gravity.CENTER);
        // The hint block is 184 units wide on a 1080-wide design, scaled by ScreenAdapter, full
        // height and centered, with its icon and text centered inside it.
        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(184),LayoutParams.MATCH_PARENT);
        hintLayoutParams.gravity = Gravity.CENTER;
        addView(hintLayout,hintLayoutParams);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.drawable.home_video_hint_layout_message_icon);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // A gap of 12 design units separates the icon from the text.
        iconLayoutParams.rightMargin = ScreenAdapter.adaptWidth1080(12);
        hintLayout.addView(icon,iconLayoutParams);

        TextView hintLayoutMessage = new TextView(getContext());
        hintLayoutMessage.setText(getContext().getString(R.string.camera_home_video_frame_hint));
        hintLayoutMessage.setTextColor(0xFFFFFFFF);
        // Fake bold thickens the strokes of the regular typeface instead of switching to a bold
        // font.
        hintLayoutMessage.getPaint().setFakeBoldText(true);
        hintLayoutMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams hintLayoutMessageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        hintLayout.addView(hintLayoutMessage,hintLayoutMessageLayoutParams);

        // Full-size layer with a dark gray DrawableUtils2 background, added after the hint so it
        // paints above it.
        View outView = new View(getContext());
        outView.setBackground(DrawableUtils2.createDrawable(0xFF4D4D4D, ScreenAdapter.adaptWidth1080(6)));
        FrameLayout.LayoutParams outViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(outView,outViewLayoutParams);

        // Added last so the selection overlay paints above every other layer.
        maskView = new View(getContext());
        maskView.setBackground(DrawableUtils2.createDrawable(0xFF196EFF, ScreenAdapter.adaptWidth1080(10)));
        FrameLayout.LayoutParams maskViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(maskView,maskViewLayoutParams);
    }
}
