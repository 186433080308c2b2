/*
 * Edits filters for a video made of clips: it keeps one FilterRes per clip index plus an optional
 * global filter, and pushes each change into the shared VideoEditor so playback previews it.
 * SetData must run loadFilters before setupViews, because FilterView is built with the global
 * filter id that loading computes. Taps in the clip strip switch between global mode (activeIndex
 * -1) and one clip, and FilterView callbacks route picks into applyFilter. Cancel re-applies each
 * clip's stored mFilterRes to the editor; OK copies the map into the clip list, saves a draft and
 * records the global filter in site params.
 */
package com.elnenor.video.videoFilter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.recyclerView.my.BaseAdapter;
import com.elnenor.camera.recyclerView.my.ListItem;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ResType;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoEditPage;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.video.videoFilter.site.VideoFilterSite;
import com.elnenor.video.videoFilter.view.VideoFrameShow;
import com.elnenor.video.view.ActionBar;

import com.elnenor.videolibs.R;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 视频-滤镜设置页面
 */

public class VideoFilterPage extends VideoPage {

    private VideoEditor editController;//剪辑控制器
    private FilterIntroduce introduceView;//滤镜介绍界面
    /**
     * Filter per clip, keyed by index into editController.videoList; loadFilters fills one entry
     * per clip. Entries may share one instance: clips without a filter share one original clone,
     * and applyGlobalFilter puts the same global object in every slot.
     */
    private SparseArray<FilterRes> filterMap = new SparseArray<>();
    /**
     * Set by isAllSameFilter to clip 0's filter when every clip has the same id, or by a global
     * pick; null means the clips differ or the global choice was discarded.
     */
    private FilterRes globalFilterRes;
    private int globalFilterId = -1;//全局滤镜id
    private VideoFilterSite site;
    private ArrayList<FilterAdapter.ItemInfo> filterInfos;
    /**
     * Set from the strip position minus two, so tapping adapter position 3 selects clip 1.
     */
    private int activeIndex = -1;// 当前列表里的第几个视频，-1为全局
    private boolean hasChanges;//是否有修改
    private MessageDialog confirmDialog;//提示框
    /**
     * Set on every strip tap and cleared by the next applyFilter that clones, so an alpha-only
     * callback right after switching still replaces the whole filter.
     */
    private boolean selectionPending;//切换分段后，下次应用整个滤镜而不只是透明度
    public VideoFrameShow frameShow;
    public FilterView filterView;
    private BaseAdapter.OnItemListener itemListener = new BaseAdapter.OnItemListener() {
        @Override
        public void onItemClick(ListItem data, int position) {
            filterView.hideRateView();
            selectionPending = true;
            // Global item: drops the editor's clip selection and recomputes the common filter, so
            // the panel shows it or nothing when clips differ.
            if (data.getType() == 0) {
                AppStatistics.trackClick(R.string.stat_video_filter_all_clips);
                //点击全局
                activeIndex = -1;
                editController.clearCurrentClip();
                isAllSameFilter();
                filterView.setSelectedRes(globalFilterRes);
            } else if (data.getType() == 2) {
                AppStatistics.trackClick(R.string.stat_video_filter_one_clip);
                //点击分段
                activeIndex = position - 2;
                editController.selectClipAt(activeIndex);
                // A clip with no entry gets its own clone of the list's original filter item, so
                // the panel always has something to select.
                if (filterMap.get(activeIndex) == null) {
                    //分段没有滤镜时使用原图
                    filterMap.put(activeIndex, ((FilterRes) filterInfos.get(FilterListHelper.originalIndex).m_ex).clone());
                }
                filterView.setSelectedRes(filterMap.get(activeIndex));
            }
        }
    };

    private FilterView.FilterCallback filterCallback = new FilterView.FilterCallback() {

        // Playback is stopped before opening the shop page for the recommended filter id.
        @Override
        public void onRecommendClick(int id) {
            //商城
            pauseVideo();
            HashMap<String, Object> params = new HashMap<>();
            params.put("", id);
            site.openShopPage(getContext(), params);
        }

        @Override
        public void onRateTouch(int fromType) {

        }

        // Opens the resource page limited to filter resources.
        @Override
        public void onMoreClick() {
            //资源
            pauseVideo();
            HashMap<String, Object> params = new HashMap<>();
            params.put("resType", ResType.FILTER);
            params.put("typeOnly", true);
            site.openResourcePage(getContext(), params);
        }

        @Override
        public void onLockedItemClick(FilterRes info) {
            //显示滤镜介绍
            showIntroduce(info);
        }

        // Filter and head picks pass isRadio true so the whole filter is replaced; alpha changes
        // pass false so only m_filterAlpha is copied unless a selection is pending.
        @Override
        public void onFilterSelected(FilterRes info) {
            applyFilter(info, true);
        }

        @Override
        public void onHeadSelected(FilterRes info) {
            applyFilter(info, true);
        }

        @Override
        public void onAlphaChanged(FilterRes filterRes) {
            applyFilter(filterRes, false);
        }
    };

    public VideoFilterPage(Context context, BaseSite site, VideoEditor edit) {
        super(context, site);
        // The site must be a VideoFilterSite, or this cast throws ClassCastException.
        this.site = (VideoFilterSite) site;
        editController = edit;
        AppStatistics.trackPageStart(R.string.stat_page_video_filter_edit);
    }

    // 加载滤镜
    private void loadFilters() {
        // The filter item list is cached in site.m_myParams under "key_filter_info", and is built
        // only when that entry is missing or null.
        if (site.m_myParams.containsKey("key_filter_info")) {
            filterInfos = (ArrayList<FilterAdapter.ItemInfo>) site.m_myParams.get("key_filter_info");
        }
        if (filterInfos == null) {
            filterInfos = FilterListHelper.buildFilterItems(getContext(), false, false, true);
            site.m_myParams.put("key_filter_info", filterInfos);
        }
        // Clips without a filter all receive this single clone. Clips that have one get their own
        // copy, so edits here leave videoList untouched until saveAndExit.
        FilterRes originalRes = ((FilterRes) filterInfos.get(FilterListHelper.originalIndex).m_ex).clone();
        for (int i = 0; i < editController.videoList.size(); ++i) {
            if (editController.videoList.get(i).mFilterRes == null) {
                filterMap.put(i, originalRes);
            } else {
                filterMap.put(i, editController.videoList.get(i).mFilterRes.clone());
            }
        }
        // A global filter stored by an earlier saveAndExit is restored, but isAllSameFilter then
        // replaces it with clip 0's filter or null, unless the map is empty.
        if (site.m_myParams.containsKey("key_filter_global") && site.m_myParams.get("key_filter_global") != null) {
            globalFilterRes = (FilterRes) site.m_myParams.get("key_filter_global");
            globalFilterId = globalFilterRes.m_id;
        }
        isAllSameFilter();
    }

    // 设置视图
    private void setupViews() {
        frameShow = new VideoFrameShow(getContext());
        // Strip and filter panel are both 348 units tall on a 1920 basis; the strip's 314 bottom
        // margin keeps it above the panel, which sits 8 units from the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(348));
        lp.bottomMargin = ScreenAdapter.adaptWidth1920(314);
        lp.gravity = Gravity.BOTTOM;
        addView(frameShow, lp);
        frameShow.setData(editController.copyVideoList());
        frameShow.getAdapter().setOnItemListener(itemListener);

        // The global id is fixed at construction, which is why loadFilters must already have run.
        filterView = new FilterView(getContext(), true, globalFilterId);
        // 滤镜
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(348));
        lp.bottomMargin = ScreenAdapter.adaptWidth1920(8);
        lp.gravity = Gravity.BOTTOM;
        addView(filterView, lp);
        filterView.setMoveRateView(false);
        filterView.setIsNeedBlurDark(false);
        filterView.setIsNeedSpecialEffectFilter(true);
        filterView.setData(filterInfos);
        filterView.setFilterCallback(filterCallback);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        loadFilters();
        setupViews();
    }

    @Override
    public void onBack() {
        // Back first closes a visible filter introduction and does nothing else.
        if (introduceView != null && introduceView.getVisibility() == View.VISIBLE) {
            hideIntroduce();
            return;
        }
        // 还原未保存的修改
        if (hasChanges) {
            for (int i = 0; i < editController.videoList.size(); i++) {
                editController.setClipFilter(i, editController.videoList.get(i).mFilterRes);
            }
        }
        // Leaving single-clip mode drops the editor's current clip selection.
        if (activeIndex != -1)
            editController.clearCurrentClip();
        AppStatistics.trackClick(R.string.stat_video_filter_cancel);
        site.reset();
    }

    @Override
    public void onClose() {
        // The callback is detached before super.onClose so FilterView events no longer reach this
        // page.
        filterCallback = null;
        filterView.setFilterCallback(null);
        super.onClose();
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        //隐藏控制按钮
        hidePlayerControls();
        // Handles results from the shop or resource page: it refreshes the panel when new
        // resources arrived and can re-select a returned group uri.
        if (params != null) {
            //用于刷新商城资源更新
            if (params.containsKey("need_refresh")) {
                boolean needRefresh = (boolean) params.get("need_refresh");
                if (needRefresh && filterView != null) {
                    filterView.refreshWithSelection();
                }
            }
            //更新滤镜选中项
            if (filterView != null && params.containsKey("")) {
                int groupUri = (int) params.get("");
                filterView.setSelbyGroUri(groupUri);
            }
        }
    }

    @Override
    public void onPause() {
        if (editController != null) {
            editController.pause();
        }
    }

    @Override
    public void onResume() {
        if (editController != null) {
            editController.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Object topPage = PageNavigator.getTopPage(getContext());
        if (topPage instanceof VideoEditPage) {
            if (introduceView != null && introduceView.getVisibility() == View.VISIBLE) {
                return;
            }
        }
    }

    private void applyGlobalFilter() {
        // Assumes keys 0..size-1, as loadFilters fills them. Every slot gets the same global
        // instance, then the editor applies it to all clips at once.
        for (int i = 0; i < filterMap.size(); i++) {
            filterMap.put(i, globalFilterRes);
        }
        globalFilterId = globalFilterRes.m_id;
        editController.setFilter(globalFilterRes);
    }

    /**
     * Compares only m_id, so clips with the same filter but different alpha count as the same, and
     * the global then becomes clip 0's own instance. For example, ids {5,5,7} return false and
     * clear the global. An empty map returns false and leaves both fields unchanged.
     */
    private boolean isAllSameFilter() {
        if (filterMap.size() == 0) {
            return false;
        }
        boolean isSame = true;
        int firstPically = -1;
        for (int i = 0; i < filterMap.size(); i++) {
            if (filterMap.get(i) == null) {
                isSame = false;
                break;
            } else {
                // 第一个值
                if (firstPically == -1) {
                    firstPically = filterMap.get(i).m_id;
                } else {
                    if (filterMap.get(i).m_id != firstPically) {
                        isSame = false;
                        break;
                    }
                }
            }
        }
        if (isSame) {
            globalFilterRes = filterMap.get(0);
            globalFilterId = globalFilterRes.m_id;
        } else {
            globalFilterRes = null;
            globalFilterId = -1;
        }
        return isSame;
    }

    private void pauseVideo() {
        if (editController != null) {
            editController.stopPlayback();
        }
    }

    @Override
    public boolean onVolumeChanged(float newProgress) {
        editController.volumeProgressView.setVolumeProgress(newProgress);
        return true;
    }

    private void hidePlayerControls() {
        if (editController != null) {
            editController.setPlaybackState(false);
        }
    }

    private void hideIntroduce() {
        // The slide-out runs only when the introduction is visible; player controls are hidden
        // either way.
        if (introduceView != null && introduceView.getVisibility() == View.VISIBLE) {
            introduceView.slide(false);
        }
        hidePlayerControls();
    }

    // 标题栏
    @Override
    public void onFadeStart() {
        // The action bar is rebuilt whenever this page fades in. Menu type 0 (left, cancel) goes
        // through onBack, and type 1 (right, OK) goes through saveAndExit.
        editController.actionBar.clearMenus();
        editController.actionBar.setTitleText(getContext().getString(R.string.res_tab_filter), Color.parseColor("#78ffffff"), 14.0f);
        editController.actionBar.setLeftMenuText(getResources().getString(R.string.cancel), Color.parseColor("#78ffffff"), 14.0f, ScreenAdapter.adaptWidth1080(40));
        editController.actionBar.setRightMenuText(getResources().getString(R.string.ok), Color.parseColor("#196eff"), 14.0f, ScreenAdapter.adaptWidth1080(40));
        editController.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int type) {
                super.onMenuItemClick(type);
                if (type == 0) {
                    //取消
                    onBack();
                } else if (type == 1) {
                    //保存
                    saveAndExit();
                }
            }
        });
    }

    private void saveAndExit() {
        // Clip data is written and a draft saved only if a filter was applied during this visit;
        // the global filter is recorded in site params either way.
        if (hasChanges) {
            ArrayList<Integer> filterTjidIdList = new ArrayList<>();
            for (int i = 0; i < editController.videoList.size(); i++) {
                FilterRes filterRes = filterMap.get(i);
                editController.videoList.get(i).mFilterRes = filterRes;
                if (filterRes != null) {
                    editController.videoList.get(i).mFilterThemeUri = filterRes.themeId;
                    editController.videoList.get(i).mFilterUri = filterRes.m_id;
                    editController.videoList.get(i).mFilterAlpha = filterRes.m_filterAlpha;
                    // 同一滤镜只需要统计一次
                    if (!filterTjidIdList.contains(filterRes.m_tjId)) {
                        filterTjidIdList.add(filterRes.m_tjId);
                        // The theme is looked up by filter id; when none is found, an empty theme
                        // id is reported.
                        BaseRes baseRes = FilterListHelper.findThemeByUri(filterInfos, filterRes.m_id);
                        AppStatistics.trackVideoFilter(
                                baseRes != null ? String.valueOf(baseRes.m_tjId) : "",
                                String.valueOf(filterRes.m_tjId),
                                filterRes.m_filterAlpha);
                    }
                }
            }
            VideoDraftsInfo.getInstance().saveVideoRecord(editController);//保存草稿
        }
        //记录全局滤镜
        site.m_myParams.put("key_filter_global", globalFilterRes);
        if (activeIndex != -1)
            editController.clearCurrentClip();
        AppStatistics.trackClick(R.string.stat_video_filter_confirm);
        site.reset();
    }

    private void showResetDialog(int type) {
        confirmDialog = MessageDialog.create(getContext(), 1);
        confirmDialog.setDialogTitle(getContext().getString(R.string.video_filter_reset_title));
        confirmDialog.setConfirmText(getContext().getString(R.string.res_manage_cancel));
        confirmDialog.setCancelText(getContext().getString(R.string.share_result_dialog_ok));
        confirmDialog.show();
        // Only type 0 acts. Confirm discards the tentative global pick made in applyFilter and
        // restores the panel's earlier selection. Cancel applies that pick to every clip.
        confirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                if (type == 0) {
                    globalFilterRes = null;
                    globalFilterId = -1;
                    // 弹窗确认，还原全局滤镜
                    filterView.restoreSelection();
                    AppStatistics.trackClick(R.string.stat_video_filter_reset_confirm);
                }
            }

            @Override
            public void onCancel(MessageDialog dialog) {
                if (type == 0) {
                    applyGlobalFilter();
                    AppStatistics.trackClick(R.string.stat_video_filter_reset_cancel);
                }
            }
        });
    }

    private void applyFilter(FilterRes info, boolean isRadio) {
        // Any accepted call marks the editor and this page as changed, even if the reset dialog
        // later discards the pick.
        if (info == null || editController == null) {
            return;
        }
        AppStatistics.trackClick(R.string.stat_video_filter_pick);
        editController.hasSaved = true;
        hasChanges = true;
        if (activeIndex == -1) {
            //全局模式
            if (globalFilterRes == null) {
                globalFilterRes = info.clone();
                // 各分段滤镜与所选不一致时弹窗确认
                for (int i = 0; i < filterMap.size(); i++) {
                    if (filterMap.get(i).m_id != info.m_id) {
                        showResetDialog(0);
                        return;
                    }
                }
            }
            // A new selection replaces the global with a clone; an alpha-only change copies
            // m_filterAlpha into the existing global object.
            if (selectionPending || isRadio) {
                selectionPending = false;
                globalFilterRes = info.clone();
            } else {
                //修改透明度
                globalFilterRes.m_filterAlpha = info.m_filterAlpha;
            }
            applyGlobalFilter();
        } else {
            //分段模式
            if (selectionPending || isRadio) {
                selectionPending = false;
                filterMap.put(activeIndex, info.clone());
            } else {
                filterMap.get(activeIndex).m_filterAlpha = info.m_filterAlpha;
            }
            // 应用到编辑器中
            editController.setClipFilter(activeIndex, filterMap.get(activeIndex));
        }

    }

    private void showIntroduce(final FilterRes filterRes) {
        if (filterRes == null) {
            return;
        }
        pauseVideo();
        // The introduction view is created once, placed off-screen at screen width and slid in.
        // Later calls reuse it with new data and make it visible again.
        if (introduceView == null) {
            introduceView = new FilterIntroduce(getContext(), filterRes);
            introduceView.setTranslationX(ShareData.getScreenW());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(introduceView, lp);
            introduceView.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onUnlocked() {
                    // After unlocking, the view is hidden and the panel refreshed so the unlocked
                    // filter can be picked.
                    if (introduceView != null) {
                        introduceView.setVisibility(View.GONE);
                        filterView.refresh();
                    }
                }

                @Override
                public void onClosed() {
                    hideIntroduce();
                }
            });
        } else {
            introduceView.setData(filterRes);
            introduceView.setVisibility(View.VISIBLE);
        }
        introduceView.slide(true);
    }
}
