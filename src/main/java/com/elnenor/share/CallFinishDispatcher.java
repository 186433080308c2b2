/*
 * Keeps one static, process-wide list of listeners and tells each of them, on the main thread,
 * that a call finished with a given response code. Callers register with addListener and
 * unregister with removeListener; notifyCallFinish posts one Runnable per non-null listener to the
 * main Looper. Because delivery is posted, callbacks run after notifyCallFinish returns, and one
 * added or removed in between still sees or misses the notice it was already queued for.
 */
package com.elnenor.share;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class CallFinishDispatcher {

    /**
     * Duplicates and nulls are allowed; a listener added twice is called twice per notification.
     */
    private static ArrayList<OnCallFinishListener> listeners = new ArrayList<>();

    public interface OnCallFinishListener {
        void onCallFinish(int responseCode);
    }

    /**
     * 在主线程通知所有监听器
     */
    public static void notifyCallFinish(final int responseCode) {
        // Locks the list only while queuing the posts, not while listeners run.
        synchronized (listeners) {
            if (listeners.size() > 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                for (final OnCallFinishListener listener : listeners) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCallFinish(responseCode);
                            }
                        });
                    }
                }
            }
        }
    }

    public static void removeListener(OnCallFinishListener onCallFinishListener) {
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                // Matches by reference (==), not equals. The i-- keeps the index on the element
                // that slid into the removed slot: with [A, A, B] and A, both copies are removed
                // and B is kept.
                if (onCallFinishListener == listeners.get(i)) {
                    listeners.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 添加监听器
     */
    public static void addListener(OnCallFinishListener listener) {
        listeners.add(listener);
    }

}
