/*
 * Stand-in for the social SDK's facade (com.android.simplesocality.SocialityApi), whose source is
 * not in the code. It hands on to SocialUserHelper, which holds the SDK's requests: login reports the
 * signed-in user's device (user id and access token), getSideInfo fetches the user's side-bar info.
 */
package com.android.simplesocality;

import android.content.Context;

import com.android.simplesocality.bean.AppSideUserInfo;

public class SocialityApi {
    public static boolean login(Context context, String userId, String accessToken) {
        return SocialUserHelper.addFacilityInfo(context, userId, accessToken);
    }

    public static AppSideUserInfo.SideInfo getSideInfo(String userId, String accessToken) {
        return SocialUserHelper.getSideInfo(userId, accessToken);
    }
}
