package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An answer of the resource server, kept as it came in the cache files: code 0 is a success with
 * data, another code comes with its message; versionCode and cacheTime tell the caches which version wrote it and when.
 */
public class ResourceResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("cache_time")
    private long cacheTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
