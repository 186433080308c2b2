package cn.garmevio.pgles;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.GlUtil;

/**
 * The image engine's entry: init, and the programs of the face filters that it holds (the
 * defocus blur round faces and the small-face warp). The programs need a current GL context.
 */
public class PGLNativeIpl {
    private static Context sContext;

    /** Keeps the application context for the engine; 0 when ready. */
    public static int PGLNativeInit(Context context) {
        if (context == null) return -1;
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return 0;
    }

    static Context getContext() {
        return sContext;
    }

    private static final String CIRCLE_BLUR_VERTEX =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";

    /**
     * Blurs the background and keeps each face's circle (centre x, y and radius in pixels)
     * sharp; with no face the mask texture says how much each place is blurred. step1/step2 are
     * the blur's tap distances in texels; mixOpacityStrength scales the whole effect.
     */
    private static final String CIRCLE_BLUR_FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D inputMaskTexture;\n" +
            "uniform float texelWidth;\n" +
            "uniform float texelHeight;\n" +
            "uniform float step1;\n" +
            "uniform float step2;\n" +
            "uniform float step3;\n" +
            "uniform float mixOpacityStrength;\n" +
            "uniform vec2 imageSize;\n" +
            "uniform int faceCount;\n" +
            "uniform vec3 faceParams[4];\n" +
            "uniform int deviceOrientation;\n" +
            "vec4 blurAt(vec2 uv) {\n" +
            "    vec2 t = vec2(texelWidth, texelHeight);\n" +
            "    vec4 sum = texture2D(uTexture, uv) * 0.2;\n" +
            "    sum += texture2D(uTexture, uv + t * vec2(step1, 0.0)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv - t * vec2(step1, 0.0)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv + t * vec2(0.0, step1)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv - t * vec2(0.0, step1)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv + t * vec2(step2 + step3, step2)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv - t * vec2(step2 + step3, step2)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv + t * vec2(step2, -step2)) * 0.1;\n" +
            "    sum += texture2D(uTexture, uv - t * vec2(step2, -step2)) * 0.1;\n" +
            "    return sum;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(uTexture, textureCoordinate);\n" +
            "    float blur;\n" +
            "    if (faceCount > 0) {\n" +
            "        vec2 p = textureCoordinate * imageSize;\n" +
            "        float keep = 0.0;\n" +
            "        for (int i = 0; i < 4; i++) {\n" +
            "            if (i >= faceCount) break;\n" +
            "            float r = max(faceParams[i].z, 1.0);\n" +
            "            float d = distance(p, faceParams[i].xy);\n" +
            "            keep = max(keep, 1.0 - smoothstep(r * 0.7, r, d));\n" +
            "        }\n" +
            "        blur = 1.0 - keep;\n" +
            "    } else {\n" +
            "        vec2 m = textureCoordinate;\n" +
            "        if (deviceOrientation == 1 || deviceOrientation == 3) m = m.yx;\n" +
            "        blur = texture2D(inputMaskTexture, m).r;\n" +
            "    }\n" +
            "    gl_FragColor = mix(color, blurAt(textureCoordinate), blur * mixOpacityStrength);\n" +
            "}\n";

    /**
     * Pulls the face's outline (landmark pairs 10..24 of position[], x and y in 0..1, y up)
     * towards the nose (position[4]) by strength: a thinner, smaller face.
     */
    private static final String SMALL_FACE_FRAGMENT =
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D sourceImage;\n" +
            "uniform float position[50];\n" +
            "uniform float strength;\n" +
            "uniform float mwidth;\n" +
            "uniform float mheight;\n" +
            "vec2 pull(vec2 uv, vec2 from, vec2 to, float radius) {\n" +
            "    vec2 aspect = vec2(mwidth / max(mheight, 1.0), 1.0);\n" +
            "    float d = distance(uv * aspect, from * aspect);\n" +
            "    if (d >= radius) return uv;\n" +
            "    float w = 1.0 - d * d / (radius * radius);\n" +
            "    return uv - (to - from) * w * w * strength;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    vec2 nose = vec2(position[4], position[5]);\n" +
            "    if (nose.x > 0.0 || nose.y > 0.0) {\n" +
            "        vec2 eyeL = vec2(position[0], position[1]);\n" +
            "        vec2 eyeR = vec2(position[2], position[3]);\n" +
            "        float radius = distance(eyeL, eyeR) * 0.9;\n" +
            "        for (int i = 10; i < 25; i++) {\n" +
            "            vec2 p = vec2(position[i * 2], position[i * 2 + 1]);\n" +
            "            uv = pull(uv, p, mix(p, nose, 0.25), radius);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(sourceImage, uv);\n" +
            "}\n";

    /** The defocus program (attributes position / inputTextureCoordinate), or 0. */
    public static int loadCircleBlurProgram() {
        return GlUtil.createProgram(CIRCLE_BLUR_VERTEX, CIRCLE_BLUR_FRAGMENT);
    }

    /** The small-face program, drawn like any default filter (aPosition, uMVPMatrix ...), or 0. */
    public static int loadSmallFaceProgram() {
        return GlUtil.createProgram(AbstractFilter.VERTEX_SHADER, SMALL_FACE_FRAGMENT);
    }
}
