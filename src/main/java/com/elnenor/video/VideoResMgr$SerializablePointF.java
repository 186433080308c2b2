package com.elnenor.video;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.Serializable;

/**
 * A float point that can be serialized. With the Point constructor, ints convert exactly only up
 * to 2^24 in magnitude; beyond that they may round.
 */
public class VideoResMgr$SerializablePointF implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;

    public VideoResMgr$SerializablePointF(float ax, float ay) {
        x = ax;
        y = ay;
    }

    public VideoResMgr$SerializablePointF(Point pt) {
        x = pt.x;
        y = pt.y;
    }

    public VideoResMgr$SerializablePointF(PointF pt) {
        x = pt.x;
        y = pt.y;
    }

    public VideoResMgr$SerializablePointF() {

    }
}
