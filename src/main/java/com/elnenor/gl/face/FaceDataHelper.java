package com.elnenor.gl.face;

import com.elnenor.face.IFace;

import java.util.ArrayList;

/**
 * The faces tracked in the frame being drawn, shared by the face filters. checkAndConvertData
 * turns each face's landmarks (106 points, normalised, y down) into GL coordinates ([-1, 1], y up)
 * once per new set of faces; update maps them from a crop of the image into the whole image.
 */
public class FaceDataHelper {
    private static final FaceDataHelper sInstance = new FaceDataHelper();

    private final ArrayList<IFace> faces = new ArrayList<>();
    private final ArrayList<float[]> glPoints = new ArrayList<>();
    private boolean converted;

    public static FaceDataHelper getInstance() {
        return sInstance;
    }

    public synchronized void setFaceData(ArrayList<? extends IFace> faceData) {
        faces.clear();
        glPoints.clear();
        if (faceData != null) {
            for (IFace face : faceData) {
                if (face != null) faces.add(face);
            }
        }
        converted = false;
    }

    public synchronized void checkAndConvertData() {
        if (converted) return;
        glPoints.clear();
        for (IFace face : faces) {
            face.calculateOpenGLPoints();
            float[] points = face.getGLPoints();
            glPoints.add(points != null ? points.clone() : null);
        }
        converted = true;
    }

    /** The first face, or null with none. */
    public IFace getFace() {
        return getFace(0);
    }

    public synchronized IFace getFace(int index) {
        return index >= 0 && index < faces.size() ? faces.get(index) : null;
    }

    public synchronized int getFaceCount() {
        return faces.size();
    }

    /** The face's landmarks in GL coordinates (x, y pairs) after checkAndConvertData, or null. */
    public synchronized float[] getGLPoints(int index) {
        return index >= 0 && index < glPoints.size() ? glPoints.get(index) : null;
    }

    /** The face's landmarks as texture coordinates (0..1, y up) after checkAndConvertData, or null. */
    public synchronized float[] getTexturePoints(int index) {
        float[] gl = getGLPoints(index);
        if (gl == null) return null;
        float[] out = new float[gl.length];
        for (int i = 0; i < gl.length; i++) out[i] = (gl[i] + 1f) / 2f;
        return out;
    }

    /**
     * The faces were found in a cropWidth x cropHeight crop at (offsetX, offsetY) of an
     * imageWidth x imageHeight image: their GL points are moved to where they are in the image.
     */
    public synchronized void update(int cropWidth, int cropHeight, float imageWidth, float imageHeight,
                                    int offsetX, int offsetY) {
        converted = false;
        checkAndConvertData();
        if (imageWidth <= 0 || imageHeight <= 0) return;
        for (float[] points : glPoints) {
            if (points == null) continue;
            for (int i = 0; i + 1 < points.length; i += 2) {
                float x = points[i] / 2f + 0.5f;
                float y = 0.5f - points[i + 1] / 2f;
                x = (x * cropWidth + offsetX) / imageWidth;
                y = (y * cropHeight + offsetY) / imageHeight;
                points[i] = 2f * (x - 0.5f);
                points[i + 1] = -2f * (y - 0.5f);
            }
        }
    }

    public synchronized void clearAll() {
        faces.clear();
        glPoints.clear();
        converted = false;
    }
}
