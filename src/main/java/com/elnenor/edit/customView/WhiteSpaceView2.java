/*
 * Variant layout that takes heightOffset off every 3:4 container height. For 3:4, 9:16 and both
 * full ratios, it sizes the photo and frame rects from the bitmaps' own aspect ratios instead of
 * fixed ratios. layoutWatermark, touch handling and drawing come unchanged from the parent, which
 * reads the rects computed here. onSizeChanged records the size and lays out without calling the
 * parent's version.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;

public class WhiteSpaceView2 extends WhiteSpaceView
{
    public WhiteSpaceView2(Context context)
    {
        super(context);
    }

    public WhiteSpaceView2(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WhiteSpaceView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixels taken off each 3:4 container height; it starts at 0 and nothing in this class assigns
     * it.
     */
    protected int heightOffset;

    @Override
    protected void layoutView()
    {
        // Unlike the parent, full-bleed 9:16 gets the 16:9-tall container, while other full-bleed
        // ratios fall back to 3:4. Example: a 1080 width with heightOffset 100 gives 1440 - 100 =
        // 1340.
        if (isOriginal)
        {
            if (fullBleed)
            {
	            viewWidth = baseWidth;

		        if (ratio == RES_RATIO.RATIO_FULL_VERTICAL || ratio == RES_RATIO.RATIO_FULL_HORIZONTAL)
		        {
			        viewHeight = baseHeight;
		        }
		        else if (ratio == RES_RATIO.RATIO_9_16)
		        {
			        viewHeight = (int) ((float) viewWidth / 9 * 16);
		        }
		        else
		        {
			        viewHeight = viewWidth / 3 * 4-heightOffset;
		        }
            }
            else
            {
	            viewWidth = baseWidth;
	            viewHeight = viewWidth / 3 * 4-heightOffset;

            }
	        containerRect.set(0, 0, viewWidth, viewHeight);
        }
        else
        {
            viewWidth = baseWidth;
            viewHeight = viewWidth / 3 * 4-heightOffset;
            containerRect .set(0, 0, viewWidth, viewHeight);
        }
        if (isOriginal)
        {
            layoutDisplay();
        }
        else
        {
            layoutResource();
        }
        invalidate();
    }

    @Override
    protected void layoutDisplay()
    {
	    if (ratio == RES_RATIO.RATIO_1_1)
	    {
		    displayRect.set(0, 0,viewWidth, viewWidth);
		    offsetX=0;
		    offsetY = ScreenAdapter.adaptWidth1920(202);
	    }
	    else if (ratio == RES_RATIO.RATIO_3_4)
	    {
		    // All operands are ints, so the width truncates before the float conversion: a
		    // 3000x4000 bitmap with viewHeight 1440 gives 1080. editBitmap must already be set.
		    float srcWidth= editBitmap.getWidth() * viewHeight / editBitmap.getHeight();
		    displayRect.set(0, 0, srcWidth, viewHeight);
		    offsetX = (int) ((viewWidth-srcWidth) / 2f);
		    offsetY=0;
	    }
	    else if (ratio == RES_RATIO.RATIO_4_3)
	    {
		    displayRect.set(0, 0, viewWidth, viewWidth*1f / 4 * 3);
		    offsetX=0;
		    offsetY = (int) ((viewHeight - displayRect.height()) / 2f);
	    }
	    else if (ratio == RES_RATIO.RATIO_9_16)
	    {
		    float srcWidth= editBitmap.getWidth() * viewHeight / editBitmap.getHeight();
		    displayRect.set(0, 0, srcWidth, viewHeight);
		    offsetX = (int) ((viewWidth- srcWidth) / 2f);
		    offsetY=0;
	    }
	    else if (ratio == RES_RATIO.RATIO_16_9)
	    {
		    displayRect.set(0, 0, viewWidth, viewWidth / 16 * 9);
		    offsetX=0;
		    offsetY = (int) ((viewHeight - displayRect.height()) / 2f);
	    }
	    else if (ratio == RES_RATIO.RATIO_FULL_VERTICAL)
	    {
		    float srcWidth= editBitmap.getWidth() * viewHeight / editBitmap.getHeight();
		    displayRect.set(0, 0, srcWidth, viewHeight);
		    offsetX = (int) ((viewWidth-srcWidth) / 2f);
		    offsetY=0;
	    }
	    else if (ratio == RES_RATIO.RATIO_FULL_HORIZONTAL)
	    {
		    // Same integer scaling for the horizontal case: a 4000x2000 bitmap at width 1080 gives
		    // a height of 540.
		    float srcHeight =editBitmap.getHeight() * viewWidth / editBitmap.getWidth();
		    displayRect.set(0, 0, viewWidth, srcHeight);
		    offsetX = 0;
		    offsetY = (int) ((viewHeight - displayRect.height()) / 2f);
	    }
	    layoutWatermark();
    }

    @Override
    protected void layoutResource()
    {
        //获取资源图比例位置
        switch (resBean.getRatio())
        {
            case RATIO_1_1:
                resDisplayRect.set(0, 0, viewWidth, viewWidth);
                resOffsetX=0;
                resOffsetY= ScreenAdapter.adaptWidth1920(202);
                break;
            case RATIO_3_4:
                float srcWidth= resBitmap.getWidth() * viewHeight / resBitmap.getHeight();
                resDisplayRect.set(0, 0, srcWidth, viewHeight);
                resOffsetX = (int) ((viewWidth-srcWidth) / 2f);
                resOffsetY=0;
                break;
            case RATIO_4_3:
                resDisplayRect.set(0, 0, viewWidth, viewWidth*1f / 4 * 3);
                resOffsetX=0;
                resOffsetY = (int) ((viewHeight - resDisplayRect.height()) / 2f);
                break;
            case RATIO_FULL_HORIZONTAL:
	            float srcWidth1=viewWidth;
	            float srcHeight1=resBitmap.getHeight() * viewWidth / resBitmap.getWidth();
	            resDisplayRect.set(0, 0,srcWidth1,srcHeight1);
		        resOffsetX=0;
		        resOffsetY = (int) ((viewHeight - srcHeight1) / 2f);
                break;
            case RATIO_FULL_VERTICAL:
	            float srcWidth2= resBitmap.getWidth() * viewHeight / resBitmap.getHeight();
	            resDisplayRect.set(0, 0, srcWidth2, viewHeight);
	            resOffsetX = (int) ((viewWidth-srcWidth2) / 2f);
	            resOffsetY=0;
	            break;
            case RATIO_9_16:
	            float srcWidth3= resBitmap.getWidth() * viewHeight / resBitmap.getHeight();
	            resDisplayRect.set(0, 0, srcWidth3, viewHeight);
	            resOffsetX = (int) ((viewWidth-srcWidth3) / 2f);
	            resOffsetY=0;
	            break;
            case RATIO_16_9:
                resDisplayRect.set(0, 0, viewWidth, viewWidth* 1f/ 16 * 9);
                resOffsetX=0;
                resOffsetY = (int) ((viewHeight - resDisplayRect.height()) / 2f);
                break;
        }
        //获取原图显示比例位置
        float displayWidth = 0;
        float displayHeight = 0;
        // The photo's longer side gets the frame's matching side times alpha, rounded up, and the
        // other side follows the photo's aspect. Example: a 4000x3000 photo in a 1080-wide frame
        // with alpha 0.8 gives 864x648.
        if (editBitmap.getWidth() >= editBitmap.getHeight())
        {
            displayWidth = (float) Math.ceil(resDisplayRect.width() * 1F* resBean.alpha);
            displayHeight = (displayWidth * editBitmap.getHeight()) / editBitmap.getWidth();
        }
        else
        {
            displayHeight = (float) Math.ceil(resDisplayRect.height()  * resBean.alpha);
            displayWidth = (displayHeight * editBitmap.getWidth()) / editBitmap.getHeight();
        }
        displayRect.set(0, 0, displayWidth, displayHeight);
        // Centres the photo inside the frame, then adds the frame's own offset.
        offsetX=(int) ((resDisplayRect.width() * 1f - displayRect.width()) / 2f+resOffsetX);
        offsetY=(int) ((resDisplayRect.height() * 1f - displayRect.height()) / 2f+resOffsetY);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // super.onSizeChanged is not called; viewWidth and viewHeight are still set by layoutView.
        baseWidth=w;
        baseHeight=h;
        layoutView();
    }
}
