package com.elnenor.video;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.camera.util.BeautyAdjustType;
import com.elnenor.video.view.CurveView;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holders of the video adjust data: the values of one adjustment, and the colour curves with
 * their control points, kept in drafts.
 */
public class VideoResMgr {
    //调节数据
    public static class AdjustData implements Serializable {
        private static final long serialVersionUID = 1L;
        public BeautyAdjustType m_type;
        public int m_type1;
        public float m_value = 0;
        public String m_tjId;

        public AdjustData(BeautyAdjustType type, float value) {
            m_type = type;
            m_value = value;
        }

        /**
         * This constructor leaves m_type null. The enum constructor leaves m_type1 at 0.
         */
        public AdjustData(int type, float value) {
            m_type1 = type;
            m_value = value;
        }

        /**
         * The copy gets all four fields. The enum and String values are shared, not copied.
         */
        public AdjustData Clone()
        {
            AdjustData data = new AdjustData(m_type1, m_value);
            data.m_tjId = m_tjId;
            data.m_type = m_type;
            return data;
        }

        public AdjustData() {

        }
    }

    /**
     * 调节数据
     */
    public static class CurveData extends AdjustData {
        private static final long serialVersionUID = 1L;
        public VideoControlInfo mRed;
        public VideoControlInfo mGreen;
        public VideoControlInfo mBlue;
        public VideoControlInfo mRGB;

        /**
         * The given channels are stored as they are, so later changes to them by the caller show
         * through here.
         */
        public CurveData(VideoControlInfo red, VideoControlInfo green,
                        VideoControlInfo blue, VideoControlInfo rgb) {
            m_type = BeautyAdjustType.CURVE;
            mRed = red;
            mGreen = green;
            mBlue = blue;
            mRGB = rgb;
        }

        /**
         * Each channel is copied through VideoControlInfo.Clone, which makes new lists but shares the
         * point objects. A null channel throws NullPointerException here.
         */
        public CurveData CloneData() {
            CurveData ret = new CurveData();
            ret.mRed = this.mRed.Clone();
            ret.mGreen = this.mGreen.Clone();
            ret.mBlue = this.mBlue.Clone();
            ret.mRGB = this.mRGB.Clone();

            ret.m_type = this.m_type;
            ret.m_tjId = this.m_tjId;
            ret.m_type = this.m_type;
            ret.m_type1 = this.m_type1;
            return ret;
        }

        /**
         * Every point is copied into a new PointF, so edits made in the view do not change the stored
         * channel.
         */
        public CurveView.CurveData transformBackToControlInfo(VideoControlInfo controlInfo)
        {
            CurveView.CurveData cd = new CurveView.CurveData();
            cd.color = controlInfo.line_color;
            cd.type = controlInfo.m_id;
            for(int j=0; j<controlInfo.m_orgPoints.size(); j++)
            {
                float x = controlInfo.m_orgPoints.get(j).x;
                float y = controlInfo.m_orgPoints.get(j).y;
                cd.initialPoints.add(new PointF(x, y));
            }
            for(int j=0; j<controlInfo.m_pathPoints.size(); j++)
            {
                float x = controlInfo.m_pathPoints.get(j).x;
                float y = controlInfo.m_pathPoints.get(j).y;
                cd.sampledPoints.add(new PointF(x, y));
            }
            for (int j=0; j<controlInfo.m_ctrlPoints.size(); j++)
            {
                float x = controlInfo.m_ctrlPoints.get(j).x;
                float y = controlInfo.m_ctrlPoints.get(j).y;
                cd.points.add(new PointF(x, y));
            }
            return cd;
        }

        //转成serializable参数
        public VideoControlInfo transformToVideoControlInfo(CurveView.CurveData value)
        {
            VideoControlInfo controlInfo = new VideoControlInfo();
            controlInfo.line_color = value.color;
            for (int i=0; i<value.points.size(); i++)
            {
                // Adding 0.5 and truncating rounds to nearest only for values of zero or more. For
                // example, 12.5 becomes 13 and 12.4 becomes 12, but -0.7 becomes 0 because truncation
                // goes toward zero.
                int x = (int)(value.points.get(i).x + 0.5);
                int y = (int)(value.points.get(i).y + 0.5);
                controlInfo.m_ctrlPoints.add(new SerializablePoint(x, y));
            }
            controlInfo.m_id = value.type;
            for(int j=0; j<value.initialPoints.size(); j++)
            {
                // Initial and sampled points keep full float precision. Only control points are
                // rounded to ints.
                controlInfo.m_orgPoints.add(new SerializablePointF(value.initialPoints.get(j)));
            }
            for(int j=0; j<value.sampledPoints.size(); j++)
            {
                controlInfo.m_pathPoints.add(new SerializablePointF(value.sampledPoints.get(j)));
            }
            return controlInfo;
        }


        public CurveData()
        {  //曲线坐标范围为0到屏幕宽度减去100dp
            // For example, on a 1080 px wide screen where 100 dp maps to 150 px, size is 930, and both
            // axes run from 0 to 930.
            int size = ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(100);
            m_type = BeautyAdjustType.CURVE;
            mRed = new VideoControlInfo();
            mRed.line_color = Color.RED;
            // Each channel starts as a straight diagonal from (0, size) to (size, 0). Path points stay
            // empty until a view fills them.
            mRed.m_orgPoints.add(new SerializablePointF(0, size));
            mRed.m_orgPoints.add(new SerializablePointF(size, 0));
            // The control points start as rounded copies of the two end points.
            for(int j=0; j<mRed.m_orgPoints.size(); j++)
            {
                int x = (int)(mRed.m_orgPoints.get(j).x + 0.5);
                int y = (int)(mRed.m_orgPoints.get(j).y + 0.5);
                mRed.m_ctrlPoints.add(new SerializablePoint(x, y));
            }
            mGreen = new VideoControlInfo();
            mGreen.line_color = Color.GREEN;
            mGreen.m_orgPoints.add(new SerializablePointF(0, size));
            mGreen.m_orgPoints.add(new SerializablePointF(size, 0));
            for(int j=0; j<mGreen.m_orgPoints.size(); j++)
            {
                int x = (int)(mGreen.m_orgPoints.get(j).x + 0.5);
                int y = (int)(mGreen.m_orgPoints.get(j).y + 0.5);
                mGreen.m_ctrlPoints.add(new SerializablePoint(x, y));
            }
            mBlue = new VideoControlInfo();
            mBlue.line_color = Color.BLUE;
            mBlue.m_orgPoints.add(new SerializablePointF(0, size));
            mBlue.m_orgPoints.add(new SerializablePointF(size, 0));
            for(int j=0; j<mBlue.m_orgPoints.size(); j++)
            {
                int x = (int)(mBlue.m_orgPoints.get(j).x + 0.5);
                int y = (int)(mBlue.m_orgPoints.get(j).y + 0.5);
                mBlue.m_ctrlPoints.add(new SerializablePoint(x, y));
            }
            mRGB = new VideoControlInfo();
            mRGB.line_color = Color.WHITE;
            mRGB.m_orgPoints.add(new SerializablePointF(0, size));
            mRGB.m_orgPoints.add(new SerializablePointF(size, 0));
            for(int j=0; j<mRGB.m_orgPoints.size(); j++)
            {
                int x = (int)(mRGB.m_orgPoints.get(j).x + 0.5);
                int y = (int)(mRGB.m_orgPoints.get(j).y + 0.5);
                mRGB.m_ctrlPoints.add(new SerializablePoint(x, y));
            }
        }
    }

    /**
     * An int point that can be serialized. The Point constructor copies the values, so later changes
     * to pt are not seen.
     */
    public static class SerializablePoint implements Serializable {
        private static final long serialVersionUID = 1L;
        public int x;
        public int y;

        public SerializablePoint(int ax, int ay) {
            x = ax;
            y = ay;
        }

        public SerializablePoint(Point pt) {
            x = pt.x;
            y = pt.y;
        }

        public SerializablePoint() {

        }
    }

    /**
     * A float point that can be serialized. With the Point constructor, ints convert exactly only up
     * to 2^24 in magnitude; beyond that they may round.
     */
    public static class SerializablePointF implements Serializable {
        private static final long serialVersionUID = 1L;
        public float x;
        public float y;

        public SerializablePointF(float ax, float ay) {
            x = ax;
            y = ay;
        }

        public SerializablePointF(Point pt) {
            x = pt.x;
            y = pt.y;
        }

        public SerializablePointF(PointF pt) {
            x = pt.x;
            y = pt.y;
        }

        public SerializablePointF() {

        }
    }

    /**
     * One colour channel of a curve. The fixed serialVersionUID keeps saved objects readable as long
     * as the fields stay compatible.
     */
    public static class VideoControlInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int line_color;
        protected ArrayList<SerializablePointF> m_pathPoints = new ArrayList<SerializablePointF>();
        protected ArrayList<SerializablePointF> m_orgPoints = new ArrayList<SerializablePointF>();
        public ArrayList<SerializablePoint> m_ctrlPoints = new ArrayList<SerializablePoint>();
        public int m_id;


        /**
         * ArrayList.clone is shallow. Adding or removing points in the copy leaves the original alone,
         * but changing a point's x or y changes it in both.
         */
        public VideoControlInfo Clone()
        {
            VideoControlInfo controlInfo = new VideoControlInfo();
            controlInfo.m_id = this.m_id;
            controlInfo.line_color = this.line_color;
            controlInfo.m_pathPoints = (ArrayList<SerializablePointF>)this.m_pathPoints.clone();
            controlInfo.m_orgPoints = (ArrayList<SerializablePointF>)this.m_orgPoints.clone();
            controlInfo.m_ctrlPoints = (ArrayList<SerializablePoint>)this.m_ctrlPoints.clone();
            return controlInfo;
        }
    }
}
