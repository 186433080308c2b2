/*
 * Decodes frames of one video at a time on its own background thread, driven by requests posted
 * from other threads. load, seek, seekToFrame, requestClose and quit set volatile flags under one
 * lock and notify it. run waits on that lock and checks quit first, then a load, a seek, a frame
 * seek and a close, in that order. It takes the first that applies and does the decoding outside
 * the lock. A loaded file is first copied into the app cache under a random name, and that copy is
 * deleted when the decoder is released or replaced. The latest decoded frame is published in
 * frameData, which getFrame reads without locking.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVVideoDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

class DecodeThread extends Thread {
    /**
     * Suffix added to the random name of each cache copy.
     */
    private static final String VIDEO_PATH = ".mp4";
    private Context context;
    /**
     * Guards every flag handoff between the request methods and run; run waits on it while no
     * request applies.
     */
    private final Object lock = new Object();

    private volatile boolean quit;
    /**
     * Set once by finish when run ends; after that load, seek, seekToFrame, requestClose and quit
     * all return without effect.
     */
    private volatile boolean finished;

    private volatile boolean loadRequested;

    /**
     * True from the moment run takes a load until the decoder is built outside the lock, so load
     * and requestClose can tell that a load is in flight.
     */
    private volatile boolean loading;

    private volatile String requestedPath;

    /**
     * True while a decoder built from currentPath exists; seek and seekToFrame are refused while
     * it is false.
     */
    private volatile boolean decoderReady;

    private AVVideoDecoder decoder;

    private volatile boolean seekRequested;
    private volatile int seekPosition;

    private volatile boolean frameSeekRequested;
    private volatile int frameSeekTarget;

    /**
     * Planes of the last decoded frame, replaced on each seek or frame seek and set to null on
     * close.
     */
    private volatile byte[][] frameData;

    /**
     * Absolute path of the cache copy in use, deleted by releaseDecoder or before the next copy is
     * made.
     */
    private String currentPath;

    /**
     * Timestamp of the frame in frameData; seekToFrame drops targets at or before it.
     */
    private volatile int currentPts;

    // 关闭视频播放相关
    private volatile boolean closeRequested;

    public DecodeThread(Context context) {
        super("Decode Thread");
        this.context = context;
    }

    /**
     * The flag is set and waiters are woken before resources are freed, all under the lock, so a
     * request method that runs afterwards sees finished and returns.
     */
    private void finish() {
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
            releaseDecoder();
        }
    }

    /**
     * Each step is skipped once already done, so calling this again after a close or a finish does
     * nothing more.
     */
    private void releaseDecoder() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (currentPath != null) {
            deleteRecursive(currentPath);
            currentPath = null;
        }
    }

    /**
     * 加载视频文件
     *
     * @param path path/to/video
     */
    public void load(String path) {
        // Empty paths and missing or zero-length files are dropped before the lock is taken.
        if (!isPlayable(path)) {
            return;
        }
        synchronized (lock) {
            // Only one video at a time: while a decoder is ready, a load is ignored unless a close
            // is pending, which run handles before the load.
            if (finished || (decoderReady && !closeRequested)) {
                return;
            }
            // A close asked for before the previous load was taken goes with that load, which
            // this one replaces.
            if (!decoderReady && !loading) {
                closeRequested = false;
            }
            // requestedPath is overwritten, so if several loads arrive before run wakes, only the
            // last one is copied.
            requestedPath = path;
            loadRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Seek到指定时间
     *
     * @param frameSeekTarget 时间戳
     */
    public void seekToFrame(int frameSeekTarget) {
        synchronized (lock) {
            if (finished || !decoderReady) {
                return;
            }
            // A frame seek only moves forward by decoding, so a target at or before currentPts is
            // dropped: with currentPts 40, a target of 40 is ignored.
            if (frameSeekTarget <= currentPts) {
                return;
            }
            // 记录等待执行的 seek 任务
            this.frameSeekRequested = false;
            // Overwrites any target not yet taken, so run decodes toward the latest one.
            this.frameSeekTarget = frameSeekTarget;
            this.frameSeekRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * 请求关闭当前视频，释放解码器资源
     */
    public void requestClose() {
        synchronized (lock) {
            // There is nothing to close when no decoder exists and no load is pending or running.
            if (finished || (!decoderReady && !loadRequested && !loading)) {
                return;
            }
            closeRequested = true;
            lock.notifyAll(); // 唤醒解码线程处理关闭请求
        }
    }

    @Override
    public void run() {
        // Decoding runs at background priority so it competes less with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // One holder is reused for every nextFrame call; its pts is read after each decode.
            AVFrameInfo info = new AVFrameInfo();
            boolean didLoad;
            boolean didSeek;
            int seekPositionHolder = 0;
            boolean didFrameSeek;
            boolean didClose;
            int frameSeekTargetHolder = 0;
            // Each pass takes one request under the lock, then does the work without it, so
            // callers are not blocked while frames decode.
            while (true) {
                synchronized (lock) {
                    while (true) {
                        // quit is checked before any other request, so pending loads and seeks are
                        // dropped and finally runs finish.
                        if (quit) {
                            return;
                        }
                        // A load is taken only while no decoder is ready; with one ready, it waits
                        // until the close branch below clears decoderReady.
                        if (loadRequested && !decoderReady && requestedPath != null) {
                            if (currentPath != null) {
                                deleteRecursive(currentPath);
                                currentPath = null;
                            }
                            // The copy is made while the lock is held, so every request method
                            // blocks until it ends.
                            currentPath = copyToCache(context, requestedPath);
                            requestedPath = null;
                            didLoad = true;
                            // Stays true until the decoder is built outside the lock.
                            loading = true;
                            loadRequested = false;
                            didSeek = false;
                            didFrameSeek = false;
                            didClose = false;
                            break;
                        } else if (seekRequested && decoderReady) {
                            seekRequested = false;
                            seekPositionHolder = seekPosition;
                            didLoad = false;
                            didFrameSeek = false;
                            didSeek = true;
                            didClose = false;
                            break;
                        } else if (frameSeekRequested && decoderReady) {
                            frameSeekTargetHolder = frameSeekTarget;
                            frameSeekRequested = false; // 重置请求标记
                            didLoad = false;
                            didSeek = false;
                            didFrameSeek = true;
                            didClose = false;
                            break;
                        } else if (closeRequested && decoderReady) {
                            closeRequested = false;
                            // Cleared under lock, so a load that comes while the decoder is
                            // released is kept for the next wake-up.
                            decoderReady = false;
                            didLoad = false;
                            didSeek = false;
                            didFrameSeek = false;
                            didClose = true;
                            break;
                        } else {
                            // Waiting releases the lock; every request method notifies after
                            // setting its flag.
                            lock.wait();
                        }
                    }
                }
                if (didLoad) {
                    // A decoder left from earlier is released before a new one is built on the
                    // cache copy.
                    if (decoder != null) {
                        decoder.release();
                        decoder = null;
                    }
                    decoder = AVVideoDecoder.build(false);
                    decoder.create(currentPath, 0, 26);
                    decoder.setDataReusable(true);
                    // Set only after create returns, so seeks are refused until the decoder can
                    // serve them.
                    decoderReady = true;
                    loading = false;
                }
                if (didSeek) {
                    // Jumps to the position, then decodes one frame so that frameData and
                    // currentPts match it.
                    decoder.seek(seekPositionHolder, false);
                    frameData = (byte[][]) decoder.nextFrame(info);
                    currentPts = info.pts;
                }
                if (didFrameSeek) {
                    frameData = (byte[][]) decoder.nextFrame(info);
                    // Decodes frame after frame, writing each one to frameData, until pts reaches
                    // the target. With frames at 0, 40, 80 and a target of 50, it stops at 80. A
                    // quit, close or plain seek request ends it early.
                    while (!quit && !closeRequested && !seekRequested && frameSeekTargetHolder > info.pts) {
                        frameData = (byte[][]) decoder.nextFrame(info);
                    }
                    currentPts = info.pts;
                }
                if (didClose) {
                    releaseDecoder();
                    // A later load opens a new video, whose frames start again from none at
                    // time 0.
                    decoderReady = false;
                    frameData = null;
                    currentPts = 0;
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and finally still marks the thread finished and frees
            // the decoder.
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    private static boolean isPlayable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The path is accepted only if something exists there with a length above zero.
        return file.exists() && file.length() > 0;
    }

    /**
     * Seek到指定时间
     *
     * @param position 时间
     */
    public void seek(int position) {
        synchronized (lock) {
            if (finished || !decoderReady) {
                return;
            }
            // 记录等待执行的 seek 任务
            this.seekPosition = position;
            // A newer seek replaces one not yet taken.
            this.seekRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * 退出
     */
    public void quit() {
        synchronized (lock) {
            if (finished) {
                return;
            }
            // run returns at the top of its next wait loop; a frame seek in progress also stops on
            // this flag.
            quit = true;
            lock.notifyAll();
        }
    }

    /**
     * 删除文件
     *
     * @param fileOrDirectory 文件或文件夹
     */
    private static void deleteRecursive(String fileOrDirectory) {
        if (TextUtils.isEmpty(fileOrDirectory)) {
            return;
        }
        File file = new File(fileOrDirectory);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are deleted first because File.delete removes only empty directories.
            for (String child : file.list()) {
                deleteRecursive(fileOrDirectory + "/" + child);
            }
        }
        file.delete();
    }

    /**
     * 获取一帧数据
     *
     * @return 数据
     */
    public byte[][] getFrame() {
        // Read without the lock; the result is null before the first seek and after a close.
        return frameData;
    }

    /**
     * 拷贝至cache目录
     *
     * @param context 上下文
     * @param origin  原始路径
     */
    private static String copyToCache(Context context, String origin) {
        // A random UUID name keeps each load's copy distinct inside the app cache directory.
        File file = new File(context.getCacheDir(), UUID.randomUUID() + VIDEO_PATH);
        copyFile(new File(origin), file);
        return file.getAbsolutePath();
    }

    /**
     * 拷贝至新文件
     *
     * @param source 文件
     * @param dest   新文件
     */
    private static void copyFile(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // Asks the source channel to transfer everything from offset 0 up to its size into the
            // destination.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed here whether the copy succeeded or not.
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
