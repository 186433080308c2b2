/*
 * Turns the actions of an account-registration protocol into navigation inside the app, web pages,
 * dialogs and a face-replacement entry. openInnerApp resolves the pid to a site class and does one
 * of four things: it fetches activity detail to show a join dialog, attaches a locally stored
 * topic, fetches content-center detail to build fresh parameters, or navigates directly. Every
 * navigation goes through gotoAnyWhere or openInnerWebView, which either pop up or open the site
 * based on the caller-set mCurSitePopUp flag, and on the home page restore the system bars before
 * a popup. Both network requests report through a main-looper handler, and a shared progress
 * dialog is shown before each request and dismissed as its reply is handled.
 */
package com.elnenor.home.customview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.album.tool.AlbumDBManager;
import com.elnenor.camera.site.CameraActivitySite;
import com.elnenor.content.RequestCallback;
import com.elnenor.content.net.MCContentRequest;
import com.elnenor.content.site.ContentCenterSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.net.ReqListener;
import com.elnenor.specialActivity.net.SpecialReq;
import com.elnenor.specialActivity.weight.JoinActivityDlg;
import com.elnenor.utils.LogUtils;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *　协议的实现
 */

public class BaseProtocolCallBack implements AccountRegUtil.ProtocolCallBack {
    private static final String TAG = "BaseProtocolCallBack";
    /**
     * Set to true whenever showLoadingDlg shows the spinner, and back to false only when
     * dismissLoadingDlg actually dismisses one, so outside code can see whether a request is still
     * pending.
     */
    public boolean isReturnAllEven=false;
    private Context mContext;
    /**
     * Handed to both request helpers as the handler for their replies; because it is bound to the
     * main looper, anything posted through it runs on the UI thread, where the dialogs and toasts
     * here are touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaseProtocolCallBack(Context context){
        mContext = context;
    }
    /**
     * Values for setCurInWhere; only USAGE_IN_HOME_PAGE is ever tested, by showSystemUiOnHomePage.
     */
    public static final int USAGE_IN_HOME_PAGE=1;
    public static final int USAGE_IN_EDIT_PAGE=2;
    public static final int USAGE_IN_PREVIEW_PAGE=3;

    private ProgressDialog mProgressDlg;
    private JoinActivityDlg.OnJoinDlgListener mJoinActivityListener;
    /**
     * When true, gotoAnyWhere and openInnerWebView pop sites up instead of opening them.
     */
    private boolean mCurSitePopUp;
    /**
     * The default 0 matches no USAGE_ constant, so showSystemUi never runs until
     * setCurInWhere(USAGE_IN_HOME_PAGE) is called.
     */
    private int mCurInWhere=0;
    public void setJoinActivityListener(JoinActivityDlg.OnJoinDlgListener listener){ mJoinActivityListener = listener; }
    @Override
    public void openInnerApp(int pid, HashMap<String, Object> params) {
        // The class is resolved before branching even though pid 1340444 and 1340142 never use it;
        // the put below also writes into the caller's own map.
        Class<? extends BaseSite> cls = AccountRegUtil.getClass(pid);
        params.put("key_is_from_protocol",true);
        /** 集合页 作为话题页*/
        if (pid == 1340444 && params.containsKey("topic_id")) {
            String topic_id = (String) params.get("topic_id");
            startGetActivityInfo(topic_id);
        }else{
        // For any other pid a topic_id must already be stored in the album database; if the lookup
        // returns null the call ends silently with no navigation.
        if (params.containsKey("topic_id")) {
            String topic_id = (String) params.get("topic_id");
            ActivitySetInfoBeen been = AlbumDBManager.getActivityByTopicID(mContext, topic_id);
            if (been == null) {
                return;
            } else {
                params.put("key_topic_BEEN", been);
            }
        }

        // idStr must parse as an int; a missing value or text such as "abc" throws
        // NumberFormatException and the call stops. The caller's params are not forwarded:
        // checkForResult builds a new map from the reply.
        if (pid == 1340142) {
            String stratygeId = (String) params.get("idStr");
            int id;
            try {
                id = Integer.parseInt(stratygeId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            showLoadingDlg();
            MCContentRequest.getContentCenterDetail(mContext, id, handler, callback);
            Log.d(TAG, "openInnerApp: " + id);

        } else if (pid == 1340141) {
            // This pid is the one case that overrides the flag to false before navigating.
            params.put("key_is_from_protocol",false);
            gotoAnyWhere(cls,params);
        } else {
            gotoAnyWhere(cls,params);
        }}
    }

    @Override
    public void openOutSideApp(String url, HashMap<String, Object> params) {

    }

    @Override
    public void openOutSideWeb(String url, HashMap<String, Object> params) {
        // Null or empty URLs are ignored; otherwise the URL is passed through Utils.PocoDecodeUrl
        // before the browser opens.
        if (!TextUtils.isEmpty(url)) {
            CommonUtils.OpenBrowser(mContext, Utils.PocoDecodeUrl(mContext, url));
        }
    }

    @Override
    public void openInnerWeb(String url, HashMap<String, Object> params) {
        if (!TextUtils.isEmpty(url)) {
            openInnerWebView(Utils.PocoDecodeUrl(mContext, url), params);
        }
    }

    /**
     * 替换面孔协议
     * @param params
     */
    @Override
    public void doOtherAction(HashMap<String, Object> params) {
        // Only a replace_face value of exactly "1" starts the face change; any other value or a
        // missing key does nothing.
        if(params.size()>0&&params.containsKey("replace_face")){
            String faceValue = (String) params.get("replace_face");
            if(!TextUtils.isEmpty(faceValue)&&faceValue.equals("1")){
                toChangeFace();
            }
        }

    }

    /******网络请求***/
    private void startGetActivityInfo(String topic_id) {
        // The numeric topic id goes to the request with the stored user id and access token read
        // from AccountConstant.
        if (!TextUtils.isEmpty(topic_id) && mContext != null) {
            String userId = AccountConstant.getProperty(mContext, "user_id");
            String access_token = AccountConstant.getProperty(mContext, "accessToken");
            SpecialReq.getSpecialDetailInfo(mContext, userId, access_token,
                    Integer.valueOf(topic_id), 1, 1, 2, handler, mActivityCB);
        }
    }

    /**
     * Read by gotoAnyWhere and openInnerWebView on every later navigation, so the host page must
     * set it before protocol actions arrive.
     */
    public void setCurSiteShouldPopUp(boolean shouldPopUp){
        mCurSitePopUp = shouldPopUp;
    }

    public void setCurInWhere(int where){
        mCurInWhere = where;
    }

    /**
     * Reply listener for startGetActivityInfo: onPreRequest shows the spinner, each failure path
     * only closes it, and networkInvalid also shows the bad-network dialog.
     */
    private ReqListener<Object> mActivityCB = new ReqListener<Object>() {

        @Override
        public void onPreRequest() {
            showLoadingDlg();
        }

        @Override
        public void onException(int errorCode, String message) {
            dismissLoadingDlg();
        }

        @Override
        public void networkInvalid() {
            dismissLoadingDlg();
            AccountConstant.showBadNetDlg(mContext);
        }

        @Override
        public void onFailure() {
            dismissLoadingDlg();
        }

        @Override
        public void onExpire() {
            dismissLoadingDlg();
        }

        @Override
        public void onSuccess(Object result) {
            dismissLoadingDlg();
            // The join dialog appears only when the reply is a SpecialDetailBean whose result,
            // detail and status are all present; any other shape ends silently once the spinner
            // has closed.
            if (result instanceof SpecialDetailBean) {
                SpecialDetailBean detailBean = (SpecialDetailBean) result;
                if (detailBean.getData().getResult() != null) {
                    SpecialDetailBean.DataBean.ResultBean resultBean = detailBean.getData().getResult();
                    if (resultBean != null && resultBean.getDetail() != null) {
                        SpecialDetailBean.DataBean.ResultBean.DetailBean detail = resultBean.getDetail();
                        if (detail != null && detail.getStatus() != null) {
                            ActivitySetInfoBeen activitySetInfoBeen = transToActivitySetInfo(detail);
                            showJoinActivityDlg(activitySetInfoBeen);
                        }
                    }
                }
            }
        }
    };

    /*******SpecialDetailBean 转化为 ActivitySetInfoBeen */

    private ActivitySetInfoBeen transToActivitySetInfo(SpecialDetailBean.DataBean.ResultBean.DetailBean bean) {

        ActivitySetInfoBeen asb = new ActivitySetInfoBeen();
        asb.setTopic_id(bean.getTopicId());
        asb.setTitle(bean.getTitle());
        asb.setTime_range(bean.getTimeRange());
        asb.setContent(bean.getContent());
        asb.setLabel(bean.getLabel());

        // A missing status falls back to code 4 and a fixed status text; onSuccess only calls this
        // with a status present.
        asb.setStatus_code(bean.getStatus() != null ? bean.getStatus().getStatusCode() : 4);
        asb.setStatus_text(bean.getStatus() != null ? bean.getStatus().getStatusText()
                : "活动已结束");
        asb.setCover_img_url(bean.getCoverImgUrl());
        asb.setLike_num(Integer.valueOf(bean.getLikeNum()).intValue());
        asb.setArticle_num(Integer.valueOf(bean.getArticleNum()).intValue());

        return asb;
    }

    /******显示 参加 */
    private void showJoinActivityDlg(ActivitySetInfoBeen been) {
        // The listener comes from setJoinActivityListener and is null if none was set or after
        // clearAll.
        JoinActivityDlg dlg = JoinActivityDlg.getInstance(mContext);
        dlg.setmActivityBeen(been);
        dlg.setDlgListener(mJoinActivityListener);
        dlg.show();
    }

    /**
     * Drops only the join listener; the context and any progress dialog stay referenced.
     */
    public void clearAll() {
        mJoinActivityListener = null;
    }


    /*****= 网络请求*/
    private RequestCallback<String> callback = new RequestCallback<String>() {
        @Override
        public void callback(String info) {
            // A null reply is treated as no network: the spinner closes and a toast shows. A
            // non-null reply goes to checkForResult, which closes the spinner itself.
            if (info != null) {
                checkForResult(info);
            }else {
                dismissLoadingDlg();
                ToastUtil.showToast(mContext, "暂无网络连接");
            }
        }
    };

    /******检查数据格式****/
    private void checkForResult(String info) {
        try {
            JSONObject mJSONObject = new JSONObject(info);
            // get() throws JSONException when "code" is absent, and the catch below logs it and
            // closes the spinner.
            int code = (int) mJSONObject.get("code");
            JSONObject resultObj = mJSONObject.optJSONObject("data");
            // Without a "data" object ret_code is -1 and goes to the failure branch; with "data"
            // but no ret_code, optInt yields 0 and goes to the success branch. The empty
            // replacement object lets the failure branch call optString safely.
            int ret_code = resultObj != null ? resultObj.optInt("ret_code") : -1;
            if (resultObj == null) {
                resultObj = new JSONObject();
            }
            // Only 200 inspects ret_code; 201 to 203 are just logged and any other code is
            // ignored, with the spinner closed after the switch in every case.
            switch (code) {
                case 200: {
                    LogUtils.d(TAG, "请求成功");

                    switch (ret_code) {
                        //处理正确
                        case 0:
                            // All five fields must be non-empty or nothing opens; for example, an
                            // empty button string closes the spinner with no navigation and no
                            // message.
                            JSONObject dataObj = resultObj.optJSONObject("ret_data");
                            String cover_url = dataObj.optString("cover_url");
                            String title = dataObj.optString("title");
                            String content_url = dataObj.optString("content_url");
                            String share_url = dataObj.optString("share_url");
                            dataObj.optString("id");
                            String button = dataObj.optString("button");
                            HashMap<String, Object> params = new HashMap<>();
                            if (!(TextUtils.isEmpty(cover_url)) && !TextUtils.isEmpty(title)
                                    && !TextUtils.isEmpty(content_url) && !TextUtils.isEmpty(share_url) && !TextUtils.isEmpty(button)) {
                                params.put("cover_url", cover_url);
                                params.put("title", title);
                                params.put("content_url", content_url);
                                params.put("share_url", share_url);
                                params.put("cover_url", cover_url);
                                params.put("key_is_from_protocol", true);
                                params.put("pid", 1340142);
                                // The button field is itself a JSON string; if it is unparseable,
                                // getButtonInfo returns an empty map, so all three checks below
                                // skip their keys.
                                HashMap<String, String> buttonInfo = getButtonInfo(button);

                                if (buttonInfo.containsKey("show_button")) {
                                    params.put("show_button", buttonInfo.get("show_button"));
                                }
                                if (buttonInfo.containsKey("bottonText")) {
                                    params.put("bottonText", buttonInfo.get("bottonText"));
                                }
                                if(buttonInfo.containsKey("click_url")) {
                                    params.put("click_url", buttonInfo.get("click_url"));
                                }
                                Class<? extends BaseSite> cls = AccountRegUtil.getClass(1340142);
                                // Going through gotoAnyWhere applies the same popup-or-open rule
                                // as direct protocol navigation.
                                gotoAnyWhere(cls, params);
                            }
                            break;
                        // Any non-zero ret_code, including the -1 used when "data" was absent,
                        // shows a toast and logs the server message and notice.
                        default:
                            dismissLoadingDlg();
                            Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                            String ErrorMsg = resultObj.optString("ret_msg");
                            String ret_notice = resultObj.optString("ret_notice");
                            LogUtils.d(TAG, " ret_code " + ret_code + " ret_msg " + ErrorMsg + " ret_notice " + ret_notice);
                            break;
                    }
                    break;
                }
                case 201:
                    LogUtils.d(TAG, "所请求的数据不存在");
                    break;
                case 202:
                    LogUtils.d(TAG, "所请求的URL错误");
                    break;
                case 203:
                    LogUtils.d(TAG, "请求数据超时");
                    break;
            }
            // Closing here covers the success path and codes 201 to 203; only the failure branch
            // has already closed it, which is harmless because dismissLoadingDlg checks isShowing.
            dismissLoadingDlg();
        } catch (JSONException e) {
            e.printStackTrace();
            dismissLoadingDlg();
        }
    }

    /**
     * The dialog is built lazily, cannot be cancelled by the user, and is reused until
     * dismissLoadingDlg nulls it, so a second call just shows it again.
     */
    private void showLoadingDlg() {
        if (mProgressDlg == null) {
            mProgressDlg = new ProgressDialog(mContext);
            mProgressDlg.setCancelable(false);
            mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDlg.setMessage("加载中...");
        }
        mProgressDlg.show();
        isReturnAllEven=true;
    }

    private void dismissLoadingDlg() {
        // It acts only on a showing dialog; nulling it means the next showLoadingDlg builds a
        // fresh one.
        if (mProgressDlg != null && mProgressDlg.isShowing()){
            mProgressDlg.dismiss();
            mProgressDlg.cancel();
            mProgressDlg = null;
            isReturnAllEven=false;
        }
    }

    /**
     * 状态栏的处理, 导航栏的处理
     */
    private void showSystemUi() {
        //当前页
        Activity mCurActivity = ((Activity) mContext);
        // SYSTEM_UI_FLAG_VISIBLE clears any hide flags, so the status and navigation bars come
        // back before a popup covers the page.
        mCurActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
    /**
     * button 字段中三个参数的转化
     * @param button
     * @return map
     */
    private HashMap<String, String> getButtonInfo(String button) {
        // Missing keys default to "0" for show_button and "" for the others; the JSON key "text"
        // is stored as bottonText, the name checkForResult reads.
        HashMap<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(button)) {
                JSONObject buttonObj = new JSONObject(button);
                String show_button = buttonObj.optString("show_button", "0");
                String bottonText = buttonObj.optString("text", "");
                String click_url = buttonObj.optString("click_url", "");
                map.put("show_button", show_button);
                map.put("bottonText", bottonText);
                map.put("click_url", click_url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 拦截跳转
     * @param cls
     * @param params
     */
    private void gotoAnyWhere(Class<? extends BaseSite> cls,HashMap<String, Object> params){
        boolean shouldPopup = false;

        // ContentCenterSite is always popped up, whatever mCurSitePopUp says; every other class
        // pops up only when that flag is set.
        if(cls == ContentCenterSite.class){
            shouldPopup = true;
        }

        if(mCurSitePopUp || shouldPopup){
            showSystemUiOnHomePage();
            MyFramework.SITE_Popup(mContext, cls, params, 1);
        }
        else{
            MyFramework.SITE_Open(mContext, cls, params, 1);
        }

    }

    private void showSystemUiOnHomePage() {
        // Only the home page restores the system bars; the default of 0 and the edit and preview
        // values skip it.
        if(mCurInWhere == USAGE_IN_HOME_PAGE){
            showSystemUi();
        }
    }

    /**
     * 网页
     * @param url
     * @param params
     */
    private void openInnerWebView(String url, HashMap<String, Object> params) {
        //打开应用内部页面
        params.put("key_show_url", url);
        // Unlike gotoAnyWhere, there is no class-based override here, so the web page pops up only
        // when mCurSitePopUp is set.
        if(mCurSitePopUp){
            showSystemUiOnHomePage();
            MyFramework.SITE_Popup(mContext, WebViewPageSite.class, params, 1);
        }
        else{
            MyFramework.SITE_Open(mContext, WebViewPageSite.class, params, 1);
        }
    }
    private void toChangeFace() {
        // The context must be an Activity for this cast to succeed.
        Activity activity = (Activity) mContext;
        if(activity!=null){
            CameraActivitySite.openIntroPage(activity, false);
        }
    }
}
