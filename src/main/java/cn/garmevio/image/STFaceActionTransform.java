/*
 * Recognizes face gestures frame by frame. Head nod, raised head and left and right turns are
 * judged from an angle sine. Open eyes, open mouth, brow raise and blink are judged from a
 * landmark array of interleaved x,y pairs scaled back to pixels by the image width and height.
 * Each sine check keeps its own call counter and stored sample, compares a later sample with it
 * inside a five-call window, and clears the sample after a hit; the brow and blink checks instead
 * compare with the previous call. State advances one step per call, so each check should be called
 * once per frame.
 */
package cn.garmevio.image;

import android.graphics.PointF;

public class STFaceActionTransform implements IFaceActionTransform {
    private int nodFrameCount = 0;
    private int turnRightFrameCount = 0;
    private int turnLeftFrameCount = 0;
    private int raisedHeadFrameCount = 0;

    private float lastRaisedHeadValue = 0;

    private float lastNodHeadValue = 0;
    private float lastTurnLeftValue = 0;
    private float lastTurnRightValue =0;


    /**
     * Starting at the largest double puts the first brow difference far below the threshold, so
     * that call only records a baseline.
     */
    private double lastBrowDistanceLeft = Double.MAX_VALUE;
    private double lastBrowDistanceRight = Double.MAX_VALUE;

    /**
     * Double.MIN_VALUE is the smallest positive double, so on the first blink check the shrink
     * test fails for any non-negative distance and only a baseline is stored.
     */
    private double lastEyeDistanceLeft = Double.MIN_VALUE;
    private double lastEyeDistanceRight = Double.MIN_VALUE;
    /**
     * 需要对比最弱化和最激烈的动作时候的值，去得到临界值，判断一次动作幅度是到了点头动作
     */


    //设置默认帧间隔为5，这样记录的是一段时间内的动作幅度

    private int frameWindow = 5;
    //点头的拒绝阈值
    private float nodThreshold = 0.1f;
    //抬头的阈值
    private float raisedHeadThreshold = 0.14f;
    private float turnLeftThreshold = 0.34f;
    private float turnRightThreshold = 0.34f;
    //判断张嘴拒绝阈值
    private float mouthRatioThreshold = 1.80f;
    //挑眉阈值
    private float browJumpThreshold = 4f;

    //睁眼阈值
    private float eyeOpenThreshold=3.0f;
    //眨眼阈值
    private float blinkRatioThreshold = 0.52f;



    /**
     * transform类型 st
     * @return
     */
    @Override
    public int getType() {
        // A fixed type code for this transform.
        return 0;
    }



    /**
     * 获取两点之间的距离
     * @param p1
     * @param p2
     * @return
     */
    public double getPointsLength(PointF p1, PointF p2){
        return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)
                +(p1.y-p2.y)*(p1.y-p2.y));
    }
    /**
     * 计算两点之间的距离
     * @param point1
     * @param point2
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public double getPointsLength(PointF point1, PointF point2, int screenWidth, int screenHeight) {
        // Coordinates are fractions of the image, so each difference is scaled by its axis size: a
        // dx of 0.1 with width 720 contributes 72 pixels.
        return Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) * screenWidth * screenWidth
                + (point1.y - point2.y) * (point1.y - point2.y) * screenHeight * screenHeight);
    }

    public double getPointsLength(float x1, float y1, float x2, float y2, int screenWidth, int screenHeight) {
        return Math.sqrt((x1 - x2) * (x1 - x2) * screenWidth * screenWidth
                + (y1 - y2) * (y1 - y2) * screenHeight * screenHeight);
    }
    /**
     * 判断是否为正脸
     * @param yaw
     * @param pitch
     * @return
     */
    @Override
    public boolean isFrontalFace(float yaw, float pitch) {
        //留一点容错
        //（最大左摇，上仰）
        if (yaw < -0.20944 || yaw > 0.174533){
            return false;
        }
        if (pitch < -0.20944 || pitch > 0.5236){
            return false;
        }
        // Reached only when both values lie inside their closed ranges, yaw in [-0.20944,
        // 0.174533] and pitch in [-0.20944, 0.5236]; the ranges are not symmetric around zero.
        return true;
    }

    /**
     * 判断是否是点头
     * @param sin 角度正弦值
     * @return
     */
    @Override
    public boolean isNodHead(float sin) {
        //极端值清零
        if (nodFrameCount > 10000) {
            // Keeps the counter bounded; resetting only shifts the sampling phase.
            nodFrameCount = 0;
        }

        float lastNodHeadValue = this.lastNodHeadValue;

        // The test runs before the increment, so samples fall on counter values 0, 5, 10 and so
        // on, each compared with the sample five calls earlier; all other calls only count.
        if (nodFrameCount % frameWindow == 0) {

            nodFrameCount = nodFrameCount + 1;

            // A stored value of exactly zero means no baseline, so this sample only becomes the
            // baseline.
            if (lastNodHeadValue == 0) {

                this.lastNodHeadValue = sin;
                return false;
            } else {
                this.lastNodHeadValue = sin;
                float delta = sin - lastNodHeadValue;
                // Example: a baseline of 0.05 and then 0.2 five calls later give a delta of 0.15,
                // at least 0.1, with a positive sine, so this is a nod.
                if (delta >= nodThreshold && sin > 0) {

                    // Clearing the sample and the counter makes the next call store a fresh
                    // baseline, so one movement is not counted twice.
                    this.lastNodHeadValue = 0;

                    nodFrameCount=0;

                    return true;
                }
            }
        } else {
            nodFrameCount = nodFrameCount + 1;
        }
        return false;
    }

    /**
     * 判断是否睁眼
     * @param face
     * @param width
     * @param height
     * @return
     */
    @Override
    public boolean isOpenEye(float[] face, int width, int height) {
        //左眼睫毛中比较上边的点（偏三角形）
        PointF point61 = new PointF(face[104], face[105]);
        //左眼睫毛中比较下方的点（偏三角形）
        PointF point63 = new PointF(face[110], face[111]);

        //计算左眼睫毛最上：最下方距离距离
        double dist_left_eye_height = getPointsLength(point61, point63, width, height);

        //右眼睫毛中比较上边的点
        PointF point71 = new PointF(face[116], face[117]);
        //右眼睫毛中比较下边的点
        PointF point73 = new PointF(face[122], face[123]);
        //计算右眼睫毛最上最下距离
        double dist_right_eye_height = getPointsLength(point71, point73, width, height);

        // face[2k] and face[2k+1] are point k, so the lid pairs are points 52 and 55 on the left
        // and 58 and 61 on the right. Positive heights keep the divisions below defined.
        if (dist_left_eye_height > 0 && dist_right_eye_height > 0) {


            //获取左眼左边点（单纯眼角）
            PointF point52 = new PointF(face[144], face[145]);
            //获取睫毛最左边的点
            PointF point53 = new PointF(face[146], face[147]);
            //计算两点之间的距离
            double dist_left_eye_width = getPointsLength(point52, point53, width, height);

            //获取右眼右边点
            PointF point58 = new PointF(face[152], face[153]);
            //获取睫毛最右边的点
            PointF point59 = new PointF(face[150], face[151]);
            //计算两点之间的距离
            double dist_right_eye_width = getPointsLength(point58, point59, width, height);


            //计算左睫毛长度校准眼宽度值
            double dist_left_eye_open = 50.0 * dist_left_eye_width / dist_left_eye_height;
            //计算右睫毛长度校准眼宽度值
            double dist_right_eye_open = 50.0 * dist_right_eye_width / dist_right_eye_height;

            //在一定的阈值范围内算作睁眼
            if (dist_left_eye_open >= eyeOpenThreshold && dist_right_eye_open >= eyeOpenThreshold) {
                // Example: a 10-pixel distance between points 72 and 73 over a 100-pixel lid
                // distance gives 50 * 10 / 100 = 5, at least 3. Both eyes must pass.
                return true;
            }
        }
        return false;
    }

    /**
     *  判断是否张嘴
     * @param face
     * @param width
     * @param height
     * @return
     */
    @Override
    public boolean isOpenMouth(float[] face, int width, int height) {

        //嘴唇上方点
        PointF point42 = new PointF(face[168], face[169]);
        //嘴唇下方点
        PointF point45 = new PointF(face[180], face[181]);
        //获取内嘴唇最上和最下方点的距离
        double dist_mouth_height = getPointsLength(point42, point45, width, height);

        //嘴唇左边点
        PointF point48 = new PointF(face[204], face[205]);
        //嘴唇右边角点
        PointF point50 = new PointF(face[196], face[197]);
        //获取嘴唇左右角点距离
        double dist_mouth_width = getPointsLength(point48, point50, width, height);

        // Height runs between points 84 and 90 and width between points 102 and 98, so the array
        // needs at least 206 floats. A zero width skips the division and gives false.
        if (dist_mouth_width > 0) {
            double dist_mouth_open = dist_mouth_height / dist_mouth_width;

            // True when the ratio is at or below 1.8; for example a height of 20 over a width of
            // 50 gives 0.4.
            if (dist_mouth_open <= mouthRatioThreshold) {
                return true;
            }
        }
        return false;
    }

    /**
     *  是否抬头
     * @param sin
     * @return
     */
    @Override
    public boolean isRaisedHead(float sin) {

        //计数器增加
        raisedHeadFrameCount = raisedHeadFrameCount + 1;
        //极端值清零
        if (raisedHeadFrameCount > 10000){
            raisedHeadFrameCount = 0;
        }
        //如果是抬头动作，采集最后一帧的pitch值，去对比拒绝阈值


        float lastRaisedHeadValue = this.lastRaisedHeadValue;

        //设置成1就清零头值
        if (1 == (raisedHeadFrameCount % frameWindow)) {
            this.lastRaisedHeadValue = sin;
            return false;
        }
        if ((raisedHeadFrameCount % frameWindow) == (frameWindow - 1)) {

            // Both zero means no baseline and no movement, so nothing is judged.
            if (lastRaisedHeadValue == 0 && sin == 0) {
                return false;
            }

            // && binds tighter than ||: a hit needs a drop of at least 0.14 that ends below -0.2,
            // or any sine below -0.4 on its own. Example: a baseline of -0.1 and a current -0.3
            // give a -delta of 0.2, a hit.
            float delta = sin - lastRaisedHeadValue;

            //设置上一次的抬头值记录为0
            if (-delta >= raisedHeadThreshold && sin < -0.2 || sin < -0.4) {

                // Only the stored sample is cleared; the counter keeps its phase.
                this.lastRaisedHeadValue = 0;
                return true;
            }

        }

        return false;
    }

    /**
     * 是否挑眉
     * @param face
     * @param width
     * @param height
     * @return
     */
    @Override
    public boolean isTiaoMei(float[] face, int width, int height) {
        //太阳穴（黄金分割角点）
        PointF point53 = new PointF(face[146], face[147]);
        //左眉毛最中点
        PointF point35 = new PointF(face[70], face[71]);

        //太阳穴（黄金分割角点）
        PointF point58 = new PointF(face[152], face[153]);
        //右眉毛最中点
        PointF point40 = new PointF(face[80], face[81]);
        //眉毛距离太阳穴距离
        double dist_left_brow = getPointsLength(point53, point35, width, height);
        //眉毛距离太阳穴距离
        double dist_right_brow = getPointsLength(point58, point40, width, height);

        // These are pixel distances from points 73 and 76 to points 35 and 40. Either side growing
        // by more than 4 since the previous call counts, for example 40 then 45.
        if (dist_left_brow-lastBrowDistanceLeft> browJumpThreshold || dist_right_brow-lastBrowDistanceRight > browJumpThreshold) {

            lastBrowDistanceLeft = dist_left_brow;
            lastBrowDistanceRight = dist_right_brow;

            return true;
        }
        // Both baselines move to the current frame on either outcome, so a slow rise spread over
        // many calls never triggers.
        lastBrowDistanceLeft = dist_left_brow;
        lastBrowDistanceRight = dist_right_brow;

        return false;
    }

    /**
     *  判断是否左转
     * @param sin
     * @return
     */
    @Override
    public boolean isTurnLeft(float sin) {
        turnLeftFrameCount= turnLeftFrameCount+ 1;

        if (turnLeftFrameCount> 10000) {
            turnLeftFrameCount= 0;
        }

        float lastTurnLeftValue = this.lastTurnLeftValue;

        // The baseline falls on calls 5, 10, 15 and so on, and the comparison on calls 4, 9, 14
        // and so on, four calls after each baseline. The first comparison, on call 4, measures
        // against the initial zero.
        if (turnLeftFrameCount% frameWindow== 0) {
            this.lastTurnLeftValue = sin;
            return  false;



        } else {
            if(turnLeftFrameCount% frameWindow ==  frameWindow -1){
                if (lastTurnLeftValue == 0 && sin == 0) {
                    return false;
                }

                float delta = sin - lastTurnLeftValue;

                // Example: a baseline of 0.0 and then -0.4 give a -delta of 0.4, at least 0.34,
                // with -0.4 below -0.2, so this is a left turn. A sine below -0.65 counts with no
                // baseline change.
                if ((-delta >= turnLeftThreshold && sin < -0.2) || sin < -0.65) {
                    this.lastTurnLeftValue = 0;
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * 是否右转
     * @param sin
     * @return
     */
    @Override
    public boolean isTurnRight(float sin) {

        turnRightFrameCount= turnRightFrameCount+ 1;

        if (turnRightFrameCount> 10000) {
            turnRightFrameCount= 0;
        }

        float lastTurnRightValue = this.lastTurnRightValue;

      // Same phase and baseline handling as isTurnLeft.
      if (turnRightFrameCount % (frameWindow) == 0) {
            this.lastTurnRightValue = sin;
            return  false;

        } else {
          if(turnRightFrameCount% frameWindow == frameWindow-1){
              if (lastTurnRightValue == 0 && sin == 0) {
                  return false;
              }

              float delta = sin - lastTurnRightValue;

              // Mirror of the left check: a rise of at least 0.34 that ends above 0.2, or any sine
              // above 0.65.
              if ((delta >= turnRightThreshold && sin > 0.2) || sin > 0.65) {
                  this.lastTurnRightValue = 0;

                  return true;
              }
          }

        }
        return false;
    }

    /**
     * 是否眨眼
     * @param face
     * @param width
     * @param height
     * @return
     */
    @Override
    public boolean isZhayan(float[] face, int width, int height) {
        // The eye measure uses the same corner pairs as isOpenEye, points 72 and 73 and points 76
        // and 75.
        PointF point52 = new PointF(face[144], face[145]);
        PointF point53 = new PointF(face[146], face[147]);
        //获取两点之间的距离
        double dist_left_eye = getPointsLength(point52, point53, width, height);

        PointF point58 = new PointF(face[152], face[153]);
        PointF point59 = new PointF(face[150], face[151]);
        //获取两点之间的距离
        double dist_right_eye = getPointsLength(point58, point59, width, height);

        //左眼或右眼距离相对上次明显缩小
        if (dist_left_eye - lastEyeDistanceLeft < -(lastEyeDistanceLeft + dist_left_eye) * blinkRatioThreshold || dist_right_eye - lastEyeDistanceRight < -(lastEyeDistanceRight + dist_right_eye) * blinkRatioThreshold) {

            //上睫毛点
            PointF point61 = new PointF(face[104], face[105]);
            //下睫毛点
            PointF point63 = new PointF(face[110], face[111]);

            //计算左睫毛的上下距长度
            double dist_left_eye_height = getPointsLength(point61, point63, width, height);
            //右睫毛的上睫毛点
            PointF point71 = new PointF(face[116], face[117]);
            //右睫毛下睫毛点
            PointF point73 = new PointF(face[122], face[123]);
            //计算右睫毛的上下睫毛距离
            double dist_right_eye_height = getPointsLength(point71, point73, width, height);
            // Reached only when a distance fell by more than 0.52 of the sum of its previous and
            // current values: a previous 10 and a current 3 give -7, which is below -6.76.
            if (dist_left_eye_height > 0 && dist_right_eye_height > 0) {

                //左右眼的宽度和左右眼高度的比值
                double left_blink = dist_left_eye / dist_left_eye_height;
                double right_blink = dist_right_eye / dist_right_eye_height;
                // Either eye's width-to-height ratio under 0.005 confirms the blink.
                if (left_blink < 0.005 || right_blink < 0.005) {

                    // Returning here skips the baseline update, so the next call still compares
                    // with the distances from before the drop.
                    return true;
                }
            }
        }
        // Stored on every call that returns false, so the shrink test otherwise compares
        // consecutive frames.
        lastEyeDistanceLeft = dist_left_eye;
        lastEyeDistanceRight = dist_right_eye;
        return false;
    }

    /**
     * 重置所有动作的计数和记录值
     */
    @Override
    public void resetAll() {

        // Counters and head samples return to their initial zeros. The brow and eye distances are
        // not reset, so the next brow or blink check compares with their stored values.
        nodFrameCount = 0;
        turnRightFrameCount = 0;
        turnLeftFrameCount = 0;
        raisedHeadFrameCount = 0;

        lastRaisedHeadValue = 0;
        lastNodHeadValue = 0;
        lastTurnLeftValue = 0;
        lastTurnRightValue =0;

    }

}
