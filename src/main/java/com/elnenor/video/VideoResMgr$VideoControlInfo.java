package com.elnenor.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One colour channel of a curve. The fixed serialVersionUID keeps saved objects readable as long
 * as the fields stay compatible.
 */
public class VideoResMgr$VideoControlInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int line_color;
    protected ArrayList<VideoResMgr$SerializablePointF> m_pathPoints = new ArrayList<VideoResMgr$SerializablePointF>();
    protected ArrayList<VideoResMgr$SerializablePointF> m_orgPoints = new ArrayList<VideoResMgr$SerializablePointF>();
    public ArrayList<VideoResMgr$SerializablePoint> m_ctrlPoints = new ArrayList<VideoResMgr$SerializablePoint>();
    public int m_id;


    /**
     * ArrayList.clone is shallow. Adding or removing points in the copy leaves the original alone,
     * but changing a point's x or y changes it in both.
     */
    public VideoResMgr$VideoControlInfo Clone()
    {
        VideoResMgr$VideoControlInfo controlInfo = new VideoResMgr$VideoControlInfo();
        controlInfo.m_id = this.m_id;
        controlInfo.line_color = this.line_color;
        controlInfo.m_pathPoints = (ArrayList<VideoResMgr$SerializablePointF>)this.m_pathPoints.clone();
        controlInfo.m_orgPoints = (ArrayList<VideoResMgr$SerializablePointF>)this.m_orgPoints.clone();
        controlInfo.m_ctrlPoints = (ArrayList<VideoResMgr$SerializablePoint>)this.m_ctrlPoints.clone();
        return controlInfo;
    }
}
