/*
 * Shows a bottom payment panel with two pay options and a confirm button, and runs the purchase
 * from order creation to result. Confirming calls createOrder, which checks login, asks the shop
 * API for an order and on success hands it to startPay and the payment SDK. Every outcome is
 * written into the shared order object (status in its timeout field, message in extra) and then
 * passed to dispatchResult, which runs resultRunnable on the main thread to toast, record the
 * purchase, re-login or notify the PayCallback. prepareOrder must run before any option is tapped
 * or confirmed, since those paths read order without a null check.
 */
package com.elnenor.pay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.callback.PayListener;
import com.elnenor.beautypaylibrary.util.PaymentUtils;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.pay.db.DatabaseManager;
import com.elnenor.pay.model.PayConfig;
import com.elnenor.pay.model.UserGoods;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.CreateOrderEntity;
import com.elnenor.setting.CustomView.LoadingDialog;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;

import retrofit2.Call;

/**
 * 商业支付界面
 */
public class PayView extends FrameLayout
{

	/**
	 * resultRunnable calls this only for status 64, 128 and 2048. For 64, extra is the order's
	 * channel.
	 */
	public interface PayCallback
	{
		/**
		 *
		 * @param resultCode {@link PayConfig}
		 * @param extra 可能为一段错误信息或支付渠道
		 */
		public void onPayResult(int resultCode, String extra);
	}

	/**
	 * Written by the request and payment listeners and read on the main thread. Its timeout field
	 * carries the flow status: 4 after prepareOrder, 8 while the order is being created, 32 while
	 * paying. Other values are results that resultRunnable acts on.
	 */
	private volatile PayConfig order;

	private Context context;
	/**
	 * The dialog is built once, with whatever this holds on the first setLoadingVisible call. If
	 * hideLoading or restoreState runs before createOrder, the dialog is built with null text, and
	 * later assignments never reach it.
	 */
	private String loadingText;
	private PayCallback payCallback;

	/**
	 * Drawn once by buildCheckIcon and shown as the unselected mark; the two option rows swap it
	 * with the checked drawable.
	 */
	private Bitmap checkedIcon;
	private LoadingDialog loadingDialog;
	private AnimatorSet animatorSet;
	private FrameLayout panel;
    /**
     * Used as the panel's height and, negated, as its bottom margin, which parks the panel just
     * below the view; togglePanel slides it up by translationY -panelHeight.
     */
    private int panelHeight;
	private ImageView firstCheck, secondCheck;

	public PayView(Context context)
	{
		super(context);
		this.context = context;
        // Must be set before initViews, which sizes and hides the panel with it.
        panelHeight = ScreenAdapter.adaptWidth1920(764);
		initViews();
	}

	public void setPayCallback(PayCallback payCallback)
	{
		this.payCallback = payCallback;
	}

	/**
	 * 建立选择图标
	 */
	private void buildCheckIcon()
	{
		// Keeps the bitmap from being rebuilt; initViews relies on it existing before the second
		// check view is filled.
		if (checkedIcon != null)
		{
			return;
		}
		// On the 1080 baseline the bitmap is 78 wide, the filled circle 66 across, and the cleared
		// inner circle 60 across.
		int selectSize = ScreenAdapter.adaptWidth1080(78);
		int size = ScreenAdapter.adaptWidth1080(66);
		int strokeWidth = ScreenAdapter.adaptWidth1080(60);
		float half = selectSize / 2f;
		checkedIcon = Bitmap.createBitmap(selectSize, selectSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(checkedIcon);
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.p2c_camera_head_view_0139));
		paint.setAntiAlias(true);
		canvas.drawCircle(half, half, size / 2f, paint);
		paint.reset();
		paint.setAntiAlias(true);
		// SRC_IN with a fully transparent source clears the pixels it covers inside the filled
		// circle. That leaves a ring (66 − 60) / 2 = 3 units thick on the 1080 baseline.
		paint.setAlpha(0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (strokeWidth != 0)
		{
			canvas.drawCircle(half, half, strokeWidth / 2f, paint);
		}
	}

	/**
	 * 记录商品消费记录
	 */
	private void recordPayment()
	{
		// Maps order fields into the record: appId (the stored user id) as user, channel as goods,
		// notifyUrl (the server's order info) as order code, sign as article, version as pay way.
		// Runs after a status-64 payment and for status 2048.
		UserGoods goods = new UserGoods();
		goods.setUserId(order.appId);
		goods.setGoodsId(order.channel);
		goods.setOrderCode(order.notifyUrl);
		goods.setArticleId(order.sign);
		goods.setPayWay("" + order.version);
		goods.setPayStatus("1");
		//插入一条记录
		DatabaseManager.getInstance().getUserGoodsManager().insertRecord(goods);
	}

	/**
	 * 拉取订单
	 */
	private void createOrder()
	{
		//8: 订单创建中
		if (order == null || order.timeout == 8)
		{
			// Status 8 means a request is pending, so repeated confirm taps or retryPay calls are
			// ignored until a listener writes a new status.
			return;
		}
		//是否登录过
		if (!AccountHelper.isLoggedIn(context))
		{
			// The status is left unchanged here, so after logging in, retryPay can run the same
			// flow again.
			LoginActivitySite.openLoginActivity(context);
			return;
		}

		if (order.version == 2 && !PaymentUtils.isWeChatInstalled(context))
		{
			// Version 2 without its app installed ends at status 4096, which only shows a toast
			// and never reaches the callback.
			order.timeout = 4096;
			order.extra = context.getResources().getString(R.string.pay_result_no_wechat);
			dispatchResult();
			return;
		}
		// Set before the request so the guard above blocks duplicates. The dialog is not
		// cancelable while the order is being created.
		order.timeout = 8;
		loadingText = context.getString(R.string.pay_result_loading);
		setLoadingVisible(true, false);

		//从账号信息获取
		order.appId = UserInfoStorage.getUserInfo(context, "user_id");
		order.appKey = UserInfoStorage.getUserInfo(context, "accessToken");

		ResourceShopApi.createOrder(context,
				order.appId,
				order.appKey,
				"" + order.version,
				order.channel,
				order.sign,
				new ReqListener<CreateOrderEntity>()
				{
					@Override
					public void onPreRequest()
					{
					}

					@Override
					public void onSuccess(CreateOrderEntity data)
					{
						if (data != null && data.getOrderInfo() != null)
						{
							// The server's order info goes into notifyUrl, which startPay passes
							// to the SDK and recordPayment stores as the order code.
							order.notifyUrl = data.getOrderInfo();
							//弹出支付页
							startPay();
						}
						else
						{
							order.timeout = 16;
							order.extra = context.getResources().getString(R.string.pay_result_create_order_failed);
							dispatchResult();
						}
					}

					@Override
					public void onFailure(Call call, Throwable e)
					{
						Log.i("bbb", "onFailure : 创建订单失败");
						order.timeout = 16;
						order.extra = context.getResources().getString(R.string.pay_result_create_order_failed);
						dispatchResult();
					}

					@Override
					public void networkInvalid()
					{
						order.timeout = 512;
						order.extra = context.getString(R.string.setting_sync_no_network);
						dispatchResult();
					}

					@Override
					public void onException(int code, String error)
					{
						// Code 10008 maps to status 2048, which resultRunnable records as a
						// purchase and reports to the callback; every other code is a plain
						// failure, 16.
						if (code == 10008)
						{
							order.timeout = 2048;
						}
						else
						{
							order.timeout = 16;
						}
						order.extra = error;
						dispatchResult();
					}

					@Override
					public void onExpire()
					{
						// Status 1024 makes resultRunnable log the user out and open the login
						// screen.
						order.timeout = 1024;
						order.extra = getResources().getString(R.string.login_expired_again);
						dispatchResult();
					}
				}, CreateOrderEntity.class);
	}

	private void initViews()
	{
		//background
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps on the dimmed area outside the panel close it; the panel itself is
				// clickable so its taps do not get here.
				togglePanel(false);
			}
		});

		buildCheckIcon();
		int margin = ScreenAdapter.adaptWidth1080(22);
		panel = new FrameLayout(context);
		panel.setClickable(true);
		panel.setBackgroundColor(Color.parseColor("#1f1f1f"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);
		params.gravity = Gravity.BOTTOM;
		// A negative margin equal to the height keeps the panel fully off screen until togglePanel
		// translates it.
		params.bottomMargin = -panelHeight;
		addView(panel, params);

		{
			//header
			FrameLayout header = new FrameLayout(context);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(118));
			panel.addView(header, params);

			TextView title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			title.setTextColor(context.getResources().getColor(R.color.adjust_text_view_color));
			title.setText(context.getResources().getString(R.string.pay_panel_title));
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			header.addView(title, params);

			ImageView icon = new ImageView(context);
			icon.setId(R.id.pay_panel_close);
			icon.setOnTouchListener(touchListener);
			icon.setImageResource(R.drawable.ic_pay_close);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params.rightMargin = margin;
			header.addView(icon, params);
		}

		{
			//First option
			FrameLayout layout = new FrameLayout(context);
			layout.setId(R.id.pay_option_first);
			layout.setOnTouchListener(touchListener);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(166));
			// Rows start at 166 and 356 and are 166 high, so the first ends at 332 and leaves a
			// 24-unit gap before the second; the header takes the top 118.
			params.topMargin = ScreenAdapter.adaptWidth1920(166);
			panel.addView(layout, params);

			ImageView icon = new ImageView(context);
			icon.setImageResource(R.drawable.ic_pay_way_alipay);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenAdapter.adaptWidth1080(33);
			params.gravity = Gravity.CENTER_VERTICAL;
			layout.addView(icon, params);

			TextView text = new TextView(context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			text.setTextColor(context.getResources().getColor(R.color.white));
			text.setText(context.getResources().getString(R.string.pay_option_alipay));
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenAdapter.adaptWidth1080(138);
			params.gravity = Gravity.CENTER_VERTICAL;
			layout.addView(text, params);

			firstCheck = new ImageView(context);
			firstCheck.setImageResource(R.drawable.ic_pay_option_checked);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = ScreenAdapter.adaptWidth1080(55);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			layout.addView(firstCheck, params);

		}

		{
			//second option
			FrameLayout layout = new FrameLayout(context);
			layout.setId(R.id.pay_option_second);
			layout.setOnTouchListener(touchListener);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(166));
			params.topMargin = ScreenAdapter.adaptWidth1920(356);
			panel.addView(layout, params);


			ImageView icon = new ImageView(context);
			icon.setImageResource(R.drawable.ic_pay_way_wechat);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenAdapter.adaptWidth1080(33);
			params.gravity = Gravity.CENTER_VERTICAL;
			layout.addView(icon, params);

			TextView text = new TextView(context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			text.setTextColor(context.getResources().getColor(R.color.white));
			text.setText(context.getResources().getString(R.string.pay_way_wechat));
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = ScreenAdapter.adaptWidth1080(138);
			params.gravity = Gravity.CENTER_VERTICAL;
			layout.addView(text, params);

			secondCheck = new ImageView(context);
			secondCheck.setImageBitmap(checkedIcon);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = ScreenAdapter.adaptWidth1080(55);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			layout.addView(secondCheck, params);

		}

		{
			//Confirm button
			TextView button = new TextView(context);
			button.setId(R.id.pay_panel_confirm);
			button.setOnTouchListener(touchListener);
			button.setBackgroundColor(context.getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			button.setTextColor(context.getResources().getColor(R.color.white));
			button.setText(R.string.confirm_ok);
			button.setGravity(Gravity.CENTER);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(150));
			params.gravity = Gravity.BOTTOM;
			panel.addView(button, params);
		}
	}

	/**
	 * One listener serves both option rows, the close icon and the confirm button, and tells them
	 * apart by view id.
	 */
	private PressScaleTouchListener touchListener = new PressScaleTouchListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.pay_option_first:
				{
					firstCheck.setImageResource(R.drawable.ic_pay_option_checked);
					secondCheck.setImageBitmap(checkedIcon);
					// Sets the payment channel used by createOrder and startPay; it needs order,
					// so prepareOrder must have run.
					order.version = 1;
					break;
				}
				case R.id.pay_option_second:
				{
					secondCheck.setImageResource(R.drawable.ic_pay_option_checked);
					firstCheck.setImageBitmap(checkedIcon);
					order.version = 2;
					break;
				}
				case R.id.pay_panel_confirm:
				{
					//pay
					AppStatistics.trackClick(R.string.stat_pay_confirm_click);
					// Restores the normal colour that canPress replaced with the pressed one,
					// before the order request starts.
					v.setBackgroundColor(getResources().getColor(R.color.p2c_music_recycler_view_adapter_012e));
					createOrder();
					break;
				}
				case R.id.pay_panel_close:
				{
					togglePanel(false);
					break;
				}
			}
		}

		@Override
		public boolean canPress(View view, MotionEvent event)
		{
			switch (view.getId())
			{
				case R.id.pay_panel_confirm:
				{
					// For confirm, this returns false after switching to the pressed colour; for
					// the option rows, it returns true after choosing their check image as the
					// view to scale.
					view.setBackgroundColor(getResources().getColor(R.color.p2c_music_recycler_view_adapter_012f));
					return false;
				}
				case R.id.pay_option_first:
				{
					setScaleView(firstCheck);
					break;
				}
				case R.id.pay_option_second:
				{
					setScaleView(secondCheck);
					break;
				}
			}
			return true;
		}
	};

	private void dispatchResult()
	{
		// Request and SDK listeners may call this from another thread; off the main thread the
		// result is posted to this view so toasts and the callback run on the UI thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			resultRunnable.run();
		}
		else
		{
			post(resultRunnable);
		}
	}

	private Runnable resultRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (order == null)
			{
				return;
			}
			// The dialog is hidden before handling any status. Statuses 4, 8 and 32 match no case
			// and do nothing further.
			setLoadingVisible(false, true);
			switch (order.timeout)
			{
				case 16:
				case 256:
				case 512:
				case 4096:
				{
					//Toast
					ToastUtil.showToast(context, order.extra);
					break;
				}
				// There is no break here, so after recording and the toast, 2048 also reaches the
				// callback below.
				case 2048:
				{
					//记录商品
					recordPayment();
					//Toast
					ToastUtil.showToast(context, order.extra);
				}
				case 64:
				case 128:
				{
					if (payCallback != null)
					{
						payCallback.onPayResult(order.timeout, order.extra);
					}
					break;
				}
				case 1024:
				{
					//登录过期，重新登录
					ToastUtil.showToast(context, order.extra);
					AppStartupHelper.logoutUser(context);
					LoginActivitySite.openLoginActivity(context);
					break;
				}
			}

		}
	};

	private void startPay()
	{
		//32: 支付中
		if (order.timeout == 32)
		{
			// Blocks a second SDK launch while one is already in progress.
			return;
		}
		order.timeout = 32;
		// The context must be an Activity, or this cast throws.
		PayApiCore.startPay((Activity) context,
				order.appId, order.appKey,
				order.notifyUrl,
				PayApiCore.payTypeOf(order.version), new PayListener()
				{
					@Override
					public void onPayStart()
					{
						// The code treats this callback as a successful payment: it reports it to
						// the server, stores the record, and sets status 64 with the channel as
						// extra.
						Log.i("bbb", "startPay success: ");
						AppStatistics.trackClick(R.string.stat_pay_success);
						//支付成功
						PayApiCore.updatePayStatus(context, order.appId, order.appKey,
								order.notifyUrl);
						//记录支付记录
						recordPayment();
						order.timeout = 64;
						order.extra = order.channel;
						dispatchResult();
					}

					@Override
					public void cancel()
					{
						AppStatistics.trackClick(R.string.stat_pay_cancel);
						Log.i("bbb", "startPay cancel: ");
						//中途取消
						order.timeout = 256;
						order.extra = context.getResources().getString(R.string.pay_result_cancel);
						dispatchResult();
					}

					@Override
					public void onPayResult(int errorCode, PayType payType)
					{
						Log.i("bbb", "startPay failed: " + errorCode);
						// 404 is reported as no network (512, toast only); any other code is a
						// failure, 128, which reaches the callback.
						if (errorCode == 404)
						{
							order.timeout = 512;
							order.extra = context.getString(R.string.setting_sync_no_network);
							dispatchResult();
						}
						else
						{
							AppStatistics.trackClick(R.string.stat_pay_failed);
							//失败
							order.timeout = 128;
							order.extra = context.getResources().getString(R.string.pay_result_failed);
							dispatchResult();
						}
					}
				});
	}

	/**
	 * An existing PayConfig is reused, so appId, appKey, version and notifyUrl from an earlier
	 * order stay until overwritten. prepareOrder("a", 3) gives channel "a" and sign "3". Resetting
	 * the status to 4 clears the 8 and 32 guards, and the method returns this so calls can be
	 * chained.
	 */
	public PayView prepareOrder(String channel, int version)
	{
		if (order == null)
		{
			order = new PayConfig();
		}
		order.channel = channel;
		order.sign = String.valueOf(version);
		//重置支付状态
		order.timeout = 4;
		return this;
	}

	public void hideLoading()
	{
		setLoadingVisible(false, true);
	}

	/**
	 * Brings the dialog back to match the status, for example after the host screen returns.
	 * Status 32 shows a cancelable dialog except for version 2, which gets none. It reads order
	 * directly, so prepareOrder must have run.
	 */
	public void restoreState()
	{
		//恢复loading状态
		switch (order.timeout)
		{
			case 8:
			{
				//创建订单时，不可取消
				setLoadingVisible(true, false);
				break;
			}
			case 32:
			{
				if (order.version != 2)
				{
					setLoadingVisible(true, true);
				}
				break;
			}
		}
	}

	/**
	 * 重试购买流程
	 */
	public void retryPay()
	{
		// Goes through the same guards as confirm: pending status 8, login and app check.
		createOrder();
	}

	/**
	 * 开启所需动画
	 */
	public void togglePanel(final boolean open)
	{
		// Cancelling a running set also fires its end listener; if that set was closing, it sets
		// GONE. So visibility is set to VISIBLE only after the cancel.
		if (animatorSet != null)
		{
			animatorSet.cancel();
		}
		float value = 0f;
		int alpha = 0;
		if (open)
		{
			AppStatistics.trackPageStart(R.string.stat_pay_panel_open);
			// Opening fades the background to this colour and lifts the panel by its height;
			// closing animates both back to 0, meaning transparent and hidden.
			alpha = context.getResources().getColor(R.color.watermark_user_text);
			value = -panelHeight;
		}
		//必须是可见的
		setVisibility(VISIBLE);

		animatorSet = new AnimatorSet();

		ObjectAnimator background = ObjectAnimator.ofInt(this, "backgroundColor", alpha);
		background.setEvaluator(new ArgbEvaluator());
		ObjectAnimator translation = ObjectAnimator.ofFloat(panel, "translationY", value);

		animatorSet.setDuration(200).playTogether(background, translation);

		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (!open)
				{
					// The view is set to GONE only after a close finishes, so the slide-down stays
					// visible while it runs.
					setVisibility(GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
		animatorSet.start();
	}

	/**
	 * 支付时的等待过程
	 *
	 * @param visible    是否展示等待
	 * @param cancelable 是否可以取消
	 */
	public void setLoadingVisible(boolean visible, boolean cancelable)
	{
		if (loadingDialog == null)
		{
			loadingDialog = LoadingDialog.create(context, 4, loadingText);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling during payment only rewrites the status to 256; nothing is
					// dispatched, so no toast appears and the callback is not called from here.
					if (order.timeout == 32)
					{
						order.timeout = 256;
						order.extra = getResources().getString(R.string.pay_result_cancel);
					}
				}
			});
		}
		// If the dialog is already in the requested state, this returns before updating
		// cancelable. So after createOrder shows it non-cancelable, restoreState's call with
		// (true, true) leaves it non-cancelable.
		if (loadingDialog.isShowing() == visible)
		{
			return;
		}
		loadingDialog.setCancelable(cancelable);
		if (visible)
		{
			loadingDialog.show();
		}
		else
		{
			loadingDialog.dismiss();
		}
	}
}
