/*
 * Singleton that builds the wallet home list and handles the taps its binders report. init stores
 * the RecyclerView, host Activity, user and app identifiers, home and recommendation data and host
 * fragment. It then calls setupAdapter, which registers one binder per item class with this
 * controller as listener, installs a two-column grid, and has buildItems turn the data into an
 * ordered item list. Click callbacks report a tracking event and then start an Activity, replace a
 * fragment in homeFragment or post a WalletCommon on EventBus, chosen by item type and the static
 * walletType.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.advertise.AdvertiseActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.frame.util.UrlUtils;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.wallet.common.WalletCommon;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.customViews.GridItemDividerDecoration;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.RecommendResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 钱包空间首页业务逻辑控制器
 */

public class WalletHomeController implements WalletItemClickListener,
        PictureClickListener, RemainingClickListener, BudsClickListener {

    /**
     * Package-visible for tests; recreated on each init.
     */
    @VisibleForTesting
    MultiTypeAdapter adapter;
    /**
     * Collects every entry card buildItems adds; its size is passed to GridItemDividerDecoration.
     */
    private List<WalletEnterItem> entries = new ArrayList<>();

    /**
     * Static and set outside this class. It decides whether buildItems adds the recharge row and
     * which jump onPictureClick makes for types "3" and "4"; a value none of the branches check
     * makes those branches do nothing.
     */
    public static WalletType walletType;

    private WalletHomeResultBean homeResult;
    private List<RecommendResultBean.DataBean> recommendList;

    /**
     * The list the adapter displays and spanSizeLookup indexes, in build order; recreated on each
     * init.
     */
    @VisibleForTesting
    List<Object> items;

    /**
     * buildItems stores these four only when the home data contains the matching section, whether
     * or not that section is open; otherwise they keep their earlier value.
     */
    WalletHomeResultBean.DataBean.WVirtualMoneyNumVOBean virtualMoneyVO;//花蕾余额
    WalletHomeResultBean.DataBean.WEarningsVOBean earningsVO;//收益数目
    WalletHomeResultBean.DataBean.WIntegralVOBean integralVO;//积分点数
    WalletHomeResultBean.DataBean.WcouponNumVOBean couponVO;//优惠券数目

    private RecyclerView recyclerView;

    private Activity activity;

    private String userId;

    private String appName;

    private String appVersion;

    /**
     * Owns the fragment container that the coupon and balance taps replace.
     */
    private WalletHomepageFragment homeFragment;

    //列表分组布局适配器
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private WalletHomeController() {
    }

    private static WalletHomeController instance;

    /**
     * 单例获钱包空间钱包列表业务逻辑控制器实例
     */
    public static WalletHomeController getInstance() {
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner one stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (WalletHomeController.class) {
                if (instance == null) {
                    instance = new WalletHomeController();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化列表，为列表设置适配器，使其可以正确显示其中的每个项
     */
    public void init(RecyclerView recyclerView, Activity activity, String userId, String appName, String appVersion,
                     WalletHomeResultBean homeResult, List<RecommendResultBean.DataBean> recommendList, WalletHomepageFragment fragment) {
        // A later init overwrites these fields and rebuilds the adapter and items. It must run
        // before any click callback, because the callbacks read activity, userId,
        // walletType-dependent targets and homeFragment.
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.userId = userId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.homeResult = homeResult;
        this.recommendList = recommendList;
        this.homeFragment = fragment;
        setupAdapter(activity);
    }

    /**
     * 释放上下文等资源
     */
    public void release() {
        // After this, startIntent skips launching because activity is null. openLink and
        // startActionWithBundle instead hit the null inside their try blocks and only print the
        // exception. userId, homeFragment and the data stay referenced.
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * 为 RecycleView 设置适配器，这样就可以决定如何显示 RecycleView 中的每个项了
     */
    private void setupAdapter(Context context) {
        // Each binder except TitleViewBinder gets this controller as its listener; every class
        // buildItems adds must be registered here, since the adapter picks binders by item class.
        adapter = new MultiTypeAdapter();
        items = new ArrayList<>();
        adapter.register(RemainItem.class, new RemainViewBinder(this));
        adapter.register(WalletEnterItem.class, new WalletEnterBindView(this));
        adapter.register(BudsRechargeItem.class, new BudsRechargeBinder(this));
        adapter.register(SectionHeaderItem.class, new TitleViewBinder());
        adapter.register(PictureItem.class, new PictureBinder(this));
        // Two columns: an entry card takes one span, so two sit side by side, and every other row
        // takes both. For example, four open entries fill two rows of two cards.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        //设置分组布局
        spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //动态为特定 Item 设置占据宽度
                Object o = items.get(position);
                // items.get(position) indexes the same list the adapter shows, so the two must
                // never diverge.
                if (o instanceof BudsRechargeItem
                        || o instanceof SectionHeaderItem
                        || o instanceof PictureItem
                        || o instanceof RemainItem) {
                    return 2;
                }
                return 1;
            }
        };
        mLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(mLayoutManager);
        // Items are built and the adapter attached only after the grid and span lookup are
        // installed.
        buildItems(homeResult, context);
    }

    @Override
    public void onRecharge() {
        // Same event and target as tapping the "花蕾" entry card in onItemClick.
        EventReporter.reportClick(TrackingEvents.TRACK_L1_F01);
        //花蕾充值
        Bundle params = buildBundle(0);
        startActivityWithBundle(FlowerBudsRechargingActivity.class, params);
    }

    /**
     * 根据首页数据构建列表项
     */
    private void buildItems(WalletHomeResultBean bean, Context context) {
        // A null result or data section skips only the rows below; the recharge row and
        // recommendations can still be added.
        if (null != bean) {
            if (null != bean.getData()) {
                WalletHomeResultBean.DataBean contentInfo = bean.getData();
                if (null == contentInfo) {
                    return;
                }

                //金钱余额
                if (null != contentInfo.getWBalanceVO()) {
                    contentInfo.getWBalanceVO();
                    // The balance row goes first whenever its section exists, with no isOpen
                    // check, its amount formatted by NumberFormatUtils.formatPrice.
                    RemainItem remainItem = new RemainItem(NumberFormatUtils.formatPrice(bean
                            .getData().getWBalanceVO().getAmount()));
                    items.add(remainItem);
                }
                //花蕾余额
                if (null != contentInfo.getWVirtualMoneyNumVO()) {
                    virtualMoneyVO = contentInfo.getWVirtualMoneyNumVO();
                    // A card is added only when its section exists and isOpen() is true, and it
                    // goes into both items and entries. The fixed order 花蕾, 收益, 积分, 优惠券 sets the
                    // grid order; with 收益 closed, the first row holds 花蕾 and 积分.
                    if (null != virtualMoneyVO && virtualMoneyVO.isOpen()) {
                        WalletEnterItem item = new WalletEnterItem("花蕾",
                                NumberFormatUtils.formatPrice(virtualMoneyVO.getAmount()),
                                virtualMoneyVO.isOpen());
                        items.add(item);
                        entries.add(item);
                    }
                }
                //收益余额
                if (null != contentInfo.getWEarningsVO()) {
                    earningsVO = contentInfo.getWEarningsVO();
                    if (null != earningsVO && earningsVO.isOpen()) {
                        WalletEnterItem item = new WalletEnterItem("收益",
                                NumberFormatUtils.formatPrice(earningsVO.getAmount()),
                                earningsVO.isOpen());
                        items.add(item);
                        entries.add(item);
                    }
                }
                //积分余额
                if (null != contentInfo.getWIntegralVO()) {
                    integralVO = contentInfo.getWIntegralVO();
                    if (null != integralVO && integralVO.isOpen()) {
                        WalletEnterItem item = new WalletEnterItem("积分",
                                NumberFormatUtils.formatPrice(integralVO.getAmount()),
                                integralVO.isOpen());
                        items.add(item);
                        entries.add(item);
                    }
                }
                //优惠券余额
                if (null != contentInfo.getWcouponNumVO()) {
                    this.couponVO = contentInfo.getWcouponNumVO();
                    if (null != couponVO && couponVO.isOpen()) {
                        WalletEnterItem item = new WalletEnterItem("优惠券",
                                NumberFormatUtils.formatPrice(couponVO.getAmount()),
                                couponVO.isOpen());
                        items.add(item);
                        entries.add(item);
                    }
                }
            }
        }

        // The full-width recharge row appears only for WalletType.TWENTY_ONE, after the entry
        // cards.
        if (walletType == WalletType.TWENTY_ONE) {
            //花蕾充值
            BudsRechargeItem budsRechargeItem = new BudsRechargeItem();
            items.add(budsRechargeItem);
        }
        //约会服务
        if (null != recommendList && recommendList.size() > 0) {
            // Uses the same condition as the pictures below, so the header never appears without
            // at least one picture.
            SectionHeaderItem sectionHeaderItem = new SectionHeaderItem("约会服务");
            items.add(sectionHeaderItem);
        }

        //推荐图片
        if (null != recommendList && recommendList.size() > 0) {
            for (int i = 0; i < recommendList.size(); ++i) {
                // Every picture but the last gets style 0, and the last gets style 1, which
                // PictureBinder turns into height 40 instead of 20. Three recommendations give 0,
                // 0, 1, and a single one gets 1.
                if (i < recommendList.size() - 1) {
                    PictureItem item = new PictureItem(recommendList.get(i).getImgUrl(),
                            recommendList.get(i).getType(), recommendList.get(i).getUrl(), 0, recommendList.get(i).getTopicId());
                    items.add(item);
                } else {
                    PictureItem item = new PictureItem(recommendList.get(i).getImgUrl(),
                            recommendList.get(i).getType(), recommendList.get(i).getUrl(), 1, recommendList.get(i).getTopicId());
                    items.add(item);
                }
            }
        }

        //为列表的项提供分割线，不会作为列表中的项占据项的位置
        recyclerView.addItemDecoration(new GridItemDividerDecoration(context,
                1, 0xFFEBEBEB, entries.size(), items));
        // The adapter is attached here, after the list is complete; notifyDataSetChanged then
        // redraws all rows.
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 启动一个新的Activity
     *
     * @param bundle 需要传递的数据
     */
    public void startActivityWithBundle(Class clz, Bundle bundle) {
        // Any failure building or starting the Intent, such as no matching Activity, is caught and
        // printed instead of ending the tap handler with an exception.
        try {
            Intent intent = new Intent(activity, clz);
            // Bundles from buildBundle always hold at least three keys, so they are always
            // attached under "data"; a null or empty bundle adds no extra.
            if (bundle != null && bundle.size() > 0) {
                intent.putExtra("data", bundle);
            }
            startIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startIntent(Intent intent) {
        // Does nothing for a null intent or after release; otherwise it starts the Activity with
        // the slide-from-right transition.
        if (intent != null && activity != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * 构建bundle
     */
    public Bundle buildBundle(int flagCode) {
        // For example, buildBundle(1) holds four keys and buildBundle(0) holds three; any flag
        // other than 1 behaves like 0.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("appName", appName);
        bundle.putString("appVersion", appVersion);
        //前往带花瓣交易的收益流水页，需要传这个flagCode
        if (flagCode == 1) {
            bundle.putInt("wallet_to_budsearning", flagCode);
        }
        return bundle;
    }

    /**
     * 列表子项点击事件
     *
     * @param item 被点击的入口卡片
     */
    @Override
    public void onItemClick(WalletEnterItem item) {
        String type = item.getType();
        // A null or empty type returns before any report. The keys must match the strings
        // buildItems uses; an unknown type reports and opens nothing.
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "花蕾":
                EventReporter.reportClick(TrackingEvents.TRACK_L1_F01);
                //花蕾充值
                Bundle params0 = buildBundle(0);
                startActivityWithBundle(FlowerBudsRechargingActivity.class, params0);
                break;

            case "收益":
                EventReporter.reportClick(TrackingEvents.TRACK_L1_F02);
                //花瓣收益
                Bundle params1 = buildBundle(1);
                // Flag 1 adds "wallet_to_budsearning" for the earnings screen; the other cards
                // pass 0.
                startActivityWithBundle(FlowerBudsEarningsActivity.class, params1);
                break;

            case "积分":
                EventReporter.reportClick(TrackingEvents.TRACK_L1_F03);
                //积分
                Bundle params2 = buildBundle(0);
                startActivityWithBundle(WalletIntegrationActivity.class, params2);
                break;

            case "优惠券":
                EventReporter.reportClick(TrackingEvents.TRACK_L1_F04);

                //优惠券
                CouponBasicFragment couponBasicFragment = new CouponBasicFragment();
                // Coupons open in the host fragment's container rather than a new Activity, with
                // the same container and 6661 as onRemainingClick.
                homeFragment.replaceFragment(R.id.fl_fragment_container, couponBasicFragment, 6661, CouponBasicFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * 图片点击事件
     */
    @Override
    public void onPictureClick(PictureItem item) {
        // Reported before the type is checked, so even a type with no branch is tracked.
        EventReporter.reportClick(TrackingEvents.TRACK_L1_F05);
        Bundle params;
        // Types "1" and "2" both open the item URL through openLink and "5" opens it in
        // AdvertiseActivity; any other value does nothing more.
        switch (item.getType()) {
            case "1":
                openLink(item.getUrl());
                break;

            case "2":
                openLink(item.getUrl());
                break;

            case "3"://专题
                int topicId = item.getTopicId();
                params = new Bundle();
                // The int topic id is widened to a long; this bundle is used only by the BEAUTY
                // and JANE branches.
                params.putLong("topicId", topicId);
                StringBuilder builder = new StringBuilder();
                // TWENTY_ONE and CAMHOMME are not launched directly. A WalletCommon carrying a
                // link string with the topic id appended is posted on the default EventBus for a
                // subscriber to handle; topic 12 gives a string ending in "topicId=12".
                if (walletType == WalletType.TWENTY_ONE) {
                    builder.append("beautymallfortwentyone://jumpTospecialtopic?topicId=").append(topicId);
                    EventBus.getDefault().post(new WalletCommon(builder.toString()));
                } else if (walletType == WalletType.CAMHOMME) {
                    builder.append("beautymallforcamhomme://jumpTospecialtopic?topicId=").append(topicId);
                    EventBus.getDefault().post(new WalletCommon(builder.toString()));
                } else if (walletType == WalletType.BEAUTY) {
                    startActionWithBundle("beautymallForBeautyCameraProjectDetailsPage", params);
                } else if (walletType == WalletType.JANE) {
                    startActionWithBundle("beautymallForJaneProjectDetailsPage", params);
                }
                break;

            case "4"://优惠券
                // Same split as type "3": an EventBus post for TWENTY_ONE and CAMHOMME, and an
                // action string through openLink for BEAUTY and JANE, since openLink treats a
                // non-http value as an Intent action.
                if (walletType == WalletType.TWENTY_ONE) {
                    EventBus.getDefault().post(new WalletCommon("beautymallfortwentyone://jumpToCouponCenterPage?CouponCenterPageIdentify=1"));
                } else if (walletType == WalletType.CAMHOMME) {
                    EventBus.getDefault().post(new WalletCommon("beautymallforcamhomme://jumpToCouponCenterPage?CouponCenterPageIdentify=1"));
                } else if (walletType == WalletType.BEAUTY) {
                    openLink("beautymallForBeautyCameraCouponCenterPage");
                } else if (walletType == WalletType.JANE) {
                    openLink("BeautyMallForJaneCouponCenterPage");
                }
                break;

            case "5"://广告
                openAdvertise(item.getUrl());
                break;
        }
    }

    private void openLink(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) return;

        // A value UrlUtils.isHttpUrl accepts is opened with ACTION_VIEW and no transition;
        // anything else is used as an Intent action with the DEFAULT category plus the slide
        // transition.
        if (UrlUtils.isHttpUrl(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                //外部跳转
                Intent intent = new Intent();
                intent.setAction(url);
                intent.addCategory("android.intent.category.DEFAULT");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like openLink's non-http branch, but it attaches the bundle under "data" when it has any
     * entries.
     */
    private void startActionWithBundle(String action, Bundle params) {
        if (TextUtils.isEmpty(action)) return;
        try {
            Intent intent = new Intent();
            if (params != null && params.size() > 0) {
                intent.putExtra("data", params);
            }
            intent.setAction(action);
            intent.addCategory("android.intent.category.DEFAULT");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转至广告界面
     *
     * @param advertiseUrl 广告网址
     */
    public void openAdvertise(String advertiseUrl) {
        if (TextUtils.isEmpty(advertiseUrl)) return;
        try {
            // The URL travels as the "AdvertiseUrl" extra directly on the Intent, not nested under
            // "data" as in startActivityWithBundle.
            Intent it = new Intent(activity, AdvertiseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("AdvertiseUrl", advertiseUrl);
            it.putExtras(bundle);
            startIntent(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemainingClick() {
        EventReporter.reportClick(TrackingEvents.TRACK_L1_F00);
        // The previous fragment name is set before the swap, and the container is replaced under
        // the tag "RemainingFragment".
        HallBaseFragment remainingFragment = new RemainingFragment();
        remainingFragment.setPreviousFragmentName("WalletHomepageFragment");
        homeFragment.replaceFragment(R.id.fl_fragment_container, remainingFragment, 6661, "RemainingFragment");
    }
}
