/*
 * Shows the user's points screen: a toolbar, a points total fetched for the hosting activity's
 * user, and four pages of records under sliding tabs. onCreateContent inflates the layout, then
 * finds and styles the views, starts the points request and registers listeners, in that order,
 * because the request's callback writes into a view that must already be found. Tab titles and the
 * child fragment list are matched by index, and onPageSelected reports a tracking click for the
 * same four positions. The toolbar back button and the shared page-exit listener both finish the
 * activity with the same tracking event, and the rule icon swaps in the rules page.
 */
package com.elnenor.datingwalletlib.integration;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.integration.adapter.IntegrationPagerAdapter;
import com.elnenor.datingwalletlib.integration.data.MyIntegrationTask;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletDefrayFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletExpireFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletIncomeFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletIntegrationRuleFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletTotalFragment;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的积分模块
 */

public class MyWalletIntegrationFragment extends WalletIntegrationBaseFragment
        implements View.OnClickListener, WalletListenerManager.PageExitListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = MyWalletIntegrationFragment.class.getSimpleName();
    //ui
    private WalletToolbar toolbar;
    private ImageView nextIcon;
    private TextView integrationCountView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private IntegrationPagerAdapter pagerAdapter;

    private String userId;
    /**
     * This field is separate from the base class's protected rootView of the same name;
     * setRootView copies it there so the base onCreateView can return it.
     */
    private View rootView;
    /**
     * Paired by index with createFragments: 0 is WalletTotalFragment, 1 WalletIncomeFragment, 2
     * WalletDefrayFragment, 3 WalletExpireFragment, so adding a page means extending both lists
     * and onPageSelected.
     */
    private String titles[] = {"全部", "收入", "支出", "过期"};

    /**
     * Builds a new list on each call and also stores it in the fragments field; setupViewPager
     * calls it once.
     */
    private List<Fragment> createFragments() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new WalletTotalFragment());
        fragments.add(new WalletIncomeFragment());
        fragments.add(new WalletDefrayFragment());
        fragments.add(new WalletExpireFragment());
        return fragments;
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallet_fragment_myintegration, container, false);
        // Without this the base onCreateView would return null and the fragment would show no
        // view.
        setRootView(rootView);

        Logger.info(TAG, "onBaseCreateView: ");
        // The hosting activity must be WalletIntegrationActivity or this cast throws; userId is
        // whatever that activity parsed from its intent.
        userId = ((WalletIntegrationActivity) getActivity()).getWalletUserId();
        initViews();
        // Must follow initViews, because the callback in loadIntegration writes to
        // integrationCountView.
        refreshIntegration();
        bindListeners();

        EventReporter.reportExpose(TrackingEvents.TRACK_L8);
    }

    private void loadIntegration() {
        MyIntegrationTask.getIntegration(userId, new MyIntegrationTask.MyIntegrationCount() {
            @Override
            public void count(String integration) {
                // A null or empty result hides the count view rather than showing a blank; a value
                // such as "120" is shown as is.
                if (!TextUtils.isEmpty(integration)) {
                    Logger.info(TAG, "count: " + integration);
                    integrationCountView.setVisibility(View.VISIBLE);
                    integrationCountView.setText(integration);
                } else {
                    integrationCountView.setVisibility(View.GONE);
                }

            }
        });
    }

    private void refreshIntegration() {
        loadIntegration();
    }

    private void bindListeners() {
        toolbar.setBackImageClick(this);
        nextIcon.setOnClickListener(this);
        // Registers on the shared singleton, which delivers its callback to onPageExit.
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    private void initViews() {
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("我的积分");
        nextIcon = (ImageView) rootView.findViewById(R.id.iv_next);
        ThemeStyler.setRuleIcon(nextIcon);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tablayout);
        // WalletConfig.themeId is passed as a colour value, so the indicator, and the selected
        // text outside the beauty theme, take the theme colour.
        tabLayout.setIndicatorColor(WalletConfig.themeId);
        if (ThemeStyler.isBeautyTheme()) {
            tabLayout.setTextSelectColor(Color.WHITE);
            // White at alpha 0x3F, about a quarter opacity, keeps unselected tabs dim against the
            // beauty background.
            tabLayout.setTextUnselectColor(0x3FFFFFFF);
        } else {
            tabLayout.setTextSelectColor(WalletConfig.themeId);
            tabLayout.setTextUnselectColor(0xFF666666);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        integrationCountView = (TextView) rootView.findViewById(R.id.tv_my_integration);
        ThemeStyler.setTextColorSecondary(integrationCountView);
        ImageView integrationIcon = (ImageView) rootView.findViewById(R.id.iv_integral_icon);
        ThemeStyler.setCreditsBackground(integrationIcon);
        LinearLayout integrationLayout = (LinearLayout) rootView.findViewById(R.id.ll_integration_bg);

        // The header background follows the same theme switch as the tab colours above.
        if (ThemeStyler.isBeautyTheme()) {
            integrationLayout.setBackgroundResource(R.drawable.wallet_bg_280);
        } else {
            integrationLayout.setBackgroundResource(R.color.bg_color_ffffff);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new IntegrationPagerAdapter(getChildFragmentManager(), titles, createFragments());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers all three pages besides the current one, so every list fragment
        // stays alive and none is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);
        // Bound after setAdapter so the tab layout can take its titles from the adapter.
        tabLayout.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageExit(boolean intercept) {
        // Only a true flag closes the screen; false is ignored.
        if (intercept) {
            finishActivity();
            EventReporter.reportClick(TrackingEvents.TRACK_L8_F00);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hall_toolbar_back) {
            EventReporter.reportClick(TrackingEvents.TRACK_L8_F00);
            finishActivity();
        } else if (view.getId() == R.id.iv_next) {
            // 6661 selects the slide animations in replaceFragment; the rule page replaces this
            // fragment in the activity container and goes on the back stack, so back returns here.
            replaceFragment(R.id.container_integration, new WalletIntegrationRuleFragment(), 6661, "WalletIntegrationRuleFragment");
        }
    }

    /**
     * Empty; required by ViewPager.OnPageChangeListener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow the titles order; any other position reports nothing.
        if (position == 0) {
            EventReporter.reportClick(TrackingEvents.TRACK_L8_F01);
        } else if (position == 1) {
            EventReporter.reportClick(TrackingEvents.TRACK_L8_F02);
        } else if (position == 2) {
            EventReporter.reportClick(TrackingEvents.TRACK_L8_F03);
        } else if (position == 3) {
            EventReporter.reportClick(TrackingEvents.TRACK_L8_F04);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
