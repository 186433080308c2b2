/*
 * Base for media sources holding path, originalPath, size and rotation; the constructor starts
 * path equal to originalPath, and callers may later repoint either.
 */
package com.elnenor.video.model;

/**
 * 视频源,表示一段视频<br>
 */

public abstract class MediaSource2 {
    public String path;// 目前是一样

    public String originalPath;// 原路径

    public int width;// 宽

    public int height;// 高

    public int rotation;// 角度

    /**
     * 传入视频的原路径
     */
    public MediaSource2(String originalPath) {
        this.originalPath = originalPath;
        this.path = originalPath;
    }
}
