/*
 * Lists the works submitted to one activity topic in a staggered grid below a header with cover,
 * HTML description, counts and hot/latest tabs, and lets the user like, delete, open, share or
 * join with a work. SetData builds the views in initViews, then bindActivityInfo starts two page-1
 * loads: a cache read via loadTopic, answered in dataCallback, and a network request via
 * loadFirstPage, answered in responseCallback. The flags isRefreshing and isLoadingMore, set
 * before each request, tell those shared callbacks whether a reply replaces or extends articles,
 * and pageIndex holds the last page requested. Row taps arrive through the adapter's
 * ItemActionListener methods.
 */
package com.elnenor.specialActivity.page;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.activity.site.MaleOrderAlbumSite;
import app.activity.site.MaleOrderBaseSite;
import app.activity.site.MaleOrderHomeDefaultSite;
import app.activity.site.MaleOrderHomeSite;
import app.activity.site.MaleOrderOtherAppSite;
import app.activity.site.MaleOrderPreviewSite;
import app.activity.upload.QrPosterBuilder;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.AnimationDialog;
import cn.garmevio.tianutils.AnimationView;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.SliderView;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.framework.RequestCode;
import com.elnenor.image.BitmapEffects;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.SettingCache;
import com.elnenor.share.ShareHelper;
import com.elnenor.specialActivity.adapter.MaleSolicitationOrderPageAdapter;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.ArticleBaseBean;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.specialActivity.net.SpecialActivityApi;
import com.elnenor.specialActivity.net.SpecialMgr;
import com.elnenor.specialActivity.weight.AcrivityHeadView;
import com.elnenor.specialActivity.weight.ActivityItemView;
import com.elnenor.specialActivity.weight.ActivityLoadingFooter;
import com.elnenor.specialActivity.weight.FakeSelectDlg;
import com.elnenor.specialActivity.weight.HtmlContentBuilder;
import com.elnenor.specialActivity.weight.RecyclerViewItemDecoration;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.strategy.widget.BottomButtonView;
import com.elnenor.strategy.widget.ReflashView;
import com.elnenor.strategy.widget.ShareView;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 征稿页
 */
public class MaleSolicitationOrderPage extends SlideClosePage implements MaleSolicitationOrderPageAdapter.ItemActionListener {

    /**
     * Frames for the like animation, rebuilt by every initViews call; onLikeClick plays them when
     * headView.isLayoutMode() is false. Being static, the list is shared by all instances and
     * replaced by the newest one.
     */
    public static ArrayList<AnimationDialog.AnimFrameData> sAnimFrames;
    /**
     * Chooses the starting tab in initViews (0 selects hot, anything else selects latest) and
     * which tip view onPageResult and the scroll listener hide outright. It is static, so the
     * value 2 that onBack writes for pages opened from another app carries into the next instance.
     */
    public static int sViewMode = 0;
    public static HashMap<String, Object> sPageParams = new HashMap<>();
    private ImageView backButton;
    private ImageView shareButton;
    private BottomButtonView bottomButton;
    private AcrivityHeadView headView;
    private LRecyclerView recyclerView;
    private MaleSolicitationOrderPageAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * While true, onInterceptTouchEvent swallows every touch on the whole page. deleteArticle sets
     * it while its progress dialog shows; dismissProgress and the share view's animation-end
     * callback clear it.
     */
    private boolean isBusy;//记录是否在请求网络
    private LRecyclerViewAdapter headerAdapter;

    private LinearLayout emptyView;
    /**
     * Created lazily with type 2 and shared by isNetworkUnavailable,
     * responseCallback.networkInvalid and the delete request, so one instance serves the whole
     * page.
     */
    private MessageDialog networkDialog;//网络错误

    /**
     * Frames for the like animation used when headView.isLayoutMode() is true; initViews builds it
     * as one leading frame followed by thirty more.
     */
    private ArrayList<AnimationDialog.AnimFrameData> frameList;
    private StaggeredGridLayoutManager layoutManager;
    private ActivityLoadingFooter loadMoreFooter;
    private MessageDialog loginDialog;//登录提示框
    private MessageDialog deleteDialog;//删除提示框


    /**
     * Topic id passed in as text; when non-empty it wins over activityInfo's topic id in
     * loadTopic, loadFirstPage and loadNextPage, each of which parses it as an int, so non-numeric
     * text throws NumberFormatException there.
     */
    private String topicId;

    private ShareView shareView;

    private SharePage sharePage;

    private FrameLayout contentLayout;

    private SliderView slider;
    private ImageView shadeView;

    /**
     * Mirrors whether the slide-down share panel is open; setSharePanelShown sets it at once, the
     * slider listener sets it again at progress 0 or 1, and onBack checks it before anything else.
     */
    private boolean isPanelOpen;
    /**
     * Makes applyBlurBackground capture the screen only once per page; blurBitmap keeps that
     * capture so a replacement capture can recycle it first.
     */
    private boolean isBlurred;
    private Bitmap blurBitmap;

    /**
     * Avatar and cover of the work chosen in onShareClick, filled by asynchronous Glide loads.
     * sharePageListener passes whatever has arrived into the poster, so a channel tap before a
     * load finishes passes null for that image.
     */
    private Bitmap avatarBitmap;
    private Bitmap coverBitmap;

    /**
     * Result of QrPosterBuilder.saveArticlePoster, built on the first channel tap and handed to
     * every image share after it; onBack clears it when the share page closes so the next work
     * gets a new poster.
     */
    private String shareContent;

    /**
     * Row index of the work being shared; read when the poster is built.
     */
    private int selectedIndex;

    private ShareHelper shareManager;

    /**
     * Topic summary passed in with key_topic_BEEN. Its like_num, article_num and readNum are
     * edited here as the user likes, deletes or reloads, shown by refreshActionState and saved by
     * onBack through StrategyCacheHelper.
     */
    private ActivitySetInfoBeen activityInfo;
    /**
     * Topic detail from the latest list reply or cache read; supplies the share fields, the status
     * code for the bottom button and the activity_data entry for the camera, album and detail
     * pages. It stays null until the first reply, which the share and join handlers check.
     */
    private SpecialDetailBean.DataBean.ResultBean.DetailBean detailBean;

    /**
     * Row chosen in onDeleteClick; the delete dialog's listener is created once, so it reads this
     * field at confirm time rather than holding its own position.
     */
    private int deletePosition;


    Context context = null;

    /**
     * Passed with its callback to every SpecialActivityApi request made by this page.
     */
    private Handler handler = new Handler();

    /**
     * Backing list handed to the adapter in initViews, so every add, set or remove here must be
     * followed by a notify on headerAdapter, whose positions differ from list indexes and are
     * converted with getAdapterPosition(false, index).
     */
    ArrayList<SpecialDetailBean.DataBean.ResultBean.ArticleListBean> articles = new ArrayList<>();

    /**
     * Page number of the last list request, starting at 1. loadNextPage increments it before
     * sending, a failed load-more steps it back by one but never below 1, and a page-1 reply or
     * failed refresh resets it to 1.
     */
    int pageIndex = 1;
    /**
     * Row count after the last data load; passed to recyclerView.refreshComplete whenever a
     * refresh or load-more ends.
     */
    private int totalCount = 0;
    /**
     * Times of the two most recent taps on the invisible top strip; a gap under 300 ms counts as a
     * double tap.
     */
    private long lastTapTime = 0;
    private long prevTapTime = 0;

    /**
     * Navigation target for the camera, album, detail, login and default pages; the constructor
     * accepts only the five site classes it checks.
     */
    private final MaleOrderBaseSite site;
    /**
     * Parameters for the camera or album page, cleared and refilled on each join tap, then read by
     * dialogListener when the user picks.
     */
    private HashMap<String, Object> requestParams = new HashMap<>();

    /**
     * Only read in onBack, where true sets sViewMode to 2 and is passed on to the default page.
     */
    private Boolean isFromOtherApp = false;

    /**
     * Blocks onPkClick while a work's composition images load; LoadCallback clears it, or
     * onPkClick itself once the chooser is shown.
     */
    boolean isItemBusy = false;

    private boolean isFromPreview = false;

    /**
     * Mark which kind of list request is in flight; responseCallback reads them to decide whether
     * to cache and reload page 1, append a page, or reset pageIndex after a failure.
     */
    private boolean isLoadingMore;
    private boolean isRefreshing;


    /**
     * The cast chain ends with MaleOrderOtherAppSite, so a site of any type other than the five
     * listed throws ClassCastException here.
     */
    public MaleSolicitationOrderPage(Context context, BaseSite site) {
        super(context, site);
        if (site instanceof MaleOrderHomeSite) {
            this.site = (MaleOrderHomeSite) site;
        } else if (site instanceof MaleOrderPreviewSite) {
            this.site = (MaleOrderPreviewSite) site;
        } else if (site instanceof MaleOrderAlbumSite) {
            this.site = (MaleOrderAlbumSite) site;
        } else if (site instanceof MaleOrderHomeDefaultSite){
            this.site = (MaleOrderHomeDefaultSite) site;
        }else{
            this.site = (MaleOrderOtherAppSite) site;
        }

        this.context = context;
        setBackgroundColor(0xff000000);
        AppStatistics.trackPageStart(R.string.stat_page_activity_order);

        // Page-start events go to both AppStatistics and StatService; onClose ends only the
        // AppStatistics one.
        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.stat_activity_order_page));

    }

    /**
     * Estimates the vertical scroll offset as if every row had the height of the first attached
     * child: (first visible position in span 0 + 1) × child height − that child's decorated
     * bottom. For example, position 3, height 400 and bottom 250 give 4 × 400 − 250 = 1350. It
     * needs at least one attached child and reads only the first slot of the array.
     */
    private int getScrolledDistance() {
        View topView = recyclerView.getChildAt(0);
        int firstVisibleItem[] = new int[2];
        layoutManager.findFirstVisibleItemPositions(firstVisibleItem);
        int topViewHeight = topView.getHeight();
        int topViewBottom = layoutManager.getDecoratedBottom(topView);
        int scrollDistance = (firstVisibleItem[0] + 1) * topViewHeight - topViewBottom;
        return scrollDistance;
    }

    /**
     * Copies each known key into its field only when present, so absent keys keep their defaults;
     * values are cast directly, so a wrong type throws ClassCastException. initViews must run
     * before bindActivityInfo, which reads headView and the list views it creates.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params.containsKey("key_topic_BEEN")) {
            activityInfo = (ActivitySetInfoBeen) params.get("key_topic_BEEN");
        }
        if (params.containsKey("key_topic_id")) {
            topicId = (String) params.get("key_topic_id");
        }

        if (params.containsKey("key_is_from_other_app")) {
            isFromOtherApp = (Boolean) params.get("key_is_from_other_app");
        }

        if (params.containsKey("key_is_from_preview")) {
            isFromPreview = (Boolean) params.get("key_is_from_preview");
        }

        initViews();
        bindActivityInfo();
    }


    /**
     * Returns 2 when the hot tab is selected and 1 otherwise; these match the HOT/NEW branches
     * callers switch on and the req_type checked in responseCallback. Each call also logs a
     * hot-list or new-list event, so every request that calls it counts once.
     */
    public int getType() {
        int _type = 1;
        if (headView.isHotSelected()) {
            _type = 2;
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_order_hot_list)),
                    getResources().getResourceEntryName(R.integer.stat_activity_order_hot_list));
        } else {
            _type = 1;
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_order_new_list)),
                    getResources().getResourceEntryName(R.integer.stat_activity_order_new_list));
        }

        return _type;
    }

    /**
     * Forwards every result to shareManager first so share channels that return through an
     * activity result can finish. A login result carrying key_login_for_activity_success reloads
     * page 1 with the new credentials and consumes the result; anything else goes to the
     * superclass.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        shareManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.LOGIN) {
            if (data != null) {
                if (data.getBooleanExtra("key_login_for_activity_success", false)) {
                    reloadAfterLogin();
                    return true;
                }
            }
        }

        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Closes overlays one at a time, in this order: the slide-down share panel, the work share
     * page, then the camera/album chooser. Only when none is open does it record the back click,
     * save activityInfo for a later instance and open the default page.
     */
    @Override
    public void onBack() {
        if (isPanelOpen) {
            setSharePanelShown(false);
            return;
        }
        if (sharePage != null && sharePage.getIsShowing()) {
            sharePage.animateVisibility(false);
            // A new poster must be built for the next work shared, so the cached one is dropped.
            shareContent = null;
            return;
        }
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
            return;
        }

        if (isFromOtherApp) {
            sViewMode = 2;
        }

        AppStatistics.trackClick(R.string.stat_activity_order_back);

        HashMap<String, Object> params = new HashMap<>();
        params.put("key_is_from_other_app", isFromOtherApp);
        params.put("key_topic_BEEN", activityInfo);
        if (isFromPreview) {
            params.put("key_is_from_preview",isFromPreview);
        }

        // bindActivityInfo in a later instance prefers this saved copy, so counts changed here by
        // likes, deletions and reads survive leaving the page.
        StrategyCacheHelper.saveActivity(context, activityInfo);
        site.openDefault(context, params);

    }

    @Override
    public void onClose() {
        super.onClose();
        AppStatistics.trackPageEnd(R.string.stat_page_activity_order);
    }

    /**
     * Swallowing every touch while isBusy stops taps on rows and buttons during the delete
     * request.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isBusy) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handles results from the detail page and refresh requests. With page_form_delete false,
     * likeflag 0 takes one from the topic's like_num and 1 adds one; any value but -1 then
     * replaces row to_detail_pos with the returned work. With page_form_delete true that row is
     * removed. likeflag must be present whenever pk_data and to_detail_pos are, or unboxing
     * throws.
     */
    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);

        if (params != null) {
            if (params.containsKey("page_form_delete")) {
                if (!(Boolean) params.get("page_form_delete")) {
                    //从详情返回刷新点赞数目
                    if (params.containsKey("pk_data") && params.containsKey("to_detail_pos")) {
                        SpecialDetailBean.DataBean.ResultBean.ArticleListBean data = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) params.get("pk_data");
                        int likeFlag = (int) params.get("likeflag");

                        switch (likeFlag) {
                            case 0:
                                activityInfo.like_num -= 1;
                                break;
                            case 1:
                                activityInfo.like_num += 1;
                                break;
                        }
                        if (likeFlag != -1) {
                            refreshActionState();
                            int pt = (int) params.get("to_detail_pos");
                            // An out-of-range position skips the replacement but the adapter is
                            // still notified.
                            if (articles.size() != 0 && pt < articles.size()) {
                                articles.set(pt, data);
                            }
                            if (headerAdapter != null) {

                                // Rows sit after the header views in headerAdapter, so the list
                                // index is converted before notifying.
                                headerAdapter.notifyItemChanged(headerAdapter.getAdapterPosition(false, pt));
                            }
                        }
                    }
                } else {
                    //删除了，更新点赞数和更新数
                    if (params.containsKey("pk_data") && params.containsKey("to_detail_pos")) {
                        int pt = (int) params.get("to_detail_pos");
                        //删除数目更新
                        activityInfo.article_num -= 1;
                        // Subtracts the work's stored like count plus one more if the user liked
                        // it; for example a count of "5" with isLike 1 takes 6 from like_num,
                        // while an empty or "0" count contributes only the user's own like.
                        // articles.get(pt) runs before the range check below, so pt must be a
                        // valid index.
                        int remove = 0;
                        if (!TextUtils.isEmpty(articles.get(pt).getStats().getLikeCount())&&!articles.get(pt).getStats().getLikeCount().equals("0")) {
                            remove = Integer.valueOf(articles.get(pt).getStats().getLikeCount());
                        }
                        if (articles.get(pt).getActions().getIsLike() == 1) {
                            remove++;
                        }
                        activityInfo.like_num -= remove;

                        refreshActionState();
                        if (articles.size() != 0 && pt < articles.size()) {
                            articles.remove(pt);
                        }
                        // Full rebind because every row after pt moved up by one.
                        headerAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            //刷新页面置顶
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                headView.selectLastTab();
                isRefreshing = true;
                loadFirstPage();
                refreshActionState();
            }
        }

        // Whatever the result, the work view at layout position 2 loses its tips: the one chosen
        // by sViewMode is hidden at once and hideTipsAnimated fades whichever is still visible.
        if (articles.size() > 0) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                    .getLayoutManager();
            if (layoutManager.findViewByPosition(2) instanceof ActivityItemView) {
                ActivityItemView itemView = (ActivityItemView) layoutManager.findViewByPosition(2);
                if (itemView != null) {
                    if (sViewMode != 0) {
                        if (itemView.getTipGood_Rl().getVisibility() == VISIBLE) {
                            itemView.getTipGood_Rl().setVisibility(GONE);
                        }
                    } else {
                        if (itemView.getTipShare_Rl().getVisibility() == VISIBLE) {
                            itemView.getTipShare_Rl().setVisibility(GONE);
                        }
                    }
                    hideTipsAnimated(itemView);
                }
            }
        }

    }

    /**
     * Clears isBusy only if the dialog was showing; the dialog is set to null, so deleteArticle
     * builds a fresh one next time.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
            isBusy = false;
        }
    }

    /**
     * Takes the StrategyCacheHelper copy of the topic when one exists, so counts saved by an
     * earlier onBack win over the passed-in object, then fills the header. It then marks a refresh
     * and starts both the cache read for the selected tab and the network page-1 request.
     */
    private void bindActivityInfo() {
        if (activityInfo != null) {
            if (StrategyCacheHelper.getActivity(context,activityInfo.getTopic_id())!=null){
                activityInfo = StrategyCacheHelper.getActivity(context,activityInfo.getTopic_id());
            }
            GlideUtil_4_x.loadImage(getContext(),
                    activityInfo.cover_img_url, headView.getmCoverImg());
            headView.getTv_Title().setText(activityInfo.getTitle());
            headView.setGoodCount(String.valueOf(activityInfo.getLike_num()));
            headView.setBrowseCount(activityInfo.readNum);
            headView.setTime(activityInfo.getTime_range());
        }

        isRefreshing = true;
        int figType = getType();
        switch (figType) {
            case 1:
                loadTopic(SpecialMgr.ActivityType.ACTIVITY_TYPE_NEW);
                break;
            case 2:
                loadTopic(SpecialMgr.ActivityType.ACTIVITY_TYPE_HOT);
                break;
        }
        loadFirstPage();
    }


    /**
     * Builds the like animation frame lists, then the view tree: the page holds slider, the
     * invisible double-tap strip and later the share page; slider holds contentLayout, which
     * stacks the list, back and share buttons, bottom button and blur shade in that order, with
     * shareView as the slider's header panel. Touch, refresh, load-more, scroll and slide-progress
     * listeners are attached here.
     */
    private void initViews() {
        sAnimFrames = new ArrayList<>();
        // Resource names are "_2x00", one extra "0" for single digits, then the index: i = 3 gives
        // "_2x0003" and i = 12 gives "_2x0012", thirty mipmap frames in all. getIdentifier returns
        // 0 for a name that does not exist.
        for (int i = 0; i <= 29; i++) {
            String fileName = "_2x00";
            if (i < 10) {
                fileName = fileName + "0";
            }
            int movieRes;
            movieRes = context.getResources().getIdentifier(fileName + i, "mipmap", context.getPackageName());
            AnimationDialog.AnimFrameData frame = new AnimationDialog.AnimFrameData(movieRes, 0, false);
            sAnimFrames.add(frame);
        }
        //白色背景
        frameList = new ArrayList<>();
        int movieRes;
        movieRes = context.getResources().getIdentifier("fileName + i", "mipmap", context.getPackageName());
        AnimationDialog.AnimFrameData frame = new AnimationDialog.AnimFrameData(movieRes, 0, false);
        frameList.add(frame);

        // Same scheme with prefix "_2x000": i = 3 gives "_2x00003" and i = 12 gives "_2x00012";
        // thirty frames appended after the leading one.
        for (int i = 0; i <= 29; i++) {
            String fileName = "_2x000";
            if (i < 10) {
                fileName = fileName + "0";
            }
            int movieRes2;
            movieRes2 = context.getResources().getIdentifier(fileName + i, "mipmap", context.getPackageName());
            AnimationDialog.AnimFrameData frame2 = new AnimationDialog.AnimFrameData(movieRes2, 0, false);
            frameList.add(frame2);
        }
        FrameLayout.LayoutParams params;

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slider = new SliderView(context);
        addView(slider, params);


        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout = new FrameLayout(context);
        contentLayout.setBackgroundColor(0xff000000);
        slider.addView(contentLayout, params);
        slider.setSliderView(contentLayout);

        shareManager = new ShareHelper(context);


        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView = new LRecyclerView(context);
        recyclerView.setHasFixedSize(false);
        // Two columns by default; GAP_HANDLING_NONE keeps the layout manager from moving items
        // between columns to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(params);
        // The adapter shares the articles list, and headerAdapter wraps it to add the header view,
        // refresh header and load-more footer.
        adapter = new MaleSolicitationOrderPageAdapter(context, articles, this);
        headerAdapter = new LRecyclerViewAdapter(adapter);

        headView = new AcrivityHeadView(context);
        // sViewMode picks the starting tab, which getType then reads for every request.
        if (sViewMode != 0) {
            headView.selectLastTab();
        } else {
            headView.selectHotTab();
        }

        // One ScaleTouchListener serves all these header controls; onRelease tells them apart by
        // comparing the target view.
        headView.getChangeLayout().setOnTouchListener(touchListener);

        headView.getRl_theHot().setOnTouchListener(touchListener);
        headView.getRl_theLast().setOnTouchListener(touchListener);


        headView.getErrorView().getmReloadView().setOnTouchListener(touchListener);

        headerAdapter.addHeaderView(headView);
        loadMoreFooter = new ActivityLoadingFooter(context);
        recyclerView.setLoadMoreFooter(loadMoreFooter);


        recyclerView.setRefreshHeader(new ReflashView(context));

        recyclerView.setHasFixedSize(true);


        recyclerView.setOnScrollListener(scrollListener);

        // FOCUS_BLOCK_DESCENDANTS
        setDescendantFocusability(393216);
        recyclerView.setAdapter(headerAdapter);


        // Spacing of 40 units on a 1080-wide design, scaled to the screen width.
        RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration(ScreenAdapter.adaptWidth1080(40));
        recyclerView.addItemDecoration(decoration);


        contentLayout.addView(recyclerView);

        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(loadMoreListener);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backButton = new ImageView(getContext());
        backButton.setOnTouchListener(touchListener);
        backButton.setImageResource(R.drawable.ic_return);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // With a notch the buttons sit below the real status bar plus an extra 32 design units.
        if (ShareData.m_HasNotch) {
            params.topMargin = ScreenAdapter.adaptWidth1080(35)+ShareData.m_realStatusBarHeight+ScreenAdapter.adaptHeight1920(32);
        } else {
            params.topMargin = ScreenAdapter.adaptWidth1080(35);
        }
        params.leftMargin = ScreenAdapter.adaptWidth1080(32);
        backButton.setLayoutParams(params);
        contentLayout.addView(backButton);

        shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.ic_content_share);
        shareButton.setOnTouchListener(touchListener);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;

        if (ShareData.m_HasNotch) {
            params.topMargin = ScreenAdapter.adaptWidth1080(35)+ShareData.m_realStatusBarHeight+ScreenAdapter.adaptHeight1920(32);
        } else {
            params.topMargin = ScreenAdapter.adaptWidth1080(35);
        }
        params.rightMargin = ScreenAdapter.adaptWidth1080(32);
        shareButton.setLayoutParams(params);
        contentLayout.addView(shareButton);


        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(150));
        params.gravity = Gravity.BOTTOM;
        bottomButton = new BottomButtonView(context);
        bottomButton.setOnTouchListener(bottomTouchListener);
        bottomButton.setBackgroundColor(Color.parseColor("#1a1a1a"));
        bottomButton.setText(context.getResources().getString(R.string.activity_join_now));
        bottomButton.setTextSize(15);
        bottomButton.setTextColor(Color.parseColor("#196eff"));
        bottomButton.setIcon(R.drawable.activity_join_button_icon);
        bottomButton.setLayoutParams(params);
        // Stays hidden until refreshActionState sees a status code from 1 to 4.
        bottomButton.setVisibility(GONE);
        contentLayout.addView(bottomButton);


        // 顶部区域双击回到顶部
        params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(300), ScreenAdapter.adaptHeight1920(114));
        if (ShareData.m_HasNotch) {
            params.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            params.topMargin = ScreenAdapter.adaptWidth1080(35);
        }
        View testView = new View(context);
        // Alpha 0 hides the strip while it still takes clicks; it is added to the page itself,
        // above slider.
        testView.setAlpha(0);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        testView.setLayoutParams(params);
        this.addView(testView);
        // Shifts the previous tap into lastTapTime; two taps under 300 ms apart post message 2 to
        // tapHandler and zero both times, so a third quick tap starts a new pair. Taps at 1000 and
        // 1200 ms give a gap of 200 and fire; a next tap at 1500 compares with 0 and does not.
        testView.setOnClickListener(view -> {
            lastTapTime = prevTapTime;
            prevTapTime = System.currentTimeMillis();
            if ((prevTapTime - lastTapTime) < 300) {
                lastTapTime = prevTapTime = 0;
                tapHandler.sendEmptyMessage(2);
            }
        });


        // The first call adds five buttons whose click ids are the five channel ids
        // shareClickListener handles; the second adds one more with btn_shareTwitter, then the
        // close button whose id iv_closeShare closes the panel. Icons, labels and ids are parallel
        // arrays matched by index.
        shareView = new ShareView(context);
        shareView.addButtons(new int[]{R.drawable.edit_publish_button_on, R.drawable.edit_post_button_on,

                R.drawable.edit_collage_button_on, R.drawable.edit_decorate_button_on, R.drawable.edit_frame_button_on,}, new int[]{
                R.string.edit_publish_button_text, R.string.edit_post_button_text,

                R.string.edit_collage_button_text, R.string.edit_decorate_button_text, R.string.share_label_qq_friend,},
                new int[]{R.id.btn_shareWeixinFriend, R.id.btn_shareWeixin, R.id.btn_shareSina, R.id.btn_shareQQzone, R.id.btn_shareQQ,})
                .addButtons(new int[]{R.drawable.edit_text_button_on}, new int[]{R.string.edit_text_button_text}, new int[]{R.id.btn_shareTwitter}).addCloseButton();

        shareView.setShareViewOnClickListener(shareClickListener);
        // isBusy is cleared when the panel animation ends; close turns back on the slide-to-close
        // gesture that the share button turned off.
        shareView.setAnimatorCallBack(new ShareView.AnimatorCallBack() {
            @Override
            public void onAnimationEnd() {
                isBusy = false;
            }

            @Override
            public void close() {
                setIsSlideEnable(true);
            }

        });
        // Pull-to-refresh stays off until a network reply or a non-empty cache read turns it on.
        recyclerView.setPullRefreshEnabled(false);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        shadeView = new ImageView(context);
        // The shade shows the blurred screenshot over the page while the panel is open; tapping it
        // closes the panel.
        shadeView.setId(R.id.iv_interrupt);
        shadeView.setScaleType(ImageView.ScaleType.FIT_XY);
        shadeView.setVisibility(INVISIBLE);
        shadeView.setOnClickListener(view -> setSharePanelShown(false));
        contentLayout.addView(shadeView, params);
        slider.addHeaderView(shareView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT), 0);

        // The user cannot drag the panel; it moves only through setSharePanelShown.
        slider.setIsCanSlide(false);

        // Progress runs from 0 (closed) to 1 (open). Any progress above 0 ensures the blur capture
        // and shows the shade with alpha equal to progress, so at 0.5 the shade is half opaque; at
        // 0 the shade hides and the panel counts as closed.
        SliderView.SliderListener sl = new SliderView.SliderListener() {
            @Override
            public void onProgress(float progress) {
                if (progress == 0.0F) {
                    if ((shadeView != null) && (shadeView.getVisibility() != INVISIBLE)) {
                        shadeView.setVisibility(INVISIBLE);
                    }
                    isPanelOpen = false;
                }
                if (progress == 1.0F) {
                    isPanelOpen = true;
                }
                if ((progress > 0.0F) && (shadeView != null)) {
                    applyBlurBackground();
                    if (shadeView.getVisibility() != VISIBLE) {
                        shadeView.setVisibility(VISIBLE);
                    }
                    shadeView.setAlpha(progress);
                }
            }
        };
        slider.setSliderListener(sl);


    }

    /**
     * Pushes activityInfo counts into the header and sets the bottom button from detailBean's
     * status code. Code 1 shows the join text; 2, 3 and 4 show grey status text, hide the icon and
     * drop the touch listener so the button no longer opens the chooser; other codes leave it as
     * it was.
     */
    private void refreshActionState() {
        if (activityInfo != null) {
            headView.getTv_Title().setText(activityInfo.getTitle());
            headView.setGoodCount(String.valueOf(activityInfo.getLike_num()));
            headView.setBrowseCount(activityInfo.getReadNum());

            // With no works the selector row is hidden and an empty-state block is added to the
            // header; the block is created only once and nothing here removes it.
            if (activityInfo.getArticle_num() == 0) {
                headView.getRl_selecter().setVisibility(GONE);

                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenAdapter.adaptHeight1920(220);
                // Extra bottom margin only when rows exist below the header.
                if (articles.size() != 0) {
                    params.bottomMargin = ScreenAdapter.adaptHeight1920(120);
                }

                if (emptyView == null) {
                    emptyView = new LinearLayout(context);
                    emptyView.setOrientation(LinearLayout.VERTICAL);
                    emptyView.setGravity(Gravity.CENTER);
                    headView.addView(emptyView, params);

                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView emptyTips = new TextView(context);
                    emptyTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    emptyTips.setTextColor(Color.parseColor("#747474"));
                    emptyTips.setText(getResources().getString(R.string.activity_order_empty));
                    emptyView.addView(emptyTips, params);

                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = ScreenAdapter.adaptHeight1920(22);
                    ImageView emptyImg = new ImageView(context);
                    emptyImg.setImageResource(R.drawable.activity_order_empty_icon);
                    emptyView.addView(emptyImg, params);
                }

            }
        }

        if (detailBean != null) {
            switch (detailBean.getStatus().getStatusCode()) {
                case 1:
                    bottomButton.setText(getResources().getString(R.string.activity_join_now));
                    bottomButton.setVisibility(VISIBLE);
                    break;
                case 2:
                    bottomButton.setText(getResources().getString(R.string.activity_status_not_started));
                    bottomButton.setVisibility(VISIBLE);
                    bottomButton.setTextColor(Color.parseColor("#808080"));
                    bottomButton.hideIcon();
                    bottomButton.setOnTouchListener(null);
                    break;
                case 3:
                    bottomButton.setText(getResources().getString(R.string.activity_status_ended));
                    bottomButton.setVisibility(VISIBLE);
                    bottomButton.setTextColor(Color.parseColor("#808080"));
                    bottomButton.hideIcon();
                    bottomButton.setOnTouchListener(null);
                    break;
                case 4:
                    bottomButton.setText(getResources().getString(R.string.activity_status_closed));
                    bottomButton.setVisibility(VISIBLE);
                    bottomButton.setTextColor(Color.parseColor("#808080"));
                    bottomButton.hideIcon();
                    bottomButton.setOnTouchListener(null);
                    break;
            }

        }


    }

    /**
     * Captures the current activity screen once, tints it with applyFakeGlass and shows it in the
     * shade. If the capture returns null, isBlurred stays false so the next slide progress tries
     * again. A previous capture is recycled before the new one is kept.
     */
    private void applyBlurBackground() {
        if (!isBlurred) {
            Bitmap localBitmap = AlbumHelper.captureActivityScreen(PageNavigator.getCurrentActivity(context));
            if (localBitmap != null) {
                BitmapEffects.applyFakeGlass(localBitmap, ResourceCompat.getColor(context, R.color.edit_color_0061));
                if (localBitmap != null) {
                    shadeView.setImageBitmap(localBitmap);

                    if ((blurBitmap != null) && (!blurBitmap.isRecycled())) {
                        blurBitmap.recycle();
                        blurBitmap = null;
                    }
                    blurBitmap = localBitmap;
                }
                isBlurred = true;
            }
        }
    }

    /**
     * Pull-to-refresh: offline ends the refresh indicator at once and resets pageIndex; online
     * marks a refresh and asks for page 1.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (isNetworkUnavailable()) {
                recyclerView.refreshComplete(totalCount);
                pageIndex = 1;
                isRefreshing = false;
                return;
            }
            isRefreshing = true;

            loadFirstPage();

        }
    };

    /**
     * Called by the library and by the scroll listener's prefetch; the isLoadingMore check keeps
     * one load-more in flight. With no rows yet there is nothing to page from, so the footer
     * completes without a request.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!isLoadingMore) {
                isLoadingMore = true;
                if (isNetworkUnavailable()) {
                    recyclerView.refreshComplete(totalCount);
                    isLoadingMore = false;
                    return;
                }

                if (articles.size() != 0) {
                    loadNextPage();
                } else {
                    loadMoreFooter.onComplete();
                    isLoadingMore = false;
                }
            }
        }
    };


    /**
     * Handles replies to page requests and also to the like and article-info requests sent from
     * onLikeClick. Only SpecialDetailBean replies change the list; any other successful reply only
     * turns pull-to-refresh on, while failures of any request end whichever loading state is set.
     */
    RequestCallback<Object> responseCallback = new RequestCallback<Object>() {
        @Override
        public void onPreRequest() {

        }

        // If the header error view is still showing, nothing has loaded yet, so it switches to the
        // failure text and reload button; otherwise pull-to-refresh is enabled and the network
        // dialog appears only when no rows exist and this page is on top.
        @Override
        public void networkInvalid() {
            if (headView.getErrorView().getVisibility() != GONE) {
                headView.getErrorView().setLoading(false);
                headView.getErrorView().setmErrorViewText(getResources().getString(R.string.loading_fail));
                headView.getErrorView().getmReloadView().setVisibility(VISIBLE);
                headView.getErrorView().getmErrorView().setVisibility(VISIBLE);
            } else {
                recyclerView.setPullRefreshEnabled(true);
                if (networkDialog == null) {
                    networkDialog = MessageDialog.create(context, 2);
                    networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                }
                if (articles.size() == 0) {
                    if (PageNavigator.getTopPage(context) instanceof MaleSolicitationOrderPage) {
                        networkDialog.show();
                    }
                }
            }
            // Each failure path stops whichever indicator is running. A failed refresh resets
            // pageIndex to 1, while a failed load-more steps it back to the last loaded page.
            if (isRefreshing) {
                recyclerView.refreshComplete(totalCount);
                pageIndex = 1;
                isRefreshing = false;
            }

            if (isLoadingMore) {
                recyclerView.refreshComplete(totalCount);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                isLoadingMore = false;
            }

        }

        // A SpecialDetailBean reply hides the header error view. For a refresh it stores the reply
        // in the detail cache under the user id, topic id and its req_type, then calls loadTopic
        // for the selected tab, so rows are rebuilt when dataCallback receives that cache read,
        // not here. For a load-more the page is appended directly.
        @Override
        public void onSuccess(Object o) {
            recyclerView.setPullRefreshEnabled(true);

            if (o instanceof SpecialDetailBean) {
                if (headView.getErrorView().getVisibility() != GONE) {
                    headView.getErrorView().setLoading(false);
                    headView.getErrorView().setVisibility(GONE);
                }

                if (isRefreshing) {

                    recyclerView.refreshComplete(totalCount);

                    // User id is the first credential entry, or null when logged out, matching the
                    // key loadTopic reads with.
                    boolean isLogined = AccountHelper.isLoggedIn(context);
                    String userid = null;
                    if (isLogined) {
                        String[] keys = AccountHelper.getUserCredentials(context);

                        if (keys != null) {
                            userid = keys[0];
                        }
                    }
                    int reqType = ((SpecialDetailBean) o).getReq_type();

                    // req_type 1 and 2 match the values getType sent; other values are not cached.
                    switch (reqType) {
                        case 1:
                            SpecialMgr.saveDetailCache(((SpecialDetailBean) o), userid, "" + (((SpecialDetailBean) o).getData().getResult().getDetail().getTopicId()), SpecialMgr.ActivityType.ACTIVITY_TYPE_NEW);
                            break;
                        case 2:
                            SpecialMgr.saveDetailCache(((SpecialDetailBean) o), userid, "" + (((SpecialDetailBean) o).getData().getResult().getDetail().getTopicId()), SpecialMgr.ActivityType.ACTIVITY_TYPE_HOT);
                            break;
                    }
                    int figType = getType();
                    switch (figType) {
                        case 1:
                            loadTopic(SpecialMgr.ActivityType.ACTIVITY_TYPE_NEW);
                            break;
                        case 2:
                            loadTopic(SpecialMgr.ActivityType.ACTIVITY_TYPE_HOT);
                            break;

                    }
                    // After a successful refresh the next load-more asks for page 2.
                    pageIndex = 1;
                    isRefreshing = false;


                }
                if (isLoadingMore) {
                    appendArticles((SpecialDetailBean) o);
                    recyclerView.refreshComplete(totalCount);
                    // A reply without an article list marks the end, so the footer stops asking
                    // for more.
                    if (((SpecialDetailBean) o).getData().getResult().getArticleList() == null) {
                        recyclerView.setNoMore(true);
                    }
                    isLoadingMore = false;
                }
                // The topic detail and header content are refreshed from every list reply, page 1
                // or later.
                detailBean = ((SpecialDetailBean) o).getData().getResult().getDetail();

                String htmlStr = HtmlContentBuilder.build(detailBean.getContent(), detailBean.getCss(), detailBean.getJs());
                headView.setContent(htmlStr);

                GlideUtil_4_x.loadImage(getContext(), detailBean.getCoverImgUrl(), headView.getmCoverImg());
                // Keeps the cover as shareBitmap for the WeChat and Weibo topic shares; until this
                // load finishes those shares get null.
                GlideUtil_4_x.loadIntoTargetWithCache(getContext(), detailBean.getCoverImgUrl(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        shareBitmap = resource;
                    }
                }, 0);
                // An empty time range hides the time line instead of showing a bare label.
                if (!TextUtils.isEmpty(detailBean.getTimeRange())) {
                    headView.setTime(getResources().getString(R.string.activity_time_label) + detailBean.getTimeRange());
                } else {
                    headView.getTv_Time().setVisibility(GONE);
                }

                // refreshActionState on the next line hides the selector again when article_num is
                // 0.
                headView.getRl_selecter().setVisibility(VISIBLE);
                refreshActionState();
                // The read count from the reply is shown and copied into activityInfo so onBack
                // saves it.
                headView.setBrowseCount(detailBean.getReadNum());
                //阅读数目
                if (activityInfo != null) {
                    activityInfo.setReadNum(detailBean.getReadNum());
                }
            }
            if (o instanceof ArticleBaseBean) {
            }
        }

        // Same flag handling as networkInvalid but with no dialog: a failed refresh resets
        // pageIndex to 1, a failed load-more steps it back, and a still-showing header error view
        // offers reload.
        @Override
        public void onException(int i, String s) {
            if (isRefreshing) {
                recyclerView.refreshComplete(totalCount);
                pageIndex = 1;
                isRefreshing = false;
            }
            if (isLoadingMore) {
                recyclerView.refreshComplete(totalCount);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                isLoadingMore = false;
            }
            if (headView.getErrorView().getVisibility() != GONE) {
                headView.getErrorView().setLoading(false);
                headView.getErrorView().setmErrorViewText(getResources().getString(R.string.loading_fail));
                headView.getErrorView().getmReloadView().setVisibility(VISIBLE);
                headView.getErrorView().getmErrorView().setVisibility(VISIBLE);
            } else {
                recyclerView.setPullRefreshEnabled(true);
            }
        }

        // Handles failure exactly as onException does.
        @Override
        public void onFailure() {
            if (isRefreshing) {
                recyclerView.refreshComplete(totalCount);
                pageIndex = 1;
                isRefreshing = false;
            }
            if (isLoadingMore) {
                recyclerView.refreshComplete(totalCount);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                isLoadingMore = false;
            }
            if (headView.getErrorView().getVisibility() != GONE) {
                headView.getErrorView().setLoading(false);
                headView.getErrorView().setmErrorViewText(getResources().getString(R.string.loading_fail));
                headView.getErrorView().getmReloadView().setVisibility(VISIBLE);
                headView.getErrorView().getmErrorView().setVisibility(VISIBLE);
            } else {
                recyclerView.setPullRefreshEnabled(true);
            }
        }
    };

    /**
     * Called after login so the list is fetched again with the new credentials; refreshActionState
     * runs at once with the current data.
     */
    public void reloadAfterLogin() {
        isRefreshing = true;
        loadFirstPage();
        refreshActionState();
    }

    /**
     * Picks the topic id as loadFirstPage does, then asks for the page after pageIndex with 20
     * rows, incrementing first: after page 1 this sends 2 and leaves pageIndex at 2, and a failure
     * steps it back to 1. Credentials are sent only when logged in and available; otherwise both
     * are null.
     */
    public void loadNextPage() {
        int topicId = 0;
        if (!TextUtils.isEmpty(this.topicId)) {
            topicId = Integer.parseInt(this.topicId);
        } else if (activityInfo != null) {
            topicId = Integer.parseInt(activityInfo.getTopic_id());
        }
        if (AccountHelper.isLoggedIn(context)) {
            String[] arrayOfString = AccountHelper.getUserCredentials(context);
            if (arrayOfString != null) {
                SpecialActivityApi.requestSpecialDetail(context, arrayOfString[0], arrayOfString[1], topicId, getType(), ++pageIndex, 20, handler, responseCallback);
            } else {
                SpecialActivityApi.requestSpecialDetail(context, null, null, topicId, getType(), ++pageIndex, 20, handler, responseCallback);
            }
        } else {
            SpecialActivityApi.requestSpecialDetail(context, null, null, topicId, getType(), ++pageIndex, 20, handler, responseCallback);
        }
    }

    /**
     * Always asks for page 1 with 20 rows and sets isRefreshing itself; pageIndex is reset only
     * when responseCallback gets the reply or failure.
     */
    public void loadFirstPage() {
        isRefreshing = true;
        int topicId = 0;

        if (!TextUtils.isEmpty(this.topicId)) {
            topicId = Integer.valueOf(this.topicId);
        } else if (activityInfo != null) {
            topicId = Integer.valueOf(activityInfo.getTopic_id());
        }
        if (AccountHelper.isLoggedIn(context)) {
            String[] arrayOfString = AccountHelper.getUserCredentials(context);
            if (arrayOfString != null) {
                SpecialActivityApi.requestSpecialDetail(context, arrayOfString[0], arrayOfString[1], topicId, getType(), 1, 20, handler, responseCallback);
            } else {
                SpecialActivityApi.requestSpecialDetail(context, null, null, topicId, getType(), 1, 20, handler, responseCallback);
            }
        } else {
            SpecialActivityApi.requestSpecialDetail(context, null, null, topicId, getType(), 1, 20, handler, responseCallback);
        }
    }

    /**
     * Answers loadTopic's cache read. A SpecialDetailBean clears articles and refills them through
     * setArticles, so each cache read replaces the list, and pull-to-refresh turns on only when
     * rows exist. onLoadFailed does nothing, leaving the network reply to fill the page.
     */
    SpecialMgr.DetailCallback dataCallback = new SpecialMgr.DetailCallback() {


        @Override
        public void onLoaded(Object o) {
            if (headView.getErrorView().getVisibility() != GONE) {
                headView.getErrorView().setLoading(false);
                headView.getErrorView().setVisibility(GONE);
            }
            if (o instanceof SpecialDetailBean) {
                articles.clear();
                setArticles((SpecialDetailBean) o);

                detailBean = ((SpecialDetailBean) o).getData().getResult().getDetail();

                String htmlStr = HtmlContentBuilder.build(detailBean.getContent(), detailBean.getCss(), detailBean.getJs());
                headView.setContent(htmlStr);
                if (articles.size() != 0) {
                    headView.getRl_selecter().setVisibility(VISIBLE);
                    recyclerView.setPullRefreshEnabled(true);
                }
                refreshActionState();
            }
        }

        @Override
        public void onLoadFailed() {

        }
    };
    /**
     * Shares the topic itself from the slide-down panel. Each channel first checks the network,
     * then needs detailBean; without it the strategy_share_not_installed text is shown. Share
     * results show strategy_share_success for code 0, two other strings for codes 1 and 2, and
     * nothing for other codes. The close id closes the panel; unknown ids do nothing.
     */
    ShareView.ShareViewOnClickListener shareClickListener = new ShareView.ShareViewOnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();

            if (i != R.id.iv_closeShare) {
                switch (i) {
                    case R.id.btn_shareQQ:
                        if (isNetworkUnavailable()) {
                            return;
                        }

                        if (detailBean != null) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ好友, R.string.stat_page_activity_order);
                            shareManager.shareWebToQQ(detailBean.getShareDetail().getTitle(), detailBean.getShareDetail().getContent(), detailBean.getShareDetail().getShareImgUrl(), detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int i) {
                                    switch (i) {
                                        default:
                                            return;
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            return;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            return;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                            return;
                        }

                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));

                        return;
                    case R.id.btn_shareQQzone:
                        if (isNetworkUnavailable()) {
                            return;
                        }

                        if (detailBean != null) {
                            // Without stored QQ authorization it authorizes first and shares only
                            // in the success callback; a failed authorization is ignored.
                            if (ShareHelper.hasQQAuth(context)) {
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_activity_order);
                                shareManager.shareWebToQzone(detailBean.getShareDetail().getContent(), detailBean.getShareDetail().getShareImgUrl(), detailBean.getShareDetail().getTitle(), detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int i) {
                                        switch (i) {
                                            default:
                                                return;
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                return;
                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                return;
                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;
                                        }
                                    }
                                });
                                return;
                            }
                            shareManager.authorizeQQ(false, new ShareHelper.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_activity_order);
                                    shareManager.shareWebToQzone(detailBean.getShareDetail().getContent(), detailBean.getShareDetail().getShareImgUrl(), detailBean.getShareDetail().getTitle(), detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                        @Override
                                        public void onResult(int i) {
                                            switch (i) {
                                                default:
                                                    return;
                                                case 0:
                                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                    return;
                                                case 1:
                                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                    return;
                                                case 2:
                                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                    return;
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void fail() {

                                }
                            });
                            return;
                        }

                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));

                        return;
                    case R.id.btn_shareSina:
                        if (isNetworkUnavailable()) {
                            return;
                        }

                        if (detailBean != null) {
                            // Same authorize-then-share flow for Weibo; the text is a title
                            // followed by the share URL, and shareBitmap is the image.
                            if (ShareHelper.hasWeiboAuth(context)) {
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_activity_order);
                                shareManager.shareToWeibo(shareBitmap, detailBean.getTitle() + detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int i) {
                                        switch (i) {
                                            default:
                                                return;
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                return;
                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                return;
                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;
                                        }
                                    }
                                });
                                return;
                            }
                            shareManager.authorizeWeibo(new ShareHelper.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_activity_order);
                                    shareManager.shareToWeibo(shareBitmap, detailBean.getShareDetail().getTitle() + detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                        @Override
                                        public void onResult(int i) {
                                            switch (i) {
                                                default:
                                                    return;
                                                case 0:
                                                    ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                    return;
                                                case 1:
                                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                    return;
                                                case 2:
                                                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                    return;
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void fail() {

                                }
                            });
                            return;
                        }

                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));

                        return;
                    case R.id.btn_shareTwitter:
                        if (isNetworkUnavailable()) {
                            return;
                        }
                        if (detailBean != null) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.twitter, R.string.stat_page_activity_order);
                            shareManager.shareToTwitter(detailBean.getShareDetail().getShareImgUrl(), detailBean.getShareDetail().getTitle() + detailBean.getShareDetail().getShareUrl());
                            return;
                        }

                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));

                        return;
                    case R.id.btn_shareWeixin:
                        if (isNetworkUnavailable()) {
                            return;
                        }

                        if (detailBean != null) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, R.string.stat_page_activity_order);
                            // The same WeChat call serves both buttons; btn_shareWeixin passes
                            // true and btn_shareWeixinFriend passes false.
                            shareManager.shareWebToWeChat(shareBitmap, detailBean.getShareDetail().getShareUrl(), detailBean.getTitle(), detailBean.getShareDetail().getContent(), true, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int i) {
                                    switch (i) {
                                        default:
                                            return;
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            return;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            return;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                            return;
                        }

                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));

                        return;
                    case R.id.btn_shareWeixinFriend:
                        if (isNetworkUnavailable()) {
                            return;
                        }

                        if (detailBean != null) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.朋友圈, R.string.stat_page_activity_order);
                            shareManager.shareWebToWeChat(shareBitmap, detailBean.getShareDetail().getShareUrl(), detailBean.getTitle(), detailBean.getShareDetail().getContent(), false, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int i) {
                                    switch (i) {
                                        default:
                                            return;
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            return;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            return;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                            return;
                        }

                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_not_installed));

                        return;

                    default:
                }
            } else {
                setSharePanelShown(false);
            }

        }
    };


    /**
     * Slides the panel over 300 ms only when the requested state differs, so repeated calls do
     * nothing. isPanelOpen changes at once, before the slide ends.
     */
    public void setSharePanelShown(boolean isOpen) {
        if (isPanelOpen != isOpen) {
            if (isOpen) {
                slider.slideOpen(true, 300);
            } else {
                slider.slideOpen(false, 300);
            }
            isPanelOpen = isOpen;
        }


    }


    /**
     * Darkens the bottom button on press and restores it on release or outside touch;
     * ACTION_OUTSIDE falls through to ACTION_UP, so it also opens the chooser. A new chooser is
     * created and shown only when none exists; the listener is reattached either way. Returning
     * true consumes every event.
     */
    private OnTouchListener bottomTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (view == bottomButton) {
                        bottomButton.setBackgroundColor(Color.parseColor("#151515"));
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:

                case MotionEvent.ACTION_UP: {
                    if (view == bottomButton) {
                        bottomButton.setBackgroundColor(Color.parseColor("#1a1a1a"));

                        // Only activity_data is sent for a plain join; onPkClick adds pk_data for
                        // joining with an existing work.
                        requestParams.clear();
                        if (detailBean != null) {
                            requestParams.put("activity_data",detailBean);
                            if (selectDialog == null) {
                                selectDialog = FakeSelectDlg.create(MaleSolicitationOrderPage.this, context, FakeSelectDlg.TYPE_NO_TEXT);
                                selectDialog.show();
                                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_order_join)),
                                        getResources().getResourceEntryName(R.integer.stat_activity_order_join));
                                AppStatistics.trackClick(R.string.stat_activity_order_select);
                            }
                            selectDialog.setDlgListener(dialogListener);

                        }


                    }
                    break;

                }
            }


            return true;
        }
    };


    /**
     * Both choices open the next page with requestParams; the album path also sets
     * key_is_from_take_activity. Every path clears selectDialog so the next tap builds a new
     * chooser.
     */
    private FakeSelectDlg.DlgListener dialogListener = new FakeSelectDlg.DlgListener() {
        @Override
        public void onPanelSelected() {
            site.openCamera(context, requestParams);
            selectDialog = null;
        }

        @Override
        public void onItemSelected() {
            requestParams.put("key_is_from_take_activity",true);
            site.openAlbum(context, requestParams);
            selectDialog = null;
        }

        @Override
        public void onDismiss() {
            selectDialog = null;
        }
    };
    /**
     * Current camera/album chooser; null means none exists, and onBack dismisses it if it is
     * showing.
     */
    FakeSelectDlg selectDialog;

    /**
     * Dispatches releases for the back and share buttons and the header's tabs, reload button and
     * layout toggle by comparing the target view.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onRelease(View target, MotionEvent event) {
            if (target == shareButton) {
                AppStatistics.trackClick(R.string.stat_activity_order_join);
                // Opening the panel turns off slide-to-close; the share view's close callback
                // turns it back on.
                setSharePanelShown(true);
                setIsSlideEnable(false);
            }
            if (target == backButton) {
                onBack();
            }

            if (target == headView.getRl_theHot()) {
                // A tab tap acts only when it changes the tab: it marks a refresh, starts the
                // cache read for the new tab and then the network page-1 request.
                if (!headView.isHotSelected()) {
                    headView.selectHotTab();
                    isRefreshing = true;
                    loadTopic(SpecialMgr.ActivityType.ACTIVITY_TYPE_HOT);
                    loadFirstPage();
                }
            }
            if (target == headView.getRl_theLast()) {
                if (headView.isHotSelected()) {
                    headView.selectLastTab();
                    isRefreshing = true;
                    loadTopic(SpecialMgr.ActivityType.ACTIVITY_TYPE_NEW);
                    loadFirstPage();
                }
            }
            // The reload button hides the error text and itself, shows loading, and asks for page
            // 1; the reply decides whether the error view comes back.
            if (target == headView.getErrorView().getmReloadView()) {

                headView.getErrorView().getmErrorView().setVisibility(GONE);
                headView.getErrorView().getmReloadView().setVisibility(GONE);
                headView.getErrorView().setLoading(true);
                loadFirstPage();
            }
            // Toggles between one full-width column and two columns and rebinds all rows.
            // setArticles and appendArticles set the span from the stored layoutmode setting on
            // each data load, not from this toggle.
            if (target == headView.getChangeLayout()) {
                if (headView.isLayoutMode()) {
                    headView.useGridLayout();
                    adapter.setFullWidth(true);
                    layoutManager.setSpanCount(1);
                    headerAdapter.notifyDataSetChanged();
                } else {
                    headView.useListLayout();
                    adapter.setFullWidth(false);
                    layoutManager.setSpanCount(2);
                    headerAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPress(View view, MotionEvent motionEvent) {

        }

        @Override
        public void onMove(View target, MotionEvent event) {

        }

        @Override
        public void onCancel(View target, MotionEvent event) {

        }
    };


    /**
     * Message 2 from the double-tap strip scrolls to the top and brings back the back and share
     * buttons; message 1 does nothing. loadTopic also passes this handler to the cache read.
     */
    private Handler tapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
                case 2:
                    recyclerView.smoothScrollToPosition(0);
                    recyclerView.computeScroll();
                    backButton.setVisibility(VISIBLE);
                    shareButton.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(shareButton, 100, 0, 1, 0, 0, null);
                    AnimationHelper.slideFadeIn(backButton, 100, 0, 1, 0, 0, null);
                    isBackVisible = true;
                    break;
            }
        }
    };




    /**
     * Whether the back and share buttons are shown; the scroll listener and the double tap keep it
     * in step so each fade runs once per change.
     */
    private boolean isBackVisible = true;
    /**
     * Prefetches the next page while scrolling down, keeps the tips at layout position 2 hidden,
     * and hides or shows the top buttons by scroll direction.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastPositon = 0;
            // The array has one entry per span; with two spans the further of the two last fully
            // visible positions counts.
            int[] positions = layoutManager.findLastCompletelyVisibleItemPositions(null);
            if (positions.length == 2) {
                lastPositon = Math.max(positions[0], positions[1]);
                if (!isLoadingMore && dy > 0) {
                    // Two columns load when 12 or fewer items remain, one column when 5 or fewer:
                    // with 40 items and a last fully visible position of 29, 40 − 29 = 11 starts a
                    // load.
                    if (layoutManager.getItemCount() - lastPositon <= 12) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            } else if (positions.length == 1) {
                lastPositon = positions[0];
                if (!isLoadingMore && dy > 0) {
                    if (layoutManager.getItemCount() - lastPositon <= 5) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }

            for (int i = 0; i < positions.length; i++) {
                Log.d("home", "lastPositon =" + lastPositon + " | itemcount =" + layoutManager.getItemCount() + " | dx = " + dx + " | dy = " + dy);
            }

            // Same tip handling as in onPageResult, run on every scroll step.
            if (articles.size() > 0) {
                ActivityItemView itemView = (ActivityItemView) layoutManager.findViewByPosition(2);
                if (itemView != null) {
                    if (sViewMode != 0) {
                        if (itemView.getTipGood_Rl().getVisibility() == VISIBLE) {
                            itemView.getTipGood_Rl().setVisibility(GONE);
                        }
                    } else {
                        if (itemView.getTipShare_Rl().getVisibility() == VISIBLE) {
                            itemView.getTipShare_Rl().setVisibility(GONE);
                        }
                    }
                    hideTipsAnimated(itemView);
                }
            }
            // A band of 10 pixels each way keeps small jitters from toggling the buttons; fades
            // out take 150 ms and fades in 100 ms.
            if (dy > 10) {
                if (isBackVisible) {
                    AnimationHelper.slideFadeIn(backButton, 150, 1, 0, 0, 0, null);
                    AnimationHelper.slideFadeIn(shareButton, 150, 1, 0, 0, 0, null);
                    backButton.setVisibility(GONE);
                    shareButton.setVisibility(GONE);
                    isBackVisible = false;
                }
            } else if (dy < -10) {
                if (!isBackVisible) {
                    backButton.setVisibility(VISIBLE);
                    shareButton.setVisibility(VISIBLE);
                    AnimationHelper.slideFadeIn(shareButton, 100, 0, 1, 0, 0, null);
                    AnimationHelper.slideFadeIn(backButton, 100, 0, 1, 0, 0, null);
                    isBackVisible = true;
                }
            }
        }
    };


    @Override
    protected void onSlideClose() {
        // Sliding the page away behaves as a back press, including closing overlays first.
        onBack();
    }


    /**
     * Joins with an existing work: needs detailBean, rows and no image load in progress.
     * requestParams carries the topic and the tapped work. If the work has a composition_line,
     * both its images are loaded at full size first with a loading indicator on the target, and
     * LoadCallback shows the chooser; otherwise the chooser shows at once when this page is on
     * top.
     */
    @Override
    public void onPkClick(View target, int position, RecyclerView.ViewHolder holder) {

        AppStatistics.trackClick(R.string.stat_activity_order_take_part);
        if (detailBean != null && articles.size() != 0 && !isItemBusy) {
            requestParams.clear();
            requestParams.put("activity_data", detailBean);
            requestParams.put("pk_data", articles.get(position));
            if (selectDialog == null) {

                // Created with TYPE_WITH_TEXT here and TYPE_NO_TEXT from the bottom button; an
                // existing chooser is reused whichever type it was.
                selectDialog = FakeSelectDlg.create(this, context, FakeSelectDlg.TYPE_WITH_TEXT);
            }
            // Set before the image load so repeated taps are ignored until the chooser appears or
            // LoadCallback finishes.
            isItemBusy = true;
            if (articles.get(position).getComposition_line() != null) {
                if (target instanceof SquareLoadingView) {

                    ((SquareLoadingView) target).setCurrentProgress(0.1f);
                } else {
                    ((ActivityItemView) target).setPkLoading(true);
                }
                ArrayList<String> image = new ArrayList<>();
                image.add(articles.get(position).getComposition_line().getCompose_img());
                image.add(articles.get(position).getComposition_line().getMaterial_img());
                GlideUtil_4_x.loadBitmapsAsync(getContext(), image, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, new LoadCallback(MaleSolicitationOrderPage.this, target));
            } else {
                if (selectDialog != null && !selectDialog.isShowing()) {
                    if (PageNavigator.getTopPage(context) instanceof MaleSolicitationOrderPage) {

                        selectDialog.show();
                        isItemBusy = false;
                    }
                }
            }
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_take_part_select)),
                    getResources().getResourceEntryName(R.integer.stat_activity_take_part_select));
            selectDialog.setDlgListener(dialogListener);
        }
    }

    /**
     * Opens the detail page for one work; to_detail_pos comes back in onPageResult so that row can
     * be updated or removed.
     */
    @Override
    public void onPicClick(View target, int position, RecyclerView.ViewHolder holder) {

        AppStatistics.trackClick(R.string.stat_activity_order_open_work);
        HashMap<String, Object> params = new HashMap<>();
        params.put("pk_data", articles.get(position));
        params.put("to_detail_pos", position);
        params.put("activity_data", detailBean);

        site.openDetail(context, params);
    }

    /**
     * Starts loading the work's avatar and cover for the poster, remembers the row, and shows the
     * share page, which is created and added above everything else on first use.
     */
    @Override
    public void onShareClick(View view, int position, RecyclerView.ViewHolder holder) {
        AppStatistics.trackClick(R.string.stat_activity_share);

        Glide.with(context).asBitmap().load(articles.get(position).getUserInfo().getAvatar()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                avatarBitmap = resource;
            }
        });

        Glide.with(context).asBitmap().load(articles.get(position).getCoverImgUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                coverBitmap = resource;
            }
        });


        selectedIndex = position;

        if (sharePage == null) {
            sharePage = new SharePage(context);
            sharePage.setShareViewOnClickListener(sharePageListener);
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(sharePage, params);
        }
        sharePage.animateVisibility(true);
    }


    /**
     * Shares a poster of the chosen work. The poster is built on the first channel tap from the
     * avatar, nickname, cover and topic share fields, and reused until onBack clears it. Each
     * channel checks the network, then needs a non-empty poster and shows a fallback string
     * otherwise; QQ zone and Weibo authorize first when needed.
     */
    SharePage.OnShareClickListener sharePageListener = new SharePage.OnShareClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(shareContent)) {
                // Reads detailBean's share fields, so the topic detail must have loaded before
                // this share page is used.
                shareContent = QrPosterBuilder.saveArticlePoster(context, avatarBitmap, articles.get(selectedIndex).getUserInfo().getNickname(), detailBean.getShareDetail().getTitle(), coverBitmap, detailBean.getShareDetail().getContent(), detailBean.getShareDetail().getShareUrl());
            }
            switch (v.getId()) {
                case R.id.btn_shareCircle:

                    if (isNetworkUnavailable()) {
                        return;
                    }

                    if (!TextUtils.isEmpty(shareContent)) {
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.在一起, R.string.stat_page_activity_detail);

                        // btn_shareCircle sends the poster to the community share with no extra
                        // text.
                        shareManager.shareImageToCommunity(shareContent, null, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int i) {
                                switch (i) {
                                    default:
                                        return;
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        return;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        return;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));

                    return;
                case R.id.btn_shareQQ:
                    if (isNetworkUnavailable()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(shareContent)) {
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ好友, R.string.stat_page_activity_detail);
                        shareManager.shareImageToQQ(shareContent, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int i) {
                                switch (i) {
                                    default:
                                        return;
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        return;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        return;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                    return;
                case R.id.btn_shareQQzone:
                    if (isNetworkUnavailable()) {
                        return;
                    }

                    if (!TextUtils.isEmpty(shareContent)) {
                        if (ShareHelper.hasQQAuth(context)) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_activity_detail);
                            shareManager.shareImageToQzone(shareContent, new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int i) {
                                    switch (i) {
                                        default:
                                            return;
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            return;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            return;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                            return;
                        }
                        shareManager.authorizeQQ(false, new ShareHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.QQ空间, R.string.stat_page_activity_detail);
                                shareManager.shareImageToQzone(shareContent, new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int i) {
                                        switch (i) {
                                            default:
                                                return;
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                return;
                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                return;
                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail() {

                            }
                        });
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                    return;
                case R.id.btn_shareSina:

                    if (isNetworkUnavailable()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(shareContent)) {
                        if (ShareHelper.hasWeiboAuth(context)) {
                            AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_activity_detail);
                            shareManager.shareImageToWeibo(shareContent, detailBean.getTitle() + detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(int i) {
                                    switch (i) {
                                        default:
                                            return;
                                        case 0:
                                            ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                            return;
                                        case 1:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                            return;
                                        case 2:
                                            ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                            break;
                                    }
                                }
                            });
                            return;
                        }
                        shareManager.authorizeWeibo(new ShareHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微博, R.string.stat_page_activity_detail);
                                shareManager.shareImageToWeibo(shareContent, detailBean.getShareDetail().getTitle() + detailBean.getShareDetail().getShareUrl(), new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onResult(int i) {
                                        switch (i) {
                                            default:
                                                return;
                                            case 0:
                                                ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                                return;
                                            case 1:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                                return;
                                            case 2:
                                                ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void fail() {

                            }
                        });
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                    return;
                case R.id.btn_shareTwitter:
                    if (isNetworkUnavailable()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(shareContent)) {
                        // Twitter and Instagram take only the poster; Twitter gets empty text and
                        // no result callback.
                        shareManager.shareToTwitter(shareContent, "");
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.twitter, R.string.stat_page_activity_detail);
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));

                    return;
                case R.id.btn_shareWeixin:
                    if (isNetworkUnavailable()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(shareContent)) {
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, R.string.stat_page_activity_detail);
                        shareManager.shareImageToWeChat(shareContent, true, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int i) {
                                switch (i) {
                                    default:
                                        return;
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        return;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        return;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));

                    return;
                case R.id.btn_shareWeixinFriend:
                    if (isNetworkUnavailable()) {
                        return;
                    }


                    if (!TextUtils.isEmpty(shareContent)) {
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.朋友圈, R.string.stat_page_activity_detail);
                        shareManager.shareImageToWeChat(shareContent, false, new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(int i) {
                                switch (i) {
                                    default:
                                        return;
                                    case 0:
                                        ToastUtil.showToast(context, getResources().getString(R.string.strategy_share_success));
                                        return;
                                    case 1:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
                                        return;
                                    case 2:
                                        ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                                        break;
                                }
                            }
                        });
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f9));
                    return;

                case R.id.btn_shareinstagram:
                    if (isNetworkUnavailable()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(shareContent)) {
                        shareManager.shareToInstagram(shareContent);
                        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.instagram, R.string.stat_page_activity_detail);
                        return;
                    }

                    ToastUtil.showToast(context, getResources().getString(R.string.preview_string_03f0));
            }
        }
    };


    /**
     * Appends the reply's rows to articles, so callers clear the list first for a full replace; a
     * null article list adds nothing. Then it applies the stored layoutmode ("1" for one
     * full-width column, anything else two columns), updates totalCount and rebinds every row.
     */
    public void setArticles(SpecialDetailBean articles) {

        int start = 0;
        if (articles.getData().getResult().getArticleList() != null) {
            List<SpecialDetailBean.DataBean.ResultBean.ArticleListBean> list = articles.getData().getResult().getArticleList();
            start = this.articles.size();
            this.articles.addAll(list);

        } else {
            start = this.articles.size();
        }


        String value = SettingCache.getString(context, "layoutmode", "0");
        if (value.equals("1")) {
            headView.useGridLayout();
            adapter.setFullWidth(true);
            layoutManager.setSpanCount(1);
        } else {
            headView.useListLayout();
            adapter.setFullWidth(false);
            layoutManager.setSpanCount(2);
        }

        totalCount = this.articles.size();
        if (headerAdapter != null) {

            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as setArticles but used for load-more: after appending it notifies an insertion at the
     * adapter position of the first new row instead of rebinding everything, and skips the notify
     * when the reply had no list.
     */
    public void appendArticles(SpecialDetailBean articles) {

        int start = 0;

        List<SpecialDetailBean.DataBean.ResultBean.ArticleListBean> list = null;
        if (articles.getData().getResult().getArticleList() != null) {
            list = articles.getData().getResult().getArticleList();
            start = this.articles.size();
            this.articles.addAll(list);

        } else {
            start = this.articles.size();
        }


        String value = SettingCache.getString(context, "layoutmode", "0");
        if (value.equals("1")) {
            headView.useGridLayout();
            adapter.setFullWidth(true);
            layoutManager.setSpanCount(1);
        } else {
            headView.useListLayout();
            adapter.setFullWidth(false);
            layoutManager.setSpanCount(2);
        }

        totalCount = this.articles.size();

        if (headerAdapter != null && list != null) {
            Log.d("MaleSolicitationOrderPa", "reflashData: " + start + " " + this.articles.size() + " " + headerAdapter.getAdapterPosition(false, start));

            headerAdapter.notifyItemInserted(headerAdapter.getAdapterPosition(false, start));
        }
    }

    /**
     * Topic cover loaded in responseCallback for the WeChat and Weibo topic shares.
     */
    private Bitmap shareBitmap;

    /**
     * Returns true when there is no connection and, if this page is on top, may show the network
     * dialog. During load-more the dialog appears only within 2 items of the end, so a prefetch
     * started 12 items early fails quietly: with 40 items a last position of 37 stays silent and
     * 38 shows it.
     */
    public boolean isNetworkUnavailable() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (networkDialog == null) {
                networkDialog = MessageDialog.create(context, 2);
                networkDialog.setDialogTitle(context.getResources().getString(R.string.network_error_title));
            }

            if (PageNavigator.getTopPage(context) instanceof MaleSolicitationOrderPage) {
                if (!isLoadingMore) {
                    networkDialog.show();
                } else {
                    int[] positions = layoutManager.findLastCompletelyVisibleItemPositions(null);
                    if (positions.length == 2) {
                        int lastPositon = Math.max(positions[0], positions[1]);
                        if (layoutManager.getItemCount() - lastPositon <= 2) {
                            networkDialog.show();
                        }
                    } else if (positions.length == 1) {
                        int lastPositon = positions[0];
                        if (layoutManager.getItemCount() - lastPositon <= 2) {
                            networkDialog.show();
                        }
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Likes or unlikes a work with an immediate local update: the request goes out, an animation
     * plays, and setLikeState changes the counts when the animation ends, whatever the reply.
     * isLikeBusy blocks further taps until 300 ms after that. Logged-out users get a login prompt
     * instead.
     */
    @Override
    public void onLikeClick(View target, int position, RecyclerView.ViewHolder holder, ActivityItemView itemView) {


        if (!isLikeBusy) {
            AppStatistics.trackClick(R.string.stat_activity_order_like);
            isLikeBusy = true;

            if (AccountHelper.isLoggedIn(context)) {
                String[] keys = AccountHelper.getUserCredentials(context);
                if (keys != null) {
                    // isLike 0 means not yet liked: send likeArticle, swap the static icon for the
                    // frame animation, and pick the frame list by layout mode.
                    if (articles.get(position).getActions().getIsLike() == 0) {
                        SpecialActivityApi.likeArticle(context, keys[0], keys[1], articles.get(position).getArtId(), handler, responseCallback);

                        itemView.getAv_good().setVisibility(View.VISIBLE);
                        itemView.getIv_good().setVisibility(GONE);
                        if (!headView.isLayoutMode()) {
                            itemView.getAv_good().SetData_xhdpi(sAnimFrames, new AnimationView.Callback() {
                                @Override
                                public void OnClick() {

                                }

                                @Override
                                public void OnAnimationEnd() {
                                    setLikeState(position, true);
                                }
                            });
                        } else {
                            itemView.getAv_good().SetData_xhdpi(frameList, new AnimationView.Callback() {
                                @Override
                                public void OnClick() {

                                }

                                @Override
                                public void OnAnimationEnd() {
                                    setLikeState(position, true);
                                }
                            });
                        }
                        itemView.getAv_good().Start();

                    } else {
                        //取消
                        if (target instanceof ImageView) {

                            // Unliking runs only when the tap came from an ImageView; it sends
                            // requestArticleInfo for the work, sets the unselected icon at the
                            // size for the current width mode, and pulses the icon before updating
                            // the counts.
                            SpecialActivityApi.requestArticleInfo(context, keys[0], keys[1], articles.get(position).getArtId(), handler, responseCallback);

                            if (adapter.getFullWidth()) {

                                itemView.getIv_good().setImageResource(R.drawable.activity_article_like_big);
                            } else {
                                itemView.getIv_good().setImageResource(R.drawable.activity_article_like_small);
                            }
                            AnimationHelper.pulseViewWithListener(target, new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    setLikeState(position, false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }
            } else {
                // The login dialog is built once; confirming opens login with
                // key_login_for_what_type set to login_type_thumbs_up, and the result returns
                // through onActivityResult_2.
                if (loginDialog == null) {
                    loginDialog = MessageDialog.create(context, 11);
                    loginDialog.setCancelText(getResources().getString(R.string.login_go_to_login));
                    loginDialog.setDialogListener(new MessageDialog.DialogListener() {
                        @Override
                        public void onConfirm(MessageDialog messageDialog) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("key_login_for_what_type", "login_type_thumbs_up");
                            site.openLogin(context, params);
                        }

                        @Override
                        public void onCancel(MessageDialog messageDialog) {
                        }
                    });
                    loginDialog.setDialogTitle(getResources().getString(R.string.login_required_hint));
                }
                if (PageNavigator.getTopPage(context) instanceof MaleSolicitationOrderPage) {
                    loginDialog.show();
                    isLikeBusy = false;
                }
            }
        }
    }

    /**
     * Guards onLikeClick; setLikeState releases it 300 ms after an update.
     */
    private Boolean isLikeBusy = false;


    /**
     * Applies a like or unlike to the work's model and the topic total. The like count is a
     * string: a like turns "7" into "8" and empty or "0" into "1"; an unlike turns "7" into "6",
     * "1" into "0", and empty or "0" into "". The topic like_num is never lowered below 0 here. If
     * the row is bound, its icon and count text are refreshed; an empty or "0" count hides the
     * text.
     */
    private void setLikeState(int position, Boolean islike) {

        String likeCountString = articles.get(position).getStats().getLikeCount();

        if (islike) {
            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.stat_activity_order_like)),
                    getResources().getResourceEntryName(R.integer.stat_activity_order_like));
            articles.get(position).getActions().setIsLike(1);

            if (activityInfo != null) {
                activityInfo.like_num += 1;
            }
            if (TextUtils.isEmpty(likeCountString) || likeCountString.equals("0")) {
                likeCountString = "1";
            } else {
                int increseValue = Integer.parseInt(likeCountString) + 1;
                likeCountString = String.valueOf(increseValue);
            }

        } else {
            if (activityInfo != null && activityInfo.like_num > 0) {
                activityInfo.like_num -= 1;
            }

            articles.get(position).getActions().setIsLike(0);

            if (TextUtils.isEmpty(likeCountString) || likeCountString.equals("0")) {
                likeCountString = "";
            } else {
                int reduceValue = Integer.parseInt(likeCountString) - 1;
                likeCountString = String.valueOf(reduceValue);
            }
        }


        articles.get(position).getStats().setLikeCount(likeCountString);
        // The view is looked up by adapter position; for a row not currently laid out only the
        // model changes here.
        View targetView = layoutManager.findViewByPosition(headerAdapter.getAdapterPosition(false, position));
        if (targetView instanceof ActivityItemView) {
            ActivityItemView itemView = (ActivityItemView) targetView;
            itemView.getIv_good().setVisibility(View.VISIBLE);
            itemView.getAv_good().setVisibility(GONE);
            if (articles.get(position).getActions().getIsLike() == 1) {

                if (adapter.getFullWidth()) {
                    itemView.getIv_good().setImageResource(R.drawable.activity_article_like_big_sel);
                } else {
                    itemView.getIv_good().setImageResource(R.drawable.activity_article_like_small_sel);
                }


            } else {
                if (adapter.getFullWidth()) {
                    itemView.getIv_good().setImageResource(R.drawable.activity_article_like_big);
                } else {
                    itemView.getIv_good().setImageResource(R.drawable.activity_article_like_small);
                }
            }

            if (!TextUtils.isEmpty(articles.get(position).getStats().getLikeCount()) && !articles.get(position).getStats().getLikeCount().equals("0")) {
                itemView.getTv_good_count().setVisibility(VISIBLE);
                itemView.getTv_good_count().setText(articles.get(position).getStats().getLikeCount());
            } else {
                itemView.getTv_good_count().setVisibility(GONE);
            }
        }

        refreshActionState();
        // Releasing the like guard 300 ms later keeps a quick second tap from sending another
        // request.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isLikeBusy = false;
            }
        }, 300);

    }


    /**
     * The row's delete label decides the action: res_manage_delete asks for confirmation and then
     * calls deleteArticle with deletePosition, while activity_article_delete is handled as a join
     * through onPkClick. Only ActivityItemView targets are handled.
     */
    @Override
    public void onDeleteClick(View target, int position, RecyclerView.ViewHolder holder) {

        deletePosition = position;
        if (target instanceof ActivityItemView) {
            ActivityItemView itemView = (ActivityItemView) target;
            if (itemView.getTv_delete().getText().equals(getResources().getString(R.string.res_manage_delete))) {
                if (deleteDialog == null) {
                    deleteDialog = MessageDialog.create(context, 15);
                    deleteDialog.setDialogListener(new MessageDialog.DialogListener() {
                        @Override
                        public void onConfirm(MessageDialog messageDialog) {
                            deleteArticle(deletePosition);
                        }

                        @Override
                        public void onCancel(MessageDialog messageDialog) {

                        }
                    });
                }

                if (PageNavigator.getTopPage(context) instanceof MaleSolicitationOrderPage) {
                    deleteDialog.show();
                }
            } else if (itemView.getTv_delete().getText().equals(getResources().getString(R.string.activity_article_delete))) {
                onPkClick(target, position, holder);
            }
        }
    }


    /**
     * Reads the cached page-1 reply for this topic and tab, keyed by user id (null when logged
     * out) and the topic id as text; the answer goes to dataCallback through tapHandler. The topic
     * id follows the same priority as the network requests.
     */
    public void loadTopic(SpecialMgr.ActivityType type) {

        int topicId = 0;

        if (!TextUtils.isEmpty(this.topicId)) {
            topicId = Integer.parseInt(this.topicId);
        } else if (activityInfo != null) {
            topicId = Integer.parseInt(activityInfo.getTopic_id());
        }

        if (AccountHelper.isLoggedIn(context)) {
            String[] keys = AccountHelper.getUserCredentials(context);
            if (keys != null) {
                SpecialMgr.loadDetailCache(keys[0], "" + topicId, type, tapHandler, dataCallback);
            } else {
                SpecialMgr.loadDetailCache(null, "" + topicId, type, tapHandler, dataCallback);
            }
        } else {
            SpecialMgr.loadDetailCache(null, "" + topicId, type, tapHandler, dataCallback);
        }

    }

    /**
     * Deletes the work at mPosition when its isDel flag is 1; other flags, -1 and out-of-range
     * positions do nothing. A non-cancelable progress dialog and isBusy block the page until the
     * reply. Credentials come from UserInfoStorage here, not AccountHelper.
     */
    private void deleteArticle(int mPosition) {
        if (mPosition == -1) {
            return;
        }
        if (articles.size() != 0 && mPosition < articles.size()) {

            switch (articles.get(mPosition).getActions().getIsDel()) {
                case 1:
                    //可以删除
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(getResources().getString(R.string.activity_please_wait));
                    }
                    progressDialog.show();

                    isBusy = true;
                    // The request is SpecialActivityApi.unlikeArticle with the work's id; its
                    // success path removes the row.
                    SpecialActivityApi.unlikeArticle(context, UserInfoStorage.getValue(context, "user_id"), UserInfoStorage.getValue(context, "accessToken"), articles.get(mPosition).getArtId(), handler, new RequestCallback<Object>() {
                        @Override
                        public void onPreRequest() {

                        }

                        @Override
                        public void onSuccess(Object o) {

                            dismissProgress();
                            // Likes leaving with the work: the stored count plus one if the user
                            // liked it, as in onPageResult.
                            int countValue = 0;
                            if (!TextUtils.isEmpty(articles.get(mPosition).getStats().getLikeCount()) && !articles.get(mPosition).getStats().getLikeCount().equals("0")) {
                                countValue = Integer.valueOf(articles.get(mPosition).getStats().getLikeCount());
                            }

                            if (articles.get(mPosition).getActions().getIsLike() == 1) {
                                countValue++;
                            }

                            // Example: removing index 3 from 10 rows notifies one removal, then a
                            // range change for the 6 rows that moved up (9 − 3).
                            articles.remove(mPosition);

                            headerAdapter.notifyItemRemoved(headerAdapter.getAdapterPosition(false, mPosition));
                            // Rows after the removed one shift up, so their range is rebound. The
                            // topic totals are adjusted for every removed row.
                            if (mPosition != articles.size()) {
                                headerAdapter.notifyItemRangeChanged(headerAdapter.getAdapterPosition(false, mPosition), articles.size() - mPosition);
                            }

                            activityInfo.article_num -= 1;
                            activityInfo.like_num -= countValue;

                            refreshActionState();

                        }

                        @Override
                        public void onFailure() {
                            dismissProgress();
                            ToastUtil.showToast(context, getResources().getString(R.string.activity_request_failed));
                        }

                        @Override
                        public void onException(int i, String s) {
                            dismissProgress();
                            ToastUtil.showToast(context, getResources().getString(R.string.activity_request_failed));
                        }

                        @Override
                        public void networkInvalid() {
                            dismissProgress();
                            if (networkDialog == null) {
                                networkDialog = MessageDialog.create(context, 2);
                                networkDialog.setDialogTitle(getResources().getString(R.string.network_error_title));
                            }
                            if (PageNavigator.getTopPage(context) instanceof MaleSolicitationOrderPage) {
                                networkDialog.show();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Fades whichever tip is still visible on the row, the like tip before the share tip, from its
     * current alpha to 0 over 3 seconds and sets it GONE at 0. It records goodtips or sharetips as
     * "1" and saves SettingCache on every call, even when no tip is visible. Callers have usually
     * hidden one tip already, so this fades the other.
     */
    private void hideTipsAnimated(final ActivityItemView itemView) {
        ValueAnimator animator = null;


        if (itemView.getTipGood_Rl().getVisibility() == View.VISIBLE) {

            final RelativeLayout localRelativeLayout = itemView.getTipGood_Rl();

            animator = ValueAnimator.ofFloat(localRelativeLayout.getAlpha(), 0.0F);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    localRelativeLayout.setAlpha((Float) animation.getAnimatedValue());

                    // GONE is set only at exactly 0, which the animator reaches on its last frame.
                    if (((Float) animation.getAnimatedValue()).floatValue() == 0.0F) {
                        localRelativeLayout.setVisibility(View.GONE);
                    }
                }
            });
            SettingCache.putString(context, "goodtips", "1");
        } else if (itemView.getTipShare_Rl().getVisibility() == View.VISIBLE) {

            final RelativeLayout localRelativeLayout = itemView.getTipShare_Rl();

            animator = ValueAnimator.ofFloat(localRelativeLayout.getAlpha(), 0.0F);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    localRelativeLayout.setAlpha((Float) animation.getAnimatedValue());
                    if (((Float) animation.getAnimatedValue()).floatValue() == 0.0F) {
                        localRelativeLayout.setVisibility(View.GONE);
                    }
                }
            });
            SettingCache.putString(context, "sharetips", "1");
        }
        SettingCache.save(context);

        if (animator != null) {
            animator.setDuration(3000L);
            animator.start();
        }
    }


    // 合成图加载完成后复位加载状态并弹出选择框
    static class LoadCallback implements GlideUtil_4_x.BatchLoadCallback {
        /**
         * Receives the batch image load started in onPkClick. Weak references let the page and row
         * view be collected if they go away before the load ends. onFailed marks the batch failed
         * and onComplete reports the outcome once; single item failures alone do not count.
         */
        WeakReference<MaleSolicitationOrderPage> reference;
        WeakReference<View> targetView;

        LoadCallback(MaleSolicitationOrderPage mainPage, View target) {
            reference = new WeakReference<MaleSolicitationOrderPage>(mainPage);
            targetView = new WeakReference<View>(target);
        }

        private boolean failed;

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onItemFailed(int urlIndex) {
        }

        @Override
        public void onFailed() {
            failed = true;
        }

        @Override
        public void onComplete(ArrayList<Bitmap> bitmaps) {
            OnCallBack(!failed);
        }

        /**
         * Posts to the page's view so the UI work runs on its thread. It resets the row's loading
         * state, shows the network error text on failure or, on success, the chooser when it is
         * hidden and this page is on top, then allows the next tap. Nothing happens if the row
         * view is gone.
         */
        public void OnCallBack(final boolean result) {
            if (reference.get() != null) {
                final MaleSolicitationOrderPage activity = reference.get();
                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (targetView.get() != null) {

                            if (targetView.get() instanceof SquareLoadingView) {
                                ((SquareLoadingView) targetView.get()).setCurrentProgress(0);
                            } else {
                                ((ActivityItemView) (targetView.get())).setPkLoading(false);
                            }
                            if (!result) {
                                ToastUtil.showToast(activity.context, activity.getResources().getString(R.string.network_error_title));
                            } else {
                                if (activity.selectDialog != null && !activity.selectDialog.isShowing() && PageNavigator.getTopPage(activity.context) instanceof MaleSolicitationOrderPage) {
                                    activity.selectDialog.show();
                                }
                            }
                            activity.isItemBusy = false;
                        }
                    }
                });

            }
        }
    }

}
