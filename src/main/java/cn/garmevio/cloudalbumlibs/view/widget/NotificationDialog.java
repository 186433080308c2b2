/*
 * Wraps an AlertDialogV1 around a content column built in one of three layouts: a message over a
 * two-button row, a message over a rounded confirm button with a text cancel below it, or the
 * message and the confirm button alone. DialogConfiguration supplies sizes, texts and touch
 * listeners. The three-argument constructor stores it before building the views, because initViews
 * reads it. The finished column is added with the configured width and height, the dialog's radius
 * is set, and a nonzero mBgAlpha dims the screen behind it. Callers reach the created buttons
 * through the public fields, then call show and dismiss.
 */
package cn.garmevio.cloudalbumlibs.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.view.cell.ConfirmBtnCell;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.AlertDialogV1;

public class NotificationDialog
{
	private AlertDialogV1 dialog;
	private DialogConfiguration config;
	
	private LinearLayout contentLayout;
	private TextView messageView;
	private LinearLayout buttonLayout;
	private View topDivider;
	private View sideDivider;
	/**
	 * Which of cancelBtn, confirm and confirmBtnCell get set depends on the style. DEFAULT_STYLE
	 * sets cancelBtn and confirm, VERTICAL_STYLE sets confirmBtnCell and cancelBtn, and
	 * SINGLE_BTN_STYLE sets only confirmBtnCell; the rest stay null.
	 */
	public TextView cancelBtn;
	public TextView confirm;
	public ConfirmBtnCell confirmBtnCell;
	
	public enum DialogLayoutStyle
	{
		DEFAULT_STYLE,
		VERTICAL_STYLE,
		SINGLE_BTN_STYLE
	};
	
	public NotificationDialog(Context context) 
	{
		// Uses the default style with a fresh DialogConfiguration, so every size and text takes
		// its field default and the message text is null.
		this(context,DialogLayoutStyle.DEFAULT_STYLE,new DialogConfiguration());
	}
	
	public NotificationDialog(Context context, DialogLayoutStyle layoutStyle) 
	{
		this(context,layoutStyle,new DialogConfiguration());
	}
	
	public NotificationDialog(Context context, DialogLayoutStyle layoutStyle,DialogConfiguration conf) 
	{
		dialog = new AlertDialogV1(context);
		dialog.setCancelable(true);
		config = conf;
		initViews(context,layoutStyle);
		
		LinearLayout.LayoutParams contentlps = new LinearLayout.LayoutParams(config.mWidth,config.mHeight);
		dialog.addContentView(contentLayout, contentlps);
		dialog.setRadius(config.mRadius);
		// With the default 0.3 the window behind is dimmed by that amount; an mBgAlpha of exactly
		// 0 skips this block and leaves the window's own dim setting unchanged.
		if(config.mBgAlpha != 0){
			Window window = dialog.getWindow();
			if(window != null){
				window.setDimAmount(config.mBgAlpha);
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		}
	}
	
	/**
	 * Only builds the views; nothing is attached to the dialog here. A null layoutStyle makes the
	 * switch throw NullPointerException.
	 */
	private void initViews(Context context,DialogLayoutStyle layoutStyle){

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		messageView.setTextColor(Color.parseColor("#333333"));
		messageView.setGravity(Gravity.CENTER);
		messageView.setText(config.mNotificationText);
		
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams btnpanellps = null;
		LinearLayout.LayoutParams btnlps = null; 
		
		switch(layoutStyle){
		// This branch sets only layout, colors and backgrounds: no configuration text or listener
		// is applied, so callers set the text and handlers of cancelBtn and confirm themselves.
		case DEFAULT_STYLE:
			LinearLayout.LayoutParams messageContentlps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(240));
			messageView.setLayoutParams(messageContentlps);
			
			topDivider = new View(context);
			LinearLayout.LayoutParams dividerlps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(1));
			topDivider.setBackgroundColor(Color.parseColor("#f0f0f0"));
			// The divider goes into contentLayout before the message and the button row are
			// appended at the end of initViews, so it becomes the first child, above the message.
			contentLayout.addView(topDivider,dividerlps);
			
			btnpanellps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(88));
			buttonLayout.setLayoutParams(btnpanellps);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			cancelBtn = new TextView(context);
			// The row is built from fixed widths: 270 units for cancel, 1 for the divider and 269
			// for confirm, 540 in all.
			btnlps = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(270),ShareData.PxToDpi_xhdpi(88));
			cancelBtn.setGravity(Gravity.CENTER);
			cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			cancelBtn.setTextColor(Color.parseColor("#32bea0"));
			cancelBtn.setBackgroundResource(R.drawable.beauty_cloudalbum_leftbtn_bk);
			
			buttonLayout.addView(cancelBtn,btnlps);
			
			sideDivider = new View(context);
			LinearLayout.LayoutParams sideDividerlps = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(1),ShareData.PxToDpi_xhdpi(88));
			sideDivider.setBackgroundColor(Color.parseColor("#f0f0f0"));
			buttonLayout.addView(sideDivider,sideDividerlps);
			
			confirm = new TextView(context);
			btnlps = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(269),ShareData.getRealPixel_720P(88));
			confirm.setBackgroundResource(R.drawable.beauty_cloudalbum_rightbtn_bk);
			buttonLayout.addView(confirm,btnlps);
			
			break;
		case VERTICAL_STYLE:
		case SINGLE_BTN_STYLE:
			LinearLayout.LayoutParams messageContentlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			messageContentlp.topMargin = ShareData.PxToDpi_xhdpi(61);
			messageView.setLayoutParams(messageContentlp);
			
			btnpanellps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ShareData.PxToDpi_xhdpi(168));
			btnpanellps.topMargin = ShareData.PxToDpi_xhdpi(50);
			buttonLayout.setLayoutParams(btnpanellps);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// The rounded confirm button takes its size, radius and label from the configuration;
			// a null touch listener leaves it without a handler.
			confirmBtnCell = new ConfirmBtnCell(context, config.mConfirmBtnWidth, config.mConfirmBtnHeight, config.mConfirmBtnRadius);
			confirmBtnCell.setUpBtnText(config.mConfirmText);
			btnlps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			confirmBtnCell.setLayoutParams(btnlps);
			buttonLayout.addView(confirmBtnCell);
			confirmBtnCell.setOnTouchListener(config.mConfirmTouchListener);
			
			
			if(layoutStyle == DialogLayoutStyle.VERTICAL_STYLE){
				
				FrameLayout cancelBtnBg = new FrameLayout(context);
				cancelBtnBg.setClickable(false);
				// Zero height with weight 1 lets this frame fill whatever part of the 168-unit
				// panel the confirm button leaves, and the cancel text is centered inside that
				// space.
				btnlps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,0,1);
				cancelBtnBg.setLayoutParams(btnlps);
				buttonLayout.addView(cancelBtnBg);
				
				cancelBtn = new TextView(context);
				cancelBtn.setClickable(true);
				
				FrameLayout.LayoutParams cancelBtnlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				cancelBtn.setGravity(Gravity.CENTER);
				cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				cancelBtn.setText(config.mCancelText);
				cancelBtn.setLayoutParams(btnlps);
				cancelBtn.setIncludeFontPadding(false);
				cancelBtn.setOnTouchListener(config.mCancelTouchListener);
				cancelBtn.setLayoutParams(cancelBtnlp);
				cancelBtnBg.addView(cancelBtn);
			}
			break;
		}
		
		contentLayout.addView(messageView);
		contentLayout.addView(buttonLayout);
	}
	
	public void dismiss() 
	{
		if (dialog != null) 
		{
			dialog.dismiss();
		}
	}

	public boolean isShowing() 
	{
		return dialog!=null?dialog.isShowing():false;
	}

	public void show() 
	{
		if (dialog != null) 
		{
			dialog.show();
		}
	}
	
	
	public static class DialogConfiguration
	{
		//对话框的宽度
		public int mWidth = ShareData.PxToDpi_xhdpi(568);
		//对话框的高度，-2代表高度由内容填充
		public int mHeight = -2;
		//圆角半径
		public int mRadius = ShareData.PxToDpi_xhdpi(39);
		//对话框的提示文字内容
		public String mNotificationText;
		//确认按钮宽度
		public int mConfirmBtnWidth = ShareData.PxToDpi_xhdpi(420);
		//确认按钮高度
		public int mConfirmBtnHeight = ShareData.PxToDpi_xhdpi(78);
		//确认按钮圆角半径
		public int mConfirmBtnRadius = ShareData.PxToDpi_xhdpi(39);
		//背景遮罩透明度
		public float mBgAlpha = 0.3f;
		//确认按钮文字内容
		public String mConfirmText = "确定";
		//取消按钮文字内容
		public String mCancelText = "取消";
		//确认按钮的点击事件监听
		public View.OnTouchListener mConfirmTouchListener;
		//取消按钮的点击事件监听
		public View.OnTouchListener mCancelTouchListener;
	}
}
