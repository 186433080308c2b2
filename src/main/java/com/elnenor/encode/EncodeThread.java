/*
 * Runs a video encoder on its own thread. Producers call signalFrameReady after each frame reaches
 * the input surface, and the loop drains encoded output once per wakeup. The frame and stop flags
 * are shared under one lock. requestStop or stopAndWait ends the loop, after which the encoder is
 * drained to end of stream and released. stopAndWait only returns once run has executed on some
 * thread, since only run sets finished.
 */
package com.elnenor.encode;

import android.view.Surface;

import java.io.IOException;

public class EncodeThread implements Runnable {

    private VideoEncoderCore encoder;
    private boolean stopped = false;
    private volatile boolean finished = false;
    private boolean frameReady = false;
    private final Object lock = new Object();
    private volatile boolean failed = false;

    public EncodeThread(VideoEncoderCore.EncoderConfig config) throws IOException {
        encoder = new VideoEncoderCore(config);
    }

    private void encodeLoop() throws InterruptedException {
        try {
            while (true) {
                synchronized (lock) {
                    if (stopped) {
                        break;
                    }
                    // The flag is a boolean, so several signals that arrive before the loop wakes
                    // up collapse into a single drain.
                    if (frameReady) {
                        frameReady = false;
                    } else {
                        // wait releases the lock. continue re-checks stopped before frameReady, so
                        // a stop that arrives while waiting is seen first.
                        lock.wait();
                        continue;
                    }
                }
                encoder.drainEncoder(false);
            }
        } finally {
            // Runs even when the loop throws. The final drain signals end of stream, and release
            // runs even if that drain throws.
            try {
                encoder.drainEncoder(true);
            } finally {
                encoder.release();
            }
        }
    }

    public void signalFrameReady() {
        synchronized (lock) {
            frameReady = true;
            lock.notifyAll();
        }
    }

    public void requestStop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    public boolean stopAndWait() {
        requestStop();
        //循环等待编码线程执行完毕
        while (true){
            // Spins on the volatile finished flag, which run sets in its finally block, without
            // taking the lock.
            if(finished){
                break;
            }
        }
        return !failed;
    }

    public Surface getInputSurface() {
        return encoder.getInputSurface();
    }

    @Override
    public void run() {
        Thread.currentThread().setName("EncodeThread");
        try {
            encodeLoop();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the loop or the final drain makes stopAndWait return false.
            failed = true;
        } finally {
            synchronized (lock) {
                finished = true;
                lock.notifyAll();
            }
        }
    }
}
