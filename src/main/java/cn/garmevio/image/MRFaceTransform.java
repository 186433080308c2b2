/*
 * Turns one frame of tracker output into PocoFace objects, from a flat array of 212 floats (106
 * x,y pairs) per face and three Euler angles per face. convert2PocoFace splits out each face and
 * adjusts its angles. createPocoFace then builds PocoFaceInfo through getPocoFaceInfo, where
 * isUpRender picks one of three coordinate conversions, and derives action info with that slot's
 * detector. All calls share static state: one detector per tracker face slot, the last face count
 * and a scratch buffer reused for every face.
 */
package cn.garmevio.image;

import android.graphics.RectF;

import com.elnenor.tracker.PocoFaceTracker;

public class MRFaceTransform extends FaceTransform {
    //特效人脸识别
    private static IFaceActionTransform[] faceActions = new MRFaceActionTransform[PocoFaceTracker.getInstance().getMaxFaceNum()];
    private static int faceCount = 0;         //标志上次检测到的人脸数
    /**
     * Scratch copy of one face's points, overwritten for each face; every case in getPocoFaceInfo
     * builds its own point array from it.
     */
    private static float[] facePointsBuffer = new float[212];

    /**
     * 将视频人脸识别结果转换成PocoFace
     *
     * @param facePoint    人脸点的数据结果
     * @param preFacePoint 上一次人脸点的数据结果
     * @param yaw          人脸左右方向的角度
     * @param roll         人脸歪头方向的角度
     * @param pitch        人脸抬头/低头方向的角度
     * @param isMirror     是否镜像
     * @return PocoFace
     */
    private static PocoFace createPocoFace(float[] facePoint, float[] preFacePoint, float yaw, float pitch, float roll, boolean isMirror, int imgWidth, int imgHeight, int imgType, IFaceActionTransform transform, int isUpRender, int faceOrientation) {
        if (facePoint != null && facePoint.length > 0) {
            PocoFace pocoFace = new PocoFace();
            pocoFace.faceInfo = getPocoFaceInfo(facePoint, yaw, pitch, roll, isMirror, imgWidth, imgHeight, imgType, isUpRender, faceOrientation);
            //处理一下人脸动作
            pocoFace.faceActionInfo = FaceTransform.getFaceActionInfo(pocoFace.faceInfo, transform, imgWidth, imgHeight, imgType, isUpRender);
            return pocoFace;
        }
        return null;
    }

    /**
     * Returns null for null or empty points; otherwise returns faceNum entries, where faces at or
     * beyond the slot count stay null. facePoints needs 212 floats per face and eulerAngle three
     * per face (yaw, pitch, roll), or indexing throws.
     */
    public static PocoFace[] convert2PocoFace(float[] facePoints, int faceNum, boolean isMirror, int imgWidth, int imgHeight, int imgType, int isUpRender, int faceOrientation, float[] eulerAngle) {
        //faceNum 检测到的所有人脸数量，与人脸的索引值对应
        if (faceActions == null) {
            return null;
        }
        PocoFace[] pocoFaces = null;
        if (facePoints != null && facePoints.length > 0) {
            // A changed count means slot i may hold another person, so detector history is
            // cleared. faceCount starts at 0, so the first frame with faces also creates the
            // detectors.
            if (faceCount != faceNum) {
                //检测到的人脸个数不同
                faceCount = faceNum;
                //重新设置人脸动作识别处理器
                MRFaceTransform.resetFaceAction(false);
            }

            pocoFaces = new PocoFace[faceNum];
            for (int i = 0; i < faceNum; i++) {
                if (i < faceActions.length) {
                    //单人脸的人脸点个数为 106 * 2 = 212个数据
                    System.arraycopy(facePoints, 212 * i, facePointsBuffer, 0, 212);
                    // Roll is rewritten in the caller's array as -(roll + 90); without mirroring,
                    // pitch and roll are then negated, so roll 10 becomes -100 and then 100.
                    // Passing the same array again repeats the change.
                    eulerAngle[3 * i + 2] = -(eulerAngle[3 * i + 2] + 90);

                    if (!isMirror) {
                        eulerAngle[3 * i + 1] *= -1;
                        eulerAngle[3 * i + 2] *= -1;
                    }
                    pocoFaces[i] = createPocoFace(facePointsBuffer, null, eulerAngle[3 * i + 0], eulerAngle[3 * i + 1], eulerAngle[3 * i + 2], isMirror, imgWidth, imgHeight, imgType, faceActions[i], isUpRender, faceOrientation);
                }
            }
        }
        return pocoFaces;
    }

    /**
     * 将视频人脸识别传过来的特征点及角度数据转为项目需要的结构。
     *
     * @return PocoFaceInfo
     */
    private static PocoFaceInfo getPocoFaceInfo(float[] facePoint, float yaw, float pitch, float roll, boolean isMirror, int imgWidth, int imgHeight, int imgType, int isUpRender, int faceOrientation) {
        PocoFaceInfo faceInfo = null;
        if (facePoint != null && facePoint.length > 0) {
            //人脸的特征点
            faceInfo = new PocoFaceInfo();
            // Values of isUpRender other than 0, 1 and 2 return a PocoFaceInfo with nothing set.
            switch (isUpRender) {
                case 2: {
                    //设置人脸点个数
                    faceInfo.setPointsCount(facePoint.length / 2);
                    float[] facePointBuffer = new float[facePoint.length];
                    faceInfo.setPoints(facePointBuffer);
                    for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                        // Points are normalized by dividing x by imgWidth and y by imgHeight.
                        facePointBuffer[i * 2] = facePoint[i * 2] / imgWidth;
                        facePointBuffer[i * 2 + 1] = facePoint[i * 2 + 1] / imgHeight;
                    }

                    // Bounds come from the raw pixel points, truncated to int by each cast.
                    int top = Integer.MAX_VALUE;
                    int bottom = Integer.MIN_VALUE;
                    int left = Integer.MAX_VALUE;
                    int right = Integer.MIN_VALUE;
                    for (int i = 0; i < facePoint.length / 2; i++) {
                        left = (int) Math.min(left, facePoint[i * 2]);  //左边
                        right = (int) Math.max(right, facePoint[i * 2]);//右边
                        top = (int) Math.min(top, facePoint[i * 2 + 1]);  //上面
                        bottom = (int) Math.max(bottom, facePoint[i * 2 + 1]);//下面
                    }
                    // The box is a square whose side is the mean of the bounds' width and height.
                    // For example, x 10..110 and y 50..130 give length 90, centerX 60 and centerY
                    // 90, so the rect is left 15, right 105, top 45, bottom 135.
                    int length = ((right - left) + (bottom - top)) / 2;
                    int centerX = (left + right) / 2;
                    int centerY = (top + bottom) / 2;

                    RectF rectF = new RectF();
                    // A square that would cross an image edge is slid inward so it keeps its side
                    // length; centerX 20 with length 90 gives left 0 and right 90.
                    if ((centerX - length / 2) < 0) {
                        //处理到达页边距的时候，裁剪框左边贴底
                        rectF.left = 0;
                        rectF.right = length;
                    } else if ((centerX + length / 2) > imgWidth - 1) {
                        //处理到达页边距的时候，裁剪框右边贴底
                        rectF.right = imgWidth - 1;
                        rectF.left = imgWidth - 1 - length;
                    } else {
                        rectF.left = centerX - length / 2;
                        rectF.right = centerX + length / 2;
                    }

                    if ((centerY - length / 2) < 0) {
                        //防止边界溢出
                        rectF.top = 0;
                        rectF.bottom = length;
                    } else if ((centerY + length / 2) > imgHeight - 1) {
                        //防止边界溢出
                        rectF.bottom = imgHeight - 1;
                        rectF.top = imgHeight - 1 - length;
                    } else {
                        rectF.top = centerY - length / 2;
                        rectF.bottom = centerY + length / 2;
                    }

                    // The rect is normalized with the same divisors as the points.
                    rectF.left /= imgWidth;
                    rectF.right /= imgWidth;
                    rectF.top /= imgHeight;
                    rectF.bottom /= imgHeight;

                    faceInfo.setRect(rectF);
                    // Roll turns from degrees to radians, pitch is negated, and yaw and pitch are
                    // rotated by roll. With roll 0, the stored yaw and pitch are simply the
                    // negated inputs in radians.
                    faceInfo.setRoll(roll * (float) Math.PI / 180.0f);
                    double pitchRad = -(float) Math.PI * pitch / 180.0f;
                    double yawRad = yaw * (float) Math.PI / 180.0f;
                    faceInfo.setYaw((float) (Math.sin(faceInfo.getRoll()) * pitchRad - Math.cos(faceInfo.getRoll()) * yawRad));
                    faceInfo.setPitch((float) (pitchRad * Math.cos(faceInfo.getRoll()) + yawRad * Math.sin(faceInfo.getRoll())));

                    // Packs ten floats: rect left, top, width and height, then normalized points
                    // 104 and 105, then the midpoint of points 98 and 102. This needs at least 106
                    // points.
                    float[] faceRect = new float[10];
                    faceRect[0] = rectF.left;
                    faceRect[1] = rectF.top;
                    faceRect[2] = rectF.width();
                    faceRect[3] = rectF.height();
                    faceRect[4] = facePointBuffer[2 * 104];
                    faceRect[5] = facePointBuffer[2 * 104 + 1];
                    faceRect[6] = facePointBuffer[2 * 105];
                    faceRect[7] = facePointBuffer[2 * 105 + 1];
                    faceRect[8] = (facePointBuffer[2 * 98] + facePointBuffer[2 * 102]) / 2;
                    faceRect[9] = (facePointBuffer[2 * 98 + 1] + facePointBuffer[2 * 102 + 1]) / 2;
                    faceInfo.setFaceRect(faceRect);
                }
                break;
                case 1: {
                    //设置人脸点个数
                    faceInfo.setPointsCount(facePoint.length / 2);
                    float[] facePointBuffer = new float[facePoint.length];
                    faceInfo.setPoints(facePointBuffer);
                    // Without mirroring this matches case 2. With mirroring, faceOrientation picks
                    // how x and y are swapped, inverted as 1 - v, and divided by imgWidth or
                    // imgHeight.
                    if (!isMirror) {
                        for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                            facePointBuffer[i * 2] = facePoint[i * 2] / imgWidth;
                            facePointBuffer[i * 2 + 1] = facePoint[i * 2 + 1] / imgHeight;
                        }
                    } else {
                        if (faceOrientation == 90) {
                            //竖屏
                            for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                                facePointBuffer[i * 2] = facePoint[i * 2] / imgHeight;
                                facePointBuffer[i * 2 + 1] = 1 - facePoint[i * 2 + 1] / imgWidth;
                            }
                        } else if (faceOrientation == 180) {
                            //上下颠倒的屏幕
                            for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                                facePointBuffer[i * 2] = facePoint[i * 2 + 1] / imgWidth;
                                facePointBuffer[i * 2 + 1] = facePoint[i * 2] / imgHeight;
                            }
                        } else if (faceOrientation == 270) {
                            //正常横屏
                            for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                                facePointBuffer[i * 2] = 1 - facePoint[i * 2] / imgHeight;
                                facePointBuffer[i * 2 + 1] = facePoint[i * 2 + 1] / imgWidth;
                            }
                        } else {
                            //正常横屏坐标系转换
                            for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                                facePointBuffer[i * 2] = 1 - facePoint[i * 2 + 1] / imgWidth;
                                facePointBuffer[i * 2 + 1] = 1 - facePoint[i * 2] / imgHeight;
                            }
                        }
                    }

                    // The square is built from the raw points with imgWidth and imgHeight in every
                    // orientation, so it is not mirrored or rotated like the points.
                    int top = Integer.MAX_VALUE;
                    int bottom = Integer.MIN_VALUE;
                    int left = Integer.MAX_VALUE;
                    int right = Integer.MIN_VALUE;
                    for (int i = 0; i < facePoint.length / 2; i++) {
                        left = (int) Math.min(left, facePoint[i * 2]);  //左边
                        right = (int) Math.max(right, facePoint[i * 2]);//右边
                        top = (int) Math.min(top, facePoint[i * 2 + 1]);  //上面
                        bottom = (int) Math.max(bottom, facePoint[i * 2 + 1]);//下面
                    }
                    int length = ((right - left) + (bottom - top)) / 2;
                    int centerX = (left + right) / 2;
                    int centerY = (top + bottom) / 2;

                    RectF rectF = new RectF();
                    if ((centerX - length / 2) < 0) {
                        //处理到达页边距的时候，裁剪框左边贴底
                        rectF.left = 0;
                        rectF.right = length;
                    } else if ((centerX + length / 2) > imgWidth - 1) {
                        //处理到达页边距的时候，裁剪框右边贴底
                        rectF.right = imgWidth - 1;
                        rectF.left = imgWidth - 1 - length;
                    } else {
                        rectF.left = centerX - length / 2;
                        rectF.right = centerX + length / 2;
                    }

                    if ((centerY - length / 2) < 0) {
                        //防止边界溢出
                        rectF.top = 0;
                        rectF.bottom = length;
                    } else if ((centerY + length / 2) > imgHeight - 1) {
                        //防止边界溢出
                        rectF.bottom = imgHeight - 1;
                        rectF.top = imgHeight - 1 - length;
                    } else {
                        rectF.top = centerY - length / 2;
                        rectF.bottom = centerY + length / 2;
                    }

                    rectF.left /= imgWidth;
                    rectF.right /= imgWidth;
                    rectF.top /= imgHeight;
                    rectF.bottom /= imgHeight;

                    faceInfo.setRect(rectF);
                    // Roll offsets in radians: 90 yields roll itself, since (roll - 180)° plus π
                    // cancels out; 180 adds 3π/2, 270 adds π, and any other value adds π/2.
                    if (faceOrientation == 90) {
                        //竖屏
                        faceInfo.setRoll((roll - 180.0f) * (float) Math.PI / 180.0f + (float) Math.PI);
                    } else if (faceOrientation == 180) {
                        //上下颠倒的屏幕
                        faceInfo.setRoll((roll + 180.0f) * (float) Math.PI / 180.0f + (float) Math.PI / 2);
                    } else if (faceOrientation == 270) {
                        //正常横屏
                        faceInfo.setRoll((roll + 180.0f) * (float) Math.PI / 180.0f);
                    } else {
                        faceInfo.setRoll((roll + 90.0f) * (float) Math.PI / 180.0f);
                    }

                    // Yaw and pitch are mixed through the adjusted roll with the same formula as
                    // case 2.
                    double pitchRad = -(float) Math.PI * pitch / 180.0f;
                    double yawRad = yaw * (float) Math.PI / 180.0f;
                    faceInfo.setYaw((float) (Math.sin(faceInfo.getRoll()) * pitchRad - Math.cos(faceInfo.getRoll()) * yawRad));
                    faceInfo.setPitch((float) (pitchRad * Math.cos(faceInfo.getRoll()) + yawRad * Math.sin(faceInfo.getRoll())));
                }
                break;
                case 0: {
                    //设置人脸点个数
                    faceInfo.setPointsCount(facePoint.length / 2);
                    float[] facePointBuffer = new float[facePoint.length];

                    // Points stay in pixels here because setFaceInfoRect reads them before they
                    // are divided.
                    System.arraycopy(facePoint, 0, facePointBuffer, 0, facePoint.length);
                    if (isMirror) {
                        // Only orientation 180 first reflects both axes, using imgHeight for x and
                        // imgWidth for y; every mirrored frame then goes through
                        // FaceTransform.flipPoints.
                        if (faceOrientation == 180) {
                            for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                                //正常横屏坐标系转换
                                facePointBuffer[i * 2] = imgHeight - facePoint[i * 2];
                                facePointBuffer[i * 2 + 1] = imgWidth - facePoint[i * 2 + 1];
                            }
                        }

                        //翻转人脸点
                        FaceTransform.flipPoints(facePointBuffer);
                    }
                    faceInfo.setPoints(facePointBuffer);

                    // A new PocoFaceInfo may have no rect yet, so one is created for
                    // setFaceInfoRect to fill; height is passed before width.
                    RectF rectF = faceInfo.getRect();
                    if (rectF == null) {
                        rectF = new RectF();
                    }
                    faceInfo.setRect(rectF);
                    FaceTransform.setFaceInfoRect(rectF, facePointBuffer, imgHeight, imgWidth);

                    // Here x is divided by imgHeight and y by imgWidth, the reverse of cases 1 and
                    // 2.
                    for (int i = 0; i < facePointBuffer.length / 2; ++i) {
                        facePointBuffer[2 * i] /= imgHeight;
                        facePointBuffer[2 * i + 1] /= imgWidth;
                    }

                    // Mirroring negates roll and leaves pitch unnegated, the opposite signs from
                    // the other branch, before the same roll-based mixing.
                    if (isMirror) {
                        faceInfo.setRoll(-roll * (float) Math.PI / 180.0f);
                        double pitchRad = (float) Math.PI * pitch / 180.0f;
                        double yawRad = yaw * (float) Math.PI / 180.0f;
                        faceInfo.setYaw((float) (Math.sin(faceInfo.getRoll()) * pitchRad - Math.cos(faceInfo.getRoll()) * yawRad));
                        faceInfo.setPitch((float) (pitchRad * Math.cos(faceInfo.getRoll()) + yawRad * Math.sin(faceInfo.getRoll())));
                    } else {
                        faceInfo.setRoll(roll * (float) Math.PI / 180.0f);
                        double pitchRad = -(float) Math.PI * pitch / 180.0f;
                        double yawRad = yaw * (float) Math.PI / 180.0f;
                        faceInfo.setYaw((float) (Math.sin(faceInfo.getRoll()) * pitchRad - Math.cos(faceInfo.getRoll()) * yawRad));
                        faceInfo.setPitch((float) (pitchRad * Math.cos(faceInfo.getRoll()) + yawRad * Math.sin(faceInfo.getRoll())));
                    }

                }
                break;
            }
        }
        return faceInfo;
    }

    /**
     * 重置人脸点击的变量
     *
     * @param bRest 是否同时重置人脸的个数
     */
    public static void resetFaceAction(boolean bRest) {
        // With bRest true the stored count becomes 0, so the next frame with any faces triggers
        // another reset in convert2PocoFace.
        if (bRest) {
            faceCount = 0;
        }

        if (faceActions != null) {
            if (faceActions.length > 0) {
                for (int i = 0; i < faceActions.length; i++) {
                    // Empty slots get a new detector and filled slots are reset, so afterwards
                    // every slot holds a detector.
                    if (faceActions[i] == null) {
                        faceActions[i] = new MRFaceActionTransform();
                    } else {
                        faceActions[i].resetAll();
                    }
                }
            }
        }
    }

}
