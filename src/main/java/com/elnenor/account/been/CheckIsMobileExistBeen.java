/*
 * Holds a response with an int code, a boolean data flag, a String msg and a boolean haspsw, each
 * with a plain getter and setter. Nothing is checked or derived, so any field not set keeps its
 * Java default: 0, false or null.
 */
package com.elnenor.account.been;

public class CheckIsMobileExistBeen {
    private int code;
    private boolean data;
    private String msg;
    private boolean haspsw;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isHaspsw() {
        return haspsw;
    }

    public void setHaspsw(boolean haspsw) {
        this.haspsw = haspsw;
    }
}
