package com.elnenor.videologlibs.camera.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbsRecordMgr {
    /**
     * Source-only int constants for the prepare phases, numbered 0 through 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PrepareState {
        int Idle = 0;
        int PrepareStart = 1; // 准备记录
        int PrepareEnd = 2;   // 准备完成，可以开始录制
        int PrepareFinish = 3;// 记录完成
    }
}
