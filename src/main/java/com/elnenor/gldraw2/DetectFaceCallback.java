package com.elnenor.gldraw2;

import cn.garmevio.image.PocoFace;

import java.util.ArrayList;

/**
 * Receives the detected faces together with the width and height they belong to.
 */
public interface DetectFaceCallback {
    /**
     * 人脸识别结果回调；
     *
     * @param pocoFaces 识别到的人脸
     * @param w    宽度
     * @param h    高度
     */
    void onDetectResult(ArrayList<PocoFace> pocoFaces, int w, int h);
}
