package com.elnenor.edit.widget.Text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * A template text on the stage: its bitmap is drawn from the TextPendant in m_ex, each word block
 * and picture placed at its anchor on a 1024-wide template and the whole cut to what is drawn.
 * textAlpha (0..255) is how opaque the stage shows it.
 */
public class TextShape extends ShapeEx4 {
    static final float TEMPLATE = 1024f;

    public int textAlpha = 255;

    /**
     * Forgets the paints and the drawn bitmap; they are made again on the next Render.
     */
    public void ClearFontPaint() {
        if (m_ex instanceof TextPendant) {
            for (FontInfo info : ((TextPendant) m_ex).fonts) {
                info.m_paint = null;
            }
        }
        m_bmp = null;
    }

    /**
     * Draws the template into m_bmp and sets the size and centre from it; false when there is
     * nothing to draw.
     */
    public boolean Render(Context context) {
        if (!(m_ex instanceof TextPendant)) {
            return false;
        }
        TextPendant pendant = (TextPendant) m_ex;
        ArrayList<RectF> rects = new ArrayList<>();
        ArrayList<Object> items = new ArrayList<>();
        for (FontInfo info : pendant.fonts) {
            String text = showText(info);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            Paint paint = paint(context, pendant, info);
            String[] lines = lines(text, info);
            float lineH = paint.descent() - paint.ascent() + info.m_verticalspacing;
            float w = 0;
            for (String line : lines) {
                w = Math.max(w, paint.measureText(line) + Math.max(0, line.length() - 1) * info.m_wordspace);
            }
            rects.add(place(info, w, lineH * lines.length));
            items.add(new Object[]{info, lines});
        }
        for (ImgInfo info : pendant.imgs) {
            Bitmap bmp = image(context, pendant, info);
            if (bmp == null) {
                continue;
            }
            info.m_pic = bmp;
            rects.add(place(info, bmp.getWidth(), bmp.getHeight()));
            items.add(info);
        }
        if (rects.isEmpty()) {
            return false;
        }
        RectF bounds = new RectF(rects.get(0));
        for (RectF r : rects) {
            bounds.union(r);
        }
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())), Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-bounds.left, -bounds.top);
        for (int i = 0; i < items.size(); i++) {
            RectF r = rects.get(i);
            Object item = items.get(i);
            if (item instanceof Object[]) {
                FontInfo info = (FontInfo) ((Object[]) item)[0];
                drawLines(canvas, info.m_paint, (String[]) ((Object[]) item)[1], r, info);
            } else {
                ImgInfo info = (ImgInfo) item;
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                p.setAlpha(info.baseAlpha);
                if (info.paint_color != 0) {
                    p.setColorFilter(new PorterDuffColorFilter(info.paint_color, PorterDuff.Mode.SRC_IN));
                }
                canvas.drawBitmap((Bitmap) info.m_pic, r.left, r.top, p);
            }
        }
        m_bmp = out;
        m_w = out.getWidth();
        m_h = out.getHeight();
        m_centerX = m_w / 2f;
        m_centerY = m_h / 2f;
        return true;
    }

    private static String showText(FontInfo info) {
        return info.m_showText;
    }

    private static String[] lines(String text, FontInfo info) {
        if (info.m_maxNum > 0 && text.length() > info.m_maxNum) {
            text = text.substring(0, info.m_maxNum);
        }
        String[] lines;
        if ("v".equals(info.m_typeSet)) {
            lines = new String[text.length()];
            for (int i = 0; i < text.length(); i++) {
                lines[i] = text.substring(i, i + 1);
            }
        } else {
            lines = text.split("\n");
        }
        if (info.m_maxLine > 0 && lines.length > info.m_maxLine) {
            String[] cut = new String[info.m_maxLine];
            System.arraycopy(lines, 0, cut, 0, cut.length);
            lines = cut;
        }
        return lines;
    }

    private static Paint paint(Context context, TextPendant pendant, FontInfo info) {
        if (info.m_paint != null) {
            return info.m_paint;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = 60f;
        try {
            size = Float.parseFloat(info.m_fontSize);
        } catch (RuntimeException ignored) {
        }
        paint.setTextSize(size);
        paint.setColor(info.m_fontColor);
        paint.setAlpha(info.baseAlpha);
        if (info.m_shadowAlpha > 0) {
            paint.setShadowLayer(info.m_shadowRadius, info.m_shadowX, info.m_shadowY,
                    (info.m_shadowAlpha << 24) | (info.m_shadowColor & 0xffffff));
        }
        if (!TextUtils.isEmpty(info.m_font) && pendant.zipPath != null) {
            File font = new File(new File(pendant.zipPath).getParentFile(), info.m_font);
            if (font.isFile()) {
                try {
                    paint.setTypeface(Typeface.createFromFile(font));
                } catch (RuntimeException ignored) {
                }
            }
        }
        info.m_paint = paint;
        return paint;
    }

    private static Bitmap image(Context context, TextPendant pendant, ImgInfo info) {
        if (info.m_pic instanceof Bitmap && !((Bitmap) info.m_pic).isRecycled()) {
            return (Bitmap) info.m_pic;
        }
        byte[] data = TextAssetLoader.read(context, pendant.zipPath, info.m_imgFile);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The block's place on the template: the anchor (a b c / d e f / g h i) picks the template's
     * corner, edge middle or centre, the block is set against it on the same side, then moved by
     * the offsets.
     */
    static RectF place(BaseInfo info, float w, float h) {
        String pos = info.m_pos == null ? "e" : info.m_pos;
        int index = "abcdefghi".indexOf(pos);
        if (index < 0) {
            index = 4;
        }
        int col = index % 3, row = index / 3;
        float x = col * TEMPLATE / 2f - col * w / 2f + info.m_offsetX;
        float y = row * TEMPLATE / 2f - row * h / 2f + info.m_offsetY;
        return new RectF(x, y, x + w, y + h);
    }

    private static void drawLines(Canvas canvas, Paint paint, String[] lines, RectF r, FontInfo info) {
        float lineH = paint.descent() - paint.ascent() + info.m_verticalspacing;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            float lineW = paint.measureText(line) + Math.max(0, line.length() - 1) * info.m_wordspace;
            float x = r.left;
            if ("center".equals(info.m_align)) {
                x += (r.width() - lineW) / 2f;
            } else if ("right".equals(info.m_align)) {
                x += r.width() - lineW;
            }
            float y = r.top + i * lineH - paint.ascent();
            for (int c = 0; c < line.length(); c++) {
                String ch = line.substring(c, c + 1);
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + info.m_wordspace;
            }
        }
    }
}
