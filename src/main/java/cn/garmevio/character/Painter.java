package cn.garmevio.character;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.garmevio.character.imgtext.info.FontInfo;

import java.io.File;
import java.util.HashMap;

/**
 * Colours, fonts and text paints for the text templates. Colour strings are "#RRGGBB",
 * "#AARRGGBB", the same with "0x" or with nothing in front; fonts are cached by name.
 */
public class Painter {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static int GetColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String hex = text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        long value = Long.parseLong(hex, 16);
        return hex.length() <= 6 ? (int) (0xff000000L | value) : (int) value;
    }

    public static int GetAlpha(int color) {
        return Color.alpha(color);
    }

    /**
     * The colour with its alpha set to alpha (0..255).
     */
    public static int SetColorAlpha(int alpha, int color) {
        return (clamp(alpha) << 24) | (color & 0xffffff);
    }

    /**
     * The colour with alpha animAlpha x alpha / 255, as a fading element's own alpha fades.
     */
    public static int SetColorAlpha(int animAlpha, int alpha, int color) {
        return SetColorAlpha(clamp(animAlpha) * clamp(alpha) / 255, color);
    }

    private static int clamp(int alpha) {
        return Math.max(0, Math.min(255, alpha));
    }

    /**
     * A font from a file; null when it can't be read.
     */
    public static Typeface readFont(String filePath, String fontName) {
        String key = "file:" + filePath;
        synchronized (fonts) {
            Typeface tf = fonts.get(key);
            if (tf == null && new File(filePath).isFile()) {
                try {
                    tf = Typeface.createFromFile(filePath);
                    fonts.put(key, tf);
                } catch (RuntimeException e) {
                    tf = null;
                }
            }
            return tf;
        }
    }

    /**
     * A font from the app's assets; null when there is none.
     */
    public static Typeface readFont(Context context, String assetPath) {
        String key = "asset:" + assetPath;
        synchronized (fonts) {
            Typeface tf = fonts.get(key);
            if (tf == null && context != null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), assetPath);
                    fonts.put(key, tf);
                } catch (RuntimeException e) {
                    tf = null;
                }
            }
            return tf;
        }
    }

    /**
     * Sets the paint up for the text element: its font (from m_fontPath, else assets/fonts), size
     * (m_fontSize, in pixels of the 1024 template), colour, alpha, shadow and outline colour.
     */
    public static void getFontPaint(Context context, FontInfo info, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        if (!TextUtils.isEmpty(info.m_font)) {
            Typeface tf = null;
            if (!TextUtils.isEmpty(info.m_fontPath)) {
                tf = readFont(info.m_fontPath + File.separator + info.m_font.trim(), info.m_font.trim());
            }
            if (tf == null) {
                tf = readFont(context, "fonts/" + info.m_font.trim());
            }
            if (tf != null) {
                paint.setTypeface(tf);
            }
        }
        float size = 40f;
        if (!TextUtils.isEmpty(info.m_fontSize)) {
            try {
                size = Float.parseFloat(info.m_fontSize.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        paint.setTextSize(size);
        int alpha = info.baseAlpha > 0 ? info.baseAlpha : Color.alpha(info.m_fontColor) > 0 ? Color.alpha(info.m_fontColor) : 255;
        paint.setColor(SetColorAlpha(alpha, info.m_fontColor));
        if (info.m_shadowAlpha > 0) {
            paint.setShadowLayer(info.m_shadowRadius, info.m_shadowX, info.m_shadowY, SetColorAlpha(info.m_shadowAlpha, info.m_shadowColor));
        }
        info.m_paint = paint;
    }
}
