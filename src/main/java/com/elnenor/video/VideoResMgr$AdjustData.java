package com.elnenor.video;

import com.elnenor.camera.util.BeautyAdjustType;

import java.io.Serializable;

//调节数据
public class VideoResMgr$AdjustData implements Serializable {
    private static final long serialVersionUID = 1L;
    public BeautyAdjustType m_type;
    public int m_type1;
    public float m_value = 0;
    public String m_tjId;

    public VideoResMgr$AdjustData(BeautyAdjustType type, float value) {
        m_type = type;
        m_value = value;
    }

    /**
     * This constructor leaves m_type null. The enum constructor leaves m_type1 at 0.
     */
    public VideoResMgr$AdjustData(int type, float value) {
        m_type1 = type;
        m_value = value;
    }

    /**
     * The copy gets all four fields. The enum and String values are shared, not copied.
     */
    public VideoResMgr$AdjustData Clone()
    {
        VideoResMgr$AdjustData data = new VideoResMgr$AdjustData(m_type1, m_value);
        data.m_tjId = m_tjId;
        data.m_type = m_type;
        return data;
    }

    public VideoResMgr$AdjustData() {

    }
}
