/*
 * Shows a confirmation screen for entering a prepared photo into a topic or PK activity, then
 * submits it and moves on to the next page. SetData reads the caller's parameter map and builds
 * the views. Tapping the bottom button starts a FilterProcessor on a dedicated HandlerThread,
 * which posts progress and then a CompositionLine to UploadHandler. UploadHandler passes the
 * composition to SpecialMgr.submitArticle, whose callbacks drive the progress overlay, error
 * dialogs, statistics, cached article counts and the page chosen by jumpNextPage.
 * MaleSolicitationOrderPage.sViewMode and sPageParams are static state shared with that page, and
 * the submitting flag blocks repeated submits.
 */
package com.elnenor.specialActivity.page;

import com.elnenor.mancamera2017.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.site.ConfirmJoinSite;
import app.activity.site.ConfirmJoinSubSite;
import app.activity.site.MaleOrderBaseSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.widget.FilterProcessor;
import com.elnenor.edit.EditPage;
import com.elnenor.framework.AppHolder;
import com.elnenor.framework.PageNavigator;
import com.elnenor.specialActivity.bean.ActivityImageInfo;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.net.SpecialMgr;
import com.elnenor.specialActivity.weight.ReleaseSuccessView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.strategy.widget.BottomButtonView;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfirmJoinActivityPage extends SlideClosePage
{
	private Context context;
	/**
	 * Both accepted site types are stored here, so ConfirmJoinSubSite must be assignable to
	 * ConfirmJoinSite; every navigation from this page (back, home, edit, editor, login) goes
	 * through this field.
	 */
	private ConfirmJoinSite site;
	private ImageView backButton,closeButton;
	/**
	 * Preview bitmap from the caller; on submit its width and height are recorded in
	 * ActivityImageInfo, so it must be set before a logged-in user submits.
	 */
	private Bitmap bitmap;
	/**
	 * The processor runs on workThread's looper and posts to uiHandler; both are created in
	 * initViews and released in onClose.
	 */
	private FilterProcessor beautyWorker;
	private HandlerThread workThread;
	/**
	 * File that is processed and submitted; while it is null or empty, the bottom button does
	 * nothing.
	 */
	private String imagePath;
	/**
	 * Passed to loadComposition and mapped to a statistics picture size in onSuccess.
	 */
	private float imageRatio;
	private boolean fromCamera;  //拍摄照片进来的

	private ReleaseSuccessView releaseView;
	private BottomButtonView bottomButton;
	private long startTime;
	/**
	 * SetData fills at most one of detailBean and activityInfo; a non-null activityInfo selects
	 * the success-dialog flow and the editor route in jumpNextPage.
	 */
	private SpecialDetailBean.DataBean.ResultBean.DetailBean detailBean;
	/**
	 * When present, its article id is sent as the target of the submission and the statistics tag
	 * switches to the PK string.
	 */
	private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
	private ActivitySetInfoBeen activityInfo;
	private LinearLayout.LayoutParams layoutParams;

	private RelativeLayout topBar ;
	/**
	 * One entry is appended for each logged-in submit tap.
	 */
	ArrayList<ActivityImageInfo> imageInfos = new ArrayList<>();

	/**
	 * Created on the constructing thread; SpecialMgr delivers uploadCallback through it.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Only the value 2 marks the statistics event as special.
	 */
	private int jumpType;
	private boolean fromPreview = false;  //从大图预览进来
	/**
	 * Defaults to true; when false, the top prompt is hidden instead of animated in.
	 */
	private boolean needSaveAnim = true;

	/**
	 * Any other site type leaves the site field unset; the page background is opaque black.
	 */
	public ConfirmJoinActivityPage(Context context, BaseSite site) {
		super(context, site);
		if (site instanceof ConfirmJoinSite){
			this.site = (ConfirmJoinSite) site;
		}else if (site instanceof ConfirmJoinSubSite){
			this.site =(ConfirmJoinSubSite)site;
		}
		this.setBackgroundColor(0xff000000);
		this.context = context;
	}

	@Override
	public void SetData(HashMap<String, Object> params){
		if(params != null){
			if (params.containsKey("activity_data")){
				detailBean = (SpecialDetailBean.DataBean.ResultBean.DetailBean) params.get("activity_data");
			}else if (params.containsKey("otherway_activity_data")){
				activityInfo = (ActivitySetInfoBeen) params.get("otherway_activity_data");
			}
			if (params.containsKey("pk_data")){
				articleBean = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) params.get("pk_data");
			}
			if (params.containsKey("take_pic_to_confir")){
				fromCamera = (Boolean) params.get("take_pic_to_confir");
			}
			if (params.containsKey(EditPage.KEY_PIC_PATH)){
				imagePath = (String) params.get(EditPage.KEY_PIC_PATH);
			}
			if (params.containsKey(EditPage.KEY_PIC_RATE)){
				imageRatio = (Float) params.get(EditPage.KEY_PIC_RATE);
			}
			if (params.containsKey("mCurBitmap")){
				bitmap = (Bitmap) params.get("mCurBitmap");
			}
			if(params.containsKey("key_jumpType")){
				jumpType = (int) params.get("key_jumpType");
			}
			if (params.containsKey("key_is_from_preview")){
				fromPreview = (boolean)params.get("key_is_from_preview");
			}
			if (params.containsKey("key_is_need_save_anim")){
				needSaveAnim = (boolean)params.get("key_is_need_save_anim");
			}
		}
		initViews();
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
			return true;
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	protected void onSlideClose() {
	}

	@Override
	public void onBack(){
		super.onBack();
		site.openDefault(context,null);
	}

	@Override
	public void onClose(){
		super.onClose();
		if (workThread != null) {
			if (beautyWorker != null) {
				beautyWorker.release();
				beautyWorker = null;
			}
			workThread.quit();
			workThread = null;
		}
	}

	/**
	 * Created in initViews with no looper argument, so it handles messages on the thread that
	 * called SetData.
	 */
	private UploadHandler uiHandler;

	/**
	 * Picks the next page from the static sViewMode. isMaleOrder becomes false only when the mode
	 * is 1 and the first root site list is non-empty and its first site is not a
	 * MaleOrderBaseSite.
	 */
	private void jumpNextPage(){
		boolean isMaleOrder = true;
		if (MaleSolicitationOrderPage.sViewMode == 1) {
			ArrayList<BaseSite> firstRootSites = AppHolder.getInstance().getFramework().GetSiteList()[0];
			if(firstRootSites != null && firstRootSites.size() > 0){
				if (!(firstRootSites.get(0) instanceof MaleOrderBaseSite)){
					isMaleOrder = false;
				}
			}
		}
		// With no activityInfo inside the male-order stack, mode 1 becomes 2 and mode 0 becomes 3;
		// both checks cannot fire, since 2 is not 0, and other modes are kept. Example: mode 1
		// with a MaleOrderBaseSite root gives mode 2 and openEdit.
		if (activityInfo == null && isMaleOrder) {
			if (MaleSolicitationOrderPage.sViewMode == 1) {
				MaleSolicitationOrderPage.sViewMode = 2;
			}
			if (MaleSolicitationOrderPage.sViewMode == 0) {
				MaleSolicitationOrderPage.sViewMode = 3;
			}
			site.openEdit(context, null);
		}else {
			HashMap<String, Object> params = new HashMap<>();
			// Reached with no activityInfo only when isMaleOrder is false, which means the mode
			// was 1 under a root that is not a male-order site; the stored sPageParams are
			// replayed into the new editor.
			if (activityInfo == null) {
				MaleSolicitationOrderPage.sViewMode = 2;
				params.putAll(MaleSolicitationOrderPage.sPageParams);
				site.openEditorNew(context,params);
			}else {
				// With activityInfo the mode becomes 1, and sPageParams is replaced by the topic
				// bean plus the preview flag, so the branch above can replay them later.
				MaleSolicitationOrderPage.sViewMode = 1;
				params.put("key_topic_BEEN",activityInfo);
				if (fromPreview){
					params.put("key_is_from_preview",fromPreview);
				}
				MaleSolicitationOrderPage.sPageParams.clear();
				MaleSolicitationOrderPage.sPageParams.putAll(params);
				site.openEditor(context,params);
			}
		}
		// Cleared after navigating, so the page accepts a new submit if it is shown again.
		submitting = false;
	}




	private class UploadHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 below 101 is processing progress, otherwise the processed result is in obj
			if (msg.arg1 < 101){
				if (releaseView != null) {
					// Processing fills the first half of the bar: arg1 from 0 to 100 maps to 0 to
					// 0.5, so 60 gives 0.3. Upload progress above 0.5 fills the rest.
					float progress = msg.arg1 *0.005f;
					releaseView.getLoadingView().setCurrentProgress(progress);
				}
			}else {
				final CompositionLine compositionLine = (CompositionLine) msg.obj;
				// Without stored credentials nothing is submitted; index 0 and index 1 are passed
				// as the first two credential arguments.
				String[] userCredentials = AccountHelper.getUserCredentials(context);
				if (userCredentials == null){
					return;
				}
				// The label and topic id come from detailBean when present, otherwise from
				// activityInfo; articleBean only adds its article id. With neither bean, nothing
				// is sent.
				if (detailBean != null) {
					if (articleBean == null) {
						SpecialMgr.submitArticle(context, userCredentials[0], userCredentials[1], compositionLine, detailBean.getLabel(), detailBean.getTopicId(),null,mainHandler,uploadCallback);
					} else {
						SpecialMgr.submitArticle(context, userCredentials[0], userCredentials[1], compositionLine, detailBean.getLabel(), detailBean.getTopicId(), articleBean.getArtId(),mainHandler,uploadCallback);
					}

				}else if (activityInfo != null){
					if (articleBean == null) {
						SpecialMgr.submitArticle(context, userCredentials[0], userCredentials[1], compositionLine, activityInfo.getLabel(), activityInfo.getTopic_id(), null,mainHandler,uploadCallback);
					} else {
						SpecialMgr.submitArticle(context, userCredentials[0], userCredentials[1], compositionLine, activityInfo.getLabel(), activityInfo.getTopic_id(), articleBean.getArtId(),mainHandler,uploadCallback);
					}
				}
			}
		}
	}

	/**
	 * Each call starts a new HandlerThread and processor, then builds a vertical column (top bar,
	 * title, tip, preview image) plus a bottom button that overlays the bottom of this frame.
	 */
	private void initViews(){
		uiHandler = new UploadHandler();
		workThread = new HandlerThread("beauty_thread");
		workThread.start();
		beautyWorker = new FilterProcessor(workThread.getLooper(), context, uiHandler);
		FrameLayout.LayoutParams frameLayoutParams;
		// On notched screens the column has a fixed 16:9 portrait height, so a real width of 1080
		// px gives 1920 px. It also sits below the status bar plus 32 adapted units.
		if (ShareData.m_HasNotch){
			frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (16*ShareData.m_screenRealWidth / 9f));
			frameLayoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
		}else {
			frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout, frameLayoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
		topBar = new RelativeLayout(context);
		linearLayout.addView(topBar, layoutParams);

		RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayoutParams1.leftMargin = ScreenAdapter.adaptWidth1080(30);

		backButton = new ImageView(context);
		backButton.setOnTouchListener(touchListener);
		backButton.setImageResource(R.drawable.confirm_back_arrow);
		topBar.addView(backButton, relativeLayoutParams1);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView textView = new TextView(context);
		textView.setTextColor(0xffffffff);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		textView.setText(R.string.confirm_prompt2);
		topBar.addView(textView, relativeLayoutParams);

		// The prompt appears through a slide-fade started 2000 ms after the views are built; when
		// needSaveAnim is false it is removed from the layout instead.
		if (needSaveAnim){
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					AnimationHelper.slideFadeIn(textView,150,1f,0,0,-ScreenAdapter.adaptHeight1920(174),null);
				}
			},2000);
		}else {
			textView.setVisibility(GONE);
		}

		RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayoutParams2.rightMargin = ScreenAdapter.adaptWidth1080(30);

		closeButton = new ImageView(context);
		closeButton.setOnTouchListener(touchListener);
		closeButton.setImageResource(R.drawable.confirm_close);
		topBar.addView(closeButton, relativeLayoutParams2);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(150));
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);

		TextView titleText = new TextView(getContext());
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28f);
		titleText.setId(R.id.confirm_title_id);
		titleText.setText(R.string.confirm_prompt);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		linearLayout.addView(titleText, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);

		TextView promptText = new TextView(context);
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		promptText.setTextColor(getResources().getColor(R.color.commen_font));
		promptText.setText(R.string.confirm_tip);
		linearLayout.addView(promptText, layoutParams);

		int imageWidth = ScreenAdapter.adaptWidth1080(1000);
		// The preview box loses the navigation bar's height so the column fits above it, and
		// FIT_CENTER keeps the bitmap's aspect ratio inside the box.
		int imageHeight = ScreenAdapter.adaptHeight1920(1333) - ShareData.getDeviceNavigationBarHeight(context);

		layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		layoutParams.topMargin = ScreenAdapter.adaptHeight1920(52);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		linearLayout.addView(imageView, layoutParams);


		// Added straight to this frame with bottom gravity, so the button covers the lower edge of
		// the column rather than following it.
		FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
		frameLayoutParams1.gravity = Gravity.BOTTOM;
		bottomButton = new BottomButtonView(context);
		bottomButton.setOnTouchListener(touchListener);
		bottomButton.setBackgroundColor(getResources().getColor(R.color.them_color));
		bottomButton.setText(context.getResources().getString(R.string.confirm_join_activity));
		bottomButton.setTextSize(15);
		bottomButton.setTextColor(Color.WHITE);
		bottomButton.setLayoutParams(frameLayoutParams1);
		addView(bottomButton);

	}

	/**
	 * Set by a submit tap and cleared by navigation, by dialog actions and by failure handling;
	 * while true, further taps on the bottom button are ignored.
	 */
	private boolean submitting = false;
	/**
	 * Each dialog is created the first time it is needed and reused after that.
	 */
	private MessageDialog submitDialog,loginDialog,networkInvalidDialog,exceptionDialog;

	/**
	 * Shared by the back, close and bottom buttons. It acts only on ACTION_UP or ACTION_OUTSIDE
	 * and returns true for every event, so the views never run their own click handling.
	 */
	private OnTouchListener touchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getAction();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					// For a logged-in user, the overlay is created once and reused, the image size
					// is recorded from the bitmap, and processing starts on the worker thread; the
					// flow continues in UploadHandler.
					if (v == bottomButton && !submitting) {
					    if (!TextUtils.isEmpty(imagePath)) {
                            submitting = true;
                            if (AccountHelper.isLoggedIn(context)) {
                                FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                if (releaseView == null) {
                                    releaseView = new ReleaseSuccessView(context);
                                    addView(releaseView, frameLayoutParams1);
                                }
                                ActivityImageInfo imageInfo = new ActivityImageInfo();
                                imageInfo.setImageUrl(imagePath);
                                imageInfo.setImageH(bitmap.getHeight());
                                imageInfo.setImageW(bitmap.getWidth());
                                imageInfos.add(imageInfo);
                                startTime = System.currentTimeMillis();
                                beautyWorker.loadComposition(imagePath, imageRatio);

                            }else {
                                // For a user who is not logged in, the login dialog is shown only
                                // while this page is on top, and the flag is cleared so the user
                                // can try again.
                                if (loginDialog == null)
                                {
                                    loginDialog = MessageDialog.create(context, 11);
                                    loginDialog.setDialogListener(dialogCallback);
                                }
                                if (PageNavigator.getTopPage(context) instanceof ConfirmJoinActivityPage)
                                {
                                    loginDialog.show();
                                    submitting = false;
                                }
                            }
                        }


					}
					if (v == backButton){
						onBack();
					}
					if (v == closeButton)
					{
						// The shared mode is reset to 0 before going home.
						MaleSolicitationOrderPage.sViewMode = 0;
						site.openHome(context,null);
					}
					break;
			}
			return true;
		}
	};

	/**
	 * Delivered through mainHandler. The start, pre-request, overall, per-image and upload-failed
	 * hooks are empty.
	 */
	SpecialMgr.UploadCallback uploadCallback = new SpecialMgr.UploadCallback(){

		@Override
		public void onStart() {

		}

		@Override
		public void onPreRequest() {

		}

		@Override
		public void onOverallProgress(float progress) {

		}

		@Override
		public void onProgress(float progress) {
			// Values at or below 0.5 are ignored, because that half of the bar belongs to
			// processing progress.
			if (progress > 0.5f){
				releaseView.getLoadingView().setCurrentProgress(progress);
			}
		}

		@Override
		public void onImageProgress(int index, String filePath, float progress) {

		}

		@Override
		public void onImageUploaded(int index, String filePath, String response) {

		}

		@Override
		public void onAllUploaded(String[] responses) {
			releaseView.getLoadingView().setCurrentProgress(1f);
		}

		@Override
		public void onUploadFailed(int errorCode, String message) {

		}

		@Override
		public void networkInvalid() {
			// The network dialog is created once, and dismissing it runs dismissListener. The
			// overlay is removed and the flag cleared only while this page is on top.
			if (networkInvalidDialog == null)
			{
				networkInvalidDialog = MessageDialog.create(context, 2);
				networkInvalidDialog.setDialogTitle(context.getResources().getString(R.string.network_invalid));
				networkInvalidDialog.setOnDismissListener(dismissListener);
			}
			if (PageNavigator.getTopPage(context) instanceof ConfirmJoinActivityPage)
			{
				networkInvalidDialog.show();
				removeView(releaseView);
				submitting = false;
			}
		}

		@Override
		public void onException(int errorCode, String message) {
			// onException and onFailure share the same failure dialog and the same teardown.
			if (exceptionDialog == null)
			{
				exceptionDialog = MessageDialog.create(context, 13);
				exceptionDialog.setDialogTitle(context.getResources().getString(R.string.submit_fail));
				exceptionDialog.setOnDismissListener(dismissListener);
			}
			if (PageNavigator.getTopPage(context) instanceof ConfirmJoinActivityPage)
			{
				exceptionDialog.show();
				removeView(releaseView);
				submitting = false;
			}
		}

		@Override
		public void onFailure() {
			if (exceptionDialog == null)
			{
				exceptionDialog = MessageDialog.create(context, 13);
				exceptionDialog.setDialogTitle(context.getResources().getString(R.string.submit_fail));
				exceptionDialog.setOnDismissListener(dismissListener);
			}
			if (PageNavigator.getTopPage(context) instanceof ConfirmJoinActivityPage)
			{
				exceptionDialog.show();
				removeView(releaseView);
				submitting = false;
			}
		}

		@Override
		public void onSuccess(Object responses) {

			// Uses exact float equality. 1f, 0.75f and 1.33333337f (the float nearest 4/3, equal
			// to 4f/3f) map to sizes, and any other ratio leaves picSize null.
			StatEnumUtils.ActivityPicSize picSize = null;
			if (imageRatio == 1f){
				picSize = StatEnumUtils.ActivityPicSize.ACTIVITY_PIC_SIZE_1_1;
			}else if (imageRatio  == 0.75f){
				picSize = StatEnumUtils.ActivityPicSize.ACTIVITY_PIC_SIZE_3_4;
			}else if (imageRatio == 1.33333337f){
				picSize = StatEnumUtils.ActivityPicSize.ACTIVITY_PIC_SIZE_4_3;
			}
			Boolean isSpecial = jumpType == 2 ? true : false;
			// With activityInfo, the success dialog decides what comes next: confirming stays on
			// this page and cancelling calls jumpNextPage. The bean's article count is bumped in
			// memory and saved to the cache.
			if (activityInfo != null){
				if (submitDialog == null){
					submitDialog = MessageDialog.create(context,14);
					submitDialog.setDialogListener(dialogCallback);
				}
				if (PageNavigator.getTopPage(context) instanceof ConfirmJoinActivityPage){
					submitDialog.show();
				}
				activityInfo.article_num += 1L;
				StrategyCacheHelper.saveActivity(context,activityInfo);
				//投稿成功，统计参与活动
				if (fromCamera){
					AppStatistics.trackActivity(StatEnumUtils.ActivityEntry.分享页,context.getResources().getString(R.string.week_hot_activity),  StatEnumUtils.PicFrom.拍摄, picSize, isSpecial);
				}else {
					AppStatistics.trackActivity(StatEnumUtils.ActivityEntry.分享页, context.getResources().getString(R.string.week_hot_activity), StatEnumUtils.PicFrom.相册选图, picSize, isSpecial);
				}
			}else {
				//投稿成功，统计参与活动
				if (fromCamera){
					if (articleBean != null){
						AppStatistics.trackActivity(StatEnumUtils.ActivityEntry.侧栏页,  context.getResources().getString(R.string.pk_tag), StatEnumUtils.PicFrom.拍摄, picSize ,isSpecial);
					}else {
						AppStatistics.trackActivity(StatEnumUtils.ActivityEntry.侧栏页,  context.getResources().getString(R.string.week_hot_activity), StatEnumUtils.PicFrom.拍摄, picSize,isSpecial);
					}
				}else {
					if (articleBean != null){
						AppStatistics.trackActivity(StatEnumUtils.ActivityEntry.侧栏页,  context.getResources().getString(R.string.pk_tag), StatEnumUtils.PicFrom.相册选图, picSize ,isSpecial);
					}else {
						AppStatistics.trackActivity(StatEnumUtils.ActivityEntry.侧栏页,  context.getResources().getString(R.string.week_hot_activity), StatEnumUtils.PicFrom.相册选图, picSize,isSpecial);
					}
				}

				// The cached activity for detailBean's topic is read, its count is incremented,
				// and it is saved back.
				if (detailBean != null){
					ActivitySetInfoBeen activitySetInfoBeen = StrategyCacheHelper.getActivity(context,detailBean.getTopicId());
					activitySetInfoBeen.article_num += 1L;
					StrategyCacheHelper.saveActivity(context,activitySetInfoBeen);
				}

				// Without activityInfo there is no dialog, so navigation happens right away.
				jumpNextPage();
			}
		}
	};

	MessageDialog.DialogListener dialogCallback = new MessageDialog.DialogListener()
	{
		@Override
		public void onConfirm(MessageDialog dialog)
		{

			// Confirming either the success dialog or the login dialog tears down the overlay and
			// clears the flag, but only if the overlay still exists.
			if (dialog == submitDialog)
			{
				if (releaseView != null){
					releaseView.getLoadingView().setCurrentProgress(0);
					removeView(releaseView);
					releaseView = null;
					submitting = false;
				}
			}
			if (dialog == loginDialog)
			{
				if (releaseView != null){
					releaseView.getLoadingView().setCurrentProgress(0);
					removeView(releaseView);
					releaseView = null;
					submitting = false;
				}
			}
		}

		@Override
		public void onCancel(MessageDialog dialog)
		{
			// Cancelling the login dialog opens the login page with the thumbs-up login type and
			// clears the flag whether or not an overlay exists.
			if (dialog == loginDialog)
			{
				if (releaseView != null){
					releaseView.getLoadingView().setCurrentProgress(0);
					removeView(releaseView);
					releaseView = null;
				}
				HashMap<String, Object> params = new HashMap<>();
				params.put("key_login_for_what_type", "login_type_thumbs_up");
				site.openLogin(context, params);
				submitting = false;
			}
			// Cancelling the success dialog continues to the next page.
			if (dialog == submitDialog){
				jumpNextPage();
			}
		}
	};

	/**
	 * Attached to the network and failure dialogs; any dismissal resets and removes the overlay
	 * and clears the flag, but only if the overlay still exists.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialogInterface)
		{
			if (releaseView != null){
				releaseView.getLoadingView().setCurrentProgress(0);
				removeView(releaseView);
				releaseView = null;
				submitting = false;
			}

		}
	};
}
