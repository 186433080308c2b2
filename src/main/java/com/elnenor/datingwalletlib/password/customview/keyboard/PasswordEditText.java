/*
 * Draws a fixed row of passWordCount cells with one filled dot per entered character, in place of
 * normal EditText text. onDraw never calls super, so the real text and cursor are not drawn, and
 * the text is meant to be edited through append, deleteLast and clear from an on-screen keypad.
 * Sizes and colors start from resource defaults in the field initializers and are then replaced by
 * any PasswordEditText attributes set in XML. On every redraw the current trimmed text is passed
 * to the listener, whatever its length.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elnenor.datingwalletlib.R;

/**
 * 密码输入框
 */

public class PasswordEditText extends AppCompatEditText {
    //输出背景色
    private int outBgColor = getResources().getColor(R.color._99000000);
    //输出边宽
    private float outBgSize = getResources().getDimensionPixelOffset(R.dimen.y1);
    //输出框圆角
    private int outBgCorner = 0;
    //输入框背景色
    private int bgColor;
    //分隔线宽
    private float divideLineSize = getResources().getDimensionPixelOffset(R.dimen.y1);
    //密码点颜色
    private int passWordColor = outBgColor;
    //密码点半径
    private int passWordRadius = getResources().getDimensionPixelSize(R.dimen.x24);
    //输入框个数
    private int passWordCount = 6;
    //输入框方框宽度
    private int cellWidth;
    /**
     * One Paint is shared by all three draw steps; each step sets the color it needs before
     * drawing.
     */
    private Paint paint;
    //接口
    private OnPasswordFullListener fullListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initAttrs so the bgColor attribute falls back to this value.
        bgColor = getResources().getColor(R.color._ffffff);
        initPaint();
        initAttrs(context, attrs);
        // Phone class input keeps a system keyboard, if shown, to digits and dial symbols.
        setInputType(InputType.TYPE_CLASS_PHONE);
        setCursorVisible(false);
    }

    /**
     * 获取属性值
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        //通过命名空间读取属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        // Read first so that the divideLineColor and passWordColor defaults below use the styled
        // outBgColor rather than the resource one.
        outBgColor = typedArray.getColor(R.styleable.PasswordEditText_outBgColor, outBgColor);
        outBgCorner = typedArray.getDimensionPixelSize(R.styleable.PasswordEditText_outBgCorner, outBgCorner);
        // Read as a plain float, not a dimension; drawBorder sets outBgSize to 0.5 on every draw,
        // so this value lasts only until the first draw.
        outBgSize = typedArray.getFloat(R.styleable.PasswordEditText_outBgSize, outBgSize);
        int divideLineColor = typedArray.getColor(R.styleable.PasswordEditText_divideLineColor, outBgColor);
        // Its default is the outBgSize just read, not the earlier divideLineSize resource value.
        divideLineSize = typedArray.getFloat(R.styleable.PasswordEditText_divideLineSize, outBgSize);
        passWordColor = typedArray.getColor(R.styleable.PasswordEditText_passWordColor, outBgColor);
        passWordRadius = typedArray.getDimensionPixelOffset(R.styleable.PasswordEditText_passWordRadius, passWordRadius);
        passWordCount = typedArray.getInteger(R.styleable.PasswordEditText_passWordCount, passWordCount);
        int inputMode = typedArray.getInteger(R.styleable.PasswordEditText_inputMode, 0);
        bgColor = typedArray.getColor(R.styleable.PasswordEditText_bgColor, bgColor);
        // Releases the TypedArray; no reads may follow.
        typedArray.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width left after the dividers, split evenly: width 600, count 6, divideLineSize 1 gives
        // (int)595 / 6 = 99. A passWordCount of 0 throws ArithmeticException here.
        cellWidth = (int) ((getWidth() - (passWordCount - 1) * divideLineSize)) / passWordCount;
        drawBorder(canvas);
        drawDivideLines(canvas);
        drawPasswordDots(canvas);

        // Fires on each redraw, including every text change, so the listener must check the length
        // itself to know whether the row is full.
        if (fullListener != null) {
            String text = getText().toString().trim();
            fullListener.onPasswordFull(text);
        }
    }

    /**
     * 绘制边框
     */
    private void drawBorder(Canvas canvas) {
        // Fixed at half a pixel each draw, whatever the attribute held.
        outBgSize = 0.5f;
        paint.setStrokeWidth(outBgSize);
        // Inset by the stroke width so the outline stays inside the view's bounds.
        RectF rectF = new RectF(outBgSize, outBgSize, getWidth() - outBgSize, getHeight() - outBgSize);
        // With no corner radius only the outline is drawn and bgColor is not painted; with a
        // radius the shape is filled with bgColor first and the outline drawn on top.
        if (outBgCorner == 0) {
            //直接画矩形
            paint.setColor(getResources().getColor(R.color.bg_color_99000000));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rectF, paint);
        } else {
            //画圆角矩形
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, outBgCorner, outBgCorner, paint);

            paint.setColor(getResources().getColor(R.color.bg_color_99000000));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(outBgSize);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, outBgCorner, outBgCorner, paint);
        }
    }

    /**
     * 绘制分隔线
     */
    private void drawDivideLines(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.bg_color_99000000));
        paint.setStrokeWidth(0.5f);
        for (int i = 0; i < passWordCount - 1; i++) {
            // Line i sits at outBgSize + (i+1)*(cellWidth+divideLineSize); with cellWidth 99 and
            // divideLineSize 1 the first line is at x = 100.5.
            canvas.drawLine(outBgSize + cellWidth * (i + 1) + divideLineSize * (i + 1), outBgSize, outBgSize + cellWidth * (i + 1) + divideLineSize * (i + 1), getHeight() - outBgSize, paint);
        }
    }

    /***
     * 绘制显示用的圆点
     */
    private void drawPasswordDots(Canvas canvas) {
        int passWordLength = getText().length();
        paint.setColor(passWordColor);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < passWordLength; i++) {
            // Dot i is centred in cell i: outBgSize + i*(cellWidth+divideLineSize) + cellWidth/2 +
            // divideLineSize/2, so with cellWidth 99 dot 0 is at 0.5 + 49 + 0.5 = 50.
            canvas.drawCircle(outBgSize + cellWidth * i + cellWidth / 2 + divideLineSize / 2 + divideLineSize * i, getHeight() / 2, passWordRadius, paint);
        }
    }

    /**
     * 键盘删除按钮方法
     */
    public void deleteLast() {
        // Trailing spaces are trimmed before the last character is dropped; empty or all-space
        // text leaves the field unchanged.
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setText(text.substring(0, text.length() - 1));
    }

    /**
     * 键盘输入按钮方法
     */
    public void append(String num) {
        // A num that would push the length past passWordCount is rejected whole: with count 6 and
        // six characters entered, a seventh is ignored.
        String str = getText().toString().trim() + num;
        if (str.length() > passWordCount) {
            return;
        }
        setText(str);
    }

    /**
     * 清空
     */
    public void clear() {
        // Does nothing when the text is empty or only spaces.
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setText("");
    }

    public void setOnPasswordFullListener(OnPasswordFullListener listener) {
        this.fullListener = listener;
    }

    /**
     * 每次绘制时回调当前输入的内容
     */
    public interface OnPasswordFullListener {
        /**
         * Receives the trimmed text on every draw, not only when all cells are filled.
         */
        void onPasswordFull(String password);
    }
}
