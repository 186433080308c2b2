/*
 * Shows a boot-time advertisement chosen from the BootAdRes passed to SetData under "img". A
 * single still image is decoded into m_bmp and painted by onDraw, a GIF gets a GifImageView, and a
 * file with no image MIME type plays as video, up to a play count kept in TagMgr. More than one
 * entry plays as an AnimationView frame sequence. SetData then adds an ad badge, a black bottom
 * bar with logo and SkipBtn, and a delayed automatic exit; taps send the click URL through
 * AccountRegUtil to mPotocolCb. The flags m_openWeb, m_openMyWeb and m_playVideo hold off the
 * timed exit, and OnHome lets the site's OnHome run at most once.
 */
package com.elnenor.booting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.AnimationView;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.admaster.AdMaster;
import com.elnenor.admaster.data.BootAdRes;
import com.elnenor.booting.customview.SkipBtn;
import com.elnenor.booting.site.BootAdPageSite;
import com.elnenor.content.RequestCallback;
import com.elnenor.content.net.MCContentRequest;
import com.elnenor.home.GifImageView;
import com.elnenor.home.customview.BeautyVideoView;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class BootAdPage extends IPage
{

	public static final String KEY_GO_TO_TEACH_LINE = "key_go_to_teach_line";
	/**
	 * Put as true into the navigation params of every inner-app jump that starts from this ad.
	 */
	public static final String KEY_IS_FROM_AD_PROTOCOL = "key_is_from_protocol";//协议跳转
	private static final String TAG = "BootAdPage";

	private Context mContext;

	protected Bitmap m_bmp;

	protected AnimationView mView;

	protected BootAdRes m_res;
	/**
	 * Stays true until the first OnHome call. It also gates tap handling, so a tap after leaving
	 * opens no link.
	 */
	protected boolean m_uiEnabled = true;

	/**
	 * Set when a web page or video takes over the page. The delayed runnable in SetData then skips
	 * its exit, and onPageResult or onResume leave instead.
	 */
	protected boolean m_openMyWeb = false;
	protected boolean m_openWeb = false;
	protected boolean m_playVideo = false;
	protected GifImageView m_gifView;
	private SkipBtn m_skipBtn;
	private FrameLayout m_bottomBar;
	private BootAdPageSite mSite;
	private RelativeLayout mContainer;
	private RelativeLayout.LayoutParams mRlParams;

	/**
	 * InitData runs before initView, so the tap listener exists before mContainer, the full-size
	 * host of the ad widgets, is attached.
	 */
	public BootAdPage(Context context, BaseSite site)
	{
		super(context, site);
		mContext = context;
		mSite = (BootAdPageSite)site;
		InitData();
		initView();
	}

	private void initView()
	{
		mContainer = new RelativeLayout(mContext);
		mRlParams = new RelativeLayout.LayoutParams(-1,-1);
		this.addView(mContainer,mRlParams);
	}

	protected void InitData()
	{
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		ShareData.InitData((Activity)getContext());

		// A ViewGroup skips onDraw by default; this makes onDraw run so m_bmp and the market logo
		// get painted.
		this.setWillNotDraw(false);
		this.m_uiEnabled = true;
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_uiEnabled)
				{
					if(m_res != null)
					{
						if(m_res.mClick != null && m_res.mClick.length() > 0)
						{
							// The callback is registered under the same key before the URL is
							// analysed, so protocol results reach mPotocolCb; onClose removes it
							// with that key.
							AccountRegUtil.addProtocolCb("where_boot_ad_page", mPotocolCb);
							AccountRegUtil.analyzeClickUrl("where_boot_ad_page", m_res.mClick);
						}
					}
				}
				// Click statistics are sent on every tap, even when the UI is disabled or there is
				// no click URL.
				if(m_res != null && m_res.mClickTjs != null){
					Utils.SendTj(getContext(), m_res.mClickTjs);
				}
			}
		});
	}

	private AccountRegUtil.ProtocolCallBack mPotocolCb = new AccountRegUtil.ProtocolCallBack()
	{
		@Override
		public void openInnerApp(int app_pid, HashMap<String, Object> func_params)
		{
			Class<? extends BaseSite> where = AccountRegUtil.getClass(app_pid);
			func_params.put(KEY_IS_FROM_AD_PROTOCOL,true);
			// For this one app_pid the content-center detail is requested with "strategyid" parsed
			// as an int, and no site switch happens; a missing or non-numeric id makes parseInt
			// throw.
			if(app_pid==1340141){
				String stratygeId= (String) func_params.get("strategyid");
				MCContentRequest.getContentCenterDetail(BootAdPage.this.mContext,Integer.parseInt(stratygeId),handler,callback);
			}
			if(app_pid!=1340141)
				BootAdPage.this.mSite.toAnyWhere(where, func_params);
		}

		@Override
		public void openOutSideApp(String url, HashMap<String, Object> func_params)
		{
		}

		@Override
		public void openOutSideWeb(String url, HashMap<String, Object> func_params)
		{
			// Marks the outside browser as open, so onResume can leave the page if this happened
			// during a video ad.
			m_openWeb = true;
			String myUrl=Utils.PocoDecodeUrl(mContext,url);
			CommonUtils.OpenBrowser(BootAdPage.this.mContext, myUrl);
		}

		@Override
		public void openInnerWeb(String url, HashMap<String, Object> func_params)
		{
			m_openMyWeb = true;
			String myUrl= Utils.PocoDecodeUrl(mContext,url);
			func_params.put("key_show_url",myUrl);
			BootAdPage.this.mSite.openInnerWeb(func_params);
		}

		@Override
		public void doOtherAction(HashMap<String, Object> params)
		{

		}
	};
	private Handler handler = new Handler();
	/**
	 * Only logs the content-center result; the page does not change in response to it.
	 */
	RequestCallback<String> callback = new RequestCallback<String>()
	{
		@Override
		public void callback(String result) {
			Log.d(TAG, "callback: "+result);
		}
	};

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params != null)
		{
			m_res = (BootAdRes)params.get("img");
			// Nothing is shown and no exit is scheduled unless the resource and its mAdm array are
			// both present.
			if (m_res != null && m_res.mAdm != null) {
				final int showTime = m_res.mShowTime;
				// Copied to a field so showVideo's onStart callback can start the countdown with
				// the same duration.
				mShowTime = showTime;
				Utils.SendTj(getContext(), m_res.mShowTjs);
				boolean finish = false;
				boolean hasVideo = false;
				if (m_res.mAdm != null)
				{
					if (m_res.mAdm.length == 1)
					{

						Object resource = m_res.mAdm[0];
						if (resource instanceof String)
						{
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Only the file header is read, to learn the MIME type. A null
							// outMimeType, meaning the file is not a decodable image, is treated
							// as video.
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile((String)resource, opts);
							if (opts.outMimeType != null)
							{
								if ("image/gif".equals(opts.outMimeType))
								{
									//gif
									showGif((String)resource);
								} else
								{
									decodeImg(resource);
								}
							} else
							{
								//video
								String key = AdMaster.BuildBootVideoStr(m_res);
								// The counter starts at "1", and a video plays while count <=
								// mPlayTimes. For example, with mPlayTimes 2, boots one and two
								// play and store 2 then 3; on the third boot 3 > 2 skips the
								// video.
								String str = TagMgr.GetTagValue(getContext(), key, "1");
								int count = Integer.parseInt(str);
								if (count <= m_res.mPlayTimes)
								{
									m_playVideo = true;
									hasVideo = true;
									showVideo((String)resource);
									count++;
									str = "" + count;
									TagMgr.SetTagValue(getContext(), key, str);
									TagMgr.Save(getContext());
								} else
								{
									finish = true;
									// Leaves at once. finish makes the code below add the fading
									// home logo instead of the skip bar.
									OnHome(true);
								}
							}
						}
						else
						{
							decodeImg(resource);
						}
					}
					else if (m_res.mAdm.length > 1)
					{
						//frames
						mView = new AnimationView(this.getContext());
						mView.SetGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);

						// Integer division splits mShowTime evenly and drops the remainder: 1000
						// ms over 3 frames gives 333 ms each. The length is at least 2 here, so no
						// division by zero occurs.
						int frameTime = m_res.mShowTime / m_res.mAdm.length;
						ArrayList<AnimationView.AnimFrameData> datas = new ArrayList<AnimationView.AnimFrameData>();
						for (String temp : m_res.mAdm)
						{
							datas.add(new AnimationView.AnimFrameData(temp, frameTime, false));
						}
						mView.SetData_nodpi(datas, null);
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						// Added directly to the page rather than to mContainer, so the container's
						// widgets draw over the frames.
						addView(mView, fl);
						mView.Start();
					}
				}
				if(!finish)
				{
					// mRlParams is reused as scratch for each child added to mContainer. This one
					// pins the ad badge to the top-right corner.
					mRlParams = new RelativeLayout.LayoutParams(-2,-2);
					mRlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mRlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					mRlParams.setMargins(0,PercentUtil.HeightPxToPercent(6), PercentUtil.WidthPxToPercent(6),0);
					ImageView advertIamge = new ImageView(mContext);
					advertIamge.setImageResource(R.drawable.ic_boot_ad);
					mContainer.addView(advertIamge,mRlParams);
					//跳过
					m_bottomBar = new FrameLayout(getContext());
					m_bottomBar.setBackgroundColor(0xff000000);
					// The bar is 232 xhdpi px tall; the GIF and video views are sized to the
					// screen height minus the same amount, so they end above it.
					mRlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(232));
					mRlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mContainer.addView(m_bottomBar, mRlParams);

					{
						ImageView logo = new ImageView(getContext());
						logo.setImageResource(R.drawable.bootimgpage_my_logo);
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						fl.gravity = Gravity.CENTER;
						logo.setLayoutParams(fl);
						m_bottomBar.addView(logo);
					}
					{
						 m_skipBtn = new SkipBtn(getContext());
						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						fl.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
						fl.rightMargin = ShareData.PxToDpi_xhdpi(28);
						m_bottomBar.addView(m_skipBtn, fl);
						m_skipBtn.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								OnHome(true);
							}
						});

						// For video the countdown starts in the player's onStart instead, so it
						// runs from actual playback.
						if(!hasVideo)
						{
							m_skipBtn.startCountdown(showTime);
						}
					}
				}
				else
				{
					//添加LOGO
					int margin = (int)(0.3508772f * (int)(ShareData.m_screenWidth * 4 / 3.0f + 0.5f) - ShareData.PxToDpi_xhdpi(30));

					ImageView logo = new ImageView(this.getContext());
					logo.setImageResource(R.drawable.homepage_logo);
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					fl.topMargin = margin;
					this.addView(logo, fl);

					// The fade-in runs only on API 17 and above; older devices show the logo
					// without animation.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
						aa.setDuration(800);
						logo.startAnimation(aa);
					}
				}

				//自动跳转
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(!m_openMyWeb && !m_openWeb && !m_playVideo)
						{
							OnHome(true);
						}
					}
				}, showTime);
			}
		}
		return;
	}
	private  void decodeImg(Object res){
		// Decoding is bounded by the real screen size. The result is scaled down only when both
		// its width and height exceed the screen. The original is recycled only when a new bitmap
		// replaced it.
		Bitmap temp = cn.garmevio.imagecore.Utils.DecodeImage(this.getContext(), res, 0, -1, ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
		if(temp != null)
		{
			if(temp.getWidth() > ShareData.m_screenWidth && temp.getHeight() > ShareData.m_screenRealHeight)
			{
				m_bmp = MakeBmp.CreateBitmap(temp, ShareData.m_screenWidth, ShareData.m_screenRealHeight, -1, 0, Bitmap.Config.ARGB_8888);
			}
			else
			{
				m_bmp = temp;
			}
			if(m_bmp != temp)
			{
				temp.recycle();
			}
		}
	}
	private void showGif(String res){
		m_gifView = new GifImageView(getContext());
		m_gifView.setScaleType(ImageView.ScaleType.FIT_XY);
		mRlParams = new RelativeLayout.LayoutParams(-1,ShareData.m_screenRealHeight-ShareData.PxToDpi_xhdpi(232));
		mRlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mContainer.addView(m_gifView,mRlParams);
		m_gifView.setAutoPlay(true);
		// With looping off, the GIF plays once while the timer runs.
		m_gifView.setCanLoop(false);
		m_gifView.SetImageRes(res);
	}

	private int mShowTime = 0;
	private int showVideo(String res){
		new FrameLayout(getContext());
		mRlParams = new RelativeLayout.LayoutParams(-1,ShareData.m_screenRealHeight-ShareData.PxToDpi_xhdpi(232));
		mRlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		m_videoView = new BeautyVideoView(mContext);
		m_videoView.setLayoutParams(mRlParams);
		mContainer.addView(m_videoView);
		m_videoView.setVideoPath(res);
		m_videoView.play();
		m_videoView.setVideoCallback(new BeautyVideoView.VideoCallback()
		{
			@Override
			public void onComplete()
			{
				// A finished video leaves the page, since m_playVideo stops the timed exit.
				OnHome(true);
			}
			@Override
			public void onStart()
			{
				int duration = mShowTime;
				// The countdown starts 50 ms short of mShowTime, measured from the start of
				// playback.
				m_skipBtn.startCountdown(duration-50);
			}
		});
		int duration = mShowTime;
		return duration;
	}

	protected void OnHome(boolean hasAnim)
	{
		// Skip, timer, video end, resume and page result can all call this; only the first call
		// reaches the site.
		if(this.m_uiEnabled)
		{
			mSite.OnHome(hasAnim);
			this.m_uiEnabled = false;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Returning from the outside browser during a video ad leaves without animation.
		if(m_playVideo && m_openWeb)
		{
			OnHome(false);
		}
	}

	@Override
	public void onClose()
	{
		// Releases the bitmap, frame animation and video player, each nulled so onDraw and later
		// calls skip them.
		if(m_bmp != null)
		{
			m_bmp.recycle();
			m_bmp = null;
		}
		if(mView != null)
		{
			mView.ClearAll();
			mView = null;
		}
		if(m_videoView != null)
		{
			m_videoView.setVisibility(View.GONE);
			m_videoView.release();
			m_videoView = null;
		}
		AccountRegUtil.removeCb("where_boot_ad_page");
		super.onClose();
	}

	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		super.onPageResult(siteID, params);
		// Coming back from an inner web page or the outside browser ends the ad rather than
		// resuming it.
		if(m_openMyWeb || m_openWeb)
		{
			OnHome(false);
		}
	}

	/**
	 * Empty, so a back press does nothing on this page.
	 */
	@Override
	public void onBack()
	{

	}

	/**
	 * Implement this to do your drawing.
	 *
	 * @param canvas the canvas on which the background will be drawn
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_bmp != null && !m_bmp.isRecycled())
		{
			temp_matrix.reset();

			// The bitmap is scaled uniformly to the view width and anchored top-left. For example,
			// a 720-px bitmap in a 1080-px view gets scale 1.5, and its height may run past the
			// bottom or fall short of it.
			float scale = (float)this.getWidth() / m_bmp.getWidth();
			temp_matrix.postScale(scale, scale);


			temp_paint.reset();
			temp_paint.setFilterBitmap(true);
			temp_paint.setAntiAlias(true);
			canvas.drawBitmap(m_bmp, temp_matrix, temp_paint);
		}
		else if(m_marketLogo != null && !m_marketLogo.isRecycled())
		{
			canvas.drawBitmap(m_marketLogo, m_marketLogoMatrix, temp_paint);
		}
	}
	protected BeautyVideoView m_videoView;
	protected Bitmap m_marketLogo;
	protected Matrix m_marketLogoMatrix;
	/**
	 * The matrix and paint are reset and reused on every draw instead of being allocated per
	 * frame.
	 */
	protected Matrix temp_matrix = new Matrix();
	protected Paint temp_paint = new Paint();

}
