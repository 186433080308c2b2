/*
 * Builds, in code, a full-screen modal asking the user to like the app before material is
 * unlocked. A transparent FrameLayout fills the dialog and centres a light-grey vertical panel
 * holding an image, a title, two string-resource paragraphs and a row of two buttons. Both buttons
 * send their clicks to the View.OnClickListener given to the public constructor, so the caller
 * tells them apart by the ids tv_unlock_store_cancel and tv_unlock_store_like and decides what
 * happens next. The backdrop only darkens in show(), and the back key cannot cancel the dialog.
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
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.PercentUtil;

/**
 * 素材解锁
 */
public class UnLockStoreDialog extends FullScreenDlg
{

	/**
	 * Root of the dialog's content; show() recolours it, so it is kept as a field rather than a
	 * local.
	 */
	private FrameLayout mFl_Back;
	private TextView tv_Cancel;
	private TextView tv_like;
	private Bitmap m_maskBk;
	private Activity mActivity;
	private View.OnClickListener mOnClickListener;

	/**
	 * The fields are assigned before initView runs here, so the two buttons built there receive
	 * the caller's click listener.
	 */
	public UnLockStoreDialog(Activity activity, View.OnClickListener onClickListener)
	{
		this(activity, R.style.BaseDialogStyle);
		mActivity = activity;
		mOnClickListener = onClickListener;
		initView();
	}

	/**
	 * Runs the superclass setup and then initView; the listener field is still null at this point.
	 */
	protected UnLockStoreDialog(Activity activity, int theme)
	{
		super(activity, theme);
		mActivity = activity;
		initView();
	}

	/**
	 * Builds the whole view tree in code with no layout XML; each child is added to its parent
	 * right after it is configured, so the order of addView calls is the top-to-bottom order on
	 * screen.
	 */
	protected void initView()
	{
		mFl_Back = new FrameLayout(getContext());
		// A clickable root takes touches that land outside the panel, so they do not reach views
		// behind the dialog.
		mFl_Back.setClickable(true);
		mFl_Back.setBackgroundColor(mActivity.getResources().getColor(com.garmevio.changeface_v.R.color.transparent));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Added through the superclass's AddView rather than setContentView; the root fills the
		// whole dialog.
		super.AddView(mFl_Back, layoutParams);

		LinearLayout ll_viewGroup = new LinearLayout(mActivity);
		ll_viewGroup.setOrientation(LinearLayout.VERTICAL);
		ll_viewGroup.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// The panel width (816) matches the button row below, so the two 408-wide buttons (408 +
		// 408 = 816) fill the panel edge to edge.
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(PercentUtil.WidthPxxToPercent(816), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_params.gravity = Gravity.CENTER;
		mFl_Back.addView(ll_viewGroup, fl_params);


		ImageView iv_title = new ImageView(mActivity);
		iv_title.setImageResource(R.drawable.ic_unlock_like);
		iv_title.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params.gravity = Gravity.CENTER_HORIZONTAL;
		ll_params.setMargins(0, PercentUtil.HeightPxxToPercent(40), 0, 0);
		ll_viewGroup.addView(iv_title, ll_params);



		TextView tv_unlockStoreTitle = new TextView(mActivity);
		tv_unlockStoreTitle.setGravity(Gravity.CENTER);
		tv_unlockStoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		tv_unlockStoreTitle.setTextColor(Color.parseColor("#000000"));
		tv_unlockStoreTitle.setText("点赞的哥们有点帅");
		LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params1.setMargins(0, PercentUtil.HeightPxxToPercent(30), 0, 0);
		ll_viewGroup.addView(tv_unlockStoreTitle, ll_params1);

		TextView tv_content1 = new TextView(mActivity);
		// Extra line spacing is a scaled 12 plus a 1.1 multiplier; the second paragraph uses the
		// same values so both read alike.
		tv_content1.setLineSpacing(PercentUtil.HeightPxxToPercent(12),1.1f);
		tv_content1.setGravity(Gravity.LEFT);
		tv_content1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		tv_content1.setTextColor(Color.parseColor("#E5000000"));
		tv_content1.setText(R.string.unlock_store_content1);
		LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(696), LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params2.setMargins(0, PercentUtil.HeightPxxToPercent(34), 0, PercentUtil.HeightPxxToPercent(22));
		// Centres each child horizontally; the left gravity of the text views only aligns lines
		// inside their 696-wide boxes.
		ll_viewGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_viewGroup.addView(tv_content1, ll_params2);

		TextView tv_content2 = new TextView(mActivity);
		tv_content2.setLineSpacing(PercentUtil.HeightPxxToPercent(12),1.1f);
		tv_content2.setGravity(Gravity.LEFT);
		tv_content2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		tv_content2.setTextColor(Color.parseColor("#E5000000"));
		tv_content2.setText(R.string.unlock_store_content2);
		LinearLayout.LayoutParams ll_params3 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(696), LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_viewGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_viewGroup.addView(tv_content2, ll_params3);


		LinearLayout ll_btns = new LinearLayout(mActivity);
		ll_btns.setOrientation(LinearLayout.HORIZONTAL);
		// Height is a fixed scaled 163, and the buttons use MATCH_PARENT height so they take
		// exactly this height.
		LinearLayout.LayoutParams ll_params4 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(816), PercentUtil.HeightPxxToPercent(163));
		ll_params4.setMargins(0, PercentUtil.HeightPxxToPercent(68), 0, 0);
		ll_viewGroup.addView(ll_btns, ll_params4);

		tv_Cancel = new TextView(mActivity);
		// The caller's listener is shared by both buttons, so this id is how it tells cancel from
		// like.
		tv_Cancel.setId(R.id.tv_unlock_store_cancel);
		tv_Cancel.setGravity(Gravity.CENTER);
		tv_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		tv_Cancel.setTextColor(Color.parseColor("#ffffff"));
		tv_Cancel.setText("不赞");
		tv_Cancel.setBackgroundResource(R.drawable.dialog_cancle_btn_selector);
		tv_Cancel.setOnClickListener(mOnClickListener);
		// Half of the 816-wide row; this button is added first, so it sits on the left.
		LinearLayout.LayoutParams ll_params5 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(408), LinearLayout.LayoutParams.MATCH_PARENT);
		ll_btns.addView(tv_Cancel, ll_params5);

		tv_like = new TextView(mActivity);
		// Second id checked by the shared listener; this button is added after cancel, so it sits
		// on the right.
		tv_like.setId(R.id.tv_unlock_store_like);
		tv_like.setGravity(Gravity.CENTER);
		tv_like.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		tv_like.setTextColor(Color.parseColor("#ffffff"));
		tv_like.setText("赞");
		tv_like.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
		tv_like.setOnClickListener(mOnClickListener);
		LinearLayout.LayoutParams ll_params6 = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(408), LinearLayout.LayoutParams.MATCH_PARENT);
		ll_btns.addView(tv_like, ll_params6);
		// With cancel disabled the back key does not close the dialog, so closing is left to
		// whatever the click listener does.
		setCancelable(false);
	}

	@Override
	public void show()
	{
		// The root is transparent until here; alpha 0xcc (204 of 255) darkens the screen behind
		// the panel only once the dialog is shown.
		mFl_Back.setBackgroundColor(Color.parseColor("#cc000000"));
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
