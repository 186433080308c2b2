/*
 * Runs a VideoFrameDecoder on its own thread, started by the constructor, and buffers decoded
 * frames in a bounded queue that nextFrame reads from. The worker creates the decoder lazily,
 * decodes one frame at a time under lock and queues it; when the decoder returns null it queues an
 * end-marker DecodedFrame instead, and when the queue is full it sleeps 2 ms. reset, seekTo and
 * release take the same lock to clear the queue, so they never interleave with a
 * decode-and-enqueue step. reset only raises resetRequested; the worker then resets the underlying
 * decoder and clears the flag.
 */
package app.media.decode;

import android.content.Context;

import com.elnenor.videotemplatelibs.utils.DebugLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 异步帧解码
 */
public class VideoFrameDecoderAsync implements Runnable, FrameDecoder {

    /**
     * Equal to the queue's bound.
     */
    private int capacity;
    /**
     * running turns false only when the worker loop exits; failed is set on an interrupt or a
     * runtime error. Either one ends nextFrame's wait.
     */
    private volatile boolean running;
    private volatile boolean released;
    private volatile boolean failed;

    private VideoFrameDecoder decoder;
    private VideoFrameDecoder.DecodeConfig params;

    private Context context;
    private LinkedBlockingQueue<DecodedFrame> queue;

    private final Object lock = new Object();
    private volatile boolean resetRequested;

    /**
     * 默认创建缓冲队列大小：1
     */
    public VideoFrameDecoderAsync(Context context, VideoFrameDecoder.DecodeConfig params) {
        this(context, params, 1);
    }

    @Override
    public int getStartTime() {
        // Until the worker has created the decoder, this falls back to params.startPos.
        return decoder != null ? decoder.getStartTime() : params.startPos;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (decoder != null) {
            decoder.release();
        }
    }

    @Override
    public void release() {
        //加锁，保证资源使用线程安全
        synchronized (lock) {
            released = true;
            // The worker checks released under the same lock before decoding, so no decode starts
            // once this block completes.
            queue.clear();
            if (decoder != null) {
                decoder.release();
            }
        }
    }

    @Override
    public boolean reset() {
        synchronized (lock) {
            //清空缓冲
            resetRequested = true;
            // The worker picks up resetRequested on its next pass through the loop.
            queue.clear();
            return true;
        }
    }

    @Override
    public void run() {
        DecodedFrame frame;
        for (; !released; ) {
            running = true;
            //尝试清空缓冲
            if (resetRequested) {
                queue.clear();
                if (decoder != null) {
                    // The underlying reset runs on the worker thread, outside the lock.
                    decoder.reset();
                }
                //完成复位，设置false
                resetRequested = false;
            }
            // A frame is decoded only when the buffer has room; with the default capacity of 1, at
            // most one frame waits.
            if (queue.size() < capacity) {
                if (this.decoder == null) {
                    long start = System.currentTimeMillis();
                    this.decoder = new VideoFrameDecoder(context);
                    this.decoder.setConfig(params);
                    DebugLog.log("*****", "createDecoder : " + (System.currentTimeMillis() - start));
                }
                try {
                    synchronized (lock) {
                        if (released) {
                            // continue re-tests the loop condition, which then ends the loop.
                            continue;
                        }
                        frame = this.decoder.nextFrame();
                        // If a reset was requested after the check at the top of this pass, the
                        // frame just decoded is dropped instead of being queued.
                        if (!resetRequested) {
                            if (frame == null) {
                                frame = new DecodedFrame();
                                //构造一个eof标记帧
                                frame.setEnd(true);
                            }
                            //加入缓冲队列
                            queue.put(frame);
                        } else {
                            //重置角标志位，丢弃队列数据
                            queue.clear();
                            DebugLog.log("***", "VideoDecodeAsync : finish");
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    this.failed = true;
                    DebugLog.log("***",  "VideoDecodeAsync error:" + e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    this.failed = true;
                    DebugLog.log("***",  "VideoDecodeAsync error:" + e.getMessage());
                    break;
                }
            } else {
                //当前线程休眠2ms
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    this.failed = true;
                    DebugLog.log("***", "VideoDecodeAsync error:" + e.getMessage());
                }
            }
        }
        // Whatever ends the loop, the worker releases the decoder on its way out.
        if (this.decoder != null) {
            this.decoder.release();
        }
        running = false;
    }

    @Override
    public boolean seekTo(int ms) {
        synchronized (lock) {
            // Before the worker has created the decoder, this returns false and leaves the queue
            // untouched.
            if (decoder != null) {
                //变更帧队列与已缓冲帧
                queue.clear();
                return decoder.seekTo(ms);
            }
        }
        return false;
    }

    public VideoFrameDecoderAsync(Context context, VideoFrameDecoder.DecodeConfig params, int bufferSize) {
        this.context = context;
        this.params = params;

        // running is set before the thread starts, so an early nextFrame call waits rather than
        // returning null at once.
        running = true;
        capacity = bufferSize;
        queue = new LinkedBlockingQueue<>(bufferSize);
        new Thread(this).start();
    }

    @Override
    public DecodedFrame nextFrame() {
        // Polls every 2 ms, and a pending reset holds frames back; null is returned once released,
        // failed, or the worker has stopped.
        for (; !released && running && !failed; ) {
            try {
                if (queue.size() > 0 && !resetRequested) {
                    return queue.take();
                } else {
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
