/*
 * Declares callback contracts keyed by a play index: event start, end and timestamped notices,
 * plus float progress reports.
 */
package com.elnenor.video.render2.view;

public interface PlayCallbacks
{
    interface EventListener
    {
        void onEvent(int playIndex);

        void onEventEnd(int playIndex);

        void onEventAt(int playIndex, long timeStampUS);
    }

    interface ProgressListener
    {
        void onProgress(int playIndex, float progress);
    }
}
