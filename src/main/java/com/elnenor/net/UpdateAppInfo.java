/*
 * Holds the update-check reply as a tree of beans that mirrors its JSON: top-level code, message,
 * client_code and ver, a DataBean under data, and under data.ret_data a RetDataBean with title,
 * version, details, two button objects, an ignore object, update_type and pop_version.
 * decodeUpdateAppInfo builds the tree by hand with org.json and reads each key only when has()
 * reports it. Absent keys therefore leave ints and the long at 0 and objects at null.
 * ManSettingBiz.getUpdateInfo calls the decoder on a worker thread and hands the result to its
 * callback.
 */
package com.elnenor.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top level of the reply. The decoder copies code and message as sent and does not check them, so
 * callers must inspect getCode themselves.
 */
public class UpdateAppInfo {

    /**
     * 0 when the reply has no code key, because the decoder sets it only when the key is present.
     */
    private int code;
    private String message;
    /**
     * null when the reply has no data key, or when reading anything under data threw.
     */
    private DataBean data;
    /**
     * Read from the top-level client_code key, beside code rather than inside data.
     */
    private int client_code;
    private String ver;

    public int getCode() {
        return code;
    }

    /**
     * The setters store whatever int the reply carried, with no range check.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * May be null, so callers must check it before calling getRet_data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getClient_code() {
        return client_code;
    }

    public void setClient_code(int client_code) {
        this.client_code = client_code;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Nested beans print through their own toString, so one call renders the whole decoded tree,
     * with absent parts shown as null.
     */
    @Override
    public String toString() {
        return "UpdateAppInfo{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", client_code=" + client_code +
                ", ver='" + ver + '\'' +
                '}';
    }

    /**
     * Returns null only for a null or empty string, or for text that new JSONObject rejects. Any
     * parsed object, even {}, gives a non-null UpdateAppInfo whose fields hold their defaults.
     */
    public static UpdateAppInfo decodeUpdateAppInfo(String jsonStr) {
        UpdateAppInfo out = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    // Created before any key is read, so a JSONException from a later key returns
                    // this partly filled object instead of null.
                    out = new UpdateAppInfo();
                    // Every read is guarded by has(). A key whose value has the wrong type makes
                    // its getter throw, which stops decoding at that point.
                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");
                        out.setCode(code);
                    }

                    if (jsonObject.has("message")) {
                        String message = jsonObject.getString("message");
                        out.setMessage(message);
                    }

                    // data must be a JSON object. A DataBean is attached even when none of its
                    // keys are present.
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            DataBean outData = new DataBean();
                            // ret_code stays 0 when absent, so a sent 0 cannot be told apart from
                            // a missing key.
                            if (data.has("ret_code")) {
                                int ret_code = data.getInt("ret_code");
                                outData.setRet_code(ret_code);
                            }
                            // ret_data fills a RetDataBean. Each child object below is read into
                            // its own bean, which is attached only when its key exists.
                            if (data.has("ret_data")) {
                                JSONObject ret_data = data.getJSONObject("ret_data");
                                if (ret_data != null) {
                                    DataBean.RetDataBean retDataBean = new DataBean.RetDataBean();
                                    // update_type is a plain int at this level, not an object with
                                    // val and is_show.
                                    if (ret_data.has("update_type")) {
                                        int update_type = ret_data.getInt("update_type");
                                        retDataBean.setUpdate_type(update_type);
                                    }
                                    // title is an object with a string val and an int is_show;
                                    // each is set only when present.
                                    if (ret_data.has("title")) {
                                        JSONObject titleObject = ret_data.getJSONObject("title");
                                        if (titleObject != null) {
                                            DataBean.RetDataBean.TitleBean titleBean = new DataBean.RetDataBean.TitleBean();
                                            if (titleObject.has("val")) {
                                                String val = titleObject.getString("val");
                                                titleBean.setVal(val);
                                            }

                                            if (titleObject.has("is_show")) {
                                                int is_show = titleObject.getInt("is_show");
                                                titleBean.setIs_show(is_show);
                                            }
                                            retDataBean.setTitle(titleBean);
                                        }
                                    }

                                    // version has the same shape as title, and its val stays a
                                    // string that nothing here parses or compares.
                                    if (ret_data.has("version")) {
                                        JSONObject versionObject = ret_data.getJSONObject("version");
                                        if (versionObject != null) {
                                            DataBean.RetDataBean.VersionBean versionBean = new DataBean.RetDataBean.VersionBean();

                                            if (versionObject.has("val")) {
                                                String val = versionObject.getString("val");
                                                versionBean.setVal(val);
                                            }

                                            if (versionObject.has("is_show")) {
                                                int is_show = versionObject.getInt("is_show");
                                                versionBean.setIs_show(is_show);
                                            }
                                            retDataBean.setVersion(versionBean);
                                        }
                                    }

                                    // details.val is a JSON array of strings, unlike the single
                                    // string val of the other children.
                                    if (ret_data.has("details")) {
                                        JSONObject ret_dataJSONObject = ret_data.getJSONObject("details");
                                        if (ret_dataJSONObject != null) {
                                            DataBean.RetDataBean.DetailsBean detailsBean = new DataBean.RetDataBean.DetailsBean();
                                            if (ret_dataJSONObject.has("val")) {
                                                JSONArray val = ret_dataJSONObject.getJSONArray("val");
                                                // An empty or missing array leaves the bean's val
                                                // null rather than an empty list, so readers of
                                                // getVal must handle null.
                                                if (val != null && val.length() > 0) {
                                                    ArrayList<String> valList = new ArrayList<>();
                                                    // Array order is kept; for example ["a","b"] becomes
                                                    // the list [a, b].
                                                    for (int i = 0; i < val.length(); i++) {
                                                        String valStr = val.getString(i);
                                                        valList.add(valStr);
                                                    }
                                                    detailsBean.setVal(valList);
                                                }
                                            }
                                            // is_show is read whether or not val was filled.
                                            if (ret_dataJSONObject.has("is_show")) {
                                                int is_show = ret_dataJSONObject.getInt("is_show");
                                                detailsBean.setIs_show(is_show);
                                            }
                                            retDataBean.setDetails(detailsBean);
                                        }
                                    }

                                    // The details button carries val, name, is_show and
                                    // details_tj, each optional.
                                    if (ret_data.has("details_url_btn")) {
                                        JSONObject details_url_btnObject = ret_data.getJSONObject("details_url_btn");
                                        if (details_url_btnObject != null) {
                                            DataBean.RetDataBean.DetailsUrlBtnBean detailsUrlBtnBean = new DataBean.RetDataBean.DetailsUrlBtnBean();
                                            if (details_url_btnObject.has("val")) {
                                                String val = details_url_btnObject.getString("val");
                                                detailsUrlBtnBean.setVal(val);
                                            }

                                            if (details_url_btnObject.has("name")) {
                                                String name = details_url_btnObject.getString("name");
                                                detailsUrlBtnBean.setName(name);
                                            }

                                            if (details_url_btnObject.has("is_show")) {
                                                int is_show = details_url_btnObject.getInt("is_show");
                                                detailsUrlBtnBean.setIs_show(is_show);
                                            }

                                            // details_tj is read as an int and stays 0 when
                                            // absent.
                                            if (details_url_btnObject.has("details_tj")) {
                                                int details_tj = details_url_btnObject.getInt("details_tj");
                                                detailsUrlBtnBean.setDetails_tj(details_tj);
                                            }

                                            retDataBean.setDetails_url_btn(detailsUrlBtnBean);
                                        }
                                    }


                                    // Same shape as the details button, with download_tj in place
                                    // of details_tj.
                                    if (ret_data.has("download_url_btn")) {
                                        JSONObject download_url_btnObject = ret_data.getJSONObject("download_url_btn");
                                        if (download_url_btnObject != null) {
                                            DataBean.RetDataBean.DownloadUrlBtnBean downloadUrlBtnBean = new DataBean.RetDataBean.DownloadUrlBtnBean();
                                            if (download_url_btnObject.has("val")) {
                                                String val = download_url_btnObject.getString("val");
                                                downloadUrlBtnBean.setVal(val);
                                            }

                                            if (download_url_btnObject.has("name")) {
                                                String name = download_url_btnObject.getString("name");
                                                downloadUrlBtnBean.setName(name);
                                            }

                                            if (download_url_btnObject.has("is_show")) {
                                                int is_show = download_url_btnObject.getInt("is_show");
                                                downloadUrlBtnBean.setIs_show(is_show);
                                            }

                                            // download_tj is read as an int and stays 0 when
                                            // absent.
                                            if (download_url_btnObject.has("download_tj")) {
                                                int download_tj = download_url_btnObject.getInt("download_tj");
                                                downloadUrlBtnBean.setDownload_tj(download_tj);
                                            }

                                            retDataBean.setDownload_url_btn(downloadUrlBtnBean);
                                        }
                                    }

                                    // is_ignore is expected to be an object holding name, is_show
                                    // and ignore_tj. A value of any other type makes getJSONObject
                                    // throw.
                                    if (ret_data.has("is_ignore")) {
                                        JSONObject is_ignore = ret_data.getJSONObject("is_ignore");
                                        if (is_ignore != null) {
                                            DataBean.RetDataBean.IsIgnoreBean isIgnoreBean = new DataBean.RetDataBean.IsIgnoreBean();

                                            // The ignore object has no val key; name is its only
                                            // text.
                                            if (is_ignore.has("name")) {
                                                String name = is_ignore.getString("name");
                                                isIgnoreBean.setName(name);
                                            }

                                            if (is_ignore.has("is_show")) {
                                                int is_show = is_ignore.getInt("is_show");
                                                isIgnoreBean.setIs_show(is_show);
                                            }

                                            if (is_ignore.has("ignore_tj")) {
                                                int ignore_tj = is_ignore.getInt("ignore_tj");
                                                isIgnoreBean.setIgnore_tj(ignore_tj);
                                            }

                                            retDataBean.setIs_ignore(isIgnoreBean);
                                        }
                                    }

                                    // Read with getInt and widened into the long pop_version
                                    // field.
                                    if (ret_data.has("pop_version")) {
                                        int pop_version = ret_data.getInt("pop_version");
                                        retDataBean.setPop_version(pop_version);
                                    }
                                    // Attached only after all children are read, so a throw inside
                                    // ret_data leaves outData without ret_data.
                                    outData.setRet_data(retDataBean);
                                }
                            }

                            // ret_msg and ret_notice are read after ret_data, so a failure there
                            // also leaves them unread.
                            if (data.has("ret_msg")) {
                                String ret_msg = data.getString("ret_msg");
                                outData.setRet_msg(ret_msg);
                            }

                            if (data.has("ret_notice")) {
                                String ret_notice = data.getString("ret_notice");
                                outData.setRet_notice(ret_notice);
                            }
                            // outData is attached last, so if any read under data throws, the
                            // returned object has data null while code and message stay set.
                            out.setData(outData);
                        }
                    }

                    // client_code and ver are read after data, so a failure anywhere under data
                    // leaves them at 0 and null.
                    if (jsonObject.has("client_code")) {
                        int client_code = jsonObject.getInt("client_code");
                        out.setClient_code(client_code);
                    }

                    // ver is kept as a string; no parsing or comparison happens here.
                    if (jsonObject.has("ver")) {
                        String ver = jsonObject.getString("ver");
                        out.setVer(ver);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Contents of the data object: ret_code, the optional ret_data tree, ret_msg and ret_notice.
     */
    public static class DataBean {

        /**
         * Copied from data.ret_code; 0 when absent.
         */
        private int ret_code;
        private RetDataBean ret_data;
        /**
         * Copied from data.ret_msg; null when absent.
         */
        private String ret_msg;
        /**
         * Copied from data.ret_notice; null when absent.
         */
        private String ret_notice;

        public int getRet_code() {
            return ret_code;
        }

        public void setRet_code(int ret_code) {
            this.ret_code = ret_code;
        }

        public RetDataBean getRet_data() {
            return ret_data;
        }

        public void setRet_data(RetDataBean ret_data) {
            this.ret_data = ret_data;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }

        public String getRet_notice() {
            return ret_notice;
        }

        public void setRet_notice(String ret_notice) {
            this.ret_notice = ret_notice;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "ret_code=" + ret_code +
                    ", ret_data=" + ret_data +
                    ", ret_msg='" + ret_msg + '\'' +
                    ", ret_notice='" + ret_notice + '\'' +
                    '}';
        }

        /**
         * Contents of data.ret_data. Each child bean is null when its key is absent, and
         * update_type and pop_version are 0.
         */
        public static class RetDataBean {

            /**
             * Raw int from ret_data.update_type; 0 when absent.
             */
            private int update_type;
            private TitleBean title;
            private VersionBean version;
            /**
             * Holds the list form of val, unlike the string-valued siblings.
             */
            private DetailsBean details;
            private DetailsUrlBtnBean details_url_btn;
            private DownloadUrlBtnBean download_url_btn;
            private IsIgnoreBean is_ignore;
            /**
             * Declared long, but the decoder fills it from getInt, so decoded values always fit in
             * an int. setPop_version still accepts any long.
             */
            private long pop_version;

            public int getUpdate_type() {
                return update_type;
            }

            public void setUpdate_type(int update_type) {
                this.update_type = update_type;
            }

            public TitleBean getTitle() {
                return title;
            }

            public void setTitle(TitleBean title) {
                this.title = title;
            }

            public VersionBean getVersion() {
                return version;
            }

            public void setVersion(VersionBean version) {
                this.version = version;
            }

            public DetailsBean getDetails() {
                return details;
            }

            public void setDetails(DetailsBean details) {
                this.details = details;
            }

            public DetailsUrlBtnBean getDetails_url_btn() {
                return details_url_btn;
            }

            public void setDetails_url_btn(DetailsUrlBtnBean details_url_btn) {
                this.details_url_btn = details_url_btn;
            }

            public DownloadUrlBtnBean getDownload_url_btn() {
                return download_url_btn;
            }

            public void setDownload_url_btn(DownloadUrlBtnBean download_url_btn) {
                this.download_url_btn = download_url_btn;
            }

            public IsIgnoreBean getIs_ignore() {
                return is_ignore;
            }

            public void setIs_ignore(IsIgnoreBean is_ignore) {
                this.is_ignore = is_ignore;
            }

            /**
             * Returns 0 when the reply carried no pop_version.
             */
            public long getPop_version() {
                return pop_version;
            }

            public void setPop_version(long pop_version) {
                this.pop_version = pop_version;
            }

            @Override
            public String toString() {
                return "RetDataBean{" +
                        "update_type=" + update_type +
                        ", title=" + title +
                        ", version=" + version +
                        ", details=" + details +
                        ", details_url_btn=" + details_url_btn +
                        ", download_url_btn=" + download_url_btn +
                        ", is_ignore=" + is_ignore +
                        ", pop_version=" + pop_version +
                        '}';
            }

            /**
             * Mirrors ret_data.title: a string val and an int is_show, each left at its default
             * when absent.
             */
            public static class TitleBean {

                private String val;
                private int is_show;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                @Override
                public String toString() {
                    return "TitleBean{" +
                            "val='" + val + '\'' +
                            ", is_show=" + is_show +
                            '}';
                }
            }

            /**
             * Mirrors ret_data.version with the same two fields as TitleBean.
             */
            public static class VersionBean {

                private String val;
                private int is_show;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                @Override
                public String toString() {
                    return "VersionBean{" +
                            "val='" + val + '\'' +
                            ", is_show=" + is_show +
                            '}';
                }
            }

            /**
             * Mirrors ret_data.details; val holds the array entries in reply order.
             */
            public static class DetailsBean {

                private int is_show;
                /**
                 * null when the array is absent or empty; the decoder never stores an empty list.
                 */
                private List<String> val;

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                /**
                 * May return null, as described for the field.
                 */
                public List<String> getVal() {
                    return val;
                }

                public void setVal(List<String> val) {
                    this.val = val;
                }

                @Override
                public String toString() {
                    return "DetailsBean{" +
                            "is_show=" + is_show +
                            ", val=" + val +
                            '}';
                }
            }

            /**
             * Mirrors ret_data.details_url_btn. All four fields are optional and default to null
             * or 0.
             */
            public static class DetailsUrlBtnBean {

                private String val;
                private String name;
                private int is_show;
                /**
                 * Raw int from details_tj; 0 when absent.
                 */
                private int details_tj;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public int getDetails_tj() {
                    return details_tj;
                }

                public void setDetails_tj(int details_tj) {
                    this.details_tj = details_tj;
                }

                @Override
                public String toString() {
                    return "DetailsUrlBtnBean{" +
                            "val='" + val + '\'' +
                            ", name='" + name + '\'' +
                            ", is_show=" + is_show +
                            ", details_tj=" + details_tj +
                            '}';
                }
            }


            /**
             * Mirrors ret_data.download_url_btn, with the same layout as DetailsUrlBtnBean but
             * download_tj in place of details_tj.
             */
            public static class DownloadUrlBtnBean {

                private String val;
                private String name;
                private int is_show;
                /**
                 * Raw int from download_tj; 0 when absent.
                 */
                private int download_tj;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public int getDownload_tj() {
                    return download_tj;
                }

                public void setDownload_tj(int download_tj) {
                    this.download_tj = download_tj;
                }

                @Override
                public String toString() {
                    return "DownloadUrlBtnBean{" +
                            "val='" + val + '\'' +
                            ", name='" + name + '\'' +
                            ", is_show=" + is_show +
                            ", download_tj=" + download_tj +
                            '}';
                }
            }


            /**
             * Mirrors ret_data.is_ignore. It has no val field, only name, is_show and ignore_tj.
             */
            public static class IsIgnoreBean {

                private String name;
                private int is_show;
                /**
                 * Raw int from ignore_tj; 0 when absent.
                 */
                private int ignore_tj;

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIgnore_tj() {
                    return ignore_tj;
                }

                public void setIgnore_tj(int ignore_tj) {
                    this.ignore_tj = ignore_tj;
                }

                /**
                 * Lists is_show before name, the reverse of the field order.
                 */
                @Override
                public String toString() {
                    return "IsIgnoreBean{" +
                            "is_show=" + is_show +
                            ", name='" + name + '\'' +
                            ", ignore_tj=" + ignore_tj +
                            '}';
                }
            }
        }
    }
}
