package com.elnenor.account.been;

/**
 * The "data" of a picture upload: where the uploaded picture is served.
 */
public class UploadPicBeen {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
