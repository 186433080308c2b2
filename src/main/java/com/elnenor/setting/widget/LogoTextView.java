/*
 * Draws a white logo string with a drop shadow, placing each character separately so a fixed gap
 * can sit between them. setText stores the string and requests layout; onMeasure then sets
 * textHeight from the paint's font height plus 9 px and sums the per-character widths for the
 * width. onDraw walks the same characters, advancing the shared textX cursor and resetting it
 * afterwards. getBaselineY centers glyphs within textHeight, so drawing relies on a measure pass
 * having run first.
 */
package com.elnenor.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;
import com.elnenor.mancamera2017.R;

public class LogoTextView extends View {
    //文字之间空隙
    private int charSpacing = 2;

    //计算出的字符串高度
    private int textHeight;

    private Paint paint;
    private String text;
    /**
     * Running x cursor shared across the onDraw loop; it must be reset to 0 after each pass or the
     * next redraw would start past the right edge.
     */
    private int textX = 0;

    public LogoTextView(Context context) {
        super(context);
        initPaint();
    }

    public LogoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LogoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(ShareData.PxToDpi_xxhdpi(3), ShareData.PxToDpi_xxhdpi(3), ShareData.PxToDpi_xhdpi(3), getResources().getColor(R.color.logo_text_shadow));
        paint.setTextSize(22);
        // Renders this view through a software layer rather than a hardware one.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * 获取文字基线Y坐标
     */
    public float getBaselineY(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the text box in textHeight: half the view height, plus half the glyph height,
        // minus descent. With ascent -20 and descent 5, textHeight is 34, giving 17 + 12.5 - 5 =
        // 24.5.
        return textHeight / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }


    /**
     * 计算文字宽度
     */
    public float measureTextWidth(Paint mPaint, String mStr) {
        return mPaint.measureText(mStr);
    }


    public float getTextHeight(Paint mPaint) {
        return mPaint.descent() - mPaint.ascent();

    }


    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // String.valueOf turns a null text into the four characters "null".
        String text = String.valueOf(getText());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            String charString = String.valueOf(c);
            canvas.drawText(charString, textX, getBaselineY(paint), paint);
            // The float advance is added to an int field, so the fractional part of each step is
            // dropped.
            textX += (measureTextWidth(paint, charString) + charSpacing);
        }
        textX = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        String text = getText();

        textHeight = (int) getTextHeight(paint) + 9;

        if (text != null) {
            int length = text.length();
            int textWidth = 0;
            for (int i = 0; i < length; i++) {
                textWidth = textWidth + (int) (measureTextWidth(paint, String.valueOf(text.charAt(i))) + 2);
            }

            // Sizes are only set when text is non-null; otherwise the default measurement from
            // super stands.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.AT_MOST);

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST);

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does not request layout or redraw, so the measured size follows the new size only after the
     * next setText or layout pass.
     */
    public void setPaintTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
    }


}
