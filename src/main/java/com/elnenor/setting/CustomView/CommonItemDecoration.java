/*
 * Adds horizontal spacing to RecyclerView items according to spacingType 1–4. The first item gets
 * a leading left margin and each later item a left gap. The last item also gets a trailing right
 * margin. Types 1–3 scale their numbers with ShareData.PxToDpi_xxhdpi and type 4 with
 * ScreenAdapter.adaptWidth1080. RecyclerView zeroes outRect before each call, so any other type
 * adds no offsets.
 */
package com.elnenor.setting.CustomView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.ScreenAdapter;

/**
 *   通用RecyclerView ItemDecoration
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingType;
    public CommonItemDecoration(int spacingType) {
        this.spacingType = spacingType;
    }

    /**
     * The new type applies the next time RecyclerView asks for item offsets.
     */
    public void setSpacingType(int spacingType) {
        this.spacingType = spacingType;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        switch (spacingType){
            case 1:
                // Positions 0 and 1 are checked with getChildPosition, and the last item with
                // getChildAdapterPosition against the adapter's item count.
                if (parent.getChildPosition(view) == 0){
                    //第一位
                    outRect.left = ShareData.PxToDpi_xxhdpi(40);
                } else if (parent.getChildPosition(view) == 1){
                    //第二位
                    outRect.left = ShareData.PxToDpi_xxhdpi(30);

                } else{
                    // Example with 5 items: position 0 gets left 40, position 1 left 30, positions
                    // 2–3 left 90, and position 4 left 90 and right 40. With only 2 items, the
                    // last takes the second-position branch and gets no right margin.
                    if ((parent.getAdapter().getItemCount())-1 == parent.getChildAdapterPosition(view)){
                        //最后一位
                        outRect.right = ShareData.PxToDpi_xxhdpi(40);
                        outRect.left = ShareData.PxToDpi_xxhdpi(90);
                    } else{
                        outRect.left = ShareData.PxToDpi_xxhdpi(90);
                    }
                }
                break;
            // Type 2 uses a lead of 40, gaps of 30 and a trailing 40. A single-item list only gets
            // the lead, with no right margin.
            case 2:
                if (parent.getChildPosition(view) == 0){
                    //第一位
                    outRect.left = ShareData.PxToDpi_xxhdpi(40);
                } else{
                    if ((parent.getAdapter().getItemCount())-1 == parent.getChildAdapterPosition(view)){
                        //最后一位
                        outRect.right = ShareData.PxToDpi_xxhdpi(40);
                        outRect.left = ShareData.PxToDpi_xxhdpi(30);
                    } else{
                        outRect.left = ShareData.PxToDpi_xxhdpi(30);
                    }
                }
                break;
            // Type 3 uses a lead of 42, gaps of 60 and a trailing 42.
            case 3:
                if (parent.getChildPosition(view) == 0){
                    //第一位
                    outRect.left = ShareData.PxToDpi_xxhdpi(42);
                } else{
                    if ((parent.getAdapter().getItemCount())-1 == parent.getChildAdapterPosition(view)){
                        //最后一位
                        outRect.right = ShareData.PxToDpi_xxhdpi(42);
                        outRect.left = ShareData.PxToDpi_xxhdpi(60);
                    } else{
                        outRect.left = ShareData.PxToDpi_xxhdpi(60);
                    }
                }
                break;
            // Type 4 uses a lead of 47, gaps of 86 and a trailing 47, scaled by ScreenAdapter
            // instead of ShareData.
            case 4:
                if (parent.getChildPosition(view) == 0){
                    //第一位
                    outRect.left = ScreenAdapter.adaptWidth1080(47);
                } else{
                    if ((parent.getAdapter().getItemCount())-1 == parent.getChildAdapterPosition(view)){
                        //最后一位
                        outRect.right = ScreenAdapter.adaptWidth1080(47);
                        outRect.left = ScreenAdapter.adaptWidth1080(86);
                    } else{
                        outRect.left = ScreenAdapter.adaptWidth1080(86);
                    }
                }
                break;
        }
    }

    /**
     * The four-argument override above does not call super, so RecyclerView never reaches this
     * empty overload.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
    }
}
