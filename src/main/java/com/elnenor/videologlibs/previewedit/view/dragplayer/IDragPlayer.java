/*
 * Status codes used as PlayerEngine's state; the engine assigns only IDLE, PREPARE, START and
 * PAUSE.
 */
package com.elnenor.videologlibs.previewedit.view.dragplayer;

interface IDragPlayer {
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
}
