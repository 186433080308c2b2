/*
 * Sets up push delivery at startup. It loads channel info, sets push logging from dev mode and
 * stores the keys, then registers with one provider chosen by channel. A token that comes back is
 * reported and saved in user info.
 */
package com.elnenor.push;

import android.content.Context;
import android.text.TextUtils;

import app.server.ChannelInfo;

import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.pushlibrary.PushLog;
import com.elnenor.pushlibrary.PushManager;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ApiConfig;

public class PushInitializer {

    public static void initPush(Context context) {
        // ChannelInfo has to be initialised here, before getChannel is read below.
        ChannelInfo.init(context);
        PushLog.setDebugEnabled(ApiConfig.devMode);
        //配置推送key
        PushManager.configure(
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET",
                "YOUR_MIPUSH_APP_ID",
                "YOUR_MIPUSH_APP_KEY",
                "YOUR_XG_ACCESS_ID",
                "YOUR_XG_ACCESS_KEY"
        );
        // Channel _r1 gets the configured keys but no registration, _r32 registers with the OPPO
        // service, and every other channel registers with XG.
        if ("_r1".equals(ChannelInfo.getChannel())) {
            return;
        }

        if ("_r32".equals(ChannelInfo.getChannel())) {
            PushManager.initOppoPush(context, new PushManager.TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    saveDeviceToken(context, token);
                }
            });
        } else {
            PushManager.initXgPush(context, new PushManager.TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    saveDeviceToken(context, token);
                }
            });
        }
    }

    private static void saveDeviceToken(Context context, String token) {
        // Null or empty tokens are dropped, so an earlier saved device_token is kept.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!TextUtils.isEmpty(token)) {
            AppStatistics.reportDeviceProfile(token);
        }
        UserInfoStorage.putUserInfo(context, "device_token", token);
    }

}
