/*
 * Holds one int code set at construction and returned by getCode.
 */
package com.elnenor.videologlibs.framework;

public class ResultCode {
    private int code;

    public ResultCode(int formatCode, Object[] arg) {
        code = formatCode;
    }

    public int getCode() {
        return code;
    }
}
