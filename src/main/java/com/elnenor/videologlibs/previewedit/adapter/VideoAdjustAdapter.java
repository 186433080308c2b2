/*
 * Shows Image entries as thumbnail cells with a single selected position, loading each cover from
 * its path with Glide. A tap on a cell other than the selected one hands that Image to the
 * OnImageClickListener, then selects the cell. Each selection or list change rebinds all cells
 * through notifyDataSetChanged. Cells are inner Item layouts holding a rounded-corner cover image,
 * a bottom-right type icon for pictures and a duration label for videos, with the selected cell
 * marked by setShowRoundAngle.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.view.CustomRoundAngleImageView;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VideoAdjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setImages keeps the caller's list itself. The field starts empty, so getItemCount is 0
     * before any call.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Starts at 0, so the first cell is shown as selected by default.
     */
    private int selectedPosition = 0;
    private Context context;
    public VideoAdjustAdapter(Context context) {
        this.context = context;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The handler captures the position given at bind time. Each selection change calls
        // notifyDataSetChanged, which rebinds the cells and replaces their handlers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cell that is already selected does nothing, so the listener only
                // hears about real changes of selection.
                if (selectedPosition == position) {
                    return;
                }
                if (listener != null) {
                    listener.onImageSelected(images.get(position));
                }
                setSelectedPosition(position);
            }
        });
        ((Item) holder.itemView).setTypeIconVisible(!images.get(position).isVideo());
        if(!images.get(position).isVideo()){
            ((Item) holder.itemView).setDuration(-1);
        }else{
            ((Item) holder.itemView).setDuration(images.get(position).getDuration());
        }
        ((Item) holder.itemView).image.setShowRoundAngle(selectedPosition == position);
        // Glide loads the path into the reused cover view, so each bind requests the image for the
        // current position.
        Glide.with(context).load(images.get(position).getPath()).into(((Item) holder.itemView).image);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout view = new Item(context);
        // Every cell has a fixed size of 111 by 80 through ShareData.getRealPixel_720P, and a
        // single view type.
        view.setLayoutParams(new ViewGroup.LayoutParams(ShareData.getRealPixel_720P(111), ShareData.getRealPixel_720P(80)));
        return new RecyclerView.ViewHolder(view) {};
    }
    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageSelected(Image image);
    }
    private class Item extends RelativeLayout{
        private RelativeLayout.LayoutParams layoutParams;
        public CustomRoundAngleImageView image;
        private TextView durationText;
        private ImageView typeIcon;

        public Item(Context context) {
            super(context);
            initViews();
        }

        /**
         * Each child gets a new params object, so reassigning the shared field does not alter
         * earlier children. The image is added first so the icon and label draw above it. Here the
         * label's bottom margin is 7, the same as the icon's.
         */
        private void initViews(){
            // 封面图
            image = new CustomRoundAngleImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(image,layoutParams);

            // 右下角类型icon
            typeIcon = new ImageView(getContext());
            typeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            typeIcon.setImageResource(R.drawable.ic_preview_edit_type_pic);
            layoutParams = new LayoutParams(ShareData.getRealPixel_720P(14), ShareData.getRealPixel_720P(13));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(7);
            layoutParams.rightMargin = ShareData.getRealPixel_720P(7);
            addView(typeIcon,layoutParams);

            // 时长
            durationText = new TextView(getContext());
            durationText.setTextColor(Color.WHITE);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(7);
            layoutParams.rightMargin = ShareData.getRealPixel_720P(7);
            addView(durationText,layoutParams);
        }

        public void setTypeIconVisible(boolean visible){
            if(typeIcon!=null){
                typeIcon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
            }
        }

        /**
         * -1 hides the label. Any other value, 0 included, is shown as formatted by
         * TimeFormatUtils.formatMinSec.
         */
        public void setDuration(long duration){
            if(duration==-1){
                durationText.setVisibility(View.GONE);
            }else{
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(TimeFormatUtils.formatMinSec(duration));
            }
        }
    }
}
