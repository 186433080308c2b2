/*
 * Square image tile that shrinks slightly while pressed and reports clicks to OnMyClickListener
 * only after the release animation ends. A center-cropped ImageView fills the tile, and a hidden
 * top-right badge is toggled by setSelect; the badge is built from a background supplied by the
 * subclass plus a fixed tip icon. The platform click listener only raises clickPending, and the
 * end of the release animation consumes that flag and calls the listener.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.ShareData;

public abstract class AbsImageLayout extends RelativeLayout{

    private ImageView imageView;
	private FrameLayout selectContainer;
	private ImageView selectBackground;
	private OnMyClickListener clickListener;
	private boolean clickPending = false;

    /**
     * This hook, getSelectViewBgRes and initViews all run from setupViews inside this constructor,
     * before subclass field initializers, so they must not depend on subclass fields.
     */
    protected abstract void changeSkin(ImageView imageView);

    protected abstract int getSelectViewBgRes();


    public AbsImageLayout(Context context) {
        super(context);
        setupViews();
    }

    public AbsImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }


    public ImageView getImageView() {
        return imageView;
    }

    // 以宽度作为高度，保持正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width of 300px, the tile measures 300x300 whatever height the parent
		// offered.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    protected void initViews() {

    }

    private void setupViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(imageView, params);

		// Runs after the image is added and before the badge, so views added here draw above the
		// image and below the badge.
		initViews();
		// 上右侧图标
		selectContainer = new FrameLayout(getContext());
		// The badge is a 62 xhdpi-pixel square pinned to the top-right corner, and it stays GONE
		// until setSelect(true).
		LayoutParams iconParams = new LayoutParams(ShareData.PxToDpi_xhdpi(62), ShareData.PxToDpi_xhdpi(62));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(selectContainer, iconParams);
		selectContainer.setVisibility(GONE);

		selectBackground = new ImageView(getContext());
		selectBackground.setImageResource(getSelectViewBgRes());
		changeSkin(selectBackground);
		FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bgLp.gravity = Gravity.CENTER;

		selectContainer.addView(selectBackground, bgLp);
		// Added after the background, so the tip icon draws on top of it; both are centered in the
		// badge.
		ImageView selectTip = new ImageView(getContext());
		selectTip.setImageResource(R.drawable.cloud_album_select_tip);
        FrameLayout.LayoutParams layoutParams =

                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        selectContainer.addView(selectTip , layoutParams);

        // 点击只做标记，回调在抬起动画结束后触发
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clickPending) {
                    clickPending = true;
                }
            }
        });
    }



	@Override
	public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press shrinks the tile to 95% in 50 ms; release or cancel restores full size.
                animate().scaleX(0.95f) .scaleY(0.95f).setDuration(50);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(50).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
						// By the time the 50 ms restore ends, the click raised through
						// super.onTouchEvent has normally set the flag. A cancel with no click
						// leaves the flag false, so nothing fires.
						if(clickPending) {
                            clickPending = false;
                            if(clickListener != null) {
                                clickListener.onClick(AbsImageLayout.this);
                            }
						}
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                break;
            default:
                break;
        }
		return super.onTouchEvent(event);
	}

	public void setOnMyClickListener(OnMyClickListener l) {
		this.clickListener = l;
		// Discards a click still waiting for the animation, so it is not delivered to the new
		// listener.
		this.clickPending = false;
	}

	public void setSelect(boolean enable) {
        // The subclass hook runs before the badge visibility changes.
        selectStatusChange(enable);
		if(enable) {
			selectContainer.setVisibility(VISIBLE);
		} else {
			selectContainer.setVisibility(GONE);
		}
	}

    protected void selectStatusChange(boolean enable) {

    }

    public interface OnMyClickListener {
		void onClick(View view);
	}
}
