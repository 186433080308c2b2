package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A theme as the server lists it: its "content" holds the filters themselves.
 */
public class ThemeBeanNetwork extends ThemeBean {
    @SerializedName("content")
    private Contents contents;

    public Contents getContents() {
        return contents;
    }

    public static class Contents {
        @SerializedName("filter")
        private List<FilterBean> filters;

        public List<FilterBean> getFilters() {
            return filters;
        }
    }
}
