/*
 * Shows a rotating banner of BannerItem entries, one at a time, as a still image or as a muted
 * video in the same frame. A list set through setHomeInfoList is shown synchronously by
 * showCurrent. Later moves, by swipe or by AutoTurnTask, go through prepareCurrent, which sends
 * image decodes to a BitmapHandler on a background HandlerThread and receives results in
 * handleMessage. currentIndex is the shared cursor that the touch code, the timer and the decode
 * requests all read. Video items hold the timer off until playback completes, and the listener is
 * told of taps, item state and blurred copies written to disk.
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.home.screenshot.BitmapHandler;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HomePlayView2 extends FrameLayout implements Handler.Callback{
    private Context context;
    private List<BannerItem> infoList;
    private FakeImageView imageView;
    private AutoTurnTask autoTurnTask;
    private Handler handler;
    private BitmapHandler decodeHandler;
    private HandlerThread decodeThread;
    /**
     * Id of the pointer whose coordinates drive swipes; resetTouchState sets it to -1, meaning
     * none.
     */
    private int activePointerId;
    private float downX;
    private float downY;
    private boolean isDragging;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Maps a list index to the file path of its blurred half-size JPEG, so cacheBitmap writes each
     * index once and afterwards reads it back from disk.
     */
    private HashMap<Integer, String> bitmapPaths = new HashMap<>();
    /**
     * Delay in milliseconds between automatic advances, changed through setTurningTime.
     */
    private int turnInterval = 4500;
    private boolean released = false;

    private BeautyVideoView videoView;
    private int currentIndex;
    /**
     * True while a video item owns playback; scheduleTurn and cancelTurn then act on the video
     * view instead of the timer whenever that view is visible.
     */
    private boolean videoReady;

    public HomePlayView2(@NonNull Context context) {
        this(context,null);
    }

    public HomePlayView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomePlayView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initDecoder();
    }

    /**
     * Steps back with wrap-around, e.g. with 3 items index 0 becomes -1 and then 2. Callers check
     * that the list is non-empty first, since the modulo by a size of 0 would throw
     * ArithmeticException.
     */
    private void moveToPrevious() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = (this.infoList.size() - 1);
        }
        currentIndex = (currentIndex % this.infoList.size());
    }

    /**
     * Steps forward with wrap-around, e.g. with 3 items index 2 becomes 3, which is past the last
     * index, so it resets to 0.
     */
    private void moveToNext() {
        currentIndex++;
        if (currentIndex > this.infoList.size() - 1) {
            currentIndex = 0;
        }
        currentIndex = (currentIndex % this.infoList.size());
    }

    private void initDecoder() {
        // Bound to the constructing thread's looper with this view as callback, so every message
        // sent to it is handled by handleMessage on that thread.
        handler = new Handler(this);
        decodeThread = new HandlerThread("decode_home_img");
        decodeThread.start();
        decodeHandler = new BitmapHandler(context, handler, decodeThread.getLooper());
        autoTurnTask = new AutoTurnTask();
        if (infoList != null && infoList.size() > 0) {
            showCurrent();
            final BannerItem homeInfo = infoList.get(0);
            if (infoList.size() > 1
                    && (!homeInfo.url.equals("restype_video"))) {
                scheduleTurn(turnInterval);
            }
        }
        // Pixel distance a finger must move before the gesture counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initViews() {
        setClickable(true);
        // The image and video views share the whole frame; both start hidden and the show paths
        // toggle which one is visible.
        imageView = new FakeImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(imageParams);
        this.imageView.setVisibility(View.GONE);
        this.imageView.setClickable(true);
        addView(this.imageView);

        this.videoView = new BeautyVideoView(context);
        this.videoView.setVideoMute(true);
        this.videoView.setVisibility(View.GONE);
        LayoutParams videoParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.videoView.setLayoutParams(videoParams4);
        this.videoView.setClickable(true);
        addView(this.videoView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The decode thread is quit on detach and rebuilt here on reattach; the main handler is
        // kept, so results still arrive in handleMessage.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("decode_home_img");
            decodeThread.start();
            decodeHandler = new BitmapHandler(context, handler, decodeThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downX = getTouchX(ev);
                downY = getTouchY(ev);
                // getTouchX and getTouchY return -1 when the tracked pointer is missing from the
                // event; in that case no drag is started.
                if (downX == -1 || downY == -1) {
                    isDragging = false;
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = getTouchX(ev);
                float y = getTouchY(ev);
                float dx = x - downX;
                float dy = y - downY;
                // A drag is claimed only if it began outside the left tenth of the width and moved
                // mostly sideways by at least touchSlop. With width 1080, downX must be at least
                // 108; with touchSlop 24, dx 30 and dy 10 qualifies.
                if (downX >= (getWidth() / 10) && Math.abs(dx) >= touchSlop) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        result = true;
                        isDragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                x = getTouchX(ev);
                y = getTouchY(ev);
                // An up that never became a drag and stayed within touchSlop on both axes counts
                // as a tap on the current item, reported through onIndexChanged.
                if (!isDragging && (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop)) {
                    resetTouchState();
                    if (clickListener != null) {
                        clickListener.onIndexChanged(currentIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                updatePointerOnUp(ev);
                break;
        }
        // Once a drag is claimed, every later event is intercepted, so this view's onTouchEvent
        // receives the rest of the gesture.
        if (isDragging || super.onInterceptTouchEvent(ev)) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downX = getTouchX(ev);
                downY = getTouchY(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // The tracker is fed only on moves and is created lazily here; it is cleared and
                // dropped after an up or cancel that ends a drag.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging && velocityTracker != null && activePointerId != -1) {
                    // Velocity is in pixels per second. A fling of at least 2500 to the right goes
                    // to the previous item, and one of at least 2500 to the left goes to the next,
                    // whatever the distance.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX =  velocityTracker.getXVelocity(activePointerId);
                    velocityTracker.clear();
                    velocityTracker = null;
                    if (velocityX >= 2500) {
                        slidePrevious();
                        return super.onTouchEvent(ev);
                    } else if (velocityX <= -2500) {
                        slideNext();
                        return super.onTouchEvent(ev);
                    }
                }
                // Slower drags choose by net displacement: a finger that ended right of its down
                // point means previous, otherwise next, so a drag with zero net movement goes to
                // the next item.
                if (isDragging) {
                    if (getTouchX(ev) - downX > 0) {
                        slidePrevious();
                    } else {
                        slideNext();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                updatePointerOnUp(ev);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Advances one item after a swipe. It stops any playing video and the pending timer, starts
     * loading the new item, then restarts the timer only if the new item's url is not
     * "restype_video"; video items advance from their completion callback instead.
     */
    private void slideNext() {
        if (released) {
            return;
        }
        //移到下一张
        resetTouchState();
        if (infoList != null && infoList.size() > 0) {
            moveToNext();

            if (videoReady) {
                videoView.stop();
            }
            if (autoTurnTask != null) {
                autoTurnTask.stop();
            }
            prepareCurrent();
            final BannerItem hInfo = infoList.get(currentIndex);
            if (!hInfo.url.equals("restype_video")) {
                if (autoTurnTask != null) {
                    autoTurnTask.start(turnInterval);
                }
            }
        }
    }

    /**
     * Mirrors slideNext, stepping backwards through moveToPrevious.
     */
    private void slidePrevious() {
        if (released) {
            return;
        }
        //移到上一张
        resetTouchState();
        if (infoList != null && infoList.size() > 0) {
            moveToPrevious();

            if (videoReady) {
                videoView.stop();
            }
            if (autoTurnTask != null) {
                autoTurnTask.stop();
            }
            prepareCurrent();
            final BannerItem hInfo = infoList.get(currentIndex);
            if (!hInfo.url.equals("restype_video")) {
                if (autoTurnTask != null) {
                    autoTurnTask.start(turnInterval);
                }
            }
        }
    }

    /**
     * Clears the gesture state so the next down starts fresh; it also sets released to false.
     */
    private void resetTouchState() {
        downX = 0;
        downY = 0;
        activePointerId = -1;
        isDragging = false;
        released = false;
    }

    /**
     * When a ready video is on screen this pauses it instead of arming the timer; otherwise the
     * timer starts, and a delay of 0 runs it at once.
     */
    public void scheduleTurn(int delay) {
        if (released) {
            return;
        }
        if (videoReady && videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        } else {
            if (autoTurnTask != null) {
                autoTurnTask.start(delay);
            }
        }
    }

    /**
     * Counterpart of scheduleTurn: when a ready video is visible it is completed, otherwise the
     * pending timer is removed.
     */
    public void cancelTurn() {
        if (released) {
            return;
        }
        if (videoReady && videoView.getVisibility() == View.VISIBLE) {
            videoView.complete();
        } else {
            if (autoTurnTask != null) {
                autoTurnTask.stop();
            }
        }
    }

    /**
     * Shows the current item synchronously on the calling thread. Integer images and non-GIF files
     * are decoded here and also passed to cacheBitmap for the blurred copy. A GIF file only
     * reports state, and a path that BitmapFactory cannot read as an image is played as video.
     */
    private void showCurrent() {
        if (released) {
            return;
        }

        BannerItem hInfo = this.infoList.get(currentIndex);
        if (hInfo.image instanceof Integer) {
            Bitmap src = BitmapUtils2.decodeImage(context, hInfo.image, 0, -1, -1, -1);
            if (src != null) {
                cacheBitmap(src, hInfo.image, currentIndex);
                this.imageView.setVisibility(View.VISIBLE);
                this.videoView.setVisibility(View.GONE);
                this.imageView.setImageBmp(src);
                if (clickListener != null) {
                    clickListener.onStateChanged(currentIndex, hInfo.enabled);
                }
            }
        } else if (hInfo.image instanceof String) {
            String path = (String) hInfo.image;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the MIME type without allocating pixels; a null
            // outMimeType means the file is not a decodable image, which is how video paths are
            // recognised.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outMimeType != null) {
                if (!options.outMimeType.equals("image/gif")) {
                    Bitmap src = BitmapUtils2.decodeImage(context, hInfo.image, 0, -1, -1, -1);
                    if (src != null) {
                        cacheBitmap(src, hInfo.image, currentIndex);
                        this.videoView.setVisibility(View.GONE);
                        this.imageView.setVisibility(View.VISIBLE);
                        this.imageView.setImageBmp(src);
                    }
                }
                if (clickListener != null) {
                    clickListener.onStateChanged(currentIndex, hInfo.enabled);
                }
            } else {
                if (this.clickListener != null) {
                    this.clickListener.onStateChanged(currentIndex, hInfo.enabled);
                    this.clickListener.onImageLoaded(null, null);
                }
                this.imageView.setVisibility(View.GONE);
                this.imageView.recycleBitmaps();
                // videoReady is cleared for this call so cancelTurn takes the timer branch and
                // removes any pending advance. It is then set, so later scheduleTurn and
                // cancelTurn calls act on the video.
                videoReady = false;
                cancelTurn();
                videoReady = true;
                // The video view stays hidden until playback reports onStart, so no empty view
                // shows while the video loads.
                this.videoView.setVisibility(View.GONE);
                this.videoView.setVideoCallback(new BeautyVideoView.VideoCallback() {
                    @Override
                    public void onStart() {
                        if (videoView != null) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A finished video hands control back to the timer: with videoReady false,
                        // scheduleTurn(0) posts AutoTurnTask at once, which moves to the next
                        // item.
                        videoReady = false;
                        scheduleTurn(0);
                    }
                });
                this.videoView.setVideoPath(path);
                this.videoView.play();
                this.videoView.resume();
            }
        }
    }

    /**
     * Loads the current item after a move without blocking. Images go to requestDecode and appear
     * later in handleMessage. A video is set up as in showCurrent, except that the old image is
     * hidden and recycled only in onStart, so it stays visible until the video begins. GIF paths
     * do nothing here.
     */
    private void prepareCurrent() {
        if (released) {
            return;
        }

        BannerItem hInfo = this.infoList.get(this.currentIndex);
        if (hInfo.image instanceof String) {
            String path = (String) hInfo.image;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outMimeType != null) {
                if (!options.outMimeType.equals("image/gif")) {
                    requestDecode(hInfo);
                }
            } else {
                videoReady = false;
                cancelTurn();
                videoReady = true;
                this.videoView.setVisibility(View.GONE);
                this.videoView.setVideoCallback(new BeautyVideoView.VideoCallback() {
                    @Override
                    public void onStart() {
                        if (clickListener != null) {
                            clickListener.onStateChanged(currentIndex, hInfo.enabled);
                            clickListener.onImageLoaded(null, null);
                        }
                        imageView.setVisibility(View.GONE);
                        imageView.recycleBitmaps();
                        if (videoView != null) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        videoReady = false;
                        scheduleTurn(0);
                    }
                });
                this.videoView.setVideoPath(path);
                this.videoView.play();
                this.videoView.resume();
            }
        } else if (hInfo.image instanceof Integer) {
            requestDecode(hInfo);
        }
    }

    /**
     * Queues a decode of the item as message 1 on the decode thread, keyed by the index that is
     * current at queue time; items whose url is "restype_video" are skipped.
     */
    private void requestDecode(BannerItem info) {
        String restype = info.url;
        if (!restype.equals("restype_video")) {
            BitmapHandler.ImageRequest request = new BitmapHandler.ImageRequest();
            request.key = currentIndex;
            request.target = info;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = request;
            decodeHandler.sendMessage(msg);
        }
    }

    /**
     * Handles decode results sent as message 2. The source bitmap is shown and its flag is
     * reported as the item state; processed, when present, goes to onImageLoaded with a null path.
     * Every branch returns true, so the handler's own handleMessage is never reached.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (released) {
            return true;
        }
        if (msg.what == 2) {
            BitmapHandler.ImageResult result = (BitmapHandler.ImageResult) msg.obj;
            if (result.source != null) {
                if (this.videoView != null)
                    this.videoView.setVisibility(View.GONE);
                if (this.imageView != null) {
                    this.imageView.setVisibility(View.VISIBLE);
                    this.imageView.setImageBmp(result.source);
                }
                if (this.clickListener != null) {
                    this.clickListener.onStateChanged(currentIndex, result.flag);
                }
            }
            if (result.processed != null) {
                if (this.clickListener != null) {
                    this.clickListener.onImageLoaded(null, result.processed);
                }
            }
        }
        return true;
    }

    /**
     * Makes the blurred copy for an index once. It scales the bitmap to half size, e.g. 1080x1920
     * to 540x960, applies the glass effect, writes a quality-100 JPEG into the glass folder and
     * stores the path. Later calls for that index decode the saved file instead. Both branches
     * publish the path to AccountHelper.adImageUrl and to the listener.
     */
    private void cacheBitmap(Bitmap input, Object source, int index) {
        if (!bitmapPaths.containsKey(index)) {
            Bitmap compressed=Bitmap.createScaledBitmap(input,input.getWidth()/2,input.getHeight()/2,true);
            BitmapEffects.applyFakeGlass(compressed, 0);
            String imagePath = "";
            if (source instanceof Integer) {
                imagePath = StoragePaths.getGlassFolder() + File.separator + source;
            } else  if (source instanceof String) {
                String path = (String) source;
                // Names the file after the source's last path segment, so "/a/b/c.jpg" becomes
                // "c.jpg" in the glass folder; Integer sources use their numeric value as the
                // name.
                imagePath = StoragePaths.getGlassFolder() + File.separator + path.substring(path.lastIndexOf("/") + 1);
            }
            BitmapUtils2.saveJpg(context,
                    compressed,
                    imagePath,
                    100,
                    false);
            bitmapPaths.put(index, imagePath);
            AccountHelper.adImageUrl = imagePath;
            if (this.clickListener != null) {
                this.clickListener.onImageLoaded(imagePath, compressed);
            }
        } else {
            String path = bitmapPaths.get(index);
            AccountHelper.adImageUrl = path;
            Bitmap bitmap = BitmapUtils2.decodeImage(context, path, -1, -1, -1, -1);
            if (clickListener != null && !TextUtils.isEmpty(path)) {
                clickListener.onImageLoaded(path, bitmap);
            }
        }
    }

    /**
     * Looks up the tracked pointer by id, because pointer indices shift as fingers go down and up.
     */
    private float getTouchX(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return event.getX(pointerIndex);
    }

    private float getTouchY(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return event.getY(pointerIndex);
    }

    /**
     * When the tracked finger lifts, tracking moves to another of the first two pointers: if index
     * 0 lifts it switches to index 1, otherwise to index 0.
     */
    private void updatePointerOnUp(MotionEvent event) {
        int pointerIndex = MotionEventCompat.getActionIndex(event);
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * A null or empty list is ignored and the old one kept; currentIndex is left as is unless it lies
     * past the new list's end, in which case it goes back to 0. The timer
     * starts only for more than one item whose first entry is not a video.
     */
    public void setHomeInfoList(List<BannerItem> list) {
        if (list != null && list.size() > 0) {
            this.infoList = list;
            if (currentIndex >= list.size()) {
                currentIndex = 0;
            }
            showCurrent();
            BannerItem hInfo = this.infoList.get(0);
            if (list.size() > 1 && !hInfo.url.equals("restype_video")) {
                scheduleTurn(turnInterval);
            }
        }
    }

    /******** 回调 */
    private LoadCallback clickListener;

    public void setHomeClickListener(LoadCallback listener) {
        this.clickListener = listener;
    }

    public void setTurningTime(int time) {
        turnInterval = time;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    // auto turning task
    private class AutoTurnTask implements Runnable {
        /**
         * run checks this flag, so after stop a run does nothing even if it was already
         * dispatched.
         */
        public boolean running;

        private void scheduleDelayed() {
            HomePlayView2.this.postDelayed(this, turnInterval);
        }

        private void postNow() {
            HomePlayView2.this.post(this);
        }

        /**
         * A delay of 0 posts immediately; any other value waits turnInterval, not initialDelay.
         */
        public void start(int initialDelay) {
            running = true;
            removeCallbacks(this);
            if (initialDelay == 0) {
                postNow();
            } else {
                scheduleDelayed();
            }
        }

        /**
         * Each run advances and loads the next item, then re-arms itself unless that item is a
         * video, whose onComplete restarts the cycle. A false running flag or an empty list ends
         * the run without rescheduling.
         */
        @Override
        public void run() {
            if (!running || infoList == null || infoList.size() <= 0) {
                return;
            }
            moveToNext();
            prepareCurrent();
            final BannerItem hInfo = infoList.get(currentIndex);
            if (!hInfo.url.equals("restype_video")) {
                scheduleDelayed();
            }
        }

        public void stop() {
            running = false;
            removeCallbacks(this);
        }
    }
}
