/*
 * Holds a reply's code, message, client code and version, plus one ContentCenterBean held in data.
 */
package com.elnenor.content.module;

public class ContentCenterListInfo {
    private int code;
    private String message;

    private int client_code;

    private String ver;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getClient_code() {
        return client_code;
    }

    public String getVer() {
        return ver;
    }

    private ContentCenterBean data;


}
