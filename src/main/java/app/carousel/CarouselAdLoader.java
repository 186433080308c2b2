package app.carousel;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import base.app.device.DeviceInfoUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.holder.IMessageHolder;
import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.admaster.data.BootAdRes;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.AdJsonUtils;
import com.elnenor.admasterlibs.AdListLoader;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResponse;
import com.elnenor.exception.MyApplication;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.resourcelibs.ResultHolder;
import com.elnenor.utils.BitmapUtils2;

import app.server.ApiClient;
import app.server.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader for the "carousel" ad position. carouselAds holds only ads whose resources are already
 * downloaded.
 */
public class CarouselAdLoader extends AdListLoader {
    private static CarouselAdLoader sInstance;

    private String[] monitorUrls;
    ArrayList<AbsAdRes> carouselAds = new ArrayList<AbsAdRes>();

    /**
     * Lazily created shared instance. It is synchronized so that concurrent first calls build a
     * single object.
     */
    public static synchronized CarouselAdLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CarouselAdLoader(context);
        }
        return sInstance;
    }

    public CarouselAdLoader(Context context) {
        super(ApiClient.getInstance(context));
    }

    /**
     * The list is cleared first, so readers see it empty until a result fills it. The value
     * returned by loadAndRefresh is applied at once, and LoadCallback handles results delivered to
     * the holder.
     */
    public void refresh(Context context) {
        carouselAds.clear();
        ArrayList<AdResponse> result = this.loadAndRefresh(context, null, new ResultHolder(new LoadCallback(this)));
        this.cleanUrlCache(result);
        this.fillCarousel(this.carouselAds, result);
    }

    /**
     * Returns the live list, not a copy. refresh and PostResultRunnable clear and refill it in
     * place.
     */
    public List<AbsAdRes> getCarouselAds() {
        return carouselAds;
    }

    /**
     * Downloads every ad's resources off the main thread, then rebuilds the carousel on the main
     * looper.
     */
    class LoadCallback implements IMessageHolder.Callback<ArrayList<AdResponse>> {

        private final CarouselAdLoader helper;

        LoadCallback(CarouselAdLoader helper) {
            this.helper = helper;
        }

        @Override
        public void OnHandlerRun(ArrayList<AdResponse> adResponses) {
            // Bound to the main looper, so the refill and the event run on the main thread
            // whichever thread calls back.
            Handler mHandler = new Handler(Looper.getMainLooper());
            new SyncDownloadThread(this, adResponses, mHandler).start();
        }

        class SyncDownloadThread extends Thread {

            private final LoadCallback callback;
            private final ArrayList list;
            private final Handler handler;

            SyncDownloadThread(LoadCallback callback, ArrayList list, Handler handler) {
                this.callback = callback;
                this.list = list;
                this.handler = handler;
            }

            @Override
            public void run() {
                super.run();
                // Only the first response is read, because buildResult produces at most one.
                if (list != null && list.size() > 0) {
                    AdResponse response = (AdResponse) list.get(0);
                    if (response != null) {
                        ArrayList<AbsAdRes> resList = response.ads;
                        if (resList != null) {
                            for (AbsAdRes res : resList) {
                                // This is a blocking download per ad. It stays on this worker
                                // thread so the main thread is not stalled.
                                ResourceDownloadMgr.getInstance().SyncDownloadRes(res, false);
                            }
                        }
                    }
                }
                // This is posted even for a null or empty list. fillCarousel then keeps the
                // previous ads, but event 57 is still sent.
                handler.post(new PostResultRunnable(this));

            }

            class PostResultRunnable implements Runnable {

                private final SyncDownloadThread thread;

                PostResultRunnable(SyncDownloadThread thread) {
                    this.thread = thread;
                }

                @Override
                public void run() {
                    CarouselAdLoader helper = thread.callback.helper;
                    // The monitor URL cache is cleared before the carousel is rebuilt, in the same
                    // order as refresh.
                    helper.cleanUrlCache(thread.list);
                    helper.fillCarousel(helper.carouselAds, thread.list);
                    EventCenter.sendEvent(57);
                }
            }
        }
    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest req) {
        byte[] rs = null;
        try {
            ApiClient apiTask = ApiClient.getInstance(context);
            JSONObject jobj = new JSONObject();
            jobj.put("pos", this.getPos());
            // ShareData must be initialised before its screen fields are read.
            ShareData.InitData(context);
            jobj.put("resolution", ShareData.m_screenRealWidth + "x" + ShareData.m_screenRealHeight);
            jobj.put("density", ShareData.m_dpi);
            String userAgent = DeviceInfoUtils.getUserAgent(context);
            // Falls back to the http.agent system property. If that is also null, JSONObject.put
            // drops the "ua" key.
            if (userAgent == null) {
                try {
                    userAgent = System.getProperty("http.agent");
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
            jobj.put("ua", userAgent);
            // Appending "" forces a string value, so a null becomes "null".
            jobj.put("conn", DeviceInfoUtils.getNetworkType(context) + "");
            jobj.put("carrier", DeviceInfoUtils.getCarrier(context) + "");
            jobj.put("os", "0");
            jobj.put("osv", Build.VERSION.RELEASE);
            jobj.put("ip", CommonUtils.GetLocalIpAddress());
            // The mac and aid lookups each have their own try, so a failure omits only that field.
            try {
                jobj.put("mac", CommonUtils.GetLocalMacAddressHasColon(context));
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
            jobj.put("device_type", (isPad(context) ? "pad" : "phone"));
            jobj.put("imeio", apiTask.GetMKey());
            try {
                jobj.put("aid", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
            jobj.put("user_id", apiTask.getUserId(context));
            String ch = ch = ChannelInfo.getChannel();
            // Keeps the text after the first underscore, e.g. "store_main" becomes "main". With no
            // underscore, indexOf gives -1 + 1 = 0 and the whole string is kept.
            if (!TextUtils.isEmpty(ch)) {
                ch = ch.substring(ch.indexOf("_") + 1);
            } else {
                ch = "";
            }
            jobj.put("ch", ch);
            String mVersionOverride = apiTask.getVersionOverride();
            // A non-empty version override replaces the app version.
            String mAppVerson = (mVersionOverride != null && mVersionOverride.length() > 0) ? mVersionOverride : apiTask.GetAppVer();

            //获取统一UA
            HashMap<String, String> httpHeader = new HashMap<String, String>();
            // This header agent comes from CommonUtils and is separate from the "ua" field in the
            // body.
            httpHeader.put("User-Agent", CommonUtils.GetUserAgent(context));
            rs = PocoProtocol.Get(apiTask.getHomePageUrl(), mAppVerson, apiTask.GetAppName(), false, apiTask.GetMKey(), jobj, httpHeader);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return rs;
    }

    @Override
    protected ArrayList<AdResponse> buildResult(Context context, ResourceRequest req, Object obj) {
        ArrayList<AdResponse> items = new ArrayList<AdResponse>();
        if (obj != null && obj instanceof byte[]) {
            AdResponse d = new AdResponse();
            try {
                // new String(byte[]) decodes with the platform default charset.
                JSONObject jhome = new JSONObject(new String((byte[]) obj));
                int code = jhome.getInt("code");
                if (code == 200) {
                    jhome = jhome.getJSONObject("data");
                    int stateCode = jhome.getInt("ret_code");
                    if (stateCode == 0) {
                        jhome = jhome.getJSONObject("ret_data");
                        JSONArray arr = null;
                        d.monitorUrls = AdJsonUtils.toStringArray(jhome.getJSONArray("ad_monitor"));
                        if (jhome.has("ads")) {
                            arr = jhome.getJSONArray("ads");
                            int size = arr.length();
                            for (int i = 0; i < size; i++) {
                                // Each item has its own try, so a bad entry is skipped and the
                                // others are kept.
                                try {
                                    JSONObject item = arr.getJSONObject(i);
                                    AbsAdRes ad = this.parseAd(item);
                                    if (ad != null) {
                                        long now = System.currentTimeMillis();
                                        // Keeps only ads strictly inside their time window. now is
                                        // read again for each item.
                                        if (ad.mBeginTime < now && now < ad.mEndTime) {
                                            d.ads.add(ad);
                                        }
                                    }
                                } catch (Throwable thr) {
                                    thr.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable thr) {
                d = null;
                thr.printStackTrace();
            }
            if (d != null) {
                items.add(d);
            }
        }
        return items;
    }

    /**
     * Replaces the contents only when a response exists. A null or empty result leaves the
     * previous ads in place.
     */
    private void fillCarousel(ArrayList<AbsAdRes> carousel, ArrayList<AdResponse> result) {
        if (result != null && result.size() > 0 && carousel != null) {
            carousel.clear();
            ArrayList<AbsAdRes> items = this.filterDownloadedAds(result, "carousel");
            if (items != null && items.size() > 0) {
                int size = items.size();

                for (int i = 0; i < size; i++) {
                    AbsAdRes ad = items.get(i);
                    carousel.add(ad);
                }
            }

        }
    }

    // Keeps only ads whose resources are already downloaded; the rest are queued for download and dropped
    private ArrayList<AbsAdRes> filterDownloadedAds(ArrayList<AdResponse> result, String pos) {
        ArrayList<AbsAdRes> ads = null;
        if (result != null && result.size() > 0) {
            ads = result.get(0).getAdsByPos(pos);
            if (ads != null) {
                Iterator<AbsAdRes> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    AbsAdRes ad = iterator.next();
                    // An ad that is not downloaded yet is dropped now and can appear in a later
                    // fill.
                    if (!AbsDownloadMgr.FastDownloadRes(ad, false)) {
                        ResourceDownloadMgr.getInstance().DownloadRes(ad, null);
                        iterator.remove();
                    }
                }
            }
        }
        return ads;
    }


    /**
     * Remembers the first response's monitor URLs and drops the BitmapUtils2 cache entry for each
     * one.
     */
    public void cleanUrlCache(ArrayList<AdResponse> result) {
        if (result != null && result.size() > 0) {
            this.monitorUrls = result.get(0).monitorUrls;
            if (this.monitorUrls != null) {
                String[] urls = this.monitorUrls;
                int length = urls.length;
                for (int i = 0; i < length; ++i) {
                    String url = urls[i];
                    BitmapUtils2.clearCache(MyApplication.getInstance(), url);
                }
            }
        }
    }

    @Override
    protected String getCachePath(Context context) {
        return ResourceDownloadMgr.getInstance().musicDir + "/carousel.txt";
    }

    @Override
    protected int getLoadEventId() {
        return 0;
    }

    @Override
    protected int getNoCacheEventId() {
        return 0;
    }

    @Override
    protected int getCachedEventId() {
        return 0;
    }

    @Override
    protected String getPos() {
        return "carousel";
    }

    /**
     * Tries BootAdRes, then ClickAdRes, then FullScreenAdRes, and the first successful Decode
     * wins. Returns null if none decodes.
     */
    @Override
    protected AbsAdRes parseAd(JSONObject objItem) {
        BootAdRes ad = new BootAdRes();
        AbsAdRes res = ad;
        if (!ad.Decode(objItem)) {
            res = null;
        }

        if (res == null) {
            ClickAdRes ad2 = new ClickAdRes();
            res = ad2;
            if (!ad2.Decode(objItem)) {
                res = null;
            }
        }

        if (res == null) {
            FullScreenAdRes ad3 = new FullScreenAdRes();
            res = ad3;
            if (!ad3.Decode(objItem)) {
                res = null;
            }
        }

        return res;
    }
}
