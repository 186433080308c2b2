/*
 * Setters a player implements to register its completion, error and play-state callbacks.
 */
package com.video.exoplayerlibs.listener;

public interface ListenerRegistry {

    void setOnCompleteListener(CompleteListener completeListener);

    void setOnErrorListener(ErrorListener errorListener);

    void setOnPlayStateListener(PlayStateListener playStateListener);

}
