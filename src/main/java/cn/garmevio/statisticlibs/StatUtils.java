/*
 * Builds JSON analytics records and posts them to collection endpoints over HTTP. Each Make*
 * method fills a JSONObject with a log_type tag plus device and app identity read from the
 * caller's IStat, and returns it typed as Object. The Send* methods gather those objects into a
 * JSON array and hand it to Post, using a URL that also comes from IStat. SendGPS works
 * differently: it wraps a GPS record in a signed request whose query string carries the caller's
 * UploadToken. No state is kept between calls, so callers build records first and then send them.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;
import android.os.Build;

import cn.garmevio.loginlibs.info.UploadToken;
import cn.garmevio.tianutils.CommonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatUtils
{
        public static final int TYPE_ON_LIVE = -1;
        public static final int TYPE_OFF_PAGE = 2;
        public static final int TYPE_OFF_CLICK = 1;
        public static final int TYPE_OFF_SAVE = 6;
        public static final int TYPE_OFF_DEAD = 7;
        public static final int TYPE_OFF_LIVE = 8;
        public static final int TYPE_ON_SAVE = 4;
        public static final int TYPE_ON_CLICK = 3;
        public static final int TYPE_ON_DEAD = 5;

        public static final int AT_IN_PAGE = 1;
        public static final int AT_OUT_PAGE = 2;
        public static final int AT_IN_APP = 3;
        public static final int AT_OUT_APP = 4;

        /**
         * Builds an on_save record. If anything throws after the object is created, the partly
         * filled object is still returned rather than null; only a failing constructor leaves
         * null.
         */
        public static Object MakeOnlineSaveData(Context context,  double lat, double lon,String productId,String materialID,String eventID, String time, IStat stat)
        {
                JSONObject json = null;
                try
                {
                        json = new JSONObject();

                        json.put("log_type", "on_save");

                        //imei
                        json.put("uid", stat.GetStatIMEI());
                        //b_id
                        String tj_bid = stat.GetStatUserId(context);
                        // The user id key is written only when IStat returns a non-empty value, so
                        // a null or empty id leaves _tj_bid absent rather than blank.
                        if(tj_bid != null && tj_bid.length() > 0)
                        {
                                json.put("_tj_bid", tj_bid);
                        }
                        //tj_ver
                        json.put("tj_ver", stat.GetStatTJVer());
                        //client_ver
                        json.put("client_ver", stat.GetStatAppVer());
                        //client_id
                        json.put("client_id", stat.GetStatAppId());
                        //os
                        json.put("os", "android");
                        //os_ver
                        json.put("os_ver", Build.VERSION.RELEASE);
                        // Latitude and longitude are joined with a dash, so lat 31.2 and lon 121.5
                        // give "31.2-121.5", and a lon of -73.9 gives "31.2--73.9".
                        json.put("_tj_gps", lat + "-" + lon);

                        // Null ids are skipped, so the server sees the key missing rather than a
                        // JSON null.
                        if(productId != null)
                        {
                                json.put("product_id", productId);
                        }

                        if(materialID != null)
                        {
                                json.put("material_id", materialID);
                        }

                        if(eventID != null)
                        {
                                json.put("event_id", eventID);
                        }

                        //当前时间
                        json.put("time", time);
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return json;
        }

        /**
         * Builds an on_click record; unlike the save record it carries no os, os_ver or gps
         * fields. remark is added only when non-empty, so both null and "" leave it out.
         */
        public static Object MakeOnlineClickData(Context context, String materialID, String eventID, String curPageID, String time ,String remark,IStat stat)
        {
                JSONObject json = null;
                try
                {
                        json = new JSONObject();

                        json.put("log_type", "on_click");

                        //imei
                        json.put("uid", stat.GetStatIMEI());
                        //b_id
                        String tj_bid = stat.GetStatUserId(context);
                        if(tj_bid != null && tj_bid.length() > 0)
                        {
                                json.put("_tj_bid", tj_bid);
                        }
                        //tj_ver
                        json.put("tj_ver", stat.GetStatTJVer());
                        //client_ver
                        json.put("client_ver", stat.GetStatAppVer());
                        //client_id
                        json.put("client_id", stat.GetStatAppId());
                        if(materialID != null)
                        {
                                json.put("material_id", materialID);
                        }

                        if(eventID != null)
                        {
                                json.put("event_id", eventID);
                        }

                        if(curPageID != null)
                        {
                                json.put("cur_page_id", curPageID);
                        }
                        //当前时间
                        json.put("time", time);
                        //remark
                        if(remark != null && remark.length() > 0)
                        {
                                json.put("remark", remark);
                        }
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return json;
        }

        /**
         * Passes a null remark, so the result has no remark key.
         */
        public static Object MakeOnlineClickData(Context context, String materialID, String eventID, String curPageID, String time,IStat stat)
        {
                return MakeOnlineClickData(context,materialID, eventID, curPageID, time,null,stat);
        }

        /**
         * Posts records to IStat's online URL as one JSON array. Null or empty logs return false
         * without any network call. Elements that are not JSONObject, including nulls, are
         * dropped, so if none qualify the body is "[]" and is still posted. Any exception from
         * IStat or Post is printed and yields false; true means the server answered 200.
         */
        public static boolean SendOnlineStat(IStat stat,Object... logs)
        {
                boolean out = false;

                if(logs != null && logs.length > 0)
                {
                        try
                        {
                                JSONArray arr = new JSONArray();
                                for(Object log:logs)
                                {
                                        if(log instanceof JSONObject)
                                        {
                                                arr.put(log);
                                        }
                                }

                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android, matching the content type Post sets.
                                out = StatUtils.Post(stat.GetStatOnlineUrl(), arr.toString().getBytes());
                        }
                        catch(Throwable e)
                        {
                                e.printStackTrace();
                        }
                }

                return out;
        }

        /**
         * Builds an off_click record. events is stored as given under the single key "event", and
         * the record has no os or time fields of its own.
         */
        public static Object MakeOfflineClickData(Context context, String events,IStat stat)
        {
                JSONObject json = null;
                try
                {
                        json = new JSONObject();

                        json.put("log_type", "off_click");

                        //imei
                        json.put("uid", stat.GetStatIMEI());
                        //b_id
                        String tj_bid = stat.GetStatUserId(context);
                        if(tj_bid != null && tj_bid.length() > 0)
                        {
                                json.put("_tj_bid", tj_bid);
                        }
                        //tj_ver
                        json.put("tj_ver", stat.GetStatTJVer());
                        //client_ver
                        json.put("client_ver", stat.GetStatAppVer());
                        //client_id
                        json.put("client_id", stat.GetStatAppId());
                        json.put("event", events);
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return json;
        }

        /**
         * Same layout as the off-click builder, differing only in log_type off_page.
         */
        public static Object MakeOfflinePageData(Context context, String events,IStat stat)
        {
                JSONObject json = null;
                try
                {
                        json = new JSONObject();

                        json.put("log_type", "off_page");

                        //imei
                        json.put("uid", stat.GetStatIMEI());
                        //b_id
                        String tj_bid = stat.GetStatUserId(context);
                        if(tj_bid != null && tj_bid.length() > 0)
                        {
                                json.put("_tj_bid", tj_bid);
                        }
                        //tj_ver
                        json.put("tj_ver", stat.GetStatTJVer());
                        //client_ver
                        json.put("client_ver", stat.GetStatAppVer());
                        //client_id
                        json.put("client_id", stat.GetStatAppId());
                        json.put("event", events);
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return json;
        }

        /**
         * Same flow as SendOnlineStat but targets GetStatOfflineUrl; keep both in step if the
         * filtering or error handling changes.
         */
        public static boolean SendOfflineStat(IStat stat,Object... logs)
        {
                boolean out = false;

                if(logs != null && logs.length > 0)
                {
                        try
                        {
                                JSONArray arr = new JSONArray();
                                for(Object log:logs)
                                {
                                        if(log instanceof JSONObject)
                                        {
                                                arr.put(log);
                                        }
                                }

                                out = StatUtils.Post(stat.GetStatOfflineUrl(), arr.toString().getBytes());
                        }
                        catch(Throwable e)
                        {
                                e.printStackTrace();
                        }
                }

                return out;
        }

        /**
         * Builds the on_gps record that SendGPS embeds under "custom". It holds identity, os
         * fields and the dash-joined position, but no time.
         */
        public static Object MakeOnlineGpsData(Context context, double lat, double lon,IStat stat)
        {
                JSONObject json = null;
                try
                {
                        json = new JSONObject();

                        json.put("log_type", "on_gps");

                        //imei
                        json.put("uid", stat.GetStatIMEI());
                        //b_id
                        String tj_bid = stat.GetStatUserId(context);
                        if(tj_bid != null && tj_bid.length() > 0)
                        {
                                json.put("_tj_bid", tj_bid);
                        }
                        //tj_ver
                        json.put("tj_ver", stat.GetStatTJVer());
                        //client_ver
                        json.put("client_ver", stat.GetStatAppVer());
                        //client_id
                        json.put("client_id", stat.GetStatAppId());
                        //os
                        json.put("os", "android");
                        //os_ver
                        json.put("os_ver", Build.VERSION.RELEASE);
                        json.put("_tj_gps", lat + "-" + lon);
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return json;
        }

        /**
         * Sends one location report. Returns false without a request when token is null. The body
         * is {time, sign, params}, where sign is derived from the params JSON text and time, and
         * the four token fields go in the query string.
         */
        public static boolean SendGPS(Context context, String user_id, UploadToken token, double lat, double lon, String time,IStat iStat)
        {
                boolean out = false;
                try
                {
                        if(token != null)
                        {
                                JSONObject json = new JSONObject();
                                // A non-empty user_id marks the sender as a client; otherwise the
                                // IMEI from IStat is used as the id and app_type becomes machine.
                                if(user_id != null && user_id.length() > 0)
                                {
                                        json.put("user_id", user_id);
                                        json.put("app_type", "client");
                                }
                                else
                                {
                                        json.put("user_id", iStat.GetStatIMEI());
                                        json.put("app_type", "machine");
                                }
                                json.put("loc_lat", lat);
                                json.put("loc_lon", lon);
                                json.put("custom", MakeOnlineGpsData(context, lat, lon,iStat));
                                // Signing must come after the last put into json. The signature
                                // covers json.toString(), including the nested custom record, so
                                // any field added afterwards would make the sent params differ
                                // from the signed text.
                                String sign = MakeSign("near/location/record", json.toString(), time);

                                JSONObject obj = new JSONObject();
                                obj.put("time", time);
                                obj.put("sign", sign);
                                obj.put("params", json);

                                // Query parameters are appended in the order identify, expire,
                                // access_key, access_token, taken directly from the token fields.
                                StringBuffer buf = new StringBuffer(256);
                                buf.append(iStat.GetStatUploadGpsUrl(context));
                                buf.append("?identify=");
                                buf.append(token.mIdentify);
                                buf.append("&expire=");
                                buf.append(token.mExpireTime);
                                buf.append("&access_key=");
                                buf.append(token.mAccessKey);
                                buf.append("&access_token=");
                                buf.append(token.mAccessToken);

                                out = StatUtils.Post(buf.toString(), obj.toString().getBytes());
                        }
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return out;
        }

        /**
         * Opens a POST to the address that AppHosts.url returns for the given url, with JSON
         * headers and a 15 second connect timeout, and writes data. Returns true only for HTTP
         * 200, so a status such as 201 or 204 gives false. Failures while opening the URL or
         * reading the response propagate to the caller as Throwable.
         */
        public static boolean Post(String url, byte[] data) throws Throwable
        {
                boolean out = false;
                URL temp1 = new URL(local.backend.AppHosts.url(url));
                HttpURLConnection connection = (HttpURLConnection)temp1.openConnection();
                connection.setRequestProperty("Content-type", "application/json; charset = UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setDoOutput(true);

                // A failed write is only printed. The method still asks for the response code, and
                // that call may then throw to the caller.
                try
                {
                        OutputStream output = connection.getOutputStream();
                        output.write(data);
                        output.flush();
                        output.close();
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                int ret = connection.getResponseCode();
                if(ret == 200)
                {
                        out = true;
                }

                return out;
        }

        /**
         * Concatenates the function name, the JSON text, the time string and a fixed salt with no
         * separators, then passes the result to CommonUtils.Encrypt with the algorithm name SHA-1.
         * The receiving side must join the same parts in the same order for a signature to match.
         */
        public static String MakeSign(String fun, String json, String time)
        {
                return CommonUtils.Encrypt("SHA-1", fun + json + time + "YOUR_SIGN_SALT");
        }

        /**
         * Builds a liveness record: on_live when isOn is true, on_dead otherwise. sub_type is env
         * when IStat reports debug mode and use when it does not. Screen size is written as
         * width*height, so 1080 and 1920 give "1080*1920". run and runGap go in as numbers under
         * run_num and run_interval.
         */
        public static Object MakeOnlineLiveData(Context context, boolean isOn, int screenW, int screenH, Double lat, Double lon, int run, int runGap, String curPageId, String time, IStat stat)
        {
                JSONObject json = null;
                try
                {
                        json = new JSONObject();

                        if(isOn)
                        {
                                json.put("log_type", "on_live");
                        }
                        else
                        {
                                json.put("log_type", "on_dead");
                        }

                        //imei
                        json.put("uid", stat.GetStatIMEI());
                        //b_id
                        String tj_bid = stat.GetStatUserId(context);
                        if(tj_bid != null && tj_bid.length() > 0)
                        {
                                json.put("_tj_bid", tj_bid);
                        }
                        //tj_ver
                        json.put("tj_ver", stat.GetStatTJVer());
                        //sub_type
                        if(stat.IsDebug(context))
                        {
                                json.put("sub_type", "env");
                        }
                        else
                        {
                                json.put("sub_type", "use");
                        }
                        //client_ver
                        json.put("client_ver", stat.GetStatAppVer());
                        //client_id
                        json.put("client_id", stat.GetStatAppId());
                        //os
                        json.put("os", "android");
                        //os_ver
                        json.put("os_ver", Build.VERSION.RELEASE);
                        //screen
                        json.put("screen", screenW + "*" + screenH);
                        //run_num
                        json.put("run_num", run);
                        //run_interval
                        json.put("run_interval", runGap);
                        //phone_type
                        json.put("phone_type", stat.GetPhoneName(context));
                        //内存
                        //memory
                        json.put("memory", stat.GetMemoryMB(context));

                        // lat and lon are boxed so callers can pass null when no position is
                        // known. The gps field is written only if both are present, so one missing
                        // value drops the pair.
                        if(lat != null && lon != null)
                        {
                                //经纬度//
                                json.put("_tj_gps", lat + "-" + lon);
                        }

                        if(curPageId != null)
                        {
                                json.put("cur_page_id", curPageId);
                        }

                        //当前时间
                        json.put("time", time);
                }
                catch(Throwable e)
                {
                        e.printStackTrace();
                }

                return json;
        }
}
