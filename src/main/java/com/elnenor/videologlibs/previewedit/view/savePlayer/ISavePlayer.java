/*
 * Contract for the save-preview player: the status codes, the listener callbacks for prepare,
 * error, progress, start, pause and seek completion, and PlayInfo, which pairs a media path with a
 * position.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

public interface ISavePlayer {
    @interface status {
        int STATUS_IDLE = 0;
        int STATUS_INIT = 1;
        int STATUS_PREPARE = 2;
        int STATUS_START = 3;
        int STATUS_PAUSE = 4;
        int STATUS_STOP = 5;
        int STATUS_COMPLETE = 6;
        int STATUS_ERROR = 7;
    }

    interface SavePlayerListener{
        void onPrepare();
        void onError();
        void onProgress(int cur,int max,float percent);
        void onStart();
        void onPause();
        void onSeekComplete();
    }

    class PlayInfo{
        public float position;
        public String path;
    }
}
