/*
 * Declares listener registration for a player of several items: per-item start, seek and finish by
 * index, overall progress, and transition start and progress.
 */
package com.elnenor.videosupportlibs.player;

public interface MultiPlayer {

	void setOnMultiPlayListener(MultiPlayListener listener);
	void setOnProgressListener(ProgressListener progressListener);
	void setOnTransitionListener(TransitionListener transitionListener);

	interface MultiPlayListener{
		void onItemStart(int index);
		void onItemSeek(int index, long timeMillis);
		void onItemFinish(int index);
	}

	interface ProgressListener {
		void onProgress(int current, float total);
	}

	interface TransitionListener {
		void onTransitionStart();
		void onTransitionProgress(int transition, float progress);
	}
}
