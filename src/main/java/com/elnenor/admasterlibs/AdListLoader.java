/*
 * Base loader that fetches the ad list for one placement and turns the server reply into at most
 * one AdResponse. fetchRaw sends a GET request built from the config, the device parameters from
 * buildParams and a User-Agent header from buildHeaders. buildResult parses the returned bytes and
 * keeps only the ads that are inside their time window. readCache and writeCache store those raw
 * bytes at a path the subclass chooses. Subclasses also supply the placement id through getPos and
 * the per-ad parsing through parseAd.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import base.app.device.DeviceInfoUtils;

import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResponse;
import com.elnenor.resourcelibs.ResourceLoader;
import com.elnenor.resourcelibs.ResourceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告列表加载器
 */
public abstract class AdListLoader extends ResourceLoader<AdResponse, ArrayList<AdResponse>>
{
    //region 构造函数
    public AdListLoader(AdRequestConfig config)
    {
        // Supplies the server URL, app version, app name, key, user agent, user id and channel
        // that fetchRaw and buildParams read.
        this.config = config;
    }
    //endregion

    //region 覆盖实现
    @Override
    protected ArrayList<AdResponse> reloadResult(Context context, ResourceRequest request, Object data)
    {
        return null;
    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest request)
    {
        Object res = null;
        try
        {
            // A non-empty version override takes precedence; a null or empty override falls back
            // to the app version.
            String appVer = this.config.getVersionOverride();
            if(appVer == null || appVer.length() <= 0)
            {
                appVer = this.config.GetAppVer();
            }
            // Any exception during the request is printed and turns into a null raw result, which
            // buildResult treats as no data.
            res = PocoProtocol.Get(this.config.getServerUrl(context), appVer, this.config.GetAppName(), false, this.config.GetMKey(), this.buildParams(context), this.buildHeaders(context));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * byte[] => ArrayList<AdResponse>
     *
     * @param data
     * @return
     */
    @Override
    protected ArrayList<AdResponse> buildResult(Context context, ResourceRequest request, Object data)
    {
        ArrayList<AdResponse> list = new ArrayList<>();
        // Null or non-byte[] data gives an empty list with no AdResponse in it.
        if(data != null && data instanceof byte[])
        {

            AdResponse adResponse = new AdResponse();
            try
            {
                String txt = new String((byte[]) data);
                // Text that does not start with "{" is not a JSON object, so the empty list is
                // returned before any parsing.
                if(!txt.startsWith("{"))
                {
                    return list;
                }
                JSONObject json = new JSONObject(txt);
                int code = json.getInt("code");
                // A code other than 200, or a non-zero ret_code, still yields one AdResponse that
                // has no ads and no monitor URLs.
                if(code == 200)
                {
                    JSONObject root = json.getJSONObject("data");
                    int ret_code = root.getInt("ret_code");
                    if(ret_code == 0)
                    {
                        JSONObject ret_data = root.getJSONObject("ret_data");
                        // "ad_monitor" is read with a throwing getter, so if it is missing the
                        // outer catch nulls the whole response and the list stays empty.
                        adResponse.monitorUrls = AdJsonUtils.toStringArray(ret_data.getJSONArray("ad_monitor"));
                        if(ret_data.has("ads"))
                        {
                            JSONArray ads = ret_data.getJSONArray("ads");

                            int len = ads.length();

                            for (int i = 0; i < len; i++) {
                                // Each ad is parsed in its own try, so a malformed entry is
                                // skipped without losing the ads around it.
                                try
                                {
                                    AbsAdRes res = this.parseAd(ads.getJSONObject(i));
                                    if(res != null)
                                    {
                                        long now = System.currentTimeMillis();
                                        // Both bounds are exclusive: an ad whose mBeginTime equals
                                        // the current millisecond is dropped.
                                        if(res.mBeginTime < now && now < res.mEndTime)
                                        {
                                            adResponse.ads.add(res);
                                        }
                                    }
                                }
                                catch (Throwable e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // Nulling the response keeps a half-parsed result out of the list.
                adResponse = null;

                e.printStackTrace();
            }


            if(adResponse != null)
            {
                list.add(adResponse);
            }
        }
        return list;
    }
    //endregion

    //region 缓存
    @Override
    protected Object readRaw(Context context, ResourceRequest request)
    {
        return null;
    }

    @Override
    protected Object readCache(Context context, ResourceRequest request)
    {
        byte[] data = null;
        try
        {
            // The cache holds the raw server bytes, in the same form that buildResult parses.
            data = CommonUtils.ReadFile(this.getCachePath(context));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    @Override
    protected void persistResult(Context context, ArrayList<AdResponse> adResponses)
    {
    }

    @Override
    protected void writeCache(Context context, ResourceRequest request, Object data)
    {
        try
        {
            // The data is cast to byte[]; any other type throws, and the exception is printed and
            // nothing is written.
            CommonUtils.SaveFile(this.getCachePath(context), (byte[]) data);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int sizeOf(ArrayList<AdResponse> result)
    {
        // Counts AdResponse objects, not ads, so a result from buildResult measures 0 or 1.
        return result != null ? result.size() : 0;
    }

    @Override
    protected ArrayList<AdResponse> fetchResult(Context context, ResourceRequest request)
    {
        return null;
    }
    //endregion

    //region 私有方法

    /**
     * 缓存路径
     *
     * @param context
     * @return
     */
    protected abstract String getCachePath(Context context);

    /**
     * 解析广告
     *
     * @param json
     * @return
     */
    protected abstract AbsAdRes parseAd(JSONObject json);
    //endregion

    //region 内部方法
    protected JSONObject buildParams(Context context)
    {
        // One outer try wraps all the puts, so an exception stops every key after it; "mac" and
        // "aid" have their own try so that their failure does not cut off the remaining keys.
        JSONObject params = new JSONObject();
        try
        {
            //广告位ID
            params.put("pos", this.getPos());
            //屏幕分辨率
            ShareData.InitData(context);
            // InitData runs first because the screen size and dpi are read from ShareData right
            // after it.
            params.put("resolution", ShareData.m_screenRealWidth + "x" + ShareData.m_screenRealHeight);
            // DPI
            params.put("density", ShareData.m_dpi);
            //浏览器UA
            params.put("ua", this.config.getUserAgent(context));
            //联网类型
            params.put("conn", "" + DeviceInfoUtils.getNetworkType(context));
            //运营商
            params.put("carrier", "" + DeviceInfoUtils.getCarrier(context));
            //操作系统
            params.put("os", "0");
            //操作系统版本
            params.put("osv", android.os.Build.VERSION.RELEASE);
            //IP地址
            params.put("ip", CommonUtils.GetLocalIpAddress());
            //设备MAC地址
            try
            {
                params.put("mac", CommonUtils.GetLocalMacAddressHasColon(context));
            }
            catch (Throwable e)
            {
                e.printStackTrace();;
            }
            //设备类型,pad 平板 phone 手机
            params.put("device_type", isPad(context) ? "pad" : "phone");
            //ADMASTER 用户标识
            params.put("imeio", this.config.GetMKey());
            // The model and manufacturer are sent twice: encoded here, and raw under "device" and
            // "modern".
            params.put("vendor", DeviceInfoUtils.encodeValue(Build.MODEL));
            params.put("manufacturer", DeviceInfoUtils.encodeValue(Build.MANUFACTURER));
            params.put("imsi", CommonUtils.GetIMSI(context));
            params.put("device", Build.MANUFACTURER);
            params.put("modern", Build.MODEL);
            try
            {
                params.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            catch (Throwable e)
            {
                e.printStackTrace();;
            }
            //用户ID
            params.put("user_id", this.config.getUserId(context));
            //渠道号
            params.put("ch", this.config.getChannel(context));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return params;
    }

    protected HashMap<String, String> buildHeaders(Context context)
    {
        HashMap<String, String> headers = new HashMap<>();
        // This header value comes from DeviceInfoUtils, which is separate from the config-supplied
        // user agent sent in the "ua" parameter.
        String ua = DeviceInfoUtils.getUserAgent(context);
        headers.put("User-Agent", ua);
        return headers;
    }

    /**
     * 子类内部定义
     */
    protected abstract String getPos();
    //endregion

    //region 私有成员
    protected AdRequestConfig config;

    public static boolean isPad(Context context) {
        // Screen-layout size classes LARGE and above, so also XLARGE, count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    //endregion
}
