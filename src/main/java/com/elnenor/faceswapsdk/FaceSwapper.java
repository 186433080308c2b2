package com.elnenor.faceswapsdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.garmevio.image.PocoFaceInfo;

/**
 * Puts a photo's face into a template picture (the selfie pages' face swap). The photo's first
 * face (its rect, or the bounds of its points; normalised 0..1) is cut out, brought towards the
 * template face's colour, and laid over the template's first face (the bounds of its normalised
 * points) through the template's mask: the mask's brightness (or alpha) says how much of the photo
 * shows at each pixel, an oval where there is no mask.
 */
public class FaceSwapper {

    /**
     * @param src          the photo (read only)
     * @param srcFaces     the photo's faces; the first is used
     * @param dst          the template picture (read only)
     * @param dstFaces     the template's faces; the first is used
     * @param srcLandmarks extra landmark pixels of the template face (x,y pairs), widening its box
     * @param mask         the template's face mask, the size of the template or of its own space
     * @param maskPoints   the template face's points in the mask's space (normalised x,y pairs), or
     *                     null when the mask lies over the whole template
     * @param colorRatio   0..1, how far the photo face's mean colour moves to the template's
     * @param blend        0..1, the most the photo face covers the template
     * @return a new picture, or null when a picture or a face is missing
     */
    public static Bitmap swapFaces(Bitmap src, PocoFaceInfo[] srcFaces, Bitmap dst, PocoFaceInfo[] dstFaces,
                                   float[] srcLandmarks, Bitmap mask, float[] maskPoints, float colorRatio, float blend) {
        if (src == null || dst == null || srcFaces == null || srcFaces.length == 0 || srcFaces[0] == null
                || dstFaces == null || dstFaces.length == 0 || dstFaces[0] == null) {
            return null;
        }
        Rect from = faceBox(srcFaces[0], src.getWidth(), src.getHeight(), null);
        Rect to = faceBox(dstFaces[0], dst.getWidth(), dst.getHeight(), srcLandmarks);
        if (from == null || to == null) {
            return null;
        }
        int w = to.width(), h = to.height();
        Bitmap face = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, from.left, from.top, from.width(), from.height()), w, h, true);
        int[] facePx = new int[w * h];
        face.getPixels(facePx, 0, w, 0, 0, w, h);
        Bitmap out = dst.copy(Bitmap.Config.ARGB_8888, true);
        int[] dstPx = new int[w * h];
        out.getPixels(dstPx, 0, w, to.left, to.top, w, h);
        float[] alpha = maskAlpha(mask, maskPoints, dst.getWidth(), dst.getHeight(), to);

        // mean colour shift of the photo face towards the template face
        float[] fm = mean(facePx, alpha), dm = mean(dstPx, alpha);
        float cr = clamp01(colorRatio), bl = clamp01(blend);
        for (int i = 0; i < facePx.length; i++) {
            int f = facePx[i], d = dstPx[i];
            float a = alpha[i] * bl;
            int r = mix(((f >> 16) & 0xff) + (dm[0] - fm[0]) * cr, (d >> 16) & 0xff, a);
            int g = mix(((f >> 8) & 0xff) + (dm[1] - fm[1]) * cr, (d >> 8) & 0xff, a);
            int b = mix((f & 0xff) + (dm[2] - fm[2]) * cr, d & 0xff, a);
            dstPx[i] = (d & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        out.setPixels(dstPx, 0, w, to.left, to.top, w, h);
        return out;
    }

    /** The face's box in pixels: its rect, else the bounds of its points (and of the extra pixels). */
    static Rect faceBox(PocoFaceInfo face, int width, int height, float[] extraPixels) {
        RectF r = face.getRect() != null ? new RectF(face.getRect()) : null;
        float[] p = face.getPoints();
        if (r == null && p != null && p.length >= 2) {
            r = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            for (int i = 0; i + 1 < p.length; i += 2) {
                r.union(p[i], p[i + 1]);
            }
        }
        if (r == null) {
            return null;
        }
        RectF px = new RectF(r.left * width, r.top * height, r.right * width, r.bottom * height);
        if (extraPixels != null) {
            for (int i = 0; i + 1 < extraPixels.length; i += 2) {
                if (extraPixels[i] <= width && extraPixels[i + 1] <= height) {
                    px.union(extraPixels[i], extraPixels[i + 1]);
                }
            }
        }
        Rect box = new Rect((int) Math.max(0, px.left), (int) Math.max(0, px.top),
                (int) Math.min(width, Math.ceil(px.right)), (int) Math.min(height, Math.ceil(px.bottom)));
        return box.width() < 2 || box.height() < 2 ? null : box;
    }

    /** 0..1 per pixel of the box: from the mask, or an oval. */
    private static float[] maskAlpha(Bitmap mask, float[] maskPoints, int dstW, int dstH, Rect box) {
        int w = box.width(), h = box.height();
        float[] a = new float[w * h];
        if (mask != null) {
            Rect part;
            if (maskPoints != null && maskPoints.length >= 2) {
                RectF r = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
                for (int i = 0; i + 1 < maskPoints.length; i += 2) {
                    r.union(maskPoints[i], maskPoints[i + 1]);
                }
                part = new Rect((int) (r.left * mask.getWidth()), (int) (r.top * mask.getHeight()),
                        (int) Math.ceil(r.right * mask.getWidth()), (int) Math.ceil(r.bottom * mask.getHeight()));
            } else {
                float sx = mask.getWidth() / (float) dstW, sy = mask.getHeight() / (float) dstH;
                part = new Rect((int) (box.left * sx), (int) (box.top * sy), (int) Math.ceil(box.right * sx), (int) Math.ceil(box.bottom * sy));
            }
            if (part.intersect(0, 0, mask.getWidth(), mask.getHeight()) && part.width() > 0 && part.height() > 0) {
                Bitmap m = Bitmap.createScaledBitmap(Bitmap.createBitmap(mask, part.left, part.top, part.width(), part.height()), w, h, true);
                int[] px = new int[w * h];
                m.getPixels(px, 0, w, 0, 0, w, h);
                boolean alphaShape = false;
                for (int c : px) {
                    if ((c >>> 24) != 0xff) {
                        alphaShape = true;
                        break;
                    }
                }
                for (int i = 0; i < px.length; i++) {
                    int c = px[i];
                    float lum = (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 765f;
                    a[i] = alphaShape ? ((c >>> 24) & 0xff) / 255f : lum;
                }
                return a;
            }
        }
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f - cx) / cx, dy = (y + 0.5f - cy) / cy;
                float d = dx * dx + dy * dy;
                // solid inside, fading over the outer fifth
                a[y * w + x] = d <= 0.64f ? 1f : d >= 1f ? 0f : (1f - d) / 0.36f;
            }
        }
        return a;
    }

    private static float[] mean(int[] px, float[] weight) {
        double r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < px.length; i++) {
            float wgt = weight[i];
            r += ((px[i] >> 16) & 0xff) * wgt;
            g += ((px[i] >> 8) & 0xff) * wgt;
            b += (px[i] & 0xff) * wgt;
            n += wgt;
        }
        return n <= 0 ? new float[3] : new float[]{(float) (r / n), (float) (g / n), (float) (b / n)};
    }

    private static int mix(float face, int dst, float a) {
        float v = Math.max(0, Math.min(255, face)) * a + dst * (1 - a);
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
