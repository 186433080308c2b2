/*
 * Gson reads the detail answer into these nested classes by their @SerializedName keys. DataBean
 * holds the request's status and its result. The result's detail describes the topic, and its
 * article list has one entry per article with author, cover size, like count and the viewer's
 * actions. decodeSpecialDetailInfo turns the text into this object and turns any parse failure
 * into null instead of an exception. Missing keys leave fields at 0 or null, so a getter at any
 * level of the chain can return null.
 */
package com.elnenor.specialActivity.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A topic's (activity's) detail as the detail request answers it:
 * {code, message, data: {status: {code, msg}, result: {detail: {...}, article_list: [...]}}, client_code, ver}.
 * The same JSON is the page's cache file (SpecialMgr.saveDetailCache / loadDetailCache).
 */
public class SpecialDetailBean {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;
    @SerializedName("client_code")
    private int clientCode;
    @SerializedName("ver")
    private String ver;
    /** The request type (1 new, 2 hot) that this answer belongs to; set by the caller. */
    @SerializedName("req_type")
    private int req_type;

    /** Null for empty input or text that is not such a JSON object. */
    public static SpecialDetailBean decodeSpecialDetailInfo(String info) {
        // Checked first, so null or empty text never reaches Gson.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            return new Gson().fromJson(info, SpecialDetailBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    /**
     * Null when the text has no data key, for example JSON holding only code and message.
     */
    public DataBean getData() { return data; }
    public int getReq_type() { return req_type; }
    /**
     * Because req_type is a serialized key, the value goes into any JSON written from this object
     * and comes back through decodeSpecialDetailInfo; a server answer without the key leaves it at
     * 0.
     */
    public void setReq_type(int req_type) { this.req_type = req_type; }

    /**
     * status holds the request's own code and msg, separate from the top-level code and message.
     */
    public static class DataBean {
        @SerializedName("status")
        private StatusBean status;
        @SerializedName("result")
        private ResultBean result;

        public StatusBean getStatus() { return status; }
        public ResultBean getResult() { return result; }

        /**
         * Shares its name with DetailBean.StatusBean but is a different class, read from the keys
         * code and msg.
         */
        public static class StatusBean {
            @SerializedName("code")
            private int code;
            @SerializedName("msg")
            private String msg;

            public int getCode() { return code; }
            public String getMsg() { return msg; }
        }

        /**
         * articleList is null, not empty, when article_list is absent; an empty JSON array gives
         * an empty list.
         */
        public static class ResultBean {
            @SerializedName("detail")
            private DetailBean detail;
            @SerializedName("article_list")
            private List<ArticleListBean> articleList;

            public DetailBean getDetail() { return detail; }
            public List<ArticleListBean> getArticleList() { return articleList; }

            public static class DetailBean {
                @SerializedName("topic_id")
                private String topicId;
                @SerializedName("title")
                private String title;
                @SerializedName("cover_img_url")
                private String coverImgUrl;
                /**
                 * The counts arrive as strings, whereas ActivitySetInfoBeen keeps like_num and
                 * article_num as long.
                 */
                @SerializedName("like_num")
                private String likeNum;
                @SerializedName("article_num")
                private String articleNum;
                @SerializedName("read_num")
                private String readNum;
                @SerializedName("label")
                private String label;
                @SerializedName("content")
                private String content;
                @SerializedName("css")
                private String css;
                @SerializedName("js")
                private String js;
                @SerializedName("time_range")
                private String timeRange;
                /**
                 * Inside DetailBean the name StatusBean means its own nested class below, with
                 * keys status_code and status_text, because the nearer member class hides
                 * DataBean.StatusBean.
                 */
                @SerializedName("status")
                private StatusBean status;
                /**
                 * The share card's own title, content, link and image, kept apart from the topic's
                 * title and cover.
                 */
                @SerializedName("share_detail")
                private ShareDetailBean shareDetail;

                public String getTopicId() { return topicId; }
                public String getTitle() { return title; }
                public String getCoverImgUrl() { return coverImgUrl; }
                public String getLikeNum() { return likeNum; }
                public String getArticleNum() { return articleNum; }
                public String getReadNum() { return readNum; }
                public String getLabel() { return label; }
                public String getContent() { return content; }
                public String getCss() { return css; }
                public String getJs() { return js; }
                public String getTimeRange() { return timeRange; }
                public StatusBean getStatus() { return status; }
                public ShareDetailBean getShareDetail() { return shareDetail; }

                public static class StatusBean {
                    @SerializedName("status_code")
                    private int statusCode;
                    @SerializedName("status_text")
                    private String statusText;

                    public int getStatusCode() { return statusCode; }
                    public String getStatusText() { return statusText; }
                }

                public static class ShareDetailBean {
                    @SerializedName("title")
                    private String title;
                    @SerializedName("content")
                    private String content;
                    @SerializedName("share_url")
                    private String shareUrl;
                    @SerializedName("share_img_url")
                    private String shareImgUrl;

                    public String getTitle() { return title; }
                    public String getContent() { return content; }
                    public String getShareUrl() { return shareUrl; }
                    public String getShareImgUrl() { return shareImgUrl; }
                }
            }

            public static class ArticleListBean {
                @SerializedName("art_id")
                private String artId;
                @SerializedName("user_id")
                private String userId;
                @SerializedName("user_info")
                private UserInfoBean userInfo;
                @SerializedName("cover_img_url")
                private String coverImgUrl;
                /**
                 * Width and height decode as ints and are 0 when the keys are missing, so a cover
                 * with no size reads as 0 by 0.
                 */
                @SerializedName("cover_img_width")
                private int coverImgWidth;
                @SerializedName("cover_img_height")
                private int coverImgHeight;
                /**
                 * Text here, whereas ActivitySetInfoBeen keeps its add_time as a long.
                 */
                @SerializedName("add_time")
                private String addTime;
                @SerializedName("stats")
                private StatsBean stats;
                @SerializedName("actions")
                private ActionsBean actions;
                @SerializedName("composition_line")
                private CompositionLine composition_line;

                public String getArtId() { return artId; }
                public String getUserId() { return userId; }
                public UserInfoBean getUserInfo() { return userInfo; }
                public String getCoverImgUrl() { return coverImgUrl; }
                public int getCoverImgWidth() { return coverImgWidth; }
                public int getCoverImgHeight() { return coverImgHeight; }
                public String getAddTime() { return addTime; }
                public StatsBean getStats() { return stats; }
                public ActionsBean getActions() { return actions; }
                public CompositionLine getComposition_line() { return composition_line; }

                /**
                 * The author's display data, nested under user_info, while user_id sits on the
                 * article itself.
                 */
                public static class UserInfoBean {
                    @SerializedName("nickname")
                    private String nickname;
                    @SerializedName("sex")
                    private String sex;
                    @SerializedName("avatar")
                    private String avatar;

                    public String getNickname() { return nickname; }
                    public String getSex() { return sex; }
                    public String getAvatar() { return avatar; }
                }

                /**
                 * The like count is a string, and together with is_like it is the only article
                 * value that has a setter, so a page can change both in place after a like without
                 * parsing again.
                 */
                public static class StatsBean {
                    @SerializedName("like_count")
                    private String likeCount;

                    public String getLikeCount() { return likeCount; }
                    public void setLikeCount(String likeCount) { this.likeCount = likeCount; }
                }

                public static class ActionsBean {
                    /**
                     * isLike and isDel are ints taken as the server sends them; missing keys give
                     * 0.
                     */
                    @SerializedName("is_like")
                    private int isLike;
                    @SerializedName("is_del")
                    private int isDel;

                    public int getIsLike() { return isLike; }
                    public void setIsLike(int isLike) { this.isLike = isLike; }
                    public int getIsDel() { return isDel; }
                }
            }
        }
    }
}
