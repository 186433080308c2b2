package cn.garmevio.statisticlibs;

import android.content.Context;

import cn.garmevio.loginlibs.info.UploadToken;

/**
 * 统计的所有参数接口
 */
public interface IStat {
    /**
     * 是否是测试状态
     *
     * @return boolean
     */
    boolean IsDebug(Context context);
    /**
     * tj_version
     *
     * @return tj_version
     */
    String GetStatTJVer();
    /**
     * 返回当前APP版本
     *
     * @return String
     */
    String GetStatAppVer();
    /**
     * 返回当前APPId
     *
     * @return String
     */
    String GetStatAppId();
    /**
     * 返回当前用户的应用商店 ID
     *
     * @param context
     * @return
     */
    String GetStatUserId(Context context);
    /**
     * 返回当前用户 Token
     *
     * @param context
     * @return String
     */
    String GetStatUserToken(Context context);

    /**
     * 返回IMEI
     *
     * @return String
     */
    String GetStatIMEI();

    /**
     * 获取新版本的统计在线服务器url
     *
     * @return
     */
    String GetStatOnlineUrl();

    /**
     * 获取新版本的统计离线服务器url
     *
     * @return
     */
    String GetStatOfflineUrl();

    /**
     * 获取新版本的统计GPS服务器url
     *
     * @return
     */
    String GetStatUploadGpsUrl(Context context);

    /**
     * 获取旧的后端live服务器url
     *
     * @return
     */
    String GetStatOldLiveUrl();

    /**
     * 获取旧的后端offline服务器url
     *
     * @return
     */
    String GetStatOldOfflineUrl();

    /**
     * 获取周边UploadToken
     */
    UploadToken GetStatNearToken(Context context);

    /**
     * 获取手机类型
     */
    String GetPhoneName(Context context);

    /**
     *  获取内存大小(MB)
     */
    long GetMemoryMB(Context context);
}
