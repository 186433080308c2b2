/*
 * Lays out every child at its current left and top with one fixed size, insideWidth by
 * insideHeight. While those fields are -1, the size comes from the xx_1080 and xx_1920 dimension
 * resources instead. The group's own size follows the measure specs, using 200 px for any AT_MOST
 * axis.
 */
package com.garmevio.changeface_v.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garmevio.changeface_v.R;

public class FullViewGroup extends ViewGroup {
    /**
     * -1 means the dimension resource is used; it is set together with insideHeight through
     * setInsideSize.
     */
    private int insideWidth = -1;
    private int insideHeight = -1;


    public FullViewGroup(Context context) {
        super(context);
    }

    public FullViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        int mWidth;
        int mHeight;

        if (widthMeasureMode == MeasureSpec.AT_MOST
                && heightMeasureMode == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = 200;
        }
        else if (widthMeasureMode == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = heightMeasureSize;
        }
        else if (heightMeasureMode == MeasureSpec.AT_MOST) {
            mWidth = widthMeasureSize;
            mHeight = 200;
        } else {
            mWidth = widthMeasureSize;
            mHeight = heightMeasureSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // The child keeps the position from its previous layout, which is 0,0 at first, so
            // only its size is set here; that size may exceed this group's bounds.
            int top = view.getTop();
            int left = view.getLeft();
            int w = insideWidth ==- 1 ?(int) getResources().getDimension(R.dimen.xx_1080):insideWidth;
            int h = insideHeight ==- 1 ?(int) getResources().getDimension(R.dimen.xx_1920):insideHeight;
            view.layout(left,top,left+w,top+h);
        }
    }

    public void setInsideSize(int width,int height){
        insideWidth = width;
        insideHeight = height;
        // requestLayout applies the new size to all children; passing -1 brings back the resource
        // default.
        requestLayout();
    }
}
