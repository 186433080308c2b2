package com.elnenor.face;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 脸部动作指令集定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FaceActionType {
    /**
     * Codes start at 1, so 0 matches no action in hasAction.
     */
    int OpenMouth = 1;    //张嘴
    int RaiseEyeBrow = 2;   //挑眉
    int Blink = 3;    //眨眼
    int NodHead = 4;    //点头
    int RaiseHead = 5;    //抬头
    int TurnLeft = 6;   //向左
    int TurnRight = 7;   //向右
    int OpenEye = 8;  //睁眼
    int FrontalFace = 9; //正脸
}
