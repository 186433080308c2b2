/*
 * Plain holder of the password change reply: an int status code, a string payload and a success
 * flag, each with a getter and setter and no checks.
 */
package com.elnenor.datingwalletlib.password.data;

/** Response of the password change (code 200 done, 50124/50125/50127 code rejected). */
public class PassWordResultBean {
    private int code;
    private String data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
