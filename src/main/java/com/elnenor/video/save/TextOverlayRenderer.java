/*
 * Turns text overlays into per-frame bitmaps for the video save. The text view is built on the
 * main looper: prepare posts its creation there, and getTextFrames blocks its caller on a lock
 * until the ready flag is set. Each getTextFrames call asks the view for the texts visible at the
 * given time and converts each bitmap's size, position and animation offsets into normalized, y-up
 * overlay items. The control callback supplies no backgrounds, frames, pendants or images,
 * returning null for each of them.
 */
package com.elnenor.video.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import cn.garmevio.character.videotext.VideoText;
import cn.garmevio.character.videotext.VideoTextView;
import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.ShapeEx;

import com.elnenor.video.save.overlay.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class TextOverlayRenderer {
    private VideoTextView textView;
    private Context context;
    private ShapeEx shape;
    private ArrayList<VideoText> texts = new ArrayList<>();
    private Handler handler;
    /**
     * Volatile so that the unlocked check in getTextFrames sees the update. The flag is written
     * only inside the lock, together with notifyAll.
     */
    private volatile boolean ready;
    private final Object lock = new Object();

    public TextOverlayRenderer(Context context, List<VideoText> videoTexts, ShapeEx params) {
        this.context = context;
        // The texts are copied into a private list, so later changes to the caller's list do not
        // reach the view; videoTexts must be non-null.
        texts.addAll(videoTexts);
        shape = params;
        handler = new Handler(Looper.getMainLooper());
        ready = false;
    }

    /**
     * Runs on the main looper through prepare.
     */
    private void createTextView(final int width, final int height) {
        textView = new VideoTextView(context, width, height);
        textView.InitData(controlCallback);
        textView.SetOperateMode(2);
        textView.DelAllPendant();
        // Initialisation, operate mode, pendant clearing and text loading all finish before ready
        // is raised, so a waiting thread never reads a half-built view.
        textView.SetOutTextInfo(texts, width, height, shape);
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
    }

    /**
     * Returns at once; the view appears later on the main thread. Until that posted runnable has
     * run, any getTextFrames call waits.
     */
    public void prepare(final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createTextView(width, height);
            }
        });
    }

    @Nullable
    List<OverlayItem> getTextFrames(int width, int height, long pts) {
        // The while loop rechecks the flag after every wakeup. An interrupt is only logged and the
        // wait resumes, so interrupting the caller does not end the wait.
        if (!ready) {
            //等待textView完成
            synchronized (lock) {
                while (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (textView == null) {
            return null;
        }
        // The time is divided by 1000 before lookup, for example pts 2,500,000 asks for 2500.
        // Returns null when no text is visible at that time.
        List<VideoText> list = textView.GetOutTextBmp((int) (pts / 1000f));
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<OverlayItem> dst = new ArrayList<>(list.size());
        for (VideoText src : list) {
            // Entries without a bitmap are skipped, and so is any entry whose shown bitmap comes
            // back null, so the result may be an empty list even though the source list was not
            // empty.
            if (src == null || src.m_bmp == null) continue;
            Bitmap bitmap = textView.GetShowBmp(src);
            if (null != bitmap) {
                OverlayItem target = new OverlayItem();
                target.bitmap = bitmap;
                float bmpW = bitmap.getWidth();
                float bmpH = bitmap.getHeight();
                // Scale is bitmap size times the animation and static scales, divided by output
                // size. For example, a 200 px wide bitmap with scales 1 and 0.5 in a 720 wide
                // output gives 100/720, about 0.139.
                target.scaleX = bmpW * src.m_animScaleX * src.m_scaleX / width;
                target.scaleY = bmpH * src.m_animScaleY * src.m_scaleY / height;
                //图片坐标转成opengl坐标系: 以视图中点为原点的坐标系->平移到以中点为原点的坐标系->归一化处理
                float x = src.m_x - (width - bmpW) / 2 + src.m_showAnimDx;
                float y = src.m_y - (height - bmpH) / 2 + src.m_showAnimDy;
                // Dividing by half the frame maps the centred offset into the range -1 to 1, and y
                // is negated because bitmap y grows downward. For example, width 720, bmpW 120 and
                // m_x 300 give x = 300 - 300 = 0, which is the centre.
                target.x = x / (width / 2);
                target.y = -y / (height / 2);
                target.layer = src.m_animAlpha;
                target.alpha = src.m_degree;
                dst.add(target);
            }
        }
        return dst;
    }

    /**
     * Passed to InitData. Every factory method returns null, and SelectPendant ignores its index.
     */
    private CoreViewV3.ControlCallback controlCallback = new CoreViewV3.ControlCallback() {
        @Override
        public Bitmap MakeShowBK(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeOutputBK(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeShowFrame(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeOutputFrame(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeShowPendant(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeOutputPendant(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeShowImg(Object o, int i, int i1) {
            return null;
        }

        @Override
        public Bitmap MakeOutputImg(Object o, int i, int i1) {
            return null;
        }

        @Override
        public void SelectPendant(int i) {

        }
    };

}
