/*
 * Draws one row of a resource management list: a thumbnail, a title to its right, and at the right
 * edge either a lock icon or a selection checkbox, with a badge left of the lock. The caller
 * attaches the resource with setRes, then calls setCanSelected to switch between locked display
 * and selection mode. Selection is read and written through the checkbox, not through the view's
 * own selected state.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.resource.ThemeRes;
import com.elnenor.mancamera2017.R;

public class ManageItemView extends RelativeLayout
{

	private BaseRes res;
	public void setRes (BaseRes res)
	{
		this.res = res;
	}

	public ImageView thumbView;
	public ImageView lockIcon;
	public ImageView badgeIcon;
	public CheckBox selectBox;
	public TextView titleView;
	private int minHeight;
	private int itemWidth;
	private int itemHeight;

	public ManageItemView(Context context)
	{
		super(context);
		initViews();
	}

	/**
	 * Every constructor calls this once; calling it again would add a second set of children.
	 */
	public void initViews() {
		minHeight = ShareData.PxToDpi_xxhdpi(180);
		itemWidth = ShareData.PxToDpi_xxhdpi(132);
		itemHeight = ShareData.PxToDpi_xxhdpi(132);
		setMinimumHeight(minHeight);
		setPadding(ShareData.PxToDpi_xxhdpi(40), 0, 0, 0);
		thumbView = new ImageView(getContext());
		thumbView.setId(R.id.thumb_image);
		LayoutParams params = new LayoutParams(itemWidth, itemHeight);
		params.addRule(CENTER_VERTICAL);
		thumbView.setLayoutParams(params);
		addView(thumbView);

		titleView = new TextView(getContext());
		titleView.setId(R.id.title_text);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleView.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.thumb_image);
		params.leftMargin = ShareData.PxToDpi_xxhdpi(40);
		titleView.setLayoutParams(params);
		addView(titleView);

		// The lock icon gets an id so the badge can be placed LEFT_OF it.
		lockIcon = new ImageView(getContext());
		lockIcon.setImageResource(R.drawable.res_shop_lock_icon);
		lockIcon.setId(R.id.lock_image);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lockIcon.setLayoutParams(params);
		addView(lockIcon);



		// The checkbox takes the same right-edge spot as the lock icon, and setCanSelected shows
		// at most one of the two.
		selectBox = new CheckBox(getContext());
		selectBox.setButtonDrawable(null);
		selectBox.setBackgroundResource(R.drawable.install_res_all_select);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		selectBox.setLayoutParams(params);
		selectBox.setVisibility(GONE);
		addView(selectBox);

		// Its visibility ends as GONE below, so the badge starts hidden until a caller shows it.
		badgeIcon = new ImageView(getContext());
		badgeIcon.setVisibility(VISIBLE);
		badgeIcon.setImageResource(R.drawable.res_shop_badge_one_icon);
		badgeIcon.setId(R.id.badge_image);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(RelativeLayout.LEFT_OF, R.id.lock_image);
		params.rightMargin = ShareData.PxToDpi_xxhdpi(10);
		badgeIcon.setLayoutParams(params);
		badgeIcon.setVisibility(GONE);
		addView(badgeIcon);
	}

	public boolean getSelected()
	{
		return selectBox.isChecked();
	}

	/**
	 * In selection mode, a ThemeRes whose m_group is "0" is dimmed to 40% alpha and gets no
	 * checkbox, while other themes show one at full alpha; m_group must be non-null here. A
	 * non-theme or unset res keeps its current checkbox visibility, so setRes has to come first.
	 */
	public void setCanSelected(boolean canCan)
	{
		if(canCan)
		{
			if(this.res instanceof ThemeRes)
			{
				if(((ThemeRes)this.res).m_group.equals("0")){
					thumbView.setAlpha(0.4f);
					titleView.setAlpha(0.4f);
					selectBox.setVisibility(GONE);
				}else{
					thumbView.setAlpha(1.0f);
					titleView.setAlpha(1.0f);
					selectBox.setVisibility(VISIBLE);
				}
			}
			lockIcon.setVisibility(GONE);
		}
		else
		{
			thumbView.setAlpha(1.0f);
			titleView.setAlpha(1.0f);
			selectBox.setVisibility(GONE);
			lockIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * Overrides View.setSelected without calling super, so the view's own selected and drawable
	 * state stay unchanged.
	 */
	@Override
	public void setSelected(boolean isSelected)
	{
		selectBox.setChecked(isSelected);
	}

	public BaseRes getRes()
	{
		return res;
	}

	public ManageItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public ManageItemView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}
}
