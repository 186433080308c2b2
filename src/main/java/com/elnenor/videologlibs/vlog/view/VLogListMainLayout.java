/*
 * Builds the whole video list screen in code: a top bar with a back button, a list with a refresh
 * header and a load-more footer, a loading view, an error panel and a bottom bar with two buttons.
 * The constructor creates the play helper, then the listeners, then the views, because initViews
 * passes the listeners to the views. Button taps and item clicks go out through the
 * VLogListUICallback given to setVLogListUICallback, which also becomes the list's loading
 * listener. Scroll and fling events go to videoHelper, and scrolling also slides the top bar in
 * and out. The holder drives playback with pause, resume and release, and screen state with
 * hideLoadView, showError and the dialog methods.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.view.VLogLoadView;
import com.elnenor.videologlibs.vlog.adapter.VLogListAdapter;
import com.elnenor.videologlibs.vlog.view.vlogplayer.VLogListPlayHelper;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.CyRecyclerView;
import com.elnenor.videologlibs.widget.LoadingDialog;

@SuppressLint("ViewConstructor")
public class VLogListMainLayout extends FrameLayout {
    private FrameLayout.LayoutParams rootParams;
    private RelativeLayout contentLayout;
    private RelativeLayout topBar;
    private ImageView backButton;
    /**
     * Reused for many children in initViews; a fresh instance is created before each reuse, so no
     * params object already attached to a view is changed.
     */
    private RelativeLayout.LayoutParams sharedParams;
    /**
     * Public; it starts GONE, and nothing in this class makes it visible, so showing the list is
     * up to whoever holds this view.
     */
    public CyRecyclerView recyclerView;
    public VLogListAdapter adapter;
    private VLogListHeader refreshHeader;
    private VLogListFooter loadMoreFooter;
    private VLogLoadView loadView;
    private ErrorView errorView;
    private VLogIcon takeVideoIcon;
    private RelativeLayout albumButton;
    private LoadingDialog loadingDialog;
    private Context context;

    private OnAnimationClickListener clickListener;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnFlingListener flingListener;
    private VLogListAdapter.ItemActionListener videoItemListener;
    private VLogListUICallback uiCallback;
    /**
     * topBarVisible records the state the top bar was last sent to, and animating blocks new
     * slides until animationListener clears it when a slide ends.
     */
    private boolean topBarVisible = true;
    private boolean animating;
    public VLogListPlayHelper videoHelper;

    public VLogListMainLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        videoHelper = new VLogListPlayHelper(getContext());

        initListeners();
        initViews();
    }

    private void initListeners() {
        clickListener = new OnAnimationClickListener() {
            // One timestamp is shared by all three buttons, so a tap on any of them within 1000 ms
            // of the last accepted tap is ignored; 0 means no tap has been accepted yet.
            private long lastClickTime;

            @Override
            public void onAnimationClick(View anim) {
                // For example, a tap accepted at 5000 ms followed by one at 5600 ms gives 600 <
                // 1000 and is dropped without moving the reference; a tap at 6100 ms passes and
                // becomes the new reference.
                if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Buttons are told apart by identity; each branch checks uiCallback because it may
                // not be set yet, and a touch from any other view does nothing.
                if (anim == backButton) {
                    if (uiCallback != null) {
                        uiCallback.onBackClick();
                    }
                } else if (anim == takeVideoIcon) {
                    if (uiCallback != null) {
                        uiCallback.onTakeVideoClick();
                    }
                } else if (anim == albumButton) {
                    if (uiCallback != null) {
                        uiCallback.onAlbumClick();
                    }
                }
            }
        };
        videoItemListener = new VLogListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(String path, int shareCount) {
                if (uiCallback != null) {
                    uiCallback.onVideoPlay(path, shareCount);
                }
            }

            @Override
            public void onError() {
                // The failure is shown to the user only; nothing is passed to uiCallback.
                Toast.makeText(VLogListMainLayout.this.getContext(), "网络异常，视频播放失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPlayStart(AbstractBaseViewHolder holder) {
                // Logs a stat event through VlogStatMgr first, then gives the holder to
                // videoHelper.
                VlogStatMgr.getInstance().onClick(
                        VLogListMainLayout.this.getContext(),
                        82);
                if (videoHelper != null) {
                    videoHelper.bindViewHolder(holder);
                }
            }
        };
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (videoHelper != null) {
                    videoHelper.onScrolled(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0 or less means the list moved back toward earlier items or did not
                // move, so the top bar is shown; a positive dy hides it. toggleTopBar ignores
                // calls that would not change the state, so calling it on every scroll event is
                // cheap.
                toggleTopBar(dy <= 0);
                if (videoHelper != null) {
                    videoHelper.autoPlayOnScroll(recyclerView);
                }
            }
        };
        flingListener = new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (videoHelper != null) {
                    videoHelper.onFling(velocityY);
                }
                // Returning false lets RecyclerView carry out its normal fling; the helper only
                // receives the vertical velocity.
                return false;
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setBackgroundColor(0xff000000);

        contentLayout = new RelativeLayout(getContext());
        rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // When ShareData.m_HasNotch is set, the whole content is pushed down by the status bar
        // height.
        if (ShareData.m_HasNotch) {
            rootParams.topMargin = ShareData.GetStatusBarHeight(getContext());
        }
        addView(contentLayout, rootParams);

        RelativeLayout topContent = new RelativeLayout(getContext());
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.ic_cam_back);
        backButton.setOnTouchListener(clickListener);
        sharedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sharedParams.leftMargin = ShareData.getRealPixel_720P(30);
        sharedParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topContent.addView(backButton, sharedParams);

        recyclerView = new CyRecyclerView(getContext());
        recyclerView.setVisibility(GONE);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        adapter = new VLogListAdapter();
        adapter.setListener(videoItemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        refreshHeader = new VLogListHeader(getContext());
        recyclerView.setRefreshHeader(refreshHeader, true);
        loadMoreFooter = new VLogListFooter(getContext());
        recyclerView.setLoadingMoreFooter(loadMoreFooter, true);

        loadView = new VLogLoadView(getContext());
        // The loading view is visible from the start and stays up until hideLoadView or showError
        // hides it.
        loadView.show();
        sharedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Children of contentLayout are added in drawing order: load view, list, top bar, error
        // panel, bottom bar. Later children draw over earlier ones, which is why both bars cover
        // the list.
        contentLayout.addView(loadView, sharedParams);
        sharedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The top padding matches the 88-high top row and the bottom padding matches the 162-high
        // bottom bar, so the first and last items can scroll clear of the bars.
        recyclerView.setPadding(0, ShareData.getRealPixel_720P(88), 0,
                ShareData.getRealPixel_720P(162));
        // items stay drawn under the top and bottom bars while scrolling
        recyclerView.setClipToPadding(false);
        contentLayout.addView(recyclerView, sharedParams);

        topBar = new RelativeLayout(getContext());
        sharedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ShareData.getRealPixel_720P(88));
        topBar.addView(topContent, sharedParams);
        // The top bar wraps topContent, so its height is the 88 set for that row.
        sharedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topBar.setBackgroundColor(0xff000000);
        contentLayout.addView(topBar, sharedParams);
        errorView = new ErrorView(getContext());
        errorView.setVisibility(GONE);
        sharedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The error panel starts 208 down, below the 88-high top bar, so it never covers the back
        // button.
        sharedParams.topMargin = ShareData.getRealPixel_720P(208);
        contentLayout.addView(errorView, sharedParams);
        LinearLayout bottomToolContent = new LinearLayout(getContext());
        bottomToolContent.setOrientation(LinearLayout.HORIZONTAL);
        // The 0xd6 alpha makes the bottom bar partly see-through, so list items under it show
        // through dimly.
        bottomToolContent.setBackgroundColor(0xd6000000);
        sharedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ShareData.getRealPixel_720P(162));
        sharedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(bottomToolContent, sharedParams);

        takeVideoIcon = new VLogIcon(getContext(), R.drawable.ic_vlog_list_take_videa,
                R.string.vlog_list_to_video);
        takeVideoIcon.setOnTouchListener(clickListener);
        // Width 0 with weight 1 on both buttons splits the row evenly; the outer margins of 26 and
        // inner margins of 15 on each button keep the layout symmetric, with a 30 gap between
        // them.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0,
                ShareData.getRealPixel_720P(108));
        btnParams.weight = 1.0f;
        btnParams.gravity = Gravity.CENTER_VERTICAL;
        btnParams.leftMargin = ShareData.getRealPixel_720P(26);
        btnParams.rightMargin = ShareData.getRealPixel_720P(15);
        bottomToolContent.addView(takeVideoIcon, btnParams);
        albumButton = new RelativeLayout(getContext());
        albumButton.setBackgroundResource(R.drawable.bg_vloglist_main_bn);
        albumButton.setOnTouchListener(clickListener);
        btnParams = new LinearLayout.LayoutParams(0, ShareData.getRealPixel_720P(108));
        btnParams.gravity = Gravity.CENTER_VERTICAL;
        btnParams.weight = 1.0f;
        btnParams.leftMargin = ShareData.getRealPixel_720P(15);
        btnParams.rightMargin = ShareData.getRealPixel_720P(26);
        bottomToolContent.addView(albumButton, btnParams);
        RelativeLayout importContent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        vl.addRule(RelativeLayout.CENTER_IN_PARENT);
        albumButton.addView(importContent, vl);

        LinearLayout importTitleBgRl = new LinearLayout(getContext());
        importTitleBgRl.setOrientation(LinearLayout.HORIZONTAL);
        // A generated id lets the tip text be placed BELOW this title row inside the same
        // RelativeLayout.
        int imId = View.generateViewId();
        importTitleBgRl.setId(imId);
        vl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        importContent.addView(importTitleBgRl, vl);
        ImageView importImageView = new ImageView(getContext());
        importImageView.setImageResource(R.drawable.ic_vlog_list_import_pic);
        LinearLayout.LayoutParams vLparams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        vLparams.gravity = Gravity.CENTER_VERTICAL;
        importTitleBgRl.addView(importImageView, vLparams);
        TextView importTitleTv = new TextView(getContext());
        importTitleTv.setText(R.string.vlog_list_to_album);
        importTitleTv.setTextColor(0xffffffff);
        importTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        vLparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vLparams.gravity = Gravity.CENTER_VERTICAL;
        vLparams.leftMargin = ShareData.getRealPixel_720P(10);
        importTitleBgRl.addView(importTitleTv, vLparams);
        TextView contentTxt = new TextView(getContext());
        contentTxt.setText(R.string.vlog_list_to_album_tips);
        contentTxt.setTextColor(0xffffffff);
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        vl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        vl.addRule(RelativeLayout.BELOW, imId);
        importContent.addView(contentTxt, vl);
        // The dialog is built here but only appears through showDialog.
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * Always returns false; this class keeps no loading flag.
     */
    public boolean isLoading() {
        return false;
    }

    public void showDialog() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    /**
     * The same object also receives the list's loading events, since VLogListUICallback extends
     * CyRecyclerView.LoadingListener; passing null clears both routes.
     */
    public void setVLogListUICallback(VLogListUICallback callback) {
        uiCallback = callback;
        recyclerView.setLoadingListener(uiCallback);
    }

    public void pause() {
        if (videoHelper != null) {
            videoHelper.pause();
        }
    }

    /**
     * Detaches the loading and scroll listeners and releases videoHelper; afterwards loadingDialog
     * is null, so showDialog and dismissDialog do nothing.
     */
    public void release() {
        if (recyclerView != null) {
            recyclerView.setLoadingListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (videoHelper != null) {
            videoHelper.release();
        }
        scrollListener = null;
        loadingDialog = null;
    }

    public void resume() {
        if (videoHelper != null) {
            videoHelper.resume();
        }
    }

    /**
     * Posting runs the change on the UI thread, so callers may use it from any thread; it hides
     * the loader and shows the error panel but leaves the list's visibility as it was.
     */
    public void showError() {
        post(new Runnable() {
            @Override
            public void run() {
                loadView.hide();
                errorView.setVisibility(VISIBLE);
            }
        });
    }

    public void dismissDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void hideLoadView() {
        if (loadView != null)
            loadView.hide();
    }

    /**
     * Starts a slide only when the requested state differs from topBarVisible and no slide is
     * running. Calls during a slide are dropped, not queued, so a change of direction mid-slide is
     * only picked up by a later scroll event.
     */
    private void toggleTopBar(boolean show) {
        if (animating) {
            return;
        }
        if (show && !topBarVisible) {
            animating = true;
            topBarVisible = true;
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
            anim.setAnimationListener(animationListener);
            topBar.setVisibility(VISIBLE);
            topBar.startAnimation(anim);
        } else if (!show && topBarVisible) {
            animating = true;
            topBarVisible = false;
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
            anim.setAnimationListener(animationListener);
            topBar.setVisibility(GONE);
            topBar.startAnimation(anim);
        }
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the flag here is what lets the next toggleTopBar call run; while a slide
            // has not ended, the bar stays locked in its current state.
            topBar.clearAnimation();
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The host implements this; through its parent interface, the same object also serves as the
     * list's loading listener.
     */
    public interface VLogListUICallback extends CyRecyclerView.LoadingListener {
        void onVideoPlay(String path, int shareCount);

        void onTakeVideoClick();

        void onBackClick();

        void onAlbumClick();
    }
}
