/*
 * Decodes a list response in JSON into a SpecialListInfo tree with org.json, reading the top-level
 * code, message, client_code and ver, and a data object that holds a status object and a result
 * array. decodeSpecialListInfo walks the tree in one pass. It reads the root fields first, then
 * data.status, then each element of data.result, which becomes a SpecialBean with its user_info,
 * user_idents and status children, and finally client_code and ver. Every field is set only when
 * its key is present, so missing keys leave 0 or null. The nested classes are plain holders whose
 * @SerializedName keys match the JSON names; follow and dynamic are not filled by the decoder.
 */
package com.elnenor.specialActivity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialListInfo {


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

    /**
     * Returns null for null or empty input, and for text that is not a JSON object, since the bean
     * is created only after the root parses. After that point, a JSONException anywhere is
     * printed, and the partly built bean is returned with only the fields set before the failure.
     * The list reaches dataBean only after the whole array is read, and dataBean is attached only
     * after that. For {"code":1,"data":{"result":[{"title":"a"},5]},"ver":"2"}, the second element
     * throws, so the bean has code 1, null data and null ver.
     */
    public static SpecialListInfo decodeSpecialListInfo(String info) {

        if (TextUtils.isEmpty(info)) {
            return null;
        }
        SpecialListInfo specialListInfo = null;

        try {
            JSONObject obj = new JSONObject(info);
            specialListInfo = new SpecialListInfo();
            if (obj.has("code")) {
                // getInt throws JSONException when code cannot be read as an int, which ends the
                // decode and leaves every later field unset.
                specialListInfo.setCode(obj.getInt("code"));
            }
            if (obj.has("message")) {
                specialListInfo.setMessage(obj.getString("message"));
            }
            if (obj.has("data")) {
                // A data value that is not a JSON object throws here, so data, client_code and ver
                // all stay unset.
                JSONObject data = obj.getJSONObject("data");//DataBean
                if (data != null) {
                    DataBean dataBean = new DataBean();

                    if (data.has("status")) {
                        JSONObject status = data.getJSONObject("status");
                        if (status != null) {
                            // The status bean is attached only after its four keys read cleanly; a
                            // failing getInt on code skips setStatus and everything after it.
                            DataBean.StatusBean statusBean = new DataBean.StatusBean();
                            if (status.has("code")) {
                                statusBean.setCode(status.getInt("code"));
                            }
                            if (status.has("msg")) {
                                statusBean.setMsg(status.getString("msg"));
                            }
                            if (status.has("ost")) {
                                statusBean.setOst(status.getString("ost"));
                            }
                            if (status.has("cwv")) {
                                statusBean.setCwv(status.getString("cwv"));
                            }
                            if (status.has("")) {

                            }
                            dataBean.setStatus(statusBean);
                        }
                    }
                    if (data.has("result")) {
                        // Reading with get and testing instanceof means that a result which is an
                        // object, string, number or JSON null is skipped without throwing; in each
                        // of those cases getResult() stays null.
                        Object resultO = data.get("result");
                        if (resultO instanceof JSONArray) {
                            JSONArray result = (JSONArray) resultO;//SpecialBean LIST

                            // An empty array fails the length test, so [] leaves result null
                            // rather than an empty list; callers must treat null and empty the
                            // same way.
                            if (result != null && result.length() > 0) {
                                // Items are appended in array order, and any non-object element
                                // aborts the decode before setResult, so whenever the list is set,
                                // index i matches element i of the JSON array.
                                ArrayList<DataBean.SpecialBean> specialBeans = new ArrayList<>();
                                for (int i = 0; i < result.length(); i++) {

                                    // getJSONObject throws JSONException for an element that is
                                    // not an object, such as a number or a nested array, which
                                    // aborts the whole decode rather than skipping that one item.
                                    JSONObject specialBeanJo = result.getJSONObject(i);//SpecialBean

                                    if (specialBeanJo != null) {
                                        DataBean.SpecialBean specialBean = new DataBean.SpecialBean();
                                        // Each SpecialBean field is set only when its key exists,
                                        // so an element {} still yields a SpecialBean with every
                                        // field null.
                                        if (specialBeanJo.has("topic_id")) {
                                            specialBean.setTopicId(specialBeanJo.getString("topic_id"));
                                        }
                                        if (specialBeanJo.has("title")) {
                                            specialBean.setTitle(specialBeanJo.getString("title"));
                                        }
                                        if (specialBeanJo.has("cover_img_url")) {
                                            specialBean.setCoverImgUrl(specialBeanJo.getString("cover_img_url"));
                                        }
                                        if (specialBeanJo.has("like_num")) {
                                            // like_num, article_num and read_num are stored as
                                            // String fields, so no numeric parsing or range check
                                            // happens here, and any arithmetic on them needs a
                                            // parse by the caller.
                                            specialBean.setLikeNum(specialBeanJo.getString("like_num"));
                                        }
                                        if (specialBeanJo.has("article_num")) {
                                            specialBean.setArticleNum(specialBeanJo.getString("article_num"));
                                        }
                                        if (specialBeanJo.has("read_num")) {
                                            specialBean.setReadNum(specialBeanJo.getString("read_num"));
                                        }
                                        if (specialBeanJo.has("add_time")) {
                                            specialBean.setAdd_time(specialBeanJo.getString("add_time"));
                                        }
                                        if (specialBeanJo.has("user_id")) {
                                            specialBean.setUserId(specialBeanJo.getString("user_id"));
                                        }
                                        if (specialBeanJo.has("user_info")) {
                                            // A user_info that is not an object throws here and
                                            // aborts the decode for the whole list, not just this
                                            // item.
                                            JSONObject userInfoJo = specialBeanJo.getJSONObject("user_info");
                                            if (userInfoJo != null) {
                                                DataBean.SpecialBean.UserInfoBean userInfoBean = new DataBean.SpecialBean.UserInfoBean();
                                                if (userInfoJo.has("nickname")) {
                                                    userInfoBean.setNickname(userInfoJo.getString("nickname"));
                                                }
                                                if (userInfoJo.has("sex")) {
                                                    userInfoBean.setSex(userInfoJo.getString("sex"));
                                                }
                                                if (userInfoJo.has("avatar")) {
                                                    userInfoBean.setAvatar(userInfoJo.getString("avatar"));
                                                }
                                                if (userInfoJo.has("user_idents")) {
                                                    JSONObject userIdentsJo = userInfoJo.getJSONObject("user_idents");
                                                    if (userIdentsJo != null) {
                                                        DataBean.SpecialBean.UserInfoBean.UserIdentsBean userIdentsBean = new DataBean.SpecialBean.UserInfoBean.UserIdentsBean();
                                                        if (userIdentsJo.has("kol")) {
                                                            // kol is read with getInt, so a value that cannot be
                                                            // read as an int aborts the decode; when the key is
                                                            // missing, kol stays 0, which looks the same as an
                                                            // explicit 0.
                                                            userIdentsBean.setKol(userIdentsJo.getInt("kol"));
                                                        }
                                                        // userIdentsBean is attached even when kol is
                                                        // absent, so getUserIdents() is non-null whenever
                                                        // user_idents was an object.
                                                        userInfoBean.setUserIdents(userIdentsBean);
                                                    }
                                                }
                                                // The user bean is attached only after its children
                                                // are read, so a failure inside user_idents means
                                                // this SpecialBean is never added either.
                                                specialBean.setUserInfo(userInfoBean);
                                            }
                                        }
                                        if (specialBeanJo.has("label")) {
                                            specialBean.setLabel(specialBeanJo.getString("label"));
                                        }
                                        if (specialBeanJo.has("content")) {
                                            specialBean.setContent(specialBeanJo.getString("content"));
                                        }
                                        if (specialBeanJo.has("time_range")) {
                                            specialBean.setTimeRange(specialBeanJo.getString("time_range"));
                                        }
                                        if (specialBeanJo.has("status")) {
                                            JSONObject status = specialBeanJo.getJSONObject("status");
                                            DataBean.SpecialBean.StatusBeanX statusBeanX = null;
                                            if (status != null) {
                                                statusBeanX = new DataBean.SpecialBean.StatusBeanX();
                                                if (status.has("status_text")) {
                                                    statusBeanX.setStatusText(status.getString("status_text"));
                                                }
                                                if (status.has("status_code")) {
                                                    // status_code goes through getInt, so it stays 0
                                                    // when absent and aborts the decode when it cannot
                                                    // be read as an int.
                                                    statusBeanX.setStatusCode(status.getInt("status_code"));
                                                }
                                            }
                                            specialBean.setStatus(statusBeanX);
                                        }
                                        // The bean is added only after all of its keys are read,
                                        // so the list never holds a half-read item.
                                        specialBeans.add(specialBean);
                                    }
                                }
                                // setResult runs once, after the loop, so the list reaches
                                // dataBean only when every element decoded.
                                dataBean.setResult(specialBeans);
                            }
                        }
                    }
                    // dataBean is attached even when neither status nor result was usable, so
                    // getData() can be non-null while both getStatus() and getResult() are null.
                    specialListInfo.setData(dataBean);
                }
            }
            // client_code and ver come last, so any failure earlier in the decode leaves them at 0
            // and null even when the JSON has them.
            if (obj.has("client_code")) {
                specialListInfo.setClientCode(obj.getInt("client_code"));
            }
            if (obj.has("ver")) {
                specialListInfo.setVer(obj.getString("ver"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return specialListInfo;
    }


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getVer() {
        return ver;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Holds the data object for this response; here result is a List, unlike the int result in
     * ArticleBaseBean's DataBean, and the two nested DataBean types are unrelated classes that
     * cannot be assigned to each other.
     */
    public static class DataBean {

        @SerializedName("status")
        private StatusBean status;
        //待定
        @SerializedName("result")
        private List<SpecialBean> result;

        public StatusBean getStatus() {
            return status;
        }

        public List<SpecialBean> getResult() {
            return result;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        /**
         * The field keeps the given list reference, so later changes the caller makes to that list
         * show through getResult().
         */
        public void setResult(List<SpecialBean> result) {
            this.result = result;
        }

        /**
         * Holds the same keys the decoder reads for data.status; dynamic has no decode step, so it
         * is null unless setDynamic is called.
         */
        public static class StatusBean {
            @SerializedName("code")
            private int code;
            @SerializedName("msg")
            private String msg;
            @SerializedName("ost")
            private String ost;
            @SerializedName("cwv")
            private String cwv;
            @SerializedName("dynamic")
            private DynamicBean dynamic;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public String getOst() {
                return ost;
            }

            public String getCwv() {
                return cwv;
            }

            public DynamicBean getDynamic() {
                return dynamic;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setOst(String ost) {
                this.ost = ost;
            }

            public void setCwv(String cwv) {
                this.cwv = cwv;
            }

            public void setDynamic(DynamicBean dynamic) {
                this.dynamic = dynamic;
            }

            /**
             * Nothing in this class calls setAttach or setErrors, so both stay null after
             * decodeSpecialListInfo.
             */
            public static class DynamicBean {
                @SerializedName("attach")
                private AttachBean attach;
                @SerializedName("errors")
                private ErrorsBean errors;

                public AttachBean getAttach() {
                    return attach;
                }

                public ErrorsBean getErrors() {
                    return errors;
                }

                public void setAttach(AttachBean attach) {
                    this.attach = attach;
                }

                public void setErrors(ErrorsBean errors) {
                    this.errors = errors;
                }

                public static class AttachBean {
                    @SerializedName("cm_digout")
                    private CmDigoutBean cmDigout;

                    public CmDigoutBean getCmDigout() {
                        return cmDigout;
                    }

                    public void setCmDigout(CmDigoutBean cmDigout) {
                        this.cmDigout = cmDigout;
                    }

                    /**
                     * Holds ost, cwv and pn under cm_digout; its ost and cwv are separate from the
                     * StatusBean fields of the same names, and nothing here keeps them in step.
                     */
                    public static class CmDigoutBean {
                        @SerializedName("ost")
                        private String ost;
                        @SerializedName("cwv")
                        private String cwv;
                        @SerializedName("pn")
                        private String pn;

                        public String getOst() {
                            return ost;
                        }

                        public String getCwv() {
                            return cwv;
                        }

                        public String getPn() {
                            return pn;
                        }

                        public void setOst(String ost) {
                            this.ost = ost;
                        }

                        public void setCwv(String cwv) {
                            this.cwv = cwv;
                        }

                        public void setPn(String pn) {
                            this.pn = pn;
                        }
                    }
                }

                /**
                 * Declares no fields or methods.
                 */
                public static class ErrorsBean {

                }
            }
        }

        /**
         * One element of data.result; counters and times are kept as Strings exactly as read, and
         * decodeSpecialListInfo never sets follow, so getFollow() is null on that path.
         */
        public static class SpecialBean {

            @SerializedName("topic_id")
            private String topicId;
            @SerializedName("title")
            private String title;
            @SerializedName("cover_img_url")
            private String coverImgUrl;
            @SerializedName("like_num")
            private String likeNum;
            @SerializedName("article_num")
            private String articleNum;
            @SerializedName("read_num")
            private String readNum;
            @SerializedName("add_time")
            private String add_time;
            @SerializedName("user_id")
            private String userId;
            @SerializedName("user_info")
            private UserInfoBean userInfo;
            @SerializedName("label")
            private String label;
            @SerializedName("content")
            private String content;
            @SerializedName("time_range")
            private String timeRange;
            @SerializedName("status")
            private StatusBeanX status;
            @SerializedName("follow")
            private FollowBean follow;

            public String getTopicId() {
                return topicId;
            }

            public String getTitle() {
                return title;
            }

            public String getCoverImgUrl() {
                return coverImgUrl;
            }

            public String getLikeNum() {
                return likeNum;
            }

            public String getArticleNum() {
                return articleNum;
            }

            public String getReadNum() {
                return readNum;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getUserId() {
                return userId;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public String getLabel() {
                return label;
            }

            public String getContent() {
                return content;
            }

            public String getTimeRange() {
                return timeRange;
            }

            public StatusBeanX getStatus() {
                return status;
            }

            public FollowBean getFollow() {
                return follow;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setCoverImgUrl(String coverImgUrl) {
                this.coverImgUrl = coverImgUrl;
            }

            public void setLikeNum(String likeNum) {
                this.likeNum = likeNum;
            }

            public void setArticleNum(String articleNum) {
                this.articleNum = articleNum;
            }

            public void setReadNum(String readNum) {
                this.readNum = readNum;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserInfo(UserInfoBean userInfo) {
                this.userInfo = userInfo;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setTimeRange(String timeRange) {
                this.timeRange = timeRange;
            }

            public void setStatus(StatusBeanX status) {
                this.status = status;
            }

            public void setFollow(FollowBean follow) {
                this.follow = follow;
            }

            /**
             * User data nested under each item's user_info; sex is a String, so no fixed set of
             * values is enforced here.
             */
            public static class UserInfoBean {
                @SerializedName("nickname")
                private String nickname;
                @SerializedName("sex")
                private String sex;
                @SerializedName("avatar")
                private String avatar;
                @SerializedName("user_idents")
                private UserIdentsBean userIdents;

                public String getNickname() {
                    return nickname;
                }

                public String getSex() {
                    return sex;
                }

                public String getAvatar() {
                    return avatar;
                }

                public UserIdentsBean getUserIdents() {
                    return userIdents;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setUserIdents(UserIdentsBean userIdents) {
                    this.userIdents = userIdents;
                }

                /**
                 * Built only when user_info contains an object under user_idents; otherwise
                 * getUserIdents() returns null.
                 */
                public static class UserIdentsBean {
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
             * Per-item status, distinct from DataBean.StatusBean: status_text is a String, and
             * status_code is an int that is 0 when the key is absent.
             */
            public static class StatusBeanX {
                @SerializedName("status_text")
                private String statusText;
                @SerializedName("status_code")
                private int statusCode;

                public String getStatusText() {
                    return statusText;
                }

                public int getStatusCode() {
                    return statusCode;
                }

                public void setStatusText(String statusText) {
                    this.statusText = statusText;
                }

                public void setStatusCode(int statusCode) {
                    this.statusCode = statusCode;
                }
            }

            /**
             * Follow data for an item; no code in this class builds one, so it is populated only
             * through setFollow.
             */
            public static class FollowBean {
                @SerializedName("follow_state")
                private String followState;
                @SerializedName("follow_state_detail")
                private FollowStateDetailBean followStateDetail;
                @SerializedName("ui")
                private UiBean ui;

                public String getFollowState() {
                    return followState;
                }

                public FollowStateDetailBean getFollowStateDetail() {
                    return followStateDetail;
                }

                public UiBean getUi() {
                    return ui;
                }

                public void setFollowState(String followState) {
                    this.followState = followState;
                }

                public void setFollowStateDetail(FollowStateDetailBean followStateDetail) {
                    this.followStateDetail = followStateDetail;
                }

                public void setUi(UiBean ui) {
                    this.ui = ui;
                }

                /**
                 * Wraps a single text string under the ui key.
                 */
                public static class UiBean {
                    @SerializedName("text")
                    private String text;

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }
                }

                /**
                 * Detail of the follow state: state_seq is the only int and defaults to 0, the
                 * rest are Strings, and nothing here relates state to destate or either of them to
                 * its text field.
                 */
                public static class FollowStateDetailBean {
                    @SerializedName("destate")
                    private String destate;
                    @SerializedName("destate_text")
                    private String destateText;
                    @SerializedName("explain")
                    private String explain;
                    @SerializedName("state")
                    private String state;
                    @SerializedName("state_seq")
                    private int stateSeq;
                    @SerializedName("state_text")
                    private String stateText;

                    public String getDestate() {
                        return destate;
                    }

                    public String getDestateText() {
                        return destateText;
                    }

                    public String getExplain() {
                        return explain;
                    }

                    public String getState() {
                        return state;
                    }

                    public int getStateSeq() {
                        return stateSeq;
                    }

                    public String getStateText() {
                        return stateText;
                    }

                    public void setDestate(String destate) {
                        this.destate = destate;
                    }

                    public void setDestateText(String destateText) {
                        this.destateText = destateText;
                    }

                    public void setExplain(String explain) {
                        this.explain = explain;
                    }

                    public void setState(String state) {
                        this.state = state;
                    }

                    public void setStateSeq(int stateSeq) {
                        this.stateSeq = stateSeq;
                    }

                    public void setStateText(String stateText) {
                        this.stateText = stateText;
                    }
                }
            }
        }
    }
}
