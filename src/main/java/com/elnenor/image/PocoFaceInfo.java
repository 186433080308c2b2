/*
 * Holds one face's landmark points, box record and head angles, read from a UlsMultiTracker slot
 * and normalized to 0–1 by the size of the image the tracker ran on. The constructor fills the
 * points, a 10-float box record and pitch, yaw and roll; the setters and getters then copy data in
 * and out. detectMethod chooses between a direct 43-point layout and the index_table mapping into
 * the tracker's fuller point set. initFaceinfo and resetAll return an instance to one of two empty
 * states: 43 zero points, or no points at all.
 */
package com.elnenor.image;

import android.graphics.PointF;
import android.graphics.RectF;

import com.elnenor.image.PocoDetector.DetectMethod;
import com.uls.multifacetrackerlib.UlsMultiTracker;

import java.util.Arrays;

public class PocoFaceInfo
{
    /**
     * Ten floats: normalized left, top, width and height, then three x,y points taken from the
     * landmarks; null until filled.
     */
    private float faceRect[];
    private PointF[] points_array;
    private int points_count;
    private DetectMethod detectMethod;
    private float yaw,pitch,roll;
    /**
     * Maps position c of the 43-point layout to a tracker landmark index; the entries go up to
     * 105, so the mapped paths read points up to index 105.
     */
    private final int index_table[]={7, 16, 25, 33,35,67,65,42,40,68,70,52,72,55,73,61,75,58,76,46,82,49,83,84,85,86,87,88,89,
            90,91,92,93,94,95,97,98,99,101,102,103,104,105};

    /**
     * Leaves no points and no box; call initFaceinfo before the setters, because they write into
     * arrays that must already exist.
     */
    public PocoFaceInfo()
    {
        faceRect = null;
        points_array = null;
        points_count = 0;
        detectMethod = DetectMethod.NONE_DETECTOR;
        yaw=0.0f;
        pitch=0.0f;
        roll=0.0f;
    }

    /**
     * Reads the shape of tracker slot i as x,y pairs in pixels of a t_width x t_height image and
     * divides each pair by those sizes. If getShape returns null or an empty array, every field
     * except detectMethod keeps its default: null arrays and zero counts and angles. The box is a
     * square whose side is the mean of the x and y landmark spans, centred on those spans and
     * shifted to stay inside the image.
     */
    public PocoFaceInfo( UlsMultiTracker detector, int i, int t_width, int t_height, DetectMethod m_method, boolean is_replay )
    {

        detectMethod = m_method;
        float[] mShape = detector.getShape(i);

        if(mShape != null && mShape.length > 0)
        {
            points_count = mShape.length / 2;
            points_array = new PointF[ points_count ];

            for(int k = 0; k < mShape.length/2; k++)
            {
                points_array[k] = new PointF();
                points_array[k].x = mShape[k*2]/t_width;
                points_array[k].y = mShape[k*2 + 1]/t_height;
            }

            faceRect = new float[10];
            int minx=999999,maxx=-999999,miny=999999,maxy=-999999;

            //求人脸点位的最大位置和最小位置
            for(int k=0;k<mShape.length/2;k++) {
                minx = (int)Math.min(minx, mShape[k * 2]);
                maxx = (int)Math.max(maxx, mShape[k * 2]);
                miny = (int)Math.min(miny, mShape[k * 2 + 1]);
                maxy = (int)Math.max(maxy, mShape[k * 2 + 1]);
            }

            RectF rect = new RectF();
            // Example: an x span of 200–400 and a y span of 100–340 give setW = (200+240)/2 = 220
            // and a centre of (300, 220), so the square runs 190–410 by 110–330 before
            // normalization.
            int setW=(maxx-minx+maxy-miny)/2;//从点位集合中求得人脸大致长宽
            int setH=setW;
            int centerx=(maxx+minx)/2;//人脸中心,x
            int centery=(maxy+miny)/2;//人脸中心,y
            // Near the left edge the square is pinned at 0 and keeps its full side; near the right
            // edge it ends at t_width-1. The top and bottom use the same rule.
            if(centerx-(setW)/2<0){//点位中心点与矩形框边缘距离。
                rect.left=0;
                rect.right=setW;
            }else if (setW/2+centerx>t_width-1){
                rect.right=t_width-1;
                rect.left=t_width-1-(setW);
            }else{
                rect.left=centerx-(setW)/2;
                rect.right=setW/2+centerx;
            }
            if(centery-(setH)/2<0){
                rect.top=0;
                rect.bottom=setH;
            }else if (setH/2+centery>t_height-1){
                rect.bottom=t_height-1;
                rect.top=t_height-1-(setH);
            }else{
                rect.top=centery-(setH)/2;
                rect.bottom=setH/2+centery;
            }
            // Converts the box to fractions of the image so it matches the point coordinates.
            rect.left/=t_width;
            rect.right/=t_width;
            rect.top/=t_height;
            rect.bottom/=t_height;

            float Rotatangle[] = detector.getRotationAngles( i );
            if( Rotatangle != null )
            {
                pitch=Rotatangle[0];
                // Yaw is stored with the opposite sign of the tracker's second angle; roll is
                // stored but has no getter.
                yaw=-Rotatangle[1];
                roll=Rotatangle[2];
            }

            // 第一个点是人脸框的左上角
            faceRect[0] = rect.left;
            faceRect[1] = rect.top;
            faceRect[2] = rect.width();
            faceRect[3] = rect.height();
            // Reads landmarks 104, 105, 98 and 102, so the shape must hold at least 106 points or
            // an ArrayIndexOutOfBoundsException is thrown.
            faceRect[4] = points_array[104].x;
            faceRect[5] = points_array[104].y;
            faceRect[6] = points_array[105].x;
            faceRect[7] = points_array[105].y;
            faceRect[8] = ( points_array[98].x + points_array[102].x )/2;
            faceRect[9] = ( points_array[98].y + points_array[102].y )/2;
        }

    }

    /**
     * Prepares a blank 43-point NONE_DETECTOR instance, which setMakeUpFeatures fills directly and
     * getFaceFeaturesMakeUp reads back in the same order.
     */
    public void initFaceinfo() {
        detectMethod = DetectMethod.NONE_DETECTOR;
        faceRect = new float[10];
        Arrays.fill(faceRect,0.0f);
        points_count = 43;
        points_array = new PointF[ points_count ];

        for(int k = 0; k < points_count; k++)
        {
            points_array[k] = new PointF();
            points_array[k].x = 0.0f;
            points_array[k].y = 0.0f;

        }
    }

    /**
     * Input must be exactly 86 floats; any other length is ignored. For POCO and NONE it writes
     * points 0–42 in order; for READFACE and ULS it writes only the 43 slots listed in index_table
     * and leaves the other points unchanged.
     */
    public void setMakeUpFeatures( float[] FeaturesArray )
    {
        if( ( FeaturesArray != null ) && ( FeaturesArray.length == 43*2 ) )
        {
            if( detectMethod == DetectMethod.POCO_DETECTOR || detectMethod == DetectMethod.NONE_DETECTOR )
            {
                for( int index = 0; index < 43; index++ )
                {
                    points_array[index].x = FeaturesArray[ index*2 ];
                    points_array[index].y = FeaturesArray[ index*2+1 ];
                }
            }
            else
            {
                if( detectMethod == DetectMethod.READFACE_DETECTOR || detectMethod == DetectMethod.ULS_DETECTOR )
                {
                    for(int c=0; c<43; c++)
                    {
                        int idx = index_table[c];
                        points_array[ idx ].x = FeaturesArray[ c*2 ];
                        points_array[ idx ].y = FeaturesArray[ c*2+1 ];
                    }
                }
            }
        }

    }

    /**
     * Copies only an array of exactly 10 elements, and writes into the existing faceRect, which
     * must already be allocated.
     */
    public void setFaceRect( float[] FaceRectArray )
    {
        if( ( FaceRectArray != null ) && ( FaceRectArray.length == 10 ) )
        {
            for( int index = 0; index < 10; index++ )
            {
                faceRect[ index ] = FaceRectArray[ index ];
            }
        }

    }

    /**
     * Returns a copy, so callers cannot change the stored box; returns null when there is no
     * 10-float box.
     */
    public float[] getFaceRect()
    {
        if( ( faceRect != null ) && ( faceRect.length == 10 ) )
        {
            float[] faceRectArray = new float[ 10 ];
            for( int index = 0; index < 10; index++ )
                faceRectArray[ index ] = faceRect[ index ];

            return faceRectArray;
        }
        else
            return null;
    }

    //提供detection_sdk detectFace人脸对齐
    public float[] getFaceFeaturesAll()
    {
        // Returns every point as interleaved x,y values, but only for ULS and READFACE instances;
        // POCO and NONE get null.
        if( ( ( detectMethod == DetectMethod.ULS_DETECTOR ) || ( detectMethod == DetectMethod.READFACE_DETECTOR ) ) && ( points_array != null ) )
        {
            float[] FaceFeaturesAll = new float[ points_count*2 ];
            for( int index = 0; index < points_count; index++ )
            {
                FaceFeaturesAll[ index*2 ] = points_array[ index ].x;
                FaceFeaturesAll[ index*2+1 ] = points_array[ index ].y;
            }
            return FaceFeaturesAll;
        }
        else
            return null;
    }

    public float getPitchParam()
    {
        // Angles are reported only for ULS instances that have points; otherwise 0 is returned.
        if( ( detectMethod == DetectMethod.ULS_DETECTOR ) && ( points_array != null ) )
            return pitch;
        else
            return 0.0f;
    }

    public float getYawParam()
    {
        if( ( detectMethod == DetectMethod.ULS_DETECTOR ) && ( points_array != null ) )
            return yaw;
        else
            return 0.0f;
    }

    //43点位功能提供美妆接口
    public float[] getFaceFeaturesMakeUp()
    {
        // Builds the 43-point layout: copied directly for POCO and NONE, and taken through
        // index_table for READFACE and ULS, whose two branches match. Returns null when there are
        // no points or fewer than 43.
        if( ( points_array != null ) && ( points_count >= 43 ) )
        {
            float[] FaceFeatures = new float[ 43*2 ];

            if( detectMethod == DetectMethod.POCO_DETECTOR || detectMethod == DetectMethod.NONE_DETECTOR )
            {
                for( int index = 0; index < 43; index++ )
                {
                    FaceFeatures[ index*2 ] = points_array[ index ].x;
                    FaceFeatures[ index*2+1 ] = points_array[ index ].y;
                }
            }
            else
            {
                if( detectMethod == DetectMethod.READFACE_DETECTOR )
                {
                    for(int c=0; c<43; c++)
                    {
                        int idx = index_table[c];
                        FaceFeatures[ c*2 ] = points_array[ idx ].x;
                        FaceFeatures[ c*2+1 ] = points_array[ idx ].y;
                    }
                }
                else
                {
                    if( detectMethod == DetectMethod.ULS_DETECTOR )
                    {
                        for(int c=0; c<43; c++)
                        {
                            int idx = index_table[c];
                            FaceFeatures[ c*2 ] = points_array[ idx ].x;
                            FaceFeatures[ c*2+1 ] = points_array[ idx ].y;
                        }
                    }
                    else
                        return null;
                }
            }

            return FaceFeatures;
        }
        else
            return null;

    }

    /**
     * Unlike initFaceinfo, this leaves no arrays, so the setters must not be used until
     * initFaceinfo runs again.
     */
    public void resetAll()
    {
        faceRect = null;
        points_array = null;
        points_count = 0;
        detectMethod = DetectMethod.NONE_DETECTOR;
        yaw=0.0f;
        pitch=0.0f;
        roll=0.0f;
    }

}
