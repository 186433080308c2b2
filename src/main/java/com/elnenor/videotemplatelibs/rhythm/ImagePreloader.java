/*
 * Runs a worker thread that decodes images from a list ahead of use into a queue of slots, driven
 * by a state value guarded by stateLock. In state 2 each loop pass loads one image once the filled
 * queue is below maxBuffered and the running index is below limit. When the queue is full it waits
 * on queueLock. In state 1 with restartPending, it empties the slots, loads loopCount images
 * starting after startIndex, then waits at the barrier. loadNext and recycleAll touch the slot
 * lists only under queueLock. Setting stopRequested ends run, which then clears context, state and
 * all slots.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 图片预加载器
 */
public class ImagePreloader implements Runnable {

    private Context context;

    /**
     * Both lists are read and changed only while holding queueLock.
     */
    private LinkedList<ImageSlot>
              filledSlots = new LinkedList<ImageSlot>(),    // 已填充的槽位
                freeSlots = new LinkedList<ImageSlot>();    // 空闲的槽位
    private int state;        // 0：空闲，1：重置，2：预加载
    private final Object stateLock = new Object();
    /**
     * restartPending is consumed by run when it starts a reset batch. resetPending is consumed by
     * loadNext, which then discards its decoded bitmap and returns resetIndex.
     */
    private boolean resetPending, restartPending;
    private final Object queueLock = new Object();
    /**
     * Set after a pass whose index had reached limit. This keeps the worker waiting instead of
     * loading.
     */
    private volatile boolean bufferFull;       // 是否填充满了
    private volatile boolean stopRequested;
    /**
     * Indexes count upward without wrapping; loadNext wraps them to the list size. lastIndex is
     * published by each run pass, and a reset batch begins at the image after startIndex.
     */
    private int
            lastIndex = -1,
            resetIndex,
            startIndex,
            limit;
    private final int
            maxBuffered,  // 最多缓存多少张图片
            loopCount,
            targetWidth;

    /**
     * Awaited once after a reset batch, then cleared so later passes skip it.
     */
    private CyclicBarrier barrier;

    private ArrayList<Image> images;

    private static class ImageSlot {
        private int index;
        private Bitmap bitmap;

        ImageSlot() {
            recycle();
        }

        public void recycle() {
        }
    }

    /**
     * bufferSize becomes the queue cap. The decode limit derives from the screen width capped at
     * 1440: 1080 gives 1080*16/9 = 1920, times 0.6 = 1152.
     */
    public ImagePreloader(Context context, int loopCount, int bufferSize, boolean isPortrait) {
        this.context = context;
        this.loopCount = loopCount;
        this.maxBuffered = bufferSize;
        state = 0;
        int w = ShareData.m_screenRealWidth;
        w = w > 1440 ? 1440 : w;
        targetWidth = (int) ((int) (w * 16 / 9f) * 0.6f);
    }

    @Override
    public void run() {
        while (!stopRequested) {
            boolean full = false;
            // 预加载状态下缓存已满时等待
            while (!stopRequested && state == 2) {
                boolean preloading;
                synchronized (stateLock) {
                    if (state == 2) {
                        preloading = true;
                    } else if (state == 1) {
                        break;
                    } else {
                        preloading = false;
                    }
                }
                if (!preloading || stopRequested) {
                    continue;
                }
                synchronized (queueLock) {
                    if (bufferFull || filledSlots == null || filledSlots.size() >= maxBuffered) {
                        if (!stopRequested) {
                            try {
                                // After any wake-up, the loop rechecks state and the buffer before
                                // loading.
                                queueLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                }
                break;
            }
            if(stopRequested){
                break;
            }
            int index;
            Activity activity;
            ArrayList<Image> images;
            int limit;
            boolean toReset;
            boolean toLoad;
            // Copies the shared fields under the lock so the slow decoding below runs without
            // holding it.
            synchronized (stateLock) {
                activity = (Activity) context;
                images = this.images;
                limit = this.limit;
                // 异步重置
                if (state == 1 && restartPending) {
                    state = 2;
                    restartPending = false;
                    index = startIndex;
                    toReset = true;
                    toLoad = false;
                } else if (state == 2) {
                    index = lastIndex;
                    toReset = false;
                    toLoad = true;
                } else {
                    // 暂停加载
                    toReset = false;
                    toLoad = false;
                    index = -1;
                }
            }
            if(toReset){
                recycleAll();
                // For example, with startIndex 4 and loopCount 3, images 5, 6 and 7 are loaded,
                // each index wrapped by loadNext.
                for (int i = loopCount; i > 0 && !stopRequested; i--) {
                    index =  loadNext(activity, index, images);
                }
                if(stopRequested){
                    break;
                }
            }else if(toLoad){
                // Once index reaches limit, nothing is loaded and bufferFull makes the next pass
                // wait.
                if(index < limit) {
                    index = loadNext(activity, index, images);
                }else{
                    // 序号已经超过限制
                    full = true;
                }
            }
            synchronized (stateLock){
                lastIndex = index;
                bufferFull = full;
                if(toReset){
                    // CyclicBarrier semantics mean the other parties proceed only after this reset
                    // batch is queued. If await throws, barrier stays set.
                    final CyclicBarrier b = barrier;
                    if (b != null) {
                        try {
                            b.await();
                            barrier = null;
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Clearing the flag lets the same instance be run again later.
        stopRequested = false;
        synchronized (stateLock) {
            context = null;
            state = 0;
        }
        recycleAll();
    }

    /**
     * 加载下一张图片，将起始序号之后的index值循环回到第0张取值
     */
    private int loadNext(Activity activity, int index,
                          final ArrayList<Image> images){
        final Image image;
        // The returned and stored index stays unwrapped, and only the list lookup wraps. With 5
        // images and index 6, idx becomes 7, image 2 is loaded, and 7 is returned.
        int idx = index + 1;
        if(images != null){
            final int size = images.size();
            if(size > 1){
                idx %= size;
            }else if(size > 0){
                idx = 0;
            }else{
                idx = -1;
            }
            image = idx >= 0 ? images.get(idx) : null;
            idx = index + 1;
        }else {
            image = null;
        }
        Bitmap bitmap = null;
        if(image != null) {
            final String path = image.getPath();
            // An empty path selects the image's resource id instead.
            final Object img = TextUtils.isEmpty(path) ? image.getResID() : path;
            bitmap = BitmapLoader.loadBitmap(activity, img, targetWidth);
        }
        synchronized (queueLock) {
            // A reset requested during the decode drops this bitmap without queuing it. Loading
            // then resumes from resetIndex.
            if(resetPending){
                resetPending = false;
                return resetIndex;
            }
            ImageSlot imageSlot = null;
            // A free slot is reused when one exists; otherwise a new one is allocated. With no
            // image the slot still queues a null bitmap.
            if (freeSlots != null && !freeSlots.isEmpty()) {
                // 从空闲队列中取得第一个空闲的槽位
                imageSlot = freeSlots.pop();
                if (imageSlot != null) {
                    imageSlot.recycle();
                }
            } else {
                imageSlot = new ImageSlot();
            }
            if (imageSlot != null) {
                imageSlot.index = idx;
                imageSlot.bitmap = bitmap;
            }

            if (filledSlots != null && imageSlot != null) {
                filledSlots.offer(imageSlot);
            }
        }
        return idx;
    }

    /**
     * Popped slots are dropped rather than moved to freeSlots, so both lists end empty.
     */
    private void recycleAll() {
        synchronized (queueLock) {
            // 将已填充的槽位全部回收
            if (filledSlots != null && !filledSlots.isEmpty()) {
                int size = filledSlots.size();
                do {
                    ImageSlot imageSlot = filledSlots.pop();
                    if (imageSlot != null) {
                        imageSlot.recycle();
                    }
                } while (--size > 0);
                filledSlots.clear();
            }
            // 将空闲的槽位全部回收
            if (freeSlots != null && !freeSlots.isEmpty()) {
                int size = freeSlots.size();
                do {
                    ImageSlot imageSlot = freeSlots.pop();
                    if (imageSlot != null) {
                        imageSlot.recycle();
                    }
                } while (--size > 0);
                freeSlots.clear();
            }
        }
    }

}
