/*
 * Runs the post-capture preview screen: it shows the taken photo in a white-space frame view, lets
 * the user switch between filter, template and watermark panels, saves the result and opens a
 * sliding share sheet with ad banners. Filter work goes through a background FilterProcessor
 * thread and template work through an ImageWorkHandler thread; both report back through
 * handleMessage on the UI handler, which chains blur, vignette and filter steps and finally blends
 * the result. The needRefresh flag marks unsaved changes and decides whether save, share and the
 * save icon write or reuse the JPEG files. SetData must run first, because it builds the slider
 * view, adapters and threads that the click handlers and onClose rely on.
 */
package com.elnenor.edit;

import com.elnenor.framework.RequestCode;
import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.admaster.AdMaster;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.statisticlibs.PhotoStat;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.BiggerImageView;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.tool.ImageWorkHandler;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterProcessor;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.camera.widget.IconView;
import com.elnenor.edit.adapter.ClickAdView;
import com.elnenor.edit.adapter.WhitSpaceAdapter;
import com.elnenor.edit.customView.PagerIndicator;
import com.elnenor.edit.customView.WhiteSpaceView;
import com.elnenor.edit.frameasset.ValueCallback2;
import com.elnenor.edit.resBean.FrameResource;
import com.elnenor.edit.site.PreViewPageSite;
import com.elnenor.edit.widget.ShareActivityLayout;
import com.elnenor.home.adapter2.ViewHolderFactory;
import com.elnenor.home.customview.MZBannerView;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.image.BitmapEffects;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ResType;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.setting.CustomView.CommonItemDecoration;
import com.elnenor.setting.CustomView.ShareDispatcher;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.adapter.WaterMarkRecyclerAdapter;
import com.elnenor.share.ShareHelper;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.weight.ActivityInfoDialog;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

/**
 * Page that owns the preview UI and acts as the result callback for its own background handlers,
 * the gesture listener of the white-space view and the click listener of the slider close and
 * handle views.
 */
public class PreViewPage extends IPage implements Handler.Callback, WhiteSpaceView.GestureListener, View.OnClickListener {

   /**
    * cameraBitmap is the image that filters and templates are applied to; originalBitmap is the
    * separate unprocessed bitmap used for the filter thumbnail, the frame view and the background
    * original-file save.
    */
   private Bitmap cameraBitmap,originalBitmap;
   private String originalPath;
    private WhitSpaceAdapter whiteSpaceAdapter;
    private PreViewPageSite originalSite;
    private WaterMarkRecyclerAdapter waterMarkAdapter;
    /**
     * 0 is the normal bottom bar, 1 the watermark list, 2 the template list and 3 the filter
     * panel; restoreMode and handleBackPressed branch on these values.
     */
    private int currentMode;
    private CommonItemDecoration itemDecoration;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Share ads whose first image file exists on disk, sorted by order number in initAdBanner and
     * shown in the banner.
     */
    private List<ClickAdRes> adList = new ArrayList<>();
    private IconView backIcon;
    private IconView filterIcon;
    private ImageView backButton;
    private ImageView playIcon;
    private IconView nextIcon;
    private IconView settingIcon;
    private WhiteSpaceView whiteSpaceView;
    private LinearLayout bottomContainer;
    private BiggerImageView bigImageView;
    private RecyclerView recyclerView;
    /**
     * Small RGB_565 copy of originalBitmap that becomes the thumbnail of the original item in the
     * filter list.
     */
    private Bitmap thumbBitmap = null;
    private Context context;
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    /**
     * Handler on processThread that loads the template list and renders previews; its replies
     * arrive on uiHandler.
     */
    private ImageWorkHandler templetProcessor;
    /**
     * Created in initRecyclerAndAdapters with this page as callback, so every background result is
     * handled by handleMessage on the main thread.
     */
    private Handler uiHandler;
    private ManCameraProgressbar progressBar;
    /**
     * Thread whose looper runs beautyProcessor; onClose releases the processor before quitting the
     * thread.
     */
    private HandlerThread beautyThread;
    private FilterProcessor beautyProcessor;
    /**
     * Output of the last filter pass; applyFilter blends it over the base image using the filter's
     * alpha.
     */
    private Bitmap filteredBitmap = null;
    /**
     * savedBitmap holds the latest rendered frame from the template handler and is what gets
     * written to disk; previewBitmap is the copy used for sharing and the next pages, possibly
     * with a watermark added.
     */
    private Bitmap savedBitmap = null,previewBitmap;
    /**
     * Cached blur result; once set, prepareFilter skips the blur step and processFilter starts
     * from it.
     */
    private Bitmap blurBitmap = null;
    private Bitmap vignetteBitmap = null;
    /**
     * Current filter; its blur, vignette and alpha fields decide which chain processFilter runs
     * and which bitmaps applyFilter mixes.
     */
    private FilterRes selectedFilter;
    private FilterView filterPanel;
    private RelativeLayout.LayoutParams rootLayoutParams;
    /**
     * Frame ratio handed to the white-space view and template requests; stays 9:16 unless
     * computeRatio picks another for a known camera ratio type.
     */
    private WhiteSpaceView.RES_RATIO ratio = WhiteSpaceView.RES_RATIO.RATIO_9_16;
    /**
     * Template currently shown; its category "original_catogary" marks the plain original frame
     * and switches save and share between previewPath and savePath.
     */
    private FrameResource selectedRatioItem;
    private RelativeLayout rootLayout;
    private FilterIntroduce filterIntroduce;

    /**
     * Set only when cameraBitmap exists and the slider UI was built; onClose and handleBackPressed
     * check it before touching slider-related objects.
     */
    private boolean sliderReady = false;
    private SliderView sliderView;
    private RelativeLayout sliderLayout;
    private RelativeLayout sliderToolsLayout;
    private ScaleTouchListener bottomTouchListener;
    private ImageView sliderHandleImage;
    private RelativeLayout bottomBar;
    private FrameLayout frameContainer;
    private FrameLayout adDialogLayout;
    private MZBannerView<ClickAdRes> bannerView;
    private PagerIndicator bannerIndicator;
    private View saveView,sliderBackView;
    private JumpHandler activityJoinHelper;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean activityDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleData;
    private ActivitySetInfoBeen activitySetInfo;
    /**
     * Bridge for the share sheet layout: it forwards actions to this page and exposes previewPath
     * and whether the preview has a supported ratio.
     */
    private ShareActivityLayout.ShareActionListener shareLayoutListener = new ShareActivityLayout.ShareActionListener() {
        @Override
        public void onOpenCameraPhoto() {
            openCameraPhoto();
        }

        @Override
        public void onEnsureSaved() {
            ensureSaved();
        }

        @Override
        public void onCloseSlider() {
            //关闭滑动页面
           sliderView.setSliderOpenOrNot(false);
        }

        @Override
        public void onGoToClip() {
            goToSave();
        }

        @Override
        public String getPicPath() {
            return previewPath;
        }

        @Override
        public boolean isRatioSupported() {
            return isPreviewReady();
        }

        @Override
        public void setActivityInfo(ActivitySetInfoBeen been) {
            //保存参加任务的数据
            PreViewPage.this.activitySetInfo = been;
        }
    };
    /**
     * Both paths share one timestamp from the constructor, so the full result and its preview copy
     * sit side by side in the white-space folder.
     */
    private String savePath,previewPath;
    private Bitmap sliderBitmap;
    /**
     * hasSliderBitmap says the frosted snapshot behind the slider is current; sliderOpen is true
     * only after the slider reached full progress.
     */
    private boolean hasSliderBitmap, sliderOpen;
    private ImageView shareCloseImage;
    private View shareFriendView,shareQzoneView,shareDouyinView,shareMomentView,shareSinaView,wechatShareView,qqShareView,shareLinkView;

    /**
     * Shows a toast for result codes 0, 1 and 2 from the share dispatcher; any other code is
     * ignored.
     */
    private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onResult(int i) {
            switch (i) {
                case 0:
                    ToastUtil.showToast(context, context.getString(cn.garmevio.bloglibs.R.string.share_success));
                    break;
                case 1:
                    ToastUtil.showToast(context, context.getString(R.string.preview_string_03f0));
                    break;
                case 2:
                    ToastUtil.showToast(context, context.getString(R.string.preview_string_03f9));
                    break;
            }
        }
    };
    /**
     * Called when the user joins an activity from an ad link: the chosen info is stored first so
     * later launches carry it, then sharing proceeds at once if logged in or after login.
     */
    private ActivityInfoDialog.OnActivityActionListener joinActivityListener = new ActivityInfoDialog.OnActivityActionListener() {
        @Override
        public void onActionClick( ActivitySetInfoBeen activityInfo ) {
            PreViewPage.this.activitySetInfo = activityInfo;
            if (AccountHelper.isLoggedIn(context)){
                shareOrLogin();
            }else {
                // Not logged in: confirming opens the login screen, and onActivityResult_2 resumes
                // the share once login succeeds.
                final MessageDialog warnDialog = MessageDialog.create(context, 11);
                warnDialog.setConfirmTexts();
                warnDialog.setListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onConfirm(final MessageDialog curDialog) {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("key_login_for_what_type","login_type_take_activity");
                        // Marks that login was started for an activity; onActivityResult_2 only
                        // resumes sharing when this is 1 and resets it to -1 otherwise.
                        loginRequestState = 1;
                        LoginActivitySite.openLoginActivity(context);
                    }

                    @Override
                    public void onCancel(final MessageDialog curDialog) {

                    }
                });
                warnDialog.show();
            }

        }

        @Override
        public void onDismiss() {


        }
    };
    /**
     * True when SetData received the take-pics key; passed on to the edit page in saveResult.
     */
    private boolean fromTakePics = false;
    private int loginRequestState = -1;
    /**
     * Starts true so the first save always writes files; cleared by saveImageFile and set again by
     * any filter, template or watermark change.
     */
    private boolean needRefresh = true;
    /**
     * While true, touches are intercepted and the back key does nothing; set by showProgress and
     * goBackToActivity, cleared by dismissProgress.
     */
    private boolean busy = false;
    /**
     * Theme id of the applied filter; 0 or -1 means none, in which case shareAction skips the
     * theme lookup.
     */
    private int filterThemeId;
    private int filterId;

    /**
     * Builds only paths and statistics here; views, threads and bitmaps come later from SetData.
     */
    public PreViewPage(Context context, BaseSite site) {
        super(context, site);
        this.originalSite = (PreViewPageSite) site;
        this.context = context;
        long now = System.currentTimeMillis();
        // Timestamp-based names make each preview page write its own files, for example
        // 1700000000000.jpg and 1700000000000_preview.jpg.
        savePath = StoragePaths.getWhitespaceFolder() + File.separator + now + ".jpg";

        previewPath = StoragePaths.getWhitespaceFolder() + File.separator + now + "_preview.jpg";

        AppStatistics.trackPageStart(R.string.preview_page_0571);
    }

    /**
     * Creates the progress bar lazily because dismissProgress drops it after hiding; setting busy
     * blocks input until the async filter work completes.
     */
    private void showProgress() {
        busy = true;
        if (progressBar == null) {
            progressBar = new ManCameraProgressbar(this.getContext(), this);
        }
        progressBar.showAtBottom();
    }

    /**
     * Pool of unlocked filters drawn without replacement; refilled when empty so every filter is
     * tried once before any repeats.
     */
    private ArrayList<FilterRes> randomFilterList = new ArrayList<>();

    /**
     * Picks a random filter from the pool and selects it in the panel, which then fires the filter
     * callback to apply it.
     */
    private void randomFilter() {
        filterPanel.hideRateView();
        if (randomFilterList.size() == 0) {
            randomFilterList = FilterListHelper.collectUnlockedFilters(filterItems, context);
        }
        int size = randomFilterList.size();
        if (size <= 0) return;
        // With five filters left, nextInt(5) may return 2; that entry is applied and removed,
        // leaving four for the next tap.
        int index = new Random().nextInt(size);
        int id = randomFilterList.get(index).m_id;
        randomFilterList.remove(index);
        filterPanel.selectUri(id, true);
    }

    /**
     * Shared parameter map reused by openCameraPhoto and goToSave; it is cleared before each use
     * so keys from the other launch do not leak over.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();

    /**
     * Starts the companion camera app if its package is installed, else opens the market page for
     * it.
     */
    private void openCamera21() {
        if (JumpHandler.isPackageInstalled(context, "com.elnenor.camera21")) {
            //包名获取
            Intent camera21 = context.getPackageManager().getLaunchIntentForPackage("com.elnenor.camera21");
            ((Activity) context).startActivity(camera21);
        } else {
            JumpHandler.openMarket(context, "com.elnenor.camera21");
        }
    }

    /**
     * Saves pending changes first so previewBitmap and previewPath hold the current result, then
     * hands them with activity data to the camera-photo page.
     */
    private void openCameraPhoto() {
        ensureSaved();
        if (previewBitmap != null) {
            params.clear();
            if (activityDetail != null) {
                params.put("activity_data",activityDetail);
            }
            if (articleData != null) {
                params.put("pk_data",articleData);
            }
            params.put("mCurBitmap", previewBitmap);
            params.put(EditPage.KEY_PIC_PATH, previewPath);
            // The standard ratio of the preview size is passed along so the next page can lay the
            // picture out at that ratio.
            float standardRatio = AlbumHelper.getStandardRatio(previewBitmap.getWidth(), previewBitmap.getHeight());
            params.put(EditPage.KEY_PIC_RATE, standardRatio);
            if (activitySetInfo != null) {
                params.put("otherway_activity_data", activitySetInfo);
            }
            params.put("key_is_need_save_anim", false);
            params.put("key_is_from_preview", true);
            originalSite.launchCameraPhoto(params);
            // Hides the society tip if it is showing, so it is not left over the page when
            // returning.
            if(null != adDialogLayout && adShown){
                showSocietyTip(false,null,null);
            }
        }
    }


    /**
     * Opens the clip page with the current preview size and bitmap; nothing happens if no preview
     * bitmap was produced yet.
     */
    private void goToSave() {

        if (previewBitmap != null) {
            params.clear();
            params.put("W", (float) previewBitmap.getWidth());
            params.put("H", (float) previewBitmap.getHeight());
            if (activityDetail != null) {
                params.put("activity_data",activityDetail);
            }
            if (articleData != null) {
                params.put("pk_data",articleData);
            }
            if (activitySetInfo != null) {
                params.put("otherway_activity_data", activitySetInfo);
            }
            params.put(EditPage.KEY_PIC_PATH, previewPath);

            // Jump type 2 is passed on unchanged for the clip page to branch on.
            params.put("key_jumpType", 2);
            params.put("mCurBitmap", previewBitmap);
            params.put("key_is_from_preview", true);
            originalSite.launchClip(params);
            if(null != adDialogLayout && adShown){
                showSocietyTip(false,null,null);
            }
        }
    }


    //上报广告展示
    private void reportAdShow() {
        if (adList.size() > 0) {
            for (ClickAdRes res : adList) {
                String[] links = res.mShowTjs;
                if (links != null && links.length > 0) {
                    SchemeRouter.openAll(context, links);
                }
            }
        }
    }

    /**
     * Blends two bitmaps into the frame view with the filter's alpha. For the original filter (id
     * 0) the top layer is the blur or vignette image; for a real filter the base is the blur or
     * vignette image and the top is filteredBitmap.
     */
    private void applyFilter() {
        // With no effect flags and id 0, cameraBitmap is blended with itself, so alpha has no
        // visible effect.
        if (selectedFilter.m_id == 0) {
            if (selectedFilter.m_isHasvignette)
                whiteSpaceView.blendBitmap(cameraBitmap, vignetteBitmap, selectedFilter.m_filterAlpha);
            else if (selectedFilter.m_isHasBlur) {
                whiteSpaceView.blendBitmap(cameraBitmap, blurBitmap, selectedFilter.m_filterAlpha);
            } else {
                whiteSpaceView.blendBitmap(cameraBitmap, cameraBitmap, selectedFilter.m_filterAlpha);
            }

        } else {
            // Vignette wins over blur when both are set, matching processFilter, which feeds the
            // vignette result into the filter pass.
            if (selectedFilter.m_isHasvignette) {
                whiteSpaceView.blendBitmap(vignetteBitmap, filteredBitmap, selectedFilter.m_filterAlpha);
            } else if (selectedFilter.m_isHasBlur) {
                whiteSpaceView.blendBitmap(blurBitmap, filteredBitmap, selectedFilter.m_filterAlpha);
            } else {

                whiteSpaceView.blendBitmap(cameraBitmap, filteredBitmap, selectedFilter.m_filterAlpha);
            }
        }
    }

    /**
     * Reads the capture data, builds the filter items and the slider UI, starts the beauty thread,
     * then applies the incoming filter. All keys are optional; missing ones keep defaults such as
     * alpha 0 and no blur or vignette.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        int filterAlpha = 0;

        boolean hasBlur = false;
        boolean hasVignette = false;
        if (params != null) {
            if (params.containsKey("key_camera_org_bitmap")) {
                originalBitmap = (Bitmap) (params.get("key_camera_org_bitmap"));
            }
            if (params.containsKey("key_org_path")) {
                originalPath = (String) params.get("key_org_path");
            }
            if (params.containsKey("key_camera_bitmap")) {
                cameraBitmap = (Bitmap) (params.get("key_camera_bitmap"));
            }
            if (params.containsKey("key_camera_ratio")) {
                // computeRatio reads cameraBitmap, so this key only has effect because the camera
                // bitmap key is read just before it.
                computeRatio((Integer) params.get("key_camera_ratio"));
            }
            if (params.containsKey("key_is_from_take_pics")){
                fromTakePics = true;
            }
            if (params.containsKey("activity_data")) {
                activityDetail = (SpecialDetailBean.DataBean.ResultBean.DetailBean) params.get("activity_data");
            }
            if (params.containsKey("pk_data")) {
                articleData = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) params.get("pk_data");
            }
            if (params.containsKey("filter_theme_id")){
                filterThemeId = (int) params.get("filter_theme_id");
            }
            if (params.containsKey("filter_id")){
                filterId = (int) params.get("filter_id");
            }
            if (params.containsKey("filter_alpha")) {
                filterAlpha = (int) params.get("filter_alpha");
            }
            if (params.containsKey("filter_blur")) {
                hasBlur = (boolean) params.get("filter_blur");
            }
            if (params.containsKey("filter_dark")) {
                hasVignette = (boolean) params.get("filter_dark");
            }
        }
        // Builds the filter-list thumbnail from originalBitmap at 264 by 264 scaled units with a
        // 512 size limit.
        thumbBitmap = MakeBmp.CreateFixBitmap(originalBitmap, ScreenAdapter.adaptWidth1080(264), ScreenAdapter.adaptWidth1920(264), 512, 0, Bitmap.Config.RGB_565);

        if (filterItems == null) {
            filterItems = FilterListHelper.buildFilterItems((Activity) context, false, true, true);
        }
        // The head item carries the blur and dark toggles and the original item the thumbnail; the
        // instanceof checks guard against other item types at those indices.
        FilterAdapter.ItemInfo itemInfo = filterItems.get(FilterListHelper.headIndex);
        FilterAdapter.ItemInfo origin = filterItems.get(FilterListHelper.originalIndex);
        if (origin instanceof FilterAdapter.OriginalItemInfo) {
            ((FilterAdapter.OriginalItemInfo) origin).m_thumb = thumbBitmap;
        }

        if (itemInfo instanceof FilterAdapter.HeadItemInfo) {
            FilterAdapter.HeadItemInfo headItemInfo = (FilterAdapter.HeadItemInfo) itemInfo;
            headItemInfo.isSelectBlur = hasBlur;
            headItemInfo.isSelectDark = hasVignette;
        }

        // Without a camera bitmap no slider, buttons, adapters or threads for templates are
        // created and only a crash report is posted; sliderReady stays false.
        if (cameraBitmap != null) {
            sliderReady = true;
            sliderView = (SliderView) LayoutInflater.from(context).inflate(R.layout.preview_slider_view, null, false);
            sliderView.setIsSliderInTop(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if(ShareData.m_HasNotch){
                layoutParams.topMargin += ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
            }
            // On notched screens the slider is pushed below the status bar plus a 32-unit gap.
            this.addView(sliderView, layoutParams);

            sliderLayout = sliderView.findViewById(R.id.rl_normal_view);
            bindTopButtons(sliderLayout);
            initRecyclerAndAdapters();

            sliderToolsLayout = sliderView.findViewById(R.id.rl_share_view);
            bindShareButtons(sliderToolsLayout);

            initAdBanner();

            // Slider progress runs from 0 (closed) to 1 (open); the handle image fades with it.
            sliderView.setSliderListener(new SliderView.SliderListener() {
                @Override
                public void onProgress(float progress) {
                    // Fully closed: hide the handle image and mark the slider closed.
                    if (progress == 0) {
                        if (sliderHandleImage != null && sliderHandleImage.getVisibility() != View.INVISIBLE) {
                            sliderHandleImage.setVisibility(View.INVISIBLE);
                        }
                        sliderOpen = false;
                    } else if (progress == 1.0f) {
                        sliderOpen = true;
                        useSavedAsPreview();
                    }
                    // Any open amount refreshes the frosted snapshot if stale, shows the handle
                    // and sets its alpha to progress, e.g. 0.5 at half open.
                    if (progress > 0) {
                        if (sliderHandleImage != null) {
                            updateSliderBitmap();
                            if (sliderHandleImage.getVisibility() != View.VISIBLE) {
                                sliderHandleImage.setVisibility(View.VISIBLE);
                            }
                            sliderHandleImage.setAlpha(progress);
                        }
                    }
                }
            });
        } else {
            // 异常统计
            String version = ApiConfig.getVersionName(context);
            // Reports the missing bitmap with the app version so the case shows up in crash
            // statistics.
            Exception e = new Exception("mBeautyOriBmp 为null , version: " + version);
            CrashReport.postCatchedException(e);
        }
        // The beauty thread starts even when the slider was not built, so filters can still be
        // processed.
        beautyThread = new HandlerThread("beauty_thread");
        beautyThread.start();
        beautyProcessor = new FilterProcessor(beautyThread.getLooper(), context, uiHandler);
        // Restores the filter chosen on the camera page with its alpha and effect flags, then
        // starts processing it; an unknown id leaves selectedFilter null and nothing is applied.
        selectedFilter = FilterListHelper.findFilterRes(filterItems, filterId);
        if (selectedFilter != null) {
            selectedFilter.m_filterAlpha = filterAlpha;
            selectedFilter.m_isHasBlur = hasBlur;
            selectedFilter.m_isHasvignette = hasVignette;
            applyFilterSelection(selectedFilter);
        }
    }

    /**
     * Receives every background result on the main thread. Blur (16) leads to processFilter,
     * vignette (18) leads to a filter pass, filter (65282) ends the chain by blending, 8 stores
     * the rendered frame and 512 appends templates.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                // rendered preview result
                ImageWorkHandler.BitmapResult res = (ImageWorkHandler.BitmapResult) msg.obj;
                savedBitmap = res.bitmap;
                break;
            case 16:
                // blur finished
                blurBitmap = (Bitmap) msg.obj;
                processFilter();
                break;
            case 18:
                // vignette finished
                vignetteBitmap = (Bitmap) msg.obj;
                // The filter runs on a mutable ARGB copy so vignetteBitmap stays unchanged as the
                // base layer for applyFilter.
                Bitmap bitmap = vignetteBitmap.copy(Bitmap.Config.ARGB_8888, true);
                processBitmap(bitmap, 65282);
                break;
            case 65282:
                // filter finished
                filteredBitmap = (Bitmap) msg.obj;
                dismissProgress();
                applyFilter();
                break;
            case 512:
                // template list loaded
                ImageWorkHandler.ResourceListHolder holder = (ImageWorkHandler.ResourceListHolder) msg.obj;
                // Templates are appended after the original entry added in
                // initRecyclerAndAdapters, so index 0 stays the original frame.
                resList.addAll(holder.resources);
                refreshResList();
                break;
        }
        // Always reports the message as handled, including unknown codes.
        return true;
    }

    /**
     * Back closes the filter introduction first; otherwise it runs the normal back chain only when
     * no work is in progress.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (filterIntroduce != null && filterIntroduce.getVisibility() == View.VISIBLE) {
                    hideIntroduce();
                } else if (!busy) {
                    this.onBack();
                }
                // The back key is consumed in all cases, so the host never handles it here even
                // while busy.
                return true;
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    /**
     * Resumes the activity share after a login that was started for it and reports the result as
     * handled.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode.LOGIN://参加活动
                if (data != null) {
                    if (data.getBooleanExtra("key_login_for_activity_success", false) &&
                            loginRequestState == 1) {//登录为了参加活动
                        shareOrLogin();
                        return true;
                    }
                }
                break;

        }
        // Any other result clears the pending login state before the default handling.
        loginRequestState = -1;
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Routes the system back through the same chain as the on-screen back icon.
     */
    @Override
    public void onBack() {
        handleBackPressed((HashMap<String, Object>) null);
    }

    /**
     * The dim area behind the share sheet always closes the slider; the handle image closes it
     * only when fully open.
     */
    @Override
    public void onClick(View v) {
        if (sliderBackView == v) {
            sliderView.setSliderOpenOrNot(false);
        }else if (sliderHandleImage == v){
            if(sliderOpen){
                sliderView.setSliderOpenOrNot(false);
            }
        }

    }

    /**
     * Stops background threads and unregisters the share and scheme listeners registered in
     * initAdBanner; the slider-related part runs only if SetData built it.
     */
    @Override
    public void onClose() {
        super.onClose();
        // The processor is released before its thread quits so no filter work is queued on a dead
        // looper.
        if (beautyThread != null) {
            if (beautyProcessor != null) {
                beautyProcessor.release();
                beautyProcessor = null;
            }
            beautyThread.quit();
            beautyThread = null;
        }
        // Pending render requests (code 4) are dropped before the template thread quits, then all
        // child views are removed.
        if (sliderReady){
            templetProcessor.removeMessages(4);
            processThread.quit();
            ShareDispatcher.removeCallback("key_preview_share");
            SchemeRouter.unregisterListener("where_preview_page");
            removeAllViews();
        }
    }


    /**
     * While busy, every touch is captured by the page and never reaches child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(busy){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Handles results from child pages: refresh the filter panel after a purchase or shop visit,
     * select a returned art id and pick up a changed watermark.
     */
    @Override
    public void onPageResult(int id, HashMap<String, Object> params) {
        super.onPageResult(id, params);
        if (params != null) {
            if (params.containsKey("need_refresh")) {
                // This local value only decides how the filter panel refreshes; the dirty field is
                // set below, and only when the watermark changed.
                boolean needRefresh = (boolean) params.get("need_refresh");
                if (needRefresh && filterPanel != null) {
                    filterPanel.refreshWithSelection();
                } else {
                    if (params.containsKey("res_pay_state") && (boolean) params.get("res_pay_state")) {
                        if (filterPanel != null)
                            filterPanel.refreshCurrentItem();
                    }
                }
            }
            if (filterPanel != null && params.containsKey("art_id")) {
                int resId = (int) params.get("art_id");
                filterPanel.setSelbyGroUri(resId);
            }
        }
        // A changed watermark setting means the saved files are stale, so the page is marked dirty
        // and the save icon updated.
        if (whiteSpaceView.refreshWatermark()) {
            needRefresh = true;
            refreshIcon();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pushes the template list to the adapter once it is non-empty and the adapter exists.
     */
    private void refreshResList() {
        if (resList.size() > 0 && whiteSpaceAdapter != null) {
            whiteSpaceAdapter.updateData(resList);
        }
    }
    /**
     * True only when a preview bitmap exists and its size maps to a standard ratio;
     * getStandardRatio returning -1 means no match.
     */
    private boolean isPreviewReady() {
        if (this.previewBitmap != null) {
            float rate = AlbumHelper.getStandardRatio(this.previewBitmap.getWidth(), this.previewBitmap.getHeight());
            if (rate != -1)
                return true;
        }
        return false;
    }

    //判断是否显示社会资源提示
    private boolean isSocietyTipShownToday(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String today = sdf.format(new Date(System.currentTimeMillis()));

        // The stored value is compared as a formatted date string, so a new calendar day
        // re-enables the tip.
        if (TextUtils.isEmpty(SettingCache.getValue(getContext(), "show_filter_society_tips"))
                || !(SettingCache.getValue(getContext(), "show_filter_society_tips")
                .equals(today))) {
            return true;
        }
        return false;
    }

    /**
     * Writes the full result if changed or missing and opens the edit page with it, the original
     * path and activity data.
     */
    private void saveResult() {
        /*
        保存图片，到结束的流程
         */
        if (needRefresh || !FileUtils2.exists(savePath)) {
            // Skipping the write when nothing changed and the file exists avoids re-encoding the
            // same JPEG at quality 100.
            BitmapUtils2.saveJpg(context, savedBitmap, savePath, 100, false);
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(originalPath)&&FileUtils2.exists(originalPath)) {
            params.put("key_org_path", originalPath);
        }
        params.put(EditPage.KEY_PIC_PATH, savePath);
        // The watermark rule applies only when the original frame is selected; framed templates
        // skip it.
        boolean useWatermarkRule = selectedRatioItem.category.equals("original_catogary");
        params.put("key_use_watermark_rule", useWatermarkRule);
        if (activityDetail != null) {
            params.put("activity_data",activityDetail);
        }
        if (articleData != null) {
            params.put("pk_data",articleData);
        }
        if(fromTakePics){
            params.put("key_is_from_take_pics", fromTakePics);
        }
        originalSite.launchEditPage(params);
        AppStatistics.trackClick(R.string.preview_click_07ed);
        if (null != adDialogLayout && adShown) {
            showSocietyTip(false, null, null);
        }
    }


    /**
     * Save entry used by onSaveClick: write files, then switch the save icon to its saved state.
     */
    private void finishAndExit() {
        saveImageFile();
        updateSaveIcon();
    }

    /**
     * Filter mode hides the bottom bar and list, shows the filter panel and random button, and
     * blocks sliding while the panel is open.
     */
    private void switchToFilterMode() {
        currentMode = 3;
        bottomBar.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        filterPanel.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        bigImageView.setVisibility(View.VISIBLE);
        animateAlpha(bigImageView, true);
        slideInView(bottomContainer, false);
        animateAlpha(backButton, false);
        sliderView.setIsCanSlide(false);
    }

    /**
     * Watermark mode reuses the shared recycler with the watermark adapter and lifts the watermark
     * in the preview.
     */
    private void switchToWaterMarkMode() {
            currentMode = 1;
            itemDecoration.setSpacingType(1);
            filterPanel.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(itemDecoration);

            String watermark = SettingCache.getValue(context, "cmr_watermark");
            if (!TextUtils.isEmpty(watermark)) {
                // The stored watermark is an integer string mapped to a list index; the index is
                // kept in ScrollPosition so the list reopens at the same item.
                ScrollPosition.watermarkIndex = WaterMarkRecyclerAdapter.mapStoredValue(context, Integer.parseInt(watermark));
            }
            waterMarkAdapter.setSelectedIndex(ScrollPosition.watermarkIndex);
            recyclerView.setAdapter(waterMarkAdapter);
            linearLayoutManager.scrollToPosition(ScrollPosition.watermarkIndex);
            bottomBar.setVisibility(GONE);
            bottomContainer.setVisibility(VISIBLE);

            slideInView(bottomContainer, false);
            animateAlpha(backButton, false);
            whiteSpaceView.updateWatermarkLift(true);
            sliderView.setIsCanSlide(false);
    }


    /**
     * Template mode shows the template list with the random button; the decoration is added here
     * and removed on restore so spacing does not stack.
     */
    private void switchToTemplateMode() {
        AppStatistics.trackClick(R.string.preview_click_07e8);
        AppStatistics.trackPageStart(R.string.preview_page_0572);
        currentMode = 2;
        itemDecoration.setSpacingType(2);
        filterPanel.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(whiteSpaceAdapter);
        bottomBar.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        animateAlpha(backButton, false);
        animateAlpha(bigImageView, true);
        slideInView(bottomContainer, true);
        bigImageView.setVisibility(View.VISIBLE);
        // Tells the frame view the bottom panel is open so it can adjust its layout.
        whiteSpaceView.onBottomBarToggled(true);
        sliderView.setIsCanSlide(false);
    }


    /**
     * Refreshes the save icon from the dirty flag.
     */
    private void refreshIcon() {
        updateSaveIcon();
    }
    /**
     * Saves the original photo (if it has no file yet) and reports photo statistics on a separate
     * thread to keep the UI responsive.
     */
    private void saveOriginalAndStat() {
        if (originalBitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writing originalPath here lets a later saveResult pass the same file to the
                    // edit page once it exists.
                    if (TextUtils.isEmpty(originalPath)) {
                        originalPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                        BitmapUtils2.saveJpg(context, originalBitmap, originalPath, 100, false);
                    }
                    String mUserId = null;
                    if (AccountHelper.isLoggedIn(context)) {
                        mUserId = AccountHelper.getPreference(context, "user_id");
                    }
                    PhotoStat.Stat(context, originalPath, ApiConfig.getVersionName(context), mUserId);
                }
            }).start();
        }
    }

    /**
     * Increments the stored save counter; it is read as an int with default 0 and written back as
     * a string, e.g. 4 becomes "5".
     */
    private void recordSaveTimes() {
        int recordSavingTimes = SettingCache.getInt(getContext(), "record_saving_times", 0);
        int result = ++recordSavingTimes;
        SettingCache.putString(getContext(), "record_saving_times", String.valueOf(result));
        SettingCache.save(context);
    }

    /**
     * Writes the result files and clears the dirty flag. Original frame: write previewPath (with
     * watermark when the stored value is set and not "0") if dirty or missing, then save to the
     * album. Other frames: write savePath and show it.
     */
    private void saveImageFile() {
        if (selectedRatioItem.category.equals("original_catogary")) {//原图
            if (savedBitmap != null) {
                // previewBitmap is only rebuilt when needed, so it keeps the last saved version
                // until the next change.
                if (needRefresh || !FileUtils2.exists(previewPath)) {
                    String watermark = SettingCache.getValue(context, "cmr_watermark");
                    if (!TextUtils.isEmpty(watermark) && !watermark.equals("0")) {//有水印
                        previewBitmap = AlbumFileUtils.addWatermark(context, savedBitmap, Integer.parseInt(watermark));
                    } else
                        previewBitmap = savedBitmap;
                    BitmapUtils2.saveJpg(context, previewBitmap, previewPath, 100, false);
                }
                // Album save runs for the original frame whenever savedBitmap exists, even if the
                // preview file was reused.
                AlbumImageHelper.saveWithWatermark(context, null, savedBitmap, true);
            }
        } else {//非原图执行保存
            BitmapUtils2.saveJpg(context, savedBitmap, savePath, 100, false);
            AlbumImageHelper.viewImageAsync(context, savePath);
        }
        // Cleared unconditionally, so later calls reuse the files until a new change sets it
        // again.
        needRefresh = false;
    }


    /**
     * Template list shown in the adapter; index 0 is always the original frame added before any
     * templates load.
     */
    private List<FrameResource> resList = new ArrayList<>();

    /**
     * Asks the template thread for frames matching the current ratio; the result arrives as
     * message 512.
     */
    private void requestTemplates() {
        ImageWorkHandler.RatioHolder holder = new ImageWorkHandler.RatioHolder();
        holder.ratio = ratio;
        Message message = new Message();
        message.what = 256;
        message.obj = holder;
        templetProcessor.sendMessage(message);
    }

    /**
     * Loads share ads, reports their impressions, sets up the banner and registers the link and
     * share handlers this page uses; onClose unregisters them by the same keys.
     */
    private void initAdBanner() {
        List<ClickAdRes> clickAdRes = AdMaster.getInstance(context).getShareAdRes();
        for (ClickAdRes res : clickAdRes) {
            String[] admImgs = res.mAdm;
            // Only ads whose first image is already downloaded are shown, so the banner never
            // shows missing pictures.
            if (admImgs != null && admImgs.length > 0 && FileUtils2.exists(admImgs[0])) {
                adList.add(res);
            }
        }

        reportAdShow();

        if (adList.size() > 0) {
            // Sorted ascending by order number, e.g. orders 3, 1, 2 display as 1, 2, 3.
            Collections.sort(adList, new Comparator<ClickAdRes>() {
                @Override
                public int compare(ClickAdRes lhs, ClickAdRes rhs) {
                    return lhs.mOrderNum - rhs.mOrderNum;
                }
            });

            bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // Ignores positions outside the list before reporting the click and
                    // dispatching its link.
                    if (position < 0 || position > adList.size() - 1) {
                        return;
                    }
                    ClickAdRes clickAdRes = adList.get(position);
                    String[] links = clickAdRes.mClickTjs;
                    if (links != null && links.length > 0) {
                        SchemeRouter.openAll(context, clickAdRes.mClickTjs);
                    }
                    SchemeRouter.dispatchUrl("where_preview_page", clickAdRes.mClick);
                }
            });
            bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    bannerIndicator.setCurrentSelectPos(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            bannerIndicator.setNums(adList.size());
            // Looping is off, so banner page index equals list index and matches the indicator
            // count.
            bannerView.setCanLoop(false);
            bannerView.setPages(adList, new ViewHolderFactory() {
                @Override
                public ClickAdView createViewHolder() {
                    return new ClickAdView();
                }
            });
        } else {
            // With no ads the whole banner area is hidden.
            saveView.setVisibility(View.GONE);
        }
        activityJoinHelper = new JumpHandler(context);
        activityJoinHelper.setJoinActivityListener(joinActivityListener);
        activityJoinHelper.setUseReplace(true);
        // Links opened from this page go through the jump handler, which can report an activity
        // join back through joinActivityListener.
        SchemeRouter.registerListener("where_preview_page",activityJoinHelper);
        ShareDispatcher.init(context, "key_preview_share", shareCallback);
    }

    /**
     * Start of the filter chain: if blur is needed and not cached, run blur first (result message
     * 16), else go straight to processFilter.
     */
    private void prepareFilter() {
        if (selectedFilter != null) {
            // The camera image is copied so the blur works on a mutable ARGB bitmap and
            // cameraBitmap stays as the untouched base.
            if (selectedFilter.m_isHasBlur && blurBitmap == null) {
                showProgress();
                filteredBitmap = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
                beautyProcessor.queueBlur(filteredBitmap, selectedFilter, 16);
            } else {
                processFilter();
            }
        }
    }

    /**
     * Second stage: vignette requests go to the vignette step (message 18) starting from blur if
     * present; the original filter blends at once; other filters run the filter pass (message
     * 65282) on blur or camera image.
     */
    private void processFilter() {
        if (selectedFilter != null) {
            // Vignette is checked before the original-filter case, so an original filter with
            // vignette still waits for the vignette result.
            if (selectedFilter.m_isHasvignette) {
                if (blurBitmap != null) {
                    filteredBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    filteredBitmap = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                showProgress();
                beautyProcessor.queueVignette(filteredBitmap, selectedFilter, 18);
            } else if (selectedFilter.m_id == 0) {
                applyFilter();
                dismissProgress();
            } else {
                if (selectedFilter.m_isHasBlur && blurBitmap != null) {
                    filteredBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    filteredBitmap = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                showProgress();
                // A further copy is filtered so filteredBitmap keeps the pre-filter source until
                // the result message replaces it.
                Bitmap bitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
                processBitmap(bitmap, 65282);
            }
        }
    }

    /**
     * Save button: with no unsaved change it acts as back; otherwise it saves if storage is
     * present and permitted, or shows the album permission dialog.
     */
    private void onSaveClick() {
        // needRefresh false means the files already match the screen, so a second tap leaves the
        // page.
        if (!needRefresh) {
            AppStatistics.trackClick(R.string.preview_click_07eb);
            handleBackPressed((HashMap<String, Object>) null);
        } else {
            if (FileUtils2.isSdcardAvailable() && MediaAlbumLoader.isStoragePermitted()) {
                finishAndExit();
            } else {
                AlbumHelper.showAlbumDialog(context);
            }
            // Counts the attempt even when the permission dialog was shown instead.
            recordSaveTimes();
        }
    }

    /**
     * Saves only when something changed and storage has room; callers then use the paths as they
     * are.
     */
    private void ensureSaved() {
        if (needRefresh && FileUtils2.isStorageEnough()) {
            saveImageFile();
            updateSaveIcon();
        }
    }

    /**
     * Shares into the activity through the camera-photo page if the preview has a standard ratio;
     * otherwise a warning dialog offers the clip page to crop it first.
     */
    private void shareOrLogin() {
        if (isPreviewReady()) {
            openCameraPhoto();
        } else {
            final MessageDialog warnDialog = MessageDialog.create(context, 12);
            warnDialog.setWarningTexts();
            warnDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(final MessageDialog curDialog) {
                    goToSave();
                }

                @Override
                public void onCancel(final MessageDialog curDialog) {

                }
            });
            warnDialog.show();

        }
    }


    /**
     * Icon shows the saved state when nothing is pending and the unsaved state otherwise.
     */
    private void updateSaveIcon() {
        if (!needRefresh) {
            playIcon.setImageResource(R.drawable.preview_play_icon);
        } else {
            playIcon.setImageResource(R.drawable.preview_play_icon_033f);
        }
    }

    /**
     * Makes the latest rendered frame the preview that the share sheet and next pages use.
     */
    private void useSavedAsPreview() {
        previewBitmap = savedBitmap;
    }

    /**
     * Slides the filter introduction out only if it is visible.
     */
    private void hideIntroduce() {
        if (filterIntroduce != null) {
            if (filterIntroduce.getVisibility() == VISIBLE) {
                filterIntroduce.slide(false);
            }
        }
    }

    /**
     * Leaves filter mode: hide the panel area, bring back the bottom bar and allow sliding again.
     */
    private void switchToNormalMode() {
        currentMode = 0;
        bottomContainer.setVisibility(GONE);
        animateAlpha(bigImageView, false);
        bigImageView.setVisibility(View.GONE);
        animateAlpha(backButton, true);
        slideOutView(bottomContainer, false);
        bottomBar.setVisibility(VISIBLE);
        sliderView.setIsCanSlide(true);
    }

    /**
     * Returns from whichever panel mode is active to normal mode; mode 0 does nothing.
     */
    private void restoreMode() {
        if (currentMode == 2) {
            restoreTemplateMode();
        } else if (currentMode == 1) {
            restoreWaterMark();
        } else if (currentMode == 3){
            switchToNormalMode();
        }
    }

    /**
     * Hides the bar and clears busy only if the bar is showing; the reference is dropped so
     * showProgress builds a new one.
     */
    private void dismissProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.hide();
            busy = false;
            progressBar = null;
        }
    }
    private HandlerThread processThread;

    /**
     * Leaves watermark mode and drops the decoration added on entry.
     */
    private void restoreWaterMark() {
        currentMode = 0;
        recyclerView.removeItemDecoration(itemDecoration);
        bottomBar.setVisibility(VISIBLE);
        bottomContainer.setVisibility(GONE);
        animateAlpha(backButton, true);
        slideOutView(bottomContainer, false);
        whiteSpaceView.updateWatermarkLift(false);
        sliderView.setIsCanSlide(true);
    }

    /**
     * Leaves template mode and tells the frame view the bottom panel closed.
     */
    private void restoreTemplateMode() {
        AppStatistics.trackClick(R.string.preview_click_07ee);
        currentMode = 0;
        recyclerView.removeItemDecoration(itemDecoration);
        bottomBar.setVisibility(VISIBLE);
        animateAlpha(backButton, true);
        animateAlpha(bigImageView, false);
        bottomContainer.setVisibility(GONE);
        slideOutView(bottomContainer, true);
        bigImageView.setVisibility(View.GONE);
        whiteSpaceView.onBottomBarToggled(false);
        sliderView.setIsCanSlide(true);
    }


    /**
     * Picks a random template, avoiding the original at index 0, and applies it; needs more than
     * two entries.
     */
    private void randomTemplate() {
        if (resList != null && resList.size() > 2) {//排除原图，大于2个才随机
            Random random = new Random();
            int index = random.nextInt(resList.size());
            // Index 0 is moved to 1, so with 4 entries the picks are 1, 1, 2, 3 and index 1 is
            // twice as likely.
            if (index == 0 && resList.size() > 1) {
                index++;
            }
            if (whiteSpaceAdapter != null)
                whiteSpaceAdapter.selectPosition(index);
            selectedRatioItem = resList.get(index);
            updateSaveIcon();
            linearLayoutManager.scrollToPosition(index);
            whiteSpaceView.reload(selectedRatioItem, ratio);

        }
    }

    /**
     * Creates the original-frame entry, both adapters, the shared list layout, the UI handler and
     * template thread, then starts the original save and template request and shows the first
     * frame.
     */
    private void initRecyclerAndAdapters() {

        // Width scale of the thumbnail relative to its height box, roughly 195/264 ≈ 0.74 when
        // both are scaled alike.
        float sw = ScreenAdapter.adaptWidth1080(195) * 1.0f / ScreenAdapter.adaptWidth1080(264);
        Bitmap temp = MakeBmpV2.CreateBitmapV2(cameraBitmap, 0, 0, sw, 512, ScreenAdapter.adaptWidth1080(195), ScreenAdapter.adaptWidth1920(264), Bitmap.Config.ARGB_8888);
;
        FrameResource originalRes = new FrameResource();
        originalRes.setThumbnail(temp);
        originalRes.setRatio(WhiteSpaceView.RES_RATIO.RATIO_ORIGINAL);
        // The original frame is always first in the list and is the initial selection.
        resList.add(originalRes);
        whiteSpaceAdapter = new WhitSpaceAdapter(resList);
        whiteSpaceAdapter.setSelectedListener(new ValueCallback2() {
            @Override
            public void onResult(Object value) {
                if (value instanceof FrameResource) {
                    AppStatistics.trackClick(R.string.preview_click_07ef);
                    FrameResource r = (FrameResource) value;
                    // Tapping the template already shown does nothing; selection is compared by
                    // category.
                    if (r.category.equals(selectedRatioItem.category)) {
                        return;
                    }
                    applySelectedRes(r);
                    whiteSpaceView.reload(r, ratio);
                    selectedRatioItem = r;
                    needRefresh = true;
                    updateSaveIcon();
                    // The frame changed, so the frosted slider snapshot must be retaken on next
                    // open.
                    hasSliderBitmap = false;
                }
            }
        });
        waterMarkAdapter = new WaterMarkRecyclerAdapter(context, true);
        waterMarkAdapter.setWaterSelectListener(new WaterMarkRecyclerAdapter.OnWaterSelectListener() {
            @Override
            public void onWaterSelected(int position) {
                // Only a real watermark change marks the page dirty.
                if (whiteSpaceView.refreshWatermark()) {
                    needRefresh = true;
                    refreshIcon();
                }
                AppStatistics.trackWatermark(AlbumHelper.getWatermarkLogoType(context));

            }
        });
        // One decoration instance is shared by both lists; modes set its spacing type before
        // adding it.
        itemDecoration = new CommonItemDecoration(2);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Must exist before the template thread is set up, since that thread posts its results to
        // it.
        uiHandler = new Handler(this);
        processThread = new HandlerThread("process_templet_img");
        processThread.start();
        templetProcessor = new ImageWorkHandler(processThread.getLooper());
        templetProcessor.setup(context, uiHandler);
        saveOriginalAndStat();
        // The template request is sent after the handler and thread are ready so its reply is
        // delivered.
        requestTemplates();
        selectedRatioItem = resList.get(0);
        whiteSpaceView.setGestureListener(this);
        // The frame view gets the template handler so it can request rendered frames, which return
        // as message 8 and fill savedBitmap.
        whiteSpaceView.setBitmaps(cameraBitmap,originalBitmap, templetProcessor);
        whiteSpaceView.setResource(selectedRatioItem, ratio);
    }

    /**
     * Tapping the empty area around the image closes the current panel.
     */
    @Override
    public void onBackgroundClick() {
        restoreMode();
    }

    /**
     * Opens the watermark list unless it is already open.
     */
    @Override
    public void onWatermarkClick() {
        if (currentMode != 1) {
            switchToWaterMarkMode();
        }
    }

    /**
     * Captures the page, applies a frosted-glass effect and shows it behind the slider handle;
     * runs once until hasSliderBitmap is cleared.
     */
    private void updateSliderBitmap() {
        if (!hasSliderBitmap) {
            Bitmap  temp = AlbumHelper.captureView(this);
            if (temp != null) {
                BitmapEffects.applyFakeGlass(temp, ResourceCompat.getColor(context, R.color.edit_color_0061));
                if (temp != null) {
                    sliderHandleImage.setImageBitmap(temp);
                    // The previous snapshot is recycled only after the new one is set on the view,
                    // so the view never shows a recycled bitmap.
                    if (sliderBitmap != null && !sliderBitmap.isRecycled()) {
                        sliderBitmap.recycle();
                        sliderBitmap = null;
                    }
                    sliderBitmap = temp;
                }
                hasSliderBitmap = true;
            }
        }
    }


    /**
     * Save button action: save (or go back if unchanged), then, once per day, look up the applied
     * filter theme and show a tip; otherwise hide any visible tip.
     */
    public void shareAction() {
        AppStatistics.trackClick(R.string.preview_click_07e9);
        onSaveClick();
       // True when the tip has not been shown today.
       if(isSocietyTipShownToday()){
           // The theme request answers through themeListener, which shows the tip when the theme
           // has tags.
           if (filterThemeId != 0 && filterThemeId != -1){
               ResourceShopApi.initApiConfig(context);
               ResourceShopApi.getArticleInfoByKey(context, String.valueOf(filterThemeId), String.valueOf(filterThemeId), themeListener, ThemeDetailsEntityList.class);
           }else {
               if (adShown) {
                   showSocietyTip(false, null, null);
               }
           }
       }else{
           if (adShown) {
               showSocietyTip(false, null, null);
           }
       }
    }


    /**
     * Binds the share sheet buttons to platform codes, sets up the banner height and the dim area
     * that closes the slider.
     */
    private void bindShareButtons(View view) {
        ScaleTouchListener touchListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.ll_circle_area:
                        // Each target view maps to a fixed platform code; shareToPlatform chooses
                        // the file path from the selected frame.
                        shareToPlatform(8, previewPath);
                        break;
                    case R.id.ll_instagram_area:
                        shareToPlatform(6, previewPath);
                        break;
                    case R.id.ll_qq_zone_area:
                        shareToPlatform(4, previewPath);
                        break;
                    case R.id.ll_qqfriend_area:
                        shareToPlatform(5, previewPath);
                        break;
                    case R.id.ll_twitter_area:
                        shareToPlatform(7, previewPath);
                        break;
                    case R.id.ll_weibo_area:
                        shareToPlatform(3, previewPath);
                        break;
                    case R.id.ll_weixin_area:
                        shareToPlatform(2, previewPath);
                        break;
                    case R.id.ll_weixinfriend_area:
                        shareToPlatform(1, previewPath);
                        break;
                    // The close icon only acts while the slider is fully open.
                    case R.id.iv_pre_share_close:
                        if(sliderOpen){
                            sliderView.setSliderOpenOrNot(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPress(View v, MotionEvent event) {

            }


            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        shareCloseImage = view.findViewById(R.id.iv_pre_share_close);
        shareCloseImage.setOnTouchListener(touchListener);
        shareFriendView = view.findViewById(R.id.ll_circle_area);
        shareFriendView.setOnTouchListener(touchListener);
        shareQzoneView = view.findViewById(R.id.ll_weixinfriend_area);
        shareQzoneView.setOnTouchListener(touchListener);
        shareDouyinView = view.findViewById(R.id.ll_weixin_area);
        shareDouyinView.setOnTouchListener(touchListener);
        shareMomentView = view.findViewById(R.id.ll_weibo_area);
        shareMomentView.setOnTouchListener(touchListener);
        shareSinaView = view.findViewById(R.id.ll_qq_zone_area);
        shareSinaView.setOnTouchListener(touchListener);
        wechatShareView = view.findViewById(R.id.ll_qqfriend_area);
        wechatShareView.setOnTouchListener(touchListener);
        qqShareView = view.findViewById(R.id.ll_instagram_area);
        qqShareView.setOnTouchListener(touchListener);
        shareLinkView = view.findViewById(R.id.ll_twitter_area);
        shareLinkView.setOnTouchListener(touchListener);


        //加载底部素材广告资源
        saveView = view.findViewById(R.id.ll_activity_area);
        bannerView = view.findViewById(R.id.banner);
        // Fixed width-to-height factor for the banner; the height is the scaled 969-unit width
        // divided by it.
        float scale = 2.1677852F;
        int height = (int) (ScreenAdapter.adaptWidth1080(969) / scale);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(0, ScreenAdapter.adaptWidth1920(44), 0, 0);
        bannerView.setLayoutParams(layoutParams);
        bannerIndicator = view.findViewById(R.id.pager_indicator);
        // The dim area above the sheet is handled by onClick and closes the slider.
        sliderBackView = view.findViewById(R.id.v_click_close);
        sliderBackView.setOnClickListener(this);
    }

    /**
     * Handles the theme lookup; on success with tags it shows the tip with the theme name and one
     * or two tags. Failures are ignored and no tip appears.
     */
    private ReqListener themeListener = new ReqListener<ThemeDetailsEntityList>() {
        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(ThemeDetailsEntityList data) {
            if (data != null && data.getList() != null && data.getList().size() > 0) {
                ThemeDetailsEntity themeDetailsEntity = data.getList().get(0);
                if (themeDetailsEntity != null) {
                    List<ThemeDetailsEntity.TagsBean> tags = themeDetailsEntity.getTags();
                    if (tags != null && tags.size() > 0) {
                        String tagInfo = "";
                        // With two or more tags two different ones are chosen; with exactly one,
                        // that tag alone is used.
                        if (tags.size() >= 2) {
                            Random random = new Random();
                            int index1 = random.nextInt(tags.size());
                            String name1 = tags.get(index1).getContent();
                            int index2 = index1;
                            // Redraws until the second index differs, e.g. with 3 tags and index1
                            // = 1, draws repeat until 0 or 2 comes up.
                            while (index1 == index2) {
                                index2 = random.nextInt(tags.size());
                            }
                            String name2 = tags.get(index2).getContent();
                            // The two tag texts are joined with the Chinese enumeration comma.
                            tagInfo = name1 + "、" + name2;
                        } else {
                            tagInfo = tags.get(0).getContent();
                        }
                        showSocietyTip(true, themeDetailsEntity.getName(), tagInfo);
                    }
                }
            }
        }

        @Override
        public void onException(int e, String msg) {

        }

        @Override
        public void onFailure(Call call, Throwable throwable) {

        }

        @Override
        public void onExpire() {

        }

        @Override
        public void networkInvalid() {

        }
    };

    /**
     * Maps the camera ratio type to a frame ratio using the bitmap's orientation: 0 gives 16:9 or
     * 9:16, 1 gives 4:3 or 3:4, 2 gives 1:1, 4 gives full horizontal or vertical; other types keep
     * the default.
     */
    private void computeRatio(int type) {
        // Screen height over width, e.g. 2340/1080 ≈ 2.17, which is above 16/9 ≈ 1.78.
        float currentRatio = 1.0f * ShareData.m_screenRealHeight / ShareData.m_screenWidth;
        int compareRatio;
        if (currentRatio > (16 * 1.0f / 9)) {
            compareRatio = 1;
        } else if (currentRatio == (16 * 1.0f / 9)) {
            compareRatio = 0;
        } else {
            compareRatio = -1;
        }
        if (cameraBitmap != null) {
            // A landscape bitmap (width above height) picks the horizontal variant, e.g. 4000×3000
            // with type 1 gives 4:3.
            switch (type) {
                case 0:
                    if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {//横向
                        ratio =  WhiteSpaceView.RES_RATIO.RATIO_16_9;
                    } else {//竖向
                        ratio = WhiteSpaceView.RES_RATIO.RATIO_9_16;
                    }
                    break;
                case 1:
                    if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {//横向
                        ratio = WhiteSpaceView.RES_RATIO.RATIO_4_3;
                    } else {//竖向
                        ratio = WhiteSpaceView.RES_RATIO.RATIO_3_4;
                    }
                    break;
                case 2:
                    ratio = WhiteSpaceView.RES_RATIO.RATIO_1_1;
                    break;
                case 4:
                    if (cameraBitmap.getWidth() > cameraBitmap.getHeight()) {
                        ratio = WhiteSpaceView.RES_RATIO.RATIO_FULL_HORIZONTAL;
                    } else {
                        ratio = WhiteSpaceView.RES_RATIO.RATIO_FULL_VERTICAL;
                    }
                    break;
            }
        }
    }

    //分享相关
    private void shareToPlatform(int platform, String url) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }
        ensureSaved();
        // Framed results come from savePath, which saveImageFile writes for non-original frames.
        boolean reducePic = !selectedRatioItem.category.equals("original_catogary");
        String resultPath = reducePic?savePath:url;
        ShareDispatcher.shareUrl(platform, resultPath);
    }


    /**
     * Records a statistic for template choices other than the original frame.
     */
    private void applySelectedRes(FrameResource selected) {
        if (selected != null && !selected.category.equals("original_catogary")) {
            AppStatistics.trackWhiteTemplet(selected.getTitle());
        }
    }


    /**
     * Builds the root overlay and binds the bottom bar, filter panel, lists and preview view from
     * the slider's normal layout, all sharing one touch listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTopButtons(View view) {
        rootLayout = new RelativeLayout(this.context);
        rootLayout.setId(R.id.rl_filter_page);
        FrameLayout.LayoutParams layoutParams;
        // On notched screens the overlay is 16:9 of the real width, e.g. 1080 wide gives 1920
        // high, placed below the status bar.
        if (ShareData.m_HasNotch) {
            int height = (int) (ShareData.m_screenRealWidth * 16.0f / 9);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        this.addView(rootLayout, layoutParams);

        // One release handler dispatches all buttons by view id; the random button acts only in
        // template or filter mode.
        bottomTouchListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.iv_cancel:
                        handleBackPressed((HashMap<String, Object>) null);
                        break;
                    case R.id.fr_click_close:
                        restoreMode();
                        break;
                    case R.id.iv_decorate:
                        saveResult();
                        break;
                    case R.id.iv_white_space:
                        switchToTemplateMode();
                        break;
                    case R.id.iv_save:
                        shareAction();
                        break;
                    case R.id.iv_share:
                        AppStatistics.trackClick(R.string.preview_click_07ea);
                        useSavedAsPreview();
                        if (!sliderOpen) {
                            sliderView.setSliderOpenOrNot(true);
                        }
                        break;
                    case R.id.iv_set_filter:
                        AppStatistics.trackClick(R.string.preview_click_07e7);
                        switchToFilterMode();
                        break;
                    case R.id.iv_pre_share_close:
                        if(sliderOpen){
                            sliderView.setSliderOpenOrNot(false);
                        }
                        break;
                    case R.id.iv_random_select:
                        if (currentMode == 2) {
                            AppStatistics.trackClick(R.string.preview_click_07f0);
                            randomTemplate();
                        } else if (currentMode == 3) {
                            randomFilter();
                        }
                        break;
                }
            }

            @Override
            public void onPress(View v, MotionEvent event) {

            }


            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        backButton = view.findViewById(R.id.iv_decorate);
        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // The top button moves down by the same notch offset used for the slider and overlay.
        if (ShareData.m_HasNotch) {
            tempLayoutParams.topMargin += ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        }
        backButton.setOnTouchListener(bottomTouchListener);
        backIcon = view.findViewById(R.id.iv_cancel);
        backIcon.setIconResource(R.drawable.preview_back_icon, R.string.preview_string_0393);
        backIcon.setOnTouchListener(bottomTouchListener);
        playIcon = view.findViewById(R.id.iv_save);
        playIcon.setOnTouchListener(bottomTouchListener);
        nextIcon = view.findViewById(R.id.iv_white_space);
        nextIcon.setIconResource(R.drawable.preview_next_icon, R.string.preview_string_0395);
        nextIcon.setOnTouchListener(bottomTouchListener);
        settingIcon = view.findViewById(R.id.iv_share);
        settingIcon.setIconResource(R.drawable.preview_setting_icon, R.string.preview_string_0394);
        settingIcon.setOnTouchListener(bottomTouchListener);
        bottomBar = view.findViewById(R.id.rl_preview_bottom);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomParams.bottomMargin = ScreenAdapter.adaptWidth1920(139);

        // The filter button is created in code and placed right of the back icon in the bottom
        // bar.
        filterIcon = new IconView(context, R.drawable.preview_drawable_0393, R.string.camera_icon_filter);
        filterIcon.setId(R.id.iv_set_filter);
        RelativeLayout.LayoutParams filterBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        filterBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        filterBtnParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_cancel);
        filterBtnParams.leftMargin = ScreenAdapter.adaptWidth720(50);
        bottomBar.addView(filterIcon, filterBtnParams);
        filterIcon.setOnTouchListener(bottomTouchListener);

        // The filter panel starts on the incoming filter id and reports choices through
        // filterCallback.
        filterPanel = new FilterView(context, false, filterId);
        filterPanel.setPadding(0, 0, 0, 0);
        filterPanel.setBackgroundColor(context.getResources().getColor(R.color.preview_filter_panel_color));
        filterPanel.setData(filterItems);
        filterPanel.setFilterCallback(filterCallback);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        FrameLayout filterContainer = view.findViewById(R.id.fr_recycle_space);
        //滤镜面板
        filterContainer.addView(filterPanel, p);
        // Hidden until filter mode makes it visible.
        filterPanel.setVisibility(GONE);

        whiteSpaceView = view.findViewById(R.id.iv_preview);
        bottomContainer = view.findViewById(R.id.ll_white_space);
        bottomContainer.setBackgroundColor(Color.BLACK);
        bigImageView = view.findViewById(R.id.iv_random_select);
        bigImageView.setOnTouchListener(bottomTouchListener);

        recyclerView = view.findViewById(R.id.recycle_white_space);
        frameContainer = view.findViewById(R.id.fr_click_close);
        frameContainer.setOnTouchListener(bottomTouchListener);

        // The slider handle image closes the slider on click through onClick.
        sliderHandleImage = view.findViewById(R.id.iv_interrupt);
        sliderHandleImage.setOnClickListener(this);
    }

    /**
     * Fades a view in or out over 200 ms and sets its visibility only when the fade ends, so a
     * fading-out view stays visible during the fade.
     */
    private void animateAlpha(final View v, final boolean hasAnim) {
        ObjectAnimator anim;
        if (hasAnim) {
            anim = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        } else {
            anim = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        }
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hasAnim) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }

    /**
     * Sets busy so touches and the back key are ignored while the site relaunches the previous
     * page.
     */
    private void goBackToActivity(HashMap<String, Object> result) {
        busy = true;
        AppStatistics.trackClick(R.string.preview_click_07ec);
        originalSite.relaunch(result);
    }

    /**
     * Long press shows the unedited image until the press ends.
     */
    @Override
    public void onLongPress() {
        whiteSpaceView.setIsShowNoEditBmp(true);
    }

    /**
     * True while the society tip is on screen; callers check it before hiding.
     */
    private boolean adShown = false;

    /**
     * Shows or hides the filter-theme tip above the preview. The tip layout is built once on first
     * call, so its text keeps the info from that call; showing stores today's date, disables the
     * frame view and shrinks it, hiding reverses this and removes the tip.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showSocietyTip(boolean show, String info, String attachedInfo) {
        // Scale the preview shrinks to, the scaled 624 units over the real screen width.
        float adLayoutHideOrShowScale = ScreenAdapter.adaptWidth1080(624) * 1.0f / ShareData.m_screenRealWidth;
        if (adDialogLayout == null) {
            adDialogLayout = new FrameLayout(getContext());
            LinearLayout adLayout = new LinearLayout(getContext());
            adLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams idReqParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            idReqParams.gravity = Gravity.CENTER;
            adDialogLayout.addView(adLayout, idReqParams);

            // random count of people shown in the tip
            Random random = new Random();
            // Number shown in the tip is between 5 and 15 inclusive.
            int peopleCount = random.nextInt(11) + 5;

            TextView tipTv = new TextView(getContext());
            tipTv.setTextColor(Color.WHITE);
            tipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Text is built from resource strings with the theme name, tags and count inserted
            // between them.
            tipTv.setText(getContext().getString(R.string.preview_tip_tv_text) + info + getContext().getString(R.string.preview_string_0283) + attachedInfo + getContext().getString(R.string.preview_string_0284) + peopleCount + getContext().getString(R.string.preview_string_0285));
            tipTv.setLineSpacing(2, 1.5f);
            tipTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.gravity = Gravity.CENTER_HORIZONTAL;
            adLayout.addView(tipTv, tvParams);

            TextView tvBtn = new TextView(getContext());
            tvBtn.setTextColor(Color.WHITE);
            tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvBtn.setText(R.string.preview_tv_btn_text);
            tvBtn.setGravity(Gravity.CENTER);
            tvBtn.setBackgroundResource(R.drawable.preview_drawable_0522);
            LinearLayout.LayoutParams tvBtnParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(262), ScreenAdapter.adaptWidth1080(108));
            tvBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvBtnParams.topMargin = ScreenAdapter.adaptWidth1080(64);
            adLayout.addView(tvBtn, tvBtnParams);
            tvBtn.setOnTouchListener(new ScaleTouchListener() {
                @Override
                public void onRelease(View v, MotionEvent event) {
                    if (null != adDialogLayout && adShown) {
                        showSocietyTip(false, null, null);
                    }
                    AppStatistics.trackClick(R.string.preview_click_057f);
                    openCamera21();
                }

                @Override
                public void onPress(View v, MotionEvent event) {

                }

                @Override
                public void onMove(View v, MotionEvent event) {

                }

                @Override
                public void onCancel(View v, MotionEvent event) {

                }
            });
        }
        // Storing today's date makes isSocietyTipShownToday return false for the rest of the day.
        if (show) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String today = sdf.format(new Date(System.currentTimeMillis()));
            SettingCache.putString(getContext(), "show_filter_society_tips", today);
            SettingCache.save(getContext());

            //调整外框大小
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(500));
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(450);
            // Added at index 1 of the slider layout, only if not already there, so repeated calls
            // do not add it twice.
            if (sliderLayout.indexOfChild(adDialogLayout) == -1) {
                sliderLayout.addView(adDialogLayout, 1, adLayoutParams);
            }
            AnimationHelper.fadeView(adDialogLayout, 300, 0, 0, 1.0f, true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    whiteSpaceView.setUiEnable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Shrinks the preview from full size to the tip scale and moves it by 72 scaled units
            // over 300 ms.
            AnimationHelper.combinedAnimate(whiteSpaceView, 300, 1.0f, adLayoutHideOrShowScale, 0.5f, 0f, 0f, 0f, 0f, 0f, 0f, ScreenAdapter.adaptWidth720(72), 0f, 0f, true, null);
        } else {
            AnimationHelper.fadeView(adDialogLayout, 300, 0, 1.0f, 0, true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tip is removed and the preview re-enabled only after the fade-out ends.
                    sliderLayout.removeView(adDialogLayout);
                    whiteSpaceView.setUiEnable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AnimationHelper.combinedAnimate(whiteSpaceView, 300, adLayoutHideOrShowScale, 1.0f, 0.5f, 0f, 0f, 0f,
                    0f, 0f, ScreenAdapter.adaptWidth1080(72), 0f, 0f, 0f, true, null);
        }
        // Records the new state for the callers' adShown checks.
        adShown = show;
    }

    /**
     * Slides a view down and out; when leaving template mode the random button is hidden at the
     * end.
     */
    private void slideOutView(final View v, final boolean isFromBottomBar) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                if (isFromBottomBar) {
                    bigImageView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(anim);
    }

    /**
     * The frame view reports when it allows sliding; the slider follows it.
     */
    @Override
    public void onStateChanged(boolean enabled) {
        sliderView.setIsCanSlide(enabled);
    }

    /**
     * Slides a view up from the bottom and clears the animation at the end.
     */
    private void slideInView(final View v, final boolean isFromBottomBar) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(anim);
    }


    /**
     * Back order: close the filter introduction, then the open slider, then an open panel mode,
     * and only then leave the page.
     */
    private void handleBackPressed(HashMap<String, Object> result) {
        if (filterIntroduce != null && filterIntroduce.getVisibility() == VISIBLE) {
            hideIntroduce();
        } else {
            if (sliderReady) {
                if (sliderOpen) {
                    sliderView.setSliderOpenOrNot(false);
                } else {
                    if (currentMode != 0) {
                        restoreMode();
                    } else {
                        goBackToActivity(result);
                    }
                }
            } else {
                goBackToActivity(result);
            }
        }
    }

    /**
     * Connects filter panel events to the page: more and recommend open other pages, locked items
     * show the introduction, selections and alpha changes update the preview.
     */
    private FilterView.FilterCallback filterCallback = new FilterView.FilterCallback() {
        @Override
        public void onMoreClick() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("resType", ResType.FILTER);
            params.put("typeOnly", true);
            originalSite.launchFromShopItem( getContext(), params);
        }

        @Override
        public void onLockedItemClick(FilterRes res) {

            showFilterIntroduce(res);
        }

        // Head item toggles change blur or vignette on the same filter, so processing runs without
        // the same-id check.
        @Override
        public void onHeadSelected(FilterRes res) {
            selectedFilter = res;
            if(null != selectedFilter){
                filterId = selectedFilter.m_id;
                prepareFilter();
            }
        }

        @Override
        public void onFilterSelected(FilterRes res) {
            // Reselecting the current filter is ignored to avoid a repeated filter pass.
            if (selectedFilter != null && res.m_id == selectedFilter.m_id) {
                return;
            }
            selectedFilter = res;
            if(null != selectedFilter){
                filterId = selectedFilter.m_id;
                applyFilterSelection(selectedFilter);
            }
        }

        @Override
        public void onRateTouch(int resId) {
        }

        @Override
        public void onRecommendClick(int resId) {
            HashMap<String,Object> params = new HashMap<>();
            params.put("art_id",resId);
            originalSite.launch(getContext(),params);
        }

        // Alpha only changes the blend, so the existing bitmaps are reused without new processing.
        @Override
        public void onAlphaChanged(FilterRes res) {
            applyFilter();
        }
    };

    /**
     * Marks the page dirty, shows progress and starts the chain at the step the filter needs:
     * blur, vignette, or the filter pass on a copy of the camera image.
     */
    private void applyFilterSelection(FilterRes res) {
        showProgress();
        needRefresh = true;
        refreshIcon();
        // Blur is checked first because processFilter reads the blur result for the later steps.
        if (res.m_isHasBlur) {
            prepareFilter();
        } else if (res.m_isHasvignette) {
            processFilter();
        } else {
            Bitmap bitmap = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
            processBitmap(bitmap, 65282);
        }
    }

    /**
     * Ends the long press preview started in onLongPress.
     */
    @Override
    public void onLongPressEnd() {
        whiteSpaceView.setIsShowNoEditBmp(false);
    }

    /**
     * Queues the filter pass for the given mutable bitmap; the result arrives as messageId. With
     * no filter the progress bar is closed so the page does not stay busy.
     */
    private void processBitmap(Bitmap bitmap, int messageId) {
        if (selectedFilter == null) {
            dismissProgress();
            return;
        }
        beautyProcessor.queueFilter(bitmap, selectedFilter, false, messageId);
    }

    /**
     * Shows the introduction for a locked filter; created once off screen to the right, later
     * calls reuse it with new data.
     */
    private void showFilterIntroduce(FilterRes res) {
        if (filterIntroduce == null) {
            filterIntroduce = new FilterIntroduce(context, res);
            // Starting one screen width to the right lets slide(true) move it into view.
            filterIntroduce.setTranslationX(ShareData.getScreenW());
            rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(filterIntroduce,rootLayoutParams);
            filterIntroduce.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onUnlocked() {
                    if (filterIntroduce != null && filterPanel != null) {
                        filterIntroduce.setVisibility(GONE);
                        filterPanel.refresh();
                    }
                }

                @Override
                public void onClosed() {
                    hideIntroduce();
                }
            });
            // The slide is posted so it runs after the new view has been added and laid out.
            uiHandler.post(()->{
                filterIntroduce.slide(true);
            });
        } else {
            filterIntroduce.setData(res);
            filterIntroduce.setVisibility(VISIBLE);
            filterIntroduce.slide(true);
        }
    }
}
