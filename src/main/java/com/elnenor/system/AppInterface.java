/*
 * Supplies one shared object that answers configuration queries for the credit, storage, login,
 * cloud album, tongji, statistics and ad libraries through their interface methods. GetInstance
 * creates the object on its first call, and whenever it is given a non-null Context it refreshes
 * the static version strings and device id from settings and config. Getters such as GetAppVer,
 * GetMKey, GetStatIMEI and GetStatAppVer therefore return null until GetInstance has run at least
 * once with a Context. Dev or beta mode, read from the APP_MODEL settings tag, switches GetAppVer
 * to a fixed version and the ad endpoints to a test host.
 */
package com.elnenor.system;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.cloudalbumlibs.ITongJi;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.loginlibs.ILogin;
import cn.garmevio.loginlibs.info.UploadToken;
import cn.garmevio.scorelibs.ICredit;
import cn.garmevio.statisticlibs.IStat;
import cn.garmevio.storagesystemlibs.IStorage;
import cn.garmevio.storagesystemlibs.StorageStruct;
import cn.garmevio.storagesystemlibs.UpdateInfo;
import cn.garmevio.storagesystemlibs.UploadInfo;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.admasterlibs.AdUtils;
import com.elnenor.admasterlibs.IAd;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.utils.ManBizConfig;

/**
 * Implements all seven library interfaces on one class, so a single instance can be handed to each
 * library.
 */
public class AppInterface implements ICredit, IStorage, ILogin, IAlbum, ITongJi, IStat, IAd
{
	/**
	 * Created lazily by GetInstance on its first call.
	 */
	protected static AppInterface sInstance;
	/**
	 * Device id from CommonUtils.GetIMEI, returned by both GetMKey and GetStatIMEI, and
	 * overwritten on every GetInstance call that passes a Context.
	 */
	protected static String sIMEI;
	/**
	 * Version reported to the credit library through GetAppVer: the fixed dev/beta value in those
	 * modes, otherwise ManBizConfig's version.
	 */
	protected static String sVer;
	/**
	 * Version from SysConfig, reported to statistics through GetStatAppVer; unlike sVer, dev/beta
	 * mode does not replace it.
	 */
	protected static String sVer2;

	/**
	 * Private, so instances come only through GetInstance.
	 */
	private AppInterface()
	{
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot create two instances or
	 * interleave the static refresh. A null Context still returns the instance but leaves the
	 * cached strings unchanged.
	 */
	public static synchronized AppInterface GetInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new AppInterface();
		}
		if(context != null)
		{
			// Uses the same test as IsDebug: "dev" or "beta" counts as debug, and an empty or
			// missing tag or any other value counts as release.
			String app_mod = SettingTagMgr.GetTagValue(context, Tags.APP_MODEL);
			boolean dev = false;
			if(!TextUtils.isEmpty(app_mod) && (app_mod.equals("dev") || app_mod.equals("beta")))
			{
				dev = true;
			}

			// dev/beta builds report a fixed version
			sVer = dev?"88.8.8":ManBizConfig.GetAppVer(context);
			// Read again on each call with a Context, so a changed SysConfig version is picked up
			// on the next such call.
			sVer2 = SysConfig.GetAppVer(context);
			sIMEI = CommonUtils.GetIMEI(context);
		}
		return sInstance;
	}

	@Override
	public void createNewAlbum(Context context) {

	}

	@Override
	public void goBackFromCreateAlbum(Context context) {

	}

	@Override
	public void createAlbum(Context context) {

	}

	@Override
	public void createNameByShortCut(Context context) {

	}

	@Override
	public void goToCloudSettingFrame(Context context) {

	}

	@Override
	public void clickTransportListInSettingFrame(Context context) {

	}

	@Override
	public void onClickWiFiTransportButton(Context context) {

	}

	@Override
	public void uploadPhoto(Context context) {

	}

	@Override
	public void longPressToChoose(Context context) {

	}

	@Override
	public void choose(Context context) {

	}

	@Override
	public void chooseToMove(Context context) {

	}

	@Override
	public void chooseToDelete(Context context) {

	}

	@Override
	public void chooseToSave(Context context) {

	}

	@Override
	public void deleteAlbum(Context context) {

	}

	@Override
	public void renameAlbum(Context context) {

	}

	@Override
	public void deleteOnBig(Context context) {

	}

	@Override
	public void saveOnBig(Context context) {

	}

	@Override
	public void moveOnBig(Context context) {

	}

	@Override
	public void firstCancelToDeleteAlbum(Context context) {

	}

	@Override
	public void confirmDeleteToDeleteAlbum(Context context) {

	}

	@Override
	public void confirmDeleteAlbumReally(Context context) {

	}

	@Override
	public void secondCancelToDeleteAlbum(Context context) {

	}

	@Override
	public void transportWaitClick(Context context) {

	}

	@Override
	public void cancelCellularToTransport(Context context) {

	}

	@Override
	public void confirmCellularToTransport(Context context) {

	}

	@Override
	public void uploadingBar(Context context) {

	}

	@Override
	public void transportWaitBar(Context context) {

	}

	@Override
	public void transportErrorBar(Context context) {

	}

	/////////////////////ICredit//////////////////
	@Override
	public String GetAppName() {
		// Matches the name GetAdAppName returns for the ad library.
		return "camhomme_android";
	}

	@Override
	public String GetAppVer() {
		// Null until GetInstance has been called with a non-null Context.
		return sVer;
	}

	@Override
	public String GetMKey() {
		return sIMEI;
	}

	@Override
	public String GetCreditIncomeUrl() {
		return null;
	}

	@Override
	public String GetCreditConsumerUrl() {
		return null;
	}

	@Override
	public String GetTaskCenterUrl() {
		return null;
	}

	///////////////////IStorage//////////////////////

	@Override
	public String GetTokenUrl() {
		return null;
	}

	@Override
	public String GetUpdateMyWebUrl() {
		return null;
	}

	@Override
	public String MakeUpdateMyWebData(UpdateInfo info) {
		return null;
	}

	@Override
	public UploadInfo GetUploadInfo(StorageStruct storageStruct, int position)
	{
		return null;
	}

	/////////////////////ILogin/////////////////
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
	public String GetFillRegisterInfoUrl()
	{
		return null;
	}

	@Override
	public String GetUserLoginUrl()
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
	public String GetRefreshTokenUrl()
	{
		return null;
	}

	@Override
	public String GetBindMobileUrl()
	{
		return null;
	}

	@Override
	public String GetUploadHeadThumbTokenUrl() {
		return null;
	}

	@Override
	public String GetTPLoginUrl() {
		return null;
	}

	@Override
	public String GetUploadHeadThumbUrl(Context context) {
		return null;
	}

	@Override
	public String GetChangePasswordUrl()
	{
		return null;
	}

	@Override
	public String GetUpdateUserInfoUrl()
	{
		return null;
	}

	//////////////////IAlbum//////////////
	@Override
	public String GetFolderImgListUrl() {
		return null;
	}

	@Override
	public String GetUpdateFolderUrl() {
		return null;
	}

	@Override
	public String GetCloudAlbumStorage() {
		return null;
	}

	@Override
	public String CreateAlbumFolder() {
		return null;
	}

	@Override
	public String updateAlbumFolder() {
		return null;
	}

	@Override
	public String GetAlbumFolderList() {
		return null;
	}

	@Override
	public String GetMovePhotoUrl() {
		return null;
	}

	@Override
	public String GetDeletePhotoUrl() {
		return null;
	}

	@Override
	public String GetDeleteFolderUrl() {
		return null;
	}

	//////////////////IStatistic//////////////////
	@Override
	public String GetStatOldLiveUrl() {
		return "http://stat-live.example/phone_tj.php";
	}

	@Override
	public String GetStatOldOfflineUrl() {
		return "http://stat-offline.example/phone_tj_post.php";
	}

	@Override
	public String GetStatOnlineUrl() {
		return null;
	}

	@Override
	public String GetStatOfflineUrl() {
		return null;
	}

	@Override
	public String GetStatIMEI() {
		return sIMEI;
	}

	@Override
	public String GetStatTJVer() {
		return "3";
	}

	@Override
	public String GetStatAppVer() {
		// Uses sVer2, so statistics see the real version even in dev/beta builds, where GetAppVer
		// reports the fixed one.
		return sVer2;
	}

	@Override
	public String GetStatAppId() {
		return "YOUR_STAT_APP_ID";
	}

	@Override
	public String GetStatUserId(Context context) {
		return null;
	}

	@Override
	public String GetStatUserToken(Context context) {
		return null;
	}

	@Override
	public UploadToken GetStatNearToken(Context context)
	{
		return null;
	}

	@Override
	public String GetStatUploadGpsUrl(Context context) {
		return null;
	}

	@Override
	public long GetMemoryMB(Context context) {
		return 0L;
	}

	@Override
	public String GetPhoneName(Context context) {
		return null;
	}


	/////////////////////IAd/////////////////////


	@Override
	public boolean IsDebug(Context context) {
		boolean dev = false;
		// Reads the tag on every call instead of caching it, so a mode change affects the next ad
		// URL lookup.
		String app_mod = SettingTagMgr.GetTagValue(context, Tags.APP_MODEL);
		if(!TextUtils.isEmpty(app_mod))
		{
			if(app_mod.equals("dev") || app_mod.equals("beta"))
			{
				dev = true;
			}
		}
		return dev;
	}

	@Override
	public String GetAdUrl(Context context) {
		String api;
		// In debug mode ad list requests go to the test host, otherwise to the production host.
		if(IsDebug(context))
		{
			api = "http://test.example/zt/web/index.php?r=api/tpad/data/list";
		}
		else
		{
			api = "http://ad.example/?r=api/tpad/data/list";
		}
		return api;
	}

	@Override
	public String GetAdUserId(Context context) {
		return null;
	}

	@Override
	public String GetAdAppChannel(Context context) {
		// Falls back to the empty string, not null, when the version has no channel suffix.
		String ret = "";
		String ver = SysConfig.GetAppVer(context);
		if(ver != null)
		{
			// channel is the part after the first '_'
			int index = ver.indexOf("_");
			// index > 0 rejects a version with nothing before the '_', and index+1 < length
			// rejects a trailing '_'. So "5.2.0_store" gives "store", while "_store" and "5.2.0_"
			// give "", and "5.2.0_a_b" gives "a_b" because only the first '_' splits.
			if(index > 0 && index+1 < ver.length())
			{
				ret = ver.substring(index+1);
			}
		}
		return ret;
	}

	@Override
	public String GetUserAgentString(Context context) {
		return AdUtils.USER_AGENT;
	}

	@Override
	public String GetAdDefPostApi(Context context) {
		String api;
		// Uses the same debug switch as GetAdUrl to choose between the test and production post
		// endpoints.
		if(IsDebug(context))
		{
			api = "http://test.example/zt/web/index.php?r=api/v1/appdata/add";
		}
		else
		{
			api = "http://post.example/index.php?r=api/v1/appdata/add";
		}
		return api;
	}

	@Override
	public String GetAdAppName(Context context) {
		return "camhomme_android";
	}

	@Override
	public String GetAdAppVer() {
		return null;
	}
}
