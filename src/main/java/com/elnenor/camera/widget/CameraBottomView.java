/*
 * Builds and drives the camera's bottom control row: album, shutter, effect and switch icons, an
 * optional hint arrow or text bubble, and a badge dot. initViews reads cameraUiConfig, so
 * setCameraUIConfig must run first, and the other setters use the views that initViews creates.
 * All icons share one touch listener that records the pressed icon id in the CameraPanel. Only one
 * icon can therefore be pressed at a time, and a click reaches CameraBottomCallback only for that
 * icon. rotateIcons turns every child of the icon row toward a target angle, and setUILock dims
 * the whole view and intercepts its touches.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.CameraPanel;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.utils.DrawableUtils2;

/**
 * 相机底部的UI布局
 * 相册、快门、滤镜、切换按钮及提示
 */
public class CameraBottomView extends FrameLayout
{
	/**
	 * Latest requested icon angle after % 360. It can be negative, because Java's remainder keeps
	 * the sign of the dividend.
	 */
	private float rotation; // 旋转角度
	/**
	 * True while rotateAnimator runs. During that time rotateIcons only records new angles, and
	 * rotateListener applies them when the run ends.
	 */
	private boolean isAnimating = false; // 是否正在转屏动画中

	/** 云台主要Icon**/
	private RelativeLayout iconContainer; // 主要Icon父容器
	private int iconContainerHeight = ScreenAdapter.adaptWidth1280(156);

	public IconView albumIcon; // 进入相册Icon
	public IconView shutterIcon; // 拍照Icon
	private RelativeLayout rightContainer; // 右侧Icon父容器
	public IconView switchIcon; // 切换Icon
	public IconView effectIcon; // 特效Icon
	private ImageView hintImage; // 教程提示
	public FrameLayout tipLayout; // 特效提示Icon

	private AnimatorSet rotateAnimator; // 旋转整个底部动画
	/**
	 * Holds the shared press state: the id of the icon currently held, or 0 when none is held.
	 */
	private CameraPanel cameraUiConfig; // 页面UI配置管理类, 同时记录当前手指按下的icon
	private boolean uiLocked = false; // 是否锁定当前按钮

	/**
	 * Touch事件监听器
	 */
	private PressScaleTouchListener touchListener = new PressScaleTouchListener()
	{
		@Override
		public void onClick(View v)
		{
			// Fires only for the icon that won canPress, so a click on any other icon does
			// nothing. The id is then cleared for the next press.
			if(callback != null && cameraUiConfig.getPressedIconId() == v.getId()) // 触发点击, 关闭被点击
			{
				switch(v.getId())
				{
					case R.id.icon_album:
						callback.onAlbumClick();
						break;

					case R.id.icon_take_photo:
						callback.onShutterClick();
						break;

					case R.id.icon_filter:
						callback.onEffectClick();
						break;

					case R.id.icon_switch:
						callback.onSwitchClick();
						break;

				}
				cameraUiConfig.setPressedIconId(0);
			}
		}

		@Override
		public boolean canPress(View v, MotionEvent event)
		{
			// The first icon touched claims the shared slot. Touches on other icons are refused
			// until onClick or onTouchReleased clears it.
			if(cameraUiConfig.getPressedIconId() == 0) // 没有按钮被点击, 开启被点击
			{
				cameraUiConfig.setPressedIconId(v.getId());
				return true;
			}
			else // 其他按钮被点击
			{
				return false;
			}
		}

		@Override
		public void onTouchReleased(View v, MotionEvent event)
		{
			// Clears the slot only if this icon owns it, so a refused touch cannot release another
			// icon's press.
			if(cameraUiConfig.getPressedIconId() == v.getId()) // 取消Icon
			{
				cameraUiConfig.setPressedIconId(0);
			}
		}

	};

	public CameraBottomCallback callback;

	private Context context;

	public CameraBottomView(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true while locked keeps every event away from the icons, so none of their
		// listeners run.
		return uiLocked || super.onInterceptTouchEvent(ev);
	}

	public void setCameraBottomCallback(CameraBottomCallback callback)
	{
		this.callback = callback;
	}

	public void setCameraUIConfig(CameraPanel config)
	{
		cameraUiConfig = config;
	}

	public void setToAlbumEnable(boolean enable)
	{
		// Disabling detaches the shared listener, so the icon neither reacts nor claims the press
		// slot. initViews must have run first.
		if(enable)
		{
			albumIcon.setAlpha(1);
			albumIcon.setOnTouchListener(touchListener);
		}
		else
		{
			albumIcon.setAlpha(0.3F);
			albumIcon.setOnTouchListener(null);
		}
	}

	/**
	 * 相机底部按钮锁定方法, 锁定时拦截所有触摸事件并半透明显示.
	 *
	 * @param lock <code>true</code>: 锁定底部UI.
	 */
	public void setUILock(boolean lock)
	{
		this.uiLocked = lock;
		if (lock) {
			this.setAlpha(0.3F);
		} else {
			this.setAlpha(1.0F);
		}
	}

	/**
	 * 初始化UI
	 */
	public void initViews()
	{
		iconContainer = new RelativeLayout(context);
		FrameLayout.LayoutParams rlpContainer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, iconContainerHeight);
		rlpContainer.gravity = Gravity.BOTTOM;
		// Lifts the row above the navigation bar; createTipBubble adds the same offset.
		rlpContainer.bottomMargin = ShareData.getNavigationBarHeight(getContext());
		addView(iconContainer, rlpContainer);
		albumIcon = new IconView(context, -1, R.string.camera_icon_album);
		albumIcon.setId(R.id.icon_album);
		albumIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams rlpAlbum = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpAlbum.addRule(RelativeLayout.CENTER_VERTICAL);
		rlpAlbum.leftMargin = ScreenAdapter.adaptWidth720(39);
		iconContainer.addView(albumIcon, rlpAlbum);
		shutterIcon = new IconView(context, R.drawable.ic_to_cameraline, R.string.camera_icon_line);
		shutterIcon.setId(R.id.icon_take_photo);
		shutterIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams rlpShutter = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpShutter.addRule(RelativeLayout.CENTER_VERTICAL);
		// Placed by the album icon's id, so this rule depends on the setId call above.
		rlpShutter.addRule(RelativeLayout.RIGHT_OF, R.id.icon_album);
		rlpShutter.leftMargin = ScreenAdapter.adaptWidth720(49);
		iconContainer.addView(shutterIcon, rlpShutter);
		rightContainer = new RelativeLayout(context);
		rightContainer.setId(R.id.icon_right_container);
		RelativeLayout.LayoutParams rlpContainer2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpContainer2.addRule(RelativeLayout.CENTER_VERTICAL);
		// This container holds the switch icon and, later, the badge; the effect icon is placed
		// left of it by its id.
		rlpContainer2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlpContainer2.rightMargin = ScreenAdapter.adaptWidth720(39);
		iconContainer.addView(rightContainer, rlpContainer2);
		switchIcon = new IconView(context, R.drawable.preview_drawable_0393, R.string.camera_icon_filter);
		switchIcon.setId(R.id.icon_switch);
		switchIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams rlpSwitcher = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightContainer.addView(switchIcon, rlpSwitcher);
		effectIcon = new IconView(context, R.drawable.p2d_camera_bottom_view_02c3, R.string.camera_icon_beauty);
		effectIcon.setId(R.id.icon_filter);
		effectIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams rlpFilter = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpFilter.addRule(RelativeLayout.CENTER_VERTICAL);
		rlpFilter.addRule(RelativeLayout.LEFT_OF, R.id.icon_right_container);
		rlpFilter.rightMargin = ScreenAdapter.adaptWidth720(49);
		iconContainer.addView(effectIcon, rlpFilter);
		// INVISIBLE keeps these icons' space, so the album icon and the rest of the row do not
		// shift.
		if(cameraUiConfig.shouldHideIcons())
		{
			shutterIcon.setVisibility(INVISIBLE);
			rightContainer.setVisibility(INVISIBLE);
			effectIcon.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 设置提示图片显示或隐藏
	 *
	 * @param visible 是否显示
	 * @param effect 提示的文案内容
	 */
	public void setHintVisible(boolean visible, String effect)
	{
		if(visible)
		{
			// Tip type 0 shows an arrow image beside the shutter, and any other type shows the
			// text bubble. Each branch hides the other hint first.
			if(cameraUiConfig.getTipType() == 0) // 显示箭头提示图
			{
				if(hintImage == null)
				{
					addHintImage();
					hintImage.setImageResource(R.drawable.p2d_camera_bottom_view_02dd);
				}
				hideHintView(2);
				hintImage.setVisibility(VISIBLE);
			}
			else // 显示提示特效气泡布局
			{
				hideHintView(0);
				if(tipLayout == null)
				{
					// The bubble is built only once, so text passed on later calls is not applied
					// to an existing bubble.
					createTipBubble(effect);
				}
				tipLayout.setVisibility(VISIBLE);
			}
		}
		else
		{
			hideHintView(0);
			// hideHintView treats 0 as the arrow image and any other value as the bubble.
			hideHintView(2);
		}
	}

	/**
	 * 添加提示布局
	 */
	private void addHintImage()
	{
		hintImage = new ImageView(context);
		hintImage.setImageResource(R.drawable.p2d_camera_bottom_view_0291);
		// Starts at the current angle because the image is a child of iconContainer, so
		// rotateIcons turns it with the icons.
		hintImage.setRotation(rotation);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.icon_take_photo);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.icon_take_photo);
		// Negative margins pull the image onto the shutter's right edge.
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(-35);
		layoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(-20);
		iconContainer.addView(hintImage, layoutParams);
	}

	/**
	 * 隐藏提示布局
	 * @param whichView 0: 提示图片, 其他: 特效气泡布局
	 */
	private void hideHintView(int whichView)
	{
		if(whichView == 0)
		{
			if((hintImage != null) && (hintImage.getVisibility() == VISIBLE))
			{
				hintImage.setVisibility(GONE);
			}
		}
		else
		{
			if((tipLayout != null) && (tipLayout.getVisibility() == VISIBLE))
			{
				tipLayout.setVisibility(GONE);
			}
		}
	}

	/**
	 * 创建提示特效气泡布局
	 *
	 * @param et 提示的文案内容
	 */
	public void createTipBubble(String et)
	{
		int radius;
		tipLayout = new FrameLayout(context);
		LayoutParams layoutParams = new LayoutParams(
				ScreenAdapter.adaptWidth1080(398),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(70);
		// Puts the bubble's bottom 131 units above the navigation bar, below the top of the
		// 156-unit icon row.
		layoutParams.bottomMargin = ScreenAdapter.adaptWidth1280(131) + ShareData.getNavigationBarHeight(getContext());
		addView(tipLayout, layoutParams);
		TextView textView = new TextView(context);
		textView.setText(et);
		textView.setIncludeFontPadding(false);
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		textView.setMaxWidth(ScreenAdapter.adaptWidth1080(398));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER | Gravity.BOTTOM;
		// Leaves room under the text for the image added next, which is aligned to the bubble's
		// bottom.
		params1.bottomMargin = ScreenAdapter.adaptWidth1920(60);
		tipLayout.addView(textView, params1);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.p2d_camera_bottom_view_028b);
		LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER | Gravity.BOTTOM;
		tipLayout.addView(imageView, params2);
		// The text size is already set, so the measured width uses the final font. A newline or a
		// width over 306 units selects the larger 69 radius with 45/30 padding. A single line
		// measuring 250 units keeps the 40 radius with 36/24 padding. et must not be null.
		if(et.contains("\n") || textView.getPaint().measureText(et) > ScreenAdapter.adaptWidth1080(306))
		{
			radius = ScreenAdapter.adaptWidth1080(69);
			textView.setPadding(
					ScreenAdapter.adaptWidth1080(45),
					ScreenAdapter.adaptWidth1080(30),
					ScreenAdapter.adaptWidth1080(45),
					ScreenAdapter.adaptWidth1080(30));
		}
		else
		{
			radius = ScreenAdapter.adaptWidth1080(40);
			textView.setPadding(
					ScreenAdapter.adaptWidth1080(36),
					ScreenAdapter.adaptWidth1080(24),
					ScreenAdapter.adaptWidth1080(36),
					ScreenAdapter.adaptWidth1080(24));
		}
		textView.setBackground(DrawableUtils2.createRoundedBackground(0xFFFF3C00, radius));
	}

	/** Badge角标**/
	public MyCircleView badgeView;

	/**
	 * 外部设置Badge显示或隐藏
	 *
	 * @param visible 是否显示
	 */
	public void setBadgeVisible(boolean visible)
	{
		if(badgeView == null)
		{
			int diameter = ScreenAdapter.adaptWidth1080(21);
			// Created on the first call inside rightContainer, 62 by 11 units from its top-left,
			// so it overlaps the switch icon. Later calls only toggle visibility, and initViews
			// must have run first.
			badgeView = new MyCircleView(getContext(), diameter, diameter, true, diameter, 0xFFFF3C00, 0, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenAdapter.adaptWidth1080(11);
			layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(62);
			rightContainer.addView(badgeView, layoutParams);
		}

		if(visible)
		{
			badgeView.setVisibility(VISIBLE);
		}
		else
		{
			badgeView.setVisibility(GONE);
		}
	}

	private Animator.AnimatorListener rotateListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationCancel(Animator animation)
		{
			isAnimating = false;
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			isAnimating = false;
			// Checks whether the first icon has reached the latest target, also accepting rotation
			// + 360. For example, a -90 request is met by an icon already resting at 270.
			if(rotation != iconContainer.getChildAt(0).getRotation())
			{
				if((rotation + 360F) != iconContainer.getChildAt(0).getRotation())
				{
					// 动画期间目标角度已改变, 重新矫正
					rotateIcons(rotation, animation.getDuration());
				}
			}
		}
	};

	/**
	 * 各Icon摆正
	 *
	 * @param angle    纠正矫正的角度
	 * @param duration
	 */
	public void rotateIcons(final float angle, long duration)
	{
		// Stored before the isAnimating check, so a request that arrives mid-animation is kept for
		// rotateListener to apply at the end.
		rotation = angle % 360f;

		if(isAnimating)
		{
			//如果正在矫正，不接受新的动画
			return;
		}
		rotateAnimator = new AnimatorSet();
		for(int i = 0; i < iconContainer.getChildCount(); i++)
		{
			// Swaps between -90 and 270 so the turn is 90 degrees. A child at -90 heading to 180
			// is set to 270 first, and a child at 270 heading to 0 is set to -90 first.
			if((iconContainer.getChildAt(i).getRotation() == -90) && (rotation != 0))
			{
				iconContainer.getChildAt(i).setRotation(270F);
			}
			else if((iconContainer.getChildAt(i).getRotation() == 270) && (rotation == 0))
			{
				iconContainer.getChildAt(i).setRotation(-90F);
			}
			ObjectAnimator rotate = ObjectAnimator.ofFloat(iconContainer.getChildAt(i), "rotation",
					iconContainer.getChildAt(i).getRotation(), rotation);
			// Each pass adds one animator to the same set, so all children turn together with the
			// shared duration.
			rotateAnimator.playTogether(rotate);
		}
		rotateAnimator.addListener(rotateListener);
		rotateAnimator.setDuration(duration);
		rotateAnimator.start();
		// Cleared again by rotateListener on both end and cancel.
		isAnimating = true;
	}

	/**
	 * 拍摄控制回调
	 */
	public interface CameraBottomCallback
	{
		/**
		 * 点击滤镜按钮
		 */
		void onEffectClick();

		/**
		 * 点击切换按钮
		 */
		void onSwitchClick();

		/**
		 * 点击相册按钮
		 */
		void onAlbumClick();

		/**
		 * 点击快门按钮
		 */
		void onShutterClick();

	}
}
