/*
 * Routes scheme actions from SchemeRouter to in-app sites, web pages, the browser, other apps or
 * store links, serving as the router's SchemeListener. Inner-page flags pass through routeAction.
 * It either opens a site via openPage or first sends a network request, and that request's
 * callback later shows a topic dialog or opens a strategy list. showLoading and hideLoading share
 * one ProgressDialog and the public loading flag. Cancelling that dialog sets dialogCancelled,
 * which makes strategyCallback drop its result. useReplace, set from outside, chooses popup over
 * open navigation.
 */
package com.elnenor.home.screenshot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.garmevio.bloglibs.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.SchemeRouter.SchemeListener;
import com.elnenor.album.site.WebPage;
import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.vlog.AppVLogListActivity;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.new_strategy.site.StrategyHomeSite;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.specialActivity.net.SpecialActivityApi;
import com.elnenor.specialActivity.weight.ActivityInfoDialog;
import com.elnenor.specialActivity.weight.ActivityInfoDialog.OnActivityActionListener;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.strategy.site.CombinedStrategySite;
import com.elnenor.strategy.site.StructStrategySite;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class JumpHandler implements SchemeListener {
    private Context context;
    /**
     * True while the progress dialog is shown; cleared by hideLoading or when the user cancels the
     * dialog.
     */
    public boolean loading = false;
    /**
     * Bound to the main looper and handed to both request calls together with their callbacks,
     * which show dialogs and open pages.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the user cancels the loading dialog so strategyCallback skips opening the list;
     * every strategy outcome and reset clear it again.
     */
    private boolean dialogCancelled;
    /**
     * Created lazily by showLoading and set to null by hideLoading after dismissal, so the next
     * load builds a new dialog.
     */
    private ProgressDialog loadingDialog;
    private boolean useReplace;
    /**
     * Given to each ActivityInfoDialog shown for a topic; cleared by reset.
     */
    private OnActivityActionListener joinListener;

    /**
     * Paths for flag 1341122, outside apps and store links cast this context to Activity, so it
     * must be one for those calls.
     */
    public JumpHandler(Context context) {
        this.context = context;
    }

    public void setJoinActivityListener(OnActivityActionListener listener) {
        this.joinListener = listener;
    }

    /**
     * Has no body; any flag passed here is ignored.
     */
    public void handleEvent(int flag) {
    }

    @Override
    public void onMrsLink(String uri) {
    }

    /**
     * Handles the topic detail reply for flag 1340444: onPreRequest shows the loader and every
     * outcome hides it.
     */
    private RequestCallback<Object> detailCallback = new RequestCallback<Object>() {
        @Override
        public void onPreRequest() {
            showLoading();
        }

        @Override
        public void onSuccess(Object object) {
            hideLoading();

            // Any other payload type, or a reply without result, detail or status, only closes the
            // loader and shows no dialog.
            if (object instanceof SpecialDetailBean) {
                SpecialDetailBean bean = (SpecialDetailBean) object;
                if (bean.getData().getResult() == null) {
                    return;
                }
                SpecialDetailBean.DataBean.ResultBean result = bean.getData().getResult();
                if (result == null || result.getDetail() == null) {
                    return;
                }

                SpecialDetailBean.DataBean.ResultBean.DetailBean detail = result.getDetail();
                if (detail == null || detail.getStatus() == null) {
                    return;
                }
                ActivitySetInfoBeen activityInfo = buildActivityInfo(detail);
                showJoinDialog(activityInfo);
            }
        }

        @Override
        public void onFailure() {
            hideLoading();
        }

        @Override
        public void onException(int exceptionCode, String msg) {
            hideLoading();
        }

        @Override
        public void networkInvalid() {
            hideLoading();
            // Besides closing the loader, a dead network also shows the account error dialog.
            AccountHelper.showErrorDialog(context);
        }
    };

    /**
     * Sends nothing for an empty id or null context; otherwise id must be a decimal integer for
     * Integer.valueOf, and the stored user_id and accessToken go with the request.
     */
    private void requestTopicDetail(String id) {
        if (!TextUtils.isEmpty(id) && context != null) {
            String userId = AccountHelper.getPreference(context, "user_id");
            String accessToken = AccountHelper.getPreference(context, "accessToken");
            SpecialActivityApi.requestSpecialDetail(context, userId, accessToken, Integer.valueOf(id), 1, 1, 2, mainHandler, detailCallback);
        }
    }

    private void showJoinDialog(ActivitySetInfoBeen activityInfo) {
        ActivityInfoDialog dialog = ActivityInfoDialog.create(context);
        dialog.setActivityInfo(activityInfo);
        dialog.setDlgListener(joinListener);
        dialog.show();
    }

    /**
     * Copies the detail fields into the bean that ActivityInfoDialog displays; status code 4 and
     * the ended text are fallbacks for a null status, and the like and article counts are
     * converted with Integer.valueOf.
     */
    private ActivitySetInfoBeen buildActivityInfo(SpecialDetailBean.DataBean.ResultBean.DetailBean detail) {
        ActivitySetInfoBeen bean = new ActivitySetInfoBeen();
        bean.setTopic_id(detail.getTopicId());
        bean.setTitle(detail.getTitle());
        bean.setTime_range(detail.getTimeRange());
        bean.setContent(detail.getContent());
        bean.setLabel(detail.getLabel());
        bean.setStatus_code(detail.getStatus() != null ? detail.getStatus().getStatusCode() : 4);
        bean.setStatus_text(detail.getStatus() != null ? detail.getStatus().getStatusText() : context.getResources().getString(R.string.activity_status_ended));
        bean.setCover_img_url(detail.getCoverImgUrl());
        bean.setLike_num(Integer.valueOf(detail.getLikeNum()));
        bean.setArticle_num(Integer.valueOf(detail.getArticleNum()));
        return bean;
    }

    /**
     * Flag 1341121 is dropped here; every other flag goes to routeAction.
     */
    @Override
    public void onOpenInnerPage(int flag, HashMap<String, Object> params) {
        if (flag != 1341121) {
            routeAction(flag, params);
        }
    }

    /**
     * The router's site class is resolved first so the default and 1340141 branches can use it.
     * Example: flag 1340444 with topic_id "12" calls requestTopicDetail("12") and opens no page,
     * while 1340444 without topic_id falls through to the final openPage.
     */
    private void routeAction(int flag, HashMap<String, Object> params) {
        Class<? extends BaseSite> pageClass = SchemeRouter.getSiteClass(flag, params);

        // The caller's map is modified in place, and later branches may remove or overwrite this
        // marker.
        params.put("key_is_from_protocol", true);

        if (flag == 1340444 && params.containsKey("topic_id")) {
            String topic_id = (String) params.get("topic_id");
            requestTopicDetail(topic_id);
            return;
        } else if (params.containsKey("topic_id")) {
            String topic_id = (String) params.get("topic_id");
            ActivitySetInfoBeen currTopic = StrategyCacheHelper.getActivity(context, topic_id);
            if (currTopic == null) {
                return;
            }
            params.put("key_topic_BEEN", currTopic);
        }

        // The content is fetched first, and strategyCallback opens the list on success. A missing
        // or non-numeric idStr opens nothing.
        if (flag == 1340142) {
            String idStr = (String) params.get("idStr");
            int id;
            try {
                id = Integer.parseInt(idStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // The loader is shown here because strategyCallback's onPreRequest is empty.
            showLoading();
            ContentRequest.requestContentDetail(context, id, mainHandler, strategyCallback);
            return;
        } else if (flag == 1340141) {
            // A social request drops the protocol marker, sets is_fromsocial_edit and replaces the
            // router's class with CombinedStrategySite.
            if (params.containsKey("isFromSocial")) {
                params.remove("key_is_from_protocol");
                params.put("is_fromsocial_edit", true);
                pageClass = CombinedStrategySite.class;
            }
            openPage(pageClass, params);
            return;
        } else if (flag == 1340140) {
            // The protocol marker stays true only when an article position or sort id is given;
            // otherwise it is overwritten with false.
            if (!params.containsKey("article_pos_id") && !params.containsKey("article_sort_id")) {
                params.put("key_is_from_protocol", false);
            }
            openPage(StrategyHomeSite.class, params);
            return;
        } else if (flag == 1341122) {
            // This flag starts an Activity rather than a site, so params are not passed on, and
            // the slide transition needs context to be an Activity.
            context.startActivity(new Intent(context, AppVLogListActivity.class));
            ((Activity) context).overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
        } else {
            openPage(pageClass, params);
        }
    }

    /**
     * An empty url opens nothing; the url is passed through BitmapUtils2.getCachePath and the
     * result is shown in WebPage.
     */
    @Override
    public void onOpenInnerWeb(String url, HashMap<String, Object> params) {
        if (!TextUtils.isEmpty(url)) {
            String targetPath = BitmapUtils2.getCachePath(context, url);
            openWebPage(targetPath, params);
        }
    }

    /**
     * params are not used; openBrowser ignores an empty url.
     */
    @Override
    public void onOpenOutsideWeb(String url, HashMap<String, Object> params) {
        openBrowser(url);
    }

    /**
     * If pkName is empty, nothing happens. If the package is installed, a non-empty ourl is opened
     * with ACTION_VIEW, otherwise the package's launch intent is used. If it is not installed, a
     * durl starting with "market" is viewed directly, any other durl goes to the browser, and a
     * missing durl does nothing.
     */
    @Override
    public void onOpenOutsideApp(String pkName, HashMap<String, Object> params) {

        if (!TextUtils.isEmpty(pkName)) {
            if (isPackageInstalled(context, pkName)) {
                String ourl = null;
                if (params.containsKey("ourl")) {
                    ourl = (String) params.get("ourl");
                }
                Intent intent = new Intent();
                Activity activity = (Activity) context;
                if (!TextUtils.isEmpty(ourl)) {
                    Uri uri = Uri.parse(ourl);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                } else {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // entry, and the null check below then starts nothing.
                    intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
                }
                if (intent != null) {
                    activity.startActivity(intent);
                }
            } else {
                String durl = null;
                if (params.containsKey("durl")) {
                    durl = (String) params.get("durl");
                }

                if (!TextUtils.isEmpty(durl)) {
                    if (durl.startsWith("market")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(durl));
                        ((Activity) context).startActivity(intent);
                    } else {
                        openBrowser(durl);
                    }
                }
            }
        }
    }

    @Override
    public void onUnlockMaterial(HashMap<String, Object> params) {
    }

    /**
     * Unlike openPage, only useReplace chooses between popup and open here.
     */
    private void openWebPage(String url, HashMap<String, Object> params) {
        params.put("key_show_url", url);
        if (useReplace) {
            PageNavigator.popup(context, WebPage.class, params, 1);
        } else {
            PageNavigator.open(context, WebPage.class, params, 1);
        }
    }

    private void openBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            String targetPath = BitmapUtils2.getCachePath(context, url);
            CommonUtils.OpenBrowser(context, targetPath);
        }
    }

    /**
     * NameNotFoundException leaves pi null and yields false; any returned PackageInfo yields true.
     */
    public static boolean isPackageInstalled(Context context, String pkName) {
        boolean flag = false;
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * onPreRequest is empty because routeAction has already shown the loader before sending the
     * request.
     */
    private RequestCallback<NetData> strategyCallback = new RequestCallback<NetData>() {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(NetData result) {
            // A result that arrives after the user cancelled is discarded. A ManStrategyListData
            // opens the list, and any other NetData shows the no-network toast. The flag is then
            // cleared and the loader hidden on every path.
            if (!dialogCancelled) {
                if (result instanceof ManStrategyListData) {
                    openStrategyList((ManStrategyListData) result);
                } else {
                    hideLoading();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.no_network_connection));
                }
            }
            dialogCancelled = false;
            hideLoading();
        }

        @Override
        public void onFailure() {
            dialogCancelled = false;
            hideLoading();
        }

        @Override
        public void networkInvalid() {
            dialogCancelled = false;
            hideLoading();
        }

        @Override
        public void onException(int exceptionCode, String msg) {
            dialogCancelled = false;
            hideLoading();
        }
    };

    /**
     * Opens the fetched list at position 0 under pid 1340142, resolving the site from the router
     * with null params.
     */
    private void openStrategyList(ManStrategyListData result) {
        HashMap<String, Object> params = new HashMap<>();
        ArrayList strategyList =
                (ArrayList) ((ManStrategyListData.DataBean.RetDataBean) result.getData().getRet_data()).getList();
        params.put("datalist", strategyList);
        params.put("position", 0);
        params.put("key_is_from_protocol", true);
        params.put("pid", 1340142);
        Class<? extends BaseSite> pageClass = SchemeRouter.getSiteClass(1340142, null);
        openPage(pageClass, params);
        // hideLoading only acts while the dialog is showing, so the caller's second call after
        // this one does nothing.
        hideLoading();
    }

    /**
     * StructStrategySite always opens as a popup whatever useReplace says; every other class
     * follows useReplace.
     */
    private void openPage(Class<? extends BaseSite> pageClass, HashMap<String, Object> params) {
        boolean isStruct = pageClass == StructStrategySite.class ? true : false;
        if (useReplace || isStruct) {
            PageNavigator.popup(context, pageClass, params, 1);
        } else {
            PageNavigator.open(context, pageClass, params, 1);
        }
    }

    /**
     * After a user cancel, loadingDialog is kept: it is no longer showing, so hideLoading leaves
     * it alone and the next showLoading reuses it. The cancel listener only updates the flags.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogCancelled = true;
                    loading = false;
                }
            });
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(context.getResources().getString(R.string.loading));
        }

        loadingDialog.show();

        loading = true;
    }

    /**
     * Does nothing unless the dialog is showing; otherwise it dismisses the dialog and drops it.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;

            loading = false;
        }
    }

    /**
     * Any exception here, including no handler for the market URI or a non-Activity context, is
     * caught and shown as the store install tip toast.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            String urlProvedStr = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlProvedStr));
            ((Activity) context).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, context.getResources().getString(R.string.installplayStoreTips));
        }
    }

    /**
     * Clears only the join listener and the cancel flag; the loading dialog and useReplace are
     * left as they are.
     */
    public void reset() {
        joinListener = null;
        dialogCancelled = false;
    }

    public void setUseReplace(boolean useReplace) {
        this.useReplace = useReplace;
    }
}
