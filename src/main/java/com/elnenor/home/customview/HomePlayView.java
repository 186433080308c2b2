/*
 * Cycles through a list of HomeShowInfo items inside one FrameLayout, showing each either as an
 * image or GIF in a GifImageView or as a muted video in a BeautyVideoView, both stretched to fill
 * the view. setHomeInfoList resets to position 0, shows the first item and, for longer lists,
 * starts TurningTask, which reposts itself on this view's message queue every mTurningTime ms,
 * advancing mCurShowPos and calling showView. showView picks the display from the source: Integer
 * sources and non-GIF image files are decoded and also get a half-size filtered copy saved to disk
 * once per position, GIF files play directly, and paths with no readable image header are played
 * as video. A video halts the timer until its completion callback restarts it immediately. The
 * listener hears about clicks, position changes and the saved glass image path.
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.home.GifImageView;
import com.elnenor.image.filter;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HomePlayView extends FrameLayout implements View.OnClickListener
{
    /**
     * Default delay in milliseconds between automatic advances; setTurningTime replaces it through
     * mTurningTime.
     */
    public static final int TURNING_TIME = 4500;
    /**
     * An item whose mResType has this value ends TurningTask's rescheduling after it is shown, and
     * stops setHomeInfoList from auto-starting when it is first. Whether showView actually plays a
     * video is decided separately, from the file's decoded MIME type.
     */
    public static final String RESTYPE_VIDEO = "restype_video";
    public static final String RESTYPE_IMG = "restype_img";
    private Context mContext;
    private IHomePlayView.OnHomePlayViewClickListener mListener;
    private int mTurningTime = TURNING_TIME;
    private List<IHomePlayView.HomeShowInfo> mHomeInfoList;
    private int mCurShowPos;
    private GifImageView mImageView;
    private BeautyVideoView mVideoView;
    /**
     * True from the start of a video item until its completion callback; while true, the public
     * startTurning and stopTurning resume or pause the video instead of touching the timer.
     */
    private boolean mIsVideoPlaying;
    private TurningTask mTurningTask;
    /**
     * Latest measured height, used as the decode height target; it stays 0 until the first layout
     * pass.
     */
    private int mHeight;


    /**
     * Maps a position to its saved glass-image path, so each position is filtered and written only
     * once for the life of this view; the key is the position, not the source.
     */
    private HashMap<Integer, String> mGlassBmpList = new HashMap<>();

    private class TurningTask implements Runnable
    {
        public boolean mCanTurning;

        @Override
        public void run()
        {
            // mCanTurning lets stopTurning cancel a run that was already dequeued, and the list
            // checks keep the modulo below from dividing by zero.
            if (mCanTurning && mHomeInfoList != null && mHomeInfoList.size() > 0)
            {
                // Advance with wrap-around: with 3 items, position 2 becomes 3 and then 0.
                mCurShowPos++;
                mCurShowPos %= mHomeInfoList.size();
                showView();
                IHomePlayView.HomeShowInfo info = mHomeInfoList.get(mCurShowPos);
                boolean isVideo = info.mResType.equals(RESTYPE_VIDEO);
                // A video-typed item ends the chain here; the video's onComplete callback restarts
                // turning.
                if (isVideo)
                {
                    return;
                }
                continueTurning();
            }
        }

        private void continueTurning()
        {
            HomePlayView.this.postDelayed(this, mTurningTime);
        }

        private void continueTurningWithoutDelay()
        {
            HomePlayView.this.post(this);
        }

        /**
         * Removing pending callbacks first keeps a single run queued, so repeated calls don't
         * speed up the rotation. A delay of 0 posts at once; any other value only selects the
         * delayed path, which always waits mTurningTime rather than millsDelay.
         */
        public void startTurning(int millsDelay)
        {
            mCanTurning = true;
            HomePlayView.this.removeCallbacks(this);
            if (millsDelay == 0)
            {
                continueTurningWithoutDelay();
            }
            else
            {
                continueTurning();
            }
        }

        public void stopTurning()
        {
            mCanTurning = false;
            HomePlayView.this.removeCallbacks(this);
        }

        public void clearAll()
        {
            mCanTurning = false;
            stopTurning();
        }
    }

    public HomePlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The child views must exist before initData, since showView writes to them.
        initView();
        initData();
    }

    public HomePlayView(@NonNull Context context)
    {
        this(context, null);
    }

    public HomePlayView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initData()
    {
        // At construction mHomeInfoList has not been assigned yet, so only the task is created
        // here; the list arrives later through setHomeInfoList.
        mTurningTask = new TurningTask();
        if (mHomeInfoList != null && mHomeInfoList.size() > 0)
        {
            showView();
            IHomePlayView.HomeShowInfo homeShowInfo = mHomeInfoList.get(0);
            if (mHomeInfoList.size() > 1 && !homeShowInfo.mResType.equals(RESTYPE_VIDEO))
            {
                startTurning(mTurningTime);
            }
        }
    }

    /**
     * 开始自动轮播
     */
    public void startTurning(int millsDelay)
    {
        // While a video plays this resumes it and leaves the timer alone; once clearAll has nulled
        // the task, the timer branch does nothing.
        if (mIsVideoPlaying)
        {
            mVideoView.resume();
        }
        else if (mTurningTask != null)
        {
            mTurningTask.startTurning(millsDelay);
        }
    }

    /**
     * 在轮播过程中调用此方法，可自行停止轮播
     */
    public void stopTurning()
    {
        // Mirrors startTurning: pauses a playing video, otherwise cancels the queued timer run.
        if (mIsVideoPlaying)
        {
            mVideoView.pause();
        }
        else if (mTurningTask != null)
        {
            mTurningTask.stopTurning();
        }
    }

    public boolean isCurrentTurning()
    {
        // Reflects only the timer flag, so it reads false during video playback, because showView
        // stops the timer before the video starts.
        return mTurningTask != null && mTurningTask.mCanTurning;
    }

    /**
     * @param time 自动轮播的时间间隔
     */
    public void setTurningTime(int time)
    {
        mTurningTime = time;
    }

    /**
     * 清除所有内容，资源释放
     */
    public void clearAll()
    {
        // Both child views are nulled below, so showView and the video branches of startTurning
        // and stopTurning must not run after this.
        if (mTurningTask != null)
        {
            mTurningTask.clearAll();
            mTurningTask = null;
        }
        mListener = null;
        mImageView.ClearAll();
        mVideoView.release();
        mImageView = null;
        mVideoView = null;
    }

    /**
     * @param infoList 需要轮播的文件
     */
    public void setHomeInfoList(List<IHomePlayView.HomeShowInfo> infoList)
    {
        // A null or empty list is ignored and the old list keeps playing. A new list restarts at
        // position 0 and shows its first item at once; the timer starts only for more than one
        // item whose first entry is not video-typed.
        if (infoList != null && infoList.size() > 0)
        {
            mHomeInfoList = infoList;
            mCurShowPos = 0;
            showView();
            IHomePlayView.HomeShowInfo homeShowInfo = mHomeInfoList.get(0);
            if (infoList.size() > 1 && !homeShowInfo.mResType.equals(RESTYPE_VIDEO))
            {
                // The first advance waits mTurningTime, so the first item stays up for a full
                // interval.
                startTurning(mTurningTime);
            }
        }
    }

    private void initView()
    {
        // The image view is added first and the video view second, so the video is drawn on top;
        // showView toggles visibility so only one is visible.
        mImageView = new GifImageView(mContext);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(fl);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setVisibility(GONE);
        addView(mImageView);

        mVideoView = new BeautyVideoView(mContext);
        mVideoView.setVisibility(GONE);
        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl1.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(fl1);
        addView(mVideoView);

        // Any tap on the whole view is reported together with the current position.
        setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    /**
     * 每次显示时需要处理的图片
     */
    private void processGlassBmp(Bitmap temp, Object imgSource, int currentShowPos)
    {
        // A position seen before skips scaling, filtering and saving, and only republishes the
        // stored path.
        if (!mGlassBmpList.containsKey(currentShowPos))
        {
            // Halving both sides, e.g. 1080x1920 becomes 540x960, cuts the pixel count to a
            // quarter before filter.fakeGlass runs on the copy.
            Bitmap glass = Bitmap.createScaledBitmap(temp, temp.getWidth() / 2, temp.getHeight() /
                    2, true);
            filter.fakeGlass(glass, 0);
            String img_filePath = "";
            if (imgSource instanceof Integer)
            {
                // A resource id names the file by the number itself.
                img_filePath = FolderPath.getHomeGlassPath() + File.separator + imgSource;
            }
            else if (imgSource instanceof String)
            {
                // A file path keeps only the text after the last '/', e.g. /sdcard/a/b.jpg gives
                // b.jpg.
                img_filePath = FolderPath.getHomeGlassPath() + File.separator +
                        ((String) imgSource).substring(((String) imgSource).lastIndexOf("/") + 1);
            }
            Utils.SaveImg(mContext, glass, img_filePath, 100, false);
            mGlassBmpList.put(currentShowPos, img_filePath);
            // The path is also stored in a static field on AccountConstant, shared with code
            // outside this view.
            AccountConstant.sCacheFilePath = img_filePath;
            if (mListener != null)
            {
                mListener.onGlassBackGroundReady(img_filePath);
            }
        }
        else
        {
            String glassFilePath = mGlassBmpList.get(currentShowPos);
            AccountConstant.sCacheFilePath = glassFilePath;
            // Unlike the first-time branch, an empty cached path is not passed on to the listener.
            if (mListener != null && !TextUtils.isEmpty(glassFilePath))
            {
                mListener.onGlassBackGroundReady(glassFilePath);
            }
        }
    }

    private void showView()
    {
        // The source's type chooses the display: an Integer goes through Utils.DecodeImage, and a
        // String is a file path whose header decides between GIF, still image and video.
        IHomePlayView.HomeShowInfo homeShowInfo = mHomeInfoList.get(mCurShowPos);
        Object imgSource = homeShowInfo.mFileSource;
        if (imgSource instanceof Integer)
        {
            // Decoded toward the screen width and this view's measured height; if decoding returns
            // null, nothing changes on screen and the listener is not called.
            Bitmap temp = Utils.DecodeImage(mContext, imgSource, 0, -1.0f, ShareData.getScreenW()
                    , mHeight);
            if (temp != null)
            {
                processGlassBmp(temp, imgSource, mCurShowPos);
                mImageView.setVisibility(VISIBLE);
                mVideoView.setVisibility(GONE);
                mImageView.setImageBitmap(temp);
                if (mListener != null)
                {
                    mListener.onShowPosChange(mCurShowPos, homeShowInfo.mIsShowLogo);
                }
            }
        }
        else if (imgSource instanceof String)
        {
            String filePath = (String) imgSource;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the header without allocating pixels; outMimeType stays
            // null when the file can't be read as an image, which is how a video path is told
            // apart.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outMimeType != null)
            {
                if (options.outMimeType.equals("image/gif"))
                {
                    mVideoView.setVisibility(GONE);
                    mImageView.setVisibility(VISIBLE);
                    // GIFs go straight to GifImageView with autoplay, and no glass image is made
                    // or reported for them.
                    mImageView.setAutoPlay(true);
                    mImageView.SetImageRes(filePath);
                }
                else
                {
                    Bitmap temp = Utils.DecodeImage(mContext, imgSource, 0, -1.0f, ShareData
                            .getScreenW(), mHeight);
                    if (temp != null)
                    {
                        //设置用于模糊的透明图片
                        processGlassBmp(temp, imgSource, mCurShowPos);
                        mVideoView.setVisibility(GONE);
                        mImageView.setVisibility(VISIBLE);
                        mImageView.setImageBitmap(temp);
                    }
                }
                // Reported for both GIFs and still images, even when the still image failed to
                // decode.
                if (mListener != null)
                {
                    mListener.onShowPosChange(mCurShowPos, homeShowInfo.mIsShowLogo);
                }
            }
            else
            {
                String videoPath = (String) imgSource;
                mImageView.setVisibility(GONE);
                mVideoView.setVisibility(VISIBLE);
                mVideoView.setVideoPath(videoPath);
                mVideoView.setVolume(0);
                mVideoView.play();
                // stopTurning runs before mIsVideoPlaying is set, so it cancels the timer; in the
                // reverse order it would pause the video that just started.
                stopTurning();
                mIsVideoPlaying = true;
                if (mListener != null)
                {
                    mListener.onShowPosChange(mCurShowPos, homeShowInfo.mIsShowLogo);
                    // A null path tells the listener there is no glass image for a video item.
                    mListener.onGlassBackGroundReady(null);
                }
                mVideoView.setVideoCallback(new BeautyVideoView.VideoCallback()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onComplete()
                    {
                        // The flag is cleared before startTurning(0), so that call reaches the
                        // timer instead of resuming the video, and the next item shows at once.
                        mIsVideoPlaying = false;
                        startTurning(0);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (mListener != null)
        {
            mListener.onClick(mCurShowPos);
        }
    }

    public void setHomeClickListener(IHomePlayView.OnHomePlayViewClickListener listener)
    {
        mListener = listener;
    }
}
