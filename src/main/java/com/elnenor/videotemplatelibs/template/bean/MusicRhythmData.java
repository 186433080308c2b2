/*
 * Holds the settings for a music rhythm video and derives its output width and height from the
 * chosen ratio and a maximum side length, which is 1280 by default. Both setRatio and setMaxSize
 * recompute the size at once, so the getters reflect the latest ratio and maximum.
 */
package com.elnenor.videotemplatelibs.template.bean;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  音乐卡卡数据结构
 */
public class MusicRhythmData implements Serializable {
    private static final long serialVersionUID = -3869823235521031184L;

    private int width;
    private int height;

    private int mMaxSize = 1280;

    private PictureRatio ratio;

    //音乐原始数据
    public MusicTemplateBean templateData;

    //音频截取起点
    public int musicStartTime;
    //音频截取时长
    public int musicDuration;

    //卡卡存储路径
    public String savePath;

    //循环播放顺序
    public OrderType orderType = OrderType.RANDOM;

    //素材数据
    public ArrayList<Image> images;

    // 当前的比例，宽高都是以最长的边等比例伸展
    public MusicRhythmData() {
        this(PictureRatio.RATIO_WH_9_16);
    }

    public MusicRhythmData(PictureRatio ratio) {
        setRatio(ratio);
    }

    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        calcSize();
    }

    public void setRatio(PictureRatio ratio) {
        this.ratio = ratio;
        calcSize();
    }

    public PictureRatio getRatio() {
        return ratio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    //宽高都是16的倍数
    private void calcSize() {
        switch (getRatio()) {
            case RATIO_WH_235_1:
                width = mMaxSize;
                height = (int) (width / 2.35);
                break;

            case RATIO_WH_16_9:
                width = mMaxSize;
                height = width * 9 / 16;
                break;

            case RATIO_WH_1_1:
                width = mMaxSize;
                height = width;
                break;

            case RATIO_WH_3_4:
                height = mMaxSize;
                width = height * 3 / 4;
                break;

            case RATIO_WH_9_16:
                height = mMaxSize;
                width = height * 9 / 16;
                break;

            default:
                // 不支持的比例改用9:16
                setRatio(PictureRatio.RATIO_WH_9_16);
                break;
        }

        //宽高都是16的倍数
        width = (int) (Math.round(width / 16f) * 16f);
        height = (int) (Math.round(height / 16f) * 16f);
    }
}
