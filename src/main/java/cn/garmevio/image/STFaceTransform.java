/*
 * Converts per-frame face detection results held in an STHumanAction into PocoFace objects whose
 * landmarks, rectangle and head angles are normalized to the output frame. convert2PocoFace
 * flattens each face's STPoint arrays into interleaved x,y floats and passes them to
 * buildPocoFace. buildPocoFace calls getPocoFaceInfo for the main landmarks and pose,
 * getExtraPoints for the extra points, and the parent's getFaceActionInfo with that face slot's
 * transform. The mode argument picks the coordinate mapping: mode 0 turns the frame a quarter turn
 * and can mirror it, reordering paired landmarks, while modes 1 and 2 only divide by width and
 * height. All calls share static state, the per-slot action transforms and the last seen face
 * count, which resetFaceAction clears or fills.
 */
package cn.garmevio.image;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnenor.tracker.PocoFaceTracker;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.sensetime.stmobile.model.STPoint;

public class STFaceTransform extends FaceTransform {
    /**
     * One action transform per face slot, indexed like the faces of an STHumanAction; its length
     * is the tracker's maximum face count, read once when the class loads. Slots stay null until
     * resetFaceAction fills them, and since the runtime array type is STFaceActionTransform[],
     * storing any other IFaceActionTransform here would throw ArrayStoreException.
     */
    private static IFaceActionTransform[] faceActionTransforms = new STFaceActionTransform[PocoFaceTracker.getInstance().getMaxFaceNum()];
    /**
     * Face count of the last convert2PocoFace call that saw at least one face; null or empty
     * frames leave it unchanged, so 2 faces, then none, then 2 again does not trigger a reset. It
     * starts at 0, which forces a reset, and with it the filling of faceActionTransforms, on the
     * first frame with faces.
     */
    private static int lastFaceCount = 0;

    /**
     * Returns null when there are no landmark points, otherwise a face whose faceInfo is built
     * first, because getFaceActionInfo reads that faceInfo together with the slot's transform.
     */
    private static PocoFace buildPocoFace(float[] points, float[] rect, float[] visibility, float[] extraPoints, float[] eyeballCenter, float[] eyeballContour, float pitch, float yaw, float roll, boolean mirror, int width, int height, int rotation, IFaceActionTransform transform, int mode, int cameraAngle) {
        if (points != null && points.length > 0) {
            PocoFace face = new PocoFace();
            face.faceInfo = getPocoFaceInfo(points, pitch, yaw, roll, mirror, width, height, rotation, mode, cameraAngle);
            face.extraPoints = getExtraPoints(extraPoints, mirror, width, height, rotation, mode, cameraAngle);
            face.faceActionInfo = FaceTransform.getFaceActionInfo(face.faceInfo, transform, width, height, rotation, mode);
            return face;
        } else {
            return null;
        }
    }

    /**
     * Reorders 106 per-point values in place so each value moves to the index of its mirror-image
     * landmark; entries are one value per point, not x,y pairs, as getVisibilityPoints uses them.
     * Needs at least 106 entries, and the first 106 are snapshotted so every read sees the
     * original order even after earlier writes. Indices 16, 43 to 46, 49, 87, 93, 98 and 102 are
     * never written and keep their values.
     */
    private static void flipLandmarks106(float[] src) {
        float[] copy = new float[src.length];

        int i;
        for (i = 0; i < 106; ++i) {
            copy[i] = src[i];
        }

        // Both loops skip index 16; 0 takes 32's value, 15 takes 17's, and the second loop does
        // the reverse.
        for (i = 0; i < 16; ++i) {
            src[i] = copy[32 - i];
        }

        for (i = 17; i < 33; ++i) {
            src[i] = copy[32 - i];
        }

        for (i = 33; i <= 37; ++i) {
            src[i] = copy[42 - (i - 33)];
        }

        for (i = 38; i <= 42; ++i) {
            src[i] = copy[37 - (i - 38)];
        }

        // Single pairs are swapped one by one, 47 with 51 and 48 with 50, leaving 49 in place.
        src[47] = copy[51];
        src[48] = copy[50];
        src[50] = copy[48];
        src[51] = copy[47];

        for (i = 52; i <= 55; ++i) {
            src[i] = copy[61 - (i - 52)];
        }

        src[56] = copy[63];
        src[57] = copy[62];

        for (i = 58; i <= 61; ++i) {
            src[i] = copy[55 - (i - 58)];
        }

        src[62] = copy[57];
        src[63] = copy[56];

        for (i = 64; i <= 67; ++i) {
            src[i] = copy[71 - (i - 64)];
        }

        for (i = 68; i <= 71; ++i) {
            src[i] = copy[67 - (i - 68)];
        }

        // Unlike the other runs, 72..74 and 75..77 trade in the same order, 72 with 75, 73 with 76
        // and 74 with 77, without reversing.
        for (i = 72; i <= 74; ++i) {
            src[i] = copy[i + 3];
        }

        for (i = 75; i <= 77; ++i) {
            src[i] = copy[i - 3];
        }

        src[78] = copy[79];
        src[79] = copy[78];
        src[80] = copy[81];
        src[81] = copy[80];
        src[82] = copy[83];
        src[83] = copy[82];

        for (i = 84; i <= 86; ++i) {
            src[i] = copy[90 - (i - 84)];
        }

        for (i = 88; i <= 90; ++i) {
            src[i] = copy[86 - (i - 88)];
        }

        src[91] = copy[95];
        src[92] = copy[94];
        src[94] = copy[92];
        src[95] = copy[91];
        src[96] = copy[100];
        src[97] = copy[99];
        src[99] = copy[97];
        src[100] = copy[96];
        src[101] = copy[103];
        src[103] = copy[101];
        src[104] = copy[105];
        src[105] = copy[104];
    }

    /**
     * Swaps mirror-image points in place in interleaved x,y pairs, where point i sits at indices
     * 2i and 2i+1, so it needs at least 134 points, 268 floats. The full copy lets each swap write
     * both sides from unchanged values. Points 0..21 trade with 22..43 and 44..56 with 57..69 in
     * the same order, e.g. point 3 (indices 6, 7) with point 25 (indices 50, 51).
     */
    private static void flipLandmarks134(float[] src) {
        float[] copy = new float[src.length];
        System.arraycopy(src, 0, copy, 0, src.length);

        int i;
        for (i = 0; i < 22; ++i) {
            src[i * 2] = copy[(i + 22) * 2];
            src[i * 2 + 1] = copy[(i + 22) * 2 + 1];
            src[(i + 22) * 2] = copy[i * 2];
            src[(i + 22) * 2 + 1] = copy[i * 2 + 1];
        }

        for (i = 44; i < 57; ++i) {
            src[i * 2] = copy[(i + 13) * 2];
            src[i * 2 + 1] = copy[(i + 13) * 2 + 1];
            src[(i + 13) * 2] = copy[i * 2];
            src[(i + 13) * 2 + 1] = copy[i * 2 + 1];
        }

        // Reversed pairs: point 70 with 86, 77 with 79, and likewise 87 with 103; the middle
        // points 78 and 95 are never touched.
        for (i = 0; i < 8; ++i) {
            src[(i + 70) * 2] = copy[(86 - i) * 2];
            src[(i + 70) * 2 + 1] = copy[(86 - i) * 2 + 1];
            src[(86 - i) * 2] = copy[(i + 70) * 2];
            src[(86 - i) * 2 + 1] = copy[(i + 70) * 2 + 1];
            src[(i + 87) * 2] = copy[(103 - i) * 2];
            src[(i + 87) * 2 + 1] = copy[(103 - i) * 2 + 1];
            src[(103 - i) * 2] = copy[(i + 87) * 2];
            src[(103 - i) * 2 + 1] = copy[(i + 87) * 2 + 1];
        }

        // Point 104 pairs with 118 and 119 with 133; the middle points 111 and 126 stay where they
        // are.
        for (i = 0; i < 7; ++i) {
            src[(i + 104) * 2] = copy[(118 - i) * 2];
            src[(i + 104) * 2 + 1] = copy[(118 - i) * 2 + 1];
            src[(118 - i) * 2] = copy[(i + 104) * 2];
            src[(118 - i) * 2 + 1] = copy[(i + 104) * 2 + 1];
            src[(i + 119) * 2] = copy[(133 - i) * 2];
            src[(i + 119) * 2 + 1] = copy[(133 - i) * 2 + 1];
            src[(133 - i) * 2] = copy[(i + 119) * 2];
            src[(133 - i) * 2 + 1] = copy[(i + 119) * 2 + 1];
        }

    }

    /**
     * Exchanges the coordinates of the first two points by mutating those PointF objects, so it
     * needs at least two entries; the copies keep point 0's old values readable after it is
     * overwritten. Entries past index 1 are copied but not changed.
     */
    private static void swapEyeCenters(PointF[] src) {
        PointF[] copy = new PointF[src.length];

        for (int i = 0; i < src.length; ++i) {
            copy[i] = new PointF(src[i].x, src[i].y);
        }

        src[0].x = copy[1].x;
        src[0].y = copy[1].y;
        src[1].x = copy[0].x;
        src[1].y = copy[0].y;
    }

    /**
     * Swaps slots so point i trades places with point i+19 for i from 0 to 18, which needs at
     * least 38 points. Those slots receive the fresh copies rather than the original objects,
     * while entries from index 38 on keep their original objects.
     */
    private static void swapSymmetricPoints(PointF[] src) {
        PointF[] copy = new PointF[src.length];

        int i;
        for (i = 0; i < src.length; ++i) {
            copy[i] = new PointF(src[i].x, src[i].y);
        }

        for (i = 0; i < 19; ++i) {
            src[i] = copy[i + 19];
            src[i + 19] = copy[i];
        }

    }

    public static PocoFaceInfo convert2PocoFaceInfo(int faceIndex, STMobileFaceInfo faceInfo, int width, int height, boolean mirror) {
        return null;
    }

    /**
     * Returns null when there is no frame or no face; otherwise an array with one entry per
     * reported face, where an entry stays null if its face info or face is missing or has no
     * landmark points. Face index i uses the transform in slot i, so faceCount must not exceed the
     * length of faceActionTransforms.
     */
    public static PocoFace[] convert2PocoFace(STHumanAction action, boolean mirror, int width, int height, int rotation, int mode, int cameraAngle) {
        if (faceActionTransforms == null) {
            return null;
        } else if (action != null && action.faceCount > 0) {
            // A change in face count clears every slot's transform with resetAll, or creates it on
            // first use, before any slot is read below.
            if (lastFaceCount != action.faceCount) {
                lastFaceCount = action.faceCount;
                resetFaceAction(false);
            }

            PocoFace[] faces = new PocoFace[action.faceCount];

            for (int index = 0; index < action.faceCount; ++index) {
                STMobileFaceInfo info = action.getFaceInfos()[index];
                if (info != null) {
                    STMobile106 face = info.getFace();
                    if (face != null) {
                        // Flatten to interleaved x,y floats: point i goes to indices 2i and 2i+1,
                        // so n points become 2n floats.
                        STPoint[] pointsArray = face.getPointsArray();
                        float[] points = null;
                        if (pointsArray != null && pointsArray.length > 0) {
                            points = new float[pointsArray.length * 2];

                            for (int i = 0; i < pointsArray.length; ++i) {
                                points[i * 2] = pointsArray[i].x;
                                points[i * 2 + 1] = pointsArray[i].y;
                            }
                        }

                        // Face rectangle as left, top, width and height in pixels.
                        float[] faceRect = new float[4];
                        Rect rect = face.getRect().convertToRect();
                        faceRect[0] = (float) rect.left;
                        faceRect[1] = (float) rect.top;
                        faceRect[2] = (float) rect.width();
                        faceRect[3] = (float) rect.height();
                        float roll = face.getRoll();
                        float yaw = face.getYaw();
                        float pitch = face.getPitch();
                        float[] visibility = face.getVisibilityArray();
                        STPoint[] extraFacePoints = info.getExtraFacePoints();
                        float[] extraPoints = null;
                        if (extraFacePoints != null && extraFacePoints.length > 0) {
                            extraPoints = new float[extraFacePoints.length * 2];

                            for (int i = 0; i < extraFacePoints.length; ++i) {
                                extraPoints[i * 2] = extraFacePoints[i].x;
                                extraPoints[i * 2 + 1] = extraFacePoints[i].y;
                            }
                        }

                        // Eyeball centers and contour use the same flattening and stay null when
                        // the detector reports none.
                        STPoint[] eyeballCenter = info.getEyeballCenter();
                        float[] eyeballCenterPoints = null;
                        if (eyeballCenter != null && eyeballCenter.length > 0) {
                            eyeballCenterPoints = new float[eyeballCenter.length * 2];

                            for (int i = 0; i < eyeballCenter.length; ++i) {
                                eyeballCenterPoints[i * 2] = eyeballCenter[i].x;
                                eyeballCenterPoints[i * 2 + 1] = eyeballCenter[i].y;
                            }
                        }

                        STPoint[] eyeballContour = info.getEyeballContour();
                        float[] eyeballContourPoints = null;
                        if (eyeballContour != null && eyeballContour.length > 0) {
                            eyeballContourPoints = new float[eyeballContour.length * 2];

                            for (int i = 0; i < eyeballContour.length; ++i) {
                                eyeballContourPoints[i * 2] = eyeballContour[i].x;
                                eyeballContourPoints[i * 2 + 1] = eyeballContour[i].y;
                            }
                        }

                        // buildPocoFace returns null when points is null, which leaves this entry
                        // empty.
                        faces[index] = buildPocoFace(points, faceRect, visibility, extraPoints, eyeballCenterPoints, eyeballContourPoints, pitch, yaw, roll, mirror, width, height, rotation, faceActionTransforms[index], mode, cameraAngle);
                    }
                }
            }

            return faces;
        } else {
            return null;
        }
    }

    /**
     * Returns a new array of normalized points and never changes the input; null input gives null.
     * In mode 0 without mirroring x becomes 1 - y/height and y becomes x/width, so with width 720
     * and height 1280 the pixel (360, 320) maps to (0.75, 0.5). With mirror, y becomes 1 - x/width
     * instead, and with mirror and cameraAngle 180 neither is subtracted from 1, giving (y/height,
     * x/width); both mirrored cases then reorder with flipLandmarks134, which needs 134 points.
     */
    public static float[] getExtraPoints(float[] points, boolean mirror, int width, int height, int rotation, int mode, int cameraAngle) {
        if (points != null) {
            float[] result = new float[points.length];
            // An odd trailing float is never written and stays 0.
            int count = result.length / 2;
            int i;
            if (mode == 0) {
                if (mirror) {
                    if (cameraAngle == 180) {
                        for (i = 0; i < count; ++i) {
                            result[i * 2] = points[i * 2 + 1] / (float) height;
                            result[i * 2 + 1] = points[i * 2] / (float) width;
                        }
                    } else {
                        for (i = 0; i < count; ++i) {
                            result[i * 2] = 1.0F - points[i * 2 + 1] / (float) height;
                            result[i * 2 + 1] = 1.0F - points[i * 2] / (float) width;
                        }
                    }

                    flipLandmarks134(result);
                } else {
                    for (i = 0; i < count; ++i) {
                        result[i * 2] = 1.0F - points[i * 2 + 1] / (float) height;
                        result[i * 2 + 1] = points[i * 2] / (float) width;
                    }
                }
            } else if (mode == 1 || mode == 2) {
                for (i = 0; i < count; ++i) {
                    result[i * 2] = points[i * 2] / (float) width;
                    result[i * 2 + 1] = points[i * 2 + 1] / (float) height;
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Maps eyeball centers to normalized PointF values, one per x,y pair; null input gives null.
     * Mode 0 uses (1 - y/height, x/width), and with mirror y becomes 1 - x/width and the first two
     * centers then swap via swapEyeCenters, so at least two are needed. Mode 2 divides x by width
     * and y by height; mode 1 or any other mode returns the array with only null entries.
     */
    public static PointF[] getEyeBallCenter(float[] points, boolean mirror, int width, int height, int mode) {
        int i;
        PointF[] result;
        if (points != null) {
            result = new PointF[points.length / 2];
            if (mode == 0) {
                if (mirror) {
                    for (i = 0; i < result.length; ++i) {
                        result[i] = new PointF();
                        result[i].x = 1.0F - points[i * 2 + 1] / (float) height;
                        result[i].y = 1.0F - points[i * 2] / (float) width;
                    }

                    swapEyeCenters(result);
                } else {
                    for (i = 0; i < result.length; ++i) {
                        result[i] = new PointF();
                        result[i].x = 1.0F - points[i * 2 + 1] / (float) height;
                        result[i].y = points[i * 2] / (float) width;
                    }
                }
            } else if (mode != 1 && mode == 2) {
                for (i = 0; i < result.length; ++i) {
                    result[i] = new PointF();
                    result[i].x = points[i * 2] / (float) width;
                    result[i].y = points[i * 2 + 1] / (float) height;
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Same mappings as getEyeBallCenter, applied to eyeball contour points, but the mirrored case
     * reorders with swapSymmetricPoints, which needs at least 38 points. Null input gives null,
     * and modes other than 0 and 2 leave every entry null.
     */
    public static PointF[] getEyeBallCounter(float[] points, boolean mirror, int width, int height, int mode) {
        PointF[] result;
        int i;
        if (points != null) {
            result = new PointF[points.length / 2];
            if (mode == 0) {
                if (mirror) {
                    for (i = 0; i < result.length; ++i) {
                        result[i] = new PointF();
                        result[i].x = 1.0F - points[i * 2 + 1] / (float) height;
                        result[i].y = 1.0F - points[i * 2] / (float) width;
                    }

                    swapSymmetricPoints(result);
                } else {
                    for (i = 0; i < result.length; ++i) {
                        result[i] = new PointF();
                        result[i].x = 1.0F - points[i * 2 + 1] / (float) height;
                        result[i].y = points[i * 2] / (float) width;
                    }
                }
            } else if (mode != 1 && mode == 2) {
                for (i = 0; i < result.length; ++i) {
                    result[i] = new PointF();
                    result[i].x = points[i * 2] / (float) width;
                    result[i].y = points[i * 2 + 1] / (float) height;
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Builds a PocoFaceInfo with normalized landmarks, a normalized rectangle and roll, yaw and
     * pitch in radians; null or empty points give null. Mode 0 maps pixels into a frame turned a
     * quarter turn and derives the rectangle with setFaceInfoRect before normalizing, so the
     * rectangle sees pixel values. Modes 1 and 2 normalize directly and build a square from the
     * points' bounding box. Any other mode returns an info with nothing set.
     */
    public static PocoFaceInfo getPocoFaceInfo(float[] points, float pitch, float yaw, float roll, boolean mirror, int width, int height, int rotation, int mode, int cameraAngle) {
        if (points != null && points.length > 0) {
            PocoFaceInfo info = new PocoFaceInfo();
            if (mode == 0) {
                info.setPointsCount(points.length / 2);
                float[] result = new float[points.length];
                info.setPoints(result);
                if (mirror) {
                    int i;
                    // With cameraAngle 180 the mirrored mapping only swaps x and y; otherwise it
                    // gives (height - y, width - x). The result then goes to the parent's
                    // flipPoints.
                    if (cameraAngle == 180) {
                        for (i = 0; i < points.length / 2; ++i) {
                            result[i * 2] = points[i * 2 + 1];
                            result[i * 2 + 1] = points[i * 2];
                        }
                    } else {
                        for (i = 0; i < points.length / 2; ++i) {
                            result[i * 2] = (float) height - points[i * 2 + 1];
                            result[i * 2 + 1] = (float) width - points[i * 2];
                        }
                    }

                    FaceTransform.flipPoints(result);
                } else {
                    // Unmirrored, (x, y) becomes (height - y, x); with height 1280 the pixel (360,
                    // 320) becomes (960, 360).
                    for (int i = 0; i < result.length / 2; ++i) {
                        result[i * 2] = (float) height - points[i * 2 + 1];
                        result[i * 2 + 1] = points[i * 2];
                    }
                }

                // Any rectangle the new info already holds is reused, otherwise a new one is made;
                // setFaceInfoRect gets height before width because x in the turned frame runs up
                // to height.
                RectF rect = info.getRect();
                if (rect == null) {
                    rect = new RectF();
                }

                info.setRect(rect);
                FaceTransform.setFaceInfoRect(rect, result, height, width);

                // points are rotated, so x is normalized by height and y by width
                for (int i = 0; i < result.length / 2; ++i) {
                    result[i * 2] = result[i * 2] / (float) height;
                    result[i * 2 + 1] = result[i * 2 + 1] / (float) width;
                }

                // With mirror, roll is negated and gains a half turn when cameraAngle is 180, so
                // roll 10 becomes -190 degrees in radians. Yaw and pitch are then rotated by that
                // roll: yaw' = sin(roll)·yaw - cos(roll)·pitch and pitch' = cos(roll)·yaw +
                // sin(roll)·pitch, so at roll 0 yaw' = -pitch and pitch' = yaw.
                if (mirror) {
                    float pitchRad = pitch * 3.1415927F / 180.0F;
                    float yawRad = 3.1415927F * yaw / 180.0F;
                    if (cameraAngle == 180) {
                        info.setRoll((roll + 180.0F) * -3.1415927F / 180.0F);
                    } else {
                        info.setRoll(roll * -3.1415927F / 180.0F);
                    }

                    double yawValue = yawRad;
                    double pitchValue = pitchRad;
                    info.setYaw((float) (Math.sin(info.getRoll()) * yawValue - Math.cos(info.getRoll()) * pitchValue));
                    info.setPitch((float) (yawValue * Math.cos(info.getRoll()) + pitchValue * Math.sin(info.getRoll())));
                } else {
                    // Unmirrored, roll keeps its sign and yaw is negated; at roll 90 degrees sin
                    // is 1 and cos is 0, so yaw' = -yaw and pitch' = pitch, both in radians.
                    info.setRoll(3.1415927F * roll / 180.0F);
                    double yawValue = -3.1415927F * yaw / 180.0F;
                    double pitchValue = pitch * 3.1415927F / 180.0F;
                    info.setYaw((float) (Math.sin(info.getRoll()) * yawValue - Math.cos(info.getRoll()) * pitchValue));
                    info.setPitch((float) (yawValue * Math.cos(info.getRoll()) + pitchValue * Math.sin(info.getRoll())));
                }
            } else {
                if (mode != 1) {
                    if (mode == 2) {
                        // Mode 2 divides by width and height with no turn or mirror.
                        info.setPointsCount(points.length / 2);
                        float[] result = new float[points.length];
                        info.setPoints(result);

                        int i;
                        for (i = 0; i < points.length / 2; ++i) {
                            result[i * 2] = points[i * 2] / (float) width;
                            result[i * 2 + 1] = points[i * 2 + 1] / (float) height;
                        }

                        // Pixel bounding box of the original points, truncated to int at each
                        // step.
                        int maxX = Integer.MIN_VALUE;
                        int minX = Integer.MAX_VALUE;
                        int minY = Integer.MAX_VALUE;
                        int maxY = Integer.MIN_VALUE;

                        for (i = 0; i < points.length / 2; ++i) {
                            minX = (int) Math.min((float) minX, points[i * 2]);
                            maxX = (int) Math.max((float) maxX, points[i * 2]);
                            minY = (int) Math.min((float) minY, points[i * 2 + 1]);
                            maxY = (int) Math.max((float) maxY, points[i * 2 + 1]);
                        }

                        // square around the points' center, kept inside the image
                        RectF rect = new RectF();
                        // The side is the mean of box width and height in integer division; x
                        // 100..300 and y 200..500 give size 250 and center (200, 350), so the
                        // square spans x 75..325 and y 225..475. A square crossing an edge is
                        // shifted to touch 0 or width - 1 / height - 1 with its side kept, while a
                        // centered odd size spans size - 1 because size / 2 rounds down.
                        int size = (maxY - minY + (maxX - minX)) / 2;
                        int centerX = (maxX + minX) / 2;
                        int centerY = (maxY + minY) / 2;
                        if (centerX - size / 2 < 0) {
                            rect.left = 0.0F;
                            rect.right = (float) size;
                        } else if (centerX + size / 2 > width - 1) {
                            rect.right = (float) (width - 1);
                            rect.left = (float) (width - 1 - size);
                        } else {
                            rect.left = (float) (centerX - size / 2);
                            rect.right = (float) (centerX + size / 2);
                        }

                        if (centerY - size / 2 < 0) {
                            rect.top = 0.0F;
                            rect.bottom = (float) size;
                        } else if (centerY + size / 2 > height - 1) {
                            rect.bottom = (float) (height - 1);
                            rect.top = (float) (height - 1 - size);
                        } else {
                            rect.top = (float) (centerY - size / 2);
                            rect.bottom = (float) (centerY + size / 2);
                        }

                        rect.left /= (float) width;
                        rect.right /= (float) width;
                        rect.top /= (float) height;
                        rect.bottom /= (float) height;
                        info.setRect(rect);
                        // Mode 2 adds a quarter turn to roll before the same yaw and pitch
                        // rotation as mode 0.
                        info.setRoll((roll + 90.0F) * 3.1415927F / 180.0F);
                        double yawValue = -3.1415927F * yaw / 180.0F;
                        double pitchValue = pitch * 3.1415927F / 180.0F;
                        info.setYaw((float) (Math.sin(info.getRoll()) * yawValue - Math.cos(info.getRoll()) * pitchValue));
                        info.setPitch((float) (yawValue * Math.cos(info.getRoll()) + pitchValue * Math.sin(info.getRoll())));
                        // Packs the normalized square as left, top, width and height, then points
                        // 104 and 105 from indices 208..211, then the midpoint of points 98 and
                        // 102, so this needs at least 106 points or the array access throws.
                        info.setFaceRect(new float[]{rect.left, rect.top, rect.width(), rect.height(), result[208], result[209], result[210], result[211], (result[196] + result[204]) / 2.0F, (result[197] + result[205]) / 2.0F});
                    }
                } else {
                    // Mode 1 uses the same normalization and square as mode 2 but sets no
                    // faceRect, and its roll offset depends on rotation.
                    int count = points.length / 2;
                    info.setPointsCount(count);
                    float[] result = new float[points.length];
                    info.setPoints(result);

                    int i;
                    for (i = 0; i < count; ++i) {
                        result[i * 2] = points[i * 2] / (float) width;
                        result[i * 2 + 1] = points[i * 2 + 1] / (float) height;
                    }

                    int maxX = Integer.MIN_VALUE;
                    int minX = Integer.MAX_VALUE;
                    int maxY = Integer.MIN_VALUE;
                    int minY = Integer.MAX_VALUE;

                    for (i = 0; i < count; ++i) {
                        minX = (int) Math.min((float) minX, points[i * 2]);
                        maxX = (int) Math.max((float) maxX, points[i * 2]);
                        minY = (int) Math.min((float) minY, points[i * 2 + 1]);
                        maxY = (int) Math.max((float) maxY, points[i * 2 + 1]);
                    }

                    // square around the points' center, kept inside the image
                    RectF rect = new RectF();
                    int size = (maxY - minY + (maxX - minX)) / 2;
                    int centerX = (maxX + minX) / 2;
                    int centerY = (maxY + minY) / 2;
                    if (centerX - size / 2 < 0) {
                        rect.left = 0.0F;
                        rect.right = (float) size;
                    } else if (centerX + size / 2 > width - 1) {
                        rect.right = (float) (width - 1);
                        rect.left = (float) (width - 1 - size);
                    } else {
                        rect.left = (float) (centerX - size / 2);
                        rect.right = (float) (centerX + size / 2);
                    }

                    if (centerY - size / 2 < 0) {
                        rect.top = 0.0F;
                        rect.bottom = (float) size;
                    } else if (centerY + size / 2 > height - 1) {
                        rect.bottom = (float) (height - 1);
                        rect.top = (float) (height - 1 - size);
                    } else {
                        rect.top = (float) (centerY - size / 2);
                        rect.bottom = (float) (centerY + size / 2);
                    }

                    rect.left /= (float) width;
                    rect.right /= (float) width;
                    rect.top /= (float) height;
                    rect.bottom /= (float) height;
                    info.setRect(rect);
                    float pitchRad = pitch * 3.1415927F / 180.0F;
                    float yawRad = -3.1415927F * yaw / 180.0F;
                    // rotation 1 keeps roll, 3 adds a half turn and any other value adds a quarter
                    // turn, so roll 30 with rotation 0 becomes 120 degrees in radians.
                    if (rotation == 1) {
                        info.setRoll(3.1415927F * roll / 180.0F);
                    } else if (rotation == 3) {
                        info.setRoll((roll + 180.0F) * 3.1415927F / 180.0F);
                    } else {
                        info.setRoll((roll + 90.0F) * 3.1415927F / 180.0F);
                    }

                    double yawValue = yawRad;
                    double pitchValue = pitchRad;
                    info.setYaw((float) (Math.sin(info.getRoll()) * yawValue - Math.cos(info.getRoll()) * pitchValue));
                    info.setPitch((float) (yawValue * Math.cos(info.getRoll()) + pitchValue * Math.sin(info.getRoll())));
                }
            }

            return info;
        } else {
            return null;
        }
    }

    /**
     * Returns a copy of the per-point visibility values, reordered by flipLandmarks106 when mirror
     * is set, so the mirrored case needs at least 106 entries; null or empty input gives null and
     * the input array is never changed.
     */
    public static float[] getVisibilityPoints(float[] points, boolean mirror, int width, int height, int mode) {
        if (points != null && points.length > 0) {
            float[] result = points.clone();
            if (mirror) {
                flipLandmarks106(result);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Gives every slot of faceActionTransforms a cleared transform: empty slots get a new
     * STFaceActionTransform and filled ones are cleared with resetAll. Passing true also zeroes
     * lastFaceCount, so the next convert2PocoFace call with any faces resets the slots again.
     */
    public static void resetFaceAction(boolean resetFaceCount) {
        if (resetFaceCount) {
            lastFaceCount = 0;
        }

        if (faceActionTransforms != null && faceActionTransforms.length > 0) {
            for (int i = 0; i < faceActionTransforms.length; ++i) {
                if (faceActionTransforms[i] == null) {
                    faceActionTransforms[i] = new STFaceActionTransform();
                } else {
                    faceActionTransforms[i].resetAll();
                }
            }

        }
    }
}
