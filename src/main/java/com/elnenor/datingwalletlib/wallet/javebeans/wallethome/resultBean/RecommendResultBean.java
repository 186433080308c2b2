/*
 * Holds the recommended tasks reply: code, success flag and a list of DataBean entries, each with
 * an image URL, a type string, a target URL and a topic id. The list is stored and returned as the
 * same object, so changes through the getter change this bean, and it stays null until set.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

import java.util.List;

/** Response of the recommended tasks list shown on the wallet home. */
public class RecommendResultBean {
    private int code;
    private List<DataBean> data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        private String imgUrl;
        private String type;
        private String url;
        /**
         * An int that reads 0 until set; nothing here ties it to type or url.
         */
        private int topicId;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }
    }
}
