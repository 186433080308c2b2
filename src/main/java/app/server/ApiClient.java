/*
 * Supplies server addresses and client identity to several library interfaces through one shared
 * instance. getInstance creates it on first use, and the constructor picks a base URL from the
 * "app_mode" setting. Every call with a non-null context refreshes the static version string and
 * sign key that GetAppVer and GetMKey later return. Mode "dev" or "beta" selects the beta
 * endpoints and a fixed version; any other value, or none, selects production. Many URL getters
 * return null and the Context callbacks have empty bodies.
 */
package app.server;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.cloudalbumlibs.ITongJi;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.loginlibs.ILogin;
import cn.garmevio.scorelibs.ICredit;
import cn.garmevio.storagesystemlibs.IStorage;
import cn.garmevio.storagesystemlibs.StorageStruct;
import cn.garmevio.storagesystemlibs.UpdateInfo;
import cn.garmevio.storagesystemlibs.UploadInfo;
import cn.garmevio.tianutils.CommonUtils;

import app.carousel.ServerInfo;

import com.elnenor.admasterlibs.AdRequestConfig;
import com.elnenor.exception.MyApplication;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;

/**
 * 接口实现类
 */
public class ApiClient implements ICredit, IStorage, ILogin, IAlbum, ITongJi, AdRequestConfig, ServerInfo
{
    /**
     * The shared instance, created lazily by the synchronized getInstance.
     */
    protected static ApiClient instance;

    /**
     * These statics are overwritten on each getInstance call that passes a context, so they hold
     * the values from the most recent such call.
     */
    protected static String appVersion;
    protected static String signKey;
    protected static boolean devMode;
    /**
     * Chosen once in the constructor and never changed, even if a later getInstance call sees a
     * different mode.
     */
    private String baseUrl;

    private ApiClient()
    {
        // Reads the mode through the application instance because no context is passed in; the
        // same dev-or-beta test is repeated in getInstance and getServerUrl.
        String mode = SettingCache.getValue(MyApplication.getInstance(), "app_mode");
        devMode = (!TextUtils.isEmpty(mode) && (mode.equals("dev") || mode.equals("beta")));
        if(devMode)
        {
            baseUrl = "http://tw.api.example/beauty/app/api/camhomme/biz/beta";
        }
        else
        {
            baseUrl = "http://open.api.example/camhomme/biz/prod";
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. With a null context it
     * returns the instance without refreshing anything, so appVersion and signKey stay null until
     * some call passes a context.
     */
    public synchronized static ApiClient getInstance(Context ctx)
    {
        if(instance == null)
        {
            instance = new ApiClient();
        }

        if(ctx != null)
        {
            String mode = SettingCache.getValue(ctx, "app_mode");
            devMode = (!TextUtils.isEmpty(mode) && (mode.equals("dev") || mode.equals("beta")));

            if(devMode)
            {
                // Dev and beta modes report a fixed version instead of the installed one.
                appVersion = "88.8.8";
            }
            else
            {
                appVersion = ApiConfig.getVersionName(ctx);
            }

            ConfigStorage.getFullVersion(ctx);
            // The phone identifier from BitmapUtils2 is read again on each call that passes a
            // context.
            signKey = BitmapUtils2.getPhoneId(ctx);
        }

        return instance;
    }

    public String getHomePageUrl()
    {
        // Appends the home page query to whichever base URL the constructor chose.
        return baseUrl + "/api/public/index.php?r=HomePage/GetData";
    }

    @Override
    public String getServerUrl(Context ctx)
    {
        // Unlike baseUrl, the mode is read on every call, so a mode change affects this address
        // immediately.
        String mode = SettingCache.getValue(ctx, "app_mode");
        if(!TextUtils.isEmpty(mode) && (mode.equals("dev") || mode.equals("beta")))
        {
            return "http://tw.api.example/zt/web/index.php?r=api/tpad/data/list";
        }
        return "http://union.api.example/?r=api/tpad/data/list";
    }

    @Override
    public String getChannel(Context ctx)
    {
        // The channel is the text after the first underscore: for "5.0.1_store" the underscore is
        // at index 5, index becomes 6, which is below the length 11, so "store" is returned. No
        // underscore, an underscore at the start, or one at the end gives an empty string.
        String fullVersion = ConfigStorage.getFullVersion(ctx);
        if(fullVersion != null)
        {
            int index = fullVersion.indexOf("_");
            if(index > 0 && ++index < fullVersion.length())
            {
                return fullVersion.substring(index);
            }
        }
        return "";
    }

    @Override
    public String getUserId(Context ctx)
    {
        // No user id is supplied; callers get null.
        return null;
    }

    @Override
    public String getUserAgent(Context ctx)
    {
        return CommonUtils.GetUserAgent(ctx);
    }

    @Override
    public String getVersionOverride()
    {
        return null;
    }

    /**
     * 登录地址
     */
    @Override
    public String GetTPLoginUrl()
    {
        return null;
    }

    @Override
    public String GetCheckVerifyUrl()
    {
        return null;
    }

    @Override
    public String GetVerifyUrl()
    {
        return null;
    }

    @Override
    public String GetMobileRegisterUrl()
    {
        return null;
    }

    @Override
    public String GetBindMobileUrl()
    {
        return null;
    }

    @Override
    public String GetForgetPassWordUrl()
    {
        return null;
    }

    @Override
    public String GetUserInfoUrl()
    {
        return null;
    }

    @Override
    public String GetAppName()
    {
        // Fixed application name reported to the login library.
        return "camhomme_android";
    }

    @Override
    public String GetCloudAlbumStorage()
    {
        return null;
    }

    @Override
    public String CreateAlbumFolder()
    {
        return null;
    }

    @Override
    public String GetAlbumFolderList()
    {
        return null;
    }

    @Override
    public String GetMovePhotoUrl()
    {
        return null;
    }

    @Override
    public String GetDeletePhotoUrl()
    {
        return null;
    }

    @Override
    public String GetUpdateFolderUrl()
    {
        return null;
    }

    @Override
    public String GetDeleteFolderUrl()
    {
        return null;
    }

    @Override
    public String GetFolderImgListUrl()
    {
        return null;
    }

    @Override
    public String GetUpdateMyWebUrl()
    {
        return null;
    }

    @Override
    public String GetUserLoginUrl()
    {
        return null;
    }

    @Override
    public String GetUpdateUserInfoUrl()
    {
        return null;
    }

    @Override
    public String GetChangePasswordUrl()
    {
        return null;
    }

    @Override
    public String GetFillRegisterInfoUrl()
    {
        return null;
    }

    @Override
    public String GetTaskCenterUrl()
    {
        return null;
    }

    @Override
    public String GetCreditIncomeUrl()
    {
        return null;
    }

    @Override
    public String GetCreditConsumerUrl()
    {
        return null;
    }
    @Override
    public String GetUploadHeadThumbUrl(Context context)
    {
        return null;
    }
    @Override
    public UploadInfo GetUploadInfo(StorageStruct sto, int kind)
    {
        return null;
    }

    @Override
    public String MakeUpdateMyWebData(UpdateInfo userInfo)
    {
        return null;
    }

    @Override
    public String GetTokenUrl()
    {
        return null;
    }

    @Override
    public String GetRefreshTokenUrl()
    {
        return null;
    }

    @Override
    public String GetUploadHeadThumbTokenUrl()
    {
        return null;
    }

    @Override
    public String GetAppVer()
    {
        // Returns the value set by the last getInstance call with a context, or null before any
        // such call.
        return appVersion;
    }

    @Override
    public String GetMKey()
    {
        // Like GetAppVer, null until getInstance has run with a context.
        return signKey;
    }


    /**
     * These Context callbacks have empty bodies; calling any of them has no effect.
     */
    @Override
    public void choose(Context context) {

    }

    @Override
    public void chooseToDelete(Context context) {

    }

    @Override
    public void chooseToMove(Context context) {

    }

    @Override
    public void chooseToSave(Context context) {

    }

    @Override
    public void clickTransportListInSettingFrame(Context context) {

    }

    @Override
    public void deleteOnBig(Context context) {

    }

    @Override
    public void longPressToChoose(Context context) {

    }

    @Override
    public void moveOnBig(Context context) {

    }

    @Override
    public void cancelCellularToTransport(Context context) {

    }

    @Override
    public void confirmCellularToTransport(Context context) {

    }

    @Override
    public void goToCloudSettingFrame(Context context) {

    }

    @Override
    public void onClickWiFiTransportButton(Context context) {

    }

    @Override
    public void confirmDeleteAlbumReally(Context context) {

    }

    @Override
    public void confirmDeleteToDeleteAlbum(Context context) {

    }

    @Override
    public void deleteAlbum(Context context) {

    }

    @Override
    public void firstCancelToDeleteAlbum(Context context) {

    }

    @Override
    public void secondCancelToDeleteAlbum(Context context) {


    }

    @Override
    public void createAlbum(Context context) {

    }

    @Override
    public void createNameByShortCut(Context context) {

    }

    @Override
    public void createNewAlbum(Context context) {

    }

    @Override
    public void goBackFromCreateAlbum(Context context) {

    }

    @Override
    public void renameAlbum(Context context) {

    }

    @Override
    public void saveOnBig(Context context) {

    }

    @Override
    public void transportErrorBar(Context context) {

    }

    @Override
    public void transportWaitBar(Context context) {

    }

    @Override
    public void transportWaitClick(Context context) {

    }

    @Override
    public void uploadPhoto(Context context) {

    }

    @Override
    public void uploadingBar(Context context) {

    }

    /**
     * Returns null like the other album addresses above.
     */
    @Override
    public String updateAlbumFolder() {
        return null;
    }
}
