/*
 * Callback that receives the current FaceImg list.
 */
package com.garmevio.changeface_mp.presenter;

import com.garmevio.changeface_mp.model.bean.FaceImg;

import java.util.List;

public interface OnGetDataListener {
    void onGetData(List<FaceImg> faceImgList);
}
