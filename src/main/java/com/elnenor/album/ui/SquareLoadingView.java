/*
 * Draws a square outline and a white stroke that traces that outline clockwise from the top-center
 * point, covering the fraction of the perimeter given by progress. onSizeChanged stores the size
 * and rebuilds the paths, paints, icon bitmap and fade animator, so onDraw relies on a size change
 * having happened first. When progress reaches 1 and text mode is off, onDraw starts a 300 ms
 * fade-in of a centered icon, and the finish listener is called when the fade ends. In text mode a
 * centered label is drawn instead, and no fade runs.
 */
package com.elnenor.album.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

public class SquareLoadingView extends View {


    protected Context context;
    protected String centerTxtStr; //中心的文字
    protected int centerTxtColor = Color.WHITE;
    protected int centerTxtSize; //中心文字的大小
    /**
     * Fraction of the perimeter to stroke, kept in 0..1 by setCurrentProgress; at 0 only the
     * border is drawn.
     */
    protected float progress = 0f;
    /**
     * Set when the fade starts so later redraws at progress 1 do not start it again; nothing in
     * this class clears it.
     */
    protected boolean animationStarted = false;
    /**
     * When true, onDraw draws the label instead of the icon and never starts the fade.
     */
    protected boolean needDrawText = false;
    /**
     * Shared stroke width for the border and progress paints; it is read only in initPaints, so a
     * new value shows after the next size change.
     */
    protected int borderWidth = DEFAULT_BORDER_WIDTH;

    protected int viewWidth;
    protected int viewHeight;

    protected Path borderPath;
    protected Path progressPath;
    protected Paint borderPaint;
    protected Paint progressPaint;
    protected Paint textPaint;
    protected Paint alphaPaint;

    protected ValueAnimator alphaAnimator;

    protected PathMeasure pathMeasure;

    protected static final int DEFAULT_BORDER_WIDTH = ScreenAdapter.adaptWidth1080(6);
    protected Paint.FontMetrics fontMetrics;

    protected Bitmap loadingBitmap;

    protected FinishListener loadingListener;


    public interface FinishListener{
        void onFinish();
    }


    public SquareLoadingView(Context context) {
        this(context, null);
    }

    public SquareLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only attributes actually present in the typed array are visited; any attribute left unset
     * keeps its field default, so centerTxtSize stays 0 unless it is given in XML or through
     * setCenterTxtSize.
     */
    public SquareLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SquareLoadingView, defStyleAttr, 0);
        int count = typedArray.length();
        for (int i = 0; i < count; i++) {
            int indx = typedArray.getIndex(i);
            switch (indx) {
                case R.styleable.SquareLoadingView_centerTxtStr:
                    centerTxtStr = typedArray.getString(indx);
                    break;
                case R.styleable.SquareLoadingView_centerTxtColor:
                    centerTxtColor = typedArray.getColor(indx, Color.WHITE);
                    break;
                case R.styleable.SquareLoadingView_centerTxtSize:
                    centerTxtSize = typedArray.getDimensionPixelSize(indx, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            12, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.SquareLoadingView_loadingBorderWidth:
                    borderWidth = typedArray.getDimensionPixelSize(indx, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            7, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.SquareLoadingView_isNeedDrawText:
                    needDrawText = typedArray.getBoolean(indx, false);
                    break;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred side length, used for both axes, so the view measures square unless the parent
        // forces a size.
        int i = ShareData.PxToDpi_xxhdpi(150);
        int measureWidthSize = measureDimension(i, widthMeasureSpec);
        int measureHeightSize = measureDimension(i, heightMeasureSpec);
        setMeasuredDimension(measureWidthSize, measureHeightSize);
    }

    /**
     * The result never exceeds specSize except for UNSPECIFIED and the default branch. With a default of 150 px:
     * AT_MOST 100 gives 100, and EXACTLY 300 gives 300.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED takes the default as is, and AT_MOST caps it at the parent's limit.
                result = specMode == MeasureSpec.UNSPECIFIED ? defaultSize : Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = defaultSize;
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for initPaints and onDraw, which build the square and center the content from
        // these values.
        viewWidth = w;
        viewHeight = h;

        // Everything is rebuilt on each size change, and this is the point where border width,
        // text size and text colour from the setters take effect.
        initPaints();
    }

    protected void initPaints() {
        borderPath = new Path();
        // Starts at the top-center and runs right, down, left and up, then back to the start, so
        // progress grows clockwise from the top middle. For a 150×150 view the length is 600, and
        // progress 0.25 gives 150 px: 75 along the top to the corner, then 75 down the right edge.
        borderPath.moveTo(viewWidth / 2, 0);
        borderPath.lineTo(viewWidth, 0);
        borderPath.lineTo(viewWidth, viewHeight);
        borderPath.lineTo(0, viewHeight);
        borderPath.lineTo(0, 0);
        borderPath.lineTo(viewWidth / 2, 0);


        // forceClosed is false because the path already returns to its start point by an explicit
        // lineTo.
        pathMeasure = new PathMeasure(borderPath, false);

        progressPath = new Path();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#343434"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        // BUTT cap keeps the stroke end at the measured length instead of extending past it.
        progressPaint.setStrokeCap(Paint.Cap.BUTT);

        progressPaint.setStrokeWidth(borderWidth);

        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The icon starts fully transparent, so it is invisible until the fade raises the alpha.
        alphaPaint.setAlpha(0);

        loadingBitmap = BitmapUtils2.decodeImage(context, R.drawable.album_loading_icon, 0, -1f, -1, -1);


        // Alpha runs from 0 to 255 over 300 ms and slows toward the end.
        alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears about completion only after the fade has fully played.
                if(loadingListener != null){
                    loadingListener.onFinish();
                }
                alphaAnimator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new alpha into the icon paint and redraws.
                int alpha = (int) animation.getAnimatedValue();
                alphaPaint.setAlpha(alpha);
                invalidate();
            }
        });


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Captures the text size and colour at the time of the last size change.
        textPaint.setTextSize(centerTxtSize);
        textPaint.setColor(centerTxtColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Cached for the vertical centering of the label in onDraw.
        fontMetrics = textPaint.getFontMetrics();


    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(borderPath, borderPaint);

        if (progress > 0 && progress <= 1) {
            progressPath.reset();

            // Copies the first length × progress of the outline into progressPath; startWithMoveTo
            // true makes the segment begin at the top-center point.
            if (pathMeasure.getSegment(0, pathMeasure.getLength() * progress,
                    progressPath, true)) {
                canvas.drawPath(progressPath, progressPaint);
            }

            // Starts the fade only at full progress, only once, and only when the icon (not text)
            // is shown.
            if (progress == 1 && !alphaAnimator.isStarted() && !animationStarted && !needDrawText) {
                animationStarted = true;
                alphaAnimator.start();
            }
        }

        if(!needDrawText){
            // The icon is drawn on every frame; until the fade runs its paint alpha is 0, so
            // nothing appears.
            canvas.drawBitmap(loadingBitmap,(viewWidth-loadingBitmap.getWidth())/2,(viewHeight-loadingBitmap.getHeight())/2,alphaPaint);
        }else {
            // The baseline is placed so the glyphs' vertical middle sits at the view center. With
            // ascent −30 and descent 8, (−30 + 8) / 2 = −11, so the baseline lands 11 px below
            // center.
            canvas.drawText(centerTxtStr, viewWidth / 2, (viewHeight / 2) - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        }



    }


    public void setCenterTxtStr(String centerTxtStr) {
        this.centerTxtStr = centerTxtStr;
    }

    /**
     * Updates only the field; textPaint picks it up on the next initPaints.
     */
    public void setCenterTxtColor(int centerTxtColor) {
        this.centerTxtColor = centerTxtColor;
    }

    /**
     * The argument is in dp and is converted to px here, while the XML value already arrives in
     * px.
     */
    public void setCenterTxtSize(int centerTxtSize) {
        this.centerTxtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                centerTxtSize, getResources().getDisplayMetrics());
    }

    public float getCurrentProgress() {
        return progress;
    }

    /**
     * Clamps the input, so −0.2 becomes 0 and 1.3 becomes 1.
     */
    public void setCurrentProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress >= 1) {
            progress = 1;
        }

        // Any in-between value hides the icon again; the paint is created here if no size change
        // has built it yet. animationStarted is not cleared, so the fade does not replay.
        if(progress > 0 && progress < 1){
            if(alphaPaint == null){
                alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            alphaPaint.setAlpha(0);
        }

        this.progress = progress;


        invalidate();
    }

    public void setIsNeedDrawText(boolean needDrawText){
        this.needDrawText = needDrawText;
    }


    /**
     * Takes effect at the next size change, when initPaints rebuilds the paints.
     */
    public void setLoadingBorderWith(int borderWidth){
        this.borderWidth = borderWidth;
    }

    public void setLoadingListener(FinishListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
