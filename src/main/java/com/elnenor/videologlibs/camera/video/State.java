/*
 * Int constants for recording states, grouped in a source-only annotation; values do not follow
 * declaration order, e.g. PREPARE is 1 and PREPARING is 2.
 */
package com.elnenor.videologlibs.camera.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface State {

    int NONE = -1;
    int IDLE = 0;
    int PREPARING = 2; // 准备中
    int PREPARE = 1;
    int PREPARE_SUCCESS = 3; // 准备成功
    int PREPARE_FAIL = 4; // 准备失败
    int START = 5; // 第一次开始录制
    int RESUME = 6; // 录制暂停后，继续开始录制
    int WAITING = 7;
    int ENCODING = 8; // 正在编码
    int PAUSE = 9;
    int STOP = 10;
    int RELEASE = 11;
}
