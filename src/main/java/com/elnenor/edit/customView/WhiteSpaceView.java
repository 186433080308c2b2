/*
 * Draws an edited photo on a black or dark-gray background. With an original (frameless) resource
 * it adds a scaled watermark in a lower corner; with any other resource it shrinks the photo
 * inside a frame bitmap loaded from assets. setBitmaps has to run before reload or blendBitmap,
 * because requestRender posts to the renderer it stores. setResource and reload pick the frame and
 * ratio, and layoutView fills containerRect, displayRect, resDisplayRect and the offsets that
 * drawContent reads. Touches are tested against watermarkHitRect and containerRect and reported
 * through GestureListener, and a delayed message 1 on the view's own Handler marks a long press.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.BitmapCropHelper;
import com.elnenor.album.tool.ImageWorkHandler;
import com.elnenor.edit.resBean.FrameResource;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScreenAdapter;

import java.io.IOException;
import java.io.InputStream;

public class WhiteSpaceView extends View implements Handler.Callback
{
    /**
     * System long-press delay, added to the down time of a gesture to schedule message 1.
     */
    protected static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    /**
     * Read only in setBitmaps, as the source that editBitmap is created from.
     */
    private Bitmap srcBitmap;
    /**
     * Image drawn into displayRect. blendBitmap replaces it with a mutable blended copy, and
     * requestRender passes it as the job source.
     */
    protected Bitmap editBitmap;
    /**
     * Drawn instead of editBitmap while showNoEditBmp is set and the resource is original.
     */
    protected Bitmap noEditBitmap;
    protected Rect srcRect = new Rect();
    //原图显示区域
    protected RectF displayRect = new RectF();
    /**
     * Scratch rect reused by drawContent to clip the photo against the frame area.
     */
    protected RectF clipRect=new RectF();

    /**
     * Frame image decoded in setResource from the asset named by the resource tag; also the render
     * job's destination.
     */
    protected Bitmap resBitmap;
    protected RectF resRect = new RectF();
    protected RectF resDisplayRect = new RectF();
    
    /**
     * Unscaled watermark from AlbumHelper; scaledWatermark is its copy fitted to displayRect, and
     * watermarkRect is where that copy is drawn in view coordinates.
     */
    protected Bitmap watermarkBitmap;
    protected Bitmap scaledWatermark;
    protected RectF watermarkRect = new RectF();

    /**
     * containerRect is the area whose taps count as background clicks, backgroundRect is refilled
     * on every draw, and watermarkHitRect is the area whose presses count as watermark presses.
     */
    protected RectF containerRect = new RectF();
    protected RectF backgroundRect = new RectF();
    protected RectF watermarkHitRect = new RectF();

    protected int bitmapWidth;
    protected int bitmapHeight;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Size recorded by onSizeChanged; layoutView derives viewWidth and viewHeight from it, and the
     * watermark lift distance uses it.
     */
    protected int baseWidth;
    protected int baseHeight;
    //最终得出的水印边距
    protected int watermarkMargin;
    protected int resWidth;
    protected int resHeight;

    /**
     * True when the resource's own ratio is RATIO_ORIGINAL; selects layoutDisplay over
     * layoutResource and the watermark over the frame when drawing.
     */
    protected boolean isOriginal = true;
    protected boolean bottomBarShown;
    protected boolean showNoEditBmp;
    /**
     * Set while original and the bottom bar is hidden; lets the container use the full height or a
     * 16:9 height instead of a 3:4 one.
     */
    protected boolean fullBleed = false;
    /**
     * Unlifted top-left corner of the watermark in view coordinates, kept so updateWatermarkLift
     * can move it up and back down.
     */
    protected float watermarkX;
    protected float watermarkY;
    protected boolean watermarkLifted = false;
    /**
     * Canvas translation applied before drawing displayRect; resOffsetX and resOffsetY do the same
     * for resDisplayRect.
     */
    protected int offsetX;
    protected int offsetY;
    protected int resOffsetX;
    protected int resOffsetY;
    protected boolean touchEnabled = true;
    /**
     * Selects the dark-gray background and hides the watermark.
     */
    protected boolean bgGray = false;
    protected boolean watermarkInLeft = true;
    protected FrameResource resBean;
    protected RES_RATIO ratio;

    protected ImageWorkHandler renderer;
    protected Paint paint;

    protected int touchSlop;

    protected Handler handler;
    protected boolean pressedInContainer = false;
    protected boolean longPressed = false;
    protected boolean pressedOnWatermark = false;

    protected GestureListener gestureListener;
    protected AssetManager assets;

    protected Context appContext;

    protected String watermarkConfig;

    /**
     * Each value carries a width-over-height ratio and a short label; RATIO_ORIGINAL carries 0 and
     * is recognised by identity, never by its ratio value.
     */
    public enum RES_RATIO
    {
        RATIO_ORIGINAL(0, "origin"),
        RATIO_1_1(1, "1_1"),
        RATIO_3_4((float) 3 / (float) 4, "3_4"),
        RATIO_4_3((float) 4 / (float) 3, "4_3"),
        RATIO_9_16((float) 9 / (float) 16, "9_16"),
        RATIO_16_9((float) 16 / (float) 9, "16_9"),
        RATIO_FULL_VERTICAL((float) 9 / (float) 18, "9_18"),
        RATIO_FULL_HORIZONTAL((float) 18 / (float) 9, "18_9");

        private float mRatio;
        private String mStr;

        RES_RATIO(float ratio,String str)
        {
            mRatio = ratio;
            mStr=str;
        }

        public float getRatio()
        {
            return mRatio;
        }

	    public String getStr()
	    {
		    return mStr;
	    }
    }

    public WhiteSpaceView(Context context)
    {
        this(context, null);
    }

    public WhiteSpaceView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * init runs before assets is assigned, so init must not touch assets.
     */
    public WhiteSpaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        appContext=context;
        init();
        assets = context.getAssets();
    }

    protected void init()
    {
        // Bitmap filtering smooths the scaled drawBitmap calls in drawContent.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        // Long-press messages are delivered to handleMessage on the looper of the constructing
        // thread.
        handler = new Handler(this);
        setClickable(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Rects are cleared first so a ratio that no layout branch handles leaves them empty rather
     * than stale, which also makes layoutWatermark skip. setResource must precede layoutView
     * because it sets isOriginal, fullBleed and resBitmap.
     */
    public void reload(FrameResource bean, RES_RATIO ratio)
    {
        displayRect.setEmpty();
        resDisplayRect.setEmpty();
        setResource(bean, ratio);
        layoutView();
        requestRender();
    }

    protected void layoutWatermark()
    {
        // Fits the watermark to the displayed photo and pins it into the bottom-left or
        // bottom-right corner. Offsets are added because it is drawn outside the translated
        // canvas. Example: displayRect 1080x1440 at offset 0 with margin m and watermark height h
        // gives a top of 1440 - m - h.
        if (watermarkBitmap!=null&&!displayRect.isEmpty())
        {
            scaledWatermark = BitmapCropHelper.scaleBitmapToFit(displayRect, watermarkBitmap);
            watermarkMargin = BitmapCropHelper.getShortSidePadding(displayRect);
            float l = watermarkInLeft? offsetX+displayRect.left + watermarkMargin
                    :offsetX+displayRect.right- watermarkMargin -scaledWatermark.getWidth() ;
            float t = offsetY + displayRect.bottom - watermarkMargin-scaledWatermark.getHeight();
            watermarkX = l;
            watermarkY = t;
            //如果水印上移，则计算水印位置在上移后的位置
            if (watermarkLifted)
            {
                // The lift is the base height minus a 3:4 height of the base width. For 1080x2160,
                // 1080/3*4 = 1440, so the watermark rises 720. baseWidth/3 truncates first, so a
                // width of 1000 gives 1332.
                t -= (baseHeight - (baseWidth / 3 * 4));
            }
            watermarkHitRect.set(l, t, l + scaledWatermark.getWidth(), t + scaledWatermark.getHeight());
            watermarkRect.set(watermarkHitRect);
        }
    }

    protected void layoutView()
    {
        // Sizes the container. It is 3:4 of the width unless fullBleed, where the full ratios take
        // the whole height and the others take 16:9, for example 1080 wide giving 1920 tall.
        if (isOriginal)
        {
            if (fullBleed)
            {
                viewWidth = baseWidth;
                if (ratio == RES_RATIO.RATIO_FULL_VERTICAL || ratio == RES_RATIO.RATIO_FULL_HORIZONTAL)
                {
                    viewHeight = baseHeight;
                }
                else
                {
                    viewHeight = (int) ((float) viewWidth / 9 * 16);
                }
            }
            else
            {
                viewWidth = baseWidth;
                // Integer division happens before the multiply, so a width of 1000 yields 1332,
                // not 1333.
                viewHeight = viewWidth / 3 * 4;
            }
            containerRect.set(0, 0, viewWidth, viewHeight);
        }
        else
        {
	        viewWidth = baseWidth;
	        viewHeight = viewWidth / 3 * 4;
	        containerRect .set(0, 0, viewWidth, viewHeight);
        }
        if (isOriginal)
        {
            layoutDisplay();
        }
        else
        {
            layoutResource();
        }

        invalidate();
    }

    protected void layoutDisplay()
    {
	    // Fits displayRect to the chosen ratio and offsets it; 1:1 uses a fixed top offset adapted
	    // from 202 on a 1920 reference. Ratios without a branch, such as RATIO_ORIGINAL, leave
	    // displayRect and the offsets unchanged.
	    if (ratio == RES_RATIO.RATIO_1_1)
	    {
		    displayRect.set(0, 0, viewWidth, viewWidth);
		    offsetX=0;
		    offsetY = ScreenAdapter.adaptWidth1920(202);
	    }

	    else if (ratio == RES_RATIO.RATIO_3_4)
	    {
		    displayRect.set(0, 0, viewHeight * 1f / 4 * 3, viewHeight);
		    offsetX=0;
		    offsetY = 0;
	    }
	    else if (ratio == RES_RATIO.RATIO_4_3)
	    {
		    displayRect.set(0, 0, viewWidth, viewWidth*1f / 4 * 3);
		    offsetX=0;
		    offsetY = (int) ((viewHeight - displayRect.height()) / 2f);
	    }
	    else if (ratio == RES_RATIO.RATIO_9_16)
	    {
		    // Integer division: 1920/16*9 gives 1080, but 1000/16*9 gives 558.
		    displayRect.set(0, 0, viewHeight / 16 * 9, viewHeight);
		    offsetX = (int) ((viewWidth - displayRect.width()) / 2f);
		    offsetY=0;
	    }
		else if (ratio == RES_RATIO.RATIO_16_9)
	    {
		    displayRect.set(0, 0, viewWidth, viewWidth / 16 * 9);
		    offsetX=0;
		    offsetY = (int) ((viewHeight - displayRect.height()) / 2f);
	    }
	    else if (ratio == RES_RATIO.RATIO_FULL_VERTICAL)
	    {
		    displayRect.set(0, 0, viewWidth, viewHeight);
		    offsetX=0;
		    offsetY=0;
	    }
	    else if (ratio == RES_RATIO.RATIO_FULL_HORIZONTAL)
	    {
		    // getRatio is 2 here, so a 1080 width gives a height of 540, centred vertically by the
		    // offset below.
		    displayRect.set(0, 0, viewWidth, viewWidth / ratio.getRatio());
		    offsetX=0;
		    offsetY = (int) ((viewHeight - displayRect.height()) / 2f);
	    }
        layoutWatermark();
    }

    protected void layoutResource()
    {
    	//获取资源图比例位置
        switch (resBean.getRatio())
        {
            case RATIO_1_1:
                resDisplayRect.set(0, 0, viewWidth, viewWidth);
                resOffsetX=0;
                resOffsetY= ScreenAdapter.adaptWidth1920(202);
                break;
            case RATIO_3_4:
                resDisplayRect.set(0, 0, viewHeight * 1f / 4 * 3, viewHeight);
                resOffsetX=0;
                resOffsetY=0;
                break;
            case RATIO_4_3:
                resDisplayRect.set(0, 0, viewWidth, viewWidth*1f / 4 * 3);
                resOffsetX=0;
                resOffsetY = (int) ((viewHeight - resDisplayRect.height()) / 2f);
                break;
            case RATIO_9_16:
                resDisplayRect.set(0, 0, viewHeight* 1f/ 16 * 9+0.5f, viewHeight);
                resOffsetX=(int) ((viewWidth * 1f - resDisplayRect.width()) / 2f);
                resOffsetY=0;
                break;
            case RATIO_16_9:
                resDisplayRect.set(0, 0, viewWidth, viewWidth* 1f/ 16 * 9);
                resOffsetX=0;
                resOffsetY = (int) ((viewHeight - resDisplayRect.height()) / 2f);
                break;
        }
        //获取原图显示比例位置
        displayRect.set(0, 0, resDisplayRect.width() * 1f* resBean.alpha+0.5f, resDisplayRect.height() * 1f* resBean.alpha+0.5f);
        offsetX=(int) ((resDisplayRect.width() * 1f - displayRect.width()) / 2f+resOffsetX);
        offsetY=(int) ((resDisplayRect.height() * 1f - displayRect.height()) / 2f+resOffsetY);

    }

    /**
     * 应用水印设置后刷新页面
     */
    public boolean refreshWatermark()
    {
        String set = SettingCache.getValue(appContext, "cmr_watermark");
        boolean needRefresh = false;
        // An empty setting always reloads; otherwise the watermark reloads only when the setting
        // differs from the last one applied. The return value tells the caller whether anything
        // changed.
        if (TextUtils.isEmpty(set) || !set.equals(watermarkConfig))
        {
            needRefresh = true;
            watermarkBitmap = AlbumHelper.getWatermarkBitmap(appContext);
            layoutWatermark();
            watermarkConfig = set;
            invalidate();
        }
        return needRefresh;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Message 1 is the long-press timer queued on ACTION_DOWN; every message is reported as
        // handled.
        if (msg.what == 1)
        {
            longPressed = true;
            if (gestureListener != null)
            {
                gestureListener.onLongPress();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Records the new size before layoutView, which derives viewWidth and viewHeight from it.
        baseWidth = w;
        baseHeight = h;
        viewWidth = baseWidth;
        viewHeight = baseHeight;
        layoutView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!touchEnabled)
        {
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A watermark press counts only with the bottom bar hidden and the resource
                // original; otherwise any press inside the container counts as a background press.
                if (watermarkHitRect.contains(event.getX(),event.getY())&&!bottomBarShown&&isOriginal)
                {
                    //在水印上
                    pressedOnWatermark = true;
                }
                else if (containerRect.contains(event.getX(),event.getY()))
                {
                    //在空白处
                    pressedInContainer = true;
                }
                // Scheduled at an absolute uptime and queued even when the press hit neither rect;
                // moving out of the pressed area or lifting the finger removes it.
                handler.sendEmptyMessageAtTime(1, event.getDownTime() + longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                //手指移出按下区域则取消长按
                if (!watermarkHitRect.contains(event.getX(),event.getY())&&pressedOnWatermark)
                {
                   pressedOnWatermark=false;
                   handler.removeMessages(1);
                }
                if (!containerRect.contains(event.getX(),event.getY())&&pressedInContainer)
                {
                    pressedInContainer=false;
                    handler.removeMessages(1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so a cancelled gesture still clicks if the last point
                // lies inside the pressed area and no long press fired.
                if (pressedOnWatermark&&watermarkHitRect.contains(event.getX(),event.getY())
                        && !longPressed)
                {
                    if (gestureListener != null)
                    {
                        gestureListener.onWatermarkClick();
                    }
                }
                else if (pressedInContainer&&containerRect.contains(event.getX(),event.getY()) && !longPressed)
                {

                    if (gestureListener != null)
                    {
                        gestureListener.onBackgroundClick();
                    }
                }
                else if (longPressed)
                {
                    if (gestureListener != null)
                    {
                        gestureListener.onLongPressEnd();
                    }
                }
                // Clears the timer and flags so the next gesture starts fresh.
                handler.removeMessages(1);
                pressedInContainer = false;
                pressedOnWatermark=false;
                longPressed = false;
                break;
        }
        return true;
    }

    protected void setBottomBarStatus(boolean shown)
    {
        bottomBarShown = shown;
    }

    public void setGestureListener(GestureListener listener)
    {
        gestureListener = listener;
    }

    public void setIsShowNoEditBmp(boolean isShow)
    {
        showNoEditBmp = isShow;
        invalidate();
    }

    public void setIsWaterMarkInLeft(boolean isWaterMarkInLeft)
    {
        watermarkInLeft = isWaterMarkInLeft;
    }

    public void setUiEnable(boolean enable) { touchEnabled = enable; }

    protected void requestRender()
    {
        // Posts a BitmapJob from editBitmap into resBitmap at resRect as message 4. Any pending 4
        // is dropped first, so the renderer only receives the newest job. keepSource is set for
        // the named category or for a zero alpha.
        Message msg = Message.obtain();
        msg.what = 4;
        ImageWorkHandler.BitmapJob bitmapJob = new ImageWorkHandler.BitmapJob();
        bitmapJob.keepSource = resBean.category.equals("original_catogary") || resBean.getAlpha()==0;
        bitmapJob.scale = resBean.alpha;
        bitmapJob.srcBitmap = editBitmap;
        bitmapJob.destBitmap = resBitmap;
        bitmapJob.destRect = resRect;
        msg.obj = bitmapJob;
        if (renderer.hasMessages(4))
        {
            renderer.removeMessages(4);
        }
        renderer.sendMessage(msg);
    }

    public void setBitmaps(Bitmap bitmap, Bitmap thumb, ImageWorkHandler renderer)
    {
        // Reads the watermark setting now so a later refreshWatermark only reloads when that
        // setting changes. Nothing is laid out here.
        srcBitmap = bitmap;
        noEditBitmap = thumb;
	    editBitmap= Bitmap.createBitmap(srcBitmap);
        this.renderer = renderer;
        bitmapWidth = editBitmap.getWidth();
        bitmapHeight = editBitmap.getHeight();
        srcRect.set(0, 0, bitmapWidth, bitmapHeight);
        watermarkConfig=SettingCache.getValue(appContext,"cmr_watermark");
        watermarkBitmap =AlbumHelper.getWatermarkBitmap(appContext);
    }

    public void blendBitmap(Bitmap noEditBmp, Bitmap thumbBmp, int alpha)
    {
	    // Draws thumbBmp over a mutable ARGB copy of noEditBmp at the top-left, with alpha given
	    // as a percentage: 50 gives 255*50/100 = 127.5, stored as 127.
	    editBitmap = noEditBmp.copy(Bitmap.Config.ARGB_8888,true);
        Canvas canvas = new Canvas(editBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha((int)(255*alpha/100f));
        canvas.drawBitmap(thumbBmp,0,0,paint);
        layoutView();
        requestRender();
    }

    public void onBottomBarToggled(boolean isShow)
    {
        // For an original resource, showing the bottom bar leaves full-bleed mode and hiding it
        // enters full-bleed mode; other resources keep their layout.
        setIsDrawBgGray(isShow);
        setBottomBarStatus(isShow);
        //如果是原片，底栏展开后退出全面屏模式，收起后进入全面屏模式
        if (resBean.getRatio()== RES_RATIO.RATIO_ORIGINAL)
        {
            if (isShow)
            {
                fullBleed = false;
            }
            else
            {
                fullBleed = true;
            }
            layoutView();
        }
    }

    private void setIsDrawBgGray(boolean isDrawBgGray)
    {
        // A frame resource forces the gray background whatever the argument is.
        bgGray = isDrawBgGray;
        if (!bgGray)
        {
            bgGray =!isOriginal;
        }
        invalidate();
    }

    public void setResource(FrameResource bean, RES_RATIO ratio)
    {
        this.resBean = bean;
        this.ratio = ratio;
        // isOriginal comes from the bean's ratio; the ratio argument is used only for laying out
        // the original photo.
        isOriginal = resBean.getRatio() == RES_RATIO.RATIO_ORIGINAL;
        //如果当前为原片且无底栏，则进入全面屏模式
        if (isOriginal && !bottomBarShown)
        {
            fullBleed = true;
        }
        else
        {
            fullBleed = false;
        }

        if (!isOriginal)
        {
            InputStream ins = null;
            try
            {
                // The tag is used as an asset path. If an IOException occurs, resBitmap keeps its
                // previous value and the error is only printed.
                ins = assets.open((String) this.resBean.getTag());
                byte[] bytes = CommonUtils.ReadData(0, ins);
                resBitmap = BitmapUtils2.decodeImage(appContext, bytes, 0, -1, -1, -1);
                resWidth = resBitmap.getWidth();
                resHeight = resBitmap.getHeight();
                resRect.set(0, 0, resWidth, resHeight);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (ins != null)
                {
                    try
                    {
                        ins.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 抬升或者恢复水印
     */
    public void updateWatermarkLift(boolean lift)
    {
        // Moves the watermark only for an original photo at RATIO_FULL_VERTICAL, by the same lift
        // as layoutWatermark or back to watermarkX/Y. It relies on scaledWatermark already having
        // been computed by layoutWatermark.
        setBottomBarStatus(lift);
        //如果是原片且在竖版全面屏模式
        if (resBean.getRatio() == RES_RATIO.RATIO_ORIGINAL&&ratio== RES_RATIO.RATIO_FULL_VERTICAL)
        {
            watermarkLifted = lift;
            float l = watermarkX;
            float t = watermarkY;
            if (lift)
            {
                t -= (baseHeight - (baseWidth / 3 * 4));
                watermarkRect.set(l, t, l + scaledWatermark.getWidth(), t + scaledWatermark.getHeight());
                watermarkHitRect.set(watermarkRect);
            }
            else
            {
                watermarkRect.set(l, t, l + scaledWatermark.getWidth(), t + scaledWatermark.getHeight());
                watermarkHitRect.set(watermarkRect);
            }
            invalidate();
        }
    }

    protected void drawContent(Canvas canvas)
    {
        // Draws in order: the background, then the photo inside a save/translate block, then the
        // watermark or frame at its own offset.
        if (bgGray)
        {
            paint.setColor(Color.parseColor("#1a1a1a"));
        }
        else
        {
            paint.setColor(Color.BLACK);
        }
        backgroundRect.set(0, 0, viewWidth, viewHeight);
        canvas.drawRect(backgroundRect, paint);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (showNoEditBmp && isOriginal && noEditBitmap != null)
        {
            canvas.drawBitmap(noEditBitmap, null, displayRect, paint);
            //判断编辑图和资源图是否需要重新计算位置显示
        }
        else {
            if(!isOriginal){
            	//编辑图大于选择的比例
                if(displayRect.width()>resDisplayRect.width()){
                    float x=(displayRect.width()-resDisplayRect.width())/2;
                    clipRect.set(x,0,resDisplayRect.width(),resDisplayRect.height());
                    canvas.clipRect(clipRect);
                }
                else if(displayRect.height()>resDisplayRect.height()){
                    float y=(displayRect.height()-resDisplayRect.height())/2;
                    clipRect.set(0,y,resDisplayRect.width(),resDisplayRect.height());
                    canvas.clipRect(clipRect);
                }
            }
            canvas.drawBitmap(editBitmap, null, displayRect, paint);
        }
        canvas.restore();

        //原片画水印，否则画上边框
        if (isOriginal) {
            // The watermark is hidden while the background is gray.
            if (scaledWatermark != null && !bgGray) {
                canvas.drawBitmap(scaledWatermark, null, watermarkRect, paint);
            }
        }
        else {
            canvas.save();
            canvas.translate(resOffsetX, resOffsetY);
            canvas.drawBitmap(resBitmap, null, resDisplayRect, paint);
            canvas.restore();
        }
    }

    /**
     * Receives the clicks and long-press events produced by onTouchEvent and handleMessage.
     */
    public interface GestureListener
    {
        //点击空白处
        void onBackgroundClick();

        //点击水印 无底栏时才能点 且为原片
        void onWatermarkClick();

        void onStateChanged(boolean isIconLifted);

        void onLongPress();
        void onLongPressEnd();
    }
}
