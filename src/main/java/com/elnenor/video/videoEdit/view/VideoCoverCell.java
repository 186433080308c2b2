/*
 * Cell for a video clip that shows its thumbnail between two transition icons, laid out left to
 * right in a LinearLayout inside this frame. The cover is fixed to the width and height given at
 * construction. Both icons start GONE and are only shown once bindTransition runs. bindTransition
 * takes per-clip TransitionCellData, makes the icons visible or invisible, decodes a thumbnail
 * from the clip path, sets the progress, picks the icon resources and finally applies the selected
 * highlight. ShowBeginTransition updates only the front icon; ShowAllTransition updates both.
 */
package com.elnenor.video.videoEdit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.sequenceMosaics.TransitionCellData;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;

/**
 * 封装视频封面和前后两个转场效果的显隐等
 *
 */
@SuppressLint("ViewConstructor")
public class VideoCoverCell extends FrameLayout {

    /**
     * Chooses which icons bindTransition refreshes; the back icon is left untouched in
     * ShowBeginTransition.
     */
    public enum State {
        ShowBeginTransition,  // 仅展示头转场
        ShowAllTransition // 展示所有转场

    }

    /**
     * Read during construction for the cover size, and again in bindTransition for the decode size
     * and aspect ratio. Changing them later does not resize the cover.
     */
    public int cellWidth;
    public int cellHeight;

    private ImageView frontTransitionIv;

    private VideoThumbView cover;
    private ImageView backTransitionIv;

    private LinearLayout container;
    private Context context;
    private Paint borderPaint;

    public VideoCoverCell(@NonNull Context context, int w, int h) {
        super(context);
        this.context = context;
        cellWidth = w;
        cellHeight = h;
        initViews();
        Rect rect = new Rect();
        // Lets the whole cell act as one click target.
        setClickable(true);
    }

    private void initViews() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setDither(true);
        // The stroke width comes from ScreenAdapter.adaptWidth1080(6), the same scaling used for
        // the icon margins.
        borderPaint.setStrokeWidth(ScreenAdapter.adaptWidth1080(6));

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(cLp);
        addView(container);

        frontTransitionIv = new ImageView(context);
        frontTransitionIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal 18-unit margins on both sides keep each icon evenly spaced from the cover.
        tLp.leftMargin = ScreenAdapter.adaptWidth1080(18);
        tLp.rightMargin = ScreenAdapter.adaptWidth1080(18);
        frontTransitionIv.setLayoutParams(tLp);
        container.addView(frontTransitionIv);
        // Starts GONE so an unbound cell shows only the cover; bindTransition switches it to
        // VISIBLE or INVISIBLE.
        frontTransitionIv.setVisibility(View.GONE);

        // 添加封面
        cover = new VideoThumbView(context);
        // The cover uses the exact pixel dimensions from the constructor, not wrap_content.
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(cellWidth, cellHeight);
        cover.setLayoutParams(vlp);
        container.addView(cover);

        backTransitionIv = new ImageView(context);
        backTransitionIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btLp.leftMargin = ScreenAdapter.adaptWidth1080(18);
        btLp.rightMargin = ScreenAdapter.adaptWidth1080(18);
        backTransitionIv.setLayoutParams(btLp);
        backTransitionIv.setVisibility(View.GONE);
        container.addView(backTransitionIv);

    }

    public ImageView getBackTransitionIv() {
        return backTransitionIv;
    }

    public VideoThumbView getCover() {
        return cover;
    }

    public ImageView getFrontTransitionIv() {
        return frontTransitionIv;
    }

    public void setSelectedEffect(boolean isSelected) {

        cover.setIsSelected(isSelected);
    }


    public void bindTransition(TransitionCellData transitionCellData, State showState) {
        if (showState == State.ShowBeginTransition) {
            // INVISIBLE rather than GONE keeps the icon's space, so hidden and shown cells keep
            // the same width and alignment.
            if (transitionCellData.hideTransitions) {
                frontTransitionIv.setVisibility(View.INVISIBLE);
            } else {
                frontTransitionIv.setVisibility(View.VISIBLE);
            }

            // The aspect ratio is width over height as a float; for example, 200 by 300 gives
            // about 0.667. cellHeight must be non-zero for the ratio to be finite. The decoded
            // bitmap is then rebuilt at the cell size in ARGB_8888.
            Bitmap bp = BitmapUtils2.decodeImage(context, transitionCellData.videoPath, 0, (cellWidth * 1.0f) / cellHeight, cellWidth, cellHeight);
            bp = MakeBmpV2.CreateBitmapV2(bp, 0, 0, (cellWidth * 1.0f) / cellHeight, cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
            // 添加封面
            if (bp != null) {
                cover.setBitMap(bp);
            }
            cover.setCurProgress(transitionCellData.curProgress);

            // Icon rule: a selected transition uses mResSelectedMenu. Otherwise, id 0 uses
            // mResDefault and any other id uses mResDefaultMenu. frontTransition must be non-null.
            if(transitionCellData.frontTransitionSelected) {
                frontTransitionIv.setImageResource(transitionCellData.frontTransition.mResSelectedMenu);

            } else {
                if(transitionCellData.frontTransition.mID == 0) {
                    frontTransitionIv.setImageResource(transitionCellData.frontTransition.mResDefault);
                } else {
                    frontTransitionIv.setImageResource(transitionCellData.frontTransition.mResDefaultMenu);
                }
            }

        } else if (showState == State.ShowAllTransition) {
            if (transitionCellData.hideTransitions) {
                frontTransitionIv.setVisibility(View.INVISIBLE);
                backTransitionIv.setVisibility(View.INVISIBLE);
            } else {
                frontTransitionIv.setVisibility(View.VISIBLE);
                backTransitionIv.setVisibility(View.VISIBLE);
            }

            Bitmap bp = BitmapUtils2.decodeImage(context, transitionCellData.videoPath, 0, (cellWidth * 1.0f) / cellHeight, cellWidth, cellHeight);
            bp = MakeBmpV2.CreateBitmapV2(bp, 0, 0, (cellWidth * 1.0f) / cellHeight, cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
            // 添加封面
            if (bp != null) {
                cover.setBitMap(bp);
            }
            cover.setCurProgress(transitionCellData.curProgress);

            if(transitionCellData.frontTransitionSelected) {
                frontTransitionIv.setImageResource(transitionCellData.frontTransition.mResSelectedMenu);
            } else {
                if(transitionCellData.frontTransition.mID == 0) {
                    frontTransitionIv.setImageResource(transitionCellData.frontTransition.mResDefault);
                } else {
                    frontTransitionIv.setImageResource(transitionCellData.frontTransition.mResDefaultMenu);
                }

            }
            // The back icon follows the same three-way rule as the front one.
            if(transitionCellData.backTransitionSelected) {
                backTransitionIv.setImageResource(transitionCellData.backTransition.mResSelectedMenu);
            } else {
                if(transitionCellData.backTransition.mID == 0) {
                    backTransitionIv.setImageResource(transitionCellData.backTransition.mResDefault);
                } else {
                    backTransitionIv.setImageResource(transitionCellData.backTransition.mResDefaultMenu);
                }

            }
        }

        // Runs whatever the state, so the selection highlight reflects transitionCellData.selected
        // after every bind.
        setSelectedEffect(transitionCellData.selected);

    }
}
