/*
 * Hosts a full-size ViewPager of teaching-line themes on a black background and routes its events
 * to the parent view; the casts require that parent to be a CameraLineViewV2. The current page
 * index lives in the static themeId. Tapping a list item either downloads a remote resource behind
 * a progress bar, with all touches intercepted, or opens it at once. Both paths post message 4 to
 * the handler with the list, the position and the theme id. On theme 0 a tapped item shows a mark
 * overlay, and the previously marked item is hidden first.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;

import com.elnenor.camera.adapter.MoreLineViewPageAdapter;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ToastUtil;
import com.elnenor.mancamera2017.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreLineImageView extends RelativeLayout implements
        LRecyclerView.LScrollListener, MoreLineViewPageAdapter.PageItemListener,
        MoreLineViewPageAdapter.RefreshCallback {
    /**
     * Static, so the selected theme index is shared across instances and outlives them; also read
     * by the download result and the mark logic.
     */
    public static int themeId = 0;

    private RelativeLayout.LayoutParams pageParams;
    public ViewPager viewPager;
    public MoreLineViewPageAdapter pageAdapter;
    private boolean uiLocked;//锁定UI
    private HashMap<String, Object> resultData = new HashMap<>();//下载完毕之后传递的数据
    /**
     * When false, the next page selection skips notifying the parent once; set through
     * selectTheme.
     */
    private boolean notifyThemeChange = true;
    /**
     * Set on each page selection and consumed when scrolling settles.
     */
    private boolean pageChanged = false;
    private final Handler handler;

    public MoreLineImageView(Context context, Handler handler) {
        super(context);
        // Clickable, so touches that reach this view are consumed rather than passed to views
        // behind it.
        setClickable(true);
        this.handler = handler;
        setBackgroundColor(0xff000000);
        initView();
    }

    /**
     * Requires the parent to be a CameraLineViewV2; any other parent throws ClassCastException.
     */
    private void setNetworkVisibleState(int visibility) {
        ((CameraLineViewV2) getParent()).setNetworkVisibleState(visibility);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, every touch is intercepted, so the pager and its lists receive none.
        if (uiLocked) return true;
        return super.onInterceptTouchEvent(ev);
    }

    public void setUILock(boolean lock) {
        uiLocked = lock;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        pageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        //主题滑动
        viewPager = new ViewPager(getContext());
        viewPager.addOnPageChangeListener(pageListener);
        addView(viewPager, pageParams);
        pageAdapter = new MoreLineViewPageAdapter(getContext());
        viewPager.setAdapter(pageAdapter);
        // The adapter's scroll callback is registered with an empty body.
        pageAdapter.setScrollListener(refreshed -> {
        });
        pageAdapter.setOnItemClickListener(this);
        pageAdapter.setRefreshListener(this);
    }

    private ViewPager.OnPageChangeListener pageListener
            = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: selectTheme(2, false) from theme 0 clears the flag. The resulting selection
            // here stores 2, skips the parent call and sets the flag back, so the next selection
            // notifies again.
            pageChanged = true;
            themeId = position;
            //跳过一次通知
            if (!notifyThemeChange) {
                notifyThemeChange = true;
                return;
            }
            ((CameraLineViewV2) getParent()).setThemeIndex(themeId);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is the idle state. After a completed page change that lands on theme 0, the
            // parent refreshes the theme.
            if (state == 0) {
                if (pageChanged) {
                    pageChanged = false;
                    if (themeId == 0) {
                        ((CameraLineViewV2) getParent()).refreshTheme();
                    }
                }
            }
        }

    };
    private ManCameraProgressbar progressBar;

    private void hideProgress() {
        // Acts only while a bar is showing: it unlocks the UI and drops the bar, so the next
        // showProgress builds one on the new parent.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.hide();
            uiLocked = false;
            progressBar = null;
        }
    }

    public void refreshAdapter() {
        // Default lines are loaded first, so the adapter's page-data reload sees them.
        TeachLineManager.loadDefaultTeachLines(getContext());
        pageAdapter.reloadPageData();
        pageAdapter.notifyDataSetChanged();
    }

    public void selectTheme(int index, boolean notifyChange) {
        // Nothing changes when the index is already current, so the skip flag is only touched when
        // a page change is requested.
        if (index != themeId) {
            notifyThemeChange = notifyChange;
            themeId = index;
            viewPager.setCurrentItem(index);
        }
    }

    private void downloadAndOpen(final ArrayList<TeachLineRes> list, final int position, View view) {
        final TeachLineRes res = list.get(position);
        // Only type 4 resources whose source starts with "http" are downloaded; any other resource
        // is posted at once.
        if (res.m_type == 4 && res.m_source.startsWith("http")) {
            showProgress((ViewGroup) view);
            ResourceDownloadMgr.getInstance().DownloadRes(res, new AbsDownloadMgr.Callback() {
                @Override
                public void OnComplete(int type, IDownload download) {
                    // Writes res back into the list at its position before posting.
                    list.set(position, res);
                    // Reports one statistic when the parent id equals 10001 and another otherwise;
                    // the non-download path makes the same choice.
                    if (!TextUtils.isEmpty(res.m_parentID) && res.m_parentID.equals(String.valueOf(10001))) {
                        AppStatistics.trackClick(R.string.p2s_more_line_image_view_07d8);
                    } else {
                        AppStatistics.trackClick(R.string.p2s_more_line_image_view_07de);
                    }
                    hideProgress();
                    Message msg = new Message();
                    msg.what = 4;
                    // resultData is a single map reused for every call, so its entries always hold
                    // the latest call's values.
                    resultData.put("res_data", list);
                    resultData.put("position", position);
                    resultData.put("theme_id", themeId);
                    msg.obj = resultData;
                    handler.sendMessage(msg);
                }

                @Override
                public void OnFail(int type, IDownload download) {
                    // On failure the progress is hidden and a toast shown; nothing is posted.
                    hideProgress();
                    ToastUtil.showToast(getContext(), "下载失败,请检查网络设置");
                }

                @Override
                public void OnProgress(int type, IDownload download, int progress) {

                }
            });
        } else {
            if (!TextUtils.isEmpty(res.m_parentID) && res.m_parentID.equals(String.valueOf(10001))) {
                AppStatistics.trackClick(R.string.p2s_more_line_image_view_07d8);
            } else {
                AppStatistics.trackClick(R.string.p2s_more_line_image_view_07de);
            }
            Message msg = new Message();
            msg.what = 4;
            resultData.put("res_data", list);
            resultData.put("position", position);
            resultData.put("theme_id", themeId);
            msg.obj = resultData;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onItemClick(int type) {
        // Type 0 hides the parent's network hint; any other type shows it.
        if (type != 0) {
            setNetworkVisibleState(VISIBLE);
        } else {
            setNetworkVisibleState(GONE);
        }
    }

    @Override
    public void onLineListClick(ArrayList<TeachLineRes> list, int position, View view) {
        if (view instanceof MoreLineItemView) {
            MoreLineItemView itemView = (MoreLineItemView) view;
            // A tap while the mark overlay is visible only hides it; otherwise the item is
            // downloaded or opened.
            if (itemView.getRl_Mark().getVisibility() == View.GONE) {
                downloadAndOpen(list, position, view);
            } else {
                itemView.getRl_Mark().setVisibility(View.GONE);
            }
        }
    }

    View lastMarkedView;

    @Override
    public void onItemViewClick(View view, int position, MoreLineViewPageAdapter.PageHolder holder) {
        // Marks apply only on theme 0. When the tapped item is unmarked, the previously marked
        // item's overlay is hidden. The cover at this position in page "0" is then loaded into the
        // mark image, and the overlay fades in.
        if (view instanceof MoreLineItemView && themeId == 0) {
            MoreLineItemView lineView = (MoreLineItemView) view;
            //最爱标记
            if (lineView.getRl_Mark().getVisibility() == View.GONE) {
                if (lastMarkedView != null) {
                    ((MoreLineItemView) lastMarkedView).getRl_Mark().setVisibility(View.GONE);
                } else {
                    lastMarkedView = view;
                }
                GlideUtil_4_x.loadWithEffect(getContext(), lineView.getIv_Mark(),
                        pageAdapter.pageData.get("" + themeId).get(position).m_cover,
                        R.drawable.p2d_more_line_image_view_02b4, ResourceCompat.getColor(getContext(),
                                R.color.p2c_more_line_image_view_005b));
                AnimationHelper.fadeView(lineView.getRl_Mark(), 300, 0, 0, 1, false, null);
                lastMarkedView = view;
            }
        }
    }

    @Override
    public void onLineSelected(TeachLineRes res) {
        AppStatistics.trackClick(R.string.p2s_more_line_image_view_07dc);
        // Uncollects res in storage and in memory, then asks the parent to refresh the theme.
        TeachLineDao.removeOrUncollect(getContext(), res);
        res.is_collected = 0;
        ((CameraLineViewV2) getParent()).refreshTheme();
    }

    @Override//刷新完毕回调 网络是否需要提示
    public void onRefreshFinished(final LRecyclerView rv, int netState) {
        // Ends the list's refresh first. Net state 0 hides the network hint and reloads page data;
        // any other value shows the hint and keeps the current data.
        rv.refreshComplete(0);
        if (netState == 0) {
            setNetworkVisibleState(GONE);
            pageAdapter.reloadPageData();
            pageAdapter.notifyDataSetChanged();
        } else {
            setNetworkVisibleState(VISIBLE);
        }
    }

    private void showProgress(ViewGroup parent) {
        // Locks touches before showing. An existing bar is reused and keeps the parent it was
        // created with.
        uiLocked = true;
        if (progressBar == null) progressBar = new ManCameraProgressbar(getContext(), parent);
        progressBar.show(true);
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrolled(int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(int state) {
    }
}
