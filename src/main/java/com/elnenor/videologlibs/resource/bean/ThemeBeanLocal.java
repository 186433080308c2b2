/*
 * Adds to ThemeBean a content list of ZipData entries, each an id paired with a zip string, filled
 * by Gson from the content key.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  本地专题
 *
 * */

public class ThemeBeanLocal extends ThemeBean {
    /**
     * Null if content is absent; ZipData elements come back in JSON array order.
     */
    @SerializedName("content")
    private List<ZipData> contents;

    public List<ZipData> getContents() {
        return contents;
    }

    public void setContents(List<ZipData> contents) {
        this.contents = contents;
    }

    public static class ZipData {
        @SerializedName("id")
        private String id;
        @SerializedName("zip")
        private String zip;

        public String getId() {
            return id;
        }

        public String getZip() {
            return zip;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }
}
