/*
 * Builds a settings row in code: a check icon at the left, a title and subtitle to its right, and
 * a right-aligned value text with an arrow. A row can also carry a horizontal groupView of
 * equal-width text options, built by setGroupView or setGroupItems, which waits off-screen to the
 * right and GONE. animateGroupShown slides the group in over 200 ms while hiding the row content,
 * and slides it out while bringing the content back. highlightGroupItem then marks the option
 * whose id matches. Sizes come from DimenUtils scaled values and colors from the white resources.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.utils.DimenUtils;

import java.util.HashMap;
import java.util.Set;

public class VideoSettingItemView extends FrameLayout
{
	private RelativeLayout contentLayout;
	private ImageView checkBox;
	private TextView titleView;
	private TextView subTitleView;
	private TextView contentView;
	/**
	 * Null until setGroupView or setGroupItems gets non-empty input; the show and hide methods use
	 * it without a null check.
	 */
	private LinearLayout groupView;
	public VideoSettingItemView(@NonNull Context context)
	{
		super(context);
		init();
	}

	private void initViews()
	{
		contentLayout = new RelativeLayout(getContext());
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentLayout, contentParams);

		checkBox = new ImageView(getContext());
		// A fixed id is needed because the title's RIGHT_OF rule refers to it.
		checkBox.setId(R.id.iv_set_item_checkbox);
		checkBox.setImageResource(R.drawable.ic_video_setting_normal);
		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(DimenUtils.scaleWidth1080(171), DimenUtils.scaleWidth1080(171));
		checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentLayout.addView(checkBox, checkBoxParams);

		titleView = new TextView(getContext());
		// Likewise referenced by the subtitle's RIGHT_OF rule.
		titleView.setId(R.id.tv_set_item_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleView.setTextColor(getResources().getColor(R.color.white_40));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_set_item_checkbox);
		titleParams.leftMargin = DimenUtils.scaleWidth1080(20);
		contentLayout.addView(titleView, titleParams);

		subTitleView = new TextView(getContext());
		// Generated ids suffice here because no other rule refers to the subtitle or the value
		// text.
		subTitleView.setId(View.generateViewId());
		subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subTitleView.setTextColor(getResources().getColor(R.color.white_30));
		RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		subTitleParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_set_item_title);
		subTitleParams.leftMargin = DimenUtils.scaleWidth1080(15);
		contentLayout.addView(subTitleView, subTitleParams);

		contentView = new TextView(getContext());
		contentView.setId(View.generateViewId());
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		contentView.setTextColor(getResources().getColor(R.color.white));
		contentView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		contentView.setPadding(0, 0, DimenUtils.scaleWidth1080(42), 0);
		// A fixed scaled width of 300 at full row height; the right gravity and padding keep the
		// text and arrow against the right edge.
		RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(DimenUtils.scaleWidth1080(300), LayoutParams.MATCH_PARENT);
		contentViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		contentViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayout.addView(contentView, contentViewParams);
	}

	public LinearLayout getGroupView()
	{
		return groupView;
	}

	/**
	 * Only the icon and title color change; subtitle and value text keep their colors.
	 */
	public void setCheckBoxStatus(boolean isFocus)
	{
		if (isFocus)
		{
			checkBox.setImageResource(R.drawable.ic_video_setting_focus);
			titleView.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			checkBox.setImageResource(R.drawable.ic_video_setting_normal);
			titleView.setTextColor(getResources().getColor(R.color.white_40));
		}
	}

	public void setCheckBoxVisible(boolean visible)
	{
		// INVISIBLE keeps the icon's space, so the title does not shift left.
		checkBox.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setClickEnable(boolean clickEnable)
	{
		setEnabled(clickEnable);
		setClickable(clickEnable);
		// Also greys or restores the value text and its arrow.
		setContentViewEnable(clickEnable);
	}

	public void setContentView(String content)
	{
		Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_video_setting_arrow);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		contentView.setCompoundDrawablePadding(DimenUtils.scaleWidth720(10));
		contentView.setCompoundDrawables(null, null, rightDrawable, null);
		contentView.setText(content);
	}

	public void setContentViewEnable(boolean enable)
	{
		Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_video_setting_arrow);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		if (enable)
		{
			rightDrawable.setColorFilter(null);
		}
		else
		{
			// SRC_IN tints the whole arrow in the same dim color as the disabled text.
			rightDrawable.setColorFilter(getResources().getColor(R.color.white_40), PorterDuff.Mode.SRC_IN);
		}
		contentView.setCompoundDrawablePadding(DimenUtils.scaleWidth720(10));
		contentView.setCompoundDrawables(null, null, rightDrawable, null);
		contentView.setTextColor(enable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.white_40));
	}

	public void setContentViewVisible(boolean visible)
	{
		contentView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * A null or empty array is ignored. The old group is removed only when it has children. Each
	 * text gets width 0 and weight 1, so three texts each take a third of the row.
	 */
	public void setGroupView(String[] texts)
	{
		if (texts != null && texts.length != 0)
		{
			if (groupView != null && groupView.getChildCount() > 0)
			{
				groupView.removeAllViews();
				removeView(groupView);
			}
			groupView = new LinearLayout(getContext());
			// Starts at the same off-screen position the show animation slides from.
			groupView.setTranslationX(ShareData.m_screenRealWidth);
			groupView.setOrientation(LinearLayout.HORIZONTAL);
			groupView.setGravity(Gravity.CENTER_HORIZONTAL);
			groupView.setVisibility(GONE);
			LayoutParams groupParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(groupView, groupParams);

			for (String text : texts)
			{
				TextView tv = new TextView(getContext());
				tv.setText(text);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setTextColor(getResources().getColor(R.color.white_40));
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				groupView.addView(tv, tvParams);
			}
		}
	}

	public void setSubTitleView(String subText)
	{
		subTitleView.setText(subText);
	}

	public void setTitleView(String title)
	{
		titleView.setText(title);
	}

	private void init()
	{
		initViews();
	}
	public boolean isGroupShown()
	{
		// False during the slide, because translationX is only 0 once the show animation has
		// finished.
		return groupView != null && groupView.getVisibility() == VISIBLE && groupView.getTranslationX() == 0;
	}

	/**
	 * Keys come in HashMap iteration order, not insertion order, so the left-to-right order of
	 * options follows the map. Entries with a null id make no view. All options share the same
	 * touch listener.
	 */
	public void setGroupItems(HashMap<String, Integer> data, TouchListener touchListener)
	{
		if (data != null && data.size() > 0)
		{
			if (groupView != null && groupView.getChildCount() > 0)
			{
				groupView.removeAllViews();
				removeView(groupView);
			}
			groupView = new LinearLayout(getContext());
			groupView.setTranslationX(ShareData.m_screenRealWidth);
			groupView.setOrientation(LinearLayout.HORIZONTAL);
			groupView.setGravity(Gravity.CENTER_HORIZONTAL);
			groupView.setVisibility(GONE);
			LayoutParams groupParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(groupView, groupParams);

			Set<String> keys = data.keySet();
			for (String text : keys)
			{
				Integer id = data.get(text);
				if (id != null)
				{
					TextView tv = new TextView(getContext());
					tv.setId(id);
					tv.setText(text);
					tv.setGravity(Gravity.CENTER);
					tv.setOnTouchListener(touchListener);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					tv.setTextColor(getResources().getColor(R.color.white_40));
					LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
					groupView.addView(tv, tvParams);
				}
			}
		}
	}

	/**
	 * Children that are not TextViews are skipped; if no id matches, every option is left dimmed.
	 */
	public void highlightGroupItem(int selectedId)
	{
		if (groupView != null && groupView.getChildCount() > 0)
		{
			for (int i = 0; i < groupView.getChildCount(); i++)
			{
				View chlidItem = groupView.getChildAt(i);
				if (chlidItem instanceof TextView)
				{
					if (selectedId == chlidItem.getId())
					{
						((TextView)chlidItem).setTextColor(getResources().getColor(R.color.white));
					}
					else
					{
						((TextView)chlidItem).setTextColor(getResources().getColor(R.color.white_40));
					}
				}
			}
		}
	}

	/**
	 * Always animates, with no listener.
	 */
	public void setGroupShown(boolean isShown)
	{
		animateGroupShown(isShown, true, null);
	}

	private boolean animating;
	public void animateGroupShown(final boolean isShown, boolean animate, final AnimatorListenerAdapter listener)
	{
		if (animate)
		{
			// A request during a running slide is dropped, and its listener is never called.
			if (animating) return;
			int from = isShown ? ShareData.m_screenRealWidth : 0;
			int to = isShown ? 0 : ShareData.m_screenRealWidth;
			ObjectAnimator animator = ObjectAnimator.ofFloat(groupView, "translationX", from, to);
			animator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					animating = true;
					// The group is made visible as the slide-in starts but hidden only after the
					// slide-out ends, so it stays visible while moving in both directions.
					if (isShown && groupView != null)
					{
						groupView.setVisibility(VISIBLE);
						contentLayout.setVisibility(GONE);
					}
					if (listener != null)
					{
						listener.onAnimationStart(animation);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					animating = false;
					if (!isShown && groupView != null)
					{
						groupView.setVisibility(GONE);
						contentLayout.setVisibility(VISIBLE);
					}
					if (listener != null)
					{
						listener.onAnimationEnd(animation);
					}
				}
			});
			animator.setDuration(200);
			animator.start();

		}
		else
		{
			// translationX is set to where the matching animation would end. groupView must
			// already exist.
			groupView.setTranslationX(isShown ? 0 : ShareData.m_screenRealWidth);
			groupView.setVisibility(isShown ? VISIBLE : GONE);
			contentLayout.setVisibility(isShown ? GONE : VISIBLE);
		}
	}
}
