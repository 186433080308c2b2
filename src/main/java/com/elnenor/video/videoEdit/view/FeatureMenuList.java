/*
 * Bottom toolbar for video editing that lays out five feature cells and reports which one was
 * tapped. The constructor builds the cells inside a RelativeLayout and then attaches one shared
 * listener to all of them. That listener maps the touched view to a ProcessMode, stores it in
 * processMode and forwards it to the registered FeatureMenuCallback. Owners then call
 * updateFeatureState to show the reverse toggle and to enable or disable delete, and call
 * setDeleteFeatureVisibility to hide delete entirely.
 */
package com.elnenor.video.videoEdit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.view.FeatureCell;
import com.elnenor.videolibs.R;
import com.elnenor.videosupportlibs.ProcessMode;

/**
 * 视频编辑界面 底部工具栏 的功能列表
 * 剪辑、细节、画布调整、倒放、删除
 *
 */
public class FeatureMenuList extends LinearLayout {
    /**
     * Receives the chosen mode; the extra argument is always null when sent from this class.
     */
    public interface  FeatureMenuCallback{
        void onFeatureSelected(ProcessMode mode, Object extra);
    }
    private Context context;
    private RelativeLayout menuContainer;
    private FeatureCell clipCell;
    private FeatureCell reversePlayCell;
    private FeatureCell deleteCell;
    private FeatureCell detailCell;
    private FeatureCell canvasAdjustCell;

    /**
     * Last mode picked. It is kept between taps, so it holds the previous value until another cell
     * is touched.
     */
    private ProcessMode processMode;

    private FeatureMenuCallback callback;

    public FeatureMenuList(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The cells must exist before bindClickListeners runs, because that method attaches the
        // listener to each of them.
        initCells();
        bindClickListeners();

    }

    /**
     * 设置是否显示删除功能
     * @param visibility
     */
    public void setDeleteFeatureVisibility(boolean visibility){
        // GONE takes delete out of the layout. No other cell is positioned relative to
        // cell_delete, so the remaining cells keep their places.
        if(!visibility){
            deleteCell.setVisibility(GONE);
        }else {
            deleteCell.setVisibility(VISIBLE);
        }
    }
    public void setFeatureMenuCallback(FeatureMenuCallback callback){
        this.callback = callback;
    }

    /**
     * One listener serves all five cells and tells them apart by identity. A view that matches
     * none of them leaves processMode unchanged, so the previous mode would be sent again.
     */
    private DefaultLongClickListener clickListener = new DefaultLongClickListener() {
        @Override
        public void onAnimationClick(View v) {
            if(v == clipCell){
                processMode = ProcessMode.CLIP;
            }else if(v == canvasAdjustCell){
                processMode = ProcessMode.CANVASADJUST;
            }else if(v == deleteCell){
                processMode = ProcessMode.DELETE;
            }else if(v == detailCell){
                processMode = ProcessMode.DETAIL;
            }else if(v == reversePlayCell){
                processMode = ProcessMode.REVERSEPLAY;
            }
            // Without a callback, a tap only updates processMode.
            if(callback != null){
                callback.onFeatureSelected(processMode,null);
            }
        }
    };

    private void initCells() {
        menuContainer = new RelativeLayout(context);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(menuContainer, containerParams);
        // Shared name colour: white with 0.6 alpha applied. It is used for both states of every
        // cell except the selected state of reverse.
        final int nameNorColor = BitmapUtils.applyAlpha(Color.WHITE, 0.6f);

        // 剪辑
        clipCell = new FeatureCell(context);
        clipCell.setId(R.id.cell_clip);
        clipCell.setIconAndTextMargin(ScreenAdapter.adaptWidth1080(6));
        clipCell.setIconDrawable(R.drawable.video_feature_clip, R.drawable.video_feature_clip);
        clipCell.setNameColor(nameNorColor, nameNorColor);
        clipCell.setFeatureName(getResources().getString(R.string.clip_mid_tv_text));
        RelativeLayout.LayoutParams clipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout resolves sibling ids at measure time, so clip can anchor to detail before
        // detail is added. The resulting row is clip, detail, canvas (centred), reverse, delete.
        clipParams.addRule(RelativeLayout.LEFT_OF, R.id.cell_detail);
        clipParams.rightMargin = ScreenAdapter.adaptWidth1080(107);
        menuContainer.addView(clipCell, clipParams);

        // 细节
        detailCell = new FeatureCell(context);
        detailCell.setId(R.id.cell_detail);
        detailCell.setIconAndTextMargin(ScreenAdapter.adaptWidth1080(6));
        detailCell.setIconDrawable(R.drawable.video_feature_detail, R.drawable.video_feature_detail);
        detailCell.setNameColor(nameNorColor, nameNorColor);
        detailCell.setFeatureName(getResources().getString(R.string.video_feature_detail));
        RelativeLayout.LayoutParams mosaicParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mosaicParams.addRule(RelativeLayout.LEFT_OF, R.id.cell_canvas);
        mosaicParams.rightMargin = ScreenAdapter.adaptWidth1080(111);
        menuContainer.addView(detailCell, mosaicParams);

        // 画布调整，居中
        canvasAdjustCell = new FeatureCell(context);
        canvasAdjustCell.setId(R.id.cell_canvas);
        canvasAdjustCell.setIconAndTextMargin(ScreenAdapter.adaptWidth1080(6));
        canvasAdjustCell.setIconDrawable(R.drawable.video_feature_canvas_adjust, R.drawable.video_feature_canvas_adjust);
        canvasAdjustCell.setNameColor(nameNorColor, nameNorColor);
        canvasAdjustCell.setFeatureName(getResources().getString(R.string.camera_set_radio));
        RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The canvas cell anchors the whole row: detail and reverse are positioned against it, and
        // clip and delete chain from those two.
        audioParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        menuContainer.addView(canvasAdjustCell, audioParams);

        // 倒放
        reversePlayCell = new FeatureCell(context);
        reversePlayCell.setId(R.id.cell_reverse);
        reversePlayCell.setIconAndTextMargin(ScreenAdapter.adaptWidth1080(6));
        // Reverse is the only cell with a distinct selected icon and name colour, so its selected
        // state shows as a visible toggle.
        reversePlayCell.setIconDrawable(R.drawable.video_feature_reverse, R.drawable.video_feature_reverse_on);
        reversePlayCell.setNameColor(nameNorColor, Color.parseColor("#196eff"));
        reversePlayCell.setFeatureName(getResources().getString(R.string.video_feature_reverse));
        RelativeLayout.LayoutParams rpParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rpParams.addRule(RelativeLayout.RIGHT_OF, R.id.cell_canvas);
        rpParams.leftMargin = ScreenAdapter.adaptWidth1080(112);
        menuContainer.addView(reversePlayCell, rpParams);

        // 删除
        deleteCell = new FeatureCell(context);
        deleteCell.setId(R.id.cell_delete);
        deleteCell.setIconAndTextMargin(ScreenAdapter.adaptWidth1080(6));
        deleteCell.setIconDrawable(R.drawable.video_feature_delete, R.drawable.video_feature_delete);
        deleteCell.setNameColor(nameNorColor, nameNorColor);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.RIGHT_OF, R.id.cell_reverse);
        deleteParams.leftMargin = ScreenAdapter.adaptWidth1080(107);
        deleteCell.setFeatureName(getResources().getString(R.string.res_manage_delete));
        menuContainer.addView(deleteCell, deleteParams);
    }

    private void bindClickListeners() {
        // Installed through setOnTouchListener, so DefaultLongClickListener must implement
        // View.OnTouchListener. A selection reaches the callback through its onAnimationClick
        // override above.
        clipCell.setOnTouchListener(clickListener);
        reversePlayCell.setOnTouchListener(clickListener);
        detailCell.setOnTouchListener(clickListener);
        canvasAdjustCell.setOnTouchListener(clickListener);
        deleteCell.setOnTouchListener(clickListener);


    }

    /**
     * Only REVERSEPLAY and DELETE change anything; the other modes pass through with no effect.
     */
    public void updateFeatureState(ProcessMode feature, boolean enabled){
        switch (feature){
            case CLIP:

                break;
            case REVERSEPLAY:
                // Switches the reverse icon and name colour between their normal and selected
                // variants.
                if(reversePlayCell != null)reversePlayCell.setSelectState(enabled);
                break;
            case DETAIL:

                break;
            case CANVASADJUST:

                break;
            case DELETE:
                if(deleteCell != null){
                    if(enabled == true){
                        // Enabling restores full opacity and reattaches the shared listener, so
                        // taps on delete again produce ProcessMode.DELETE.
                        deleteCell.setClickable(true);
                        deleteCell.setAlpha(1.0f);
                        deleteCell.setOnTouchListener(clickListener);
                    }else{
                        // Disabling dims the cell to 0.6 alpha and removes its touch listener, so
                        // a tap on delete no longer reaches clickListener or the callback.
                        deleteCell.setClickable(false);
                        deleteCell.setAlpha(0.6f);
                        deleteCell.setOnTouchListener(null);
                    }
                    deleteCell.setSelectState(enabled);
                }
                break;
            default:
                break;
        }


    }

}
