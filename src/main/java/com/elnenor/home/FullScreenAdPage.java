/*
 * Shows a full-screen ad from a FullScreenAdRes passed to SetData under "key_full_screen_res", as
 * either a still image or a muted video. SetData fires the show trackers, then probes the first
 * mPageAdm path as an image and falls back to the VideoView when BitmapFactory cannot read it. A
 * tap on either media view fires the click trackers and dispatches mPageClick through
 * SchemeRouter, with protocolListener registered under "where_full_screen_page" until onClose
 * unregisters it. The cancel icon and the back key both leave through
 * FullScreenAdSite.openMainPage.
 */
package com.elnenor.home;

import com.elnenor.mancamera2017.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.util.SchemeRouter;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.home.site.FullScreenAdSite;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;

import java.util.HashMap;

/**
 * 全屏广告页
 */
public class FullScreenAdPage extends IPage implements View.OnClickListener {

    /**
     * Context handed to the constructor; SchemeRouter calls and BitmapUtils2.getCachePath use it.
     */
    private Context appContext;
    /**
     * Cast in the constructor, so building this page with any site other than a FullScreenAdSite
     * throws ClassCastException.
     */
    private FullScreenAdSite homeSite;
    private ImageView imageView;
    private VideoView videoView;
    /**
     * Set only by SetData; onClick reads its fields, so taps rely on SetData having stored
     * non-null data first.
     */
    private FullScreenAdRes adData;


    public FullScreenAdPage(Context context, BaseSite site) {
        super(context, site);
        appContext = context;
        homeSite = (FullScreenAdSite) site;
        // With attachToRoot true the layout becomes a child of this page, so initViews finds the
        // cancel icon and media views in that inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.full_screen_ad_page, this, true);
        initViews(view);
    }

    private void initViews(View view) {
        // Only onRelease acts, so the ad closes when the finger lifts on the cancel icon, not when
        // it goes down.
        ScaleTouchListener cancelListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View v, MotionEvent e) {
                if (v.getId() == R.id.full_screen_ad_page_cancel_iv) {
                    dismissAd();
                }
            }

            @Override
            public void onCancel(View v, MotionEvent e) {

            }

            @Override
            public void onPress(View v, MotionEvent e) {

            }

            @Override
            public void onMove(View v, MotionEvent e) {

            }
        };
        ImageView cancelIv = (ImageView) view.findViewById(R.id.full_screen_ad_page_cancel_iv);
        cancelIv.setOnTouchListener(cancelListener);

        // Both media views send taps to onClick; SetData decides which one becomes visible.
        imageView = (ImageView) view.findViewById(R.id.full_screen_ad_page_iv);
        imageView.setOnClickListener(this);
        videoView = (VideoView) view.findViewById(R.id.full_screen_ad_page_vv);
        videoView.setOnClickListener(this);
    }

    private void dismissAd() {
        homeSite.openMainPage(null);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // A null map or a missing key leaves adData and both media views as they were.
        if (params == null || !params.containsKey("key_full_screen_res")) {
            return;
        }

        adData = (FullScreenAdRes) params.get("key_full_screen_res");
        if (adData == null) {
            return;
        }

        // Show trackers fire before any decoding, so they run even when the ad file turns out
        // unreadable.
        String[] mPageShowTjs = adData.mPageShowTjs;
        if (mPageShowTjs != null && mPageShowTjs.length > 0) {

            SchemeRouter.openAll(appContext,mPageShowTjs);
        }
        String[] mPageAdm = adData.mPageAdm;
        if (mPageAdm != null && mPageAdm.length > 0) {

            // Only the first entry is used, and it is treated as a local file path, since both
            // decodeFile and setVideoPath receive it.
            String url = mPageAdm[0];

            BitmapFactory.Options tmp = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is read and no pixels are allocated;
            // outMimeType stays null when BitmapFactory cannot decode the file, which sends it to
            // the video branch.
            tmp.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, tmp);
            String mimeType = tmp.outMimeType;
            if (mimeType != null) {
                // The context is cast to Activity, so this page must be hosted in an Activity; if
                // decoding returns null the image view keeps its layout state.
                Bitmap bitmap = BitmapUtils2.decodeScaledBitmap((Activity) getContext(), url, 0, -1, 0);
                if (bitmap != null) {

                    imageView.setVisibility(VISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            } else {

                videoView.setVisibility(VISIBLE);
                videoView.setVideoPath(url);
                // Playback starts only once the player is prepared, and both channels are set to
                // volume 0 so the ad plays silently.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0,0);
                        videoView.start();
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
            }

        }

    }

    @Override
    public void onBack() {
        dismissAd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.full_screen_ad_page_vv || id == R.id.full_screen_ad_page_iv) {

            String[] mPageClickTjs = adData.mPageClickTjs;
            if (mPageClickTjs != null && mPageClickTjs.length > 0) {

                SchemeRouter.openAll(appContext,mPageClickTjs);
            }

            if (adData.mPageClick != null) {

                // The listener is registered just before dispatching so that the router's
                // callbacks for this url reach protocolListener; onClose removes it under the same
                // key.
                SchemeRouter.registerListener("where_full_screen_page",protocolListener);
                SchemeRouter.dispatchUrl("where_full_screen_page",adData.mPageClick);
            }
        }

    }

    @Override
    public void onClose() {
        super.onClose();
        if (videoView  != null) {

            videoView.setOnCompletionListener(null);
            videoView.setOnCompletionListener(null);
            // Stops the player when the page closes, whether or not a video was ever set.
            videoView.stopPlayback();
        }

        SchemeRouter.unregisterListener("where_full_screen_page");
    }

    /**
     * Of the router callbacks, only the inner-page, inner-web and outside-web ones act; the rest
     * ignore the call.
     */
    private SchemeRouter.SchemeListener protocolListener = new SchemeRouter.SchemeListener() {
        @Override
        public void onUnlockMaterial(HashMap<String, Object> dataMap) {

        }

        @Override
        public void onMrsLink(String url) {

        }

        @Override
        public void onOpenInnerPage(int appId, HashMap<String, Object> dataMap) {

            // Marks the map the router passes in, so the inner page it opens can tell it came from
            // a protocol link.
            dataMap.put("key_is_from_protocol",true);
        }

        @Override
        public void onOpenInnerWeb(String url, HashMap<String, Object> dataMap) {

            // Empty urls are ignored here; otherwise the url is mapped through getCachePath and
            // opened in the album page.
            if (!TextUtils.isEmpty(url)) {

                homeSite.openAlbumPage(BitmapUtils2.getCachePath(appContext,url),dataMap);
            }
        }

        @Override
        public void onOpenOutsideWeb(String url, HashMap<String, Object> dataMap) {
            // Unlike onOpenInnerWeb, this path has no empty check before mapping the url and
            // opening the browser.
            homeSite.openBrowser(appContext, BitmapUtils2.getCachePath(appContext,url));
        }

        @Override
        public void onOpenOutsideApp(String url, HashMap<String, Object> dataMap) {

        }
    };

}
