package cn.garmevio.character.videotext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garmevio.graphics.ShapeEx;

/**
 * A video text template placed on the video: its picture (m_bmp, drawn from the template), where
 * it sits (the ShapeEx values) and when it shows (start..end, ms). setCurTime works out how it
 * looks at a moment: it fades and rises in over the template's in-time, stays, then fades out
 * over its out-time (m_animAlpha 0..255, m_showAnimDy, m_animScaleX/Y).
 */
public class VideoText extends ShapeEx {
    public final WaterMarkInfo m_info;
    private long startTime;
    private long endTime;
    public int m_animAlpha = 255;
    public float m_animScaleX = 1f;
    public float m_animScaleY = 1f;
    public float m_showAnimDx;
    public float m_showAnimDy;

    public VideoText(WaterMarkInfo info) {
        m_info = info;
        m_w = info.m_w;
        m_h = info.m_h;
        m_centerX = m_w / 2f;
        m_centerY = m_h / 2f;
        endTime = GetDefaultTypeInTime();
        m_bmp = render(info);
    }

    /** Draws the template: its image stretched to its size, then each line group. */
    public static Bitmap render(WaterMarkInfo info) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, info.m_w), Math.max(1, info.m_h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (info.m_image != null) {
            Bitmap image = BitmapFactory.decodeFile(info.m_image);
            if (image != null) canvas.drawBitmap(image, null, new android.graphics.Rect(0, 0, info.m_w, info.m_h), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (CharInfo c : info.m_fontsInfo) {
            paint.setTextSize(c.m_size);
            paint.setColor(c.m_color);
            paint.setTextAlign(c.m_align == 0 ? Paint.Align.LEFT : c.m_align == 2 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            String[] lines = c.getLines();
            float lineHeight = c.m_size * 1.2f;
            float y = c.m_y - lineHeight * (lines.length - 1) / 2f + c.m_size / 3f;
            for (String line : lines) {
                canvas.drawText(line, c.m_x, y, paint);
                y += lineHeight;
            }
        }
        return bmp;
    }

    /** How long the text shows by default: coming in and staying, ms. */
    public long GetDefaultTypeInTime() {
        return m_info.m_inTime + m_info.m_stayTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Whether the text shows at time ms. */
    public boolean isShown(long time) {
        return time >= startTime && time <= endTime;
    }

    /** Sets the animation values for time ms; false when the text doesn't show then. */
    public boolean setCurTime(long time) {
        if (!isShown(time)) {
            m_animAlpha = 0;
            return false;
        }
        long in = time - startTime, out = endTime - time;
        float a = 1f;
        float rise = 0f;
        if (m_info.m_inTime > 0 && in < m_info.m_inTime) {
            a = (float) in / m_info.m_inTime;
            rise = (1f - a) * m_h * 0.2f;
        } else if (m_info.m_outTime > 0 && out < m_info.m_outTime) {
            a = (float) out / m_info.m_outTime;
        }
        m_animAlpha = Math.round(255 * Math.max(0f, Math.min(1f, a)));
        m_showAnimDx = 0;
        m_showAnimDy = rise;
        m_animScaleX = m_animScaleY = 0.9f + 0.1f * a;
        return true;
    }
}
