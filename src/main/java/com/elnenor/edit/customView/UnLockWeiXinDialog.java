/*
 * Builds, in code, a full-screen modal that offers to unlock material in exchange for sharing a
 * link on WeChat. A transparent FrameLayout holds a light-grey panel (header image, two
 * string-resource paragraphs, and a "share to" row with a timeline button and a friends button)
 * plus a back image pinned to the bottom centre. The two share buttons use a touch listener kept
 * inside the class: on touch-up each one sends the same link through ShareTools, reports the event
 * to Baidu StatService and to TongJi2, and leaves the result to the caller's
 * SendCompletedListener. Only the back image uses the caller's click listener, and the back key
 * cannot cancel the dialog.
 */
package com.elnenor.edit.customView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.setting.CustomView.SettingShare;
import com.elnenor.share.ShareTools;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.PercentUtil;
import com.baidu.mobstat.StatService;

/**
 * 素材解锁
 */
public class UnLockWeiXinDialog extends FullScreenDlg
{

	/**
	 * Root view; its height is cut short of the real screen height, and the back image sits at its
	 * bottom edge.
	 */
	private FrameLayout mFl_Back;
	private ImageView mIv_back;
	private MyButtons btn_shareWeixin;//微信好友
	private MyButtons btn_shareWeixinZone;//微信朋友圈
	private Bitmap m_maskBk;
	private Activity mActivity;
	/**
	 * Passed through to every share call, so the caller learns the share's outcome here rather
	 * than through this dialog.
	 */
	private ShareTools.SendCompletedListener mSendCompletedListener;//微信分享完成监听
	/**
	 * Attached only to the back image, whose id is iv_unlock_weixinCancel.
	 */
	private View.OnClickListener mOnClickListener;

	/**
	 * The fields are assigned before initView runs here, so the back image built there receives
	 * the click listener.
	 */
	public UnLockWeiXinDialog(Activity activity, ShareTools.SendCompletedListener sendCompletedListener, View.OnClickListener onClickListener)
	{
		this(activity, R.style.BaseDialogStyle);
		mActivity = activity;
		mSendCompletedListener = sendCompletedListener;
		mOnClickListener = onClickListener;
		initView();
	}

	/**
	 * Field initialisers, including mOnManTouchListener, run right after super(...), so the share
	 * buttons built in initView already get a non-null touch listener.
	 */
	protected UnLockWeiXinDialog(Activity activity, int theme)
	{
		super(activity, theme);
		mActivity = activity;
		initView();
	}

	/**
	 * The views are built and added in a fixed order; the share row depends on it, because
	 * RIGHT_OF rules point at ids set on siblings added earlier.
	 */
	protected void initView()
	{
		mFl_Back = new FrameLayout(getContext());
		mFl_Back.setClickable(true);
		mFl_Back.setBackgroundColor(mActivity.getResources().getColor(com.garmevio.changeface_v.R.color.transparent));
		// Sized from ShareData's real screen size rather than MATCH_PARENT: full width, and the
		// real height minus 340.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ShareData.m_screenRealWidth, ShareData.m_screenRealHeight -340);
		super.AddView(mFl_Back, layoutParams);



		LinearLayout ll_viewGroup = new LinearLayout(mActivity);
		ll_viewGroup.setOrientation(LinearLayout.VERTICAL);
		ll_viewGroup.setBackgroundColor(Color.parseColor("#f5f5f5"));
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(PercentUtil.WidthPxxToPercent(870), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_params.gravity = Gravity.CENTER_HORIZONTAL;
		// The top margin is scaled with the width helper, not the height helper, unlike the other
		// vertical margins in this panel.
		fl_params.setMargins(0, PercentUtil.WidthPxxToPercent(320), 0, 0);
		mFl_Back.addView(ll_viewGroup, fl_params);


		ImageView iv_title = new ImageView(mActivity);
		iv_title.setImageResource(R.drawable.ic_unlock_head);
		iv_title.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The header is as wide as the panel (870) and is centre-cropped into a scaled 290 height,
		// so it fills the top of the panel.
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(870), PercentUtil.HeightPxxToPercent(290));
		ll_params.gravity = Gravity.CENTER_HORIZONTAL;
		ll_viewGroup.addView(iv_title, ll_params);

		TextView tv_content1 = new TextView(mActivity);
		tv_content1.setLineSpacing(PercentUtil.HeightPxxToPercent(12),1.1f);
		tv_content1.setGravity(Gravity.LEFT);
		tv_content1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		tv_content1.setTextColor(Color.parseColor("#474747"));
		tv_content1.setText(R.string.unlock_weixin_content1);
		LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(720), LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params1.setMargins(0, PercentUtil.HeightPxxToPercent(40), 0, PercentUtil.HeightPxxToPercent(26));
		// Centres each 720-wide child inside the 870-wide panel; left gravity on the text only
		// aligns lines within each box.
		ll_viewGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_viewGroup.addView(tv_content1, ll_params1);


		TextView tv_content2 = new TextView(mActivity);
		tv_content2.setLineSpacing(PercentUtil.HeightPxxToPercent(12),1.1f);
		tv_content2.setGravity(Gravity.LEFT);
		tv_content2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		tv_content2.setTextColor(Color.parseColor("#474747"));
		tv_content2.setText(R.string.unlock_weixin_content2);
		LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(720), LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_viewGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_viewGroup.addView(tv_content2, ll_params2);


		// A RelativeLayout lets the label and both buttons chain left to right through RIGHT_OF
		// rules.
		RelativeLayout rl_shareView = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams ll_params3 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(720),LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params3.setMargins(0, PercentUtil.HeightPxxToPercent(50), 0, PercentUtil.HeightPxxToPercent(56));
		ll_viewGroup.addView(rl_shareView, ll_params3);

		TextView tv_share = new TextView(mActivity);
		// The timeline button below anchors itself to this id.
		tv_share.setId(R.id.tv_unlock_share);
		tv_share.setGravity(Gravity.CENTER);
		tv_share.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		tv_share.setTextColor(Color.parseColor("#474747"));
		tv_share.setText("分享至：");
		// A fixed scaled height of 156 gives the row its height, since the label is the only child
		// with a set height.
		RelativeLayout.LayoutParams rl_paream = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , PercentUtil.HeightPxxToPercent(156));
		rl_paream.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl_shareView.addView(tv_share, rl_paream);

		btn_shareWeixinZone = new MyButtons(mActivity, R.drawable.ic_unlock_weixinzone, R.drawable.ic_unlock_weixinzone, PercentUtil.HeightPxxToPercent(16));
		// The friends button is anchored to this id, so setting it here is needed for the chain.
		btn_shareWeixinZone.setId(R.id.tv_unlock_weixinzone);
		btn_shareWeixinZone.setText("朋友圈");
		btn_shareWeixinZone.setBadgeVisible(false);
		btn_shareWeixinZone.setTextColor(Color.parseColor("#B3000000"));
		btn_shareWeixinZone.setTextSize(10);
		// A touch listener rather than a click listener: the share is started from onActionUp of
		// that listener.
		btn_shareWeixinZone.setOnTouchListener(mOnManTouchListener);
		RelativeLayout.LayoutParams rl_paream1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl_paream1.addRule(RelativeLayout.RIGHT_OF ,R.id.tv_unlock_share);
		rl_paream1.setMargins(PercentUtil.WidthPxxToPercent(36), 0 ,0,0);
		rl_shareView.addView(btn_shareWeixinZone, rl_paream1);




		btn_shareWeixin = new MyButtons(mActivity, R.drawable.ic_unlock_weixin, R.drawable.ic_unlock_weixin, PercentUtil.HeightPxxToPercent(16));
		btn_shareWeixin.setText("微信好友");
		btn_shareWeixin.setBadgeVisible(false);
		btn_shareWeixin.setTextColor(Color.parseColor("#B3000000"));
		btn_shareWeixin.setTextSize(10);
		btn_shareWeixin.setOnTouchListener(mOnManTouchListener);
		RelativeLayout.LayoutParams rl_paream2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Places the friends button to the right of the timeline button; this button has no id,
		// since nothing anchors to it.
		rl_paream2.addRule(RelativeLayout.RIGHT_OF ,R.id.tv_unlock_weixinzone);
		rl_paream2.setMargins(PercentUtil.WidthPxxToPercent(104), 0 ,0,0);
		rl_shareView.addView(btn_shareWeixin, rl_paream2);

		mIv_back = new ImageView(mActivity);
		mIv_back.setId(R.id.iv_unlock_weixinCancel);
		mIv_back.setImageResource(R.drawable.ic_unlock_back);
		FrameLayout.LayoutParams fl_params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_params1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Only the back image reports to the caller's click listener; the share buttons do not.
		mIv_back.setOnClickListener(mOnClickListener);
		mFl_Back.addView(mIv_back, fl_params1);

		// With cancel disabled the back key does not close the dialog, leaving that to the
		// caller's listener on the back image.
		setCancelable(false);
	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void cancel()
	{
		super.cancel();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	/**
	 * Shared by both share buttons; only onActionUp does work, and it tells the buttons apart by
	 * comparing the view against the two fields.
	 */
	private View.OnTouchListener mOnManTouchListener = new OnManTouchListener()
	{
		@Override
		public void onActionDown(View v, MotionEvent event)
		{

		}

		@Override
		public void onActionMove(View v, MotionEvent event)
		{

		}

		@Override
		public void onActionUp(View v, MotionEvent event)
		{
			if(v == btn_shareWeixinZone)
			{
				// Sends the share URL and title with an empty string argument; the only argument
				// that differs between the two buttons is the boolean, false here and true for the
				// friends button.
				ShareTools.instance(mActivity).sendUrlToWeiXin(R.drawable.ic_share_small_pic, SettingShare.WAP_URL, SettingShare.WEIXIN_TITLE, "", false, mSendCompletedListener);
				// The Baidu event id is the integer resource value turned into a string, and the
				// label is that resource's entry name; the same resource id is then counted
				// through TongJi2.
				StatService.onEvent(mActivity, String.valueOf(mActivity.getResources().getInteger(R.integer.素材解锁_微信分享_朋友圈)), mActivity.getResources().getResourceEntryName(R.integer.素材解锁_微信分享_朋友圈));
				TongJi2.AddCountByRes(mActivity, R.integer.素材解锁_微信分享_朋友圈);
			}
			if(v == btn_shareWeixin)
			{
				// Same call as for the timeline button except the boolean is true; completion is
				// reported to the same listener.
				ShareTools.instance(mActivity).sendUrlToWeiXin(R.drawable.ic_share_small_pic, SettingShare.WAP_URL, SettingShare.WEIXIN_TITLE, "", true, mSendCompletedListener);
				StatService.onEvent(mActivity, String.valueOf(mActivity.getResources().getInteger(R.integer.素材解锁_微信分享_好友)), mActivity.getResources().getResourceEntryName(R.integer.素材解锁_微信分享_好友));
				TongJi2.AddCountByRes(mActivity, R.integer.素材解锁_微信分享_好友);
			}
		}

		@Override
		public void onActionClick(View v, MotionEvent event)
		{

		}

		@Override
		public void onActionOnCancel(View v, MotionEvent event)
		{

		}
	};


}
