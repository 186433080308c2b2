/*
 * Reads every FaceImg row and returns it reordered so that base items come first, each group
 * keeping its database order.
 */
package com.garmevio.changeface_mp.presenter;

import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;

import java.util.ArrayList;
import java.util.List;

public class FindFaceImgTask {
    private static FindFaceImgTask instance;

    /**
     * Creates the single shared instance lazily, locking on the class for the first call.
     */
    public static FindFaceImgTask getInstance() {
        if (instance == null) {
            synchronized (FindFaceImgTask.class) {
                if (instance == null) {
                    instance = new FindFaceImgTask();
                }
            }
        }

        return instance;
    }

    private FindFaceImgTask() {

    }

    public List<FaceImg> findAllFaceImg() {
        // 获取原始数据
        List<FaceImg> faceImgDbList = FaceImgDBHelper.getInstance().findAll();
        // 将 base 数据放在前面
        List<FaceImg> faceImgNewList = new ArrayList<>();
        for (FaceImg faceImg : faceImgDbList) {
            if (faceImg.isBase()) {
                faceImgNewList.add(faceImg);
            }
        }
        // Removes the base items already collected so that appending the rest does not list them
        // twice.
        faceImgDbList.removeAll(faceImgNewList);
        faceImgNewList.addAll(faceImgDbList);
        return faceImgNewList;
    }
}
