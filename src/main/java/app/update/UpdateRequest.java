/*
 * Static helpers that call the app's server endpoints: each builds an optional JSON payload, sends
 * it through ServerJsonUtil with the URL, version and app id from ApiConfig, and handles the
 * reply. submitFeedback, reportChannel and fetchHomeInfo block the calling thread, while
 * submitFeedbackAsync and checkUpdate run the request on the shared pool and post the result back
 * through the given Handler.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.home.info.HomeConfig;
import com.elnenor.home.screenshot.SwitchDataStore;
import com.elnenor.strategy.ResultCallback;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.server.ChannelInfo;

public class UpdateRequest {
    /**
     * Set to true by checkUpdate once a reply parses to a non-null info; nothing here resets it.
     */
    public static boolean updateChecked;

    public static void submitFeedbackAsync(final Context context, final String contact, final String content, final Handler handler, final ResultCallback<ApiResult> callback) {
        // A null context or handler makes the call do nothing, and the callback is never invoked.
        if (context != null && handler != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    final ApiResult result = submitFeedback(context, contact, content);
                    // Delivers on the Handler's thread; the result may be null when the reply is
                    // missing or has a code other than 200 or 205.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });
                }
            };

            ThreadPoolManager.getInstance().executeNormal(task);
        }
    }

    public static void reportChannel(Context context) {
        JSONObject object = new JSONObject();
        try {
            if (AccountHelper.isLoggedIn(context)) {
                // user_id is sent only for a logged-in account.
                object.put("user_id", AccountHelper.getPreference(context, "user_id"));
            }
            if (!TextUtils.isEmpty(ChannelInfo.getChannel())) {
                String channel = ChannelInfo.getChannel();
                // Keeps the text after the first underscore, e.g. "abc_def" becomes "def"; with no
                // underscore indexOf gives -1, so the whole channel is kept.
                channel = channel.substring(channel.indexOf("_") + 1);
                object.put("channel", channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        String json = ServerJsonUtil.getJson(apiConfig.getSwitchDataUrl(), apiConfig.getVersion(), apiConfig.getAppId(), object);
        // The raw reply is written to the switch file as returned, without parsing.
        SwitchDataStore.writeSwitchFile(json);
    }

    public static ApiResult submitFeedback(Context context, String contact, String content) {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(contact)) {
                object.put("contact", contact);
            }
            // For a null content, org.json removes the key, so the payload then has no content
            // entry.
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        String json = ServerJsonUtil.postJson(apiConfig.getSuggestUrl(), apiConfig.getVersion(), apiConfig.getAppId(), object);
        return ApiResult.parse(json);
    }

    public static HomeConfig fetchHomeInfo(Context context) {
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        // A GET with no payload; parsing and any fallback are left to HomeConfig.
        String json = ServerJsonUtil.getJson(apiConfig.getAppConfigUrl(), apiConfig.getVersion(), apiConfig.getAppId(), null);
        return HomeConfig.parseHomeConfig(context, json);
    }

    public static void checkUpdate(final Context context, final Handler handler, final ResultCallback<UpdateAppInfo> callback) {
        // Both handler and callback are required; context is passed on unchecked.
        if (handler != null && callback != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    ApiConfig apiConfig = ApiConfig.getInstance(context);
                    String json = ServerJsonUtil.getJson(apiConfig.getUpdateAppUrl(), apiConfig.getVersion(), apiConfig.getAppId(), null);
                    // An empty reply, or one that does not parse, skips the callback entirely, so
                    // callers get no failure signal.
                    if (!TextUtils.isEmpty(json)) {
                        final UpdateAppInfo info = UpdateAppInfo.parse(json);
                        if (info != null) {
                            // Written on the pool thread before the result is posted.
                            updateChecked = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(info);
                                }
                            });
                        }
                    }
                }
            };

            ThreadPoolManager.getInstance().executeNormal(task);
        }
    }
}
