/*
 * Wraps an Image with the index, layer and rotation settings a render pass needs. Most getters
 * forward to the wrapped image, so it must be set before getFilePath, isVideo or getExtraFilters
 * is called; getFrameBase alone returns null for a missing image. The constructor flag decides
 * whether getFilePath gives the image's source path or its plain path.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.media.AVInfo;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import java.util.List;

public class ImageSource {
    public Image image;
    private boolean useSourcePath;
    private int rotation;
    private int layerIndex ;
    public AVInfo videoInfo;
    private int index;


    public ImageSource(boolean useSourcePath){
        this.useSourcePath = useSourcePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public FrameBase getFrameBase()
    {
        return image == null? null : image.getFrameBase();
    }

    public String getFilePath() {
        return useSourcePath ? image.getSourcePath() : image.getPath();
    }

    /**
     * With an image set, the stored rotation is replaced by the image's own rotate value and
     * returned; without one, the value last given to setRotation comes back.
     */
    public int getRotation(){
        if(image != null){
            if(isVideo()){
                if(videoInfo != null){
                    rotation = videoInfo.videoRotation;
                }
                rotation = image.getRotate();
            }
            rotation = image.getRotate();
        }
        return rotation;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public boolean isVideo() {
        return image.isVideo();
    }

    public int getIndex() {
        return index;
    }

    public List<FilterInfo> getExtraFilters(){
        return image.getExtraFilters();
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }
}
