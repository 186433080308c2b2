/*
 * Shows a pageable list of photos, one at a time, with pinch zoom, dragging, flinging, double-tap
 * zoom and an optional watermark drawn in a bottom corner. The list of entries is kept in images
 * in index order. At most three ImageSlot objects hold decoded bitmaps: the current page and its
 * neighbours, guarded by synchronizing on imageSlots. Background threads fill unloaded slots (one
 * for local paths, one for http paths), a GIF thread swaps decoded frames into the current slot,
 * and an animation thread tweens currentRect toward a target and posts redraws. dispatchTouchEvent
 * edits targetRect and currentRect and calls showNext or showPrev, while onDraw paints the current
 * slot with its neighbours beside it. showAt needs a laid-out view; before layout it only stores
 * the request, and onSizeChanged replays it.
 */
package com.elnenor.photoPicker;

import com.elnenor.mancamera2017.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.TweenLite;

import com.elnenor.album.tool.BitmapCropHelper;
import com.elnenor.framework.AppHolder;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ToastUtil;

import gif.decoder.GifDecodeListener;
import gif.decoder.GifDecoder;
import gif.decoder.GifFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ImageViewer extends View
{
    /**
     * Slots ordered from least to most recently requested: getOrCreateSlot moves a reused slot to
     * the end and evicts the first one when three exist. Loader threads and the UI thread both
     * walk this list, so every access synchronizes on it.
     */
    private ArrayList<ImageSlot> imageSlots = new ArrayList<ImageSlot>();
    /**
     * Index into images of the photo on screen. It is set before slots are created, so the loader
     * threads compare a finished slot's index with it to decide whether that slot needs fitting,
     * animating and a redraw.
     */
    private int currentIndex = 0;

    /**
     * Both callbacks are posted to mainHandler around GIF decoding with a null photo: loadGif
     * reports the start, and GifDecodeCallback reports the result only when the decoder passes a
     * count of -1.
     */
    public interface LoadListener
    {
        void onLoadStart(ThumbnailCache.ThumbEntry photo);
        void onLoadResult(ThumbnailCache.ThumbEntry photo, boolean success);
    }

    /**
     * Decoder for the GIF on the current page. It is freed and replaced on each page change, and
     * GifDecodeCallback drops results from any decoder that is no longer this one.
     */
    private GifDecoder gifDecoder;

    /**
     * When the current slot's recorded size exceeds this on either side, an idle loader redecodes
     * it through decodeImage. showNext and showPrev scale the outgoing bitmap back down to this
     * size.
     */
    private int maxDecodeSize = 640;
    private ArrayList<ThumbnailCache.ThumbEntry> images = new ArrayList<ThumbnailCache.ThumbEntry>();
    private LoadListener loadListener = null;
    private SwitchListener switchListener = null;
    private OnClickListener clickListener = null;
    private OnLongClickListener longClickListener = null;
    private ScrollListener scrollListener = null;
    /**
     * Gates both the scaling done by updateWaterMark and every watermark drawn in onDraw.
     */
    private boolean needWaterMark;
    public interface SwitchListener
    {
        void onSwitch(ThumbnailCache.ThumbEntry photo, int pos);
    }
    /**
     * When false, swipes and showNext or showPrev calls past either end of the list produce no
     * toast.
     */
    private boolean showToast = true;

    /**
     * Upper zoom limit. calcScale recomputes it each time the current bitmap changes; a release
     * caps zoomScale at it, and a double tap never zooms past it.
     */
    private float maxScale = 3f;
    /**
     * calcFitRect subtracts this from the view height, fits images into what remains and shifts
     * them down by it; fitRectToView ignores it.
     */
    private int topOffset = 0;

    // 接受 ToastUtil =======================================================================
    private void showMessage(String str)
    {
        ToastUtil.showToast(getContext(), str);
    }
    // 滚动接受监听器 ======================================================================
    public interface ScrollListener
    {
        /**
         * Called from ACTION_UP with one fifth of the offset from the drag start, but only when
         * the vertical movement exceeds the horizontal.
         */
        void onDrag(float offX, float offY);

        /**
         * Called during a move once the finger has travelled more than 50 px vertically while
         * staying under 20 px horizontally; that move event is then not used for panning.
         */
        void onDragEnd(float offX, float offY);
    }

    // 需不需要显示水印 ======================================================================
    public void setIsNeedWaterMark(boolean b)
    {
        needWaterMark = b;
    }
    // 水印点击监听 ======================================================================
    public interface WaterMarkClickListener
    {
        void onWaterMarkClick();
    }

    // 水印合成参数 =========================================
    private int waterMarkMargin;
    /**
     * Screen rectangle of the last watermark drawn. onDraw overwrites it for the current image and
     * again for each neighbour it draws.
     */
    private RectF waterMarkRect = new RectF();
    /**
     * Hit area for watermark taps. When the watermark is under 250 px in either dimension, the
     * area grows by 100 px to the left and top and by 250 px to the right and bottom; for example
     * (50,900)-(170,980) becomes (-50,800)-(420,1230).
     */
    private RectF waterMarkTouchRect = new RectF();
    /**
     * waterMarkSource is the unscaled image given by the caller. waterMarkBitmap is the copy
     * scaled to the current page; it is recycled when replaced or in clearAll.
     */
    private Bitmap waterMarkSource;
    private Bitmap waterMarkBitmap;
    /**
     * Width of the scaled watermark divided by the current slot's rect width when it was built.
     * onDraw multiplies the live rect width by it so the mark follows zoom: 200 px over a 1000 px
     * rect gives 0.2, so at 2000 px wide it is drawn 400 px wide.
     */
    private float waterMarkScale;
    /**
     * Chooses the bottom-left corner when true and the bottom-right corner otherwise, each inset
     * by waterMarkMargin.
     */
    private boolean waterMarkAtLeft =true;
    /**
     * Set when a press lands inside waterMarkTouchRect. It is cleared when the finger leaves that
     * rect, drags past touchSlop, adds a pointer, long-presses or meets a UI lock. Only an
     * ACTION_UP inside the rect with this still set fires the watermark listener.
     */
    private boolean touchOnWaterMark;
    private WaterMarkClickListener waterMarkClickListener;
    // 显示占位图 ============================================================================
    private class PlaceholderDrawer
    {
        private float sweepAngle = 1;
        private int bgColor = Color.DKGRAY;
        private int progressColor = Color.WHITE;
        private int textColor = Color.WHITE;
        /**
         * Sizes come from ScreenUtils, so the placeholder scales with screen density and size.
         */
        private float textSize = ScreenUtils.scaleToScreen(25);
        private float strokeWidth = ScreenUtils.dpToPx(10);
        private float radius = ScreenUtils.dpToPx(40);
        private String text;

        public PlaceholderDrawer()
        {

        }

        public void setText(String text)
        {
            this.text = text;
        }
        /**
         * The text is centred horizontally on the anchor by its measured width and placed radius
         * plus a scaled 20 px below it, so it sits where the bottom of the ring would be. A new
         * Paint is built on each call.
         */
        public void drawPlaceholder(Canvas canvas, int cornerX, int cornerY)
        {
            if (text != null)
            {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                int w = (int) paint.measureText(text);
                canvas.drawText(text, (cornerX - w / 2), (cornerY + radius + ScreenUtils.scaleToScreen(20)), paint);
            }
            else
            {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setAntiAlias(true);
                paint.setColor(bgColor);
                canvas.drawCircle(cornerX, cornerY, radius, paint);
                paint.setColor(progressColor);
                RectF rectF = new RectF(cornerX - radius, cornerY - radius, cornerX + radius, cornerY + radius);
                canvas.drawArc(rectF, 180, sweepAngle, false, paint);
            }
        }
    }

    // ImageSlot 对象 ====================================================================
    private class ImageSlot
    {
        /**
         * State of one page: its entry, decoded bitmap and that bitmap's size, whether a load has
         * been tried, and cacheRect, where onDraw paints it. For the current page, currentRect is
         * this same cacheRect object.
         */
        public ThumbnailCache.ThumbEntry photo;
        public Bitmap bitmap;
        public int width;
        public int height;
        public String path;
        public int index;
        /**
         * A loader sets this after one attempt whether or not a bitmap came back, so a failed slot
         * is not retried. onDraw shows the placeholder while this is false or the bitmap is null.
         */
        public boolean loaded = false;
        public RectF cacheRect = new RectF();
        public PlaceholderDrawer placeholder = new PlaceholderDrawer();

    }

    /**
     * Default frame for slots whose size is not known yet: full view width and 70% of the shorter
     * side in height, centred vertically. For a 1080x1920 view, 0.7*1080 = 756 is below 0.7*1920 =
     * 1344, so the frame is (0,582,1080,1338).
     */
    private RectF fitRect;

    // 加载线程 ================================================

    private Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            synchronized (imageSlots)
            {
                for(int i = 0; i < imageSlots.size(); ++i)
                {
                    ImageSlot slot = imageSlots.get(i);
                    if(slot != curSlot && slot.bitmap != null)
                    {
                        calcFitRect(slot.cacheRect, slot.width, slot.height);
                    }
                }
            }
        }
    };

    /**
     * Cleared by resumeAt and set by clearAll and release. The loader and GIF threads leave their
     * loops once it is true; the animation thread does not read it.
     */
    private boolean stopped = false;
    /**
     * Keeps a second local loader thread from starting. It is set before the thread starts and
     * cleared by the thread as it exits.
     */
    private boolean localLoading = false;
    /**
     * Loader for entries whose path does not start with "http". Each pass takes the first such
     * unloaded slot, loads it, then either animates it into place (if current) or fits its
     * cacheRect. When none remain, the idle time is used to redecode an oversized current image,
     * after which it rescans for any unloaded slot before exiting.
     */
    private Runnable localLoadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            while(!stopped)
            {
                ImageSlot slot = null;
                boolean done = true;
                synchronized (imageSlots)
                {
                    for (ImageSlot s : imageSlots)
                    {
                        if (!s.loaded && !s.photo.sourcePath.startsWith("http"))
                        {
                            slot = s;
                            done = false;
                            break;
                        }
                    }
                }

                // Nothing local is pending. If the current slot's recorded size exceeds
                // maxDecodeSize on either side, and its path is local and not a GIF, it is decoded
                // again through decodeImage.
                if (done)
                {
                    if(curSlot != null && curSlot.bitmap != null &&
                            (curSlot.width > maxDecodeSize || curSlot.height > maxDecodeSize))
                    {
                        String path = curSlot.path;
                        if(path != null && !path.startsWith("http") && !(path.endsWith(".gif") || path.endsWith(".GIF")))
                        {
                            // tmpSlot pins the slot before the slow decode. If the user changed
                            // pages meanwhile, curSlot no longer matches, and the new bitmap is
                            // scaled down to maxDecodeSize like any off-screen page instead of
                            // touching the zoom state.
                            ImageSlot tmpSlot = curSlot;
                            tmpSlot.bitmap = decodeImage(path, 0.4f);
                            if (tmpSlot.bitmap != null)
                            {
                                if (curSlot == tmpSlot)
                                {
                                    // Still current, so the zoom baseline moves to the new
                                    // resolution: zoomScale becomes displayed width over bitmap
                                    // width, and startScale and startDistance reset so a pinch in
                                    // progress continues without a jump. A 1080 px wide target
                                    // over a 2880 px bitmap gives 0.375.
                                    curBitmapWidth = curSlot.bitmap.getWidth();
                                    curBitmapHeight = curSlot.bitmap.getHeight();
                                    zoomScale = targetRect.width() / curBitmapWidth;
                                    maxScale = calcScale(curBitmapWidth, curBitmapHeight);
                                    startScale = zoomScale;
                                    startDistance = currentDistance;
                                    postInvalidate();
                                }
                                else
                                {
                                    tmpSlot.bitmap = ScreenUtils.scaleBitmapOptional(tmpSlot.bitmap, maxDecodeSize, true);
                                }
                            }

                            System.gc();

                            // The rescan ignores the path scheme, so an unloaded http slot found
                            // here keeps this loop running and is loaded by this thread.
                            synchronized (imageSlots)
                            {
                                for (ImageSlot s : imageSlots)
                                {
                                    if (!s.loaded)
                                    {
                                        slot = s;
                                        done = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (done)
                    {
                        break;
                    }
                }

                if(slot == null) continue;

                if (slot.photo != null)
                {
                    // Only decode when the slot has no bitmap yet; a slot created with a caller's
                    // bitmap already has one.
                    if (slot.bitmap == null)
                    {
                        slot.bitmap = loadSlotBitmap(slot);
                    }
                    if (slot.bitmap == null)
                    {
                        // Placeholder text for a failed load: http entries read as loading online.
                        // A local path that is empty, or lies under external storage but does not
                        // exist, reads as missing. Any other local path is tried once more.
                        if (slot.photo.sourcePath.startsWith("http"))
                        {
                            slot.placeholder.setText(getResources().getString(R.string.image_viewer_loading_online));
                        }
                        else
                        {
                            String path = slot.photo.sourcePath;
                            boolean missing = false;
                            if(TextUtils.isEmpty(path))
                            {
                                missing = true;
                            }
                            else if(path.startsWith(ScreenUtils.getExternalStoragePath()) && !new File(path).exists())
                            {
                                missing = true;
                            }

                            if(missing)
                            {
                                slot.placeholder.setText(getResources().getString(R.string.image_viewer_missing));
                            }
                            else
                            {
                                slot.bitmap = loadSlotBitmap(slot);
                            }
                        }
                    }
                    if (slot.bitmap != null)
                    {
                        // For the page on screen, currentRect (the slot's cacheRect) is resized by
                        // fitRectToView while keeping its left edge. targetRect gets the fitted
                        // rect, and the tween grows the image from the placeholder frame into
                        // place. fullRect keeps the fitted rect as the minimum size used on
                        // release.
                        if (slot.index == currentIndex)
                        {
                            curBitmapWidth = slot.bitmap.getWidth();
                            curBitmapHeight = slot.bitmap.getHeight();
                            fitRectToView(currentRect, slot.width, slot.height);
                            updateWaterMark();
                            calcFitRect(targetRect, slot.width, slot.height);
                            zoomScale = targetRect.width() / curBitmapWidth;
                            maxScale = calcScale(curBitmapWidth, curBitmapHeight);
                            fullRect.set(targetRect);
                            animateRectTo(targetRect, 2050);

                            // GIFs no larger than 1000 px on either side get a decoder so their
                            // frames play.
                            if((curSlot.photo.sourcePath.endsWith(".gif") || curSlot.photo.sourcePath.endsWith(".GIF")) && slot.width <= 1000 && slot.height <= 1000)
                            {
                                loadGif(slot.path);
                            }
                        }
                        else
                        {
                            // Off-screen pages only get their fitted size here; relayoutNeighbors
                            // and onDraw later move them horizontally beside the current page.
                            calcFitRect(slot.cacheRect, slot.width, slot.height);
                        }
                    }
                    System.gc();
                }

                // Marked even when loading failed, so the placeholder text set above stays and the
                // slot is skipped from now on.
                slot.loaded = true;

                // Redraw only when the finished slot is visible as the current page.
                if (slot.index == currentIndex)
                {
                    postInvalidate();
                }
            }
            localLoading = false;
        }
    };

    private boolean httpLoading = false;
    /**
     * Mirror of the local loader for entries whose path starts with "http". A failed http entry
     * shows the loading-online text, and a failed non-http slot picked up in the rescan shows the
     * load-failed text. The idle phase redecodes an oversized current image only when its entry is
     * an http one.
     */
    private Runnable httpLoadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            while(!stopped)
            {
                ImageSlot slot = null;
                boolean done = true;
                synchronized (imageSlots)
                {
                    for (ImageSlot s : imageSlots)
                    {
                        if (!s.loaded && s.photo.sourcePath.startsWith("http"))
                        {
                            slot = s;
                            done = false;
                            break;
                        }
                    }
                }

                if (done)
                {
                    if(curSlot != null && curSlot.bitmap != null &&
                            (curSlot.width > maxDecodeSize || curSlot.height > maxDecodeSize))
                    {
                        String path = curSlot.path;
                        if(path != null && curSlot.photo.sourcePath.startsWith("http") && !(path.endsWith(".gif") || path.endsWith(".GIF")))
                        {
                            ImageSlot tmpSlot = curSlot;
                            tmpSlot.bitmap = decodeImage(path, 0.4f);
                            if (tmpSlot.bitmap != null)
                            {
                                if (curSlot == tmpSlot)
                                {
                                    curBitmapWidth = curSlot.bitmap.getWidth();
                                    curBitmapHeight = curSlot.bitmap.getHeight();
                                    zoomScale = targetRect.width() / curBitmapWidth;
                                    maxScale = calcScale(curBitmapWidth, curBitmapHeight);
                                    startScale = zoomScale;
                                    startDistance = currentDistance;
                                    postInvalidate();
                                }
                                else
                                {
                                    tmpSlot.bitmap = ScreenUtils.scaleBitmapOptional(tmpSlot.bitmap, maxDecodeSize, true);
                                }
                            }

                            System.gc();

                            synchronized (imageSlots)
                            {
                                for (ImageSlot s : imageSlots)
                                {
                                    if (!s.loaded)
                                    {
                                        slot = s;
                                        done = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (done)
                    {
                        break;
                    }
                }

                if(slot == null) continue;

                if (slot.photo != null)
                {
                    if (slot.bitmap == null)
                    {
                        slot.bitmap = loadSlotBitmap(slot);
                    }
                    if (slot.bitmap == null)
                    {
                        if (slot.photo.sourcePath.startsWith("http"))
                        {
                            slot.placeholder.setText(getResources().getString(R.string.image_viewer_loading_online));
                        }
                        else
                        {
                            slot.placeholder.setText(getResources().getString(R.string.image_viewer_load_failed));
                        }
                    }
                    if (slot.bitmap != null)
                    {
                        if (slot.index == currentIndex)
                        {
                            curBitmapWidth = slot.bitmap.getWidth();
                            curBitmapHeight = slot.bitmap.getHeight();
                            fitRectToView(currentRect, slot.width, slot.height);
                            calcFitRect(targetRect, slot.width, slot.height);
                            zoomScale = targetRect.width() / curBitmapWidth;
                            maxScale = calcScale(curBitmapWidth, curBitmapHeight);
                            fullRect.set(targetRect);
                            animateRectTo(targetRect, 2050);

                            if((curSlot.photo.sourcePath.endsWith(".gif") || curSlot.photo.sourcePath.endsWith(".GIF")) && slot.width <= 1000 && slot.height <= 1000)
                            {
                                loadGif(slot.path);
                            }
                        }
                        else
                        {
                            calcFitRect(slot.cacheRect, slot.width, slot.height);
                        }
                    }
                    System.gc();
                }

                slot.loaded = true;

                if (slot.index == currentIndex)
                {
                    postInvalidate();
                }
            }
            httpLoading = false;
        }
    };

    /**
     * At most one local loader runs. getOrCreateSlot calls this on every request, and the running
     * thread picks up new slots on its next pass.
     */
    private void startLocalLoad()
    {
        if(!localLoading)
        {
            localLoading = true;
            new Thread(localLoadRunnable).start();
        }
    }

    /**
     * Same guard for the http loader; here the flag is set after the thread starts.
     */
    private void startHttpLoad()
    {
        if(!httpLoading)
        {
            new Thread(httpLoadRunnable).start();
            httpLoading = true;
        }
    }

    private boolean gifLoading = false;
    /**
     * Plays a decoded GIF. While the decoder's isAlive reports true it polls every 10 ms. After
     * that, each frame replaces the current slot's bitmap, a redraw is posted, and the thread
     * sleeps for the frame's delay. A null frame waits 10 ms. It exits when stopped is set or the
     * decoder is cleared.
     */
    private Runnable gifRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (gifDecoder == null)
            {
                gifLoading = false;
                return;
            }
            while (!stopped)
            {
                if (gifDecoder == null)
                {
                    break;
                }
                if(!gifDecoder.isAlive())
                {
                    GifFrame frame = gifDecoder.nextFrame();
                    if(frame != null)
                    {
                        curSlot.bitmap = frame.getImage();
                        if(curSlot.bitmap != null)
                        {
                            postInvalidate();
                        }
                        SystemClock.sleep(frame.delay);
                    }
                    else
                    {
                        SystemClock.sleep(10);
                    }
                }
                else
                {
                    SystemClock.sleep(10);
                }
            }
            gifLoading = false;
        }
    };
    /**
     * Started from GifDecodeCallback on a successful decode; the flag keeps a second playback
     * thread from starting.
     */
    private void startGifLoad()
    {
        if(!gifLoading)
        {
            new Thread(gifRunnable).start();
            gifLoading = true;
        }
    }

    /**
     * Frees and clears the decoder; the playback thread sees null and exits on its next pass.
     */
    private void stopGifDecoder()
    {
        if (gifDecoder != null)
        {
            gifDecoder.free();
            gifDecoder = null;
        }
    }

    /**
     * Finishing all four tweens ends the animation thread's loop, which only runs while every
     * tween is unfinished; a gesture that takes over calls this first.
     */
    private void stopAnimators()
    {
        tweenLeft.finish();
        tweenTop.finish();
        tweenRight.finish();
        tweenBottom.finish();
    }

    /**
     * Places each neighbour a 10 px gap plus both pages' centring margins away from currentRect.
     * With a 1080 px view, a current rect 1080 wide (margin 0) and a left neighbour 800 wide
     * (margin 140), the neighbour's right edge goes to 0-0-10-140 = -150 and its left edge to
     * -950. showNext and showPrev call this so the incoming page starts where it was drawn.
     */
    private void relayoutNeighbors()
    {
        ImageSlot lastImage = getLeftImage();
        if (lastImage != null)
        {
            float width = lastImage.cacheRect.width();
            float le = (viewWidth - width) / 2;
            if (le < 0)
            {
                le = 0;
            }
            float le2 = (viewWidth - currentRect.width()) / 2;
            if (le2 < 0)
            {
                le2 = 0;
            }
            lastImage.cacheRect.right = currentRect.left - le2 - 10 - le;
            lastImage.cacheRect.left = lastImage.cacheRect.right - width;
        }

        ImageSlot nextImage = getRightImage();
        if (nextImage != null)
        {
            float width = nextImage.cacheRect.width();
            float le = (viewWidth - width) / 2;
            if (le < 0)
            {
                le = 0;
            }
            float le2 = (viewWidth - currentRect.width()) / 2;
            if (le2 < 0)
            {
                le2 = 0;
            }
            nextImage.cacheRect.left = currentRect.right + le2 + 10 + le;
            nextImage.cacheRect.right = nextImage.cacheRect.left + width;
        }
    }
    /**
     * The context must be an Activity, since it is cast for ScreenUtils.initScreen. Fling
     * thresholds come from the platform's scaled values for this context.
     */
    private void init(Context context)
    {
        ScreenUtils.initScreen((Activity) context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
    }

    private int minFlingVelocity;
    private int maxFlingVelocity;

    public ImageViewer(Context context)
    {
        super(context);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Scales waterMarkSource to the current slot's rect through BitmapCropHelper, recycles the
     * previous scaled copy, records waterMarkScale, places the mark in a bottom corner inset by
     * the margin and rebuilds the touch rect. If scaling returns null, the previous scaled bitmap
     * and its scale are kept.
     */
    private void updateWaterMark()
    {
        if(waterMarkSource != null && needWaterMark)
        {
            waterMarkMargin = BitmapCropHelper.getShortSidePadding(curSlot.cacheRect);

            Bitmap bitmap = BitmapCropHelper.scaleBitmapToFit(curSlot.cacheRect, waterMarkSource);
            if (bitmap != null)
            {
                if (waterMarkBitmap != null)
                {
                    waterMarkBitmap.recycle();
                    waterMarkBitmap = null;
                }
                waterMarkBitmap = bitmap;
                waterMarkScale = waterMarkBitmap.getWidth() / curSlot.cacheRect.width();
            }

            if (waterMarkBitmap != null)
            {
                if (waterMarkAtLeft)
                {
                    waterMarkRect.set(curSlot.cacheRect.left + waterMarkMargin, curSlot.cacheRect.bottom - waterMarkBitmap.getHeight() - waterMarkMargin, curSlot.cacheRect.left + waterMarkMargin + waterMarkBitmap.getWidth(), curSlot.cacheRect.bottom - waterMarkMargin);
                }
                else
                {
                    waterMarkRect.set(curSlot.cacheRect.right - waterMarkBitmap.getWidth() - waterMarkMargin, curSlot.cacheRect.bottom - waterMarkBitmap.getHeight() - waterMarkMargin, curSlot.cacheRect.right - waterMarkMargin, curSlot.cacheRect.bottom - waterMarkMargin);
                }

                if(waterMarkRect.width() < 250 || waterMarkRect.height() < 250)
                {
                    waterMarkTouchRect.set(waterMarkRect.left-100, waterMarkRect.top-100, waterMarkRect.right+250, waterMarkRect.bottom+250);
                }
                else
                {
                    waterMarkTouchRect.set(waterMarkRect);
                }
            }
        }
    }

    /**
     * Fits the image's aspect ratio into the whole view, keeping rect.left and centring
     * vertically. Both sides are scaled by the same factor first, so only the ratio counts. A
     * 4000x3000 image (ratio 1.33) in a 1080x1920 view (0.5625) is width-limited: 1080x810 with
     * top 555.
     */
    private void fitRectToView(RectF rect, int imageWidth, int imageHeight)
    {
        imageWidth = imageWidth * ScreenUtils.getScreenMinSide() / 240;
        imageHeight = imageHeight * ScreenUtils.getScreenMinSide() / 240;

        float ratio = (float) imageWidth / (float) imageHeight;
        int rectWidth;
        int rectHeight;
        if (ratio > (float) viewWidth / (float) viewHeight)
        {
            rectWidth = viewWidth;
            rectHeight = (int) (rectWidth / ratio);
        }
        else
        {
            rectHeight = viewHeight;
            rectWidth = (int) (rectHeight * ratio);
        }

        rect.right = rect.left + rectWidth;
        rect.top = (viewHeight - rectHeight) / 2;
        rect.bottom = rect.top + rectHeight;
    }

    /**
     * Receives decode results. Results from a decoder that is no longer current are dropped, so a
     * page change during decoding does not start playback. A success starts the playback thread
     * and a failure frees the decoder. The listener is told, on the main thread, only when the
     * count is -1.
     */
    private class GifDecodeCallback implements GifDecodeListener
    {
        public GifDecoder decoder = null;
        @Override
        public void onDecodeResult(boolean success, int sum)
        {
            if (decoder != gifDecoder)
                return;
            if(loadListener != null && sum == -1)
            {
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(loadListener != null)
                        {
                            loadListener.onLoadResult(null, success);
                        }
                    }
                });
            }

            if (success)
            {
                startGifLoad();
            }
            else
            {
                stopGifDecoder();
            }
        }
    }

    /**
     * Loads through BitmapUtils and records the bitmap's real size on the slot, which calcFitRect
     * and the GIF size check then use. A null path gives null without touching the slot.
     */
    private Bitmap loadSlotBitmap(ImageSlot slot)
    {
        String path = slot.photo.sourcePath;
        if (path != null)
        {
            Bitmap bmp = BitmapUtils.loadImageFromPath(getContext(), path);
            if (bmp != null)
            {
                slot.width = bmp.getWidth();
                slot.height = bmp.getHeight();
            }
            return bmp;
        }
        return null;
    }

    /**
     * Decodes through Utils.DecodeFinalImage with its longest side limited to 1.5 times the real
     * screen height, for example 2880 px on a 1920 px tall screen.
     */
    public Bitmap decodeImage(String path, float factor)
    {
        int maxSide = (int) (ShareData.m_screenRealHeight * 1.5);
        return Utils.DecodeFinalImage(false, AppHolder.getInstance().getApplicationContext(), path, maxSide);
    }

    private void checkBitmapLimit(Canvas canvas)
    {
        try
        {
            int limmitWidth = 0;
            int limmitHeight = 0;
            Method height_method = Canvas.class.getMethod("getMaximumBitmapHeight");
            Method width_method = Canvas.class.getMethod("getMaximumBitmapWidth");
            if (height_method != null)
            {
                Object tmp = height_method.invoke(canvas);
                if (tmp != null)
                {
                    limmitHeight = (int) tmp;
                }
            }
            if (width_method != null)
            {
                Object tmp = width_method.invoke(canvas);
                if (tmp != null)
                {
                    limmitWidth = (int) tmp;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Zero until the first onSizeChanged. showAt, showNext, showPrev, onDraw and the touch
     * handling all bail out while either value is zero.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Bitmap handed to showAt before layout; onSizeChanged passes it to the replayed showAt and
     * clears it.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Pixel size of the current bitmap and the basis of zoomScale. showNext and showPrev set both
     * to zero while the new page has no bitmap yet.
     */
    private int curBitmapWidth = 0;
    private int curBitmapHeight = 0;
    private ImageSlot curSlot = null;
    private Paint paint = new Paint();

    /**
     * Rectangle drawn this frame. After a page change it is the same object as curSlot.cacheRect,
     * so moving it moves the slot. It is written by the animation thread and by the touch
     * handling.
     */
    private RectF currentRect = new RectF();
    private RectF targetRect = new RectF();
    /**
     * The fitted rect of the current page. On release, a target smaller than this in either
     * dimension snaps back to it.
     */
    private RectF fullRect = new RectF();

    /**
     * Displayed width divided by bitmap width: a 2000 px wide bitmap shown 1080 px wide gives
     * 0.54.
     */
    private float zoomScale = 1;

    private boolean firstDrawDone = false;
    /**
     * Adds anti-aliasing and bitmap filtering to every draw on the canvas, so bitmaps stretched
     * into cacheRect are smoothed.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


    /**
     * Draws the current bitmap into its cacheRect, then the watermark at currentRect's corner.
     * Neighbours are drawn only when a gap is exposed: the left one when currentRect starts right
     * of zero, the right one when it ends before the view edge. The placeholder comes last,
     * centred on the current rect.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!firstDrawDone)
        {
            firstDrawDone = true;
            checkBitmapLimit(canvas);
        }

        if (viewWidth == 0 || viewHeight == 0)
        {
            return;
        }

        if (curSlot == null)
        {
            return;
        }

        paint.setAntiAlias(true);
        canvas.setDrawFilter(drawFilter);

        if (curSlot.bitmap != null)
        {
            canvas.drawBitmap(curSlot.bitmap, null, curSlot.cacheRect, paint);

            if(waterMarkBitmap == null)
            {
                updateWaterMark();
            }

            if(waterMarkBitmap != null && needWaterMark)
            {
                // The watermark keeps waterMarkScale of the live rect width and its own aspect
                // ratio: a 2160 px wide rect at 0.2 gives 432 px, and a 200x100 mark is then 216
                // px tall.
                float width2 = curSlot.cacheRect.width()*waterMarkScale;
                float height2 = width2 * waterMarkBitmap.getHeight() / waterMarkBitmap.getWidth();
                if(waterMarkAtLeft)
                {
                    waterMarkRect.set(currentRect.left + waterMarkMargin, currentRect.bottom - height2 - waterMarkMargin, currentRect.left + waterMarkMargin + width2, currentRect.bottom - waterMarkMargin);
                }
                else
                {
                    waterMarkRect.set(currentRect.right - width2 - waterMarkMargin, currentRect.bottom - height2 - waterMarkMargin, currentRect.right - waterMarkMargin, currentRect.bottom - waterMarkMargin);
                }

                canvas.drawBitmap(waterMarkBitmap, null, waterMarkRect, paint);

                // The hit area is refreshed from the current page's watermark before any neighbour
                // is drawn, so taps always target the current page.
                if(waterMarkRect.width() < 250 || waterMarkRect.height() < 250)
                {
                    waterMarkTouchRect.set(waterMarkRect.left-100, waterMarkRect.top-100, waterMarkRect.right+250, waterMarkRect.bottom+250);
                }
                else
                {
                    waterMarkTouchRect.set(waterMarkRect);
                }
            }
        }

        // Same placement as relayoutNeighbors, redone each frame so the neighbour follows the drag
        // or tween of the current page.
        if (currentRect.left > 0)
        {
            ImageSlot lastImage = getLeftImage();
            if (lastImage != null)
            {
                float width = lastImage.cacheRect.width();
                float le = (viewWidth - width) / 2;
                if (le < 0)
                    le = 0;
                float le2 = (viewWidth - currentRect.width()) / 2;
                if (le2 < 0)
                    le2 = 0;
                lastImage.cacheRect.right = currentRect.left - le2 - 10 - le;
                lastImage.cacheRect.left = lastImage.cacheRect.right - width;
                if (lastImage.bitmap != null)
                {
                    canvas.drawBitmap(lastImage.bitmap, null, lastImage.cacheRect, paint);

                    if(waterMarkBitmap != null && needWaterMark)
                    {
                        // Neighbour watermarks are sized from the current rect's width, not the
                        // neighbour's.
                        float width2 = curSlot.cacheRect.width()*waterMarkScale;
                        float height2 = width2 * waterMarkBitmap.getHeight() / waterMarkBitmap.getWidth();
                        if(waterMarkAtLeft)
                        {
                            waterMarkRect.set(lastImage.cacheRect.left + waterMarkMargin, lastImage.cacheRect.bottom - height2 - waterMarkMargin, lastImage.cacheRect.left + waterMarkMargin + width2, lastImage.cacheRect.bottom - waterMarkMargin);
                        }
                        else
                        {
                            waterMarkRect.set(lastImage.cacheRect.right - width2 - waterMarkMargin, lastImage.cacheRect.bottom - height2 - waterMarkMargin, lastImage.cacheRect.right - waterMarkMargin, lastImage.cacheRect.bottom - waterMarkMargin);
                        }

                        canvas.drawBitmap(waterMarkBitmap, null, waterMarkRect, paint);
                    }
                }
            }
        }

        if (currentRect.right < viewWidth)
        {
            ImageSlot nextImage = getRightImage();
            if (nextImage != null)
            {
                float width = nextImage.cacheRect.width();
                float le = (viewWidth - width) / 2;
                if (le < 0)
                    le = 0;
                float le2 = (viewWidth - currentRect.width()) / 2;
                if (le2 < 0)
                    le2 = 0;
                nextImage.cacheRect.left = currentRect.right + le2 + 10 + le;
                nextImage.cacheRect.right = nextImage.cacheRect.left + width;
                if (nextImage.bitmap != null)
                {
                    canvas.drawBitmap(nextImage.bitmap, null, nextImage.cacheRect, paint);

                    if(waterMarkBitmap != null && needWaterMark)
                    {
                        float width2 = curSlot.cacheRect.width()*waterMarkScale;
                        float height2 = width2 * waterMarkBitmap.getHeight() / waterMarkBitmap.getWidth();
                        if(waterMarkAtLeft)
                        {
                            waterMarkRect.set(nextImage.cacheRect.left + waterMarkMargin, nextImage.cacheRect.bottom - height2 - waterMarkMargin, nextImage.cacheRect.left + waterMarkMargin + width2, nextImage.cacheRect.bottom - waterMarkMargin);
                        }
                        else
                        {
                            waterMarkRect.set(nextImage.cacheRect.right - width2 - waterMarkMargin, nextImage.cacheRect.bottom - height2 - waterMarkMargin, nextImage.cacheRect.right - waterMarkMargin, nextImage.cacheRect.bottom - waterMarkMargin);
                        }

                        canvas.drawBitmap(waterMarkBitmap, null, waterMarkRect, paint);
                    }
                }
            }
        }

        // Covers both a slot still waiting for its loader and one whose load failed, in which case
        // the placeholder shows its text.
        if (!curSlot.loaded || curSlot.bitmap == null)
        {
            curSlot.placeholder.drawPlaceholder(canvas,
                    (int) (curSlot.cacheRect.left + curSlot.cacheRect.width() / 2),
                    (int) (curSlot.cacheRect.top + curSlot.cacheRect.height() / 2));
        }
    }

    /**
     * Each real resize stops tweens, recentres the pinch focus, rebuilds fitRect and replays
     * showAt for the current index, so zoom resets and a bitmap passed to showAt before layout is
     * used now.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
        {
            stopAnimators();
            viewWidth = w;
            viewHeight = h;

            focusXRatio = 0.5f;
            focusYRatio = 0.5f;

            int min = (int) (w * 0.7);
            if (min > h * 0.7)
            {
                min = (int) (h * 0.7);
            }

            int t = (h - min) / 2;
            fitRect = new RectF(0, t, w, t + min);

            showAt(currentIndex, pendingBitmap);
            pendingBitmap = null;
        }
    }

    public Bitmap getCurBitmap()
    {
        if (curSlot != null)
        {
            return curSlot.bitmap;
        }
        return null;
    }

    /**
     * Returns the live cacheRect; a caller that edits it moves the drawn image.
     */
    public RectF getCurCache()
    {
        if (curSlot != null)
        {
            return curSlot.cacheRect;
        }
        return null;
    }

    /**
     * Replaces the current bitmap and recycles the old one, so callers must not keep using the old
     * bitmap. The page is refitted at once, without animation, and the zoom limits, fullRect and
     * pinch baseline are reset to the new size. A null bitmap or no current page does nothing.
     */
    public void setCurBitmap(Bitmap bitmap)
    {
        if (bitmap == null || curSlot == null)
            return;

        if (curSlot.bitmap != null)
        {
            curSlot.bitmap.recycle();
            curSlot.bitmap = null;
        }
        curSlot.bitmap = bitmap;
        curSlot.width = curSlot.bitmap.getWidth();
        curSlot.height = curSlot.bitmap.getHeight();
        curBitmapWidth = curSlot.width;
        curBitmapHeight = curSlot.height;
        calcFitRect(curSlot.cacheRect, curBitmapWidth, curBitmapHeight);
        currentRect = curSlot.cacheRect;
        targetRect.set(currentRect);
        fullRect.set(targetRect);
        clampVertical(targetRect);
        clampHorizontal(targetRect);
        zoomScale = curSlot.cacheRect.width() / curBitmapWidth;
        maxScale = calcScale(curBitmapWidth, curBitmapHeight);
        startScale = zoomScale;
        startDistance = currentDistance;
        postInvalidate();
    }

    /**
     * Returns the live list, so changes by the caller affect paging.
     */
    public ArrayList<ThumbnailCache.ThumbEntry> getImages()
    {
        return images;
    }

    public int getImageCount()
    {
        return images.size();
    }

    public int getCurSel()
    {
        return currentIndex;
    }

    public ThumbnailCache.ThumbEntry getCurImage()
    {
        if (curSlot != null)
        {
            return curSlot.photo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Gestures are handled here rather than in onTouchEvent, and most paths still end in
     * super.dispatchTouchEvent so the platform's own handling also sees each event. getAction is
     * compared unmasked, so the pointer constants match only the first two pointers.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A UI lock bypasses every gesture and drops a pending watermark tap.
        if(uiLocked)
        {
            touchOnWaterMark = false;
            return super.dispatchTouchEvent(ev);
        }

        if(viewWidth == 0 || viewHeight == 0 || curSlot == null){
            return super.dispatchTouchEvent(ev);
        }

        // The tracker is obtained lazily and recycled at the end of each gesture.
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int actionMasked = ev.getAction();
        float x = (int)ev.getX();
        float y = (int)ev.getY();

        // Lifting either of the first two pointers, or a cancel, ends the gesture, so lifting one
        // finger of a pinch also settles the image here.
        if(actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP ||
                actionMasked == MotionEvent.ACTION_POINTER_2_UP || actionMasked == MotionEvent.ACTION_CANCEL){
            boolean pageSwitched = false;
            // A page switch needs horizontal travel above 6% of the view width (65 px on a 1080 px
            // view), measured from where dragging began. moveTime is the time since dragging
            // began, because lastMoveTime is set only then.
            if(dragging){
                long moveTime = System.currentTimeMillis() - lastMoveTime;
                lastMoveTime = System.currentTimeMillis();
                float dx = x - downX;
                if(Math.abs(dx) > viewWidth * 0.06){
                    if(moveTime < 200){
                        // quick swipe: switch only when the image fits the view or is already at its edge
                        if((currentRect.width() <= viewWidth && currentRect.height() <= viewHeight)
                                || (targetRect.right <= viewWidth && dx < 0)
                                || (targetRect.left >= 0 && dx > 0)){
                            if(dx > 0){
                                if(currentIndex <= 0){
                                    if(showToast)
                                        showMessage(getResources().getString(R.string.image_viewer_no_more));
                                }else{
                                    showPrev();
                                    pageSwitched = true;
                                }
                            }else if(currentIndex >= images.size() - 1){
                                if(showToast)
                                    showMessage(getResources().getString(R.string.image_viewer_no_more));
                            }else{
                                showNext();
                                pageSwitched = true;
                            }
                        }
                    }else{
                        // A slow drag switches only once the page has been pulled past the centre
                        // line: its right edge left of centre shows the next page, and its left
                        // edge right of centre shows the previous one.
                        if(currentRect.right < viewWidth / 2){
                            if(currentIndex >= images.size() - 1){
                                if(showToast)
                                    showMessage(getResources().getString(R.string.image_viewer_no_more));
                            }else{
                                showNext();
                                pageSwitched = true;
                            }
                        }else if(currentRect.left >= viewWidth / 2){
                            if(currentIndex > 0){
                                showPrev();
                                pageSwitched = true;
                            }else{
                                if(showToast)
                                    showMessage(getResources().getString(R.string.image_viewer_no_more));
                            }
                        }
                    }
                }

                // Without a switch, the fling velocity (px/s, capped at the maximum) is divided by
                // 4 and added to targetRect when it beats the minimum; an image shorter than the
                // view gets no vertical fling. A vx of -4000 moves the target 1000 px left, and
                // clamping then pulls it back inside the allowed range.
                if(!pageSwitched){
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vx = (int) velocityTracker.getXVelocity() / 4;
                    int vy = (int) velocityTracker.getYVelocity() / 4;
                    if(targetRect.height() < viewHeight){
                        vy = 0;
                    }
                    if(Math.max(Math.abs(vx), Math.abs(vy)) > minFlingVelocity){
                        targetRect.offset(vx, vy);
                    }
                    int type = (targetRect.right < viewWidth || targetRect.left > 0 || targetRect.top > 0 || targetRect.bottom < viewHeight) ? 18 : 2050;
                    clampVertical(targetRect);
                    clampHorizontal(targetRect);
                    animateTo(targetRect, type);
                }else{
                    // A swipe that changed pages cannot count toward a double tap.
                    tapCount = 0;
                }
            }

            // maybeClick survives only when the finger stayed within touchSlop. A second tap
            // within 500 ms of the first press cancels the pending single click. If the image fits
            // the view, it zooms to three times its displayed width over the bitmap width, capped
            // at maxScale, keeping the tapped point under the finger; otherwise it returns to the
            // fitted size.
            if(maybeClick){
                tapCount++;
                if(tapCount >= 2){
                    tapCount = 0;

                    // 双击
                    if(System.currentTimeMillis() - lastDownTime < 500){
                        mainHandler.removeCallbacks(clickRunnable);
                        boolean bigger = false;
                        float s = 1;
                        if(currentRect.width() > viewWidth || currentRect.height() > viewHeight){
                        }else{
                            s = currentRect.width() * 3 / curBitmapWidth;
                            if(s > maxScale) {
                                s = maxScale;
                            }
                            bigger = true;
                        }

                        if(bigger){
                            zoomScale = s;
                            x = x - currentRect.left;
                            y = y - currentRect.top;
                            focusXRatio = x / currentRect.width();
                            focusYRatio = y / currentRect.height();
                            int w = (int) (curBitmapWidth*zoomScale);
                            int h = (int) (curBitmapHeight*zoomScale);

                            // With a 1080 px rect tapped at its middle (ratio 0.5) and a new width
                            // of 3240, left becomes 0 + (1080-3240)*0.5 = -1080, so the middle
                            // stays under the tap.
                            targetRect.left = currentRect.left + (int)((currentRect.width() - w)*focusXRatio);
                            targetRect.right = targetRect.left + w;
                            targetRect.top = currentRect.top + (int)((currentRect.height() - h)*focusYRatio);
                            targetRect.bottom = targetRect.top + h;

                            clampVertical(targetRect);
                            clampHorizontal(targetRect);
                            tweenTo(targetRect, 2050, 500, null);
                        }else{
                            calcFitRect(targetRect, curBitmapWidth, curBitmapHeight);
                            zoomScale = targetRect.width() / curBitmapWidth;
                            tweenTo(targetRect, 2050, 500, null);
                        }

                    }
                }else{
                    // A single tap fires the click 200 ms later, giving a second tap time to
                    // cancel it. Taps that switched pages, or came 500 ms or more after the first
                    // press of the sequence, post no click.
                    if(System.currentTimeMillis() - lastDownTime < 500 && !pageSwitched){
                        mainHandler.postDelayed(clickRunnable, 200);
                    }
                }

            }

            // A watermark tap returns at once, so the zoom settling and the state reset below do
            // not run for that event.
            if(actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL){
                if(actionMasked == MotionEvent.ACTION_UP && touchOnWaterMark && waterMarkTouchRect.contains(x, y) && waterMarkClickListener != null)
                {
                    mainHandler.removeCallbacks(longPressRunnable);
                    waterMarkClickListener.onWaterMarkClick();
                    return true;
                }

                float offX = ev.getX() - downX;
                float offY = ev.getY() - downY;
                if(Math.abs(offX) < Math.abs(offY) && scrollListener != null){
                    scrollListener.onDrag(offX / 5f, offY / 5f);
                }

                // Zoomed below the fitted size in either dimension snaps back to fullRect. Zoomed
                // past maxScale shrinks back around the pinch focus within startRect, with only
                // the vertical clamp applied.
                if(targetRect.width()<fullRect.width() || targetRect.height()<fullRect.height()){
                    targetRect.set(fullRect);
                    zoomScale = fullRect.width() / (float)curBitmapWidth;
                    animateTo(targetRect, 2050);
                }else{
                    if(zoomScale > maxScale){
                        zoomScale = maxScale;
                        int w = (int) (curBitmapWidth*zoomScale);
                        int h = (int) (curBitmapHeight*zoomScale);

                        targetRect.left = startRect.left + (int)((startRect.width() - w)*focusXRatio);
                        targetRect.right = targetRect.left + w;
                        targetRect.top = startRect.top + (int)((startRect.height() - h)*focusYRatio);
                        targetRect.bottom = targetRect.top + h;

                        clampVertical(targetRect);
                        tweenTo(targetRect, 2050, 500, null);
                    }
                }
            }

            pinching = false;
            dragging = false;
            invalidate();
            maybeClick = false;

            if(velocityTracker != null){
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }else{
            // A new press resets drag and pinch, marks a possible click, cancels a pending single
            // click and schedules the long press at 700 ms. The tap sequence restarts unless a tap
            // is already counted and the first press was under 500 ms ago.
            if (actionMasked == MotionEvent.ACTION_DOWN){
                invalidate();

                pinching = false;
                dragging = false;
                maybeClick = true;
                downX = x;
                downY = y;
                mainHandler.removeCallbacks(clickRunnable);
                if(tapCount == 0 || System.currentTimeMillis() - lastDownTime >= 500)
                {
                    tapCount = 0;
                    lastDownTime = System.currentTimeMillis();
                }
                mainHandler.removeCallbacks(longPressRunnable);
                mainHandler.postDelayed(longPressRunnable, 700);

                if(waterMarkTouchRect.contains(x, y))
                {
                    touchOnWaterMark = true;
                }
            }else{
                // A second finger turns the gesture into a pinch, so a watermark tap is no longer
                // possible.
                if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_2_DOWN){
                    touchOnWaterMark = false;
                    invalidate();
                }else{
                    if (actionMasked == MotionEvent.ACTION_MOVE){

                        if(!waterMarkTouchRect.contains(x, y)) {
                            touchOnWaterMark = false;
                        }

                        velocityTracker.addMovement(ev);

                        // The finger takes over from any running tween, whose thread would
                        // otherwise keep writing currentRect.
                        stopAnimators();

                        int pointCount = ev.getPointerCount();
                        if(pointCount == 1){
                            pinching = false;
                            float dx = x - downX;
                            float dy = y - downY;

                            // A mostly vertical drag (under 20 px horizontal, over 50 px vertical)
                            // goes to the scroll listener and this event does no panning.
                            if(Math.abs(dx) < 20){
                                if(Math.abs(dy) > 50 && Math.abs(dx) < Math.abs(dy)){
                                if(scrollListener != null) {
                                    scrollListener.onDragEnd(dx / 5f, dy / 5f);

                                }

                                    return super.dispatchTouchEvent(ev);
                                }
                            }
                            // Panning moves the target by the finger offset from startRect. An
                            // image taller than the view may overscroll by up to 10% of the view
                            // height at either end (192 px on a 1920 px view); a shorter one stays
                            // centred vertically. The horizontal position is left free so
                            // neighbours can be dragged in.
                            if(dragging){
                                dx = x - downX;
                                dy = y - downY;

                                if(Math.abs(dx)>touchSlop || Math.abs(dy)>touchSlop){
                                    maybeClick = false;
                                    tapCount = 0;
                                    touchOnWaterMark = false;
                                }

                                targetRect.left = startRect.left + dx;
                                targetRect.right = startRect.right + dx;
                                targetRect.top = startRect.top + dy;
                                targetRect.bottom = startRect.bottom + dy;
                                if(targetRect.height() > viewHeight)
                                {
                                    if(targetRect.top >= viewHeight*0.1F)
                                    {
                                        targetRect.top = viewHeight*0.1F;
                                        targetRect.bottom = targetRect.top+currentRect.height();
                                    }
                                    if(targetRect.bottom <= viewHeight-viewHeight*0.1F)
                                    {
                                        targetRect.bottom = viewHeight-viewHeight*0.1F;
                                        targetRect.top = targetRect.bottom - currentRect.height();
                                    }
                                }
                                else
                                {
                                    clampVertical(targetRect);
                                }

                                // currentRect follows the finger directly, without a tween.
                                currentRect.set(targetRect);
                            }
                            // The first move starts the drag: the origin is rebased to this point,
                            // so later offsets, and the switch threshold on release, are measured
                            // from here.
                            if(!dragging){
                                float dx1 = x - downX;
                                float dy1 = y - downY;
                                if(Math.abs(dx1)>touchSlop || Math.abs(dy1)>touchSlop){
                                    maybeClick = false;
                                    tapCount = 0;
                                }

                                downX = x;
                                downY = y;
                                dragging = true;
                                startRect.set(currentRect);
                                lastMoveTime = System.currentTimeMillis();
                            }

                        } else {
                            // With two or more pointers the finger distance is the larger of the x
                            // and y gaps between the first two, not the diagonal: pointers at
                            // (100,500) and (400,900) give 400.
                            maybeClick = false;
                            dragging = false;
                            float x1 = (int)ev.getX(0);
                            float y1 = (int)ev.getY(0);
                            float x2 = (int)ev.getX(1);
                            float y2 = (int)ev.getY(1);
                            float dx = Math.abs(x1-x2);
                            float dy = Math.abs(y1-y2);
                            currentDistance = dx>dy ? dx : dy;
                            // Scale follows the distance ratio from the pinch start: 0.54 at 400
                            // px becoming 600 px gives 0.81, so a 2000x1500 bitmap spans
                            // 1620x1215, grown around the focus ratios within startRect.
                            if(pinching){
                                zoomScale = startScale * currentDistance / startDistance;
                                int w = (int) (curBitmapWidth*zoomScale);
                                int h = (int) (curBitmapHeight*zoomScale);

                                targetRect.left = startRect.left + (int)((startRect.width() - w)*focusXRatio);
                                targetRect.right = targetRect.left + w;
                                targetRect.top = startRect.top + (int)((startRect.height() - h)*focusYRatio);
                                targetRect.bottom = targetRect.top + h;

                                clampVertical(targetRect);

                                currentRect.set(targetRect);
                            }

                            // The first pinch move records the baseline distance and scale, and
                            // takes the midpoint between the fingers as a fraction of the current
                            // rect, so zooming stays anchored there.
                            if(!pinching){
                                pinching = true;
                                startDistance = currentDistance;
                                startScale = zoomScale;
                                float xx,yy;
                                xx = x1 >= x2 ? x2 : x1;
                                yy = y1 >= y2 ? y2 : y1;
                                xx += dx / 2;
                                yy += dy / 2;
                                xx = xx - currentRect.left;
                                yy = yy - currentRect.top;
                                focusXRatio = xx / currentRect.width();
                                focusYRatio = yy / currentRect.height();
                                startRect.set(currentRect);
                            }
                        }
                        invalidate();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Movement beyond this cancels a pending tap or long press.
     */
    private int touchSlop = ScreenUtils.scaleToScreen(10);

    private boolean uiLocked = false;
    public void setUILock(boolean uiLocked)
    {
        this.uiLocked = uiLocked;
    }

    private boolean pinching = false;
    private boolean dragging = false;
    private boolean maybeClick = false;
    private float downX = 0;
    private float downY = 0;
    private long lastMoveTime = 0;
    private long lastDownTime = 0;
    /**
     * Counts releases in a tap sequence; reaching two triggers the double-tap zoom.
     */
    private long tapCount = 0;
    private VelocityTracker velocityTracker = null;
    /**
     * Posted 200 ms after a single tap and cancelled by the next press or a double tap.
     */
    private Runnable clickRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(clickListener != null)
            {
                clickListener.onClick(ImageViewer.this);
            }
        }
    };

    /**
     * Posted 700 ms after each press. It fires only if maybeClick is still set, which a release or
     * a move beyond touchSlop clears.
     */
    private Runnable longPressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(longClickListener != null && maybeClick)
            {
                touchOnWaterMark = false;
                longClickListener.onLongClick(ImageViewer.this);
            }
        }
    };

    /**
     * Where a pinch or double tap is anchored, as fractions of the rect's width and height;
     * onSizeChanged resets both to 0.5.
     */
    private float focusXRatio;
    private float focusYRatio;
    private float startDistance = 0;
    private float currentDistance = 0;
    private float startScale = 0;
    private RectF startRect = new RectF();

    /**
     * Allows 3x unless even 3x leaves the bitmap smaller than the view on both axes; then the
     * smaller of the per-axis fill ratios times 1.1 is used. A 200x150 bitmap in a 1080x1920 view
     * gives min(5.94, 14.08) = 5.94.
     */
    private float calcScale(int maxWidth, int maxHeight)
    {
        float scale = 3f;
        if((int) (maxWidth * scale) < getWidth() && (int) (maxHeight * scale) < getHeight())
        {
            float hScale = getWidth() / (float) maxWidth * 1.1f;
            float vScale = getHeight() / (float) maxHeight * 1.1f;

            if (hScale < vScale)
            {
                scale = hScale;
            }
            else
            {
                scale = vScale;
            }
        }
        return scale;
    }

    /**
     * Fits the image's aspect ratio into the view below topOffset and centres it. Both sides are
     * scaled by the same factor first, so only the ratio counts. A 3000x4000 image (0.75) in a
     * 1080x1920 view (0.5625) is width-limited: 1080x1440 at top 240.
     */
    private void calcFitRect(RectF rect, int imageWidth, int imageHeight)
    {
        int w = viewWidth;
        int h = viewHeight;
        int rw;
        int rh;

        imageWidth = imageWidth * ScreenUtils.getScreenMinSide() / 240;
        imageHeight = imageHeight * ScreenUtils.getScreenMinSide() / 240;

        h = h - topOffset;

        float ratio = (float) imageWidth / (float) imageHeight;
        if (ratio > (float) w / (float) h)
        {
            rw = w;
            rh = (int) (rw / ratio);
        }
        else
        {
            rh = h;
            rw = (int) (rh * ratio);
        }
        rect.left = (w - rw) / 2;
        rect.right = rect.left + rw;
        rect.top = topOffset + (h - rh) / 2;
        rect.bottom = rect.top + rh;
    }


    private void animateRectTo(RectF target, int type)
    {
        animateTo(target, type);
    }

    /**
     * One tween per edge; the animation thread samples all four each frame.
     */
    private TweenLite tweenLeft = new TweenLite();
    private TweenLite tweenTop = new TweenLite();
    private TweenLite tweenRight = new TweenLite();
    private TweenLite tweenBottom = new TweenLite();
    /**
     * Only one animation thread runs. tweenTo reinitialises the tweens in place, so a running
     * thread picks up the new target.
     */
    private boolean animating = false;
    private Runnable animEndAction = null;
    /**
     * Bound to the looper of the thread that constructs the view; clicks, listener callbacks and
     * tween end actions are posted through it.
     */
    private Handler mainHandler = new Handler();

    /**
     * Copies the four tween positions into currentRect about every 17 ms and posts a redraw,
     * stopping as soon as any tween finishes or the thread is interrupted. The end action is then
     * posted to the main thread.
     */
    private Runnable animRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            while (!tweenLeft.isFinished() &&
                    !tweenTop.isFinished() &&
                    !tweenRight.isFinished() &&
                    !tweenBottom.isFinished())
            {
                currentRect.left = tweenLeft.getPos();
                currentRect.top = tweenTop.getPos();
                currentRect.right = tweenRight.getPos();
                currentRect.bottom = tweenBottom.getPos();
                postInvalidate();
                try
                {
                    Thread.sleep(17);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
            animating = false;
            if (animEndAction != null)
            {
                mainHandler.post(animEndAction);
            }
        }
    };

    /**
     * Duration in ms equals the distance, in px, that the top-left corner has to move, held
     * between 300 and 2000: a move of (400,300) takes 500 ms, and a 100 px move takes 300 ms.
     */
    private void animateTo(RectF target, int type)
    {
        float diff = Math.abs(currentRect.left - target.left);
        float diff2 = Math.abs(currentRect.top - target.top);

        int time = (int) Math.sqrt(diff * diff + diff2 * diff2);
        if (time < 300)
        {
            time = 300;
        }
        if (time > 2000)
        {
            time = 2000;
        }

        tweenTo(target, type, time, null);
    }

    /**
     * Running tweens are finished first, so the new ones start from wherever currentRect is now.
     * The end action replaces any earlier one, and a null clears it.
     */
    private void tweenTo(RectF target, int type, int duration, Runnable endAction)
    {
        animEndAction = endAction;

        tweenLeft.finish();
        tweenTop.finish();
        tweenRight.finish();
        tweenBottom.finish();
        tweenLeft.Init(currentRect.left, target.left, duration);
        tweenTop.Init(currentRect.top, target.top, duration);
        tweenRight.Init(currentRect.right, target.right, duration);
        tweenBottom.Init(currentRect.bottom, target.bottom, duration);

        tweenLeft.start(type);
        tweenTop.start(type);
        tweenRight.start(type);
        tweenBottom.start(type);

        if (!animating)
        {
            new Thread(animRunnable).start();
            animating = true;
        }
    }

    /**
     * Out-of-range indices give null. An existing slot is moved to the end as most recent. A new
     * slot evicts the oldest when three exist, recycling its bitmap, and starts in fitRect; it
     * counts as loaded only when given a bitmap. The local loader is always kicked, and the http
     * loader too for http entries.
     */
    private ImageSlot getOrCreateSlot(int index, Bitmap bitmap)
    {
        if (index < 0 || index >= images.size())
        {
            return null;
        }
        ImageSlot slot = null;
        synchronized (imageSlots)
        {
            ThumbnailCache.ThumbEntry photo = images.get(index);
            for (int i = 0; i < imageSlots.size(); ++i)
            {
                ImageSlot s = imageSlots.get(i);
                if (s.index == index)
                {
                    slot = s;
                    break;
                }
            }
            if (slot != null)
            {
                imageSlots.remove(slot);
                imageSlots.add(slot);
            }
            else
            {
                int maxSlotCount = 3;
                if (imageSlots.size() >= maxSlotCount)
                {
                    ImageSlot s = imageSlots.get(0);
                    if (s.bitmap != null)
                    {
                        s.bitmap.recycle();
                        s.bitmap = null;
                    }
                    imageSlots.remove(0);
                }

                slot = new ImageSlot();
                slot.photo = photo;
                slot.path = photo.sourcePath;
                slot.index = index;
                if (bitmap != null)
                {
                    slot.bitmap = bitmap;
                    slot.width = bitmap.getWidth();
                    slot.height = bitmap.getHeight();
                    slot.loaded = true;
                }
                slot.cacheRect.set(fitRect);

                imageSlots.add(slot);
            }
        }

        startLocalLoad();
        if (slot != null && slot.photo.sourcePath.startsWith("http"))
        {
            startHttpLoad();
        }

        return slot;
    }

    /**
     * Tells the listener on the main thread that loading started, frees any earlier decoder, reads
     * the whole file into memory and starts a decoder in mode 1. The callback reports the result.
     * A missing file returns quietly, and errors are swallowed.
     */
    private void loadGif(String path)
    {
        if (loadListener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (loadListener != null)
                    {
                        loadListener.onLoadStart(null);
                    }
                }
            });
        }

        if (gifDecoder != null)
        {
            gifDecoder.free();
            gifDecoder = null;
        }

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        try
        {
            File file = new File(path);
            if(!file.exists())
                return;

            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 10];
            int len;
            while((len = fis.read(buffer, 0, buffer.length)) != -1)
            {
                baos.write(buffer, 0, len);
            }

            GifDecodeCallback callback = new GifDecodeCallback();
            gifDecoder = new GifDecoder(baos.toByteArray(), callback);
            gifDecoder.setDecodeMode(1);
            gifDecoder.start();
            callback.decoder = gifDecoder;
        }
        catch (Exception e)
        {
        }
        finally
        {
            if(fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {

                }
            }

            if(baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {

                }
            }
        }
    }

    /**
     * An image shorter than the view is centred. A taller one is pushed so that no gap shows at
     * the top or bottom: a 2400 px tall rect at top 100 in a 1920 px view moves to top 0.
     */
    private void clampVertical(RectF rect)
    {
        float w = rect.height();
        if (rect.height() < viewHeight)
        {
            rect.top = (viewHeight - w) / 2;
            rect.bottom = rect.top + w;
        }
        else
        {
            if (rect.top > 0)
            {
                rect.top = 0;
                rect.bottom = rect.top + w;
            }
            if (rect.bottom < viewHeight)
            {
                rect.bottom = viewHeight;
                rect.top = rect.bottom - w;
            }
        }
    }

    /**
     * Same rule across the width: narrower images are centred, wider ones may not expose a gap at
     * either side.
     */
    private void clampHorizontal(RectF rect)
    {
        float w = rect.width();
        if (rect.width() < viewWidth)
        {
            rect.left = (viewWidth - w) / 2;
            rect.right = rect.left + w;
        }
        else
        {
            if (rect.left > 0)
            {
                rect.left = 0;
                rect.right = rect.left + w;
            }
            if (rect.right < viewWidth)
            {
                rect.right = viewWidth;
                rect.left = rect.right - w;
            }
        }
    }

    public void setWaterMarkClickListener(WaterMarkClickListener waterMarkClickListener)
    {
        this.waterMarkClickListener = waterMarkClickListener;
    }

    /**
     * Only stores the source. The scaled copy is made later, by onDraw while none exists or by the
     * next page change.
     */
    public void setWaterMarkBmp(Bitmap waterMark)
    {
        waterMarkSource = waterMark;
    }

    /**
     * A bitmap is scaled to the current page at once. Null clears all watermark state, so nothing
     * is drawn and the empty touch rect can never be hit.
     */
    public void setWaterMark(Bitmap waterMark)
    {
        if(waterMark != null)
        {
            waterMarkSource = waterMark;
            updateWaterMark();
        }
        else
        {
            waterMarkMargin = 0;
            waterMarkRect.setEmpty();
            waterMarkTouchRect.setEmpty();
            waterMarkScale = 0;
            waterMarkBitmap = null;
            waterMarkSource = null;
        }
    }

    /**
     * Looks up the neighbour's slot without creating one; null when the neighbour is outside the
     * list or has no slot.
     */
    private ImageSlot getLeftImage()
    {
        int index = currentIndex - 1;
        if (index < 0 || index >= images.size())
        {
            return null;
        }
        ImageSlot slot = null;
        synchronized (imageSlots)
        {
            for (int i = 0; i < imageSlots.size(); i++)
            {
                ImageSlot s = imageSlots.get(i);
                if (s.index == index)
                {
                    slot = s;
                    break;
                }
            }
        }
        return slot;
    }

    private ImageSlot getRightImage()
    {
        int index = currentIndex + 1;
        if (index < 0 || index >= images.size())
        {
            return null;
        }
        ImageSlot slot = null;
        synchronized (imageSlots)
        {
            for (int i = 0; i < imageSlots.size(); i++)
            {
                ImageSlot s = imageSlots.get(i);
                if (s.index == index)
                {
                    slot = s;
                    break;
                }
            }
        }
        return slot;
    }

    public void setOnScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void setSwitchListener(SwitchListener listener)
    {
        switchListener = listener;
    }

    /**
     * Kept privately instead of being passed to View, so clicks arrive only through clickRunnable
     * after the double-tap window.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Likewise delivered only by longPressRunnable, 700 ms after a press that has not moved.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener)
    {
        longClickListener = listener;
    }

    /**
     * Needed after clearAll or release, which set stopped; clearing it lets loader and GIF threads
     * run again.
     */
    public void resumeAt(int index, Bitmap inBitmap)
    {
        stopped = false;
        showAt(index, inBitmap);
    }

    /**
     * Drops slot bitmaps without recycling them and empties the slot list. Animations, loader
     * threads and the GIF decoder are stopped, and the scaled watermark is recycled. The images
     * list and curSlot are left as they were.
     */
    public void clearAll()
    {
        synchronized (imageSlots)
        {
            int size = imageSlots.size();

            for (int i = 0; i < size; i++)
            {
                ImageSlot is = imageSlots.get(i);
                is.bitmap = null;
            }
            imageSlots.clear();
        }


        stopAnimators();
        stopped = true;
        stopGifDecoder();

        if(waterMarkBitmap != null)
        {
            waterMarkBitmap.recycle();
            waterMarkBitmap = null;
        }
    }

    /**
     * Recycles every slot bitmap but keeps the slots in the list, then stops tweens and background
     * loops.
     */
    public void release()
    {
        if(velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }

        synchronized (imageSlots)
        {
            int size = imageSlots.size();

            for (int i = 0; i < size; i++)
            {
                ImageSlot slot = imageSlots.get(i);
                if (slot.bitmap != null)
                {
                    slot.bitmap.recycle();
                }

                slot.bitmap = null;
            }
        }

        stopAnimators();
        stopped = true;
    }

    public void setLoadListener(LoadListener loadListener)
    {
        this.loadListener = loadListener;
    }

    /**
     * Before layout, only the index and bitmap are stored, for onSizeChanged to replay. Creating
     * the current slot first, then its neighbours, leaves the list ordered current, previous,
     * next. A page with a bitmap is fitted at once with no animation, and the switch listener is
     * called synchronously.
     */
    public void showAt(int index, Bitmap inBitmap)
    {

        if (index < 0 || index >= images.size())
        {
            return;
        }

        stopGifDecoder();

        currentIndex = index;
        pendingBitmap = inBitmap;

        if (viewWidth == 0 || viewHeight == 0)
        {
            return;
        }

        curSlot = getOrCreateSlot(index, inBitmap);
        getOrCreateSlot(index - 1, null);
        getOrCreateSlot(index + 1, null);
        pendingBitmap = null;

        curSlot.cacheRect.set(fitRect);
        zoomScale = 1;
        if (curSlot.bitmap != null)
        {
            curBitmapWidth = curSlot.bitmap.getWidth();
            curBitmapHeight = curSlot.bitmap.getHeight();
            calcFitRect(curSlot.cacheRect, curSlot.width, curSlot.height);
            zoomScale = curSlot.cacheRect.width() / curBitmapWidth;
            maxScale = calcScale(curBitmapWidth, curBitmapHeight);

            if((curSlot.photo.sourcePath.endsWith(".gif") || curSlot.photo.sourcePath.endsWith(".GIF")) && curSlot.width <= 1000 && curSlot.height <= 1000)
            {
                if (curSlot.path != null)
                {
                    loadGif(curSlot.path);
                }
            }
        }
        currentRect = curSlot.cacheRect;
        targetRect.set(currentRect);
        fullRect.set(targetRect);

        postInvalidate();
        if (switchListener != null)
        {
            switchListener.onSwitch(curSlot.photo, index);
        }
    }

    /**
     * With clear set and a non-empty list, the caller's list replaces images as is, shared and
     * without the null-path filter. Otherwise the entries are appended through setImages.
     */
    public void loadImages(ArrayList<ThumbnailCache.ThumbEntry> photos, boolean clear)
    {
        if(clear && photos != null && photos.size() > 0)
        {
            this.images = photos;
        }
        else
        {
            setImages(photos);
        }
    }

    /**
     * Appends entries with a non-null path; entries already present stay.
     */
    public void setImages(ArrayList<ThumbnailCache.ThumbEntry> photos)
    {
        ThumbnailCache.ThumbEntry photo;
        for (int i = 0, size = photos.size(); i < size; i++)
        {
            photo = photos.get(i);
            if (photo.sourcePath != null)
            {
                images.add(photo);
            }
        }
    }

    /**
     * Wraps each non-null path in a new entry and appends it.
     */
    public void setImages(String[] paths)
    {
        for (int i = 0; i < paths.length; i++)
        {
            String path = paths[i];
            ThumbnailCache.ThumbEntry photo = new ThumbnailCache.ThumbEntry();
            if (path != null)
            {
                photo.sourcePath = path;
                images.add(photo);
            }
        }
    }
    public void setImages(ThumbnailCache.ThumbEntry[] photos)
    {
        for (int i = 0; i < photos.length; i++)
        {
            ThumbnailCache.ThumbEntry photo = photos[i];
            if (photo.sourcePath != null)
            {
                images.add(photo);
            }
        }
    }

    /**
     * Past the end it only toasts. Otherwise it stops the GIF, lines neighbours up against the
     * current rect and shrinks the outgoing bitmap if it exceeds maxDecodeSize. The incoming
     * slot's cacheRect, still sitting beside the page, becomes currentRect and slides to its
     * clamped spot in 500 ms. refreshRunnable then refits the other slots.
     */
    public void showNext()
    {
        int next = currentIndex + 1;
        if (next < 0 || next >= images.size())
        {
            if(showToast)
                showMessage(getResources().getString(R.string.image_viewer_no_more));
            return;
        }
        stopGifDecoder();

        relayoutNeighbors();

        currentIndex = next;
        if (viewWidth == 0 || viewHeight == 0)
        {
            return;
        }
        // The outgoing bitmap is recycled only when scaling returned a new object.
        if(curSlot != null && curSlot.bitmap != null && (curSlot.bitmap.getWidth() > maxDecodeSize || curSlot.bitmap.getHeight() > maxDecodeSize))
        {
            Bitmap src = curSlot.bitmap;
            curSlot.bitmap = ScreenUtils.scaleBitmap(src, maxDecodeSize);
            if(src != null && src != curSlot.bitmap)
            {
                src.recycle();
            }
        }
        // Requesting the old page first and the new neighbour last makes the evicted slot the one
        // two pages behind: from the order previous, current, next the list becomes current, next,
        // next+1.
        getOrCreateSlot(next - 1, null);
        curSlot = getOrCreateSlot(next, null);
        getOrCreateSlot(next + 1, null);

        curBitmapWidth = 0;
        curBitmapHeight = 0;
        zoomScale = 1;
        if (curSlot.bitmap != null)
        {
            curBitmapWidth = curSlot.bitmap.getWidth();
            curBitmapHeight = curSlot.bitmap.getHeight();
            zoomScale = curSlot.cacheRect.width() / curBitmapWidth;
            maxScale = calcScale(curBitmapWidth, curBitmapHeight);
        }
        currentRect = curSlot.cacheRect;
        targetRect.set(currentRect);
        fullRect.set(targetRect);
        // fullRect takes the fitted rect rather than the slot's rect before clamping, so release
        // snapping uses the real fitted size.
        if (curSlot.bitmap != null)
        {
            calcFitRect(fullRect, curSlot.width, curSlot.height);

            if((curSlot.photo.sourcePath.endsWith(".gif") || curSlot.photo.sourcePath.endsWith(".GIF")) && curSlot.width <= 1000 && curSlot.height <= 1000)
            {
                if (curSlot.path != null)
                {
                    loadGif(curSlot.path);
                }
            }

            updateWaterMark();
        }

        // Clamping centres a page narrower than the view, which makes the tween a slide from the
        // side into the middle.
        clampVertical(targetRect);
        clampHorizontal(targetRect);
        tweenTo(targetRect, 2050, 500, refreshRunnable);
        if (switchListener != null)
        {
            switchListener.onSwitch(curSlot.photo, next);
        }
    }

    /**
     * Mirror of showNext. Requesting the old page first and the page two back last evicts the slot
     * two pages ahead.
     */
    public void showPrev()
    {
        int prev = currentIndex - 1;
        if (prev < 0 || prev >= images.size())
        {
            if(showToast)
                showMessage(getResources().getString(R.string.image_viewer_no_more));
            return;
        }
        stopGifDecoder();

        relayoutNeighbors();

        currentIndex = prev;
        if (viewWidth == 0 || viewHeight == 0)
        {
            return;
        }
        if(curSlot != null && curSlot.bitmap != null && (curSlot.bitmap.getWidth() > maxDecodeSize || curSlot.bitmap.getHeight() > maxDecodeSize))
        {
            Bitmap src = curSlot.bitmap;
            curSlot.bitmap = ScreenUtils.scaleBitmap(src, maxDecodeSize);
            if(src != null)
            {
                src.recycle();
            }
        }
        getOrCreateSlot(prev + 1, null);
        curSlot = getOrCreateSlot(prev, null);
        getOrCreateSlot(prev - 1, null);

        curBitmapWidth = 0;
        curBitmapHeight = 0;
        zoomScale = 1;
        if (curSlot.bitmap != null)
        {
            curBitmapWidth = curSlot.bitmap.getWidth();
            curBitmapHeight = curSlot.bitmap.getHeight();
            zoomScale = curSlot.cacheRect.width() / curBitmapWidth;
            maxScale = calcScale(curBitmapWidth, curBitmapHeight);
        }
        currentRect = curSlot.cacheRect;
        targetRect.set(currentRect);
        fullRect.set(targetRect);
        if (curSlot.bitmap != null)
        {
            calcFitRect(fullRect, curSlot.width, curSlot.height);

            if((curSlot.photo.sourcePath.endsWith(".gif") || curSlot.photo.sourcePath.endsWith(".GIF")) && curSlot.width <= 1000 && curSlot.height <= 1000)
            {
                if (curSlot.path != null)
                {
                    loadGif(curSlot.path);
                }
            }

            updateWaterMark();
        }

        clampVertical(targetRect);
        clampHorizontal(targetRect);
        tweenTo(targetRect, 2050, 500, refreshRunnable);
        if (switchListener != null)
        {
            switchListener.onSwitch(curSlot.photo, prev);
        }
    }

    /**
     * Tweens the current page to its fitted size over the given time. A current page must exist,
     * and zoomScale is not updated.
     */
    public void animateToFit(int duration)
    {
        RectF target = new RectF();
        calcFitRect(target, curSlot.width, curSlot.height);
        tweenTo(target, 2050, duration, null);
    }

    public void setShowToast(boolean show)
    {
        showToast = show;
    }
}
