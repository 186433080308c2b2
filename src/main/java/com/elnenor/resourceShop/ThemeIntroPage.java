/*
 * Shows the detail page of a theme package made of filters, light effects, text or video text,
 * loads its details from the server, and runs unlocking, payment, download, use and sharing from
 * one bottom action bar. SetData reads the launch map, builds a first ThemeUnlockInfo in resState
 * and calls loadData. dataListener then rebuilds resState, the row list resList and a new
 * ThemeAdapter from the response. setBtnState turns resState (locked, unlockType, stateCode,
 * progress) into the look of the bar, and the click, pay, countdown and download callbacks change
 * resState and then call it. Leaving goes through onBack, optionally through a shrinking close
 * animation, and ends in notifyResult, which reports the refresh and pay flags to the site.
 */
package com.elnenor.resourceShop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.framework.IPage;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.ui.ConfirmDialog;
import com.elnenor.album.ui.ShareDialog2;
import com.elnenor.album.ui.TipDialog;
import com.elnenor.edit.customView.MyButtons;
import com.elnenor.edit.RatioUtils;
import com.elnenor.edit.widget.Text.TextColorUtils;
import com.elnenor.pay.PayApiCore;
import com.elnenor.pay.PayView;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.PayOrderSync;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResStore;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resource.VideoTextDao;
import com.elnenor.resource.VideoTextRes;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ResDownMsg;
import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.resourceShop.sites.ThemeIntroDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;
import com.elnenor.resourceShop.sites.ThemeIntroSite;
import com.elnenor.resourceShop.sites.ThemeIntroTypedSite;
import com.elnenor.setting.CustomView.LoadingDialog;
import com.elnenor.share.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.PointEvaluator;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import com.elnenor.mancamera2017.R;

public class ThemeIntroPage extends IPage
{
	/**
	 * Site the page was opened with. The constructor casts the BaseSite to this type, so callers
	 * must pass a ThemeIntroSite. It is used to leave through openPage, to open the next page by
	 * type through openForType, and its concrete class decides how an edge swipe leaves.
	 */
	private ThemeIntroSite pageSite;
	private Context context;
	private ListView contentList;
	private ImageView backButton;
	private ImageView blurButton;
	/**
	 * Holds the share panel as its header view and the whole content as its slider view. While it
	 * is open, onBack only closes it, and dispatchTouchEvent does not start an edge swipe.
	 */
	private SliderView slider;
	/**
	 * Last child of the slider view, so it covers the list and the bar. Its alpha follows the
	 * slider progress, and its background is the cached blurBitmap.
	 */
	private FrameLayout dimLayer;

	/**
	 * Copy of the cover used only by the open and close animations. It is sized through its layout
	 * width and height and positioned through its left and top margins.
	 */
	private ImageView animImage;
	/**
	 * Launch rectangle read in SetData. centerX and centerY give the left and top margins where
	 * animImage starts (open) or ends (close), after a horizontal correction, and viewW and viewH
	 * give its size there. viewW defaults to the screen width, the others to 0.
	 */
	private int centerX;
	private int centerY;
	private int viewW;
	private int viewH;

	/**
	 * Set by the pay callback on its two success results and returned as res_pay_state by
	 * notifyResult.
	 */
	private boolean resPaid = false;
	// 数据刷新
	private boolean needRefresh = false;
	/**
	 * Raised only by a successful login result and returned as need_refresh_all. needRefresh, by
	 * contrast, is raised by downloads, unlocks, countdown end and limitFree order updates, and
	 * lowered by a failed download.
	 */
	private boolean needRefreshAll = false;
	private ThemeAdapter adapter;
	/**
	 * Rows of the list. After a server answer it holds the theme at positions 0 and 1 (cover row
	 * and info row), then one entry per filter, light effect, text and video text resource.
	 * onClose clears and nulls it.
	 */
	private ArrayList<BaseRes> resList;
	/**
	 * True when the caller passed hasAnim. Opening then plays playOpenAnimation, and onBack plays
	 * playCloseAnimation. An edge swipe clears it so that leaving skips the animation.
	 */
	private boolean hasAnim = false;
	/**
	 * Guard that keeps open and close animations from overlapping. Starting either one clears it,
	 * and only the end of the open animation sets it again.
	 */
	private boolean animationReady = true;
	/**
	 * Current unlock and download state of the theme. It is shared by the adapter, the click
	 * handlers and the pay, countdown and download callbacks, which write its fields in place.
	 */
	private ThemeUnlockInfo resState;
	/**
	 * Last server response. loadThumb reads the tag colour of its first entry for the labels of
	 * the resource rows.
	 */
	private ThemeDetailsEntityList themeDetails;

	// 请求文章内容的参数
	private String artId;
	/**
	 * artId and searchKey are also what the retry button resends, and it does so only when both
	 * are non-empty.
	 */
	private String searchKey;

	/**
	 * Share panel buttons built in initShareBar. clickListener tells them apart by comparing
	 * identities.
	 */
	protected MyButtons btnMoments;
	protected MyButtons btnWeChat;
	protected MyButtons btnWeibo;
	protected MyButtons btnQzone;
	protected MyButtons btnQq;
	protected MyButtons btnTwitter;
	protected ImageView sliderCloseButton;
	protected ProgressBar progressBar;
	/**
	 * Bottom bar. unlockLayout holds the limited-free countdown, divider separates it, and
	 * actionLayout holds the main action. setBtnState sets their widths and visibility.
	 */
	protected LinearLayout bottomBar;
	protected LinearLayout unlockLayout;
	protected View divider;
	protected LinearLayout actionLayout;
	protected ImageView actionIcon;
	protected TextView actionText;

	/**
	 * Created lazily and added straight onto the page above the slider: loadingLayout by
	 * showLoading, networkErrorLayout by ShowNetworkErrorView.
	 */
	private RelativeLayout loadingLayout;
	private LinearLayout networkErrorLayout;
	/**
	 * Rewritten on every countdown tick with the remaining time.
	 */
	private TextView countDownText;

	/**
	 * One Toast reused for the no-network message, so repeated taps show the same toast again
	 * instead of creating new ones.
	 */
	protected Toast toast;

	// 分享
	protected ShareHelper shareHelper;
	/**
	 * Filled by updateShareInfo from the theme. shareImage holds an image URL and is cast to
	 * String before loading.
	 */
	protected String shareUrl;
	protected Object shareImage;
	protected String shareTitle;
	protected String shareDesc;

	/**
	 * Side of the square icon cell in InfoItem; itemHeight copies it.
	 */
	private int itemWidth;
	private int itemHeight;

	/**
	 * Built on the first release of blurButton, reused on later opens of the panel, and recycled
	 * in onClose.
	 */
	private Bitmap blurBitmap;

	// 支付
	private PayView payView;
	/**
	 * Receives the result of the pay panel opened by payFor.
	 */
	private PayView.PayCallback payCallback = new PayView.PayCallback()
	{
		@Override
		public void onPayResult(int result, String msg)
		{
			// Results 2048 and 64 both mark the resource as paid, re-apply the theme and drop the
			// pay view; 64 also shows a confirm dialog. Result 128 only shows a loading dialog
			// with the order-processing text and leaves resPaid unchanged.
			switch (result)
			{
			case 2048:
				resPaid = true;
				refreshRes();
				if (payView != null)
				{
					removeView(payView);
					// Nulled so that the next payFor builds and adds a new PayView.
					payView = null;
				}
				break;
			case 64:
				resPaid = true;
				ConfirmDialog dialog = new ConfirmDialog(context);
				// Only the confirm button is shown.
				dialog.setCancelButtonVisibility(View.GONE);
				dialog.show();
				// Confirming starts the download only when the device is connected and
				// NetWorkUtils reports network type 6. In every case it then dismisses the dialog.
				dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener()
				{
					@Override
					public void onConfirm(Dialog dialog)
					{
						if (NetWorkUtils.isNetworkConnected(context) && NetWorkUtils.getNetWorkType(context) == 6)
						{
							if (resState != null)
							{
								if (resState.theme != null)
								{
									// Set to 202 before downloadThemeRes so the bar switches to
									// its progress form at once. The download callbacks later move
									// it to 203 or back to 201.
									resState.stateCode = 202;
									setBtnState(resState);
									downloadThemeRes(resState.theme);
								}
							}
						}
						dialog.dismiss();
					}
				});

				refreshRes();
				if (payView != null)
				{
					removeView(payView);
					payView = null;
				}
				break;
			case 128:
				// The dialog is created with argument 5 and the order-processing string.
				LoadingDialog.create(context, 5, getResources().getString(R.string.pay_dialog_order_processing)).show();
				break;
			}
		}
	};

	/**
	 * When true at a successful login result, onActivityResult_2 syncs orders and waits for
	 * eventListener instead of refreshing at once.
	 */
	private boolean waitingLoginRefresh;
	/**
	 * Registered by onActivityResult_2 and removed in onClose. Any event clears the wait flag and
	 * re-applies the theme; what and args are ignored.
	 */
	EventCenter.OnEventListener eventListener = new EventCenter.OnEventListener()
	{
		@Override
		public void onEvent(int what, Object[] args)
		{
			waitingLoginRefresh = false;
			refreshRes();
		}
	};
	/**
	 * Handles the article details requested by loadData and by the retry button of the error view.
	 */
	private ReqListener<ThemeDetailsEntityList> dataListener = new ReqListener<ThemeDetailsEntityList>()
	{
		@Override
		public void onSuccess(ThemeDetailsEntityList entity)
		{
			// Kept for loadThumb, which reads the tag colour of the first entry.
			themeDetails = entity;
			// A success hides both the error view and the spinner before the rows are rebuilt.
			ShowNetworkErrorView(false);
			showLoading(false);
			if (entity.getList() != null)
			{
				// Each entry rebuilds resList, the resource arrays of the theme and the adapter.
				// With several entries the last one decides what is shown.
				for (int i = 0; i < entity.getList().size(); i++)
				{
					// The page was opened with a theme, from data or from the database. That
					// object is kept, and only the server's share, stat, countdown and
					// unlock-share fields are copied onto it.
					if (resState != null && resState.theme != null)
					{
						resList = new ArrayList<>();
						ThemeRes themeRes = ThemeResDao.themeFromDetails(entity.getList().get(i));
						if (themeRes != null)
						{
							resState.theme.m_share_tjId = themeRes.m_share_tjId;
							resState.theme.m_tjId = themeRes.m_tjId;
							resState.theme.m_limit_Time = themeRes.m_limit_Time;
							resState.theme.m_limit_Time_code = themeRes.m_limit_Time_code;
							resState.theme.m_unlock_img = themeRes.m_unlock_img;
							resState.theme.m_unlock_url = themeRes.m_unlock_url;
							resState.theme.m_unlock_title = themeRes.m_unlock_title;
							resState.theme.m_unlock_str = themeRes.m_unlock_str;
						}
						// The theme is added twice so that row 0 (cover) and row 1 (info) both
						// bind it. Resource rows therefore start at position 2.
						resList.add(resState.theme);
						resList.add(resState.theme);
						// Re-applied with the resType the state already had.
						resState.applyTheme(resState.theme, resState.resType);
					}
					else
					{
						// No state yet. The theme is built from the response, and the locally
						// stored copy is preferred when one exists, taking only the server's
						// countdown fields.
						ThemeRes theme = ThemeResDao.themeFromDetails(entity.getList().get(i));
						if (theme != null)
						{
							ThemeRes themeRes = ThemeResDao.getThemeById(context, theme.m_id);
							if (themeRes != null)
							{
								themeRes.m_limit_Time = theme.m_limit_Time;
								themeRes.m_limit_Time_code = theme.m_limit_Time_code;
								theme = themeRes;
							}
							else
							{
								// A theme not yet stored is saved merged, with m_fromType 2, under
								// ResourceManager.dbLock. The database handle is closed again
								// before the lock is released.
								synchronized (ResourceManager.dbLock)
								{
									SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
									if (db != null)
									{
										theme.m_fromType = 2;
										ThemeResDao.saveThemeMerged(db, theme);

										ResDbManager.getInstance(context).close();
									}
								}
							}
						}
						// A new state is built for the theme. For filter, light_effect and text
						// themes the matching id array is first filled from the resource list,
						// then applyTheme is called with the matching ResType. Other theme types
						// get no applyTheme call here.
						resState = new ThemeUnlockInfo();
						resState.theme = theme;
						resState.unlockType = theme.m_unlock_type;
						resState.resources = new ArrayList<>();
						if (!TextUtils.isEmpty(theme.m_themeType))
						{
							if (theme.m_themeType.equals("filter"))
							{
								if (theme.m_filterArr != null)
								{
									theme.m_filterIDArr = new int[theme.m_filterArr.size()];
									for (int j = 0; j < theme.m_filterArr.size(); j++)
									{
										BaseRes res = theme.m_filterArr.get(j);
										theme.m_filterIDArr[j] = res.m_id;
									}
								}
								resState.applyTheme(theme, ResType.FILTER);
							}
							else if (theme.m_themeType.equals("light_effect"))
							{
								if (theme.m_light_effectArr != null)
								{
									theme.m_light_effectIDArr = new int[theme.m_light_effectArr.size()];
									for (int j = 0; j < theme.m_light_effectArr.size(); j++)
									{
										BaseRes res = theme.m_light_effectArr.get(j);
										theme.m_light_effectIDArr[j] = res.m_id;
									}
								}
								resState.applyTheme(theme, ResType.LIGHT_EFFECT);
							}
							else if (theme.m_themeType.equals("text"))
							{
								if (theme.m_textArr != null)
								{
									theme.m_textIDArr = new int[theme.m_textArr.size()];
									for (int j = 0; j < theme.m_textArr.size(); j++)
									{
										BaseRes res = theme.m_textArr.get(j);
										theme.m_textIDArr[j] = res.m_id;
									}
								}
								resState.applyTheme(theme, ResType.TEXT);
							}
						}
						// The fresh list again starts with the theme twice, for the cover row and
						// the info row.
						if (theme != null)
						{
							resList = new ArrayList<>();
							resList.add(theme);
							resList.add(theme);
						}
					}
					// Each resource kind in the content is handled the same way. A non-empty list
					// replaces the theme's array and id array, is appended to resState.resources,
					// and is added to resList after the two theme rows. Example: 3 filters and 2
					// attitudes give resList [theme, theme, f1, f2, f3, t1, t2] and an
					// m_filterIDArr of length 3.
					if (entity.getList().get(i).getContent().getFilter() != null && entity.getList().get(i).getContent().getFilter().size() > 0)
					{
						ArrayList<FilterRes> filter = new ArrayList<>();
						resState.theme.m_filterIDArr = new int[entity.getList().get(i).getContent().getFilter().size()];
						for (int j = 0; j < entity.getList().get(i).getContent().getFilter().size(); j++)
						{
							FilterRes res = FilterResDao.fromBean(entity.getList().get(i).getContent().getFilter().get(j));
							filter.add(res);
							resState.theme.m_filterIDArr[j] = res.m_id;
						}

						if (resState.resources == null)
						{
							resState.resources = new ArrayList<>();
							resState.resources.addAll(filter);
						}
						else
						{
							resState.resources.addAll(filter);
						}

						resState.theme.m_filterArr = filter;
						resList.addAll(resState.theme.m_filterArr);
					}

					if (entity.getList().get(i).getContent().getLight_effect() != null && entity.getList().get(i).getContent().getLight_effect().size() > 0)
					{
						ArrayList<LightEffectRes> lightEffect = new ArrayList<>();
						resState.theme.m_light_effectIDArr = new int[entity.getList().get(i).getContent().getLight_effect().size()];
						for (int j = 0; j < entity.getList().get(i).getContent().getLight_effect().size(); j++)
						{
							LightEffectRes res = LightEffectDao.fromEntity(entity.getList().get(i).getContent().getLight_effect().get(j));
							// A light effect already in the local database replaces the server
							// copy, so the stored object is the one shown and downloaded.
							LightEffectRes res1 = LightEffectDao.getLightEffect(context, res.m_id);
							if (res1 != null)
							{
								res = res1;
							}
							lightEffect.add(res);
							resState.theme.m_light_effectIDArr[j] = res.m_id;
						}
						if (resState.resources == null)
						{
							resState.resources = new ArrayList<>();
							resState.resources.addAll(lightEffect);
						}
						else
						{
							resState.resources.addAll(lightEffect);
						}

						resState.theme.m_light_effectArr = lightEffect;
						resList.addAll(resState.theme.m_light_effectArr);
					}
					if (entity.getList().get(i).getContent().getAttitude() != null && entity.getList().get(i).getContent().getAttitude().size() > 0)
					{
						ArrayList<TextRes> textRes = new ArrayList<>();
						resState.theme.m_textIDArr = new int[entity.getList().get(i).getContent().getAttitude().size()];
						for (int j = 0; j < entity.getList().get(i).getContent().getAttitude().size(); j++)
						{
							// Attitude entries become TextRes rows, converted through
							// TextResStore.fromAttitude.
							TextRes res = TextResStore.fromAttitude(entity.getList().get(i).getContent().getAttitude().get(j));
							textRes.add(res);
							resState.theme.m_textIDArr[j] = res.m_id;
						}
						if (resState.resources == null)
						{
							resState.resources = new ArrayList<>();
							resState.resources.addAll(textRes);
						}
						else
						{
							resState.resources.addAll(textRes);
						}
						resState.theme.m_textArr = textRes;
						resList.addAll(resState.theme.m_textArr);
					}
					if (entity.getList().get(i).getContent().getVideo_attitude() != null && entity.getList().get(i).getContent().getVideo_attitude().size() > 0)
					{
						ArrayList<VideoTextRes> textRes = new ArrayList<>();
						resState.theme.m_videoTextIDArr = new int[entity.getList().get(i).getContent().getVideo_attitude().size()];
						for (int j = 0; j < entity.getList().get(i).getContent().getVideo_attitude().size(); j++)
						{
							// Video attitude entries become VideoTextRes rows. downloadThemeRes
							// later also adds their m_resArr parts to the download.
							VideoTextRes res = VideoTextDao.toVideoTextRes(entity.getList().get(i).getContent().getVideo_attitude().get(j));
							textRes.add(res);
							resState.theme.m_videoTextIDArr[j] = res.m_id;
						}
						if (resState.resources == null)
						{
							resState.resources = new ArrayList<>();
							resState.resources.addAll(textRes);
						}
						else
						{
							resState.resources.addAll(textRes);
						}
						resState.theme.m_videoTextArr = textRes;
						resList.addAll(resState.theme.m_videoTextArr);
					}

					// A new adapter is set rather than notifying the old one. ThemeAdapter reads
					// resList directly, so it sees the rebuilt list.
					adapter = new ThemeAdapter();
					contentList.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// State before the download call. needRefresh is raised when stateCode is 203,
					// or when it differs after downloadThemeRes.
					int preState = resState.stateCode;

					// 处于下载中状态时发起下载
					if (resState.stateCode == 202)
					{
						downloadThemeRes(resState.theme);
					}

					if (preState != resState.stateCode || resState.stateCode == 203)
					{
						needRefresh = true;
					}
					// The share fields are refreshed from the updated theme before the bar is
					// redrawn.
					updateShareInfo();
					setBtnState(resState);

					// For limitFree themes with goods info, the countdown code is reported to
					// PayApiCore: 1 as status 6 and -1 as status 7. When isResFilterVisible holds
					// for the theme id, the order type is set to 3 and needRefresh is raised.
					if (resState != null && resState.unlockType.equals("limitFree"))
					{
						if (resState != null && resState.theme != null && resState.theme.goodsInfo != null)
						{
							if (resState.theme.m_limit_Time_code == 1)
							{
								PayApiCore.updateShareStatus(resState.theme.goodsInfo.goodsId + "", "6");
							}
							else if (resState.theme.m_limit_Time_code == -1)
							{
								PayApiCore.updateShareStatus(resState.theme.goodsInfo.goodsId + "", "7");
							}

							if (PayApiCore.isResFilterVisible(getContext(), resState.theme.m_id + ""))
							{
								PayApiCore.updateOrderType(resState.theme.m_id + "", resState.theme.goodsInfo.goodsId + "", "3");
								needRefresh = true;
							}
						}
					}
				}
			}
		}

		@Override
		public void onExpire()
		{

		}

		@Override
		public void networkInvalid()
		{
			// Posted with a 600 ms delay on a Handler bound to the calling thread's looper. A
			// state at 203 has its bar redrawn before the error view appears.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (resState != null)
					{
						if (resState.stateCode == 203)
						{
							setBtnState(resState);
						}
					}
					ShowNetworkErrorView(true);
					showLoading(false);
				}
			}, 600);
		}

		@Override
		public void onPreRequest()
		{

		}

		@Override
		public void onFailure(Call call, Throwable ex)
		{
			// Failure and exception only hide the spinner and show a toast. The error view with
			// its retry link is shown only by networkInvalid.
			showLoading(false);
			Toast.makeText(context, context.getResources().getString(R.string.theme_load_failed), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(int errorCode, String errorText)
		{
			showLoading(false);
			Toast.makeText(context, context.getResources().getString(R.string.request_data_erro) + errorText, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Shared touch listener of every button on the page. Only onRelease acts, and it picks the
	 * branch by comparing the released view with each field.
	 */
	ScaleTouchListener clickListener = new ScaleTouchListener()
	{
		@Override
		public void onPress(View v, MotionEvent event)
		{

		}

		@Override
		public void onMove(View v, MotionEvent event)
		{

		}

		@Override
		public void onCancel(View v, MotionEvent event)
		{

		}

		@Override
		public void onRelease(View v, MotionEvent event)
		{
			if (v == backButton)
			{
				onBack();
			}
			else if (v == blurButton)
			{
				// First open: the whole page is drawn into a full-size ARGB_8888 bitmap, which is
				// passed to RatioUtils.createBackgroundBitmap at screen size with two colour
				// arguments, and the result is cached. The snapshot is recycled unless the helper
				// returned that same bitmap.
				if (blurBitmap == null)
				{
					Bitmap src = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(src);
					draw(canvas);
					blurBitmap = RatioUtils.createBackgroundBitmap(src, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x99000000, 0x28000000);
					if (src != null && src != blurBitmap)
					{
						src.recycle();
					}
				}
				if (dimLayer != null)
				{
					dimLayer.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
				}

				// Sliding is enabled before opening; the onProgress listener disables it again
				// once the slider is fully closed.
				slider.setIsCanSlide(true);
				slider.slideOpen(true, 300);
				// No null check is needed on resState here, because blurButton becomes visible
				// only through setBtnState with a non-null state.
				switch (resState.resType)
				{
				case FILTER:
					AppStatistics.trackClick(R.string.imported_join);
					break;
				case LIGHT_EFFECT:
					AppStatistics.trackClick(R.string.imported_join_lightEffect);
					break;
				case TEXT:
					AppStatistics.trackClick(R.string.imported_join_text);
					break;
				}
			}
			else if (v == sliderCloseButton)
			{
				// Closes the panel and locks sliding again.
				slider.setIsCanSlide(false);
				slider.slideOpen(false, 300);
			}
			else if (v == btnMoments)
			{
				// Every share button logs a stat per resType with its platform and the theme's
				// stat id, then shares. VIDEO_TEXT and other types log nothing.
				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.朋友圈, R.string.imported_filterList_share, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.朋友圈, R.string.imported_lightEffectList_share, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.朋友圈, R.string.imported_textList_share, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
						}
						break;
					}
				}
				// When connected, shareImage is loaded at 230 x 230 and shared once the bitmap
				// arrives; a null bitmap silently drops the share. When offline, the reused
				// no-network toast is shown.
				if (NetWorkUtils.isNetworkConnected(context))
				{
					GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
					{
						@Override
						public void onBitmapReady(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback()
								{
									@Override
									public void onResult(int state)
									{
										// A share result of 0 shows tip 3; any other result shows
										// tip 4. The same mapping is used by every share button
										// below.
										if (state != 0)
										{
											TipDialog.createTip((Activity) (context), 4).show();
										}
										else
										{
											TipDialog.createTip((Activity) (context), 3).show();
										}
									}
								};
								// The flag is the only difference from the btnWeChat branch, which
								// passes true.
								shareHelper.shareToWeChat(bitmap, shareUrl, shareTitle, shareDesc, false, shareCallback);
							}
						}
					});
				}
				else
				{
					if (toast == null)
					{
						toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.show();
					}
				}
			}
			else if (v == btnWeChat)
			{
				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.微信好友, R.string.imported_filterList_share, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.微信好友, R.string.imported_lightEffectList_share, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.微信好友, R.string.imported_textList_share, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
						}
						break;
					}
				}
				if (NetWorkUtils.isNetworkConnected(context))
				{
					GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
					{
						@Override
						public void onBitmapReady(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback()
								{
									@Override
									public void onResult(int state)
									{
										if (state != 0)
										{
											TipDialog.createTip((Activity) (context), 4).show();
										}
										else
										{
											TipDialog.createTip((Activity) (context), 3).show();
										}
									}
								};
								shareHelper.shareToWeChat(bitmap, shareUrl, shareTitle, shareDesc, true, shareCallback);
							}
						}
					});
				}
				else
				{
					if (toast == null)
					{
						toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.show();
					}
				}
			}
			else if (v == btnWeibo)
			{
				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.微博, R.string.imported_filterList_share, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.微博, R.string.imported_lightEffectList_share, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.微博, R.string.imported_textList_share, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
						}
						break;
					}
				}
				if (NetWorkUtils.isNetworkConnected(context))
				{
					GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
					{
						@Override
						public void onBitmapReady(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								// Weibo shares at once when already authorised. Otherwise it
								// authorises first and shares in onSuccess; a failed authorisation
								// does nothing.
								if (ShareHelper.isWeiboAuthorized(context))
								{
									// The Weibo text is title, description and URL joined with no
									// separators.
									shareHelper.shareToWeibo(bitmap, shareTitle + shareDesc + shareUrl, new ShareHelper.ShareCallback()
									{
										@Override
										public void onResult(int state)
										{
											if (state != 0)
											{
												TipDialog.createTip((Activity) (context), 4).show();
											}
											else
											{
												TipDialog.createTip((Activity) (context), 3).show();
											}
										}
									});
								}
								else
								{
									shareHelper.authorizeWeibo(new ShareHelper.AuthCallback()
									{
										@Override
										public void onSuccess()
										{
											shareHelper.shareToWeibo(bitmap, shareTitle + shareDesc + shareUrl, new ShareHelper.ShareCallback()
											{
												@Override
												public void onResult(int state)
												{
													if (state != 0)
													{
														TipDialog.createTip((Activity) (context), 4).show();
													}
													else
													{
														TipDialog.createTip((Activity) (context), 3).show();
													}
												}
											});
										}

										@Override
										public void fail()
										{

										}
									});
								}
							}
						}
					});
				}
				else
				{
					if (toast == null)
					{
						toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.show();
					}
				}
			}
			else if (v == btnQzone)
			{
				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.QQ空间, R.string.imported_filterList_share, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.QQ空间, R.string.imported_lightEffectList_share, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.QQ空间, R.string.imported_textList_share, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
						}
						break;
					}
				}
				if (NetWorkUtils.isNetworkConnected(context))
				{
					GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
					{
						@Override
						public void onBitmapReady(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								// Same as Weibo: authorize through authorizeQzone with false, then
								// share, and a failed authorisation does nothing.
								if (ShareHelper.isQzoneAuthorized(context))
								{
									shareHelper.shareToQzone(shareDesc, bitmap, shareTitle, shareUrl, new ShareHelper.ShareCallback()
									{
										@Override
										public void onResult(int state)
										{
											if (state != 0)
											{
												TipDialog.createTip((Activity) (context), 4).show();
											}
											else
											{
												TipDialog.createTip((Activity) (context), 3).show();
											}
										}
									});
								}
								else
								{
									shareHelper.authorizeQzone(false, new ShareHelper.AuthCallback()
									{
										@Override
										public void onSuccess()
										{
											shareHelper.shareToQzone(shareDesc, bitmap, shareTitle, shareUrl, new ShareHelper.ShareCallback()
											{
												@Override
												public void onResult(int state)
												{
													if (state != 0)
													{
														TipDialog.createTip((Activity) (context), 4).show();
													}
													else
													{
														TipDialog.createTip((Activity) (context), 3).show();
													}
												}
											});
										}

										@Override
										public void fail()
										{

										}
									});
								}
							}
						}
					});
				}
				else
				{
					if (toast == null)
					{
						toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.show();
					}
				}
			}
			else if (v == btnQq)
			{
				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.QQ好友, R.string.imported_filterList_share, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.QQ好友, R.string.imported_lightEffectList_share, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.QQ好友, R.string.imported_textList_share, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
						}
						break;
					}
				}
				if (NetWorkUtils.isNetworkConnected(context))
				{
					GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
					{
						@Override
						public void onBitmapReady(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								// QQ has no authorisation step and shares straight away with
								// title, description, image and URL.
								shareHelper.shareToQQ(shareTitle, shareDesc, bitmap, shareUrl, new ShareHelper.ShareCallback()
								{
									@Override
									public void onResult(int state)
									{
										if (state != 0)
										{
											TipDialog.createTip((Activity) (context), 4).show();
										}
										else
										{
											TipDialog.createTip((Activity) (context), 3).show();
										}
									}
								});
							}
						}
					});
				}
				else
				{
					if (toast == null)
					{
						toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.show();
					}
				}
			}
			else if (v == btnTwitter)
			{
				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.twitter, R.string.imported_filterList_share, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.twitter, R.string.imported_lightEffectList_share, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackShareTheme(StatEnumUtils.BlogType.twitter, R.string.imported_textList_share, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
						}
						break;
					}
				}
				if (NetWorkUtils.isNetworkConnected(context))
				{
					GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
					{
						@Override
						public void onBitmapReady(Bitmap bitmap)
						{
							if (bitmap != null)
							{
								// Twitter gets no result callback, so no tip dialog follows.
								shareHelper.shareToTwitter(bitmap, shareTitle + shareDesc + shareUrl);
							}
						}
					});
				}
				else
				{
					if (toast == null)
					{
						toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.show();
					}
				}
			}
			else if (v == unlockLayout)
			{
				// The countdown panel acts only while the theme is locked. It loads the unlock
				// image and opens ShareDialog2, and it logs the unlock click at once, before the
				// image arrives.
				if (resState != null)
				{
					ThemeRes res = resState.theme;

					if (resState.locked)
					{
						if (res != null)
						{
							final String imgUrl = res.m_unlock_img;
							final String unlock_title = res.m_unlock_title;
							final String unlock_str = res.m_unlock_str;
							final String unlock_url = res.m_unlock_url;
							final ThemeRes themeRes = res;
							GlideUtil_4_x.loadBitmapAsync(getContext(), imgUrl, 200, 200, new GlideUtil_4_x.BitmapCallback()
							{
								@Override
								public void onBitmapReady(Bitmap bitmap)
								{
									if (bitmap != null)
									{
										// The image is saved as a PNG under the FileCacheMgr line
										// path, and the dialog gets the file path.
										String path = FileCacheMgr.GetLinePath(context);
										String imagePath = BitmapUtils2.savePng(context, bitmap, path, 100, false);

										ShareDialog2.ShareInfo2 info = new ShareDialog2.ShareInfo2();
										info.shareImage = imagePath;
										info.shareTitle = unlock_title;
										info.shareText = unlock_str;
										// The phone id from BitmapUtils2.getPhoneId is appended to
										// the unlock URL as the unique_code parameter.
										info.shareUrl = unlock_url + "&unique_code=" + BitmapUtils2.getPhoneId(context);
										info.coverUrl = themeRes.m_cover;
										info.defaultTitle = themeRes.m_name;
										info.resourceId = themeRes.m_tjId + "";

										if (!TextUtils.isEmpty(themeRes.m_themeType))
										{
											// resourceType is chosen from m_themeType. Any other
											// type leaves it unset, and the stat switch below then
											// logs by resType.
											if (themeRes.m_themeType.equals("filter"))
											{
												getResources().getString(R.string.filterpackage);
												info.resourceType = StatEnumUtils.ResourceType.FilterRes;
											}
											else if (themeRes.m_themeType.equals("light_effect"))
											{
												getResources().getString(R.string.lightEffectpackage);
												info.resourceType = StatEnumUtils.ResourceType.LightEffectRes;
											}
											else if (themeRes.m_themeType.equals("text"))
											{
												getResources().getString(R.string.textpackage);
												info.resourceType = StatEnumUtils.ResourceType.TextRes;
											}
											switch (resState.resType)
											{
											case FILTER:
												AppStatistics.trackClick(R.string.imported_filterList);
												AppStatistics.trackClick(R.string.imported_filterList_share);
												break;
											case LIGHT_EFFECT:
												AppStatistics.trackClick(R.string.imported_lightEffectList);
												AppStatistics.trackClick(R.string.imported_lightEffectList_share);
												break;
											case TEXT:
												AppStatistics.trackClick(R.string.imported_textList);
												AppStatistics.trackClick(R.string.imported_textList_share);
												break;
											}
										}
										ShareDialog2.create(context, info).show();
									}
									else
									{
										// A null bitmap shows a network toast instead of the
										// dialog.
										ToastUtil.showToast(context, "网络不好，请稍后再试");
									}
								}
							});
						}
						if (resState != null)
						{
							switch (resState.resType)
							{
							case FILTER:
								AppStatistics.trackClick(R.string.imported_filterList_unlock);
								break;
							case LIGHT_EFFECT:
								AppStatistics.trackClick(R.string.imported_lightEffectList_unlock);
								break;
							case TEXT:
								AppStatistics.trackClick(R.string.imported_textList_unlock);
								break;
							}
						}
					}
				}
			}
			else if (v == actionLayout)
			{
				// The main action. While locked, it dispatches on unlockType; once unlocked, it
				// dispatches on stateCode.
				if (resState != null)
				{
					ThemeRes res = resState.theme;

					if (resState.locked)
					{
						if (resState.unlockType.equals("share_weixin"))
						{
							// The stat event id is the integer resource value as a string, and its
							// label is the resource's entry name.
							StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.set_res_lock_wechat_share)), getResources().getResourceEntryName(R.integer.set_res_lock_wechat_share));
							if (NetWorkUtils.isNetworkConnected(context))
							{
								GlideUtil_4_x.loadBitmapAsync(getContext(), (String) shareImage, 230, 230, new GlideUtil_4_x.BitmapCallback()
								{
									@Override
									public void onBitmapReady(Bitmap bitmap)
									{
										if (bitmap != null)
										{
											ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback()
											{
												@Override
												public void onResult(int state)
												{

												}
											};
											// The share callback is empty. The unlock below is
											// applied as soon as shareToWeChat has been called,
											// not when the share is reported back.
											shareHelper.shareToWeChat(bitmap, shareUrl, shareTitle, shareDesc, false, shareCallback);
											if (resState != null)
											{
												switch (resState.resType)
												{
												case FILTER:
													// An m_group of -1 passes true as the stat flag, and
													// any other non-empty group passes false. An empty
													// group logs nothing.
													if (resState.theme != null && !TextUtils.isEmpty(resState.theme.m_group))
													{
														if (resState.theme.m_group.equals("-1"))
														{
															AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.FilterRes, StatEnumUtils.ButtonType.朋友圈解锁, true, resState.theme.m_tjId + "");
														}
														else
														{
															AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.FilterRes, StatEnumUtils.ButtonType.朋友圈解锁, false, resState.theme.m_tjId + "");
														}
													}
													break;
												case LIGHT_EFFECT:
													if (resState.theme != null && !TextUtils.isEmpty(resState.theme.m_group))
													{
														if (resState.theme.m_group.equals("-1"))
														{
															AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.LightEffectRes, StatEnumUtils.ButtonType.朋友圈解锁, true, resState.theme.m_tjId + "");
														}
														else
														{
															AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.LightEffectRes, StatEnumUtils.ButtonType.朋友圈解锁, false, resState.theme.m_tjId + "");
														}
													}
													break;
												case TEXT:
													if (resState.theme != null && !TextUtils.isEmpty(resState.theme.m_group))
													{
														if (resState.theme.m_group.equals("-1"))
														{
															AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.TextRes, StatEnumUtils.ButtonType.朋友圈解锁, true, resState.theme.m_tjId + "");
														}
														else
														{
															AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.TextRes, StatEnumUtils.ButtonType.朋友圈解锁, false, resState.theme.m_tjId + "");
														}
													}
													break;
												}
											}

											// The unlock is set on the theme, persisted with
											// updateUnlockState and redrawn. needRefresh tells the
											// previous page to reload.
											res.m_Isunlock = 1;
											resState.locked = false;
											needRefresh = true;
											ThemeResDao.updateUnlockState(context, res);
											setBtnState(resState);
										}
									}
								});
							}
							else
							{
								if (toast == null)
								{
									toast = Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT);
									toast.show();
								}
								else
								{
									toast.show();
								}
							}
						}
						else if (resState.unlockType.equals("5star"))
						{
							StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.push_five_star)), getResources().getResourceEntryName(R.integer.push_five_star));
							try
							{
								// Opens the store listing of this app's own package.
								// FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that
								// is not an Activity.
								Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);

								// startActivity comes first. If it throws, for example
								// ActivityNotFoundException when no store app is installed, the
								// catch shows the install tip and the theme stays locked.
								res.m_Isunlock = 1;
								resState.locked = false;
								needRefresh = true;
								ThemeResDao.updateUnlockState(context, res);
								setBtnState(resState);

								if (resState != null)
								{
									switch (resState.resType)
									{
									case FILTER:
										if (resState.theme != null && !TextUtils.isEmpty(resState.theme.m_group))
										{
											if (resState.theme.m_group.equals("-1"))
											{
												AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.FilterRes, StatEnumUtils.ButtonType.五星好评解锁, true, resState.theme.m_tjId + "");
											}
											else
											{
												AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.FilterRes, StatEnumUtils.ButtonType.五星好评解锁, false, resState.theme.m_tjId + "");
											}
										}
										break;
									case LIGHT_EFFECT:
										if (resState.theme != null && !TextUtils.isEmpty(resState.theme.m_group))
										{
											if (resState.theme.m_group.equals("-1"))
											{
												AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.LightEffectRes, StatEnumUtils.ButtonType.五星好评解锁, true, resState.theme.m_tjId + "");
											}
											else
											{
												AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.LightEffectRes, StatEnumUtils.ButtonType.五星好评解锁, false, resState.theme.m_tjId + "");
											}
										}
										break;
									case TEXT:
										if (resState.theme != null && !TextUtils.isEmpty(resState.theme.m_group))
										{
											if (resState.theme.m_group.equals("-1"))
											{
												AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.TextRes, StatEnumUtils.ButtonType.五星好评解锁, true, resState.theme.m_tjId + "");
											}
											else
											{
												AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.TextRes, StatEnumUtils.ButtonType.五星好评解锁, false, resState.theme.m_tjId + "");
											}

										}
										break;
									}
								}
							}
							catch (Throwable e)
							{
								Toast.makeText(context, cn.garmevio.bloglibs.R.string.installplayStoreTips, Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
						else if (resState.unlockType.equals("pay"))
						{
							// Logged-in users get the pay panel for the theme's goods id, so
							// theme.goodsInfo must be set here. Others are sent to login. A
							// successful login result then reaches onActivityResult_2, which opens
							// payFor if the theme is still locked.
							if (AccountHelper.isLoggedIn(getContext()))
							{
								payFor(resState.theme.goodsInfo.goodsId, resState.theme.m_id);
							}
							else
							{
								LoginActivitySite.openLoginActivity(context);
							}

							if (resState != null)
							{
								switch (resState.resType)
								{
								case FILTER:
									AppStatistics.trackClick(R.string.imported_filterList_unlock_rmb);
									break;
								case LIGHT_EFFECT:
									AppStatistics.trackClick(R.string.imported_lightEffectList_unlock_rmb);
									break;
								case TEXT:
									AppStatistics.trackClick(R.string.imported_textList_unlock_rmb);
									break;
								}
							}
						}
						else if (resState.unlockType.equals("limitFree"))
						{
							// limitFree behaves exactly like pay here: pay panel if logged in,
							// login otherwise, and the same rmb stat.
							if (AccountHelper.isLoggedIn(getContext()))
							{
								payFor(resState.theme.goodsInfo.goodsId, resState.theme.m_id);
							}
							else
							{
								LoginActivitySite.openLoginActivity(context);
							}

							if (resState != null)
							{
								switch (resState.resType)
								{
								case FILTER:
									AppStatistics.trackClick(R.string.imported_filterList_unlock_rmb);
									break;
								case LIGHT_EFFECT:
									AppStatistics.trackClick(R.string.imported_lightEffectList_unlock_rmb);
									break;
								case TEXT:
									AppStatistics.trackClick(R.string.imported_textList_unlock_rmb);
									break;
								}
							}
						}

					}
					else
					{
						// Once unlocked: 203 opens the target page, 201 and 204 start the
						// download, and any other code does nothing.
						switch (resState.stateCode)
						{
						case 203:
							StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.package_download_done_apply)), getResources().getResourceEntryName(R.integer
									.package_download_done_apply));

							if (resState != null)
							{
								switch (resState.resType)
								{
								case FILTER:
									if (resState.theme != null)
									{
										AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.FilterRes, StatEnumUtils.ButtonType.立即使用, true, resState.theme.m_tjId + "");
									}
									break;
								case LIGHT_EFFECT:
									if (resState.theme != null)
									{
										AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.LightEffectRes, StatEnumUtils.ButtonType.立即使用, false, resState.theme.m_tjId + "");
									}
									break;
								case TEXT:
									if (resState.theme != null)
									{
										AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.TextRes, StatEnumUtils.ButtonType.立即使用, true, resState.theme.m_tjId + "");
									}
									break;
								}
							}

							// Parameters for openForType. art_id and resType select the content,
							// key_is_from_material is true, and need_refresh passes the current
							// flag on.
							HashMap<String, Object> _out = new HashMap<>();
							_out.put("art_id", resState.theme.m_id);
							_out.put("resType", resState.resType);
							_out.put("key_is_from_material", true);
							_out.put("need_refresh", needRefresh);
							pageSite.openForType(context, _out);
							break;
						case 201:
						case 204:
							// 下载资源
							downloadThemeRes(resState.theme);
							StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.package_download)), getResources().getResourceEntryName(R.integer.package_download));

							if (resState != null && resState.resType != null)
							{
								switch (resState.resType)
								{
								case FILTER:
									AppStatistics.trackClick(R.string.imported_filterList_download);
									break;
								case LIGHT_EFFECT:
									AppStatistics.trackClick(R.string.imported_lightEffectList_download);
									break;
								case TEXT:
									AppStatistics.trackClick(R.string.imported_textList_download);
									break;
								}
							}
							if (resState != null)
							{
								// Moved to 202 after downloadThemeRes so the bar switches to its
								// progress form; OnGroupProgress keeps it there.
								resState.stateCode = 202;
								setBtnState(resState);
							}
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Builds the views once, and SetData must follow before anything is loaded. The page-start
	 * stat opened here is paired with onPageEnd in onClose.
	 */
	public ThemeIntroPage(Context context, BaseSite site)
	{
		super(context, site);
		pageSite = (ThemeIntroSite) site;
		this.context = context;

		itemWidth = ShareData.PxToDpi_xxhdpi(686);
		// The icon cell of InfoItem is a square of this side.
		itemWidth = ShareData.PxToDpi_xxhdpi(120);
		itemHeight = itemWidth;

		// Opaque black until the close animation makes the page transparent.
		setBackgroundColor(0xFF000000);

		initViews();

		StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.package_intro_page_id));
	}

	/**
	 * Reads the launch map. data (a ThemeUnlockInfo) or art_id with an optional search_key selects
	 * the theme, while hasAnim, centerX, centerY, viewW and viewH describe the rectangle to
	 * animate from. It then shows what is known locally and calls loadData.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null)
		{
			boolean fromOutside = false;
			if (params.containsKey("first_user_gived_res"))
			{
				fromOutside = true;
			}
			// data sets the theme state together with artId and searchKey. search_key and art_id
			// below can still override the request parameters.
			Object obj = params.get("data");
			if (obj != null)
			{
				resState = (ThemeUnlockInfo) obj;
				artId = String.valueOf(resState.theme.m_id);
				searchKey = resState.theme.m_search_key;
			}
			// With search_key present, art_id is taken as given, as an Integer or a String, with
			// no database lookup.
			obj = params.get("search_key");
			if (obj != null)
			{
				searchKey = (String) obj;
				obj = params.get("art_id");
				if (obj != null)
				{
					if (obj instanceof Integer)
					{
						artId = String.valueOf((Integer) obj);
					}

					if (obj instanceof String)
					{
						artId = (String) obj;
					}
				}
			}
			else
			{
				// Without search_key, art_id is looked up in the database, so a String art_id must
				// be numeric for Integer.parseInt. A stored theme supplies searchKey and a fresh
				// state; if none is found, any state from data is kept.
				obj = params.get("art_id");
				if (obj != null)
				{
					if (obj instanceof Integer)
					{
						artId = String.valueOf((Integer) obj);
					}

					if (obj instanceof String)
					{
						artId = (String) obj;
					}

					ThemeRes themeRes = ThemeResDao.getThemeById(context, Integer.parseInt(artId));
					if (themeRes != null)
					{
						artId = String.valueOf(themeRes.m_id);
						searchKey = themeRes.m_search_key;

						resState = new ThemeUnlockInfo();
						resState.theme = themeRes;
						resState.resources = new ArrayList<>();
						if (!TextUtils.isEmpty(themeRes.m_themeType))
						{
							if (themeRes.m_themeType.equals("filter"))
							{
								resState.applyTheme(themeRes, ResType.FILTER);
							}
							else if (themeRes.m_themeType.equals("light_effect"))
							{
								resState.applyTheme(themeRes, ResType.LIGHT_EFFECT);
							}
							else if (themeRes.m_themeType.equals("text"))
							{
								resState.applyTheme(themeRes, ResType.TEXT);
							}
						}
					}
				}
			}
			obj = params.get("hasAnim");
			if (obj != null)
			{
				// The casts below expect Boolean and Integer values under these keys.
				hasAnim = (Boolean) obj;
			}

			obj = params.get("centerX");
			if (obj != null)
			{
				centerX = (Integer) obj;
			}

			obj = params.get("centerY");
			if (obj != null)
			{
				centerY = (Integer) obj;
			}

			obj = params.get("viewH");
			if (obj != null)
			{
				viewH = (Integer) obj;
			}

			// viewW falls back to the screen width, while viewH, centerX and centerY stay 0 when
			// absent.
			viewW = ShareData.m_screenWidth;
			obj = params.get("viewW");
			if (obj != null)
			{
				viewW = (Integer) obj;
			}
		}

		if (resState != null)
		{
			// Logs the list and share stats for the type; other types log nothing.
			switch (resState.resType)
			{
			case FILTER:
				AppStatistics.trackClick(R.string.imported_filterList);
				AppStatistics.trackClick(R.string.imported_filterList_share);
				break;
			case LIGHT_EFFECT:
				AppStatistics.trackClick(R.string.imported_lightEffectList);
				AppStatistics.trackClick(R.string.imported_lightEffectList_share);
				break;
			case TEXT:
				AppStatistics.trackClick(R.string.imported_textList);
				AppStatistics.trackClick(R.string.imported_textList_share);
				break;
			}

			// Before the server answers, a known theme shows only its cover row. dataListener
			// later replaces the whole list.
			if (resList == null)
			{
				resList = new ArrayList<>();
				if (resState != null && resState.theme != null)
				{
					resList.add(resState.theme);
					adapter = new ThemeAdapter();
					contentList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			updateShareInfo();

			// animationReady is forced true so that the guard in playOpenAnimation passes here.
			if (hasAnim)
			{
				animationReady = true;
				playOpenAnimation();
			}
		}
		// The request runs after the local state has been shown, and the spinner stays until
		// dataListener answers.
		loadData();
	}

	// 控制滑动手势
	private boolean swipeStarted = false;
	/**
	 * Edge-swipe tracking for dispatchTouchEvent. A gesture counts only if it starts in the left
	 * tenth of the screen while the slider is closed.
	 */
	private float swipeStartX = 0;

	/**
	 * Watches every touch before the children see it and never consumes one, so buttons and the
	 * list still receive the same events. Example: on a 1080 px wide screen the edge is 108 px; a
	 * down at x 50 and an up at x 200 moves 150 px, which is more than 108, so the page leaves. An
	 * up at x 150 (100 px) does not.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (!slider.getSliderStatus())
			{
				if (event.getX() <= ShareData.getScreenW() / 10)
				{
					swipeStarted = true;
					swipeStartX = event.getX();
				}
				else
				{
					swipeStarted = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			final float x = event.getX();
			if (swipeStarted && (x - swipeStartX) > (ShareData.getScreenW() / 10))
			{
				// hasAnim is cleared so that onBack leaves through notifyResult with no close
				// animation. Only sites other than the three named types slide the page out first.
				hasAnim = false;
				if (pageSite instanceof ThemeIntroDirectSite || pageSite instanceof ThemeIntroDefaultSite)
				{
					onBack();
				}
				else if (pageSite instanceof ThemeIntroTypedSite)
				{
					onBack();
				}
				else
				{
					slideOutBack();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Request 65281 with data is treated as a login result. Any other request goes to shareHelper
	 * so that share results arrive, and a login request whose extra is false falls through to the
	 * superclass. A successful login returns true and skips the superclass.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 65281 && data != null)
		{
			boolean loginSuccess = data.getBooleanExtra("key_login_for_activity_success", false);
			if (loginSuccess)
			{
				// 登录成功
				needRefreshAll = true;
				if (waitingLoginRefresh)
				{
					PayOrderSync.syncUserOrders(context, true);
					EventCenter.addListener(eventListener);
				}
				else
				{
					// If the pay panel is showing, the state is refreshed and the pending payment
					// retried. Otherwise, after a refresh, a theme that is still locked and has a
					// goods id opens the pay panel.
					if (payView != null && payView.getVisibility() == View.VISIBLE)
					{
						refreshRes();
						payView.retryPay();
					}
					else
					{
						refreshRes();
						if (resState.locked)
						{
							if (resState.theme.goodsInfo != null)
							{
								String id = resState.theme.goodsInfo.goodsId;
								if (id != null)
								{
									payFor(id, resState.theme.m_id);
								}
							}
						}
					}
				}
				return true;
			}
		}
		else
		{
			if (shareHelper != null)
			{
				shareHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	/**
	 * An open share slider is closed first, and nothing else happens on that press. Otherwise the
	 * page leaves through the close animation, which calls notifyResult when it ends, or through
	 * notifyResult directly.
	 */
	@Override
	public void onBack()
	{
		if (slider != null && slider.getSliderStatus())
		{
			slider.setIsCanSlide(false);
			slider.setSliderOpenOrNot(false);
			return;
		}
		if (hasAnim)
		{
			// The error view is hidden so it does not sit over the shrinking cover.
			ShowNetworkErrorView(false);
			playCloseAnimation();
		}
		else
		{
			notifyResult();
		}
	}

	@Override
	public void onClose()
	{
		// Ends the stat page started in the constructor and unregisters eventListener.
		StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.package_intro_page_id));
		EventCenter.removeListener(eventListener);
		if (resState != null)
		{
			ResType resType = resState.resType;
			if (resType != null)
			{
				// Logs the back stat by type, including VIDEO_TEXT here.
				switch (resType)
				{
				case FILTER:
					AppStatistics.trackClick(R.string.imported_filterList_back);
					break;
				case LIGHT_EFFECT:
					AppStatistics.trackClick(R.string.imported_lightEffectList_back);
					break;
				case TEXT:
					AppStatistics.trackClick(R.string.imported_textList_back);
					break;
				case VIDEO_TEXT:
					AppStatistics.trackClick(R.string.imported_videoTextList_back);
					break;
				}
			}
		}
		GlideUtil_4_x.clearCache(getContext(), false);
		if (resList != null)
		{
			resList.clear();
			resList = null;
		}
		if (adapter != null)
		{
			// Notified after resList is nulled, so getCount drops to 0 before the adapter is
			// released.
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		setBackgroundColor(0xFF000000);

		// The bitmap behind dimLayer is recycled because the page is closing.
		if (blurBitmap != null)
		{
			blurBitmap.recycle();
			blurBitmap = null;
		}
		super.onClose();
	}

	/**
	 * 界面切换到后台
	 */
	@Override
	public void onPause()
	{
		// While the pay panel is visible, leaving the foreground hides its loading state; onResume
		// restores it.
		if (payView != null && payView.getVisibility() == View.VISIBLE)
		{
			payView.hideLoading();
		}
		super.onPause();
	}

	/**
	 * 界面切换到前台
	 */
	@Override
	public void onResume()
	{
		if (payView != null && payView.getVisibility() == View.VISIBLE)
		{
			payView.restoreState();
		}
		super.onResume();
	}

	/**
	 * Builds the content inside the slider's main view. Children are added in drawing order: list,
	 * back button, menu button, progress bar, the bottom bar over it, and dimLayer last so that it
	 * covers everything while the share panel is open.
	 */
	private void initContentViews()
	{
		FrameLayout sliderView = new FrameLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		slider.addView(sliderView, params);
		slider.setSliderView(sliderView);

		contentList = new ListView(getContext());
		contentList.setBackgroundColor(0xFF000000);
		contentList.setDividerHeight(0);
		contentList.setVerticalScrollBarEnabled(false);
		contentList.setCacheColorHint(0);
		// The bottom padding equals the 150 px (xxhdpi) bar height, so the last row can scroll
		// clear of the bar.
		contentList.setPadding(0, 0, 0, ShareData.PxToDpi_xxhdpi(150));
		FrameLayout.LayoutParams params_list = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentList.setLayoutParams(params_list);
		sliderView.addView(contentList);

		backButton = new ImageView(getContext());
		backButton.setImageResource(R.drawable.res_intro_back_btn);
		backButton.setOnTouchListener(clickListener);
		FrameLayout.LayoutParams params_button_back = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_button_back.gravity = Gravity.TOP | Gravity.LEFT;
		// On notched screens the real status bar height is added to the top margin.
		if (ShareData.m_HasNotch)
		{
			params_button_back.setMargins(0, ScreenAdapter.adaptHeight1920(38) + ShareData.m_realStatusBarHeight, 0, 0);
		}
		else
		{
			params_button_back.setMargins(0, ScreenAdapter.adaptHeight1920(38), 0, 0);
		}
		params_button_back.leftMargin = ScreenAdapter.adaptWidth1080(30);
		backButton.setLayoutParams(params_button_back);
		sliderView.addView(backButton);

		blurButton = new ImageView(getContext());
		// Hidden until setBtnState shows it. ShowNetworkErrorView and the share_weixin lock hide
		// it again.
		blurButton.setVisibility(View.GONE);
		blurButton.setImageResource(R.drawable.res_intro_menu_btn);
		blurButton.setOnTouchListener(clickListener);
		FrameLayout.LayoutParams params_button_blur = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_button_blur.gravity = Gravity.TOP | Gravity.RIGHT;
		if (ShareData.m_HasNotch)
		{
			params_button_blur.setMargins(0, ScreenAdapter.adaptHeight1920(38) + ShareData.m_realStatusBarHeight, 0, 0);
		}
		else
		{
			params_button_blur.setMargins(0, ScreenAdapter.adaptHeight1920(38), 0, 0);
		}
		params_button_blur.rightMargin = ScreenAdapter.adaptWidth1080(30);
		blurButton.setLayoutParams(params_button_blur);
		sliderView.addView(blurButton);

		// Same height and gravity as bottomBar and added before it, so its fill shows behind the
		// action buttons. setBtnState keeps it at 100 except while state 202 shows the group
		// percent.
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.res_intro_download_progress));
		progressBar.setProgress(100);
		progressBar.setMax(100);
		FrameLayout.LayoutParams params_progress = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(150));
		params_progress.gravity = Gravity.BOTTOM;
		progressBar.setLayoutParams(params_progress);
		progressBar.setVisibility(GONE);
		sliderView.addView(progressBar);

		bottomBar = new LinearLayout(getContext());
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params_bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(150));
		params_bottom.gravity = Gravity.BOTTOM;
		bottomBar.setLayoutParams(params_bottom);
		sliderView.addView(bottomBar);

		unlockLayout = new LinearLayout(getContext());
		unlockLayout.setVisibility(View.GONE);
		unlockLayout.setGravity(Gravity.CENTER);
		// unlockLayout and actionLayout each take 539 of a 1080-wide design, with a 2-wide divider
		// between them. setBtnState widens actionLayout to 1080 when the other two are hidden.
		LinearLayout.LayoutParams params_unlock = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(539), ViewGroup.LayoutParams.MATCH_PARENT);
		unlockLayout.setLayoutParams(params_unlock);
		unlockLayout.setOnTouchListener(clickListener);
		bottomBar.addView(unlockLayout);

		LinearLayout leftLayout = new LinearLayout(getContext());
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params_leftLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		unlockLayout.setBackgroundResource(R.drawable.countdown_bg);
		unlockLayout.addView(leftLayout, params_leftLayout);

		LinearLayout leftLayout1 = new LinearLayout(getContext());
		leftLayout1.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftLayout.addView(leftLayout1, paramsTop);

		ImageView iconTimer = new ImageView(getContext());
		iconTimer.setImageResource(R.drawable.freecountdown);
		LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftLayout1.addView(iconTimer, paramsIcon);

		TextView hint = new TextView(getContext());
		hint.setText(R.string.package_unlock_free_countdown);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		hint.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams params_hint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_hint.leftMargin = ScreenAdapter.adaptWidth1080(8);
		leftLayout1.addView(hint, params_hint);

		countDownText = new TextView(getContext());
		// Starts with the same prefix that each countdown tick writes before the formatted time.
		countDownText.setText("剩余");
		countDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		countDownText.setTextColor(getResources().getColor(R.color.text_6_color));
		LinearLayout.LayoutParams params_topLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_topLayout.topMargin = ScreenAdapter.adaptHeight1920(4);
		leftLayout.addView(countDownText, params_topLayout);

		divider = new View(getContext());
		divider.setBackgroundColor(0xFF000000);
		LinearLayout.LayoutParams params_divider = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(2), ViewGroup.LayoutParams.MATCH_PARENT);
		divider.setLayoutParams(params_divider);
		bottomBar.addView(divider);

		actionLayout = new LinearLayout(getContext());
		actionLayout.setVisibility(View.GONE);
		actionLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params_action = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(539), ViewGroup.LayoutParams.MATCH_PARENT);
		actionLayout.setLayoutParams(params_action);
		actionLayout.setOnTouchListener(clickListener);
		bottomBar.addView(actionLayout);

		actionIcon = new ImageView(getContext());
		actionIcon.setImageResource(R.drawable.race_reslist_share);
		LinearLayout.LayoutParams params_actionIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		actionIcon.setLayoutParams(params_actionIcon);
		actionLayout.addView(actionIcon);

		actionText = new TextView(getContext());
		actionText.setTextColor(0xFFFFFFFF);
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		actionText.getPaint();
		actionText.setText(getResources().getString(R.string.res_intro_purchase));
		LinearLayout.LayoutParams params_actionText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_actionText.leftMargin = ShareData.PxToDpi_xxhdpi(20);
		actionText.setLayoutParams(params_actionText);
		actionLayout.addView(actionText);

		// Hidden and transparent until the slider reports progress.
		dimLayer = new FrameLayout(getContext());
		FrameLayout.LayoutParams params_dim = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sliderView.addView(dimLayer, params_dim);
	}

	/**
	 * The order matters. The slider must exist before initShareBar and initContentViews add its
	 * header and main view, and animImage is added last so that the animations draw above the
	 * slider.
	 */
	private void initViews()
	{
		slider = new SliderView(getContext());
		slider.setIsCanSlide(false);
		slider.setSliderListener(new SliderView.SliderListener()
		{
			@Override
			public void onProgress(float progress)
			{
				// Progress 0 (closed) hides the dim layer and locks sliding. Any positive value
				// shows it with matching alpha, and 1 (fully open) allows dragging the panel shut.
				if (progress == 0)
				{
					dimLayer.setVisibility(GONE);
					slider.setIsCanSlide(false);
				}
				if (progress > 0)
				{
					dimLayer.setAlpha(progress);
					dimLayer.setVisibility(VISIBLE);
				}
				if (progress == 1)
				{
					slider.setIsCanSlide(true);
				}
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(slider, params);

		initShareBar();
		initContentViews();

		animImage = new ImageView(getContext());
		// A square of screen width at the top, matching the cover row of the list.
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth);
		imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		animImage.setLayoutParams(imageParams);
		addView(animImage);
	}

	/**
	 * Copies the theme's share image, URL, title and description. With no theme, the previous
	 * values stay.
	 */
	private void updateShareInfo()
	{
		if (resState != null && resState.theme != null)
		{
			shareImage = resState.theme.m_share_img;
			shareUrl = resState.theme.m_shareUrl;
			shareTitle = resState.theme.m_shareTitle;
			shareDesc = resState.theme.m_share_str;
		}
	}

	/**
	 * Re-applies the theme through applyTheme with the current resType and redraws the bar. It is
	 * used after payment, login, EventCenter events and the end of the countdown.
	 */
	private void refreshRes()
	{
		if (resState != null && resState.theme != null)
		{
			resState.applyTheme(resState.theme, resState.resType);
			setBtnState(resState);
		}
	}

	/**
	 * Reverses the open animation. The slider is hidden at once, and the cover copy shrinks from
	 * the screen-width square to viewW x viewH while moving to the launch position over 350 ms,
	 * fading out during its last 100 ms (delay 250). At the end notifyResult runs and the page
	 * hides itself.
	 */
	private void playCloseAnimation()
	{
		if (!animationReady)
		{
			return;
		}
		animationReady = false;
		animImage.setVisibility(VISIBLE);
		animImage.clearAnimation();
		slider.setVisibility(GONE);
		ValueAnimator sizeAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(ShareData.m_screenWidth, ShareData.m_screenWidth), new Point(viewW, viewH));
		sizeAnimator.setInterpolator(new DecelerateInterpolator());
		sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator va)
			{
				Point size = (Point) va.getAnimatedValue();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animImage.getLayoutParams();
				params.height = size.y;
				params.width = size.x;
				animImage.setLayoutParams(params);
			}
		});
		sizeAnimator.setDuration(350);
		// centerX is shifted by half the width difference. Example: screen 1080, viewW 540 and
		// centerX 800 give 800 − 270 = 530 as the final left margin.
		int centerX = this.centerX - ((ShareData.m_screenWidth - viewW) / 2);
		ValueAnimator moveAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(0, 0), new Point(centerX, centerY));
		moveAnimator.setInterpolator(new DecelerateInterpolator());
		moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator va)
			{
				Point origin = (Point) va.getAnimatedValue();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animImage.getLayoutParams();
				params.topMargin = origin.y;
				params.leftMargin = origin.x;
				animImage.setLayoutParams(params);
			}
		});
		moveAnimator.setDuration(350);
		ValueAnimator alphaAnimator2 = ValueAnimator.ofFloat(1.0f, 0.0f);
		alphaAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float alpha = Float.valueOf(animation.getAnimatedValue() + "");
				animImage.setAlpha(alpha);
			}
		});
		alphaAnimator2.setDuration(100);
		alphaAnimator2.setStartDelay(250);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				// A transparent background lets the previous page show behind the shrinking cover.
				ThemeIntroPage.this.setBackgroundColor(0x00000000);
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				animImage.clearAnimation();
				// notifyResult runs before the page is hidden, so the site gets the flags even if
				// hiding has further effects.
				notifyResult();
				ThemeIntroPage.this.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		animatorSet.play(sizeAnimator).with(moveAnimator).with(alphaAnimator2);
		animatorSet.start();
	}

	/**
	 * The API config is initialised before each request. The spinner shown here is hidden by
	 * onSuccess, networkInvalid, onFailure and onException, but not by onExpire or onPreRequest.
	 */
	private void loadData()
	{
		ResourceShopApi.initApiConfig(context);
		ResourceShopApi.getArticleInfo(context, artId, searchKey, BitmapUtils2.getPhoneId(context), dataListener, ThemeDetailsEntityList.class);

		showLoading(true);
	}

	/**
	 * Hands the three flags back through the site, which decides what opens next.
	 */
	private void notifyResult()
	{
		HashMap<String, Object> out = new HashMap<>();
		out.put("need_refresh", needRefresh);
		out.put("need_refresh_all", needRefreshAll);
		out.put("res_pay_state", resPaid);

		pageSite.openPage(out);
	}

	/**
	 * Slides the page out over 350 ms and then calls onBack. The swipe that leads here cleared
	 * hasAnim and only starts while the slider is closed, so onBack goes straight to notifyResult.
	 */
	private void slideOutBack()
	{
		AnimationHelper.translateView(this, 350, 0.0f, 1.0f, 0.0f, 0.0f, true, new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				onBack();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	/**
	 * Grows the cover copy from the launch rectangle to the screen-width square at the top while
	 * the slider, kept at alpha 0, fades in underneath. When the launch view is narrower than the
	 * screen, the size overshoots by 50 px and the move passes through (0, −50), giving a small
	 * bounce over 550 ms instead of 350 ms.
	 */
	private void playOpenAnimation()
	{
		if (!animationReady)
		{
			return;
		}
		animationReady = false;
		GlideUtil_4_x.loadImage(getContext(), resState.theme.m_cover, animImage);
		animImage.setScaleType(ImageView.ScaleType.CENTER);
		animImage.setVisibility(VISIBLE);
		animImage.clearAnimation();
		slider.setAlpha(0.0f);
		int screenW = ShareData.m_screenWidth;
		// Example: viewW 540 on a 1080 screen gives 0.5, so screenW becomes 1130 with FIT_XY
		// scaling, and the size path is 540 x viewH, then 1130 x 1130, then 1080 x 1080. A
		// full-width launch keeps CENTER scaling and a straight 350 ms path.
		float scale_initial = (float) viewW / (float) screenW;
		if (scale_initial < 1.0f)
		{
			screenW += 50;
			animImage.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		ValueAnimator sizeAnimator = null;
		if (screenW > ShareData.m_screenWidth)
		{
			sizeAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(viewW, viewH), new Point(screenW, screenW), new Point(ShareData.m_screenWidth, ShareData.m_screenWidth));
			sizeAnimator.setDuration(550);
		}
		else
		{
			sizeAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(viewW, viewH), new Point(screenW, screenW));
			sizeAnimator.setDuration(350);
		}
		sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator va)
			{
				Point size = (Point) va.getAnimatedValue();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animImage.getLayoutParams();
				params.height = size.y;
				params.width = size.x;
				animImage.setLayoutParams(params);
			}
		});

		// The same horizontal correction as in playCloseAnimation, so opening and closing meet at
		// the same point.
		int centerX = this.centerX - ((ShareData.m_screenWidth - viewW) / 2);
		ValueAnimator moveAnimator = null;

		if (screenW > ShareData.m_screenWidth)
		{
			moveAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(centerX, centerY), new Point(0, -50), new Point(0, 0));
		}
		else
		{
			moveAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(centerX, centerY), new Point(0, 0));
		}

		moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator va)
			{
				Point origin = (Point) va.getAnimatedValue();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animImage.getLayoutParams();
				params.topMargin = origin.y;
				params.leftMargin = origin.x;
				animImage.setLayoutParams(params);
			}
		});
		moveAnimator.setDuration(350);
		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float alpha = Float.valueOf(animation.getAnimatedValue() + "");
				slider.setAlpha(alpha);
			}
		});
		// The slider fades from 0 to 1 between 200 and 350 ms, as the cover reaches its place.
		alphaAnimator.setStartDelay(200);
		alphaAnimator.setDuration(150);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// This is the only place that sets animationReady back to true.
				animImage.clearAnimation();
				animImage.setVisibility(GONE);
				animationReady = true;
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		// The two play/with calls make size, move and fade start together; the fade still waits
		// for its own delay.
		animatorSet.play(sizeAnimator).with(moveAnimator);
		animatorSet.play(moveAnimator).with(alphaAnimator);
		animatorSet.start();
	}

	/**
	 * Builds three kinds of row by position: 0 is the cover ImageView, 1 the InfoItem with name
	 * and detail, and 2 onward an ImageItem per resource with an optional name label. Declaring
	 * three view types lets the ListView hand back only convertViews of the matching kind.
	 */
	class ThemeAdapter extends BaseAdapter
	{

		@Override
		public int getViewTypeCount()
		{
			return 3;
		}

		/**
		 * Example: positions 0 and 1 map to types 0 and 1, and positions 2, 3 and 4 all map to
		 * type 2.
		 */
		@Override
		public int getItemViewType(int position)
		{
			if (position >= 2)
			{
				return 2;
			}
			else
			{
				return position;
			}
		}

		@Override
		public int getCount()
		{
			return ThemeIntroPage.this.resList == null ? 0 : ThemeIntroPage.this.resList.size();
		}

		@Override
		public Object getItem(int i)
		{
			return ThemeIntroPage.this.resList == null ? null : ThemeIntroPage.this.resList.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		/**
		 * Uses m_cover for the five known resource classes and url_thumb for anything else; type
		 * is not read.
		 */
		private void loadThumb(View targetView, BaseRes res, int type)
		{
			String url = res.url_thumb;
			if (res instanceof TextRes)
			{
				url = ((TextRes) res).m_cover;
			}
			else if (res instanceof FilterRes)
			{
				url = ((FilterRes) res).m_cover;
			}
			else if (res instanceof LightEffectRes)
			{
				url = ((LightEffectRes) res).m_cover;
			}
			else if (res instanceof ThemeRes)
			{
				url = ((ThemeRes) res).m_cover;
			}
			else if (res instanceof VideoTextRes)
			{
				url = ((VideoTextRes) res).m_cover;
			}

			if (targetView instanceof ImageView)
			{
				GlideUtil_4_x.loadImage(getContext(), url, (ImageView) targetView);
			}
			else if (targetView instanceof ImageItem)
			{
				// ImageItem rows load a screen-width square, backed by a thumbnail, with
				// fit-centre downsampling.
				GlideUtil_4_x.loadImageWithThumbnail(getContext(), url, ((ImageItem) targetView).image, ShareData.m_screenWidth, ShareData.m_screenWidth, 0, DownsampleStrategy.FIT_CENTER, false, 0, false, -1);
				if (res instanceof FilterRes)
				{
					// Labels take the first entry's tag colour, with 230 passed to parseColor,
					// when the colour is non-empty. Filters and light effects show their names,
					// while text and video text hide the label. themeDetails is set before any
					// resource row exists, because only dataListener adds such rows.
					if (!TextUtils.isEmpty(themeDetails.getList().get(0).getTagColor()))
					{
						((ImageItem) targetView).label.setBackgroundColor(TextColorUtils.parseColor(themeDetails.getList().get(0).getTagColor(), 230));
					}
					((ImageItem) targetView).label.setText(((FilterRes) res).m_name);
				}
				else
				{
					if (res instanceof LightEffectRes)
					{
						if (!TextUtils.isEmpty(themeDetails.getList().get(0).getTagColor()))
						{
							((ImageItem) targetView).label.setBackgroundColor(TextColorUtils.parseColor(themeDetails.getList().get(0).getTagColor(), 230));
						}
						((ImageItem) targetView).label.setText(((LightEffectRes) res).m_name);
					}
					else
					{
						if (res instanceof TextRes)
						{
							if (!TextUtils.isEmpty(themeDetails.getList().get(0).getTagColor()))
							{
								((ImageItem) targetView).label.setBackgroundColor(TextColorUtils.parseColor(themeDetails.getList().get(0).getTagColor(), 230));
							}
							((ImageItem) targetView).label.setVisibility(GONE);
						}
						else
						{
							if (res instanceof VideoTextRes)
							{
								if (!TextUtils.isEmpty(themeDetails.getList().get(0).getTagColor()))
								{
									((ImageItem) targetView).label.setBackgroundColor(TextColorUtils.parseColor(themeDetails.getList().get(0).getTagColor(), 230));
								}
								((ImageItem) targetView).label.setVisibility(GONE);
							}
						}
					}
				}
			}
		}

		/**
		 * Position 1 holds the theme in every list built by this page, so the cast to ThemeRes
		 * holds. The escaped break tag in m_detail becomes a newline. Icon and subtitle are hidden
		 * for every type, and the title is the theme's name in each branch.
		 */
		private void bindInfo(InfoItem infoItem, BaseRes res)
		{
			if (infoItem != null)
			{
				ThemeRes theme = (ThemeRes) res;
				String detail = null;
				if (!TextUtils.isEmpty(theme.m_detail))
				{
					detail = theme.m_detail.replaceAll("&lt;br rel=auto&gt;", "\n");
				}
				if (resState.resType == ResType.TEXT)
				{
					infoItem.icon.setVisibility(GONE);
					infoItem.title.setText(res.m_name);
					infoItem.subtitle.setVisibility(GONE);
					infoItem.detail.setText(detail);
				}
				else if (resState.resType == ResType.LIGHT_EFFECT)
				{
					infoItem.icon.setVisibility(GONE);
					infoItem.subtitle.setVisibility(GONE);
					infoItem.title.setText(res.m_name);
					infoItem.detail.setText(detail);
				}
				else if (resState.resType == ResType.VIDEO_TEXT)
				{
					infoItem.icon.setVisibility(GONE);
					infoItem.title.setText(res.m_name);
					infoItem.subtitle.setVisibility(GONE);
					infoItem.detail.setText(detail);
				}
				else
				{
					infoItem.icon.setVisibility(GONE);
					infoItem.title.setText(theme.m_name);
					infoItem.subtitle.setVisibility(GONE);
					infoItem.detail.setText(detail);
				}
			}
		}

		/**
		 * A null convertView gets a new view of the row's type. Binding happens only when resList
		 * reaches the position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			if (type == 0)
			{
				ImageView imageView;
				if (convertView == null)
				{
					// Minimum size of a screen-width square, so the cover row keeps its height
					// before the image arrives.
					convertView = imageView = new ImageView(getContext());
					imageView.setMinimumHeight(ShareData.m_screenWidth);
					imageView.setMinimumWidth(ShareData.m_screenWidth);
				}
				if (ThemeIntroPage.this.resList != null && ThemeIntroPage.this.resList.size() > position)
				{
					loadThumb(convertView, ThemeIntroPage.this.resList.get(position), position);
				}

			}
			else if (type == 1)
			{
				InfoItem infoItem;
				if (convertView == null)
				{
					infoItem = new InfoItem(getContext());
					convertView = infoItem;
				}
				if (ThemeIntroPage.this.resList != null && ThemeIntroPage.this.resList.size() > position)
				{
					bindInfo((InfoItem) convertView, ThemeIntroPage.this.resList.get(position));
				}
			}
			else if (type == 2)
			{
				if (convertView == null)
				{
					ImageItem imageItem = new ImageItem(getContext());
					imageItem.setMinimumHeight(ShareData.m_screenWidth);
					convertView = imageItem;
				}
				if (ThemeIntroPage.this.resList != null && ThemeIntroPage.this.resList.size() > position)
				{
					loadThumb(convertView, ThemeIntroPage.this.resList.get(position), position);
				}
			}

			return convertView;
		}
	}

	/**
	 * Builds the share panel as the slider's header: five buttons in the first row, Twitter in a
	 * second row, and a close strip. shareHelper is created here, so initViews must call this
	 * before any share or activity result can arrive.
	 */
	protected void initShareBar()
	{
		shareHelper = new ShareHelper(getContext());

		LinearLayout sliderLayout = new LinearLayout(getContext());
		sliderLayout.setOrientation(LinearLayout.VERTICAL);
		sliderLayout.setBackgroundColor(0xFF222222);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The empty click listener makes the panel clickable, so taps on its gaps are consumed
		// rather than reaching the views behind it.
		sliderLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		slider.addHeaderView(sliderLayout, params, 0);

		LinearLayout menuList = new LinearLayout(getContext());
		LinearLayout.LayoutParams params_menuList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_menuList.topMargin = ShareData.PxToDpi_xxhdpi(100);
		menuList.setLayoutParams(params_menuList);
		sliderLayout.addView(menuList);

		int buttonWidth;
		// Each button is a fifth of the screen width, so five fill the first row, and Twitter
		// alone takes one fifth of the second.
		buttonWidth = ShareData.m_screenWidth / 5;
		btnMoments = new MyButtons(getContext(), R.drawable.share_icon_moments, R.drawable.share_icon_moments, ShareData.PxToDpi_xxhdpi(20));
		btnMoments.setText(getResources().getString(R.string.share_moments));
		addMenuButton(menuList, btnMoments, buttonWidth);

		btnWeChat = new MyButtons(getContext(), R.drawable.share_icon_wechat, R.drawable.share_icon_wechat, ShareData.PxToDpi_xxhdpi(20));
		btnWeChat.setText(getResources().getString(R.string.share_wechat));
		addMenuButton(menuList, btnWeChat, buttonWidth);

		btnWeibo = new MyButtons(getContext(), R.drawable.share_icon_weibo, R.drawable.share_icon_weibo, ShareData.PxToDpi_xxhdpi(20));
		btnWeibo.setText(getResources().getString(R.string.share_weibo));
		addMenuButton(menuList, btnWeibo, buttonWidth);

		btnQzone = new MyButtons(getContext(), R.drawable.share_icon_qzone, R.drawable.share_icon_qzone, ShareData.PxToDpi_xxhdpi(20));
		btnQzone.setText(getResources().getString(R.string.share_qzone));
		addMenuButton(menuList, btnQzone, buttonWidth);

		btnQq = new MyButtons(getContext(), R.drawable.share_icon_qq, R.drawable.share_icon_qq, ShareData.PxToDpi_xxhdpi(20));
		btnQq.setText(getResources().getString(R.string.share_qq));
		addMenuButton(menuList, btnQq, buttonWidth);

		LinearLayout menuList2 = new LinearLayout(getContext());
		LinearLayout.LayoutParams params_menuList2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_menuList2.topMargin = ShareData.PxToDpi_xxhdpi(51);
		params_menuList2.bottomMargin = ShareData.PxToDpi_xxhdpi(1);
		menuList2.setLayoutParams(params_menuList2);
		sliderLayout.addView(menuList2);

		buttonWidth = ShareData.m_screenWidth / 5;
		btnTwitter = new MyButtons(getContext(), R.drawable.share_icon_twitter, R.drawable.share_icon_twitter, ShareData.PxToDpi_xxhdpi(20));
		btnTwitter.setText("Twitter");
		addMenuButton(menuList2, btnTwitter, buttonWidth);

		sliderCloseButton = new ImageView(getContext());
		sliderCloseButton.setImageResource(R.drawable.sliderviews_close);
		sliderCloseButton.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams paramsMark = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(117));
		sliderCloseButton.setLayoutParams(paramsMark);
		sliderLayout.addView(sliderCloseButton);
		sliderCloseButton.setOnTouchListener(clickListener);
	}

	/**
	 * Creates the loading view on first use, centred at the bottom with a fixed bottom margin of
	 * 448 px. Showing starts a 1000 ms spin; hiding stops the animation and removes the view from
	 * layout.
	 */
	private void showLoading(boolean show)
	{
		if (loadingLayout == null)
		{
			loadingLayout = new RelativeLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			params.setMargins(0, 0, 0, 448);
			loadingLayout.setLayoutParams(params);
			loadingLayout.setBackgroundResource(R.drawable.res_loading);
			addView(loadingLayout);
		}
		if (loadingLayout != null)
		{
			if (show)
			{
				loadingLayout.setVisibility(View.VISIBLE);
				AnimationHelper.spin(loadingLayout, 1000);
			}
			else
			{
				loadingLayout.clearAnimation();
				loadingLayout.setVisibility(GONE);
			}
		}

	}

	/**
	 * On first show it creates a black bottom panel above the 150 px bar, holding an error line
	 * and a retry link, and the new panel is visible as added. Later calls only toggle its
	 * visibility. Every show also hides blurButton.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void ShowNetworkErrorView(boolean show)
	{
		if (show)
		{
			if (networkErrorLayout == null)
			{
				networkErrorLayout = new LinearLayout(context);
				networkErrorLayout.setOrientation(LinearLayout.VERTICAL);
				networkErrorLayout.setBackgroundColor(Color.BLACK);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				params.gravity = Gravity.BOTTOM;
				params.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(150));
				networkErrorLayout.setLayoutParams(params);
				addView(networkErrorLayout);

				TextView text1 = new TextView(context);
				text1.setText(R.string.network_connect_error);
				text1.setTextColor(Color.parseColor("#8c8c8c"));
				text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(106));
				params1.gravity = Gravity.CENTER_HORIZONTAL;
				networkErrorLayout.addView(text1,params1);

				TextView text2 = new TextView(context);
				text2.setText(R.string.network_connect_try_again);
				text2.setTextColor(Color.parseColor("#196eff"));
				text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				text2.setOnTouchListener(new ScaleTouchListener()
				{
					@Override
					public void onPress(View v, MotionEvent event)
					{

					}

					@Override
					public void onMove(View v, MotionEvent event)
					{

					}

					@Override
					public void onRelease(View v, MotionEvent event)
					{
						// The retry reuses the config set by loadData and resends only when artId
						// and searchKey are both non-empty.
						if (!TextUtils.isEmpty(artId) && !TextUtils.isEmpty(searchKey))
						{
							ShowNetworkErrorView(false);
							showLoading(true);
							ResourceShopApi.getArticleInfo(context, artId, searchKey, BitmapUtils2.getPhoneId(context), dataListener, ThemeDetailsEntityList.class);
						}
					}

					@Override
					public void onCancel(View v, MotionEvent event)
					{

					}
				});

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params2.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(238));
				params2.gravity = Gravity.CENTER_HORIZONTAL;
				networkErrorLayout.addView(text2,params2);
			}
			else
			{
				networkErrorLayout.setVisibility(View.VISIBLE);
			}

			blurButton.setVisibility(View.GONE);
		}
		else
		{
			if (networkErrorLayout != null)
			{
				networkErrorLayout.setVisibility(GONE);
			}
		}
	}

	/**
	 * Draws the bottom bar from a state and does nothing for null. Locked states show the unlock
	 * action for unlockType: full width, or half width beside the countdown for an active
	 * limitFree. Unlocked states show download, progress or use according to stateCode. The
	 * progress bar is made visible on every non-null call.
	 */
	private void setBtnState(ThemeUnlockInfo resState)
	{
		if (resState != null)
		{
			actionLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(VISIBLE);
			if (resState.locked)
			{
				// Within this method only the share_weixin lock hides blurButton; every other
				// branch shows it.
				if (resState.unlockType.equals("share_weixin"))
				{
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();
					actionLayout.getLayoutParams().width = ScreenAdapter.adaptWidth1080(1080);
					actionLayout.invalidate();
					unlockLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					progressBar.setProgress(100);
					blurButton.setVisibility(GONE);

					actionIcon.setVisibility(VISIBLE);
					actionIcon.setImageResource(R.drawable.race_reslist_share);
					actionText.setText(getResources().getString(R.string.res_intro_lock_share_wx));
				}
				else if (resState.unlockType.equals("5star"))
				{
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();
					actionLayout.getLayoutParams().width = ScreenAdapter.adaptWidth1080(1080);
					actionLayout.invalidate();
					unlockLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					progressBar.setProgress(100);
					blurButton.setVisibility(VISIBLE);

					actionIcon.setVisibility(VISIBLE);
					actionIcon.setImageResource(R.drawable.race_reslist_star);
					actionText.setText(getResources().getString(R.string.res_intro_lock_five_star));
				}
				else if (resState.unlockType.equals("pay"))
				{
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();
					actionLayout.getLayoutParams().width = ScreenAdapter.adaptWidth1080(1080);
					actionLayout.invalidate();
					unlockLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					progressBar.setProgress(100);
					blurButton.setVisibility(VISIBLE);

					actionIcon.setVisibility(VISIBLE);
					actionIcon.setImageResource(R.drawable.race_reslist_lock);

					if (resState.theme != null && resState.theme.goodsInfo != null)
					{
						// The label is the price from goodsInfo after the fixed prefix; without
						// goods info the previous text stays.
						actionText.setText("付费 ￥" + resState.theme.goodsInfo.price);
					}
				}
				else if (resState.unlockType.equals("limitFree"))
				{
					progressBar.setProgress(100);
					blurButton.setVisibility(VISIBLE);

					actionIcon.setVisibility(GONE);
					actionIcon.setImageResource(R.drawable.race_reslist_lock);

					// Countdown codes 0 and 1 show the half-width action beside the countdown
					// panel. Any other code widens the action to full width and hides the panel.
					if (resState.theme != null && (resState.theme.m_limit_Time_code == 0 || resState.theme.m_limit_Time_code == 1))
					{
						actionLayout.getLayoutParams().width = ScreenAdapter.adaptWidth1080(539);
						unlockLayout.setVisibility(View.VISIBLE);
						divider.setVisibility(View.VISIBLE);
						// 限免倒计时，结束后转为付费
						if (countDownTimer == null)
						{
							// The timer is created once per page. m_limit_Time is read as seconds
							// here, so 7200 gives 7,200,000 ms with one tick per second. Each tick
							// stores the remaining milliseconds back into m_limit_Time and shows
							// them through formatTime.
							countDownTimer = new CountDownTimer(resState.theme.m_limit_Time * 1000, 1000)
							{

								@Override
								public void onTick(long millisUntilFinished)
								{
									resState.theme.m_limit_Time = millisUntilFinished;
									String time = formatTime(resState.theme.m_limit_Time);
									countDownText.setText("剩余" + time);
								}

								@Override
								public void onFinish()
								{
									if (resState != null)
									{
										if (resState.theme != null)
										{
											if (resState.theme.goodsInfo != null)
											{
												PayApiCore.updateShareStatus(resState.theme.goodsInfo.goodsId, "7");
											}
										}
									}
									// At the end, status 7 is reported for the goods id, the lock
									// becomes pay, and refreshRes redraws the bar in its pay form.
									resState.unlockType = "pay";
									needRefresh = true;
									refreshRes();
								}
							}.start();
						}
					}
					else
					{
						actionLayout.getLayoutParams().width = ScreenAdapter.adaptWidth1080(1080);
						actionLayout.invalidate();
						unlockLayout.setVisibility(View.GONE);
						divider.setVisibility(View.GONE);
					}

					if (resState.theme != null && resState.theme.goodsInfo != null)
					{
						actionText.setText("购买 ￥" + resState.theme.goodsInfo.price);
					}
				}
			}
			else
			{
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();
				actionLayout.getLayoutParams().width = ScreenAdapter.adaptWidth1080(1080);
				actionLayout.invalidate();
				unlockLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				blurButton.setVisibility(VISIBLE);

				// 201 shows download, or re-purchase for 5star and pay unlock types with goods
				// info. 202 shows the group percent with no icon, 203 the use label, and 204
				// download.
				switch (resState.stateCode)
				{
				case 201:
					progressBar.setProgress(100);
					actionIcon.setVisibility(View.VISIBLE);
					actionIcon.setImageResource(R.drawable.res_intro_download);
					actionText.setText(getResources().getString(R.string.res_intro_download));
					if (resState.unlockType.equals("5star") || resState.unlockType.equals("pay"))
					{
						if (resState.theme != null && resState.theme.goodsInfo != null)
						{
							actionText.setText(getResources().getString(R.string.res_intro_re_purchase));
						}
					}
					break;
				case 202:
					progressBar.setProgress(ThemeIntroPage.this.resState.progress);
					actionIcon.setVisibility(View.GONE);
					actionText.setText(getResources().getString(R.string.res_intro_downloading));
					break;
				case 203:
					progressBar.setProgress(100);
					actionIcon.setVisibility(View.GONE);
					actionText.setText(getResources().getString(R.string.res_intro_use));
					break;
				case 204:
					progressBar.setProgress(100);
					actionIcon.setVisibility(View.VISIBLE);
					actionIcon.setImageResource(R.drawable.res_intro_download);
					actionText.setText(getResources().getString(R.string.res_intro_download));
					break;
				}
			}
		}
	}

	/**
	 * Adds a PayView over the whole page on first use and reuses it afterwards. Each call prepares
	 * an order for the goods id and resource id and opens the panel. The pay callback removes and
	 * nulls the view after success.
	 */
	private void payFor(String goodsId, int artId)
	{
		if (payView == null)
		{
			payView = new PayView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(payView, params);
			payView.setPayCallback(payCallback);
		}
		payView.prepareOrder(goodsId, artId).togglePanel(true);
	}

	/**
	 * Flattens the theme into one download group: filters, light effects and texts, then for each
	 * video text its m_resArr parts followed by the video text itself, and the theme last.
	 * Example: 2 filters and one video text with 3 parts give [f1, f2, p1, p2, p3, v1, theme], 7
	 * items. Progress and completion arrive as group events on downloadCallback.
	 */
	private void downloadThemeRes(ThemeRes theme)
	{
		if (theme != null)
		{
			ArrayList<BaseRes> resources = new ArrayList<>();

			if (theme.m_filterArr != null)
			{
				resources.addAll(theme.m_filterArr);
			}

			if (theme.m_light_effectArr != null)
			{
				resources.addAll(theme.m_light_effectArr);
			}

			if (theme.m_textArr != null)
			{
				resources.addAll(theme.m_textArr);
			}

			if (theme.m_videoTextArr != null && theme.m_videoTextArr.size() > 0)
			{
				for (int i = 0; i < theme.m_videoTextArr.size(); i++)
				{
					VideoTextRes videoTextRes = theme.m_videoTextArr.get(i);
					if (videoTextRes != null)
					{
						if (videoTextRes.m_resArr != null && videoTextRes.m_resArr.size() > 0)
						{
							resources.addAll(videoTextRes.m_resArr);
						}
					}
					resources.add(videoTextRes);
				}
			}
			resources.add(theme);


			BaseRes[] items = new BaseRes[resources.size()];
			items = resources.toArray(items);
			// Passed with false and downloadCallback; only its group callbacks change the page.
			ResourceDownloadMgr.getInstance().DownloadRes(items, false, downloadCallback);
		}
	}

	//资源下载的回调
	private AbsDownloadMgr.Callback2 downloadCallback = new AbsDownloadMgr.Callback2()
	{
		// Per-item progress, completion and failure are ignored. Only the group events below
		// change the state.
		@Override
		public void OnProgress(int taskId, IDownload iDownload, int i)
		{

		}

		@Override
		public void OnComplete(int taskId, IDownload iDownload)
		{

		}

		// Marks the state 203 and posts a sticky ResDownMsg, with need_refresh and the type set
		// only for filter, light effect and text, so subscribers that register later still receive
		// it. It then logs a stat and redraws the bar.
		@Override
		public void OnGroupComplete(int groupId, IDownload[] arr)
		{
			needRefresh = true;
			if (resState != null)
			{
				resState.stateCode = 203;

				ResDownMsg resDownMsg = new ResDownMsg();
				switch (resState.resType)
				{
				case FILTER:
					resDownMsg.setNeed_refresh(true);
					resDownMsg.setResType(ResType.FILTER);
					break;
				case LIGHT_EFFECT:
					resDownMsg.setNeed_refresh(true);
					resDownMsg.setResType(ResType.LIGHT_EFFECT);
					break;
				case TEXT:
					resDownMsg.setNeed_refresh(true);
					resDownMsg.setResType(ResType.TEXT);
					break;
				}

				EventBus.getDefault().postSticky(resDownMsg);

				if (resState != null)
				{
					switch (resState.resType)
					{
					case FILTER:
						if (resState.theme != null)
						{
							AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.FilterRes, StatEnumUtils.ButtonType.立即下载, false, resState.theme.m_tjId + "");
						}
						break;
					case LIGHT_EFFECT:
						if (resState.theme != null)
						{
							AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.LightEffectRes, StatEnumUtils.ButtonType.立即下载, false, resState.theme.m_tjId + "");
						}
						break;
					case TEXT:
						if (resState.theme != null)
						{
							AppStatistics.trackThemeButton(StatEnumUtils.ResourceType.TextRes, StatEnumUtils.ButtonType.立即下载, false, resState.theme.m_tjId + "");
						}
						break;
					}
				}
			}
			setBtnState(resState);
		}

		@Override
		public void OnFail(int groupId, IDownload iDownload)
		{

		}

		// Each group percent keeps the state at 202 and redraws the progress bar with it; a null
		// state only redraws nothing.
		@Override
		public void OnGroupProgress(int groupId, IDownload[] arr, int groupPercent)
		{
			if (resState != null)
			{
				resState.stateCode = 202;
				resState.progress = groupPercent;
			}
			setBtnState(resState);
		}

		// Resets the state to 201 so the download button returns, clears needRefresh and shows the
		// failure toast.
		@Override
		public void OnGroupFail(int groupId, IDownload[] arr)
		{
			needRefresh = false;
			if (resState != null)
			{
				resState.stateCode = 201;
			}
			setBtnState(resState);

			Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Gives a menu button a fixed width, centres it vertically and routes its touches to
	 * clickListener.
	 */
	protected void addMenuButton(LinearLayout menuLayout, final View item, int width)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		item.setLayoutParams(params);
		menuLayout.addView(item);
		item.setOnTouchListener(clickListener);
	}

	/**
	 * Formats milliseconds as two-digit hours, minutes and seconds; hours of 100 or more take more
	 * digits, and leftover milliseconds are dropped. Example: 3,725,000 ms is 3725 s, giving 5 s,
	 * then 62 min, giving 2 min, then 1 h, so the result is "01:02:05".
	 */
	private String formatTime(long ms)
	{
		long millisecond = ms % 1000;
		long time = ms / 1000;
		long s = time % 60;
		long minuteTime = time / 60;
		long m = minuteTime % 60;
		long h = minuteTime / 60;
		String strtime = String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m,s);
		strtime += "";
		return strtime;

	}

	/**
	 * The single countdown timer. It is created only by the limitFree branch of setBtnState while
	 * null, so later redraws leave the running timer in place.
	 */
	private CountDownTimer countDownTimer;

	/************************************
	 * 详情item
	 **********************************/
	class InfoItem extends LinearLayout
	{

		/**
		 * Filled by bindInfo, which sets title and detail and hides icon and subtitle.
		 */
		public ImageView icon;
		public TextView title;
		public TextView subtitle;
		public TextView detail;

		/**
		 * Vertical column with 150 px of top padding and 120 px of bottom padding. The icon cell
		 * is itemWidth by itemHeight, and the detail text uses 1.3 line spacing.
		 */
		public InfoItem(Context context)
		{
			super(context);
			setOrientation(VERTICAL);
			setPadding(0, ShareData.PxToDpi_xxhdpi(150), 0, ShareData.PxToDpi_xxhdpi(120));

			this.icon = new ImageView(context);
			this.icon.setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			icon_params.gravity = Gravity.CENTER_HORIZONTAL;
			icon_params.bottomMargin = ShareData.PxToDpi_xxhdpi(30);
			this.icon.setLayoutParams(icon_params);
			this.addView(this.icon);

			this.title = new TextView(context);
			this.title.setTextColor(0xFFFFFFFF);
			this.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			title_params.gravity = Gravity.CENTER_HORIZONTAL;
			title_params.bottomMargin = ShareData.PxToDpi_xxhdpi(70);
			this.title.setLayoutParams(title_params);
			this.addView(this.title);

			this.subtitle = new TextView(context);
			this.subtitle.setTextColor(0xff666666);
			this.subtitle.setPadding(ShareData.PxToDpi_xxhdpi(120), 0, ShareData.PxToDpi_xxhdpi(120), 0);
			this.subtitle.setGravity(Gravity.CENTER);
			this.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			LinearLayout.LayoutParams sub_title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sub_title_params.gravity = Gravity.CENTER_HORIZONTAL;
			sub_title_params.bottomMargin = ShareData.PxToDpi_xxhdpi(50);
			this.subtitle.setLayoutParams(sub_title_params);
			this.addView(this.subtitle);

			this.detail = new TextView(context);
			this.detail.setPadding(ShareData.PxToDpi_xxhdpi(50), 0, ShareData.PxToDpi_xxhdpi(50), 0);
			this.detail.setTextColor(0xFFCBCBCB);
			this.detail.setLineSpacing(1f, 1.3f);
			this.detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			LinearLayout.LayoutParams detail_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.detail.setLayoutParams(detail_params);
			this.addView(this.detail);

		}
	}

	/************************************
	 * 图片item
	 **********************************/
	class ImageItem extends FrameLayout
	{

		/**
		 * A screen-width square image with a name label pinned to the top right; loadThumb fills
		 * both.
		 */
		private ImageView image;
		private TextView label;

		public ImageItem(Context context)
		{
			super(context);

			this.image = new ImageView(context);
			this.image.setLayoutParams(new FrameLayout.LayoutParams(ShareData.m_screenWidth, ShareData.m_screenWidth));
			this.addView(this.image);

			this.label = new TextView(getContext());
			int pd = ShareData.PxToDpi_xxhdpi(30);
			this.label.setPadding(pd, 0, pd, 0);
			this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			this.label.setTextColor(0xFFFFFFFF);
			this.label.setGravity(Gravity.CENTER);
			// The label is 90 px high and inset 30 px from the top and right edges.
			LayoutParams label_params = new LayoutParams(LayoutParams.WRAP_CONTENT, ShareData.PxToDpi_xxhdpi(90));
			label_params.gravity = Gravity.RIGHT | Gravity.TOP;
			label_params.topMargin = ShareData.PxToDpi_xxhdpi(30);
			label_params.rightMargin = label_params.topMargin;
			this.label.setLayoutParams(label_params);
			this.addView(this.label);
		}
	}

}
