/*
 * Acts once a recorded video is ready: if the file exists and the context is CamHomme, the
 * activity site either saves it or opens video processing. A missing file or any other context
 * does nothing.
 */
package com.elnenor.camera.site;

import android.content.Context;

import com.elnenor.mancamera2017.CamHomme;
import com.elnenor.mancamera2017.site.activity.MainActivitySite;
import com.elnenor.video.utils.FileUtils;

import java.util.HashMap;

/**
 * 视频相机site
 */
public class VideoSaveSite extends CameraSite {

    @Override
    public void onVideoReady(Context context,String videoPath,boolean isback) {
        if (FileUtils.isFileExist(videoPath)){
            if (context instanceof CamHomme){
                MainActivitySite site = ((CamHomme)context).getActivitySite();
                // When isback is true, the path goes under the img key to OnSave together with
                // m_inParams; otherwise it is sent straight to processing.
                if (isback){
                    HashMap<String,Object> extends_params = new HashMap<>();
                    extends_params.put("img",videoPath);
                    site.OnSave(context,m_inParams,extends_params);
                }else{
                    site.openProcessVideo(context,videoPath);
                }
            }
        }
    }
}
