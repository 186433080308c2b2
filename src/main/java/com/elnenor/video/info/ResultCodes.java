/*
 * Package-visible integer result codes that UpdateInfo2 compares against the decoded response
 * code.
 */
package com.elnenor.video.info;

/**
 * 返回码
 */
public class ResultCodes {
    protected static int CODE_PRIMARY = 10001;
    protected static int CODE_SECONDARY = 10002;
    protected static int CODE_FIRST = 1002;
    protected static int CODE_SECOND = 1003;
    protected static int CODE_THIRD = 1004;

}
