package cn.garmevio.character.videotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The stage of the video texts: each VideoText is a pendant, placed and turned by touch, drawn as
 * it looks at the current time (setCurTime). For saving, SetOutTextInfo places copies of the
 * texts on a stage of the output size and GetOutTextBmp gives those shown at a time.
 */
public class VideoTextView extends CoreViewV3 {
    /** The pendant controls' pictures (edit, turn, delete); 0 for none. */
    public int def_edit_res;
    public int def_rotation_res;
    public int def_delete_res;
    private long curTime;

    public VideoTextView(Context context, int w, int h) {
        super(context, w, h);
    }

    /** Puts the template on the stage, centred and fitted to the stage's width. */
    public VideoText AddWatermark(WaterMarkInfo info) {
        VideoText text = new VideoText(info);
        float scale = Math.min(1f, 0.8f * m_viewport.m_w / Math.max(1, text.m_w));
        return AddWatermark(info, 0, 0, scale, 0);
    }

    /** Puts the template on the stage moved (offX, offY) from the centre, scaled and turned. */
    public VideoText AddWatermark(WaterMarkInfo info, float offX, float offY, float scale, float degree) {
        VideoText text = new VideoText(info);
        text.MIN_SCALE = 0.1f;
        text.MAX_SCALE = 5f;
        text.m_x = m_viewport.m_x + m_viewport.m_centerX - text.m_centerX + offX;
        text.m_y = m_viewport.m_y + m_viewport.m_centerY - text.m_centerY + offY;
        text.SetScaleXY(scale, scale);
        text.m_degree = degree;
        m_pendantArr.add(text);
        invalidate();
        return text;
    }

    public void DeleteAllWatermark() {
        DelAllPendant();
    }

    public void DelAllPendant() {
        m_pendantArr.clear();
        m_pendantCurSel = -1;
        invalidate();
    }

    public ArrayList<ShapeEx> getAllVideoText() {
        return m_pendantArr;
    }

    /** Selects the pendant at index; -1 selects none. */
    public void SetSelPendant(int index) {
        m_pendantCurSel = index >= 0 && index < m_pendantArr.size() ? index : -1;
        invalidate();
    }

    /** The longest time the texts take to come in and go out, ms. */
    public long GetTextTotalTimeNoStayTime() {
        long max = 0;
        for (ShapeEx s : m_pendantArr) {
            if (s instanceof VideoText) {
                WaterMarkInfo i = ((VideoText) s).m_info;
                max = Math.max(max, i.m_inTime + i.m_outTime);
            }
        }
        return max;
    }

    /** Shows the texts as they look at time ms. */
    public void setCurTime(int time) {
        curTime = time;
        for (ShapeEx s : m_pendantArr) {
            if (s instanceof VideoText) ((VideoText) s).setCurTime(time);
        }
        invalidate();
    }

    /**
     * Copies the texts onto this stage (of the output size w x h) from a stage whose origin was
     * shape (the preview's), keeping where they sit relative to the picture.
     */
    public void SetOutTextInfo(ArrayList<VideoText> texts, int w, int h, ShapeEx shape) {
        float sx = shape != null && shape.m_w > 0 ? (float) w / shape.m_w : 1f;
        float sy = shape != null && shape.m_h > 0 ? (float) h / shape.m_h : 1f;
        m_pendantArr.clear();
        for (VideoText t : texts) {
            VideoText copy = (VideoText) t.Clone();
            copy.m_x = (t.m_x + t.m_centerX) * sx - t.m_centerX;
            copy.m_y = (t.m_y + t.m_centerY) * sy - t.m_centerY;
            copy.MAX_SCALE = Float.MAX_VALUE;
            copy.SetScaleXY(t.m_scaleX * sx, t.m_scaleY * sy);
            m_pendantArr.add(copy);
        }
    }

    /** The texts shown at time ms, their animation values set for then. */
    public List<VideoText> GetOutTextBmp(int time) {
        List<VideoText> out = new ArrayList<>();
        for (ShapeEx s : m_pendantArr) {
            if (s instanceof VideoText && ((VideoText) s).setCurTime(time)) out.add((VideoText) s);
        }
        return out;
    }

    /** The picture to show for the text. */
    public Bitmap GetShowBmp(VideoText text) {
        return text.m_bmp;
    }

    @Override
    protected void DrawToCanvas(Canvas canvas, int mode) {
        Matrix m = new Matrix();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.save();
        ClipStage(canvas);
        for (ShapeEx s : m_pendantArr) {
            if (s.m_bmp == null || s.m_bmp.isRecycled()) continue;
            GetShowMatrix(m, s);
            if (s instanceof VideoText) {
                VideoText t = (VideoText) s;
                if (!t.isShown(curTime) && mode != 8) continue;
                p.setAlpha(mode == 8 ? 255 : t.m_animAlpha);
                m.preScale(t.m_animScaleX, t.m_animScaleY, t.m_centerX, t.m_centerY);
                m.postTranslate(t.m_showAnimDx, t.m_showAnimDy);
            } else {
                p.setAlpha(255);
            }
            canvas.drawBitmap(s.m_bmp, m, p);
        }
        canvas.restore();
        if (mode == 8 && m_pendantCurSel >= 0 && m_pendantCurSel < m_pendantArr.size()) {
            if (m_rotationBtn == null && def_rotation_res != 0) m_rotationBtn = button(def_rotation_res);
            if (m_nzoomBtn == null && def_edit_res != 0) m_nzoomBtn = button(def_edit_res);
            DrawButtons(canvas, m_pendantArr.get(m_pendantCurSel));
        }
    }

    private ShapeEx button(int res) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), res);
        if (bmp == null) return null;
        ShapeEx b = new ShapeEx();
        b.m_bmp = bmp;
        b.m_w = bmp.getWidth();
        b.m_h = bmp.getHeight();
        b.m_centerX = b.m_w / 2f;
        b.m_centerY = b.m_h / 2f;
        return b;
    }
}
