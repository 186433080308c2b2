/*
 * Routes share requests to one ShareTools instance and passes each send result on to every
 * registered listener. init stores the context and ShareTools and must run before any share
 * method; clear drops both. Three entry points pick a target by a SHARE_* code: beginToShareUrl
 * sends a link supplied by the caller, beginToShareAPPInfo sends the app's configured link and
 * titles and records statistics, and beginToSharePic sends an image file. For Sina and Qzone each
 * entry point first checks the stored binding and, when there is none, binds and sends from the
 * bind success callback. Sends that take a listener get mCompleteListener, which fans the result
 * out to the listeners added with addCompleteListener.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.home.info.AppConfigInfo;
import com.elnenor.mancamera2017.R;
import com.elnenor.share.ShareTools;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.Utils;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class SettingShare {


    /**
     * These titles and the link are copied from AppConfigInfo once, when this class is
     * initialised; a later reassignment of the AppConfigInfo fields is not seen here.
     */
    public static String WEIXIN_TITLE = AppConfigInfo.WEIXIN_TITLE;
    public static String WEIXIN_SUBTITLE = AppConfigInfo.WEIXIN_SUBTITLE;
    public static String WEIBO_TITLE = AppConfigInfo.WEIBO_TITLE;
    public static String QQ_TITLE = AppConfigInfo.QQ_TITLE;
    public static String QQ_SUBTITLE = AppConfigInfo.QQ_SUBTITLE;
    public static String WAP_URL = AppConfigInfo.mShare_app_ur;

    /**
     * Target codes for the beginToShare methods; each method handles only some of them and does
     * nothing for the rest.
     */
    public static final int SHARE_TO_WEIXIN_CIRCLE = 1;
    public static final int SHARE_TO_WEIXIN_FRIEND = 2;
    public static final int SHARE_TO_SINA = 3;
    public static final int SHARE_TO_QQ_ZONE  = 4;
    public static final int SHARE_TO_QQ = 5;
    public static final int SHARE_INSTAGRAM = 6;
    public static final int SHARE_TWITTER = 7;
    public static final int SHARE_CIRCLE = 8;

    /**
     * Keys for addCompleteListener, one per screen that wants share results.
     */
    public static final String KEY_PREVIEW_SHARE = "key_preview_share";

    public static final String KEY_WEBPAGE = "key_web_page";

    public static final String KEY_SETTING_PAGE = "key_setting_page";
    public static final String KEY_SHARE_DIALGO = "key_share_dialog";
    public static final String KEY_FAKE_GLASS_SHARE = "key_fake_glass_share";
    private static ShareTools mShare_Tools;

    /**
     * Set by init and cleared by clear; used for binding checks, toasts, resources and statistics.
     */
    private static Context mContext;

    /**
     * Forwards activity results to ShareTools; they are dropped when init has not run or clear has
     * been called.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mShare_Tools!=null){
            mShare_Tools.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Requires init. SHARE_INSTAGRAM and SHARE_TWITTER have no case here, so they do nothing.
     */
    public static  void beginToShareUrl(int shareToWhere, final String picPath, final String url, final String title, final String sub_title){
        switch (shareToWhere){
            case SHARE_TO_WEIXIN_CIRCLE: {
                // Circle passes an empty subtitle and false; the friend case below passes
                // sub_title and true.
                mShare_Tools.sendUrlToWeiXin(picPath,  //缩略图的位置
                        url,  //url
                        title,  //标题
                        "",
                        false,
                        mCompleteListener);
                break;
            }
            case SHARE_TO_WEIXIN_FRIEND: {
                mShare_Tools.sendUrlToWeiXin(picPath,  //缩略图的位置
                        url,  //url
                        title,  //标题
                        sub_title,
                        true,
                        mCompleteListener);
                break;
            }
            case SHARE_TO_SINA: {
                // The Sina text is the title followed directly by the url, e.g. title "Look " and
                // url "abc" give "Look abc". Without a binding the post waits for bindSina to
                // succeed; on failure nothing is sent and listeners hear nothing.
                if(ShareTools.checkSinaBindingStatus(mContext)){
                    mShare_Tools.sendToSina(picPath, title + url, mCompleteListener);
                }else{
                    mShare_Tools.bindSina(new ShareTools.BindCompleteListener() {
                        @Override
                        public void success() {
                            mShare_Tools.sendToSina(picPath, title + url, mCompleteListener);
                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
                break;
            }
            case SHARE_TO_QQ_ZONE: { //图像加标题
                if(ShareTools.checkQzoneBindingStatus(mContext)){
                    // Qzone takes the subtitle first, then image path, title and url; the bind
                    // callback uses the same order.
                    mShare_Tools.sendUrlToQzone(sub_title, picPath, title, url, mCompleteListener);
                }else{
                    mShare_Tools.bindQzone(false, new ShareTools.BindCompleteListener() {
                        @Override
                        public void success() {
                            mShare_Tools.sendUrlToQzone(sub_title, picPath, title, url, mCompleteListener);
                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
                break;
            }
            case SHARE_TO_QQ: {//用于分享给QQ好友
                mShare_Tools.sendUrlToQQ(title, sub_title, picPath, url, mCompleteListener);
                break;
            }
            case SHARE_CIRCLE: {
                mShare_Tools.sendToCircle(picPath, title+url, mCompleteListener);
                break;
            }
        }
    }

    /**
     * Path of the JPEG written by the latest QQ, Qzone or Sina app share; the bind success
     * callbacks read this field when they run, not when they were created.
     */
    private static String mTempFilePath;
    /**
     * Shares the app's own link. The WeiXin cases pass the drawable id directly, while the QQ,
     * Qzone and Sina cases first write the picture to a file because those calls take a path. Each
     * handled case records one statistics event after issuing the send, even while a binding is
     * still pending. SHARE_CIRCLE, SHARE_INSTAGRAM and SHARE_TWITTER are ignored.
     */
    public static void beginToShareAPPInfo(int shareToWhere){
        switch (shareToWhere){
            case SHARE_TO_WEIXIN_CIRCLE: {
                mShare_Tools.sendUrlToWeiXin(R.drawable.ic_share_small_pic,
                        WAP_URL,
                        WEIXIN_TITLE,
                        "",
                        false,
                        mCompleteListener);
                //统计
                StatService.onEvent(mContext, String.valueOf(mContext.getResources().getInteger(R.integer.设置_分享_朋友圈)),mContext.getResources().getResourceEntryName(R.integer.设置_分享_朋友圈));
                // Each event is reported twice: to StatService with the resource's integer value
                // as the event id and its entry name as the label, and to TongJi2 by the same
                // resource id.
                TongJi2.AddCountByRes(mContext,R.integer.设置_分享_朋友圈);
                break;
            }
            case SHARE_TO_WEIXIN_FRIEND: {
                mShare_Tools.sendUrlToWeiXin(R.drawable.ic_share_small_pic,
                        WAP_URL,
                        WEIXIN_TITLE,
                        WEIXIN_SUBTITLE,
                        true,
                        mCompleteListener);
                StatService.onEvent(mContext, String.valueOf(mContext.getResources().getInteger(R.integer.设置_分享_微信好友)),mContext.getResources().getResourceEntryName(R.integer.设置_分享_微信好友));
                TongJi2.AddCountByRes(mContext,R.integer.设置_分享_微信好友);
                break;
            }
            case SHARE_TO_QQ_ZONE: { //图像加标题
                // Decodes the small share picture and saves it at quality 100 in the edit folder
                // under a name from System.currentTimeMillis().
                Bitmap bitmap = Utils.DecodeImage(mContext,R.drawable.ic_share_small_pic,0, -1, -1 ,-1);
                mTempFilePath = FolderPath.getEditFolderPath()+ File.separator+System.currentTimeMillis()+".jpg";
                Utils.SaveImg(mContext,bitmap,mTempFilePath,100,false);
                if(ShareTools.checkQzoneBindingStatus(mContext)){
                    mShare_Tools.sendUrlToQzone(QQ_SUBTITLE, mTempFilePath, QQ_TITLE, WAP_URL, mCompleteListener);
                }else{
                    mShare_Tools.bindQzone(false, new ShareTools.BindCompleteListener() {
                        @Override
                        public void success() {
                            mShare_Tools.sendUrlToQzone(QQ_SUBTITLE, mTempFilePath, QQ_TITLE, WAP_URL, mCompleteListener);
                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
                StatService.onEvent(mContext, String.valueOf(mContext.getResources().getInteger(R.integer.设置_分享_QQ空间)),mContext.getResources().getResourceEntryName(R.integer.设置_分享_QQ空间));
                TongJi2.AddCountByRes(mContext,R.integer.设置_分享_QQ空间);
                break;
            }
            case SHARE_TO_QQ: {//用于分享给QQ好友
                Bitmap bitmap = Utils.DecodeImage(mContext,R.drawable.ic_share_small_pic,0, -1, -1 ,-1);
                mTempFilePath = FolderPath.getEditFolderPath()+ File.separator+System.currentTimeMillis()+".jpg";
                Utils.SaveImg(mContext,bitmap,mTempFilePath,100,false);
                mShare_Tools.sendUrlToQQ(QQ_TITLE, QQ_SUBTITLE, mTempFilePath, WAP_URL, mCompleteListener);
                StatService.onEvent(mContext, String.valueOf(mContext.getResources().getInteger(R.integer.设置_分享_QQ好友)),mContext.getResources().getResourceEntryName(R.integer.设置_分享_QQ好友));
                TongJi2.AddCountByRes(mContext,R.integer.设置_分享_QQ好友);
                break;
            }

            case SHARE_TO_SINA: {
                // Sina uses the long picture instead of the small one, and its text is WEIBO_TITLE
                // with WAP_URL appended directly.
                Bitmap bitmap = Utils.DecodeImage(mContext,R.drawable.ic_weibo_long_pic,0, -1, -1 ,-1);
                mTempFilePath = FolderPath.getEditFolderPath()+ File.separator+System.currentTimeMillis()+".jpg";
                Utils.SaveImg(mContext,bitmap,mTempFilePath,100,false);
                if(ShareTools.checkSinaBindingStatus(mContext)){
                    mShare_Tools.sendToSina(mTempFilePath, WEIBO_TITLE + WAP_URL, mCompleteListener);
                }else{
                    mShare_Tools.bindSina(new ShareTools.BindCompleteListener() {
                        @Override
                        public void success() {
                            mShare_Tools.sendToSina(mTempFilePath, WEIBO_TITLE + WAP_URL, mCompleteListener);
                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
                StatService.onEvent(mContext, String.valueOf(mContext.getResources().getInteger(R.integer.设置_分享_微博)),mContext.getResources().getResourceEntryName(R.integer.设置_分享_微博));
                TongJi2.AddCountByRes(mContext,R.integer.设置_分享_微博);
                break;
            }

        }
    }

    /**
     * Shares an image file. With no network it shows a toast and returns before any target is
     * tried; a null or empty filePath does nothing and calls no listener.
     */
    public static  void beginToSharePic(int shareToWhere, final String filePath){
        if(!NetWorkUtils.isNetworkConnected(mContext)){
            Toast.makeText(mContext,"网络不好，请检查你的网络设置",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TextUtils.isEmpty(filePath)){
            switch (shareToWhere){
                case SHARE_TO_WEIXIN_CIRCLE: {
                    mShare_Tools.sendToWeiXin(filePath, false, mCompleteListener);
                    break;
                }
                case SHARE_TO_WEIXIN_FRIEND: {
                    mShare_Tools.sendToWeiXin(filePath, true, mCompleteListener);
                    break;
                }
                case SHARE_TO_SINA: {
                    if(ShareTools.checkSinaBindingStatus(mContext)){
                        mShare_Tools.sendToSina(filePath, mCompleteListener);
                    }else{
                        mShare_Tools.bindSina(new ShareTools.BindCompleteListener() {
                            @Override
                            public void success() {
                                mShare_Tools.sendToSina(filePath, mCompleteListener);
                            }

                            @Override
                            public void fail() {
                            }
                        });
                    }
                    break;
                }
                case SHARE_TO_QQ_ZONE: {
                    if(ShareTools.checkQzoneBindingStatus(mContext)){
                        mShare_Tools.sendToQzone(filePath, mCompleteListener);
                    }else{
                        mShare_Tools.bindQzone(false, new ShareTools.BindCompleteListener() {
                            @Override
                            public void success() {
                                mShare_Tools.sendToQzone(filePath, mCompleteListener);
                            }

                            @Override
                            public void fail() {
                                // This is the only bind failure that reports to listeners, with
                                // result 2; the Sina bind failure above stays silent.
                                mCompleteListener.result(2);
                            }
                        });
                    }
                    break;
                }
                case SHARE_TO_QQ: {
                    mShare_Tools.sendToQQ(filePath, mCompleteListener);
                    break;
                }
                case SHARE_INSTAGRAM: {
                    // The Instagram and Twitter sends take no listener, so registered listeners
                    // get no result for them; Twitter gets the viaCamHomme string as its text.
                    mShare_Tools.sendToInstagram(filePath);
                    break;
                }
                case SHARE_TWITTER: {
                    mShare_Tools.sendToTwitter(filePath, mContext.getResources().getString(R.string.viaCamHomme));
                    break;
                }
                case SHARE_CIRCLE: {
                    // Circle gets the image with null text.
                    mShare_Tools.sendToCircle(filePath, null, mCompleteListener);
                    break;
                }
            }
        }
    }


    /**
     * Registered result listeners keyed by caller; a HashMap has no defined iteration order, so
     * listeners are not called in the order they were added.
     */
    private static HashMap<String, ShareTools.SendCompletedListener> s_CompleteListenerList = new HashMap<String, ShareTools.SendCompletedListener>();
    /**
     * The single listener given to every send that takes one; it passes the same result code to
     * each registered listener.
     */
    private static ShareTools.SendCompletedListener mCompleteListener = new ShareTools.SendCompletedListener() {
        @Override
        public void result(int result) {
            Iterator<ShareTools.SendCompletedListener> it = s_CompleteListenerList.values().iterator();
            while(it.hasNext())
            {
                ShareTools.SendCompletedListener listener = it.next();
                listener.result(result);
            }
        }
    };
    public static void addCompleteListener(String key, ShareTools.SendCompletedListener listener){
        // An existing key keeps its first listener, so registering a different listener under the
        // same key needs removeCompleteListener first.
        if(!s_CompleteListenerList.containsKey(key)){
            s_CompleteListenerList.put(key, listener);
        }
    }

    public static void removeCompleteListener(String key){
        // Removing a key that is absent does nothing.
        if(s_CompleteListenerList.containsKey(key)){
            s_CompleteListenerList.remove(key);
        }
    }

    /**
     * Must run before any share call; each call also runs ShareTools.initBlogConfig again.
     */
    public static void init(Context context){
        mContext = context;
        mShare_Tools = ShareTools.instance(context);
        ShareTools.initBlogConfig();
    }

    /**
     * The share methods need init again after this; registered listeners stay in the map.
     */
    public static void clear(){
        mContext = null;
        mShare_Tools = null;
    }
}
