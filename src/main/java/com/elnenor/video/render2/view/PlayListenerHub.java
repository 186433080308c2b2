/*
 * Keeps two listener sets, one for events and one for progress, and sends each notify call to the
 * matching set in the order listeners were added. The copy-on-write lists let a listener add or
 * remove listeners, or clear the hub, during a notify; the running loop keeps walking the snapshot
 * it began with.
 */
package com.elnenor.video.render2.view;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands GLVideoView's play events (start, seek, finish, progress) on to every listener added. */
class PlayListenerHub {
    private final CopyOnWriteArrayList<PlayCallbacks.EventListener> playListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PlayCallbacks.ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

    void addOnPlayListener(PlayCallbacks.EventListener l) {
        // The contains check means a listener is called at most once per event, and a null is
        // dropped here, so the notify loops never meet a null.
        if (l != null && !playListeners.contains(l)) playListeners.add(l);
    }

    void removeOnPlayListener(PlayCallbacks.EventListener l) {
        playListeners.remove(l);
    }

    void addOnProgressListener(PlayCallbacks.ProgressListener l) {
        // Same rule as for event listeners: no nulls and no duplicates.
        if (l != null && !progressListeners.contains(l)) progressListeners.add(l);
    }

    void removeProgressListener(PlayCallbacks.ProgressListener l) {
        progressListeners.remove(l);
    }

    void clear() {
        playListeners.clear();
        progressListeners.clear();
    }

    void notifyStart(int index) {
        for (PlayCallbacks.EventListener l : playListeners) l.onEvent(index);
    }

    void notifySeek(int index, long position) {
        for (PlayCallbacks.EventListener l : playListeners) l.onEventAt(index, position);
    }

    void notifyFinish(int index) {
        for (PlayCallbacks.EventListener l : playListeners) l.onEventEnd(index);
    }

    void notifyProgress(int index, float progress) {
        for (PlayCallbacks.ProgressListener l : progressListeners) l.onProgress(index, progress);
    }
}
