package com.elnenor.edit.widget.lightEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.ShapeEx;

/**
 * The decoration stage for one photo: SetImg fits the photo into the view and makes the
 * viewport its place; pendants are added, selected, read and removed by index. A touch on the
 * photo area is reported through TouchImage.
 */
public class BeautifyViewV3 extends CoreViewV3 {
    public interface BeautifyCallback extends ControlCallback {
        void TouchImage(boolean isTouching);
    }

    public interface Callback extends BeautifyCallback {
    }

    public BeautifyViewV3(Context context, int w, int h) {
        super(context, w, h);
    }

    /**
     * The photo, fitted whole into the view and centred; the viewport takes the same place.
     */
    public void SetImg(Object ex, Bitmap bmp) {
        if (bmp == null) {
            m_img = null;
            return;
        }
        ShapeEx img = new ShapeEx();
        img.m_ex = ex;
        img.m_bmp = bmp;
        img.m_w = bmp.getWidth();
        img.m_h = bmp.getHeight();
        img.m_centerX = img.m_w / 2f;
        img.m_centerY = img.m_h / 2f;
        img.m_x = m_origin.m_centerX - img.m_centerX;
        img.m_y = m_origin.m_centerY - img.m_centerY;
        float scale = Math.min(m_origin.m_w / (float) img.m_w, m_origin.m_h / (float) img.m_h);
        img.MIN_SCALE = scale * 0.5f;
        img.MAX_SCALE = scale * 4f;
        img.DEF_SCALE = scale;
        img.m_scaleX = scale;
        img.m_scaleY = scale;
        m_img = img;
        m_viewport.Set(img);
        m_viewport.m_bmp = null;
        m_viewport.m_ex = null;
        invalidate();
    }

    /**
     * Adds the shape as a pendant, unless it is one already; returns its index.
     */
    public int AddPendant2(ShapeEx shape) {
        int index = m_pendantArr.indexOf(shape);
        if (index < 0) {
            m_pendantArr.add(shape);
            index = m_pendantArr.size() - 1;
        }
        invalidate();
        return index;
    }

    public ShapeEx GetPendantByIndex(int index) {
        return index >= 0 && index < m_pendantArr.size() ? m_pendantArr.get(index) : null;
    }

    public int GetPendantLen() {
        return m_pendantArr.size();
    }

    public ShapeEx GetCurrentSelPendantItem() {
        return GetPendantByIndex(m_pendantCurSel);
    }

    public void SetSelPendant(int index) {
        m_pendantCurSel = index >= 0 && index < m_pendantArr.size() ? index : -1;
        invalidate();
    }

    /**
     * Takes the pendant out and returns it; null for an index out of range.
     */
    public ShapeEx DelPendantByIndex(int index) {
        if (index < 0 || index >= m_pendantArr.size()) {
            return null;
        }
        ShapeEx removed = m_pendantArr.remove(index);
        if (m_pendantCurSel >= m_pendantArr.size() || m_pendantCurSel == index) {
            m_pendantCurSel = -1;
        } else if (m_pendantCurSel > index) {
            m_pendantCurSel--;
        }
        invalidate();
        return removed;
    }

    public void DelAllPendant() {
        m_pendantArr.clear();
        m_pendantCurSel = -1;
        invalidate();
    }

    @Override
    protected void OddDown(MotionEvent event) {
        super.OddDown(event);
        if (m_cb instanceof BeautifyCallback) {
            ((BeautifyCallback) m_cb).TouchImage(true);
        }
    }

    @Override
    protected void OddUp(MotionEvent event) {
        super.OddUp(event);
        if (m_cb instanceof BeautifyCallback) {
            ((BeautifyCallback) m_cb).TouchImage(false);
        }
    }
}
