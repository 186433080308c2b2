/*
 * Holds one start-screen entry: its position, image URL and link, filled by AppConfigInfo's JSON
 * parsing and by AppConfigUtil's text-file reader.
 */
package com.elnenor.home.info;

public class HomeScreenInfo {
    public int mPicPos;
    public String mPicUrl;
    public String mHref;

    public int getmPicPos() {
        return mPicPos;
    }

    public void setmPicPos(int mPicPos) {
        this.mPicPos = mPicPos;
    }

    public String getmPicUrl() {
        return mPicUrl;
    }

    public void setmPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public String getmHref() {
        return mHref;
    }

    public void setmHref(String mHref) {
        this.mHref = mHref;
    }
}
