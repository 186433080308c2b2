/*
 * Holds two optional hooks that the host registers by type code, one for the album page and one
 * for the photo page. FaceManager reads them before opening either page, and a hook whose
 * interpolator() returns true stops that page from opening. With no hook registered, the page
 * opens as normal.
 */
package com.garmevio.changeface_v;

import com.garmevio.changeface_mp.frame.listener.Interpolator;

/**
 * 功能拦截器 注入宿主页面
 */
public class FaceFunctionIntercept {
    public static final int ALBUM_INTERCEPT_TYPE = 1;
    public static final int PHOTO_INTERCEPT_TYPE = 2;

    private static FaceFunctionIntercept instance;

    private Interpolator albumInterpolator, photoInterpolator;

    public static FaceFunctionIntercept getInstance() {
        if (instance == null) {
            synchronized (FaceFunctionIntercept.class) {
                if (instance == null) {
                    instance = new FaceFunctionIntercept();
                }
            }
        }
        return instance;
    }

    private FaceFunctionIntercept() {

    }

    /**
     * 功能注册
     */
    public void registerInterpolator(int type, Interpolator interpolator) {
        // Registering the same type again replaces the earlier hook, and passing null removes it.
        // Any type other than 1 or 2 throws.
        switch (type) {
            case ALBUM_INTERCEPT_TYPE:
                albumInterpolator = interpolator;
                break;
            case PHOTO_INTERCEPT_TYPE:
                photoInterpolator = interpolator;
                break;
            default:throw new IllegalArgumentException("Please use the correct type {@link FunctionIntercept.ALBUM_INTERCEPT_TYPE}");
        }
    }

    /**
     * Package-private, so only classes in this package, such as FaceManager, read the hooks.
     */
    Interpolator getAlbumInterpolator() {
        return albumInterpolator;
    }

    Interpolator getPhotoInterpolator() {
        return photoInterpolator;
    }
}
