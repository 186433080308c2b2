/*
 * Models the JSON reply of an article-detail request as a tree of plain nested beans, and turns a
 * raw JSON string into that tree. The top level holds code, message, data, client_code and ver.
 * data splits into a status block (code, msg, ost, cwv and a dynamic part) and a result block. The
 * result's article carries author, media, share, counters, action flags and an image list. Every
 * field carries a Gson @SerializedName naming its wire key, while the static decoder reads keys by
 * hand with org.json and builds each nested bean it handles only when that key is present. Beans
 * hold no logic beyond accessors, so absent keys leave Java defaults: null for objects and
 * strings, 0 for ints.
 */
package com.elnenor.specialActivity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the reply. Because ints default to 0 and objects to null, a missing key and a key sent
 * as 0 look the same once stored, so callers that need to tell them apart cannot do so from this
 * model.
 */
public class ArticleDetailBean {

    /**
     * Top-level result code; the decoder reads it with getInt, which also accepts a numeric string
     * such as "200" but throws on non-numeric text, ending decoding before anything else is set.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Holds status and result; stays null when the reply has no data key or when decoding fails
     * anywhere inside data, so callers must null-check before calling getStatus or getResult.
     */
    @SerializedName("data")
    private DataBean data;
    /**
     * The decoder reads this after the whole data subtree, so a type error inside data leaves it
     * at 0 even when the key is present in the text.
     */
    @SerializedName("client_code")
    private int clientCode;
    /**
     * Read last by the decoder, so it stays null whenever any earlier key, including anything
     * under data, failed to decode.
     */
    @SerializedName("ver")
    private String ver;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getClientCode() {
        return clientCode;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }


    /**
     * Container for the two halves of data. The decoder sets status and result independently, each
     * only when its key exists, so either may be null while the other is filled.
     */
    public static class DataBean {

        /**
         * Null when data had no status key or its decoding threw before it was attached.
         */
        @SerializedName("status")
        private StatusBean status;
        /**
         * Null when data had no result key; otherwise a ResultBean exists even if it holds no
         * article.
         */
        @SerializedName("result")
        private ResultBean result;

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Second status layer inside data, with its own code and msg separate from the outer code
         * and message; the decoder copies code, msg, ost and cwv as they appear on the wire.
         */
        public static class StatusBean {
            /**
             * code : 3613
             * msg : 系统异常，请稍后再试2
             * ost : 2017-06-27 11:48:23
             * cwv :
             * dynamic : {"errors":"","attach":{"cm_digout":{"pn":"DigOut","ost":"","cwv":""}}}
             */

            @SerializedName("code")
            private int code;
            /**
             * Filled with getString, which turns a non-string value into its text, e.g. a number 5
             * becomes "5".
             */
            @SerializedName("msg")
            private String msg;
            @SerializedName("ost")
            private String ost;
            @SerializedName("cwv")
            private String cwv;
            /**
             * Nested object holding errors and attach; see DynamicBean for its shape.
             */
            @SerializedName("dynamic")
            private DynamicBean dynamic;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getOst() {
                return ost;
            }

            public void setOst(String ost) {
                this.ost = ost;
            }

            public String getCwv() {
                return cwv;
            }

            public void setCwv(String cwv) {
                this.cwv = cwv;
            }

            public DynamicBean getDynamic() {
                return dynamic;
            }

            public void setDynamic(DynamicBean dynamic) {
                this.dynamic = dynamic;
            }

            /**
             * Groups the errors and attach parts of the status block's dynamic object; both are
             * nested beans with only accessors.
             */
            public static class DynamicBean {
                /**
                 * errors :
                 * attach : {"cm_digout":{"pn":"DigOut","ost":"","cwv":""}}
                 */

                @SerializedName("errors")
                private ErrorsBean errors;
                @SerializedName("attach")
                private AttachBean attach;

                public ErrorsBean getErrors() {
                    return errors;
                }

                public void setErrors(ErrorsBean errors) {
                    this.errors = errors;
                }

                public AttachBean getAttach() {
                    return attach;
                }

                public void setAttach(AttachBean attach) {
                    this.attach = attach;
                }

                /**
                 * Wraps the single cm_digout entry found under attach.
                 */
                public static class AttachBean {
                    /**
                     * cm_digout : {"pn":"DigOut","ost":"","cwv":""}
                     */

                    @SerializedName("cm_digout")
                    private CmDigoutBean cmDigout;

                    public CmDigoutBean getCmDigout() {
                        return cmDigout;
                    }

                    public void setCmDigout(CmDigoutBean cmDigout) {
                        this.cmDigout = cmDigout;
                    }

                    /**
                     * Three strings pn, ost and cwv under cm_digout; ost and cwv reuse the key
                     * names of the enclosing StatusBean fields but are stored as separate values
                     * that can differ.
                     */
                    public static class CmDigoutBean {
                        /**
                         * pn : DigOut
                         * ost :
                         * cwv :
                         */

                        @SerializedName("pn")
                        private String pn;
                        @SerializedName("ost")
                        private String ost;
                        @SerializedName("cwv")
                        private String cwv;

                        public String getPn() {
                            return pn;
                        }

                        public void setPn(String pn) {
                            this.pn = pn;
                        }

                        public String getOst() {
                            return ost;
                        }

                        public void setOst(String ost) {
                            this.ost = ost;
                        }

                        public String getCwv() {
                            return cwv;
                        }

                        public void setCwv(String cwv) {
                            this.cwv = cwv;
                        }
                    }
                }

                /**
                 * Declares no fields, so nothing inside the errors value is kept in this model.
                 */
                public static class ErrorsBean {
                }
            }
        }

        /**
         * Payload half of data: the article plus cmt_list.
         */
        public static class ResultBean {

            /**
             * Null when result had no article key; otherwise set to whatever article bean was
             * built.
             */
            @SerializedName("article")
            private ArticleBean article;
            /**
             * Wildcard-typed list, so the element type is not fixed here and any reader must check
             * or cast each element before use.
             */
            @SerializedName("cmt_list")
            private List<?> cmtList;

            public ArticleBean getArticle() {
                return article;
            }

            public void setArticle(ArticleBean article) {
                this.article = article;
            }

            public List<?> getCmtList() {
                return cmtList;
            }

            public void setCmtList(List<?> cmtList) {
                this.cmtList = cmtList;
            }

            /**
             * One article: id and type, author id and profile, time fields, content text, cover
             * image with its size, video URL, source fields, location, activity, share info,
             * counters, action flags, topic list and images. Missing int keys read as 0 and
             * missing object or string keys as null, so 0 cannot be told apart from absent.
             */
            public static class ArticleBean {

                /**
                 * Kept as text; the decoder uses getString, so a numeric id on the wire such as
                 * 123 becomes "123".
                 */
                @SerializedName("art_id")
                private String artId;
                @SerializedName("type")
                private String type;
                @SerializedName("user_id")
                private String userId;
                @SerializedName("user_info")
                private UserInfoBean userInfo;
                /**
                 * Stored exactly as received; no date or number parsing happens in this class.
                 */
                @SerializedName("time")
                private String time;
                /**
                 * Copied as given and null when the key is absent.
                 */
                @SerializedName("video_url")
                private String videoUrl;
                /**
                 * Separate cover URL under its own key, stored alongside coverImgUrl; the decoder
                 * copies each one independently, so one can be set while the other is null.
                 */
                @SerializedName("cover_img_url_145")
                private String coverImgUrl145;
                @SerializedName("cover_img_url")
                private String coverImgUrl;
                /**
                 * Body text after standard JSON unescaping by the parser; no further decoding is
                 * applied here.
                 */
                @SerializedName("content")
                private String content;
                /**
                 * Source is given both as an int id and, below, as a string; the two keys are read
                 * independently, so either can be missing while the other is set.
                 */
                @SerializedName("come_from_id")
                private int comeFromId;
                @SerializedName("come_from_str")
                private String comeFromStr;
                /**
                 * Cover height and width default to 0 when absent, so any aspect ratio computed
                 * from them must guard against a zero width, e.g. height 400 with width 0.
                 */
                @SerializedName("cover_img_height")
                private int coverImgHeight;
                @SerializedName("cover_img_width")
                private int coverImgWidth;
                /**
                 * Kept as the raw int from cover_img_islong rather than converted to a boolean, so
                 * compare against the exact values the server sends.
                 */
                @SerializedName("cover_img_islong")
                private int coverImgIslong;
                /**
                 * Count sent by the server, set independently of the img list; nothing here keeps
                 * it equal to img.size(), and img is null when the array is empty or missing.
                 */
                @SerializedName("img_count")
                private int imgCount;
                /**
                 * LocationInfoBean has no fields, so this only records presence: non-null when a
                 * location_info object existed, null otherwise.
                 */
                @SerializedName("location_info")
                private LocationInfoBean locationInfo;
                @SerializedName("activity")
                private ActivityBean activity;
                /**
                 * Share payload; null when share_info_web is absent.
                 */
                @SerializedName("share_info_web")
                private ShareInfoWebBean shareInfoWeb;
                /**
                 * Second time string, stored separately from time and copied verbatim.
                 */
                @SerializedName("add_time")
                private String addTime;
                /**
                 * Counters with mixed field types; see StatsBean.
                 */
                @SerializedName("stats")
                private StatsBean stats;
                /**
                 * Per-article action values; null when the actions key is absent.
                 */
                @SerializedName("actions")
                private ActionsBean actions;
                /**
                 * Wildcard-typed list, so callers must check or cast each element.
                 */
                @SerializedName("topic")
                private List<?> topic;
                /**
                 * One ImgBean per JSON object in the img array, in array order; the decoder leaves
                 * it null, not empty, for an empty array.
                 */
                @SerializedName("img")
                private List<ImgBean> img;

                public String getArtId() {
                    return artId;
                }

                public void setArtId(String artId) {
                    this.artId = artId;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public UserInfoBean getUserInfo() {
                    return userInfo;
                }

                public void setUserInfo(UserInfoBean userInfo) {
                    this.userInfo = userInfo;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }

                public String getCoverImgUrl145() {
                    return coverImgUrl145;
                }

                public void setCoverImgUrl145(String coverImgUrl145) {
                    this.coverImgUrl145 = coverImgUrl145;
                }

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }

                public void setCoverImgUrl(String coverImgUrl) {
                    this.coverImgUrl = coverImgUrl;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getComeFromId() {
                    return comeFromId;
                }

                public void setComeFromId(int comeFromId) {
                    this.comeFromId = comeFromId;
                }

                public String getComeFromStr() {
                    return comeFromStr;
                }

                public void setComeFromStr(String comeFromStr) {
                    this.comeFromStr = comeFromStr;
                }

                public int getCoverImgHeight() {
                    return coverImgHeight;
                }

                public void setCoverImgHeight(int coverImgHeight) {
                    this.coverImgHeight = coverImgHeight;
                }

                public int getCoverImgWidth() {
                    return coverImgWidth;
                }

                public void setCoverImgWidth(int coverImgWidth) {
                    this.coverImgWidth = coverImgWidth;
                }

                public int getCoverImgIslong() {
                    return coverImgIslong;
                }

                public void setCoverImgIslong(int coverImgIslong) {
                    this.coverImgIslong = coverImgIslong;
                }

                public int getImgCount() {
                    return imgCount;
                }

                public void setImgCount(int imgCount) {
                    this.imgCount = imgCount;
                }

                public LocationInfoBean getLocationInfo() {
                    return locationInfo;
                }

                public void setLocationInfo(LocationInfoBean locationInfo) {
                    this.locationInfo = locationInfo;
                }

                public ActivityBean getActivity() {
                    return activity;
                }

                public void setActivity(ActivityBean activity) {
                    this.activity = activity;
                }

                public ShareInfoWebBean getShareInfoWeb() {
                    return shareInfoWeb;
                }

                public void setShareInfoWeb(ShareInfoWebBean shareInfoWeb) {
                    this.shareInfoWeb = shareInfoWeb;
                }

                public String getAddTime() {
                    return addTime;
                }

                public void setAddTime(String addTime) {
                    this.addTime = addTime;
                }

                public StatsBean getStats() {
                    return stats;
                }

                public void setStats(StatsBean stats) {
                    this.stats = stats;
                }

                public ActionsBean getActions() {
                    return actions;
                }

                public void setActions(ActionsBean actions) {
                    this.actions = actions;
                }

                public List<?> getTopic() {
                    return topic;
                }

                public void setTopic(List<?> topic) {
                    this.topic = topic;
                }

                public List<ImgBean> getImg() {
                    return img;
                }

                public void setImg(List<ImgBean> img) {
                    this.img = img;
                }

                /**
                 * Author profile embedded in the article: nickname, sex, avatar and user_idents.
                 * All text values are copied verbatim, so code that maps sex must accept whatever
                 * string arrives.
                 */
                public static class UserInfoBean {

                    @SerializedName("nickname")
                    private String nickname;
                    @SerializedName("sex")
                    private String sex;
                    @SerializedName("avatar")
                    private String avatar;
                    /**
                     * Null unless the profile carried a user_idents object.
                     */
                    @SerializedName("user_idents")
                    private UserIdentsBean userIdents;

                    public String getNickname() {
                        return nickname;
                    }

                    public void setNickname(String nickname) {
                        this.nickname = nickname;
                    }

                    public String getSex() {
                        return sex;
                    }

                    public void setSex(String sex) {
                        this.sex = sex;
                    }

                    public String getAvatar() {
                        return avatar;
                    }

                    public void setAvatar(String avatar) {
                        this.avatar = avatar;
                    }

                    public UserIdentsBean getUserIdents() {
                        return userIdents;
                    }

                    public void setUserIdents(UserIdentsBean userIdents) {
                        this.userIdents = userIdents;
                    }

                    /**
                     * Holds kol as an int, which is 0 both when the key is absent and when the
                     * server sends 0.
                     */
                    public static class UserIdentsBean {
                        /**
                         * kol : 0
                         */

                        @SerializedName("kol")
                        private int kol;

                        public int getKol() {
                            return kol;
                        }

                        public void setKol(int kol) {
                            this.kol = kol;
                        }
                    }
                }

                /**
                 * Declares no fields; an instance only marks that a location_info object was
                 * present.
                 */
                public static class LocationInfoBean {
                }

                /**
                 * label and topic_id are both strings, so topic_id is never parsed as a number
                 * here.
                 */
                public static class ActivityBean {
                    /**
                     * label :
                     * topic_id :
                     */

                    @SerializedName("label")
                    private String label;
                    @SerializedName("topic_id")
                    private String topicId;

                    public String getLabel() {
                        return label;
                    }

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public String getTopicId() {
                        return topicId;
                    }

                    public void setTopicId(String topicId) {
                        this.topicId = topicId;
                    }
                }

                /**
                 * Share data: title and content, alternate other_title and other_text, target
                 * share_url, image share_img_url and a type string, all stored as strings exactly
                 * as received.
                 */
                public static class ShareInfoWebBean {

                    @SerializedName("title")
                    private String title;
                    @SerializedName("content")
                    private String content;
                    @SerializedName("other_title")
                    private String otherTitle;
                    @SerializedName("other_text")
                    private String otherText;
                    @SerializedName("share_url")
                    private String shareUrl;
                    @SerializedName("share_img_url")
                    private String shareImgUrl;
                    @SerializedName("type")
                    private String type;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getContent() {
                        return content;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public String getOtherTitle() {
                        return otherTitle;
                    }

                    public void setOtherTitle(String otherTitle) {
                        this.otherTitle = otherTitle;
                    }

                    public String getOtherText() {
                        return otherText;
                    }

                    public void setOtherText(String otherText) {
                        this.otherText = otherText;
                    }

                    public String getShareUrl() {
                        return shareUrl;
                    }

                    public void setShareUrl(String shareUrl) {
                        this.shareUrl = shareUrl;
                    }

                    public String getShareImgUrl() {
                        return shareImgUrl;
                    }

                    public void setShareImgUrl(String shareImgUrl) {
                        this.shareImgUrl = shareImgUrl;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }

                /**
                 * Counters with mixed types: like_count and hit_count are strings while cmt_count
                 * is an int. The decoder mirrors this, so a number 5 under like_count arrives as
                 * "5", while cmt_count must be numeric or a numeric string.
                 */
                public static class StatsBean {
                    /**
                     * like_count : 0
                     * cmt_count : 0
                     * hit_count : 0
                     */

                    @SerializedName("like_count")
                    private String likeCount;
                    /**
                     * Read with getInt, so "2" becomes 2 but text such as "many" throws and ends
                     * decoding with data unset.
                     */
                    @SerializedName("cmt_count")
                    private int cmtCount;
                    @SerializedName("hit_count")
                    private String hitCount;

                    public String getLikeCount() {
                        return likeCount;
                    }

                    public void setLikeCount(String likeCount) {
                        this.likeCount = likeCount;
                    }

                    public int getCmtCount() {
                        return cmtCount;
                    }

                    public void setCmtCount(int cmtCount) {
                        this.cmtCount = cmtCount;
                    }

                    public String getHitCount() {
                        return hitCount;
                    }

                    public void setHitCount(String hitCount) {
                        this.hitCount = hitCount;
                    }
                }

                /**
                 * is_like and is_del as raw ints rather than booleans; both are 0 when their keys
                 * are absent.
                 */
                public static class ActionsBean {
                    /**
                     * is_like : 0
                     * is_del : 0
                     */

                    @SerializedName("is_like")
                    private int isLike;
                    /**
                     * Same default as isLike: 0 when the key is missing, so absence and an
                     * explicit 0 look alike.
                     */
                    @SerializedName("is_del")
                    private int isDel;

                    public int getIsLike() {
                        return isLike;
                    }

                    public void setIsLike(int isLike) {
                        this.isLike = isLike;
                    }

                    public int getIsDel() {
                        return isDel;
                    }

                    public void setIsDel(int isDel) {
                        this.isDel = isDel;
                    }
                }

                /**
                 * One image entry with width, height, url and url_640 under separate keys; a
                 * missing url_640 leaves url640 null while url may still be set.
                 */
                public static class ImgBean {

                    /**
                     * Width and height default to 0 when absent, so divide by them only after
                     * checking for zero.
                     */
                    @SerializedName("width")
                    private int width;
                    @SerializedName("height")
                    private int height;
                    @SerializedName("url")
                    private String url;
                    /**
                     * Separate second URL for the same image, copied independently of url.
                     */
                    @SerializedName("url_640")
                    private String url640;

                    public int getWidth() {
                        return width;
                    }

                    public void setWidth(int width) {
                        this.width = width;
                    }

                    public int getHeight() {
                        return height;
                    }

                    public void setHeight(int height) {
                        this.height = height;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getUrl640() {
                        return url640;
                    }

                    public void setUrl640(String url640) {
                        this.url640 = url640;
                    }
                }
            }
        }
    }

    /**
     * Parses jsonStr with org.json into a new ArticleDetailBean, copying each known key only when
     * has() reports it, so absent keys keep defaults. Returns null for null or empty input, and
     * also when the text is not a JSON object, because bean is assigned only after the JSONObject
     * constructor succeeds. A JSONException thrown later, such as getInt on "abc" or getJSONObject
     * on a string, is caught and printed, and the partly filled bean is returned.
     */
    public static ArticleDetailBean decodeArticleDetailBeanInfo(String jsonStr) {
        // Starts null so that empty input and unparseable text both reach the final return as
        // null.
        ArticleDetailBean bean = null;
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // Throws JSONException when the text is not a JSON object, for example a top-level
                // array or truncated text; control then jumps to the catch before any bean exists.
                JSONObject json = new JSONObject(jsonStr);
                // Created only after parsing succeeds; from here on, any exception returns this
                // partial bean instead of null.
                bean = new ArticleDetailBean();
                // Each scalar key is read only if present; getInt accepts numbers and numeric
                // strings and throws on anything else.
                if (json.has("code"))
                    bean.setCode(json.getInt("code"));
                if (json.has("message"))
                    bean.setMessage(json.getString("message"));
                // The whole data subtree is built in a local DataBean and attached with setData
                // only at the end. An exception anywhere inside therefore leaves data null on the
                // returned bean rather than half attached.
                if (json.has("data")) {
                    // getJSONObject throws if data is not an object, e.g. a string or array, which
                    // ends decoding with data, client_code and ver unset.
                    JSONObject dataJson = json.getJSONObject("data");
                    if (dataJson != null) {
                        DataBean dataBean = new DataBean();
                        // status is optional; without the key, dataBean keeps a null status.
                        if (dataJson.has("status")) {
                            JSONObject statusJson = dataJson.getJSONObject("status");
                            if (statusJson != null) {
                                DataBean.StatusBean statusBean = new DataBean.StatusBean();
                                // code, msg, ost and cwv are copied in this order, so a
                                // non-numeric code throws before msg is read.
                                if (statusJson.has("code"))
                                    statusBean.setCode(statusJson.getInt("code"));
                                if (statusJson.has("msg"))
                                    statusBean.setMsg(statusJson.getString("msg"));
                                if (statusJson.has("ost"))
                                    statusBean.setOst(statusJson.getString("ost"));
                                if (statusJson.has("cwv"))
                                    statusBean.setCwv(statusJson.getString("cwv"));
                                if (statusJson.has("")) {

                                }
                                // Attached only after its fields are copied, so a failure above
                                // leaves status null.
                                dataBean.setStatus(statusBean);
                            }
                        }
                        // result is handled apart from status, so data may carry either one, both
                        // or neither.
                        if (dataJson.has("result")) {
                            JSONObject resultJson = dataJson.getJSONObject("result");
                            // A ResultBean is created whenever the result key exists, even if it
                            // holds neither article nor cmt_list.
                            DataBean.ResultBean resultBean = new DataBean.ResultBean();
                            // Absence of article leaves resultBean.article null; presence runs the
                            // full article build below.
                            if (resultJson.has("article")) {
                                JSONObject articleJson = resultJson.getJSONObject("article");
                                DataBean.ResultBean.ArticleBean articleBean = null;
                                if (articleJson != null) {
                                    articleBean = new DataBean.ResultBean.ArticleBean();
                                    // Scalar article fields are copied key by key: string fields
                                    // accept numbers as text, and int fields accept numeric
                                    // strings.
                                    if (articleJson.has("art_id"))
                                        articleBean.setArtId(articleJson.getString("art_id"));
                                    if (articleJson.has("type"))
                                        articleBean.setType(articleJson.getString("type"));
                                    if (articleJson.has("user_id"))
                                        articleBean.setUserId(articleJson.getString("user_id"));
                                    // user_info follows the pattern used for every nested object:
                                    // create a bean, copy present keys, attach it to the parent.
                                    // user_idents repeats the same steps one level deeper.
                                    if (articleJson.has("user_info")) {
                                        JSONObject userJson = articleJson.getJSONObject("user_info");
                                        DataBean.ResultBean.ArticleBean.UserInfoBean userInfoBean = null;
                                        if (userJson != null) {
                                            userInfoBean = new DataBean.ResultBean.ArticleBean.UserInfoBean();
                                            if (userJson.has("nickname"))
                                                userInfoBean.setNickname(userJson.getString("nickname"));
                                            if (userJson.has("sex"))
                                                userInfoBean.setSex(userJson.getString("sex"));
                                            if (userJson.has("avatar"))
                                                userInfoBean.setAvatar(userJson.getString("avatar"));
                                            if (userJson.has("user_idents")) {
                                                JSONObject userIdentsJson = userJson.getJSONObject("user_idents");
                                                DataBean.ResultBean.ArticleBean.UserInfoBean.UserIdentsBean userIdentsBean = null;
                                                if (userIdentsJson != null) {
                                                    userIdentsBean = new DataBean.ResultBean.ArticleBean.UserInfoBean.UserIdentsBean();
                                                    if (userIdentsJson.has("kol"))
                                                        userIdentsBean.setKol(userIdentsJson.getInt("kol"));
                                                }
                                                // Assigned whenever user_idents exists, so
                                                // userIdents stays null only when the key was
                                                // absent.
                                                userInfoBean.setUserIdents(userIdentsBean);
                                            }
                                        }
                                        // Attached inside the has check, so userInfo stays null
                                        // when the article has no user_info key.
                                        articleBean.setUserInfo(userInfoBean);
                                    }
                                    if (articleJson.has("time"))
                                        articleBean.setTime(articleJson.getString("time"));
                                    if (articleJson.has("video_url"))
                                        articleBean.setVideoUrl(articleJson.getString("video_url"));
                                    if (articleJson.has("cover_img_url_145"))
                                        articleBean.setCoverImgUrl145(articleJson.getString("cover_img_url_145"));
                                    if (articleJson.has("cover_img_url"))
                                        articleBean.setCoverImgUrl(articleJson.getString("cover_img_url"));
                                    if (articleJson.has("content"))
                                        articleBean.setContent(articleJson.getString("content"));
                                    // A fractional number such as 3.7 is narrowed to 3 by getInt
                                    // rather than rejected.
                                    if (articleJson.has("come_from_id"))
                                        articleBean.setComeFromId(articleJson.getInt("come_from_id"));
                                    if (articleJson.has("come_from_str"))
                                        articleBean.setComeFromStr(articleJson.getString("come_from_str"));
                                    // Height and width go through getInt, so a value like 400.5 is
                                    // stored as 400.
                                    if (articleJson.has("cover_img_height"))
                                        articleBean.setCoverImgHeight(articleJson.getInt("cover_img_height"));
                                    if (articleJson.has("cover_img_width"))
                                        articleBean.setCoverImgWidth(articleJson.getInt("cover_img_width"));
                                    if (articleJson.has("cover_img_islong"))
                                        articleBean.setCoverImgIslong(articleJson.getInt("cover_img_islong"));
                                    // Copied as sent; not checked against the length of the img
                                    // array read later.
                                    if (articleJson.has("img_count"))
                                        articleBean.setImgCount(articleJson.getInt("img_count"));
                                    // Only presence matters: an empty LocationInfoBean is stored
                                    // and the object's contents are not read.
                                    if (articleJson.has("location_info")) {
                                        JSONObject jsonObj = articleJson.getJSONObject("location_info");
                                        DataBean.ResultBean.ArticleBean.LocationInfoBean locationInfoBean = null;
                                        if (jsonObj != null) {
                                            locationInfoBean = new DataBean.ResultBean.ArticleBean.LocationInfoBean();
                                        }
                                        articleBean.setLocationInfo(locationInfoBean);
                                    }
                                    if (articleJson.has("topic")) {

                                    }
                                    // label and topic_id are copied as strings into a fresh
                                    // ActivityBean, which is then attached.
                                    if (articleJson.has("activity")) {
                                        JSONObject activityJson = articleJson.getJSONObject("activity");
                                        DataBean.ResultBean.ArticleBean.ActivityBean activityBean = null;
                                        if (activityJson != null) {
                                            activityBean = new DataBean.ResultBean.ArticleBean.ActivityBean();
                                            if (activityJson.has("label"))
                                                activityBean.setLabel(activityJson.getString("label"));
                                            if (activityJson.has("topic_id"))
                                                activityBean.setTopicId(activityJson.getString("topic_id"));
                                        }
                                        articleBean.setActivity(activityBean);
                                    }
                                    // type is read first here, but each key is independent, so the
                                    // order does not change the result.
                                    if (articleJson.has("share_info_web")) {
                                        JSONObject shareInfoJson = articleJson.getJSONObject("share_info_web");
                                        DataBean.ResultBean.ArticleBean.ShareInfoWebBean shareInfoWebBean = null;
                                        if (shareInfoJson != null) {
                                            shareInfoWebBean = new DataBean.ResultBean.ArticleBean.ShareInfoWebBean();
                                            if (shareInfoJson.has("type"))
                                                shareInfoWebBean.setType(shareInfoJson.getString("type"));
                                            if (shareInfoJson.has("title"))
                                                shareInfoWebBean.setTitle(shareInfoJson.getString("title"));
                                            if (shareInfoJson.has("content"))
                                                shareInfoWebBean.setContent(shareInfoJson.getString("content"));
                                            if (shareInfoJson.has("other_title"))
                                                shareInfoWebBean.setOtherTitle(shareInfoJson.getString("other_title"));
                                            if (shareInfoJson.has("other_text"))
                                                shareInfoWebBean.setOtherText(shareInfoJson.getString("other_text"));
                                            if (shareInfoJson.has("share_url"))
                                                shareInfoWebBean.setShareUrl(shareInfoJson.getString("share_url"));
                                            if (shareInfoJson.has("share_img_url"))
                                                shareInfoWebBean.setShareImgUrl(shareInfoJson.getString("share_img_url"));
                                        }
                                        articleBean.setShareInfoWeb(shareInfoWebBean);
                                    }
                                    // Copied verbatim like time.
                                    if (articleJson.has("add_time"))
                                        articleBean.setAddTime(articleJson.getString("add_time"));
                                    // like_count and hit_count use getString and cmt_count uses
                                    // getInt, matching the field types; for example
                                    // {"like_count":5,"cmt_count":"2"} yields likeCount "5" and
                                    // cmtCount 2.
                                    if (articleJson.has("stats")) {
                                        JSONObject statsJson = articleJson.getJSONObject("stats");
                                        DataBean.ResultBean.ArticleBean.StatsBean statsBean = null;
                                        if (statsJson != null) {
                                            statsBean = new DataBean.ResultBean.ArticleBean.StatsBean();
                                            if (statsJson.has("like_count"))
                                                statsBean.setLikeCount(statsJson.getString("like_count"));
                                            if (statsJson.has("cmt_count"))
                                                statsBean.setCmtCount(statsJson.getInt("cmt_count"));
                                            if (statsJson.has("hit_count"))
                                                statsBean.setHitCount(statsJson.getString("hit_count"));
                                        }
                                        articleBean.setStats(statsBean);
                                    }
                                    // is_like and is_del are read as ints, so a boolean true on
                                    // the wire throws here.
                                    if (articleJson.has("actions")) {
                                        JSONObject actionsJson = articleJson.getJSONObject("actions");
                                        DataBean.ResultBean.ArticleBean.ActionsBean actionsBean = null;
                                        if (actionsJson != null) {
                                            actionsBean = new DataBean.ResultBean.ArticleBean.ActionsBean();
                                            if (actionsJson.has("is_like"))
                                                actionsBean.setIsLike(actionsJson.getInt("is_like"));
                                            if (actionsJson.has("is_del"))
                                                actionsBean.setIsDel(actionsJson.getInt("is_del"));
                                        }
                                        articleBean.setActions(actionsBean);
                                    }
                                    // getJSONArray throws if img is not an array, ending decoding
                                    // with data unset.
                                    if (articleJson.has("img")) {
                                        JSONArray imgJsons = articleJson.getJSONArray("img");
                                        // Remains null for an empty array, so callers get null
                                        // rather than an empty list in that case.
                                        List<DataBean.ResultBean.ArticleBean.ImgBean> imgBeans = null;
                                        if (imgJsons != null && imgJsons.length() > 0) {
                                            imgBeans = new ArrayList<>();
                                            // Elements are read as objects in array order; a
                                            // non-object element throws and, through the catch,
                                            // leaves the whole data subtree unattached.
                                            for (int i = 0; i < imgJsons.length(); i++) {
                                                JSONObject imgJson = imgJsons.getJSONObject(i);
                                                if (imgJson != null) {
                                                    DataBean.ResultBean.ArticleBean.ImgBean imgBean = new DataBean.ResultBean.ArticleBean.ImgBean();
                                                    if (imgJson.has("width"))
                                                        imgBean.setWidth(imgJson.getInt("width"));
                                                    if (imgJson.has("height"))
                                                        imgBean.setHeight(imgJson.getInt("height"));
                                                    if (imgJson.has("url"))
                                                        imgBean.setUrl(imgJson.getString("url"));
                                                    if (imgJson.has("url_640"))
                                                        imgBean.setUrl640(imgJson.getString("url_640"));
                                                    // Every element that parses is added, even one with
                                                    // none of the four keys, giving an ImgBean with
                                                    // zeros and nulls.
                                                    imgBeans.add(imgBean);
                                                }
                                            }
                                        }
                                        // Attached with whatever list was built, null for an empty
                                        // array.
                                        articleBean.setImg(imgBeans);
                                    }
                                }
                                // Called whenever the article key exists, with the article built
                                // above.
                                resultBean.setArticle(articleBean);
                            }
                            if (resultJson.has("cmt_list")) {

                            }
                            // Attaches result only after its article is complete, so a failure
                            // inside the article leaves result null too.
                            dataBean.setResult(resultBean);
                        }
                        // Last step of the data branch; reaching it means every nested read
                        // succeeded.
                        bean.setData(dataBean);
                    }
                }
                // client_code and ver come last, so they are set only if every earlier read,
                // including the data subtree, succeeded.
                if (json.has("client_code"))
                    bean.setClientCode(json.getInt("client_code"));
                if (json.has("ver"))
                    bean.setVer(json.getString("ver"));
            } catch (JSONException e) {
                // The exception is only printed; callers receive a non-null bean either way and
                // cannot tell a partial result from a complete one.
                e.printStackTrace();
            }
        }
        // Null for empty or unparseable input; otherwise the bean, possibly only partly filled.
        return bean;
    }
}
