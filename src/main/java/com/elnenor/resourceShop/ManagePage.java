/*
 * Builds a resource-management screen: a top bar, three tab titles and a ViewPager whose pages are
 * drag-sortable lists of the theme resources in each loaded group. SetData loads the groups and
 * picks the starting tab. The pager builds pages on demand and reuses detached list views, and
 * onPageSelected moves the one live ManageListAdapter onto the page being shown. A manage state (0
 * view, 1 selecting, 2 all selected, 3 manage disabled) drives both the adapter's selection mode
 * and the top-bar buttons; selections reported by the adapter show a delete bar that removes the
 * chosen themes and their child resources from storage. Dragging reorders a group and saves the
 * order, and needRefresh records any change so it can be handed back when the page is left.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.communityplayer.R;
import com.elnenor.draglistview.DragItemAdapter;
import com.elnenor.draglistview.DragListView;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceUtils;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResStore;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.adapter.ManageListAdapter;
import com.elnenor.resourceShop.customView.RecyClerSpacesFirstMidLoastDivider;
import com.elnenor.resourceShop.sites.ManageSite;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;

public class ManagePage extends IPage {
    private Context context;
    private ManageSite site;
    /**
     * Set in onPageSelected to the adapter of the page that has just become current.
     */
    ManageListAdapter currentAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private PagerAdapter pagerAdapter;
    /**
     * Groups loaded by SetData, one per pager page; the page index equals the list index, and each
     * group's items list is what the page's adapter shows.
     */
    private ArrayList<ResGroup> tabs;
    private DragListView.DragListListener dragListener;
    private DragListView.DragListCallback dragCallback;
    /**
     * Holds the list the adapter passes to onSelectionChanged; null means no selection is tracked,
     * and the delete bar click does nothing while it is null.
     */
    private ArrayList<ThemeRes> selectedThemes = null;   // 当前已选择的主题资源 -- 用于管理页面的删除功能
    private ManageListAdapter.OnSelectionChangeListener selectListener;

    private LinearLayout contentLayout;
    private ImageView backButton;
    private TextView manageButton;
    private TextView cancelButton;
    private TextView firstTabTitle;
    private TextView secondTabTitle;
    private TextView thirdTabTitle;
    private LinearLayout deleteBar;

    private ViewPager viewPager;

    private RelativeLayout topBar;
    private HorizontalScrollView titleScroll;

    private LinearLayout emptyView = null;  //this view appear when the user has no any resources.

    /**
     * Only written by setManageUI; the value 3 is also used, and it keeps the back button while
     * disabling the manage button.
     */
    private int manageState = 0; //Management state: 0 : view mode;   1 : management mode not selected all;

    /**
     * Edge-swipe tracking: set on ACTION_DOWN near the left edge of the first page and checked on
     * ACTION_UP against touchStartX.
     */
    private boolean swipeStarted = false;

    /**
     * When true, SetData loads only the group of the requested type instead of all groups.
     */
    private boolean typeOnly = false;

    private float touchStartX = 0f;

    /**
     * Set by deletes, hide toggles and drag reorders, then passed as "need_refresh" when onBack
     * opens the next page.
     */
    private boolean needRefresh = false;

    /**
     * Index of the current pager page; it is also the index into tabs, so
     * getPageView(selectedIndex) and tabs.get(selectedIndex) refer to the same page.
     */
    private int selectedIndex = 0;

    /**
     * Pool of DragListViews removed by destroyItem, reused first-in first-out by instantiateItem
     * so that each page does not need a fresh list and decoration.
     */
    private ArrayList<DragListView> recycledViews;

    /**
     * One listener shared by all top-bar views, the tab titles and the delete bar, dispatching by
     * identity of the clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                onBack();
            } else if (v == firstTabTitle) {
                viewPager.setCurrentItem(0);
            } else if (v == secondTabTitle) {
                viewPager.setCurrentItem(1);
            } else if (v == thirdTabTitle) {
                viewPager.setCurrentItem(2);
            } else if (v == manageButton) {
                // The manage button cycles view mode into selection, then toggles between "none
                // selected" and "all selected"; in state 3 it is unclickable, so no case handles
                // it.
                switch (manageState) {
                    case 0:
                        setManageState(1);
                        break;
                    case 1:
                        setManageState(2);
                        break;
                    case 2:
                        setManageState(1);
                        break;
                }
            } else if (v == cancelButton) {
                setManageState(0);
            } else if (v == deleteBar) {
                // Nothing has been selected since selection mode started or since the last delete,
                // so there is nothing to remove.
                if (selectedThemes == null) {
                    return;
                }

                // Only the page view tagged with selectedIndex is touched; if it is not currently
                // attached to the pager, no storage is changed.
                DragListView curListView = (DragListView) getPageView(selectedIndex);
                if (curListView != null) {
                    // Each theme's type string decides which store holds its child resources; a
                    // theme whose ID array is null still gets its click tracked and its theme
                    // record deleted below.
                    for (int i = 0; i < selectedThemes.size(); i++) {  //判断是滤镜、光效还是文字
                        if (selectedThemes.get(i).m_themeType.equals("filter")) {
                            AppStatistics.trackClick(R.string.stat_manage_delete_filter);
                            if (selectedThemes.get(i).m_filterIDArr != null) {
                                FilterResDao.deleteResByIds(context, selectedThemes.get(i).m_filterIDArr);
                                AppStatistics.trackThemeDelete(StatEnumUtils.ResourceType.FilterRes, (selectedThemes.get(i).m_tjId)+"");
                            }
                        }
                        if (selectedThemes.get(i).m_themeType.equals("light_effect")) {
                            AppStatistics.trackClick(R.string.stat_manage_delete_light);
                            if (selectedThemes.get(i).m_light_effectIDArr != null) {
                                LightEffectDao.deleteResByIds(context, selectedThemes.get(i).m_light_effectIDArr);
                                AppStatistics.trackThemeDelete(StatEnumUtils.ResourceType.LightEffectRes, (selectedThemes.get(i).m_tjId)+"");
                            }
                        }
                        if (selectedThemes.get(i).m_themeType.equals("text")) {
                            AppStatistics.trackClick(R.string.stat_manage_delete_text);
                            if (selectedThemes.get(i).m_textIDArr != null) {
                                TextResStore.deleteResByIds(context, selectedThemes.get(i).m_textIDArr);
                                AppStatistics.trackThemeDelete(StatEnumUtils.ResourceType.TextRes, (selectedThemes.get(i).m_tjId)+"");
                            }
                        }

                    }

                    // Theme records are deleted after their child filter, light-effect or text
                    // resources, using the same selected list.
                    ThemeResDao.deleteRes(context, selectedThemes);

                    needRefresh = true;
                    // Removes the deleted themes from the in-memory group as well, so the list
                    // shown again below matches storage without reloading.
                    ArrayList<ThemeRes> orgList = tabs.get(selectedIndex).items;
                    orgList.removeAll(selectedThemes);

                    needRefresh = true;
                    // Clearing the selection and going back to state 1 keeps the user in selection
                    // mode with nothing selected after a delete.
                    selectedThemes = null;
                    setDeleteBarVisible(false);
                    setManageState(1);

                    // Rebinds the shortened list and redraws the whole page.
                    ManageListAdapter adapter = (ManageListAdapter) curListView.getAdapter();
                    adapter.setItemList(tabs.get(selectedIndex).items);
                    adapter.notifyDataSetChanged();
                }

                // Once the group is empty there is nothing left to manage, so the empty view is
                // shown and the top bar returns to view-mode buttons.
                if (tabs.get(selectedIndex).items == null || tabs.get(selectedIndex).items.size() == 0) {
                    setEmptyVisible(true);
                    setManageUI(0);
                }

                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.manage_back_click)),getResources().getResourceEntryName(R.integer.manage_back_click));
            }
        }
    };


    /**
     * Field initializers and the instance block below run before this body, so pagerAdapter,
     * pageChangeListener and the list listeners already exist when initViews attaches them.
     */
    public ManagePage(Context context, BaseSite site) {
        super(context, site);

        this.context = context;
        this.site = (ManageSite) site;

        // Initialised before initViews, which sizes the top bar, delete bar and margins from
        // ShareData values.
        ShareData.InitData(context);

        recycledViews = new ArrayList<>();
        initViews(context);

        StatService.onPageStart(this.context, getResources().getResourceEntryName(R.integer.manage_page));
        AppStatistics.trackPageStart(R.string.stat_manage_page);//资源管理
    }

    /**
     * UI的样式，先是index正常显示，然后编辑，接着全选；
     *
     * @param state 0 : view mode;    1: management mode not selected all;     2: management mode selected all;
     */
    private void setManageState(int state) {
        // Applies a state to the current page's adapter and the top bar; for states 0 to 2 nothing
        // changes, not even manageState, when the current page view is not attached.
        DragListView curListView = (DragListView) getPageView(selectedIndex);
        switch (state) {
            case 0:  //取消编辑模式
                if (curListView != null) {
                    ManageListAdapter adapter = (ManageListAdapter) curListView.getAdapter();
                    adapter.setSelectionMode(false);
                    adapter.setAllSelected(false);
                    setManageUI(state);
                    selectedThemes = null;
                }
                break;
            case 1:  //取消全选
                if (curListView != null) {
                    ManageListAdapter adapter = (ManageListAdapter) curListView.getAdapter();
                    adapter.setSelectionMode(true);
                    adapter.setAllSelected(false);
                    setManageUI(state);
                }
                break;
            case 2:  //全选
                if (curListView != null) {
                    ManageListAdapter adapter = (ManageListAdapter) curListView.getAdapter();
                    adapter.setSelectionMode(true);
                    adapter.setAllSelected(true);
                    setManageUI(state);
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.manage_delete_click)),getResources().getResourceEntryName(R.integer.manage_delete_click));
                }
                break;
            // State 3 only changes the top bar and leaves the adapter's selection mode as it is.
            case 3:
                setManageUI(state);
                break;
        }
    }

    /**
     * @param state 资源管理部分的UI变化;state : 0 正常显示模式;  1  管理模式未全选;  2  管理模式全选
     */
    private void setManageUI(int state) {
        // Stored first so that every caller, including the selection listener, keeps manageState
        // in step with what the buttons show.
        manageState = state;
        switch (state) {   //up bar change ui ; 文字颜色、原文字、back等的显示隐藏
            case 0:
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                manageButton.setText(R.string.manage);
                manageButton.setAlpha(1f);
                manageButton.setClickable(true);
                break;
            case 1:
                // Counts items whose m_group parses to a non-zero number; with none, the manage
                // button stays visible but dimmed and unclickable, so "select all" cannot be
                // reached.
                if (countGroupedThemes(tabs.get(selectedIndex).items) > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    manageButton.setText(R.string.res_manage_manage);
                    manageButton.setAlpha(1f);
                    manageButton.setClickable(true);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    manageButton.setText(R.string.res_manage_manage);
                    manageButton.setAlpha(0.4f);
                    manageButton.setClickable(false);
                }
                break;
            case 2:   //点击全选的时候，
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                manageButton.setText(R.string.res_manage_done);
                manageButton.setAlpha(1f);
                manageButton.setClickable(true);
                break;
            // Leaves the manage button's text as it was and only dims and disables it.
            case 3:
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                manageButton.setAlpha(0.4f);
                manageButton.setClickable(false);
                break;
        }
    }

    /**
     * @param curIdx : 当前选中的页面序号
     *               顶部的三个资源类型文字样式；选中是一个颜色、没选中又是一个颜色
     */
    private void setTitleState(int curIdx) {
        // Highlights the tab title at curIdx in white and dims the other two; cases 0 to 2 also
        // log the tab click and page start, while case 3 dims all three without logging.
        switch (curIdx) {
            case 0:
                AppStatistics.trackClick(R.string.stat_manage_tab_filter_click);
                AppStatistics.trackPageStart(R.string.stat_manage_tab_filter);   //日志
                firstTabTitle.setTextColor(Color.parseColor("#ffffff"));
                secondTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                thirdTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                break;
            case 1:
                AppStatistics.trackClick(R.string.stat_manage_tab_light_click);
                AppStatistics.trackPageStart(R.string.stat_manage_tab_light);   //日志
                firstTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                secondTabTitle.setTextColor(Color.parseColor("#ffffff"));
                thirdTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                break;
            case 2:
                AppStatistics.trackClick(R.string.stat_manage_tab_text_click);
                AppStatistics.trackPageStart(R.string.stat_manage_tab_text);  //日志
                firstTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                secondTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                thirdTabTitle.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 3:
                firstTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                secondTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                thirdTabTitle.setTextColor(Color.parseColor("#4cffffff"));
                break;
        }
    }

    // 加载资源分组，并定位到传入的资源类型所在页面
    @Override
    public void SetData(HashMap<String, Object> params) {
        // Reads "type" as a ResType and "typeOnly" as a boolean; a missing or null params map
        // leaves type null and typeOnly unchanged.
        ResType type = null;
        if (params != null) {
            Object temp = params.get("type");
            type = temp != null ? (ResType) temp : null;

            temp = params.get("typeOnly");
            if (temp != null) {
                typeOnly = (boolean) temp;
            }
        }

        // With typeOnly false, all groups are loaded and type is only used to choose the starting
        // tab.
        tabs = ShopResourceUtils.loadShopGroups(context, typeOnly ? type : null);

        // selectedIndex keeps its previous value (0 on a fresh page) when type is null or matches
        // no group's resType.
        if (type != null) {
            for (int i = 0, count = tabs.size(); i < count; i++) {
                if (type == tabs.get(i).resType) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // The pager reads getCount from tabs, so it must be told after tabs is replaced and before
        // the current item is set.
        pagerAdapter.notifyDataSetChanged();

        // Setting a different item fires onPageSelected, which attaches the adapter and updates
        // the titles; with the same index, instantiateItem has already bound the selected page.
        viewPager.setCurrentItem(selectedIndex);
        // At least one group is expected here, since tabs.get(selectedIndex) is called without a
        // size check.
        ArrayList<ThemeRes> mangeList = tabs.get(selectedIndex).items;
        if (mangeList == null || mangeList.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {  //从左边缘向右滑动时返回
        // A back gesture is only recognised on the first page: the finger must go down within the
        // left tenth of the screen width and lift more than a tenth of the width further right.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeStarted = false;
                // On other pages swipeStarted stays false from the line above, so ACTION_UP never
                // triggers onBack there.
                if (selectedIndex == 0) {
                    if (event.getX() <= ShareData.getScreenW() / 10) {
                        swipeStarted = true;
                        touchStartX = event.getX();
                    } else
                        swipeStarted = false;
                }
                break;
            case MotionEvent.ACTION_UP: {
                float curX = event.getX();
                if (swipeStarted) {
                    // For example, with a screen 1080 wide the threshold is 108: down at x 50 and
                    // up at x 200 gives 150, which is more than 108, so onBack runs.
                    if (curX - touchStartX > ShareData.getScreenW() / 10) {
                        onBack();
                    }
                }
                break;
            }
        }
        // The event is always passed on, so children still receive the same touches that start or
        // end the swipe.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBack() {
        AppStatistics.trackClick(R.string.stat_manage_edit_click);
        // In view mode the page opens the site's next page with the refresh flag; in any other
        // state back only leaves management mode.
        if (manageState == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("need_refresh", needRefresh);
            site.openPage(params);
        } else {
            setManageState(0);
        }
    }

    @Override
    public void onClose() {
        // Tears down in order: removes page children, then detaches every pager page from its
        // adapter and listeners, then drops the pager and its adapter so the page holds no list
        // data.
        super.onClose();

        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.manage_page));

        this.removeAllViews();
        this.clearFocus();

        // viewPager is nulled at the end, so a second call skips this block.
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();

            for (int i = 0; i < childCount; i++) {
                // Each pager child is cast to DragListView; the pager only ever receives
                // DragListViews from instantiateItem.
                DragListView listView = (DragListView) viewPager.getChildAt(i);
                ManageListAdapter adapter = (ManageListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.setSelectionListener(null);
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                }
                listView.setAdapter(null, true);
            }

            // The adapter and listener are removed from the pager before its views are cleared, so
            // later pager callbacks no longer reach this page's state.
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeAllViews();
            viewPager = null;
            pageChangeListener = null;
            pagerAdapter = null;
        }
        if (tabs != null) {
            tabs.clear();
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
     * show the empty view or cancel it.
     *
     * @param visible : show the empty view if visible is true or cancel it.
     */
    private void setEmptyVisible(boolean visible) {
        // The empty view is built once on first need and afterwards only toggled; hiding before it
        // exists is a no-op.
        if (visible) {
            if (emptyView == null) {
                //add the empty view.
                emptyView = new LinearLayout(context);
                emptyView.setOrientation(LinearLayout.VERTICAL);
                //image
                ImageView imgView = new ImageView(context);
                imgView.setImageResource(R.drawable.manage_empty_icon);    //空信号图片与文字
                LinearLayout.LayoutParams imgLop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgLop.gravity = Gravity.CENTER_HORIZONTAL;
                emptyView.addView(imgView, imgLop);

                TextView text = new TextView(context);
                text.setText(R.string.res_manage_empty);
                text.setTextColor(Color.parseColor("#8c8c8c"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                text.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams textLop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textLop.gravity = Gravity.CENTER_HORIZONTAL;
                textLop.setMargins(0, ShareData.PxToDpi_xxhdpi(66), 0, 0);
                emptyView.addView(text, textLop);

                FrameLayout.LayoutParams lop = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lop.gravity = Gravity.CENTER;
                // Added to the page itself rather than to contentLayout, so it sits centred over
                // the list area.
                addView(emptyView, lop);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除资源的提示条的样式，原来已经显示了什么也不做，
     *
     * @param visible ture 显示，　否则隐藏
     */
    private void setDeleteBarVisible(boolean visible) {
        // Showing runs the slide-in only when the bar is not already visible, so repeated
        // selection changes do not restart the animation.
        if (visible) {
            if (deleteBar.getVisibility() != View.VISIBLE) {
                deleteBar.setVisibility(View.VISIBLE);
                AnimationHelper.translateView(deleteBar, 100, 0, 0, 1, 0, true, null);
            }
        } else {
            // When hiding, visibility is set to GONE only when the slide-out ends, so the bar
            // stays drawn while it moves away.
            if (deleteBar.getVisibility() == View.VISIBLE) {
                AnimationHelper.translateView(deleteBar, 150, 0, 0, 0, 1, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        deleteBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }


    private void initViews(Context context) {
        // Builds a vertical column of top bar, scrolling tab titles and pager inside
        // contentLayout, then adds the delete bar to the page itself so it overlays the bottom of
        // the list.
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(contentLayout, lop);

        topBar = new RelativeLayout(this.context);  //top bar
        topBar.setId(R.id.top_bar);
        topBar.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132));
        // On notched screens the top bar is pushed below the real status-bar height plus an extra
        // scaled gap.
        if (ShareData.m_HasNotch) {
            topLp.setMargins(0, ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32), 0, 0);
        }
        contentLayout.addView(topBar, topLp);

        //backButton
        backButton = new ImageView(this.context);
        backButton.setId(R.id.backButton);
        backButton.setImageResource(R.drawable.adjust_back_button);
        backButton.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptHeight1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptHeight1920(24));
        backButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(backButton, backLp);
        //cancelButton
        cancelButton = new TextView(this.context);
        cancelButton.setId(R.id.cancelButton);
        cancelButton.setText(R.string.res_manage_cancel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cancelButton.setTextColor(getResources().getColor(R.color.clip_mid_tv_color));
        cancelButton.setOnClickListener(clickListener);
        // Hidden until a manage state other than 0 or 3 swaps it in for the back button.
        cancelButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        int margin = ScreenAdapter.adaptWidth1080(40);
        cancelLp.setMargins(margin, 0, 0, 0);
        topBar.addView(cancelButton, cancelLp);
        //manageButton
        manageButton = new TextView(this.context);
        manageButton.setId(R.id.manageButton);
        manageButton.setText(R.string.manage);
        manageButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        manageButton.setTextColor(getResources().getColor(R.color.clip_mid_tv_color));
        manageButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams manageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        manageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        manageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        manageLp.setMargins(0, 0, margin, 0);
        topBar.addView(manageButton, manageLp);

        titleScroll = new HorizontalScrollView(getContext());
        LinearLayout titleLayout = new LinearLayout(this.context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams titleLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The three titles sit in a horizontal scroll so they can scroll sideways when they are
        // wider than the screen.
        titleScroll.setHorizontalScrollBarEnabled(false);


        titleScroll.addView(titleLayout, titleLayoutParams);

        //title bar
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(margin, ScreenAdapter.adaptHeight1920(15), 0, 0);
        contentLayout.addView(titleScroll, titleLp);

        //firstTabTitle
        firstTabTitle = new TextView(this.context);
        firstTabTitle.setId(R.id.first_tab);
        firstTabTitle.setText(R.string.res_tab_filter);
        firstTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        firstTabTitle.setTextColor(getResources().getColor(R.color.white));
        firstTabTitle.setOnClickListener(clickListener);
        firstTabTitle.setPadding(0, 0, ScreenAdapter.adaptWidth1080(84), 0);
        LinearLayout.LayoutParams titleTabLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1080(150));
        titleTabLp.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(firstTabTitle, titleTabLp);
        //secondTabTitle
        secondTabTitle = new TextView(this.context);
        secondTabTitle.setId(R.id.second_tab);
        secondTabTitle.setText(R.string.res_tab_light_effect);
        secondTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        secondTabTitle.setTextColor(getResources().getColor(R.color.white));
        secondTabTitle.setOnClickListener(clickListener);
        secondTabTitle.setPadding(0, 0, ScreenAdapter.adaptWidth1080(84), 0);
        LinearLayout.LayoutParams titleTabLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1080(150));
        titleTabLp2.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(secondTabTitle, titleTabLp2);
        //thirdTabTitle
        thirdTabTitle = new TextView(this.context);
        thirdTabTitle.setId(R.id.third_tab);
        thirdTabTitle.setText(R.string.res_tab_text);
        thirdTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        thirdTabTitle.setTextColor(getResources().getColor(R.color.white));
        thirdTabTitle.setOnClickListener(clickListener);
        thirdTabTitle.setPadding(0, 0, ScreenAdapter.adaptWidth1080(84), 0);
        LinearLayout.LayoutParams titleTabLp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1080(150));
        titleTabLp3.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(thirdTabTitle, titleTabLp3);


        // selectedIndex is still 0 here, so the first title starts highlighted until a page change
        // calls this again.
        setTitleState(this.selectedIndex);

        //viewPager
        viewPager = new ViewPager(this.context);
        viewPager.setId(R.id.viewPager);
        // pagerAdapter and pageChangeListener come from the instance block, which has already run
        // by the time the constructor calls this method.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(viewPager, viewLp);
        //添加删除功能的
        int deleteBarHeight = ShareData.PxToDpi_xxhdpi(150);
        if (deleteBar == null) {//delete bar;
            deleteBar = new LinearLayout(this.context);  //底部的删除组件。
            deleteBar.setOrientation(LinearLayout.HORIZONTAL);
            deleteBar.setGravity(Gravity.CENTER);
            Drawable deleteBarBk = this.context.getResources().getDrawable(R.drawable.manage_delete_bar_bg);
            deleteBar.setBackground(deleteBarBk);
            deleteBar.setOnClickListener(clickListener);
            //delete icon
            ImageView deleteIcon = new ImageView(this.context);
            deleteIcon.setImageResource(R.drawable.manage_delete_icon);
            LinearLayout.LayoutParams deleteIconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteIcon.setLayoutParams(deleteIconLp);
            deleteBar.addView(deleteIcon);
            //delete text
            TextView deleteText = new TextView(this.context);
            deleteText.setGravity(Gravity.CENTER);
            deleteText.setText(R.string.res_manage_delete);
            deleteText.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams deleteTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteTextLp.leftMargin = ShareData.PxToDpi_xxhdpi(20);
            deleteText.setLayoutParams(deleteTextLp);
            deleteBar.addView(deleteText);

            // Bottom gravity with full width pins the bar along the bottom edge of the page.
            FrameLayout.LayoutParams del = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deleteBarHeight);
            del.gravity = Gravity.BOTTOM;
            deleteBar.setLayoutParams(del);
            this.addView(deleteBar);
            // Starts hidden; setDeleteBarVisible shows it once the adapter reports at least one
            // selection.
            deleteBar.setVisibility(GONE);
        }
    }

    /**
     * Finds the attached pager child whose tag equals index; instantiateItem tags each page with
     * its position and destroyItem removes a view before clearing its tag, so attached children
     * carry an Integer tag.
     */
    public View getPageView(int index) {
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View temp = viewPager.getChildAt(i);
                // Returns null when the page for index is not attached to the pager.
                int pageIdx = (int) temp.getTag();
                if (pageIdx == index) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Counts items with a non-zero numeric m_group, skipping null entries; a null or empty list
     * gives 0, and a non-numeric m_group makes Integer.parseInt throw.
     */
    private int countGroupedThemes(ArrayList<ThemeRes> dataList) {
        int count = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0, size = dataList.size(); i < size; i++) {
                ThemeRes tempRes = dataList.get(i);
                // This count is what "all selected" is measured against: with five items of which
                // four have a non-zero group, selecting those four counts as all selected.
                if (tempRes != null && Integer.parseInt(tempRes.m_group) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Flips the hidden flag of the tapped text, filter or light-effect resource, stores it under
     * the matching type key, and redraws only that row.
     */
    private ManageListAdapter.OnItemClickListener itemClickListener = new ManageListAdapter.OnItemClickListener() {  //image click listener
        @Override
        public void onItemClick(View view, BaseRes res, int pos) {
            needRefresh = true;
            if (res instanceof TextRes) {
                TextRes textRes = (TextRes) res;
                textRes.m_isHide = !textRes.m_isHide;
                ResourceUtils.setResHide(getContext(), "text", res.m_id, textRes.m_isHide);
            } else if (res instanceof FilterRes) {
                FilterRes filterRes = (FilterRes) res;
                filterRes.m_isHide = !filterRes.m_isHide;
                ResourceUtils.setResHide(getContext(), "filter", res.m_id, filterRes.m_isHide);
            } else if (res instanceof LightEffectRes) {
                LightEffectRes lightEffectRes = (LightEffectRes) res;
                lightEffectRes.m_isHide = !lightEffectRes.m_isHide;
                ResourceUtils.setResHide(getContext(), "effect", res.m_id, lightEffectRes.m_isHide);
            }

            // The row is redrawn on the current page's adapter, since the tapped item belongs to
            // the page at selectedIndex.
            View itemView = getPageView(selectedIndex);
            if (itemView != null) {
                DragListView listView = (DragListView) itemView;
                ((ManageListAdapter) listView.getAdapter()).notifyItemChanged(pos);
            }
        }
    };


    {
        // Receives the adapter's current selection list: at least one item shows the delete bar
        // and picks state 2 or 1 by comparing with the grouped count; an empty list means
        // selection mode with nothing chosen, and null returns to view mode.
        selectListener = new ManageListAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(View v, boolean selected, BaseRes res, int pos, ArrayList<ThemeRes> selectes) {
                selectedThemes = selectes;
                if (selectedThemes != null && selectedThemes.size() > 0) {
                    setDeleteBarVisible(true);
                    // For example, with four grouped themes and four selected the top bar switches
                    // to the "done" state, while three selected keeps state 1.
                    if (countGroupedThemes(tabs.get(selectedIndex).items) == selectedThemes.size()) {   //当前都已选中
                        setManageUI(2);
                    } else {
                        setManageUI(1);
                    }
                } else {
                    // setManageUI only changes the buttons and manageState; the adapter's
                    // selection mode is left to its own caller.
                    if (selectedThemes == null) {
                        setManageUI(0);
                    } else {
                        setManageUI(1);
                    }
                    setDeleteBarVisible(false);
                }
            }
        };

        // After a drag ends, the current group's list is reordered from "from" to "to" and the new
        // order is saved for FILTER, LIGHT_EFFECT and TEXT groups alike.
        dragListener = new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int i) {
            }

            @Override
            public void onItemDragEnded(int from, int to) {
                // Ignores drags when selectedIndex falls outside tabs.
                if (selectedIndex >= 0 && selectedIndex < tabs.size() && tabs != null) {
                    ResGroup<ThemeRes> group = tabs.get(selectedIndex);
                    switch (group.resType) {
                        case FILTER:
                            needRefresh = true;
                            ThemeRes f = group.items.get(from);
                            if (f != null) {
                                ResourceUtils.indexOfId(group.items, f.m_tjId);
                            }
                            ThemeRes t = group.items.get(to);
                            if (t != null) {
                                ResourceUtils.indexOfId(group.items, t.m_id);
                            }
                            // The in-memory list is moved first so that saveOrder stores the order
                            // the user now sees.
                            ResourceUtils.moveItem(group.items, from, to);
                            ThemeResDao.saveOrder(context, group.items);

                            AppStatistics.trackClick(R.string.stat_manage_sort_filter);
                            break;
                        case LIGHT_EFFECT:
                            needRefresh = true;
                            ThemeRes fLight = group.items.get(from);
                            if (fLight != null) {
                                ResourceUtils.indexOfId(group.items, fLight.m_tjId);
                            }
                            ThemeRes tLight = group.items.get(to);
                            if (tLight != null) {
                                ResourceUtils.indexOfId(group.items, tLight.m_id);
                            }
                            ResourceUtils.moveItem(group.items, from, to);
                            ThemeResDao.saveOrder(context, group.items);

                            AppStatistics.trackClick(R.string.stat_manage_sort_light);
                            break;
                        case TEXT:
                            needRefresh = true;
                            ThemeRes fText = group.items.get(from);
                            if (fText != null) {
                                ResourceUtils.indexOfId(group.items, fText.m_tjId);
                            }
                            ThemeRes tText = group.items.get(to);
                            if (tText != null) {
                                ResourceUtils.indexOfId(group.items, tText.m_id);
                            }
                            ResourceUtils.moveItem(group.items, from, to);
                            ThemeResDao.saveOrder(context, group.items);

                            AppStatistics.trackClick(R.string.stat_manage_sort_text);
                            break;
                    }

                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.manage_sort_click)),getResources().getResourceEntryName(R.integer.manage_sort_click));
                }
            }

            @Override
            public void onItemDragging(int i, float v, float v1) {
            }
        };

        // Lets any row be picked up and dropped at any position.
        dragCallback = new DragListView.DragListCallback() {
            @Override
            public boolean canDragItemAtPosition(int i) {
                return true;
            }

            @Override
            public boolean canDropItemAtPosition(int i) {
                return true;
            }
        };

        // Serves one DragListView per group, reusing pooled views, and binds a ManageListAdapter
        // only to the page at selectedIndex.
        pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                // Zero pages until SetData fills tabs, so the pager shows nothing before data is
                // loaded.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed pages go into the pool with their tag cleared, so getPageView never
                // matches a view that is no longer attached.
                if (object instanceof DragListView) {
                    DragListView listView = (DragListView) object;
                    container.removeView(listView);
                    if (recycledViews != null) {
                        listView.setTag(null);
                        recycledViews.add(listView);
                    }
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                DragListView listView = null;
                // Reuses the oldest pooled view; a pooled view keeps its drag callbacks, layout
                // manager and divider, so only new views are configured below.
                if (recycledViews.size() > 0) {
                    listView = recycledViews.remove(0);
                }

                // A new list gets the drag item view, callbacks, a vertical layout manager and a
                // divider whose bottom space matches the delete bar height.
                if (listView == null) {
                    listView = new DragListView(getContext());
                    listView.setCustomDragItem(new ManageListAdapter.AnimatedDragItemAdapter(getContext()));
                    listView.setDragListCallback(dragCallback);
                    listView.setDragListListener(dragListener);
                    listView.setLayoutManager(new LinearLayoutManager(getContext()));
                    RecyClerSpacesFirstMidLoastDivider divider = new RecyClerSpacesFirstMidLoastDivider(ShareData.PxToDpi_xxhdpi(113), 0, ShareData.PxToDpi_xxhdpi(150));   //这里条目的间隔或者说UI的实现；
                    listView.getRecyclerView().addItemDecoration(divider);
                }
                // Neighbouring pages the pager builds ahead of time get no adapter here;
                // onPageSelected attaches one when they become current.
                if (selectedIndex == position) {
                    DragItemAdapter listAdapter = listView.getAdapter();
                    if (listAdapter == null) {
                        listAdapter = new ManageListAdapter(getContext());
                        ((ManageListAdapter) listAdapter).setSelectionListener(selectListener);
                        listView.setAdapter(listAdapter, true);
                    }

                    listAdapter.setItemList(tabs.get(position).items);
                    listAdapter.notifyDataSetChanged();
                }
                // The tag records which group this view shows and is how getPageView finds it
                // later.
                listView.setTag(position);
                container.addView(listView);
                return listView;
            }
        };

        // On a page change the selection is reset and the adapter moves from the old page to the
        // new one, so only the current page has a live adapter.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {//i 表示第几个页面，这里表示页面滚动的百分比

            }

            @Override
            public void onPageSelected(int pos) {   //位置改变
                // The title highlight is updated before the state reset so it always follows the
                // new position.
                setTitleState(pos);
                // Runs while selectedIndex still points at the old page, so its adapter leaves
                // selection mode before it is detached.
                setManageState(0);
                setDeleteBarVisible(false);

                // The previous page's adapter loses its listener and items and is detached, so a
                // page left behind keeps no selection or data.
                View prevView = getPageView(selectedIndex);
                if (prevView != null) {
                    DragListView listView = (DragListView) prevView;
                    listView.getRecyclerView().stopScroll();
                    ManageListAdapter adapter = (ManageListAdapter) listView.getAdapter();
                    if (adapter != null) {
                        adapter.setSelectionListener(null);
                        adapter.clearAll();
                        adapter.notifyDataSetChanged();
                    }
                    // Passing true to setAdapter is the same flag used whenever an adapter is
                    // attached or detached in this file.
                    listView.setAdapter(null, true);
                }

                // A new adapter is created when the incoming page has none, which happens for
                // neighbours built without one by instantiateItem.
                View curView = getPageView(pos);
                if (curView != null) {
                    DragListView listView = (DragListView) curView;
                    DragItemAdapter adapter = listView.getAdapter();
                    if (adapter == null) {
                        adapter = new ManageListAdapter(getContext());
                        ((ManageListAdapter) adapter).setSelectionListener(selectListener);
                        listView.setAdapter(adapter, true);
                    } else {
                        ((ManageListAdapter) adapter).setSelectionListener(selectListener);
                    }
                    // The empty view follows the new page's group, so switching tabs shows or
                    // hides it per group.
                    ArrayList<ThemeRes> tempList = (tabs.get(pos).items);

                    if (tempList == null || tempList.size() == 0) {
                        setEmptyVisible(true);
                    } else {
                        setEmptyVisible(false);
                    }
                    adapter.setItemList(tabs.get(pos).items);
                    adapter.notifyDataSetChanged();

                    // selectedIndex only moves when the new page view is attached; otherwise later
                    // code keeps targeting the previous index.
                    selectedIndex = pos;
                    currentAdapter = (ManageListAdapter) adapter;
                }

                // Reads the new page's group type; no case changes any state.
                switch (tabs.get(pos).resType) {
                    case FILTER:

                        break;
                    case LIGHT_EFFECT:

                        break;
                    case TEXT:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
    }

}
