package com.elnenor.videotemplatelibs.player;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds two process-wide ReentrantLocks, one for rendering and one for decoding. init must run
 * before any lock, tryLock or unlock call, because both fields are null until then.
 * AudioDecodeTask and VideoDecodeTask use the try forms and skip work when the lock is busy.
 * FrameFetchTask blocks on the render lock.
 */
public final class PlayerLocks {


    private static ReentrantLock renderLock;

    private static ReentrantLock decodeLock;

    /**
     * 尚未创建时分别创建两把锁
     */
    public static void init() {

        if (renderLock == null) {
            renderLock = new ReentrantLock();
        }
        if (decodeLock == null) {
            decodeLock = new ReentrantLock();
        }
    }

    public static void lockRender() {
        renderLock.lock();
    }

    public static void lockDecode() {
        decodeLock.lock();

    }

    public static boolean tryLockRender() {
        return renderLock.tryLock();
    }

    public static boolean tryLockDecode() {
        return decodeLock.tryLock();

    }

    /**
     * ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread does not
     * hold the lock, so calls must pair with a successful lock or tryLock.
     */
    public static void unlockRender() {
        renderLock.unlock();
    }

    public static void unlockDecode() {
        decodeLock.unlock();
    }
}
