/*
 * Lets the user pick one frame of a video as its cover and save that frame as a PNG. The video
 * path comes from the intent, and the SlidingView reports a progress from 0 to 1, which is scaled
 * by the video duration into a position. decodeFrameAt decodes the frame at that position on a
 * thread pool and sends it as a numbered message to FrameHandler on the main thread. FrameHandler
 * updates the cover view and the slider thumb, and on the first frame it sets the text colors.
 * currentBitmap holds the last frame shown, and the complete button saves that bitmap.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.util.CoverSaver;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.util.VideoInfoReader;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght.SlidingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetVideoCoverActivity extends AppCompatActivity
{
    private ImageView coverView;
    private SlidingView slidingView;
    private ExecutorService executor;
    private TextView tipView;
    private TextView cancelView;
    private TextView completeView;
    private int maxCoverHeight;

    private String videoPath;
    /**
     * Stays 0 when the video info cannot be read; every slider position then maps to 0, and the
     * 100-unit throttle in onProgress skips it, so only the initial frame is ever decoded.
     */
    private float videoDuration;

    private static int MSG_FRAME = 2439;
    private boolean firstFrame = true;

    private FrameHandler frameHandler = new FrameHandler(this);

    /**
     * Incremented by each decode task as it starts running, so a higher number means a decode that
     * started later; FrameHandler uses it to drop stale results.
     */
    private int requestSeq = 0;

    /**
     * Last frame shown in the cover view; this is the bitmap the complete button writes to disk.
     */
    Bitmap currentBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cover);
        executor = Executors.newFixedThreadPool(5);
        tipView = (TextView) findViewById(R.id.tv_tip);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView = (TextView) findViewById(R.id.tv_complete);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        slidingView = (SlidingView) findViewById(R.id.sv_slidingView);
        slidingView.setiSlidingCallBack(progressListener);
        cancelView.setOnClickListener(clickListener);
        completeView.setOnClickListener(clickListener);

        // A missing or empty "video_path" extra closes the screen at once, before any decoding is
        // queued.
        videoPath = getIntent().getStringExtra("video_path");
        if (TextUtils.isEmpty(videoPath))
        {
            finish();
            return;
        }
        slidingView.setVideoPath(videoPath);

        AVInfo info = VideoInfoReader.read(videoPath, false);

        if (info != null)
        {
            videoDuration = info.duration;
        }

        // Queues position 0 so a cover appears before the user touches the slider.
        decodeFrameAt(0);

        // Only the complete button shows this dialog; it cannot be cancelled, so it blocks touches
        // until the save thread posts its toast and dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private ProgressDialog progressDialog;

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == cancelView)
            {
                finish();
            }
            else if (v == completeView)
            {
                progressDialog.show();

                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The save runs on its own thread so that writing the file does not
                            // block the main thread; the file goes under external storage in
                            // VLogVideoOutput/VLogCover/ with a timestamp name ending in
                            // cover.png.
                            String parentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VLogVideoOutput/";
                            String fileName = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(new Date());
                            String coverDir = parentDir + "VLogCover/";
                            String filePath = coverDir + File.separator + fileName + "cover.png";
                            CoverSaver.saveBitmap(SetVideoCoverActivity.this, filePath, currentBitmap);
                            // The toast and the dialog must be touched on the main thread, so the
                            // result is posted to the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(SetVideoCoverActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                            progressDialog.dismiss();
                                        }
                                    }
                            );

                        }
                        catch (Exception e)
                        {
                            // Any exception from building the path or saving shows the failure
                            // toast, and the dialog is dismissed on this path too.
                            e.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(SetVideoCoverActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    SlidingView.SlidingListener progressListener = new SlidingView.SlidingListener()
    {
        // Position of the last frame actually requested, in the same units as videoDuration; it
        // only changes when a decode is queued.
        private long lastPosition = 0;

        @Override
        public void onProgress(float progress)
        {
            // With videoDuration 10000 and progress 0.25, position is 2500; if the last request
            // was 2450, the gap of 50 is under 100 and nothing is decoded, which limits requests
            // during fast drags.
            long position = (long) (videoDuration * progress);
            if (Math.abs(lastPosition - position) < 100)
            {
                return;
            }
            decodeFrameAt(position);
            lastPosition = position;
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Discards queued decode tasks and interrupts running ones when the screen is destroyed.
        executor.shutdownNow();
    }

    public void setSlidingBitmap(Bitmap bitmap)
    {
        slidingView.setBitmap(bitmap);
    }

    public void adjustTextColor(Bitmap bitmap)
    {
        // Only the first decoded frame is checked; later frames never change the colors.
        if (firstFrame)
        {
            firstFrame = false;
            int videoHeight = bitmap.getHeight();
            // The available cover height is the screen height minus 480 scaled through
            // ShareData.getRealPixel_720P; a frame taller than that gets the tip, cancel and
            // complete text switched to white.
            maxCoverHeight = ShareData.m_screenHeight - ShareData.getRealPixel_720P(480);
            if (videoHeight > maxCoverHeight)
            {
                //改颜色
                tipView.setTextColor(0xffffffff);
                completeView.setTextColor(0xffffffff);
                cancelView.setTextColor(0xffffffff);
            }
        }
    }

    /**
     * Each call queues one decode on the five-thread pool, so several decodes can run at once and
     * finish in any order; the sequence number lets the handler keep only results newer than the
     * last one it accepted.
     */
    private synchronized void decodeFrameAt(final long position)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.what = MSG_FRAME;
                // The number is taken before decoding, so it reflects the order in which decodes
                // start, not the order in which they finish.
                message.arg1 = ++requestSeq;
                message.obj = AVUtils.avDecodeOneFrame(videoPath, position, false, true, 0);
                frameHandler.sendMessage(message);
            }
        });
    }

    public void setCoverBitmap(Bitmap bitmap)
    {
        currentBitmap = bitmap;
        coverView.setImageBitmap(bitmap);
    }

    /**
     * Holds the activity through a weak reference so that pending frame messages do not keep it
     * reachable.
     */
    private static class FrameHandler extends Handler
    {
        private WeakReference<SetVideoCoverActivity> activityRef;
        private int lastSeq = 0;

        public FrameHandler(SetVideoCoverActivity activity)
        {
            activityRef = new WeakReference<SetVideoCoverActivity>(activity);
        }

        @Override
        public synchronized void handleMessage(Message msg)
        {
            if (msg.what == MSG_FRAME)
            {
                Bitmap bitmap = (Bitmap) msg.obj;
                int requestSeq = msg.arg1;
                // Results numbered at or below the last accepted one are dropped; for example, if
                // decode 4 arrives before decode 3, then 3 is discarded. lastSeq advances even for
                // a null bitmap, so a newer failed decode still makes older pending results stale.
                if (requestSeq > lastSeq)
                {
                    if (bitmap != null)
                    {
                        activityRef.get().adjustTextColor(bitmap);
                        activityRef.get().setCoverBitmap(bitmap);
                        activityRef.get().setSlidingBitmap(bitmap);
                    }
                    lastSeq = requestSeq;
                }
            }
        }
    }
}
