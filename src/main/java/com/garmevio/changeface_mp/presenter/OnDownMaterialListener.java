/*
 * Callbacks for one material download: success with the item, a failure message, or progress.
 */
package com.garmevio.changeface_mp.presenter;

import com.garmevio.changeface_mp.model.bean.FaceImg;

public interface OnDownMaterialListener {
    void onDownSuccess(FaceImg faceImg);
    void onDownFail(String errorMsg);
    void onDownProgress(final int progress);
}
