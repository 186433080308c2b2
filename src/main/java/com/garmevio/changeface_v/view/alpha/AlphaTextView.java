/*
 * Text view whose alpha reports press and enabled state. The constructors read touchAlpha,
 * disabledAlpha and the enable switch. setEnabled applies 1 or disabledAlpha when the switch is
 * on, and onTouchEvent sets touchAlpha on DOWN and 1 on UP or CANCEL, then lets the superclass
 * handle the event.
 */
package com.garmevio.changeface_v.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garmevio.changeface_v.R;

public class AlphaTextView extends AppCompatTextView {

	private float touchAlpha; // （0,1】
	private float disabledAlpha; // （0,1】
	private boolean isEnable = true;
	private boolean isUseEnable;

	public AlphaTextView(Context context) {
		super(context);
		init(context, null);
	}

	public AlphaTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AlphaTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, @Nullable AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
		touchAlpha = array.getFloat(R.styleable.AlphaImageView_TouchAlpha, 0.4f);
		disabledAlpha = array.getFloat(R.styleable.AlphaImageView_DisabledAlpha, 0.2f);
		isUseEnable = array.getBoolean(R.styleable.AlphaImageView_UseEnable, true);
		// Recycled as soon as it has been read; the values are already held in fields, so the
		// array is not needed later.
		array.recycle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.isEnable = enabled;
		// With UseEnable false, neither disabling nor re-enabling changes alpha, so the view keeps
		// whatever alpha it last had.
		if (this.isUseEnable) {
			if (isEnable) {
				setAlpha(1f);
			} else {
				setAlpha(disabledAlpha);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				setAlpha(touchAlpha);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				setAlpha(1f);
				break;
		}
		return super.onTouchEvent(event);
	}
}
