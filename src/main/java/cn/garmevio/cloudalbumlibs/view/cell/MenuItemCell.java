/*
 * Builds one white settings row with a title on the left and, on request, a trailing arrow or a
 * toggle switch on the right. The constructor reads the stored tag isWifiTransportImgs to decide
 * the toggle's starting state, and setUpToggleBtn applies that state when it creates the switch.
 * The arrow and the toggle exist only after their setUp methods run; until then their getters
 * return null.
 */
package cn.garmevio.cloudalbumlibs.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.view.SettingSliderBtn;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.ShareData;

public class MenuItemCell extends FrameLayout
{

	private TextView titleView;
	private ImageView arrowView;
	private SettingSliderBtn toggleBtn;
	private boolean switchOn = true;
	
	public MenuItemCell(Context context)
	{
		super(context);
		initViews(context);
		// A null tag leaves the switch on, and only a non-null value other than "true" turns it
		// off: null gives on, "true" gives on, "false" gives off.
		String wifiTranslateAlbum = TagMgr.GetTagValue(context, "isWifiTransportImgs");
		if(wifiTranslateAlbum != null && !wifiTranslateAlbum.equals("true")){
			switchOn = false;
		}else{
			switchOn = true;
		}
	}
	
	private void initViews(Context context)
	{
		this.setBackgroundColor(Color.WHITE);
		titleView = new TextView(context);
		FrameLayout.LayoutParams titlelps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titlelps.leftMargin = ShareData.PxToDpi_xhdpi(30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setGravity(Gravity.CENTER);
		this.addView(titleView,titlelps);
	}
	
	public ImageView getArrowBtn()
	{
		return arrowView;
	}
	
	public SettingSliderBtn getToggleBtn()
	{
		return toggleBtn;
	}
	
	public void setCellBackground(int color)
	{
		this.setBackgroundColor(color);
	}
	
	public void setCellBackgroundResource(int resourceId)
	{
		this.setBackgroundResource(resourceId);
	}
	
	public void setMenuItemText(CharSequence string)
	{
		titleView.setText(string);
	}
	
	/**
	 * Uses the same right gravity and 30-unit margin as setUpToggleBtn, so if both are called the
	 * two views occupy the same spot.
	 */
	public void setUpArrowBtn(Context context)
	{
		arrowView = new ImageView(context);
		FrameLayout.LayoutParams arrowlps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		arrowlps.rightMargin = ShareData.PxToDpi_xhdpi(30);
		arrowView.setImageResource(R.drawable.cloudalbum_setting_arrow);
		this.addView(arrowView, arrowlps);
	}
	
	public void setUpMenuItemClickListener(View.OnClickListener listner)
	{
		this.setOnClickListener(listner);
	}
	
	/**
	 * Reads switchOn, which the constructor has already set from the stored tag, so the switch
	 * starts in the saved state.
	 */
	public void setUpToggleBtn(Context context ,SettingSliderBtn.OnSwitchListener switchListener)
	{
		toggleBtn = new SettingSliderBtn(context);
		toggleBtn.setSwitchStatus(switchOn);
		FrameLayout.LayoutParams toggleBtnlps = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		toggleBtnlps.rightMargin = ShareData.PxToDpi_xhdpi(30);
		this.addView(toggleBtn,toggleBtnlps);
		toggleBtn.setOnSwitchListener(switchListener);
	}
}
