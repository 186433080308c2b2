/*
 * Draws a horizontal seek bar of evenly spaced tick bitmaps, a thumb bitmap and a value label
 * above the thumb, and turns touches into values reported through RateView listeners. The
 * constructor sizes the bitmaps and lays out the ticks, then setRateValue places the thumb;
 * setItems and setRateValue can lay it out again later. Each touch x is first limited by clampX
 * and then handled by mode: 0 snaps to ticks and reports integer offsets from selectedIndex, 1
 * maps x linearly against the view centre, and any other mode reports fractional tick offsets.
 * Touch handling and the setters keep positions and text in fields that onDraw only reads.
 */
package com.elnenor.video.videoMusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.album.AlbumHelper;
import com.elnenor.camera.widget.RateView;
import com.elnenor.communityplayer.R;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

public class MusicSeekBarView extends View
{
	private Paint paint;
	private Context context;
	private Bitmap thumbBitmap;//选择了的Thumb的图片
	private Bitmap selectedBitmap;//选择了的tick的位图资源
	private Bitmap normalBitmap;//没有选择些的tick的位图资源
	private int width;
	private int height;
	/**
	 * Tick index treated as zero; reported values are offsets of currentIndex from it.
	 */
	public int selectedIndex;
	public int itemCount;
	/**
	 * Tick index under the thumb, set by updateCurrentIndex, setItems and setRateValue.
	 */
	private int currentIndex = 0;
	private int iconSize = 0;//tick和thumb的size大小
	private int thumbSize = 0;
	private float thumbX;
	private float thumbY;
	private float textX;
	private float textY;
	private float itemSpacing;
	private String rateText;
	private RateView.RateChangeListener changeListener;
	private RateView.LineChangeListener lineListener;
	private int paddingStart;
	private int paddingEnd;
	private float tickY;
	private int mode = 0;//模式0=曝光，1=线性

	private boolean moveCallbackEnabled = false;//是否移动的时候进行回调
	private float rateValue;

	public MusicSeekBarView(Context context, int width, int height , int paddingStart, int paddingEnd,
				   int itemCount, int selectedIndex, float currentValue) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.paddingStart = paddingStart;
		this.paddingEnd = paddingEnd;
		this.itemCount = itemCount;
		this.selectedIndex = selectedIndex;
		// width, height and paddings must already be assigned here, because tick spacing, thumb
		// and label positions are derived from them.
		initResources();
		setRateValue(itemCount, selectedIndex, currentValue);
	}


	private void initResources() {
		iconSize = ScreenAdapter.adaptWidth1080(21);
		thumbSize = ScreenAdapter.adaptWidth1080(54);
		selectedBitmap = BitmapUtils2.decodeImage(context, R.drawable.music_camera_lightadjust_horizontal_seekbar_selected_icon, 0, -1.0f, -1, -1);
		selectedBitmap = MakeBmp.CreateFixBitmap(selectedBitmap, iconSize, iconSize, 512, 0, Bitmap.Config.ARGB_8888);
		normalBitmap = BitmapUtils2.decodeImage(context, R.drawable.music_camera_lightadjust_horizontal_seekbar_normal_icon, 0, -1.0f, -1, -1);
		normalBitmap = MakeBmp.CreateFixBitmap(normalBitmap, iconSize, iconSize, 512, 0, Bitmap.Config.ARGB_8888);
		thumbBitmap = BitmapUtils2.decodeImage(context, R.drawable.music_camera_lightadjust_horizontal_seekbar_thumb_icon, 0, -1.0f, -1, -1);
		thumbBitmap = MakeBmp.CreateFixBitmap(thumbBitmap, thumbSize, thumbSize, 512, 0, Bitmap.Config.ARGB_8888);
		thumbY = (height - thumbSize) / 2.0f;
		paint = new Paint();
		paint.setAntiAlias(true);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics));
		paint.setColor(getResources().getColor(R.color.white));
		paint.getFontMetrics();
		textY = height / 2 - thumbBitmap.getHeight() / 2 - ScreenAdapter.adaptWidth1920(22);//动态
		// Lays out with currentIndex still 0; the constructor's following setRateValue call
		// replaces this thumb position.
		setItems(itemCount, selectedIndex, currentIndex);
	}

	private float getItemX(int pos) {
		// Left edge of a thumb centred on tick pos; adding thumbSize/2 gives the tick centre. E.g.
		// paddingStart 50, spacing 200, iconSize 20, thumbSize 54: pos 2 gives 50 + 440 - 17 =
		// 473, with centre 500.
		return paddingStart + (itemSpacing + iconSize) * pos - (thumbSize - iconSize) / 2.0f;
	}

	private float getItemLeft(int pos) {
		return paddingStart + (itemSpacing + iconSize) * pos;
	}

	/**
	 * 移动的时候，根据 x坐标去更新 与 获取选项值
	 */
	private void updateCurrentIndex(float x) {
		// Picks the first tick whose boundary, halfway into the gap after it, lies right of x, so
		// x goes to the nearest tick. clampX keeps x at most at the last tick centre, so a tick is
		// always found.
		for (int i = 0; i < itemCount; i++) {
			if (x < getItemLeft(i) + (iconSize + itemSpacing / 2)) {
				currentIndex = i;
				return;
			}
		}
	}


	/**
	 * 获取选择的实际曝光值坐标值
	 */
	private float getRatevalueX(){
		// Centres the label over the thumb, measuring the same "+"-prefixed string onDraw draws,
		// and also stores the result in textX.
		if ((selectedIndex!=0)&&(rateValue > 0)) {
		    return textX = thumbX + (thumbSize - paint.measureText("+" + rateText)) / 2.0f;
		} else {
			return textX = thumbX + (thumbSize - paint.measureText("" + rateText)) / 2.0f;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		//绘制点
		for (int i = 0; i < itemCount; i++) {
			if (i != selectedIndex) {
				canvas.drawBitmap(normalBitmap, getItemLeft(i), tickY, null);
			} else {
				canvas.drawBitmap(selectedBitmap, getItemLeft(i), tickY, null);
			}
		}
		// The "+" prefix appears only for positive values when the zero tick is not index 0.
		if ((selectedIndex!=0)&&(rateValue > 0)) {
			canvas.drawText("+" + rateText, textX, textY, paint);
		} else {
			canvas.drawText("" + rateText, textX, textY, paint);
		}
		//绘制thumb
		canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the fixed size given to the constructor regardless of the parent's measure specs.
		setMeasuredDimension(width, height);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, touches are consumed without moving the thumb or notifying listeners.
		if (uiLocked) {
			return true;
		}
		float x = event.getX();
		// Limits x to lie between the first and last tick centres, plus any mode-specific min/max.
		x = clampX(x);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mode == 0) {
					updateCurrentIndex(x);
					// Centres the thumb on the finger; in mode 0 it only snaps onto a tick on
					// release.
					thumbX = x - thumbSize / 2.0f;
					// Integer offset from the zero tick, e.g. currentIndex 4 and selectedIndex 2
					// give 2, drawn as "+2".
					rateValue = (currentIndex - selectedIndex);
					rateText = "" + (int) (rateValue);
					textX = getRatevalueX();
					invalidate();
					if (changeListener != null) {
						changeListener.onAction(event.getAction());
					}
				} else if (mode == 1) {
					thumbX = x - thumbSize / 2.0f;
					// xToValue also updates rateValue and rateText; the listener receives the
					// returned ratio, not the rounded value.
					float val = xToValue(x);
					textX = getRatevalueX();
					invalidate();
					if (lineListener != null) {
						lineListener.onValueChanged(val, event.getAction());
					}
				} else {
					updateCurrentIndex(x);
					thumbX = x - thumbSize / 2.0f;
					// Whole-tick offset plus the fraction of a gap the thumb sits past the current
					// tick. E.g. selectedIndex 2, currentIndex 3, thumb 50 px right of tick 3 with
					// spacing 200 gives 1.25 before rounding to one decimal; left of the tick the
					// fraction is negative. The label shows the value times 10 as an integer.
					rateValue = (currentIndex - selectedIndex) + (thumbX - getItemX(currentIndex)) / itemSpacing;
					rateValue = AlbumHelper.roundFloat(rateValue, 1);
					if (rateValue == 0) {
						rateText = "0";
					} else {
						rateText = (int) (rateValue * 10) + "";
					}
					textX = getRatevalueX();
					invalidate();

					if (lineListener != null) {
						lineListener.onValueChanged(rateValue, event.getAction());
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 0) {
					updateCurrentIndex(x);
					thumbX = x - thumbSize / 2.0f;
					rateValue = (currentIndex - selectedIndex);
					rateText = "" + (int) (rateValue);
					textX = getRatevalueX();
					invalidate();
					// Moves in mode 0 only update the display unless setIsMoveCallback(true) was
					// called.
					if (changeListener != null && moveCallbackEnabled) {
						changeListener.onValueChanged(currentIndex, (int) (rateValue));
					}
				} else if (mode == 1) {
					thumbX = x - thumbSize / 2.0f;
					float val = xToValue(x);
					textX = getRatevalueX();
					invalidate();
					if (lineListener != null) {
						lineListener.onValueChanged(val, event.getAction());
					}
				} else {
					updateCurrentIndex(x);
					thumbX = x - thumbSize / 2.0f;
					rateValue = (currentIndex - selectedIndex) + (thumbX - getItemX(currentIndex)) / itemSpacing;
					rateValue = AlbumHelper.roundFloat(rateValue, 1);
					if (rateValue == 0) {
						rateText = "0";
					} else {
						rateText = (int) (rateValue * 10) + "";
					}
					textX = getRatevalueX();
					invalidate();

					if (lineListener != null) {
						lineListener.onValueChanged(rateValue, event.getAction());
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel reports the last value to each listener that is set, whatever the mode.
				if (lineListener != null) {
					lineListener.onValueChanged(rateValue, event.getAction());
				}
				if (changeListener != null) {
					changeListener.onAction(event.getAction());
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
			// OUTSIDE is handled the same as UP.
			case MotionEvent.ACTION_UP:
				if (mode == 0) {
					updateCurrentIndex(x);
					rateValue = (currentIndex - selectedIndex);
					rateText = "" + (int) (rateValue);
					// On release the thumb snaps onto the chosen tick, and the value is reported
					// before onAction.
					thumbX = getItemX(currentIndex);
					textX = getRatevalueX();
					invalidate();
					if (changeListener != null) {
						changeListener.onValueChanged(currentIndex, (int) (rateValue));
					}
					if (changeListener != null) {
						changeListener.onAction(event.getAction());
					}
				} else {
					// Modes other than 0 report the last computed value without moving the thumb.
					if (lineListener != null) {
						lineListener.onValueChanged(rateValue, event.getAction());
					}
				}
				break;
		}
		return true;
	}

	public void setIsMoveCallback(boolean b) {
		moveCallbackEnabled = b;
	}

	/**
	 * 默认不限制时设置为-110
	 * @param max
	 */
	public void setMax(int max) {
		// Tick index limiting mode-0 drags, read by clampX.
		this.max = max;
	}

	public void setMaxX(float maxX) {
		if (maxX != -110) {
			// The argument is treated as an xToValue ratio: 1 maps to the last tick centre and 0
			// to the view centre. The thumb is then moved onto that limit and the value and label
			// refreshed.
			this.maxX = maxX * (getItemX(itemCount - 1) + thumbSize / 2.0f - width * 1.0f / 2) + width * 1.0f / 2;
			thumbX = this.maxX - thumbSize / 2.0f;
			xToValue(this.maxX);
			textX = getRatevalueX();
		} else {
			this.maxX = -110;
		}
	}

	/**
	 * 默认不限制时设置为-110
	 * @param min
	 */
	public void setMin(int min) {
		this.min = min;
	}

	public void setMinX(float minX) {
		if (minX != -110) {
			// Same mapping as setMaxX, for the lower limit.
			this.minX = minX * (getItemX(itemCount - 1) + thumbSize / 2.0f - width * 1.0f / 2) + width * 1.0f / 2;
			thumbX = this.minX - thumbSize / 2.0f;
			xToValue(this.minX);
			textX = getRatevalueX();
		} else {
			this.minX = -110;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;

	}

	public void setOnChangeListener(RateView.RateChangeListener l) {
		changeListener = l;
	}

	public void setOnLineListener(RateView.LineChangeListener l) {
		lineListener = l;
	}

	/**
	 * -110 marks "no limit" for these four bounds.
	 */
	private int max = -110;
	private int min = -110;

	private float maxX = -110;
	private float minX = -110;
	private float clampX(float x) {
		float result = x;
		if (mode == 0) {

			// In mode 0 the limits are tick indices turned into tick centres; in mode 1 they are
			// the pixel bounds from setMaxX/setMinX; other modes have none.
			if (max != -110 && x > getItemX(max) + thumbSize / 2.0f) {
				result = getItemX(max) + thumbSize / 2.0f;
			} else if (min != -110 && x < getItemX(min) + thumbSize / 2.0f) {
				result = getItemX(min) + thumbSize / 2.0f;
			}
		} else if (mode == 1) {
			if (maxX != -110 && x > maxX) {
				result = maxX;
			} else if (minX != -110 && x < minX) {
				result = minX;
			}
		}
		// The first and last tick centres bound x in every mode and take priority over the limits
		// above.
		if (x < getItemX(0) + thumbSize / 2.0f) {
			return getItemX(0) + thumbSize / 2.0f;
		} else if (x > getItemX(itemCount - 1) + thumbSize / 2.0f) {
			return getItemX(itemCount - 1) + thumbSize / 2.0f;
		} else {
			return result;
		}
	}

	private float xToValue(float x) {
		// 0 at the view's horizontal centre and 1 at the last tick centre, then scaled by
		// (itemCount-1)/2. E.g. 5 ticks at ratio 1 give 2.0, shown as "2.0", unlike the times-10
		// text of the fractional mode.
		float ratio = (x - width * 1.0f / 2) / (getItemX(itemCount - 1) + thumbSize / 2.0f - width * 1.0f / 2);
		rateValue = AlbumHelper.roundFloat((itemCount - 1) / 2.0f * ratio, 1);
		if (rateValue == 0) {
			rateText = "0";
			// A value that rounds to 0 also zeroes the returned ratio, so listeners get an exact 0
			// near the centre.
			ratio = 0;
		} else {
			rateText = rateValue + "";
		}
		return ratio;
	}

	/**
	 * Sets tick count, zero tick and selected tick, then recomputes spacing and puts the thumb
	 * exactly on the selected tick.
	 */
	public void setItems(int total, int midIndex, int selected) {
		this.currentIndex = selected;
		this.selectedIndex = midIndex;
		itemCount = total;
		rateValue = (currentIndex - selectedIndex);
		rateText = "" + (int) (rateValue);
		// Spreads the width left after paddings and icons over total-1 gaps, so total must be at
		// least 2. E.g. width 1000, paddings 50 each and 5 icons of 20 give 200.
		itemSpacing = (width - paddingStart - paddingEnd - total * iconSize) * 1.0f / (total - 1);
		tickY = (height - iconSize) / 2.0f;
		thumbX = getItemX(selected);
		textX = getRatevalueX();
	}

	private boolean uiLocked = false;

	public void setUILock(boolean b) {
		uiLocked = b;
	}

	public void setRateValue(int total, int midIndex, float rateValue) {
		this.selectedIndex = midIndex;
		// The cast truncates toward zero, e.g. midIndex 2 and value 1.5 give tick 3; the thumb is
		// then shifted by the remaining half gap.
		currentIndex = (int) (rateValue) +midIndex;
		itemCount = total;
		this.rateValue = rateValue;
		if (this.rateValue == 0) {
			rateText = "0";
		} else {
			// Label shows the value times 10 as an integer, e.g. 1.5 gives "15", matching the
			// fractional mode.
			rateText = (int) (this.rateValue * 10) + "";
		}
		itemSpacing = (width - paddingStart - paddingEnd - total * iconSize) * 1.0f / (total - 1);
		tickY = (height - iconSize) / 2.0f;
		thumbX = getItemX(currentIndex) + (rateValue + midIndex - currentIndex) * itemSpacing;
		thumbY = (height - thumbSize) / 2.0f;
		textX = getRatevalueX();
	}
}
