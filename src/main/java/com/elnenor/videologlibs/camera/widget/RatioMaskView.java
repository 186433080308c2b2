/*
 * Overlay for the camera preview that paints solid bars above and below the frame area, with a
 * colored band between them whose alpha is maskAlpha. setRatio takes the bar heights from
 * RatioUtils, and they stay until the next setRatio. While maskAlpha is 0 the band is see-through,
 * and onDraw may also draw a focus indicator bitmap and red debug text from setDebugMsg when
 * showMsg is on. Touches pass through only in that state and only above the bottom bar.
 */
package com.elnenor.videologlibs.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenNotchUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.render.RenderStats;
import com.elnenor.videologlibs.core.ratio.RatioUtils;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 比例遮罩：绘制上下遮罩与调试信息
 *
 */

public class RatioMaskView extends View {

	private Paint paint;
	private int bgColor;
	private int maskAlpha;
	private int topMaskHeight,bottomMaskHeight;
	private int viewHeight;
	private Bitmap indicatorBitmap;
	private Matrix matrix;
	private int indicatorSize;
	private float touchX,touchY;
	private int maskColor;

	private boolean indicatorVisible = false;

	public void setOnRatioChangeListener(RatioChangeListener onRatioChangeListener) {
	}

	public interface RatioChangeListener{

	}

	public RatioMaskView(Context context) {
		this(context, null, 0);
	}

	public RatioMaskView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Narrow screens, under 1080 real pixels wide, get 26 px text instead of 36. On notched
	 * screens the text starts below the status bar, and that path casts the context to Activity.
	 */
	public RatioMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
		initMatrix();
		if (ShareData.m_screenRealWidth < 1080) {
			textSize = 26;
		}
		if (ScreenNotchUtils.hasNotchInScreen(context)){
			textTop = ShareData.GetStatusBarHeight2((Activity) context);
		}
	}

	private void initMatrix() {
		matrix = new Matrix();
		DimenUtils.scaleWidth720(110);
		DimenUtils.scaleWidth720(150);
	}

	private void initPaints() {
		paint = new Paint();
		bgColor = 0xff000000;
		maskAlpha = 255;
		maskColor = 0xff000000;
	}

	/**
	 * Created in onSizeChanged with the view width, so onDraw depends on a size having been set
	 * first. Only top and bottom change between draws.
	 */
	private RectF maskRect;
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (topMaskHeight > 0){
			maskRect.top = 0;
			maskRect.bottom = topMaskHeight;
			paint.reset();
			paint.setColor(bgColor);
			canvas.drawRect(maskRect,paint);
		}
		if (bottomMaskHeight > 0){
			maskRect.top = viewHeight - bottomMaskHeight;
			maskRect.bottom = viewHeight;
			paint.reset();
			paint.setColor(bgColor);
			canvas.drawRect(maskRect,paint);
		}
		maskRect.top = topMaskHeight;
		maskRect.bottom = viewHeight - bottomMaskHeight;
		paint.reset();
		paint.setColor(maskColor);
		paint.setAlpha(maskAlpha);
		canvas.drawRect(maskRect,paint);
		canvas.restore();

		if (indicatorVisible && maskAlpha == 0 && indicatorBitmap != null){
			canvas.save();
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			matrix.reset();
			matrix.postScale(indicatorSize * 1.0f / indicatorBitmap.getWidth(), indicatorSize * 1.0f / indicatorBitmap.getHeight());
			// Keeps the indicator wholly inside the view and between the bars. With indicatorSize
			// 100 and width 1080, touchX 10 becomes 50 and touchX 1060 becomes 1030.
			float centerX = clamp(touchX, indicatorSize / 2.0f, getMeasuredWidth() - indicatorSize / 2.0f);
			float centerY = clamp(touchY, topMaskHeight + indicatorSize / 2.0f, getMeasuredHeight() - bottomMaskHeight - indicatorSize / 2.0f);
			canvas.translate(centerX - indicatorSize / 2.0f, centerY-indicatorSize / 2.0f);
			canvas.drawBitmap(indicatorBitmap,matrix,paint);
			canvas.restore();
		}


		if (maskAlpha == 0 && showMsg) {
			if (debugLines != null && debugLines.length > 0) {
				paint.reset();
				paint.setColor(0xffff0000);
				paint.setTextSize(textSize);
				for (int i = 0; i < debugLines.length; i++) {
					// Line i sits at baseline textTop + (textSize + 10) * (i + 1). With textTop 10
					// and textSize 36, the first two baselines are at 56 and 102.
					canvas.drawText(debugLines[i], 20, textTop + (textSize + 10) * (i + 1), paint);
				}
			}
			if (maskAlpha == 0 && showMsg) {
				if (msgBuffer != null && msgBuffer.length() > 0) {
					if (textPaint == null) {
						textPaint = new TextPaint();
					}
					textPaint.setColor(0xffff0000);
					textPaint.setTextSize(textSize);
					// The layout is rebuilt on each draw, wrapping at the current view width.
					textLayout = new StaticLayout(
							msgBuffer.toString(),
							textPaint,
							getWidth(),
							Layout.Alignment.ALIGN_NORMAL,
							1.0F,
							0.0F,
							false
					);
					canvas.save();
					canvas.translate(20, textTop);
					textLayout.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		if (maskRect == null){
			maskRect = new RectF(0,0,w,0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch while the band is at all opaque, and otherwise those landing on the
		// bottom bar. With height 1920 and a 200 px bar, any y above 1720 is consumed. Returning
		// false leaves other touches to the views below.
		if (maskAlpha > 0){
			return true;
		}
		if (bottomMaskHeight > 0){
			int y1 = getMeasuredHeight() - bottomMaskHeight;
			if (event.getY() > y1){
				return true;
			}
		}
		return false;
	}

	public void setBgColor(int color) {
		this.bgColor = color;
	}

	public void setRatio(float ratio) {
		topMaskHeight = RatioUtils.getTopMaskHeight(ratio);
		bottomMaskHeight = RatioUtils.getBottomMaskHeight(ratio);
		invalidate();
	}


	private float clamp(float value,float min,float max){
		if (value < min){
			value = min;
		}else if (value > max){
			value = max;
		}
		return value;
	}

	private String[] debugLines;
	private int textSize = 36;
	private int textTop = 10;


	/**
	 * Null stats leave the previous lines untouched. The five-line array is allocated once and
	 * overwritten in place.
	 */
	public void setDebugMsg(RenderStats stats) {
		if (stats != null) {
			if (debugLines == null) {
				debugLines = new String[5];
			}
			debugLines[0] = "hardware:" + stats.hardware;
			debugLines[1] = "renderer:" + stats.renderer;
			debugLines[2] = "surfaceSize:" + stats.surfaceWidth + "x" + stats.surfaceHeight + ", cameraSize:" + stats.cameraWidth + "x" + stats.cameraHeight;
			debugLines[3] = "cpu:" + stats.cpu + ", gpu:" + stats.gpu + ", scale:" + stats.scale;
			debugLines[4] = "fps:" + stats.fps + ", drawTime:" + stats.drawTime + ", trackerTime:" + stats.trackerTime;
			invalidate();
		}
	}

	//日志开关
	private boolean showMsg;
	private TextPaint textPaint;
	private StaticLayout textLayout;
	private StringBuffer msgBuffer;

	/**
	 * Only turning messages off forces a redraw. Turning them on shows the text at the next
	 * redraw.
	 */
	public void setShowMsg(boolean flag) {
		showMsg = flag;
		if (!showMsg) {
			invalidate();
		}
	}
}
