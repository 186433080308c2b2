/*
 * Detects head and face actions frame by frame for one tracked face. Nodding, raising the head and
 * turning left or right come from one angle value per call; open eyes, open mouth, raised brows
 * and squinting come from a flat landmark array read as x,y pairs. Each angle check keeps its own
 * call counter and baseline: it stores a value on one call and compares a later call against it,
 * so it must be called once per frame to keep its cadence. The brow and squint checks compare
 * against distances stored by the previous call.
 */
package cn.garmevio.image;

import android.graphics.PointF;

/**
 * 人脸动作监测算法实现
 */

public class MRFaceActionTransform implements IFaceActionTransform {
    /**
     * The angle checks each wrap their counter back to zero once it passes 10000.
     */
    private int nodFrameCount = 0;       //用于标识调用次数
    private int turnRightFrameCount = 0;
    private int turnLeftFrameCount = 0;
    private int raiseHeadFrameCount = 0;
    private float lastRaiseHeadValue = 0;
    private float lastNodValue = 0;
    private float lastTurnLeftValue = 0;
    private float lastTurnRightValue = 0;
    /**
     * Starting at the largest double makes the first isTiaoMei difference hugely negative, so the
     * first call can never report a raised brow.
     */
    private double lastEyeDistance = Double.MAX_VALUE;
    private double lastEyeDistance1 = Double.MAX_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative one, so the first isZhayan
     * call cannot pass its shrink test for a positive gap and only stores a baseline.
     */
    private double lastZhayanDistance = Double.MIN_VALUE;
    private double lastZhayanDistance1 = Double.MIN_VALUE;
    /**
     * Sets the cadence of the angle checks: isNodHead samples every fifth call, and the others
     * store and compare at fixed remainders within each five-call cycle.
     */
    private int frameInterval = 5;//间隔多少帧对比一次
    private float nodThreshold = 0.07f;
    private float raiseHeadThreshold = 0.05f;
    private float turnLeftThreshold = 0.15f;
    private float turnRightThreshold = 0.15f;
    private float mouthRatioThreshold = 4.5f;
    private float tiaoMeThreshold = 4f;
    private float eyeOpenThreshold = 13f;
    private float zhayanRatio = 0.058499996f;      //眯眼的判定阈值

    public MRFaceActionTransform() {
    }


    /**
     * 计算两个点之间的距离
     *
     * @param p1 点1
     * @param p2 点2
     * @return 两个点之间的距离
     */
    public double getPointsLength(PointF p1, PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) +
                (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * 点头
     *
     * @param nod 点头的值
     * @return true 为点头
     */
    @Override
    public boolean isNodHead(float nod) {
        boolean res = false;
        if (nodFrameCount > 10000) {
            nodFrameCount = 0;
        }

        float value = lastNodValue;
        // The post-increment puts samples on calls where the counter was 0, 5, 10 and so on; calls
        // between samples return false and change nothing else.
        if (nodFrameCount++ % frameInterval == 0) {
            // A zero previous value counts as no baseline, so the first sample, and the first
            // after a detection or reset, only stores the value.
            if (value == 0) {
                lastNodValue = nod;
                res = false;
            } else {
                lastNodValue = nod;
                // offset is positive when the value fell since the last sample; for example -0.02
                // then -0.10 gives 0.08, which meets 0.07, and the value is negative, so a nod is
                // reported.
                float offset = -(nod - value);
                if ((offset >= nodThreshold) && (nod < 0)) {
                    // Zeroing the counter and baseline makes the next call a sample that only
                    // stores a fresh baseline, so one movement is not counted twice.
                    nodFrameCount = 0;
                    lastNodValue = 0;
                    res = true;
                } else {
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * 睁眼
     *
     * @param buffer 人脸特征点数据
     * @return true 为睁眼
     */
    @Override
    public boolean isOpenEye(float[] buffer, int imgWidth, int imgHeight) {
        //左眼点105 宽度与高度
        double leftEyeWidth = getPointsLength(buffer[104], buffer[105], buffer[110], buffer[111], imgWidth, imgHeight);
        // Each point takes two array slots, so width spans points 52 to 55 and height spans points
        // 58 to 61.
        double leftEyeHeight = getPointsLength(buffer[116], buffer[117], buffer[122], buffer[123], imgWidth, imgHeight);
        double leftEyeParam = 0;
        if (leftEyeWidth > 0 && leftEyeHeight > 0) {
            //左眼 146 宽度
            double leftEyeWidth2 = getPointsLength(buffer[144], buffer[145], buffer[146], buffer[147], imgWidth, imgHeight);
            //右眼 152 宽度
            double leftEyeWidth3 = getPointsLength(buffer[152], buffer[153], buffer[150], buffer[151], imgWidth, imgHeight);
            // Each lid gap is scaled by 50 over a face measure; a gap of 30 against a width of 100
            // gives 15, which meets 13. Both eyes must reach the threshold, and a zero width or
            // height returns false without dividing.
            leftEyeParam = leftEyeWidth2 * 50 / leftEyeWidth;
            double leftEyeParam1 = leftEyeWidth3 * 50 / leftEyeHeight;
            if ((leftEyeParam >= eyeOpenThreshold) && (leftEyeParam1 >= eyeOpenThreshold)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 张嘴
     *
     * @param buffer 人脸特征点数据
     * @return true 为张嘴
     */
    @Override
    public boolean isOpenMouth(float[] buffer, int imgWidth, int imgHeight) {
        //上嘴唇 90
        double upperLip = getPointsLength(buffer[168], buffer[169], buffer[180], buffer[181], imgWidth, imgHeight);
        //下嘴唇 102
        double lowerLip = getPointsLength(buffer[204], buffer[205], buffer[196], buffer[197], imgWidth, imgHeight);
        double mouthParam = 0;
        if (lowerLip > 0) {
            // Open is reported when upperLip is at most 4.5 times lowerLip: 40 over 10 gives 4.0
            // and returns true, and a zero lowerLip returns false before any division.
            mouthParam = upperLip / lowerLip;
            if (mouthParam <= mouthRatioThreshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * 抬头
     *
     * @param raiseHead 抬头角度
     * @return true 为抬头
     */
    @Override
    public boolean isRaisedHead(float raiseHead) {
        boolean res = false;
        raiseHeadFrameCount++;
        if (raiseHeadFrameCount > 10000) {
            raiseHeadFrameCount = 0;
        }
        float value = lastRaiseHeadValue;
        // The counter is incremented first, so the baseline is stored when the count mod 5 is 1
        // and compared three calls later, at remainder 4; other calls return false.
        if ((1 == (raiseHeadFrameCount % frameInterval))) {
            lastRaiseHeadValue = raiseHead;
            res = false;
        } else {
            if ((frameInterval - 1) == (raiseHeadFrameCount % frameInterval)) {
                // Both values exactly zero skip the check. For example, baseline 0.28 and now 0.34
                // give an offset of 0.06, which meets 0.05, and 0.34 is above 0.3, so a raise is
                // reported and the baseline is cleared.
                if ((value != 0) || (raiseHead != 0)) {
                    float offset = raiseHead - value;
                    if ((offset >= raiseHeadThreshold) && (raiseHead > 0.300000)) {
                        lastRaiseHeadValue = 0;
                        res = true;
                    } else {
                        res = false;
                    }
                }
            }
        }


        return res;
    }

    /**
     * 挑眉
     *
     * @param buffer 人脸特征点数据
     * @return true 为挑眉
     */
    @Override
    public boolean isTiaoMei(float[] buffer, int imgWidth, int imgHeight) {
        //左眼点 73 与左眉点 35 的距离
        double leftEyeWidth2 = getPointsLength(buffer[146], buffer[147], buffer[70], buffer[71], imgWidth, imgHeight);
        //右眼点 76 与右眉点 40 的距离
        double leftEyeWidth3 = getPointsLength(buffer[152], buffer[153], buffer[80], buffer[81], imgWidth, imgHeight);
        // A raise is reported when either eye-to-brow distance grew by more than 4 since the
        // previous call, for example from 30 to 35. Both branches store the current distances.
        if ((leftEyeWidth2 - lastEyeDistance > tiaoMeThreshold) || (leftEyeWidth3 - lastEyeDistance1 > tiaoMeThreshold)) {
            lastEyeDistance = leftEyeWidth2;
            lastEyeDistance1 = leftEyeWidth3;
            return true;
        } else {
            lastEyeDistance = leftEyeWidth2;
            lastEyeDistance1 = leftEyeWidth3;
            return false;
        }
    }

    /**
     * 左看
     *
     * @param turnLeft 左看的值
     * @return true 为向左看
     */
    @Override
    public boolean isTurnLeft(float turnLeft) {
        boolean res = false;
        turnLeftFrameCount++;
        if (turnLeftFrameCount > 10000) {
            turnLeftFrameCount = 0;
        }
        float value = lastTurnLeftValue;

        // The baseline is taken when the count is a multiple of 5 and compared four calls later.
        // Wrapping past 10000 to zero lands on a baseline step.
        if (0 == (turnLeftFrameCount % frameInterval)) {
            lastTurnLeftValue = turnLeft;
            res = false;
        } else {
            if ((frameInterval - 1) == (turnLeftFrameCount % frameInterval)) {
                if ((value != 0) || (turnLeft != 0)) {
                    // offset is the drop from the baseline: -0.30 then -0.50 gives 0.20, which
                    // meets 0.15, and -0.50 is below -0.4, so a left turn is reported.
                    float offset = -(turnLeft - value);
                    if ((offset >= turnLeftThreshold) && (turnLeft < -0.40000)) {
                        lastTurnLeftValue = 0;
                        res = true;
                    } else {
                        res = false;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 右看
     *
     * @param turnRight 右看的值
     * @return true 为向右看
     */
    @Override
    public boolean isTurnRight(float turnRight) {
        boolean res = false;
        turnRightFrameCount++;
        if (turnRightFrameCount > 10000) {
            turnRightFrameCount = 0;
        }
        float value = lastTurnRightValue;

        if (0 == (turnRightFrameCount % frameInterval)) {
            lastTurnRightValue = turnRight;
            res = false;
        } else {
            if ((frameInterval - 1) == (turnRightFrameCount % frameInterval)) {
                if ((value != 0) || (turnRight != 0)) {
                    // Same cadence as isTurnLeft but looking for a rise: 0.30 then 0.50 gives
                    // 0.20, which meets 0.15, and 0.50 is above 0.4.
                    float number = turnRight - value;
                    if ((number >= turnRightThreshold) && (turnRight > 0.40000)) {
                        lastTurnRightValue = 0;
                        res = true;
                    } else {
                        res = false;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 眯眼
     *
     * @param buffer 人脸特征点数据
     * @return true 为眯眼
     */
    @Override
    public boolean isZhayan(float[] buffer, int imgWidth, int imgHeight) {
        //左眼点 72 与 73 的距离
        double leftEyeWidth2 = getPointsLength(buffer[144], buffer[145], buffer[146], buffer[147], imgWidth, imgHeight);
        //右眼点 76 与 75 的距离
        double leftEyeWidth3 = getPointsLength(buffer[152], buffer[153], buffer[150], buffer[151], imgWidth, imgHeight);

        // Fires when an eye gap shrank by more than 0.0585 times the sum of its old and new
        // values: 20 to 17 gives -3, which is below -(37 × 0.0585) ≈ -2.16.
        if ((leftEyeWidth2 - lastZhayanDistance < -(lastZhayanDistance + leftEyeWidth2) * zhayanRatio)
                || leftEyeWidth3 - lastZhayanDistance1 < -(lastZhayanDistance1 + leftEyeWidth3) * zhayanRatio) {
            //左眼 105 宽度与高度
            double leftEyeWidth = getPointsLength(buffer[104], buffer[105], buffer[110], buffer[111], imgWidth, imgHeight);
            double leftEyeHeight = getPointsLength(buffer[116], buffer[117], buffer[122], buffer[123], imgWidth, imgHeight);
            //判断为眯眼
            if ((leftEyeWidth > 0 && leftEyeHeight > 0)) {
                // A squint also needs a gap below a quarter of the width or height; 17 against a
                // width of 100 is 0.17.
                double leftEyeParam = leftEyeWidth2 / leftEyeWidth;
                double rightEyeParam = leftEyeWidth3 / leftEyeHeight;
                if ((leftEyeParam < 0.25) || (rightEyeParam < 0.25)) {
                    return true;
                }
            }
        }
        // These stores run only when no squint is reported, so after a detection the next call
        // still compares against the last open-eye distances.
        lastZhayanDistance = leftEyeWidth2;
        lastZhayanDistance1 = leftEyeWidth3;
        return false;
    }


    /**
     * 状态重置
     */
    @Override
    public void resetAll() {
        // Clears only the angle counters and baselines; the stored eye and brow distances stay, so
        // isTiaoMei and isZhayan keep comparing against the last call.
        nodFrameCount = 0;
        turnRightFrameCount = 0;
        turnLeftFrameCount = 0;
        raiseHeadFrameCount = 0;
        lastRaiseHeadValue = 0;
        lastNodValue = 0;
        lastTurnLeftValue = 0;
        lastTurnRightValue = 0;
    }

    /**
     * 根据比例显示点之间的距离
     */
    public double getPointsLength(PointF p1, PointF p2, int imgWidth, int imgHeight) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) * imgWidth * imgWidth +
                (p1.y - p2.y) * (p1.y - p2.y) * imgHeight * imgHeight);
    }


    /**
     * 根据比例显示点之间的距离
     */
    public double getPointsLength(float x1, float y1, float x2, float y2, int imgWidth, int imgHeight) {
        // The x difference is scaled by imgWidth and the y difference by imgHeight, so normalized
        // coordinates give pixels: (0.1,0.2) to (0.4,0.6) on a 100×50 image gives sqrt(30²+20²) ≈
        // 36.1.
        return Math.sqrt((x1 - x2) * (x1 - x2) * imgWidth * imgWidth +
                (y1 - y2) * (y1 - y2) * imgHeight * imgHeight);
    }

    /**
     * 获取处理器的类型
     *
     * @return 处理器类型
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * 判断图片为正脸照
     *
     * @param yaw   左右角度
     * @param pitch 上下角度
     * @return true 为正脸照
     */
    @Override
    public boolean isFrontalFace(float yaw, float pitch) {
        // The face counts as frontal only when yaw lies in -0.18199..0.19199 and pitch in
        // -0.24435..0.20944, with both ends inclusive.
        if ((yaw < -0.18199) || (yaw > 0.19199) || (pitch < -0.24435) || (pitch > 0.20944)) {
            return false;
        }
        return true;
    }
}
