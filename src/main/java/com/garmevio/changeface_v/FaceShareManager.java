/*
 * Hands share requests to a listener that the host supplies, because the library does no sharing
 * itself. share adds a fixed title and jump link to the caller's content and image path and passes
 * all of them, with the type code, to the listener. Until setOnShareListener is called, share does
 * nothing.
 */
package com.garmevio.changeface_v;

import android.content.Context;

/**
 * 分享组件 需要宿主自己完成分享的逻辑 (微信，QQ ...)
 */
public class FaceShareManager {
    /**
     * Fixed values passed as the title and jump link in every share call.
     */
    private static final String TITLE = "";
    private static final String JUMP_URL = "";
    /**
     * Type codes 1 to 5 are passed through as given; share does not check them against this list.
     */
    public static final int SHARE_WECHAT_CIRCLE = 1;//微信朋友圈
    public static final int SHARE_WECHAT = 2;//微信
    public static final int SHARE_WEBO = 3;//微博
    public static final int SHARE_QQ_ZONE = 4;//空间
    public static final int SHARE_QQ = 5;//QQ

    private static FaceShareManager instance;

    public static FaceShareManager getInstance() {
        if (instance == null) {
            synchronized (FaceShareManager.class) {
                if (instance == null) {
                    instance = new FaceShareManager();
                }
            }
        }
        return instance;
    }

    private FaceShareManager() {
    }

    public void share(Context context, int shareType, String content, String picPath) {
        // With no listener set, the request is dropped without any error.
        if (onShareListener != null) {
            onShareListener.onShare(context, shareType, TITLE, content, picPath, JUMP_URL);
        }
    }


    private OnShareListener onShareListener;//分享回调

    /**
     * Only one listener is kept, so a later call replaces the earlier one, and passing null turns
     * sharing off.
     */
    public void setOnShareListener(OnShareListener shareListener) {
        this.onShareListener = shareListener;
    }


    public interface OnShareListener {
        /**
         * 分享回调
         *
         * @param shareType 分享类型
         * @param title     分享标题
         * @param content   分享文案
         * @param filePath  分享文件本地绝对路径
         * @param jumpUrl   分享跳转链接
         */
        void onShare(Context context, int shareType, String title, String content, String filePath, String jumpUrl);
    }

}
