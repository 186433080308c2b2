package com.elnenor.video;

import com.elnenor.video.info.VideoInfoApi;

/**
 * The watermark backend's protocol data (app name, version, device key) and addresses, which the
 * sync requests send with every call.
 */
public abstract class MatrixAnimator implements VideoInfoApi {
    public abstract String getUploadWatermarkUrl();

    public abstract String getModifyWatermarkUrl();
}
