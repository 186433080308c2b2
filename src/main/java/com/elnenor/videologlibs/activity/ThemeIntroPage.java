/*
 * Full-screen page that presents one theme: a list with its cover image, an info block holding its
 * name and description, then one captioned image per filter, plus a bottom action bar and a share
 * panel that slides down over the content. setData reads the launch parameters, shows any theme it
 * already has and may play a zoom-in from the caller's thumbnail rectangle, then requests the full
 * theme info. responseCallback merges the reply into itemInfo, rebuilds resList for ThemeAdapter
 * and may start a download whose progress arrives through downloadCallback. The bottom bar is
 * redrawn by setBtnState after each lock, download or network event, so it follows itemInfo's lock
 * type and download state. Closing goes through onBackPressed, and share results come back through
 * handleActivityResult, which the host activity has to forward.
 */
package com.elnenor.videologlibs.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.image.BitmapEffects;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.PropertyTagStorage;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.FrameworkMarker;
import com.elnenor.videologlibs.framework.ShareInfo;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.BackgroundDownloadMgr;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ThemeFilterManager;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.request.ResourceCallback;
import com.elnenor.videologlibs.resource.request.ThemeTemplateApi;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DefaultTouchClickListener;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.PointEvaluator;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videologlibs.utils.ViewUtils;
import com.elnenor.videologlibs.widget.MyButtons;
import com.elnenor.videologlibs.widget.SliderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 主题介绍页
 */
public class ThemeIntroPage extends FrameLayout implements FrameworkMarker {

    /**
     * Set to true only by release; after that onBackPressed returns true at once without closing
     * the panel or animating.
     */
    protected boolean isDestroyed = false;
    /**
     * Becomes true once a download group completes or fails, or the fetched theme turns out ready
     * to use; it is sent as "refresh_data" both on close (notifyClosed) and on the use action, so
     * the caller can tell that local resources may have changed.
     */
    private boolean refreshData = false;

    /**
     * Needed to build the info request: loadData and the retry handler send nothing when it is
     * null. release nulls it.
     */
    @Nullable
    private IResourceConfig resourceConfig;
    /**
     * Gets onRefresh when the page closes and onResult when the user picks a ready theme; release
     * nulls it, so every call site checks it for null first.
     */
    private ResultCallback listener;

    /* Share Buttons */
    protected MyButtons wechatCircleBtn;
    /**
     * The six share buttons are told apart by reference in clickListener, which gives each one its
     * own ShareInfo channel number; a button that is not listed there is ignored on click.
     */
    protected MyButtons wechatBtn;
    protected MyButtons weiboBtn;
    protected MyButtons qzoneBtn;
    protected MyButtons qqBtn;
    protected MyButtons twitterBtn;
    /**
     * Sits at the bottom of the share panel; a tap slides the panel shut again through the slider.
     */
    protected ImageView closeBtn;
    /* MAIN */
    private SliderView slider;
    /**
     * Overlay used only by the open and close animations. It is added last in initViews so it
     * draws above the slider, and animateOpen hides it again when its animation ends.
     */
    private ImageView thumbView;

    /* HEADER */
    private ImageView backBtn;
    /**
     * Starts GONE. setBtnState shows it for unlocked themes and for the "5star" lock, hides it for
     * the "share_weixin" lock, and the load-fail panel hides it too.
     */
    private ImageView shareBtn;
    /* CONTENT */
    private ListView listView;
    /**
     * Created lazily, either in setData or on the first successful reply; release nulls it.
     */
    private ThemeAdapter adapter;
    /**
     * Row layout the adapter relies on: index 0 is the theme (cover image), index 1 is the same
     * theme again (info block), index 2 and up are its filters. setData may put in only index 0;
     * onSuccess replaces the whole list.
     */
    private ArrayList<BaseRes> resList;
    /**
     * Holds lockLayout, lockDivider and shareLayout side by side; it is added after progressBar
     * with the same height and gravity, so progressBar's fill shows behind the action text.
     */
    protected LinearLayout bottomBar;
    protected LinearLayout shareLayout;
    protected LinearLayout lockLayout;
    protected View lockDivider;
    protected ImageView lockIcon;
    protected TextView lockText;
    private TextView remainText;
    /**
     * Used as a progress fill behind the action text: 100 in the idle states and the download
     * percentage while downloading.
     */
    protected ProgressBar progressBar;

    /**
     * Side of the square icon cell in InfoItem; both fields are set from the same converted width
     * in the constructor.
     */
    private int infoItemWidth;
    private int infoItemHeight;
    /* 动画 */
    private boolean hasAnim = false; // 是否具有从缩略图到详情页面的动画
    /**
     * Caller's thumbnail geometry: centerX and centerY are used as the left and top position the
     * thumbnail animates from or to, and viewW and viewH as its size; viewW falls back to the
     * screen width when not passed.
     */
    private int centerX;
    private int centerY;
    private int viewW;
    private int viewH;
    /**
     * Blocks a second animation from starting while one runs. animateOpen sets it back to true
     * when it ends; animateClose leaves it false because the page is hidden at the end.
     */
    private boolean canAnim = true;
    /* Data */
    @Nullable
    private ThemeItemInfo itemInfo;
    /**
     * Only ResType.V_Filter leads to a network request, in both loadData and the retry handler.
     */
    private ResType resType;
    /**
     * artId and searchKey form the key pair sent with the info request; the retry handler does
     * nothing when either is 0.
     */
    private int artId;
    private int searchKey;
    /**
     * Frosted snapshot of the whole page, made on the first share-button tap and reused as
     * shadowLayer's background after that; release recycles it.
     */
    private Bitmap blurBitmap;
    /* Loading */
    private FrameLayout shadowLayer;
    private LinearLayout loadFailLayout; //数据加载失败时显示
    private RelativeLayout loadingFootLayout; //正在加载时显示

    /**
     * Builds the full view tree at once; setData has to follow to load data, start the request and
     * play any opening animation.
     */
    public ThemeIntroPage(Context context, ResultCallback listener) {
        super(context);
        this.listener = listener;

        ShareData.PxToDpi_xxhdpi(686);

        // Icon cell size for InfoItem, converted from a 120 px xxhdpi design value; the cell is
        // square.
        infoItemWidth = ShareData.PxToDpi_xxhdpi(120);
        infoItemHeight = infoItemWidth;
        resList = new ArrayList<BaseRes>();
        // Black while shown; animateClose switches to transparent when it starts so the caller's
        // screen shows behind the shrinking thumbnail, and release sets it back to black.
        setBackgroundColor(Color.BLACK);
        initViews();
    }

    /**
     * Watches for a swipe that starts at the left edge. It records on DOWN (only while the share
     * panel is closed) whether the touch began within the left tenth of the screen, and on UP
     * clears hasAnim if the finger moved right by more than a tenth of the screen width. Example:
     * screen 1080 px gives a 108 px edge and threshold; down at x=50, up at x=200 moves 150 > 108,
     * so a later back closes without the reverse animation. The event is passed on unchanged in
     * every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!slider.getSliderStatus()) {
                    if (event.getX() <= ShareData.getScreenW() / 10) {
                        edgeTouch = true;
                        edgeStartX = event.getX();
                    } else {
                        edgeTouch = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                if (edgeTouch && endX - edgeStartX > ShareData.getScreenW() / 10) {
                    hasAnim = false;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads launch parameters in a fixed order: ids taken from extra_data's theme are overwritten
     * by explicit "search_key" and "art_id" values, which may be Integer or numeric String. The
     * animation keys are cast straight to boolean or int, so a value of another type throws
     * ClassCastException.
     */
    public void setData(HashMap<String, Object> params) {
        Object value;
        if (params != null) {
            // 顺序!
            value = params.get("extra_data");
            if (value instanceof ThemeItemInfo) {
                itemInfo = (ThemeItemInfo) value;
                if (itemInfo.m_themeRes != null) {
                    artId = itemInfo.m_themeRes.getId();
                    searchKey = itemInfo.m_themeRes.getSearchKey();
                }
            }

            value = params.get("search_key");
            if (value instanceof Integer) {
                searchKey = (int) value;
            } else if (value instanceof String) {
                searchKey = ResourceUtils.parseInt((String) value);
            }

            value = params.get("art_id");
            if (value instanceof Integer) {
                artId = (int) value;
            } else if (value instanceof String) {
                artId = ResourceUtils.parseInt((String) value);
            }

            value = params.get("extra_resource_config");
            if (value instanceof IResourceConfig) {
                resourceConfig = (IResourceConfig) value;
            }

            value = params.get("extra_resource_type");
            if (value instanceof ResType) {
                resType = (ResType) value;
            }
            value = params.get("hasAnim");
            if (value != null) {
                hasAnim = (boolean) value;
            }
            value = params.get("centerX");
            if (value != null) {
                centerX = (int) value;
            }
            value = params.get("centerY");
            if (value != null) {
                centerY = (int) value;
            }

            value = params.get("viewH");
            if (value != null) {
                viewH = (int) value;
            }
            // Default width set before reading "viewW", so without that key the thumbnail is
            // treated as screen-wide and animateOpen skips the overshoot.
            viewW = ShareData.m_screenWidth;
            value = params.get("viewW");
            if (value != null) {
                viewW = (int) value;
            }
        }
        if (itemInfo == null) {
            if (artId > 0) {
                ResType type = ResType.V_Filter;
            }
        }


        // Shows the already known theme right away as a single cover row, before the network reply
        // arrives; with one element only view type 0 is bound.
        if (itemInfo != null) {
            // 刷一下网络图
            if (itemInfo.m_themeRes != null) {
                resList.add(itemInfo.m_themeRes);
                adapter = new ThemeAdapter();
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // The opening animation needs itemInfo; without it the page simply appears with the
            // slider fully opaque.
            if (hasAnim) {
                {
                    canAnim = true;
                    animateOpen();
                }
            }
        }

        // Runs even without itemInfo, but onSuccess then discards the reply, so only the loading
        // spinner changes.
        loadData();
    }

    /**
     * The order of addView sets the drawing order: slider first, thumbView last and on top.
     * initContentLayout also creates shadowLayer, which the slider listener touches only once the
     * slider reports progress.
     */
    private void initViews() {
        slider = new SliderView(getContext());
        slider.setIsCanSlide(false);
        // Ties the share panel's open progress to shadowLayer: above 0 the frosted layer fades in
        // with it, at 0 it is hidden and sliding is turned off, at 1 sliding is turned on so the
        // panel can be dragged shut.
        slider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onProgress(float nProgress) {
                if (nProgress == 0) {
                    shadowLayer.setVisibility(GONE);
                    slider.setIsCanSlide(false);
                }
                if (nProgress > 0) {
                    shadowLayer.setAlpha(nProgress);
                    shadowLayer.setVisibility(VISIBLE);
                }
                if (nProgress == 1) {
                    slider.setIsCanSlide(true);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(slider, params);

        /* 分享 */
        initShareButtons();

        initContentLayout();

        // 缩略图
        thumbView = new ImageView(getContext());
        // Square overlay as wide as the screen and pinned to the top centre, matching the size of
        // the cover row it animates into.
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        thumbView.setLayoutParams(params);
        addView(thumbView);
    }

    /**
     * Run by eventListener on any EventCenter event; recomputes itemInfo's state from its theme
     * and redraws the bottom bar, and does nothing until a theme is known.
     */
    private void refreshInfo() {
        if (itemInfo != null && itemInfo.m_themeRes != null) {
            itemInfo.setThemeItemInfoData(getContext(), itemInfo.m_themeRes, itemInfo.m_type);
            setBtnState(itemInfo);
        }
    }

    /**
     * Reverse of animateOpen: the thumbnail shrinks from a screen-wide square at the origin to
     * viewW by viewH at (left, centerY) in 350 ms, fading out during the last 100 ms, and when it
     * ends the listener is told and the page is hidden.
     */
    private void animateClose() {
        if (!canAnim) {
            return;
        }
        canAnim = false;
        thumbView.setVisibility(VISIBLE);

        thumbView.clearAnimation();
        // The real content is hidden at once so only the thumbnail is left moving.
        slider.setVisibility(GONE);
        final int orgin = ShareData.m_screenWidth;

        //起点
        final Point size_start = new Point(orgin, orgin);
        //终点
        final Point size_end = new Point(viewW, viewH);
        ValueAnimator sizeAnim = ValueAnimator.ofObject(new PointEvaluator(), size_start, size_end);
        sizeAnim.setInterpolator(new DecelerateInterpolator());
        sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
                params.height = p.y;
                params.width = p.x;
                thumbView.setLayoutParams(params);
            }
        });
        sizeAnim.setDuration(350);

        //起点
        final Point top_start = new Point(0, 0);
        // thumbView is centred horizontally, so leftMargin shifts it from the centred spot;
        // subtracting that spot puts its left edge at x = centerX. Example: screen 1080, viewW
        // 540, centerX 300 gives left = 300 - 270 = 30, and 270 + 30 = 300.
        int left = centerX - (ShareData.m_screenWidth - viewW) / 2;
        //终点
        final Point top_end = new Point(left, centerY);
        ValueAnimator posAnim = ValueAnimator.ofObject(new PointEvaluator(), top_start, top_end);
        posAnim.setInterpolator(new DecelerateInterpolator());
        posAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
                params.topMargin = p.y;
                params.leftMargin = p.x;
                thumbView.setLayoutParams(params);
            }
        });
        posAnim.setDuration(350);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated Float is turned into a String and parsed back into a float before
                // use.
                float value = Float.valueOf(animation.getAnimatedValue() + "");
                thumbView.setAlpha(value);
            }
        });
        alphaAnim.setDuration(100);
        // A 250 ms delay plus 100 ms of fading ends at 350 ms, the same moment the size and
        // position animators finish.
        alphaAnim.setStartDelay(250);


        final AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setBackgroundColor(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (thumbView != null) {
                    thumbView.clearAnimation();
                }
                // The listener is told before the page goes GONE, and this happens only at the end
                // of the animation.
                notifyClosed();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // All three animators start together; the fade's own start delay holds it back.
        set.play(sizeAnim).with(posAnim).with(alphaAnim);
        set.start();
    }

    /**
     * Sends the info request only for V_Filter with a resource config. The spinner is shown in any
     * case and is hidden only by one of responseCallback's handlers.
     */
    private void loadData() {
        if (resType == ResType.V_Filter) {
            if (resourceConfig != null) {
                Context context = getContext();
                IResourceConfig resourceConfig = this.resourceConfig;
                ThemeTemplateApi.requestArticleInfo(
                        context
                        , resourceConfig
                        , resourceConfig.getUniqueCode()
                        , new Pair<>(artId, searchKey)
                        , responseCallback
                );
            }
        }
        setLoadingVisible(true);
    }

    /**
     * Records a stat click and hands the current refreshData flag to the listener's onRefresh; the
     * page itself stays visible unless animateClose hides it.
     */
    private void notifyClosed() {

        VlogStatMgr.getInstance().onClick(getContext(), 65);

        HashMap<String, Object> params = new HashMap<>();
        params.put("refresh_data", refreshData);
        if (listener != null) {
            listener.onRefresh(params);
        }
    }

    /**
     * 加载失败时出现
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setLoadFailVisible(boolean visible) {
        // The fail panel is built once, on first use, and is shown or hidden after that. It sits
        // 150 px xxhdpi above the bottom, the same height as the bottom bar, so the bar stays
        // visible under it.
        if (visible) {
            if (loadFailLayout == null) {
                loadFailLayout = new LinearLayout(getContext());
                loadFailLayout.setOrientation(LinearLayout.VERTICAL);
                loadFailLayout.setBackgroundColor(Color.BLACK);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(150));
                loadFailLayout.setLayoutParams(params);
                addView(loadFailLayout);

                LinearLayout.LayoutParams textParams;
                TextView loadFailTextView = new TextView(getContext());
                loadFailTextView.setText(getContext().getString(R.string.loading_fail));
                loadFailTextView.setTextColor(Color.parseColor("#8c8c8c"));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 14 dp; the other
                // setTextSize(1, n) calls in this class work the same way.
                loadFailTextView.setTextSize(1, 14);
                textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(106));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                loadFailLayout.addView(loadFailTextView, textParams);

                TextView refreshTextView = new TextView(getContext());
                refreshTextView.setText(getContext().getString(R.string.loading_again));
                refreshTextView.setTextColor(Color.parseColor("#196eff"));
                refreshTextView.setTextSize(1, 14);
                refreshTextView.setOnTouchListener(new DefaultTouchClickListener() {
                    @Override
                    public void onAnimationClick(View v) {
                        // Retrying needs both halves of the request key; with either one 0 the tap
                        // does nothing and the fail panel stays up.
                        if (artId == 0 || searchKey == 0) {
                            return;
                        }
                        setLoadFailVisible(false);
                        setLoadingVisible(true);
                        // Same request as loadData, sent with the same responseCallback, so a
                        // retry ends up in the same success or failure handlers.
                        if (resType == ResType.V_Filter) {
                            if (resourceConfig != null) {
                                ThemeTemplateApi.requestArticleInfo(
                                        getContext()
                                        , resourceConfig
                                        , resourceConfig.getUniqueCode()
                                        , new Pair<>(artId, searchKey)
                                        , responseCallback
                                );
                            }
                        }
                    }
                });
                textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, 0, 0, ShareData.PxToDpi_xxhdpi(238));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                loadFailLayout.addView(refreshTextView, textParams);
            } else {
                loadFailLayout.setVisibility(VISIBLE);
            }
            // Sharing is hidden while the data failed to load; setBtnState can show it again once
            // a reply arrives.
            shareBtn.setVisibility(GONE);
        } else {
            if (loadFailLayout != null) {
                loadFailLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 正在加载是出现
     */
    private void setLoadingVisible(boolean visible) {
        // The spinner view is created on the first call, whichever way it is asked to go, and
        // reused afterwards; its bottom margin of 448 is in raw pixels, unlike the converted
        // margins elsewhere.
        if (loadingFootLayout == null) {
            loadingFootLayout = new RelativeLayout(getContext());
            LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            loadingParams.setMargins(0, 0, 0, 448);
            loadingFootLayout.setLayoutParams(loadingParams);
            loadingFootLayout.setBackgroundResource(R.drawable.ic_loadingfoot);
            addView(loadingFootLayout);
        }
        if (loadingFootLayout != null) {
            if (visible) {
                loadingFootLayout.setVisibility(VISIBLE);
                AnimUtils.rotateView(loadingFootLayout, 1000);
            } else {
                // The rotation is cleared before hiding so it does not keep running on a GONE
                // view.
                loadingFootLayout.clearAnimation();
                loadingFootLayout.setVisibility(GONE);
            }
        }
    }

    private void showNetworkError() {
        // Uses the application context, so the toast does not depend on this page still being
        // attached.
        Toast.makeText(getContext().getApplicationContext(), "网络不好，请检查你的网络设置", Toast.LENGTH_SHORT).show();
    }

    /**
     * Zooms the caller's thumbnail up into the cover row. It needs itemInfo with a theme; the
     * thumbnail may be a String URL or an Integer resource and is loaded at a screen-wide square.
     * Size, position and the slider's fade run together, and at the end the overlay is hidden and
     * canAnim is set back to true.
     */
    private void animateOpen() {
        if (!canAnim) {
            return;
        }
        if (itemInfo == null || itemInfo.m_themeRes == null) {
            return;
        }
        canAnim = false;
        thumbView.setVisibility(VISIBLE);
        int end_Size = ShareData.m_screenWidth;

        if (itemInfo.m_themeRes.getThumb() instanceof String) {
            Glide.with(thumbView.getContext())
                    .load((String) itemInfo.m_themeRes.getThumb())
                    .override(end_Size, end_Size)
                    .into(thumbView);
        } else if (itemInfo.m_themeRes.getThumb() instanceof Integer) {
            Glide.with(thumbView.getContext())
                    .load((Integer) itemInfo.m_themeRes.getThumb())
                    .override(end_Size, end_Size)
                    .into(thumbView);
        }
        // CENTER by default; the overshoot branch switches to FIT_XY so the image stretches with
        // the size animation.
        thumbView.setScaleType(ScaleType.CENTER);
        thumbView.clearAnimation();

        // The real content starts invisible and is faded in by alphaAnim once the thumbnail has
        // mostly settled.
        slider.setAlpha(0);


        ValueAnimator posAnim;
        ValueAnimator sizeAnim;

        // 缩略图比屏宽窄时，先放大超过屏宽，再回弹到屏宽
        int _next;
        // Example: screen 1080 and viewW 360 gives _next = 1130 > 1080, so the size runs 360 to
        // 1130 to 1080 over 550 ms and the position passes through (0, -50); with viewW 1080,
        // _next equals end_Size and a plain 350 ms path is used.
        if (viewW < ShareData.m_screenWidth) {
            _next = ShareData.m_screenWidth + 50;
            thumbView.setScaleType(ScaleType.FIT_XY);
        } else {
            _next = end_Size;
        }
        if (_next > end_Size) {
            //起点
            final Point size_start = new Point(viewW, viewH);
            //终点
            final Point size_next = new Point(_next, _next);
            final Point size_end = new Point(end_Size, end_Size);
            sizeAnim = ValueAnimator.ofObject(new PointEvaluator(), size_start, size_next, size_end);
            sizeAnim.setDuration(550);
        } else {
            //起点
            final Point size_start = new Point(viewW, viewH);
            //终点
            final Point size_end = new Point(end_Size, end_Size);
            sizeAnim = ValueAnimator.ofObject(new PointEvaluator(), size_start, size_end);
            sizeAnim.setDuration(350);
        }

        sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
                params.height = p.y;
                params.width = p.x;
                thumbView.setLayoutParams(params);
            }
        });

        // Same left-edge offset as in animateClose, because thumbView stays horizontally centred
        // while its margins change.
        int left = centerX - (ShareData.m_screenWidth - viewW) / 2;

        if (_next > end_Size) {
            final Point bottom_up = new Point(left, centerY);
            final Point bottom_next = new Point(0, -50);
            final Point bottom_end = new Point(0, 0);
            posAnim = ValueAnimator.ofObject(new PointEvaluator(), bottom_up, bottom_next, bottom_end);
        } else {
            final Point bottom_up = new Point(left, centerY);
            final Point bottom_end = new Point(0, 0);
            posAnim = ValueAnimator.ofObject(new PointEvaluator(), bottom_up, bottom_end);
        }
        posAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point p = (Point) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
                params.topMargin = p.y;
                params.leftMargin = p.x;
                thumbView.setLayoutParams(params);
            }
        });
        // Position always runs for 350 ms, even in the overshoot case where the size runs 550 ms,
        // so the thumbnail reaches the origin before it finishes resizing.
        posAnim.setDuration(350);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = Float.valueOf(animation.getAnimatedValue() + "");
                slider.setAlpha(value);
            }
        });
        alphaAnim.setStartDelay(200);
        // The slider fades in from 200 ms to 350 ms, ending with the position animation.
        alphaAnim.setDuration(150);

        final AnimatorSet set = new AnimatorSet();
        // AnimatorSet applies this interpolator to each of its child animators.
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                thumbView.clearAnimation();
                thumbView.setVisibility(GONE);
                canAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        // These two play calls link all three animators to start together; alphaAnim still waits
        // for its own 200 ms delay.
        set.play(sizeAnim).with(posAnim);
        set.play(posAnim).with(alphaAnim);
        set.start();

    }

    /**
     * Builds the content layer inside the slider. The children are stacked in add order: listView,
     * back and share buttons, progressBar, bottomBar, and shadowLayer last, so the frosted layer
     * covers everything when the share panel opens.
     */
    private void initContentLayout() {
        // root
        // 使用 FrameLayout
        FrameLayout contentLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slider.addView(contentLayout, lps);
        // content ListView
        slider.setSliderView(contentLayout);
        listView = new ListView(getContext());
        listView.setBackgroundColor(Color.BLACK);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0x00000000);
        // The bottom padding equals bottomBar's height (150 px xxhdpi), so the last row can scroll
        // clear of the bar.
        listView.setPadding(0, 0, 0, ShareData.PxToDpi_xxhdpi(150));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        contentLayout.addView(listView);
        // toolbar Back
        {
            backBtn = new ImageView(getContext());
            backBtn.setImageResource(R.drawable.ic_return);
            backBtn.setOnTouchListener(clickListener);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // On notched screens the real status bar height is added so the button is not placed
            // under the cutout.
            if (ShareData.m_HasNotch) {
                params.setMargins(0, ShareData.m_realStatusBarHeight + DimenUtils.scaleWidth16x9(38), 0, 0);
            } else {
                params.setMargins(0, DimenUtils.scaleWidth16x9(38), 0, 0);
            }
            params.leftMargin = DimenUtils.scaleWidth1080(30);
            backBtn.setLayoutParams(params);
            contentLayout.addView(backBtn);
        }
        // toolbar share
        {
            shareBtn = new ImageView(getContext());
            shareBtn.setVisibility(GONE);
            shareBtn.setImageResource(R.drawable.ic_content_share);
            shareBtn.setOnTouchListener(clickListener);

            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            if (ShareData.m_HasNotch) {
                params.setMargins(0, ShareData.m_realStatusBarHeight + DimenUtils.scaleWidth16x9(38), 0, 0);
            } else {
                params.setMargins(0, DimenUtils.scaleWidth16x9(38), 0, 0);
            }
            params.rightMargin = DimenUtils.scaleWidth1080(30);
            shareBtn.setLayoutParams(params);
            contentLayout.addView(shareBtn);
        }
        // tool bar
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Starts full and GONE; setBtnState makes it visible and sets its level.
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.layer_list_themeintro_progress));
        progressBar.setProgress(100);
        progressBar.setMax(100);
        // Same height and bottom gravity as bottomBar and added before it, so it lies under the
        // bar as a fill.
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(150));
        params.gravity = Gravity.BOTTOM;
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(GONE);
        contentLayout.addView(progressBar);
        {
            bottomBar = new LinearLayout(getContext());
            bottomBar.setOrientation(LinearLayout.HORIZONTAL);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(150));
            params.gravity = Gravity.BOTTOM;
            bottomBar.setLayoutParams(params);
            contentLayout.addView(bottomBar);
            {

                // Width 539 of a 1080 design; with the 2 px divider and the 539-wide shareLayout
                // the bar adds up to 539 + 2 + 539 = 1080. setBtnState hides this half and widens
                // shareLayout to the full 1080.
                lockLayout = new LinearLayout(getContext());
                lockLayout.setVisibility(GONE);
                lockLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llr = new LinearLayout.LayoutParams(DimenUtils.scaleWidth1080(539), ViewGroup.LayoutParams.MATCH_PARENT);
                lockLayout.setLayoutParams(llr);
                lockLayout.setOnTouchListener(clickListener);
                bottomBar.addView(lockLayout);

                LinearLayout lockRoot = new LinearLayout(getContext());
                lockRoot.setOrientation(LinearLayout.VERTICAL);
                lockRoot.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lrllr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lockLayout.setBackgroundResource(R.drawable.shape_gradient_blue);
                lockLayout.addView(lockRoot, lrllr);
                // root细节 1, 解锁icon + 文字
                {
                    LinearLayout unlockRoot = new LinearLayout(getContext());
                    unlockRoot.setOrientation(LinearLayout.HORIZONTAL);
                    unlockRoot.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams urLpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lockRoot.addView(unlockRoot, urLpm);

                    ImageView unlockIcon = new ImageView(getContext());
                    unlockIcon.setImageResource(R.drawable.ic_clock);
                    LinearLayout.LayoutParams uiLpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    unlockRoot.addView(unlockIcon, uiLpm);

                    TextView unlockText = new TextView(getContext());
                    unlockText.setText("限免获取");
                    unlockText.setTextSize(1, 14);
                    unlockText.setTextColor(Color.WHITE);
                    LinearLayout.LayoutParams utLpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    utLpm.leftMargin = DimenUtils.scaleWidth1080(8);
                    unlockRoot.addView(unlockText, utLpm);
                }
                // root细节 2, 剩余x份
                {
                    // Second line under the lock label inside lockLayout, with white text at alpha
                    // 178 of 255.
                    remainText = new TextView(getContext());
                    remainText.setText("剩余");

                    remainText.setTextSize(1, 11);
                    remainText.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 178));

                    LinearLayout.LayoutParams rtLpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rtLpm.topMargin = DimenUtils.scaleWidth16x9(4);
                    lockRoot.addView(remainText, rtLpm);
                }
                {
                    lockDivider = new View(getContext());
                    lockDivider.setBackgroundColor(Color.BLACK);
                    LinearLayout.LayoutParams dvLpm = new LinearLayout.LayoutParams(DimenUtils.scaleWidth1080(2), ViewGroup.LayoutParams.MATCH_PARENT);
                    lockDivider.setLayoutParams(dvLpm);
                    bottomBar.addView(lockDivider);
                }
                {
                    // The main action area: setBtnState sets its icon and text, and clickListener
                    // decides what a tap does from itemInfo's lock and state.
                    shareLayout = new LinearLayout(getContext());
                    shareLayout.setVisibility(GONE);
                    shareLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams llr2 = new LinearLayout.LayoutParams(DimenUtils.scaleWidth1080(539), ViewGroup.LayoutParams.MATCH_PARENT);
                    shareLayout.setLayoutParams(llr2);
                    shareLayout.setOnTouchListener(clickListener);
                    bottomBar.addView(shareLayout);

                    lockIcon = new ImageView(getContext());
                    lockIcon.setImageResource(R.drawable.master_share_friend);
                    LinearLayout.LayoutParams lrllr2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lockIcon.setLayoutParams(lrllr2);
                    shareLayout.addView(lockIcon);

                    lockText = new TextView(getContext());
                    lockText.setTextColor(Color.WHITE);
                    lockText.setTextSize(1, 16);
                    lockText.getPaint();
                    lockText.setText("分享到朋友圈，即可解锁下载该主题");
                    LinearLayout.LayoutParams llr3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llr3.leftMargin = ShareData.PxToDpi_xxhdpi(20);
                    lockText.setLayoutParams(llr3);
                    shareLayout.addView(lockText);
                }

            }
        }
        // Transparent until the share panel moves: the slider listener drives its alpha and
        // visibility, and the share tap gives it the frosted background.
        shadowLayer = new FrameLayout(getContext());
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(shadowLayer, params);
    }

    /**
     * Redraws the bottom bar from the item's lock type and download state; null does nothing. Each
     * branch it handles widens shareLayout to the full bar and hides the lock half and divider; a
     * lock type other than the two named keeps the bar's previous content.
     */
    private void setBtnState(ThemeItemInfo item) {
        if (item != null) {
            shareLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            if (item.isLock()) {
                // Lock types are matched by these exact strings; clickListener uses the same two
                // to choose between sharing and rating.
                if (item.getLockType().equals("share_weixin")) {
                    shareLayout.getLayoutParams().width = DimenUtils.scaleWidth1080(1080);
                    shareLayout.invalidate();
                    lockLayout.setVisibility(GONE);
                    lockDivider.setVisibility(GONE);
                    progressBar.setProgress(100);
                    shareBtn.setVisibility(GONE);

                    lockIcon.setVisibility(VISIBLE);
                    lockIcon.setImageResource(R.drawable.master_share_friend);
                    lockText.setText("分享到朋友圈，即可下载体验该主题");

                } else if (item.getLockType().equals("5star")) {
                    shareLayout.getLayoutParams().width = DimenUtils.scaleWidth1080(1080);
                    shareLayout.invalidate();
                    lockLayout.setVisibility(GONE);
                    lockDivider.setVisibility(GONE);
                    progressBar.setProgress(100);
                    shareBtn.setVisibility(VISIBLE);

                    lockIcon.setVisibility(VISIBLE);
                    lockIcon.setImageResource(R.drawable.ic_perfect);
                    lockText.setText("应用商店五星好评，即可下载体验该主题");
                }
            } else {
                shareLayout.getLayoutParams().width = DimenUtils.scaleWidth1080(1080);
                shareLayout.invalidate();
                lockLayout.setVisibility(GONE);
                lockDivider.setVisibility(GONE);
                shareBtn.setVisibility(VISIBLE);
                Type.State state = item.getState();
                if (state == Type.State.Need_download) {
                    progressBar.setProgress(100);
                    lockIcon.setVisibility(VISIBLE);
                    lockIcon.setImageResource(R.drawable.mgr_download_icon);
                    lockText.setText("立即下载");
                } else if (state == Type.State.Downloading) {
                    // Fill follows the download percentage stored on itemInfo by
                    // downloadCallback's group progress handler.
                    progressBar.setProgress(itemInfo.m_progress);
                    lockIcon.setVisibility(GONE);
                    lockText.setText("下载中...");
                } else if (state == Type.State.Continue) {
                    progressBar.setProgress(100);
                    lockIcon.setVisibility(VISIBLE);
                    lockIcon.setImageResource(R.drawable.mgr_download_icon);
                    lockText.setText("立即下载");
                } else if (state == Type.State.Normal) {
                    progressBar.setProgress(100);
                    lockIcon.setVisibility(GONE);
                    lockText.setText("立即使用");
                }
            }
        }
    }

    /**
     * Called from handleActivityResult after a share made to unlock succeeds. It stores the unlock
     * for the theme id, refreshes the item's data, redraws the bar and starts downloading the
     * filters; the item's theme must be non-null.
     */
    private void unlockAndDownload(ThemeItemInfo item) {
        if (item == null) {
            return;
        }
        PropertyTagStorage.unlockTheme(getContext(), item.m_themeRes.getId());
        item.updateThemeItemInfoData(getContext());
        setBtnState(item);
        downloadRes(item.m_themeRes);

        VlogStatMgr.getInstance().onClick(getContext(), 66);
    }

    private void rateAndUnlock(ThemeItemInfo item) {
        if (item == null || item.m_themeRes == null) {
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(getContext().getApplicationContext(), "打开安装应用商店失败", Toast.LENGTH_SHORT).show();
        }
        PropertyTagStorage.unlockTheme(getContext(), item.m_themeRes.getId());
        item.updateThemeItemInfoData(getContext());
        setBtnState(item);
        downloadRes(item.m_themeRes);

        VlogStatMgr.getInstance().onClick(getContext(), 66);
    }

    /**
     * Share made to unlock: it needs a network and a share image URL, silently returns without the
     * URL, and loads the image at 230 by 230 before sharing. It uses the same channel number as
     * wechatCircleBtn and sets unlock so handleActivityResult runs the unlock on success.
     */
    private void shareTheme(ThemeItemInfo item) {
        if (item == null) {
            return;
        }
        if (item.m_themeRes == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            final String url = item.m_themeRes.getShareImg();
            final String shareUrl = item.m_themeRes.getShareUrl();
            final String title = item.m_themeRes.getShareTitle();
            final String shareStr = item.m_themeRes.getShareStr();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            RequestOptions options = new RequestOptions()
                    .override(230, 230)
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .override(230, 230)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                ShareInfo info = new ShareInfo();
                                info.channel = 2;
                                info.image = resource;
                                info.inviteUrl = shareUrl;
                                info.title = title;
                                info.content = shareStr;
                                info.unlock = true;
                                startShare(info);
                            }
                        }
                    });
        } else {
            showNetworkError();
        }
    }

    /**
     * Posts on this view's handler, so the runnable runs on the main thread after the delay.
     */
    private void runDelayed(@NonNull Runnable runnable, long delay) {
        postDelayed(runnable, delay);
    }

    /**
     * Any event refreshes the item and the bar no matter its id or params; release removes this
     * listener from EventCenter.
     */
    EventCenter.OnEventListener eventListener = (id, params) -> refreshInfo();

    /**
     * Marks the page destroyed, unregisters from events, clears Glide's memory cache, and drops
     * the list, snapshot, listener and config. resList is nulled before the adapter is notified,
     * so the list redraws with zero rows.
     */
    public void release() {
        isDestroyed = true;
        EventCenter.removeListener(eventListener);
        setBackgroundColor(Color.BLACK);
        Glide.get(getContext()).clearMemory();
        if (resList != null) {
            resList.clear();
            resList = null;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        listener = null;
        resourceConfig = null;
    }

    /**
     * Builds the share panel that the slider uses as its header: a row of five buttons, a second
     * row with Twitter, and a close row 117 px xxhdpi tall. The empty click listener makes the
     * panel background clickable so taps on it are consumed there.
     */
    protected void initShareButtons() {
        LinearLayout temp = new LinearLayout(getContext());
        temp.setOrientation(LinearLayout.VERTICAL);
        temp.setBackgroundColor(0xFF222222);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        temp.setOnClickListener(v -> {

        });
        slider.setHeaderView(temp, lps, 0);

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsll.topMargin = ShareData.PxToDpi_xxhdpi(100);
        ll.setLayoutParams(paramsll);
        temp.addView(ll);

        // Each button takes a fifth of the screen width, for example 1080 / 5 = 216 px, so the
        // first row fills the width exactly.
        int buttonWidth = ShareData.m_screenWidth / 5;
        wechatCircleBtn = new MyButtons(getContext(), R.drawable.vlog_ic_save_pic_weixinfriend, R.drawable.vlog_ic_save_pic_weixinfriend, ShareData.PxToDpi_xxhdpi(20));
        wechatCircleBtn.setText("朋友圈");
        addShareButton(ll, wechatCircleBtn, buttonWidth);

        wechatBtn = new MyButtons(getContext(), R.drawable.vlog_ic_save_pic_weixin, R.drawable.vlog_ic_save_pic_weixin, ShareData.PxToDpi_xxhdpi(20));
        wechatBtn.setText("微信");
        addShareButton(ll, wechatBtn, buttonWidth);

        weiboBtn = new MyButtons(getContext(), R.drawable.vlog_ic_save_pic_sina, R.drawable.vlog_ic_save_pic_sina, ShareData.PxToDpi_xxhdpi(20));
        weiboBtn.setText("新浪");
        addShareButton(ll, weiboBtn, buttonWidth);

        qzoneBtn = new MyButtons(getContext(), R.drawable.vlog_ic_save_pic_qqzone, R.drawable.vlog_ic_save_pic_qqzone, ShareData.PxToDpi_xxhdpi(20));
        qzoneBtn.setText("QQ空间");
        addShareButton(ll, qzoneBtn, buttonWidth);

        qqBtn = new MyButtons(getContext(), R.drawable.vlog_ic_save_pic_qq, R.drawable.vlog_ic_save_pic_qq, ShareData.PxToDpi_xxhdpi(20));
        qqBtn.setText("QQ好友");
        addShareButton(ll, qqBtn, buttonWidth);

        LinearLayout ll2 = new LinearLayout(getContext());
        LinearLayout.LayoutParams paramsll2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsll2.topMargin = ShareData.PxToDpi_xxhdpi(51);
        paramsll2.bottomMargin = ShareData.PxToDpi_xxhdpi(1);
        ll2.setLayoutParams(paramsll2);
        temp.addView(ll2);

        buttonWidth = ShareData.m_screenWidth / 5;

        twitterBtn = new MyButtons(getContext(), R.drawable.vlog_ic_save_pic_twitter, R.drawable.vlog_ic_save_pic_twitter, ShareData.PxToDpi_xxhdpi(20));
        twitterBtn.setText("Twitter");
        addShareButton(ll2, twitterBtn, buttonWidth);

        closeBtn = new ImageView(getContext());
        closeBtn.setImageResource(R.drawable.vlog_ic_share_close);
        closeBtn.setScaleType(ScaleType.CENTER);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(117));
        closeBtn.setLayoutParams(iconParam);
        temp.addView(closeBtn);

        closeBtn.setOnTouchListener(clickListener);
    }

    /**
     * Returns true only after release. Otherwise it returns false even when it handled the press:
     * an open share panel is closed and nothing else happens; with hasAnim the fail panel is
     * hidden and the close animation runs, notifying at its end; without it the listener is
     * notified at once.
     */
    public boolean onBackPressed() {
        if (isDestroyed) {
            return true;
        }
        if (slider != null && slider.getSliderStatus()) {
            slider.setIsCanSlide(false);
            slider.setSliderOpenOrNot(false);
            return false;
        }
        if (hasAnim) {
            setLoadFailVisible(false);
            animateClose();
        } else {
            notifyClosed();
        }
        return false;
    }

    /**
     * Shares clickListener between all buttons. Instance field initializers run before the
     * constructor body, so clickListener, declared further down, is already set when initViews
     * calls this.
     */
    protected void addShareButton(LinearLayout ll, View view, int width) {
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParam.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(iconParam);
        ll.addView(view);
        view.setOnTouchListener(clickListener);
    }

    public void onShow() {

    }

    public void onHide() {

    }

    /**
     * Sends the share request as an implicit intent whose action comes from the global config,
     * carrying the ShareInfo bundle and request code 4097 both as an extra and as the result code.
     * Nothing is started when the context is not an Activity.
     */
    private void startShare(@NonNull ShareInfo shareInfo) {
        Intent intent = new Intent();
        intent.setAction(VlogGlobalConfig.getActionConfig().getVlogActionShare());
        intent.putExtras(ShareInfo.toBundle(shareInfo));
        intent.putExtra("extra_request_code", 4097);
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 4097);
        }
    }

    /**
     * Handles only request 4097 with RESULT_OK and data, and returns true just for that case. A
     * missing "extra_share_result" counts as 1, a failure; 0 is success, and only a ShareInfo
     * returned with unlock set, which shareTheme produces, triggers the unlock and download.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean rv = false;
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            rv = true;
            ShareInfo shareInfo = ShareInfo.fromBundle(data.getExtras());
            int result = data.getIntExtra("extra_share_result", 1);
            if (result == 0) {
                if (shareInfo != null && shareInfo.unlock) {
                    unlockAndDownload(itemInfo);
                }
                Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
        return rv;
    }

    /**
     * Downloads only the theme's filter resources; with no filters an empty array is passed.
     * Progress and results reach downloadCallback.
     */
    private void downloadRes(AbsThemeRes resource) {
        if (resource != null) {
            final List<BaseRes> list = new ArrayList<>();
            ArrayList<FilterRes> resArr = resource.getResArr();
            if (resArr != null) {
                list.addAll(resArr);
            }
            BaseRes[] downloads = list.toArray(new BaseRes[0]);
            BackgroundDownloadMgr.getInstance().DownloadRes(downloads, false, downloadCallback);
        }
    }

    /**
     * Handlers for the theme info request. No network shows the retry panel after a 600 ms delay,
     * while exceptions and failures only hide the spinner and show a toast, leaving no retry
     * button.
     */
    private ResourceCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> responseCallback = new ResourceCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>>() {

        @Override
        public void networkInvalid() {
            runDelayed(() -> {
                // With no network the bar is redrawn only for an item that is already usable, so
                // local themes can still be opened.
                if (itemInfo != null) {
                    if (itemInfo.getState() == Type.State.Normal) {
                        setBtnState(itemInfo);
                    }
                }
                setLoadFailVisible(true);
                setLoadingVisible(false);
            }, 600);
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onExpire() {

        }

        @Override
        public void onException(int code, String msg) {
            setLoadingVisible(false);
            Toast.makeText(getContext().getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Call call, Throwable err) {
            setLoadingVisible(false);
            Toast.makeText(getContext().getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResourceResponse<ListBean<ThemeBeanNetwork>> resp) {
            setLoadFailVisible(false);
            setLoadingVisible(false);

            ThemeFilterRes res = null;
            // The reply list is turned into resources and only its first entry is used; an empty
            // or missing list leaves res null and nothing else changes.
            if (resp != null && resp.getData() != null && resp.getData().getList() != null) {
                ArrayList temp = ThemeTemplateApi.fromThemeBeanList(resp.getData(), 4);
                if (temp.size() > 0) {
                    res = (ThemeFilterRes) temp.get(0);
                }
            }
            // A known theme keeps its own object: only the share, unlock and filter fields from
            // the reply are copied onto it, so the adapter and other holders keep the same
            // reference.
            if (res != null && itemInfo != null) {
                if (itemInfo.m_themeRes == null) {
                    itemInfo.m_themeRes = res;
                } else {
                    itemInfo.m_themeRes.setStatShareId(res.getStatShareId());
                    itemInfo.m_themeRes.setTjId(res.getTjId());
                    itemInfo.m_themeRes.setUnlockImg(res.getUnlockImg());
                    itemInfo.m_themeRes.setUnlockUrl(res.getUnlockUrl());
                    itemInfo.m_themeRes.setUnlockTitle(res.getUnlockTitle());
                    itemInfo.m_themeRes.setUnlockStr(res.getUnlockStr());
                    itemInfo.m_themeRes.setUnlock(res.getUnlock());
                    itemInfo.m_themeRes.setFilterIds(res.getFilterIds());
                    itemInfo.m_themeRes.setResArr(res.getResArr());
                }
                // 更新本地滤镜
                ThemeFilterManager.getInstance().updateFilter(getContext(), (ThemeFilterRes) itemInfo.m_themeRes);
                // Recomputes lock and download state from the merged theme; the result picks the
                // follow-up step below.
                Type.State state = itemInfo.setThemeItemInfoData(getContext(), itemInfo.m_themeRes, itemInfo.m_type);
                resList = new ArrayList<BaseRes>();
                // The theme goes in twice on purpose: position 0 is bound as the cover image and
                // position 1 as the info block. Example: a theme with 3 filters gives 5 rows of
                // view types 0, 1, 2, 2, 2.
                resList.add(itemInfo.m_themeRes);
                resList.add(itemInfo.m_themeRes);
                List<FilterRes> arr = itemInfo.m_themeRes.getResArr();
                if (arr != null && arr.size() > 0) {
                    for (FilterRes filterRes : arr) {
                        resList.add(filterRes);
                    }
                }

                if (adapter == null) {
                    adapter = new ThemeAdapter();
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();

                // A download already in progress is requested again with this page's callback so
                // its progress reaches the bar; a ready theme is synced into the filter manager
                // and flagged for the caller to refresh.
                if (state == Type.State.Downloading) {
                    downloadRes(itemInfo.m_themeRes);
                } else if (state == Type.State.Normal) {
                    ThemeFilterManager.getInstance().updateFilterAsync((ThemeFilterRes) itemInfo.m_themeRes, true);
                    refreshData = true;
                }
                setBtnState(itemInfo);
            }
        }
    };

    /**
     * Only the group-level events are used; per-item callbacks are empty. Each group event updates
     * itemInfo's state and then redraws the bar.
     */
    private AbsDownloadMgr.Callback2 downloadCallback = new AbsDownloadMgr.Callback2() {
        @Override
        public void OnComplete(int i, IDownload iDownload) {

        }

        @Override
        public void OnFail(int i, IDownload iDownload) {

        }

        @Override
        public void OnProgress(int i, IDownload iDownload, int i1) {

        }

        @Override
        public void OnGroupComplete(int id, IDownload[] res) {
            refreshData = true;
            if (itemInfo != null) {
                itemInfo.setState(Type.State.Normal);
                // 请求下载的东西
                ArrayList<Integer> idList = new ArrayList<>();
                // Collects the ids of the FilterRes entries that finished. Example: downloaded
                // filters with ids 11 and 12 give setFilterIds([11, 12]); entries of other types
                // are skipped.
                if (res != null) {
                    for (IDownload iDownload : res) {
                        if (iDownload instanceof FilterRes) {
                            idList.add(((FilterRes) iDownload).getId());
                        }
                    }
                }
                if (itemInfo.m_type == ResType.V_Filter) {
                    itemInfo.m_themeRes.setFilterIds(ResourceUtils.toIntArray(idList));
                    ThemeFilterManager.getInstance().addFilterAsync((ThemeFilterRes) itemInfo.m_themeRes);
                }
            }
            setBtnState(itemInfo);
        }

        @Override
        public void OnGroupFail(int id, IDownload[] res) {
            refreshData = true;
            if (itemInfo != null) {
                itemInfo.setState(Type.State.Need_download);
            }
            setBtnState(itemInfo);
            // A failed group always resets the state to Need_download, but the toast appears only
            // when the network is down.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext().getApplicationContext(), R.string.download_failed_net_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void OnGroupProgress(int id, IDownload[] res, int allProgress) {
            // allProgress is kept on itemInfo because setBtnState reads the fill level from there.
            if (itemInfo != null) {
                itemInfo.setState(Type.State.Downloading);
                itemInfo.m_progress = allProgress;
            }
            setBtnState(itemInfo);
        }
    };

    /**
     * One touch-click listener serves all buttons and branches on which view was tapped.
     */
    DefaultTouchClickListener clickListener = new DefaultTouchClickListener() {

        @Override
        public void onAnimationClick(View v) {
            if (v == backBtn) { // 退出
                onBackPressed();
            } else if (v == shareBtn) {
                VlogStatMgr.getInstance().onClick(getContext(), 68);
                // The snapshot is taken and frosted only on the first tap and cached, so later
                // openings reuse that image even if the page has changed since.
                if (blurBitmap == null) {
                    Bitmap bitmap = ViewUtils.getViewBitmap(ThemeIntroPage.this);
                    BitmapEffects.applyFakeGlass(bitmap, 0x99000000);
                    blurBitmap = bitmap;
                    if (blurBitmap != null && shadowLayer != null) {
                        shadowLayer.setBackground(new BitmapDrawable(getResources(), blurBitmap));
                    }
                }
                slider.setIsCanSlide(true);
                slider.setOpenAnimated(true, 300);
            } else if (v == closeBtn) {
                slider.setIsCanSlide(false);
                slider.setOpenAnimated(false, 300);
            } else if (v == wechatCircleBtn || v == wechatBtn || v == weiboBtn || v == qzoneBtn || v == qqBtn || v == twitterBtn) {
                boolean isNetwork = NetworkUtils.isNetworkAvailable(getContext());
                if (isNetwork) {
                    String url = null;
                    String shareUrl = null;
                    String title = null;
                    String shareStr = null;
                    if (itemInfo != null && itemInfo.m_themeRes != null) {
                        url = itemInfo.m_themeRes.getShareImg();
                        shareUrl = itemInfo.m_themeRes.getShareUrl();
                        title = itemInfo.m_themeRes.getShareTitle();
                        shareStr = itemInfo.m_themeRes.getShareStr();
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    RequestOptions options = new RequestOptions()
                            .override(230, 230)
                            .skipMemoryCache(true)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                    final String finalShareUrl = shareUrl;
                    final String finalShareStr = shareStr;
                    final String finalTitle = title;
                    Glide.with(getContext())
                            .asBitmap()
                            .load(url)
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ShareInfo info = new ShareInfo();
                                    if (v == wechatCircleBtn) {
                                        info.channel = 2;
                                    } else if (v == wechatBtn) {
                                        info.channel = 5;
                                    } else if (v == weiboBtn) {
                                        info.channel = 1;
                                    } else if (v == qzoneBtn) {
                                        info.channel = 4;
                                    } else if (v == qqBtn) {
                                        info.channel = 3;
                                    } else if (v == twitterBtn) {
                                        info.channel = 6;
                                    }
                                    info.image = resource;
                                    info.inviteUrl = finalShareUrl;
                                    info.title = finalTitle;
                                    info.content = finalShareStr;
                                    if (v == weiboBtn || v == twitterBtn) {
                                        //微博和推特, 增加了 title content url的组合文字
                                        info.letters = finalTitle + finalShareStr + finalShareUrl;
                                    }
                                    startShare(info);
                                }
                            });
                } else {
                    showNetworkError();
                }
            } else if (v == lockLayout) {

            } else if (v == shareLayout) {
                // Locked themes lead to sharing or rating by lock type. Unlocked themes that need
                // downloading or can continue start the download and are marked Downloading at
                // once, so the bar changes before the first progress event; a Normal theme is
                // handed to listener.onResult, and a theme already downloading ignores the tap.
                if (itemInfo != null) {
                    if (itemInfo.isLock()) {
                        if ("share_weixin".equals(itemInfo.getLockType())) { // 叫他分享
                            shareTheme(itemInfo);
                        } else if ("5star".equals(itemInfo.getLockType())) { // 叫他评分
                            rateAndUnlock(itemInfo);
                        }
                    } else {
                        if (itemInfo.getState() == Type.State.Need_download
                                || itemInfo.getState() == Type.State.Continue) {
                            downloadRes(itemInfo.m_themeRes);
                            itemInfo.setState(Type.State.Downloading);
                            setBtnState(itemInfo);

                            VlogStatMgr.getInstance().onClick(getContext(), 66);

                        } else if (itemInfo.getState() == Type.State.Normal) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("art_id", itemInfo.m_themeRes.getId());
                            params.put("extra_resource_type", resType);
                            params.put("refresh_data", refreshData);
                            if (listener != null) {

                                VlogStatMgr.getInstance().onClick(getContext(), 67);

                                listener.onResult(params);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Edge-swipe state for dispatchTouchEvent: whether the current gesture began at the left edge
     * and the x where it began.
     */
    private boolean edgeTouch = false;
    private float edgeStartX = 0;

    /**
     * Vertical info block: icon, title, subtitle and description. bindInfoItem hides the icon and
     * subtitle, so only the title and description show.
     */
    class InfoItem extends LinearLayout {
        public ImageView icon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView descView;

        public InfoItem(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setPadding(0, ShareData.PxToDpi_xxhdpi(150), 0, ShareData.PxToDpi_xxhdpi(120));

            icon = new ImageView(context);
            icon.setScaleType(ScaleType.CENTER);
            LayoutParams params = new LayoutParams(infoItemWidth, infoItemHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = ShareData.PxToDpi_xxhdpi(30);
            icon.setLayoutParams(params);
            addView(icon);

            titleView = new TextView(context);
            titleView.setTextColor(0xFFFFFFFF);
            titleView.setTextSize(1, 24);

            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = ShareData.PxToDpi_xxhdpi(70);
            titleView.setLayoutParams(params);
            addView(titleView);

            subtitleView = new TextView(context);
            subtitleView.setTextColor(0xFF666666);
            subtitleView.setPadding(ShareData.PxToDpi_xxhdpi(120), 0, ShareData.PxToDpi_xxhdpi(120), 0);
            subtitleView.setGravity(Gravity.CENTER);
            subtitleView.setTextSize(1, 14);
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = ShareData.PxToDpi_xxhdpi(50);
            subtitleView.setLayoutParams(params);
            addView(subtitleView);

            descView = new TextView(context);
            descView.setPadding(ShareData.PxToDpi_xxhdpi(50), 0, ShareData.PxToDpi_xxhdpi(50), 0);
            descView.setTextColor(0xFFCBCBCB);
            // Adds 1 px of extra line spacing on top of a 1.3 line-height multiplier.
            descView.setLineSpacing(1, (float) 1.3);
            descView.setTextSize(1, 14);
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descView.setLayoutParams(params);
            addView(descView);
        }
    }

    /**
     * Filter row: a screen-wide square image with a caption pinned to the top end corner, 30 px
     * xxhdpi in from the top and the side; loadThumb fills the caption only for FilterRes rows.
     */
    class ImageItem extends FrameLayout {

        private ImageView image;
        private TextView label;


        public ImageItem(Context context) {
            super(context);
            image = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ShareData.m_screenWidth, ShareData.m_screenWidth);
            image.setLayoutParams(params);
            addView(image);

            label = new TextView(getContext());
            int white = ShareData.PxToDpi_xxhdpi(30);
            label.setPadding(white, 0, white, 0);
            label.setTextSize(1, 14);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ShareData.PxToDpi_xxhdpi(90));
            params.gravity = Gravity.TOP | Gravity.END;
            params.topMargin = ShareData.PxToDpi_xxhdpi(30);
            params.rightMargin = params.topMargin;
            label.setLayoutParams(params);
            addView(label);
        }
    }

    /**
     * Maps rows to three view types: 0 is the cover ImageView, 1 the InfoItem, and 2 or more an
     * ImageItem. getViewTypeCount returning 3 lets ListView recycle views only within a type,
     * which keeps the casts in getView valid.
     */
    private final class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (resList == null) {
                return 0;
            }
            return resList.size();
        }

        @Override
        public Object getItem(int position) {
            if (resList == null) {
                return null;
            }
            return resList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= 2) {
                return 2;
            }
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = new ImageView(getContext());
                    convertView.setMinimumHeight(ShareData.m_screenWidth);
                    convertView.setMinimumWidth(ShareData.m_screenWidth);
                }
                // Size checks guard against resList being replaced or cleared between layout and
                // binding.
                if (resList != null && resList.size() > position)
                    loadThumb(convertView, resList.get(position));
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = new InfoItem(getContext());
                }
                if (resList != null && resList.size() > position)
                    bindInfoItem((InfoItem) convertView, (AbsThemeRes) resList.get(position));
            } else if (type == 2) {
                if (convertView == null) {
                    convertView = new ImageItem(getContext());
                    convertView.setMinimumHeight(ShareData.m_screenWidth);
                }
                if (resList != null && resList.size() > position)
                    loadThumb(convertView, resList.get(position));
            }
            return convertView;
        }

        /**
         * Fills the info block from the theme; the escaped HTML line break in the description
         * becomes a newline, and an empty description leaves the text empty.
         */
        private void bindInfoItem(InfoItem convertView, AbsThemeRes res) {
            if (convertView == null || res == null) {
                return;
            }
            String desc = null;
            if (!TextUtils.isEmpty(res.getDesc())) {
                desc = res.getDesc().replaceAll("&lt;br rel=auto&gt;", "\n");
            }

            convertView.icon.setVisibility(GONE);
            convertView.titleView.setText(res.m_name);
            convertView.subtitleView.setVisibility(GONE);
            convertView.descView.setText(desc);
        }

        /**
         * Picks the image URL: res.url_thumb by default, replaced by the theme's thumb or the
         * filter's list thumb when those are Strings. Both branches load at up to screen size,
         * skip the memory cache and keep the decoded result on disk; the filter row also fits the
         * image inside and tints its caption.
         */
        private void loadThumb(View parent, BaseRes res) {
            String url_thumb = res.url_thumb;
            if (res instanceof AbsThemeRes) {
                if (((AbsThemeRes) res).getThumb() instanceof String) {
                    url_thumb = (String) ((AbsThemeRes) res).getThumb();
                }
            } else if (res instanceof FilterRes) {
                if (((FilterRes) res).getListThumb() instanceof String) {
                    url_thumb = (String) ((FilterRes) res).getListThumb();
                }
            }
            if (parent instanceof ImageView) {
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                RequestOptions options = new RequestOptions()
                        .override(ShareData.m_screenWidth, ShareData.m_screenHeight)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                Glide.with(parent.getContext()).load(url_thumb)
                        .transition(transitionOptions.crossFade())
                        .apply(options)
                        .into(((ImageView) parent));
            } else if (parent instanceof ImageItem) {
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();

                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .override(ShareData.m_screenWidth, ShareData.m_screenHeight)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                Glide.with(parent.getContext()).load(url_thumb)
                        .transition(transitionOptions.crossFade())
                        .apply(options)
                        .into(((ImageItem) parent).image);
                if (res instanceof FilterRes) {
                    // 设置颜色
                    if (itemInfo != null && itemInfo.m_themeRes != null) {
                        int color = ResourceUtils.parseColor(itemInfo.m_themeRes.getTagColor());
                        // Keeps the theme's tag colour but forces alpha to 230 of 255. Example: a
                        // parsed 0xFF3366CC becomes argb(230, 0x33, 0x66, 0xCC).
                        int alphaLabelColor = Color.argb(230,
                                Color.red(color), Color.green(color), Color.blue(color));
                        ((ImageItem) parent).label.setBackgroundColor(alphaLabelColor);
                    }
                    ((ImageItem) parent).label.setText(((FilterRes) res).m_name);
                }
            }
        }
    }

}
