/*
 * Turns the effect items into per-frame watermark bitmaps, with placement data, for a caller
 * running off the main thread. prepareWatermark posts construction of a SpecialEffectView to the
 * main looper. getWatermarkInfo blocks on the shared lock until that setup has set the ready flag,
 * then asks the view for the bitmaps at a given time and converts each item's pixel position,
 * scale and animation offsets into frame-relative values. prepareWatermark therefore has to be
 * called before getWatermarkInfo, and getWatermarkInfo must not block the main thread, because the
 * posted setup runs there.
 */
package cn.garmevio.character.special_effect.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import cn.garmevio.character.save.BitmapInfo;
import cn.garmevio.character.special_effect.SpecialEffectItem;
import cn.garmevio.character.special_effect.SpecialEffectView;
import cn.garmevio.character.special_effect.info.ISpecialInfo;
import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;
import java.util.List;

public class EffectHelper {

    private Context context;
    /**
     * Filled from the constructor argument, so later changes to the caller's list are not seen
     * here; handed to the view during setup.
     */
    private ArrayList<SpecialEffectItem> items = new ArrayList<>();
    private ShapeEx shape;

    /**
     * Set only when setup finishes and never cleared; volatile so the unlocked fast-path check
     * sees it, while lock guards the wait and notify handshake.
     */
    volatile private boolean ready;
    private final Object lock = new Object();
    private Handler handler;
    private SpecialEffectView effectView;

    public EffectHelper(Context context, List<SpecialEffectItem> items, ShapeEx shape) {
        this.context = context;
        this.items.addAll(items);
        this.shape = shape;
        handler = new Handler(Looper.getMainLooper());
        ready = false;
    }

    @Nullable
    public List<BitmapInfo> getWatermarkInfo(int width, int height, long time) {
        if (!ready) {
            // 等待主线程创建好 effectView
            synchronized (lock) {
                // The loop rechecks ready after every wake-up, which covers spurious wake-ups; an
                // interrupt is only logged and the wait resumes.
                while (true) {
                    if (ready) {
                        break;
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Read once into a local so the rest of the method uses a single view even if setup runs
        // again.
        SpecialEffectView view = effectView;
        if (view == null) {
            return null;
        } else {
            List<SpecialEffectItem> result = view.GetOutTextBmp((int) time);
            if (result == null || result.isEmpty()) {
                return null;
            } else {
                List<BitmapInfo> returnList = new ArrayList<>(result.size());
                for (SpecialEffectItem item : result) {
                    if (item == null) {
                        continue;
                    }
                    if (item.m_bmp == null) {
                        continue;
                    }
                    if (item.m_bmp == null){
                        continue;
                    }
                    BitmapInfo bitmapInfo = new BitmapInfo();
                    bitmapInfo.bitmap = item.m_bmp;
                    float bW = item.m_bmp.getWidth();
                    float bH = item.m_bmp.getHeight();
                    ISpecialInfo info = item.mEffectInfo;
                    // Scale is the drawn bitmap size as a fraction of the frame: a 200-pixel-wide
                    // bitmap with both scales at 1 in a 1000-pixel frame gives 0.2.
                    bitmapInfo.scaleX = (bW * info.m_animScaleX * item.m_scaleX) / (float)width;
                    bitmapInfo.scaleY = (bH * info.m_animScaleY * item.m_scaleY) / (float)height;
                    // Position is the bitmap's offset from the centred position in units of half
                    // the frame, with y negated so it grows upward: width 1000, bW 200 and m_x 400
                    // give (400 - 400) / 500 = 0, centred, while m_x 650 gives 0.5; width / 2 is
                    // integer division.
                    bitmapInfo.x = (item.m_x - (width - bW) / 2 + info.m_showAnimDx) / (width / 2);
                    bitmapInfo.y = -(item.m_y - (height - bH) / 2 + info.m_showAnimDy) / (height / 2);
                    bitmapInfo.alpha = info.m_animAlpha;
                    bitmapInfo.degree = item.m_degree;
                    returnList.add(bitmapInfo);
                }
                return returnList;
            }
        }
    }

    public void prepareWatermark(final int width, final int height, final boolean showTitle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupWatermarkView(width, height, showTitle);
            }
        });
    }

    private void setupWatermarkView(final int width, final int height, boolean showTitle) {
        effectView = new SpecialEffectView(context, width, height);
        // The title time is set before the effects are cleared and the items are loaded.
        if (showTitle){
            effectView.setTitleTime(3000L);
        }
        effectView.deleteAllEffect();
        effectView.SetOutTextInfo(items, width, height, shape);
        // ready is published under lock, so a thread waiting in getWatermarkInfo is woken by
        // notifyAll.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
    }
}
