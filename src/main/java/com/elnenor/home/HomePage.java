/*
 * Builds the home screen: a full-width looping image carousel under a tinted logo layer, a
 * properties button that opens a left drawer menu, and a bottom bar with camera and album entries.
 * The constructor runs initData before initView because the sizes and the image list computed
 * there feed the layout params and the pager data. Carousel turning starts in SetData, pauses
 * while the drawer is open or the page is paused, and is stopped and cleared on close. Page-scroll
 * callbacks fade the logo from each image's m_isShowLogo flag, and every touch reaches the
 * HomePage4Controller before normal dispatch.
 */
package com.elnenor.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.LoopViewPager;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.viewpager.ZoomOutTransformer3;

import com.elnenor.home.site.HomePageSite;
import com.elnenor.mancamera2017.R;
import com.elnenor.mancamera2017.widget.MenuView;
import com.elnenor.setting.HomePage4Controller;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/*
 简介:首页选择页面
 * */
public class HomePage extends IPage implements View.OnClickListener {

	//region 相关成员
	protected HomePageSite mSite;
	protected HomeHandler m_mainHandler;
	protected UIHandler m_UIHandler;
	protected HandlerThread m_imageThread;
	/**
	 * Checked by MyBtnLst before any click is handled; cleared in onClose so taps during teardown
	 * do nothing.
	 */
	protected boolean m_uiEnabled;
	/**
	 * Checked by UIHandler before handling a message; cleared in onClose together with
	 * m_uiEnabled.
	 */
	protected boolean m_cmdEnabled;

	/**
	 * Carousel frame in pixels: full screen width and a 4:3 portrait height, both set in initData.
	 */
	protected int m_imgFrW;//图片框大小
	protected int m_imgFrH;
	protected int m_logoY;//logo的y坐标位置

	/**
	 * One list feeds both the pager and the logo-fade logic in MyPagerLst, so pager positions
	 * index straight into it.
	 */
	protected ArrayList<HomeImgInfo> m_imgs;
	/**
	 * The bottom bar is at least 200 xhdpi units tall and grows to fill whatever the carousel
	 * leaves below it.
	 */
	protected int m_bottomFrW;//底栏大小
	protected int m_bottomFrH;
	//endregion

	//region 对外接口
	public HomePage(Context context, BaseSite site)
	{
		super(context, site);
		mContext = context;
		mSite = (HomePageSite)site;
		// initData must come first: initView reads the frame sizes, m_logoY and m_imgs, and in the
		// other order it would build layout params from zeros and give the pager a null list.
		initData();
		initView();
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// m_isFirstTurning is static, so only the first page in the process turns after 1000 ms;
		// m_canChangeTurning then lets onPageSelected switch to the 5000 ms interval after the
		// first page change.
		if(m_isFirstTurning)
		{
			mViewPager.StartTurning(VIEWPAGER_FIRST_TURNING_TIME);
			m_isFirstTurning = false;
			m_canChangeTurning = true;
		}
		else
		{
			mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
		}
	}

	private void initView(){
		//抽屉初始化
		mController = HomePage4Controller.getInstance(mContext);
		mController.setToggles(false, false, false, true);
		MyCallBack callBack = new MyCallBack();
		// The callback gives the controller edge sizes and positions; only its left-edge methods
		// return anything other than zero.
		mController.setCallBack(callBack);
		fl_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// DrawerLayout treats its first MATCH_PARENT child as the content and a child with START
		// gravity as the sliding drawer, so the order of these addView calls matters.
		mDrawerLayout = new DrawerLayout(mContext);
		addView(mDrawerLayout, fl_Params);
		//主体
		DrawerLayout.LayoutParams dlarams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
		FrameLayout mDrawerBody = new FrameLayout(mContext);
		mDrawerLayout.addView(mDrawerBody, dlarams);

		//侧拉
		DrawerLayout.LayoutParams dlarams1 = new DrawerLayout.LayoutParams(ShareData.getScreenW() / 2, DrawerLayout.LayoutParams.MATCH_PARENT);
		dlarams1.gravity = Gravity.START;
		menuView = new MenuView(mContext);
		mDrawerLayout.addView(menuView, dlarams1);
		menuView.findViewById(R.id.setting).setOnClickListener(this);
		// Menu items are handled by HomePage.onClick by id, while on-page buttons go through
		// mMyBtnLst.
		menuView.findViewById(R.id.content_Center).setOnClickListener(HomePage.this);
		menuView.findViewById(R.id.asset_store).setOnClickListener(this);

		mViewPager = new LoopViewPager<>(getContext());
		mViewPager.setOnPageChangeListener(new MyPagerLst());
		// Anchored top-left at the frame size, so the pager fills the top of the screen and the
		// bottom bar takes the strip below.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(m_imgFrW, m_imgFrH);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		mViewPager.setLayoutParams(fl);
		mViewPager.setPageTransformer(true, new ZoomOutTransformer3());
		mViewPager.SetPageData(m_imgs);
		mViewPager.setOnPageClickListener(mMyBtnLst);
		mDrawerBody.addView(mViewPager);

		// Turning stops while the drawer is open so pages don't flip behind the menu; closing
		// restarts it at the regular interval, not the short first one.
		mDrawerListner =new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if(mViewPager != null)
				{
					mViewPager.StopTurning();
				}
				mIsDrawerOpen = true;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if(mViewPager != null)
				{
					mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
				}
				mIsDrawerOpen = false;
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		};
		mDrawerLayout.addDrawerListener(mDrawerListner);

		// Same size as the pager and added after it, so the logo and its translucent black tint
		// are drawn over the images.
		mLogoLayer = new FrameLayout(getContext());
		mLogoLayer.setBackgroundColor(0x1a000000);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(m_imgFrW, m_imgFrH);
		fl1.gravity = Gravity.LEFT | Gravity.TOP;
		mLogoLayer.setLayoutParams(fl1);
		mDrawerBody.addView(mLogoLayer, fl1);

		m_logo = new ImageView(getContext());
		m_logo.setImageResource(R.drawable.homepage_logo);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		fl2.topMargin = m_logoY;
		m_logo.setLayoutParams(fl2);
		mLogoLayer.addView(m_logo);

		m_propertiesBtn = new ImageView(getContext());
		m_propertiesBtn.setImageResource(R.drawable.homepage_properties_btn_out);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.LEFT | Gravity.TOP;
		fl3.leftMargin = ShareData.PxToDpi_xhdpi(30);
		fl3.topMargin = ShareData.PxToDpi_xhdpi(30);
		m_propertiesBtn.setLayoutParams(fl3);
		mDrawerBody.addView(m_propertiesBtn);
		m_propertiesBtn.setOnClickListener(mMyBtnLst);

		mBottomFr = new FrameLayout(getContext());
		// Docked bottom-centre; because its height is at least the screen height minus the frame
		// height, it covers the whole remaining strip.
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(m_bottomFrW, m_bottomFrH);
		fl4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mBottomFr.setLayoutParams(fl4);
		mDrawerBody.addView(mBottomFr);

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl5.gravity = Gravity.CENTER_HORIZONTAL;
		mBottomFr.addView(linearLayout, fl5);

		mCameraTx = new TextView(getContext());
		mCameraTx.setText("拍照");
		mCameraTx.setTextSize(14);
		// One params object is shared by both labels, so each is 100 xhdpi units tall and they
		// stack vertically.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ShareData.PxToDpi_xhdpi(100));
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(mCameraTx, ll);
		mCameraTx.setOnClickListener(mMyBtnLst);

		mAlbumTx = new TextView(getContext());
		mAlbumTx.setText("相册");
		mAlbumTx.setTextSize(14);
		linearLayout.addView(mAlbumTx, ll);
		mAlbumTx.setOnClickListener(mMyBtnLst);
	}

	private void initData(){
		// Must run before the screen sizes below are read.
		ShareData.InitData(getContext());

		m_uiEnabled = true;
		m_cmdEnabled = true;

		m_imgFrW = ShareData.m_screenWidth;
		// Rounded 4:3 height; for a 1080 px width, 1080 * 4 / 3.0 = 1440.0, plus 0.5 truncates to
		// 1440.
		m_imgFrH = (int)(m_imgFrW * 4 / 3.0f + 0.5f);
		m_bottomFrW = ShareData.m_screenWidth;
		m_bottomFrH = ShareData.PxToDpi_xhdpi(200);
		// For a 1920 px screen and a 1440 px frame, 480 px remain; if that exceeds the 200-unit
		// minimum, the bar takes all 480 px.
		if(ShareData.m_screenHeight - m_imgFrH > m_bottomFrH)
		{
			m_bottomFrH = ShareData.m_screenHeight - m_imgFrH;
		}
		// About 35% down the frame, raised by 30 scaled units; for a 1440 px frame, 0.3508772 *
		// 1440 ≈ 505 before the subtraction.
		m_logoY = (int)(0.3508772f * m_imgFrH - ShareData.PxToDpi_xhdpi(30));

		m_imgs = GetHomeImgArr();
	}

	/**
	 * Holds one drawable entry that shows the logo; with a single item the pager's next index
	 * wraps back to 0.
	 */
	public ArrayList<HomeImgInfo> GetHomeImgArr()
	{
		ArrayList<HomeImgInfo> out = new ArrayList<>();
		HomeImgInfo info = new HomeImgInfo();
		info.m_img = R.drawable.homepage_img1;
		info.m_isShowLogo = true;
		out.add(info);

		return out;
	}



	@Override
	public void onBack()
	{
		// Back first closes an open drawer; only otherwise does it count toward leaving the page.
		if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
		{
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
		else
		{
			long time = System.currentTimeMillis();
			// Double-press exit: a press more than 2000 ms after the last one shows a toast, a
			// press within 2000 ms calls mSite.onBack; mQuitTime starts at 0, so the first press
			// always shows the toast.
			if(time - mQuitTime > 2000)
			{
				ToastUtil.showToast(getContext(), "再按一次返回键退出型男相机");
			}
			else
			{
				mSite.onBack();
			}
			// Updated on every press, so the window is measured from the most recent press.
			mQuitTime = time;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Turning is stopped while hidden; onResume restarts it at the regular interval.
		if(mViewPager != null)
		{
			mViewPager.StopTurning();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(mViewPager != null)
		{
			mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();

		// Flags drop first so clicks and queued messages that arrive during teardown are ignored.
		m_uiEnabled = false;
		m_cmdEnabled = false;

		if(mViewPager != null)
		{
			mViewPager.StopTurning();
			// Turning stops before the pages are cleared, so no turn runs against an emptied
			// pager.
			mViewPager.ClearAll();
		}

		if(mDrawerLayout != null)
		{
			//停止拖拽监听
			mDrawerLayout.removeDrawerListener(mDrawerListner);
		}
		if(mController != null)
			mController.clearAll();
	}
	//endregion

	//region 内部类
	public class HomeImgInfo implements LoopViewPager.ItemCreator
	{
		/**
		 * Passed both to Utils.DecodeImage and to SetBmp, where a non-empty String with a GIF mime
		 * type is played as an animation.
		 */
		public Object m_img;
		public boolean m_isShowLogo;
		public Object m_data;

		/**
		 * Reuses the holder when one is given, otherwise builds a HomeImgItem, then decodes m_img
		 * at the frame's aspect ratio; a null decode leaves the item with a null bitmap.
		 */
		@Override
		public View CreateView(Context context, View holder, int position)
		{
			View out = holder;
			if(holder == null)
			{
				out = new HomeImgItem(context);
			}
			Bitmap bmp = null;
			Bitmap temp = Utils.DecodeImage(context, this.m_img, 0, (float)m_imgFrW / m_imgFrH, m_imgFrW, m_imgFrH);
			if(temp != null)
			{
				// Rescale only when the width is off by more than 200 px: for a 1080 px frame, a
				// 720 px decode (off by 360) is redrawn at 1080x1440 in ARGB_8888, while a 1000 px
				// decode (off by 80) is kept and stretched by FIT_XY.
				if(Math.abs(temp.getWidth() - m_imgFrW) > 200)
				{
					bmp = MakeBmp.CreateBitmap(temp, m_imgFrW, m_imgFrH, -1, 0, Bitmap.Config.ARGB_8888);
					// The decoded bitmap is no longer referenced once copied, so it is recycled at
					// once.
					temp.recycle();
				}
				else
				{
					bmp = temp;
				}
			}
			((HomeImgItem)out).SetBmp(m_img, bmp, position);
			return out;
		}

		@Override
		public int GetViewPosition(View view)
		{
			// -1 marks any view that is not a HomeImgItem.
			int out = -1;
			if(view instanceof HomeImgItem)
			{
				out = ((HomeImgItem)view).m_position;
			}
			return out;
		}

		@Override
		public void DestroyView(View view, int position)
		{
			if(view instanceof HomeImgItem)
			{
				// The bitmap is detached from the item and its image view before recycle, so the
				// view never draws a recycled bitmap.
				Bitmap bmp = ((HomeImgItem)view).m_bmp;
				((HomeImgItem)view).m_bmp = null;
				((HomeImgItem)view).m_imgView.ClearAll();
				((HomeImgItem)view).m_imgView.setImageBitmap(null);
				if(bmp != null) bmp.recycle();
			}
		}
	}

	/**
	 * One GifImageView stretched FIT_XY; keeps the bitmap and pager position so DestroyView and
	 * GetViewPosition can read them back.
	 */
	public static class HomeImgItem extends FrameLayout
	{
		protected GifImageView m_imgView;
		protected Bitmap m_bmp;
		protected int m_position;

		public HomeImgItem(Context context)
		{
			super(context);

			m_imgView = new GifImageView(context);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			m_imgView.setLayoutParams(fl);
			addView(m_imgView);
			m_imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		public void SetBmp(Bitmap bmp, int position)
		{
			m_bmp = bmp;
			m_position = position;
			m_imgView.setImageBitmap(bmp);
		}
		public void SetBmp(Object res, Bitmap bmp, int position)
		{
			m_bmp = bmp;
			m_position = position;
			// A non-empty String path with mime type image/gif is played with autoplay; every
			// other value shows the decoded bitmap. m_bmp is stored in both cases so DestroyView
			// can recycle it.
			if(res instanceof String && ((String)res).length() > 0)
			{
				String mine_type = FileUtil.getMimeType((String)res);
				if ("image/gif".equals(mine_type))
				{
					m_imgView.setAutoPlay(true);
					m_imgView.SetImageRes(res);
				}
				else
				{
					m_imgView.setImageBitmap(bmp);
				}
			}
			else
			{
				m_imgView.setImageBitmap(bmp);
			}
		}
	}

	protected class UIHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// After onClose every message is dropped.
			if(m_cmdEnabled == false)
				return;
			switch(msg.what)
			{
				case 0x0010:
				{
					HomeHandler.QueueItem item = (HomeHandler.QueueItem)msg.obj;

					if(item != null && item.m_bmp != null)
					{
					}
					break;
				}
			}
		}
	}
	//endregion

	//region 控件监听
	FrameLayout.LayoutParams fl_Params;
	private MenuView menuView ; //侧拉布局

	private TextView mAlbumTx; //相机相册
	private TextView mCameraTx;
	private FrameLayout mBottomFr; //底部栏
	private FrameLayout mLogoLayer; //logo图层
	protected ImageView m_logo;
	protected ImageView m_propertiesBtn; //抽屉 属性按钮

	private LoopViewPager<HomeImgInfo> mViewPager; //轮播
	private PageNumComponent m_pageNum;

	/**
	 * Static, so shared by all HomePage instances for the life of the process.
	 */
	protected static boolean m_isFirstTurning = true;
	/**
	 * Regular turning interval in milliseconds; the first interval is 1000 ms.
	 */
	protected static int VIEWPAGER_TURNING_TIME = 5000;
	protected static int VIEWPAGER_FIRST_TURNING_TIME = 1000;
	// 首次轮播后，下一次换页时切换为常规轮播间隔
	protected boolean m_canChangeTurning = false;

	// 拖拽布局
	private DrawerLayout mDrawerLayout;
	/**
	 * Kept in step by the drawer listener in initView.
	 */
	private boolean mIsDrawerOpen = false;

	//点击监听
	private MyBtnLst mMyBtnLst = new MyBtnLst();
	private HomePage4Controller mController;//控制器
	private Context mContext;
	private DrawerLayout.DrawerListener mDrawerListner;


	//创建回调接口的实例
	class MyCallBack implements HomePage4Controller.Callback{
		@Override
		public void InitMain() {
		}

		@Override
		public void DestroyMain() {
		}

		/**
		 * Creates a menu only when none exists, placed fully off-screen to the left by a negative
		 * margin of half the screen width, e.g. -540 px on a 1080 px screen.
		 */
		@Override
		public void InitLeft() {
			if (menuView == null)
			{
				fl_Params = new FrameLayout.LayoutParams(ShareData.getScreenW() / 2, FrameLayout.LayoutParams.MATCH_PARENT);
				fl_Params.gravity = Gravity.LEFT | Gravity.TOP;
				fl_Params.leftMargin = -ShareData.getScreenW() / 2;
				menuView = new MenuView(mContext);
				addView(menuView, fl_Params);
			}
		}

		@Override
		public void DestroyLeft() {
		}

		@Override
		public int GetLeftW() {
			return ShareData.getScreenW()/2;
		}

		/**
		 * Reports the menu's current left margin, or 0 when there is no menu.
		 */
		@Override
		public int GetCurrentLeftX() {
			FrameLayout.LayoutParams lp;
			int leftX = 0;
			if (menuView != null)
			{
				lp = (FrameLayout.LayoutParams) menuView.getLayoutParams();
				leftX = lp.leftMargin;
			}
			return leftX;
		}

		/**
		 * Slides the menu by rewriting its left margin and requesting layout; scroller and
		 * distance are not used.
		 */
		@Override
		public void SetLeft(int leftX, int scroller, float distance) {
			FrameLayout.LayoutParams lp;
			if (menuView != null)
			{
				System.out.println("SetLeft : " + leftX);
				lp = (FrameLayout.LayoutParams) menuView.getLayoutParams();
				lp.leftMargin = leftX;
				menuView.requestLayout();
			}
		}

		@Override
		public void InitTop() {

		}

		@Override
		public void DestroyTop() {

		}

		/**
		 * The top, right and bottom edges report zero size and position and ignore set calls, so
		 * only the left edge has any extent.
		 */
		@Override
		public int GetTopH() {
			return 0;
		}

		@Override
		public int GetCurrentTopY() {
			return 0;
		}

		@Override
		public void SetTop(int x, int y, float distance) {

		}

		@Override
		public void InitRight() {

		}

		@Override
		public void DestroyRight() {

		}

		@Override
		public int GetRightW() {
			return 0;
		}

		@Override
		public int GetCurrentRightX() {
			return 0;
		}

		@Override
		public void SetRight(int x, int y, float distance) {

		}

		@Override
		public void InitBottom() {

		}

		@Override
		public void DestroyBottom() {

		}

		@Override
		public int GetBottomH() {
			return 0;
		}

		@Override
		public int GetCurrentBottomY() {
			return 0;
		}

		@Override
		public void SetBottom(int x, int y, float distance) {

		}

		@Override
		public boolean CanControl() {
			return true;
		}

		@Override
		public IPage getPage(int pageID) {
			return null;
		}

		@Override
		public void getShowingView(int imggradeId) {

		}

		@Override
		public void getCurrentView(int imgShowId) {

		}
	}

	protected class MyPagerLst implements ViewPager.OnPageChangeListener
	{

		/**
		 * Sets the logo alpha from swipe progress: in the first quarter it follows the current
		 * page, in the last quarter the next page, and across the middle half it cross-fades when
		 * the two pages disagree.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			float s = 1;
			if(m_imgs != null)
			{
				int len = m_imgs.size();
				if(len > 0)
				{
					// Next index, wrapping to 0 after the last item.
					int pos2 = (position + 1) % len;
					HomeImgInfo info;
					if(positionOffset < 0.25f)
					{
						info = m_imgs.get(position);
						if(info.m_isShowLogo)
						{
							m_logo.setAlpha(1f);
						}
						else
						{
							m_logo.setAlpha(0f);
						}
					}
					else if(positionOffset > 0.75f)
					{
						info = m_imgs.get(pos2);
						if(info.m_isShowLogo)
						{
							m_logo.setAlpha(1f);
						}
						else
						{
							m_logo.setAlpha(0f);
						}
					}
					else
					{
						HomeImgInfo info1 = m_imgs.get(position);
						HomeImgInfo info2 = m_imgs.get(pos2);
						if(info1.m_isShowLogo != info2.m_isShowLogo)
						{
							// Maps offsets 0.25 to 0.75 onto 0 to 1: at offset 0.6, s = 0.35 / 0.5
							// = 0.7; if the current page shows the logo and the next does not, s
							// becomes 0.3, so the logo fades out.
							s = (positionOffset - 0.25f) / 0.5f;
							if(info1.m_isShowLogo) s = 1 - s;
							m_logo.setAlpha(s);
						}
						else if(info1.m_isShowLogo)
						{
							m_logo.setAlpha(1f);
						}
						else
						{
							m_logo.setAlpha(0f);
						}
					}
					// Skips the full-alpha fallback, which applies only when the list is null or
					// empty.
					return;
				}
			}
			if(m_logo != null) m_logo.setAlpha(1f);
		}

		public void onPageSelected(int position)
		{
			// One-shot: the flag is cleared first, so only the first page change rebuilds the
			// turning runnable and restarts it at 5000 ms.
			if(m_canChangeTurning)
			{
				m_canChangeTurning = false;
				if(mViewPager != null)
				{
					mViewPager.ClearRunnable();
					mViewPager.InitRunnable();
					mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
				}
			}
		}

		public void onPageScrollStateChanged(int state)
		{

		}
	}

	protected class MyBtnLst implements View.OnClickListener, LoopViewPager.OnPageClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Ignored once onClose has cleared m_uiEnabled.
			if(m_uiEnabled == false) return;
			performClick(v);
		}

		private void performClick(View v)
		{
			if(v == m_propertiesBtn)
			{
				// Opens the drawer only when it is closed.
				if(mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(Gravity.START))
				{
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
			else if(v == mCameraTx)
			{
				mSite.toCameraPage(mContext, null);
			}
			else if(v == mAlbumTx)
			{
				mSite.toAlbumPage(mContext, null);
			}
		}

		@Override
		public void onPageClick(int page)
		{
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatched by id because these views come from MenuView rather than fields held here.
		switch (v.getId())
		{
			case R.id.setting://切换主页面:设置
				mSite.toSettingPage(mContext);
				break;
			case R.id.content_Center:  //切换到内容中心
				mSite.toContentCenterPage(mContext);
				break;
			case R.id.asset_store:  //素材商店
				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The controller sees every event first, even ones a child consumes; normal dispatch then
		// continues whatever the controller does.
		mController.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Whether children lose the gesture is decided entirely by the controller.
		return mController.InterceptEvent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming every event that reaches the page keeps the rest of the gesture coming to this
		// view after ACTION_DOWN.
		return true;
	}

	/**
	 * 右拉的响应区域
	 */
	public static void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
		if (activity == null || drawerLayout == null)
			return;
		// Reaches through reflection into DrawerLayout's left ViewDragHelper and widens its edge
		// to the larger of the current edge and the given fraction of screen width; for 1080 px
		// and 0.3 that is 324 px. Any reflection failure leaves the edge unchanged.
		try {
			Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
			leftDraggerField.setAccessible(true);
			ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
			Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
			edgeSizeField.setAccessible(true);
			int edgeSize = edgeSizeField.getInt(leftDragger);
			Point displaySize = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
			edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x * displayWidthPercentage)));
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	//endregion



	private long mQuitTime = 0;
	protected final int QUIT_DELAY = 2000;
}
