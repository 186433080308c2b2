/*
 * Builds a tree of beans from the update-check JSON reply: the root holds code, message,
 * client_code and ver; data holds ret_code, ret_msg, ret_notice and ret_data; ret_data holds the
 * update type, title, version, details, two buttons, the ignore option and pop_version. Every key
 * is optional, and a missing one leaves the Java default, 0 or null. Keys are read in a fixed
 * order, and each child bean is attached to its parent only after all its own keys are read. A
 * JSONException stops the walk and the partly filled root is returned, so callers must expect null
 * sub-objects even when parse returns an object.
 */
package app.update;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.update.UpdateAppInfo.DataBean.RetDataBean;

public class UpdateAppInfo {

    /**
     * Top-level code; stays 0 when the key is absent.
     */
    private int code;
    /**
     * No getter; readable only through toString, as are clientCode and ver.
     */
    private String message;
    private DataBean data;
    /**
     * Filled from the client_code key, which is read after data.
     */
    private int clientCode;
    private String ver;

    /**
     * Returns null for null or empty text and for text that is not a JSON object, since the root
     * is created only after the text parses; e.g. "[]" or "abc" gives null, while "{}" gives an
     * info with every field at its default.
     */
    public static UpdateAppInfo parse(String json) {
        UpdateAppInfo info = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject rootObject = new JSONObject(json);
                info = new UpdateAppInfo();
                if (rootObject.has("code")) {
                    // getInt throws when the value cannot be read as a number, e.g. "code":"ok",
                    // which ends the walk with every field still at its default.
                    info.setCode(rootObject.getInt("code"));
                }
                if (rootObject.has("message")) {
                    info.setMessage(rootObject.getString("message"));
                }
                if (rootObject.has("data")) {
                    // data must be an object; any other value throws here and leaves getData()
                    // null.
                    JSONObject tempObject = rootObject.getJSONObject("data");
                    if (tempObject != null) {
                        // Attached only at the end of this block, so an exception anywhere inside
                        // data, ret_data included, leaves getData() null while code and message
                        // stay set.
                        DataBean dataObject = new DataBean();
                        if (tempObject.has("ret_code")) {
                            dataObject.setRetCode(tempObject.getInt("ret_code"));
                        }
                        // ret_data is read before ret_msg and ret_notice, so a bad value inside it
                        // skips those two as well.
                        if (tempObject.has("ret_data")) {
                            JSONObject tempData = tempObject.getJSONObject("ret_data");
                            if (tempData != null) {
                                // Attached only after its last key, pop_version, is read; on
                                // failure getRetData() stays null.
                                RetDataBean retDataBean = new RetDataBean();
                                if (tempData.has("update_type")) {
                                    // A non-numeric update_type throws and drops the whole data
                                    // object.
                                    retDataBean.setUpdateType(tempData.getInt("update_type"));
                                }
                                if (tempData.has("title")) {
                                    // title must itself be an object holding val and is_show; a
                                    // plain string here throws.
                                    JSONObject tempTitle = tempData.getJSONObject("title");
                                    if (tempTitle != null) {
                                        RetDataBean.TitleBean title = new RetDataBean.TitleBean();
                                        if (tempTitle.has("val")) {
                                            title.setValue(tempTitle.getString("val"));
                                        }
                                        if (tempTitle.has("is_show")) {
                                            title.setIsShow(tempTitle.getInt("is_show"));
                                        }
                                        // Attached even when neither val nor is_show is present,
                                        // so an empty title object yields a bean with a null
                                        // value.
                                        retDataBean.setTitle(title);
                                    }
                                }
                                if (tempData.has("version")) {
                                    JSONObject tempVersion = tempData.getJSONObject("version");
                                    if (tempVersion != null) {
                                        RetDataBean.VersionBean versionBean = new RetDataBean.VersionBean();
                                        if (tempVersion.has("val")) {
                                            // getString also accepts a number and returns its
                                            // text, e.g. a version of 2 becomes "2".
                                            versionBean.setValue(tempVersion.getString("val"));
                                        }
                                        if (tempVersion.has("is_show")) {
                                            versionBean.setIsShow(tempVersion.getInt("is_show"));
                                        }
                                        retDataBean.setVersion(versionBean);
                                    }
                                }
                                if (tempData.has("details")) {
                                    JSONObject tempDetails = tempData.getJSONObject("details");
                                    if (tempDetails != null) {
                                        RetDataBean.DetailsBean detailsBean = new RetDataBean.DetailsBean();
                                        if (tempDetails.has("val")) {
                                            // val must be an array; an empty array leaves the
                                            // value null rather than an empty list, so readers of
                                            // getValue() must check for null.
                                            JSONArray tempVal = tempDetails.getJSONArray("val");
                                            if (tempVal != null && tempVal.length() > 0) {
                                                List<String> mList = new ArrayList<>();
                                                for (int i = 0; i < tempVal.length(); i++) {
                                                    // Items are copied in order, e.g. ["a","b"] gives a
                                                    // two-item list.
                                                    mList.add(tempVal.getString(i));
                                                }
                                                detailsBean.setValue(mList);
                                            }
                                        }
                                        if (tempDetails.has("is_show")) {
                                            detailsBean.setIsShow(tempDetails.getInt("is_show"));
                                        }
                                        retDataBean.setDetails(detailsBean);
                                    }
                                }
                                // Same shape as download_url_btn below, apart from the counter key
                                // details_tj instead of download_tj.
                                if (tempData.has("details_url_btn")) {
                                    JSONObject tempUrlBtn = tempData.getJSONObject("details_url_btn");
                                    if (tempUrlBtn != null) {
                                        RetDataBean.DetailsUrlBtnBean urlBtnBean = new RetDataBean.DetailsUrlBtnBean();
                                        if (tempUrlBtn.has("val")) {
                                            urlBtnBean.setValue(tempUrlBtn.getString("val"));
                                        }
                                        if (tempUrlBtn.has("name")) {
                                            urlBtnBean.setName(tempUrlBtn.getString("name"));
                                        }
                                        if (tempUrlBtn.has("is_show")) {
                                            // The is_show flags are read as ints, so a true or
                                            // false value throws here.
                                            urlBtnBean.setIsShow(tempUrlBtn.getInt("is_show"));
                                        }
                                        if (tempUrlBtn.has("details_tj")) {
                                            urlBtnBean.setDetailsTj(tempUrlBtn.getInt("details_tj"));
                                        }
                                        retDataBean.setDetailsUrlBtn(urlBtnBean);
                                    }
                                }
                                if (tempData.has("download_url_btn")) {
                                    JSONObject tempUrlBtn = tempData.getJSONObject("download_url_btn");
                                    if (tempUrlBtn != null) {
                                        RetDataBean.DownloadUrlBtnBean urlBtnBean = new RetDataBean.DownloadUrlBtnBean();
                                        if (tempUrlBtn.has("val")) {
                                            urlBtnBean.setValue(tempUrlBtn.getString("val"));
                                        }
                                        if (tempUrlBtn.has("name")) {
                                            urlBtnBean.setName(tempUrlBtn.getString("name"));
                                        }
                                        if (tempUrlBtn.has("is_show")) {
                                            urlBtnBean.setIsShow(tempUrlBtn.getInt("is_show"));
                                        }
                                        if (tempUrlBtn.has("download_tj")) {
                                            urlBtnBean.setDownloadTj(tempUrlBtn.getInt("download_tj"));
                                        }
                                        retDataBean.setDownloadUrlBtn(urlBtnBean);
                                    }
                                }
                                // is_ignore is an object with name, is_show and ignore_tj, not a
                                // boolean; a boolean value here throws.
                                if (tempData.has("is_ignore")) {
                                    JSONObject tempIsIgnore = tempData.getJSONObject("is_ignore");
                                    if (tempIsIgnore != null) {
                                        RetDataBean.IsIgnoreBean isIgnoreBean = new RetDataBean.IsIgnoreBean();
                                        if (tempIsIgnore.has("name")) {
                                            isIgnoreBean.setName(tempIsIgnore.getString("name"));
                                        }
                                        if (tempIsIgnore.has("is_show")) {
                                            isIgnoreBean.setIsShow(tempIsIgnore.getInt("is_show"));
                                        }
                                        if (tempIsIgnore.has("ignore_tj")) {
                                            isIgnoreBean.setIgnoreTj(tempIsIgnore.getInt("ignore_tj"));
                                        }
                                        retDataBean.setIsIgnore(isIgnoreBean);
                                    }
                                }
                                if (tempData.has("pop_version")) {
                                    // Read through getInt and widened into the long field.
                                    retDataBean.setPopVersion(tempData.getInt("pop_version"));
                                }
                                dataObject.setRetData(retDataBean);
                            }
                        }
                        // Reached only after ret_data has parsed or when it is absent.
                        if (tempObject.has("ret_msg")) {
                            dataObject.setRetMsg(tempObject.getString("ret_msg"));
                        }
                        if (tempObject.has("ret_notice")) {
                            dataObject.setRetNotice(tempObject.getString("ret_notice"));
                        }
                        // Reached only when every key inside data parsed.
                        info.setData(dataObject);
                    }
                }
                // Read last, so any earlier exception leaves client_code at 0 and ver null.
                if (rootObject.has("client_code")) {
                    info.setClientCode(rootObject.getInt("client_code"));
                }
                if (rootObject.has("ver")) {
                    info.setVer(rootObject.getString("ver"));
                }
            } catch (JSONException e) {
                // Printed and swallowed; info is returned as filled so far.
                e.printStackTrace();
            }
        }
        return info;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Labels follow the JSON key names rather than the field names.
     */
    @Override
    public String toString() {
        return "UpdateAppInfo{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", client_code=" + clientCode +
                ", ver='" + ver + '\'' +
                '}';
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

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    /**
     * Mirrors the data object; only retData has a getter, so ret_code, ret_msg and ret_notice show
     * only through toString.
     */
    public static class DataBean {

        private int retCode;
        private RetDataBean retData;
        private String retMsg;
        private String retNotice;

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public void setRetNotice(String retNotice) {
            this.retNotice = retNotice;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "ret_code=" + retCode +
                    ", ret_data=" + retData +
                    ", ret_msg='" + retMsg + '\'' +
                    ", ret_notice='" + retNotice + '\'' +
                    '}';
        }

        public RetDataBean getRetData() {
            return retData;
        }

        public void setRetData(RetDataBean retData) {
            this.retData = retData;
        }

        public void setRetMsg(String retMsg) {
            this.retMsg = retMsg;
        }

        /**
         * Mirrors ret_data; the ignore option and pop_version have setters but no getters and show
         * only through toString.
         */
        public static class RetDataBean {

            /**
             * 0 when update_type is absent.
             */
            private int updateType;
            private TitleBean title;
            private VersionBean version;
            private DetailsBean details;
            private DetailsUrlBtnBean detailsUrlBtn;
            private DownloadUrlBtnBean downloadUrlBtn;
            private IsIgnoreBean isIgnore;
            /**
             * Long field filled from an int read.
             */
            private long popVersion;

            public void setUpdateType(int updateType) {
                this.updateType = updateType;
            }

            public DetailsUrlBtnBean getDetailsUrlBtn() {
                return detailsUrlBtn;
            }

            public DownloadUrlBtnBean getDownloadUrlBtn() {
                return downloadUrlBtn;
            }

            public TitleBean getTitle() {
                return title;
            }

            public int getUpdateType() {
                return updateType;
            }

            public VersionBean getVersion() {
                return version;
            }

            @Override
            public String toString() {
                return "RetDataBean{" +
                        "update_type=" + updateType +
                        ", title=" + title +
                        ", version=" + version +
                        ", details=" + details +
                        ", details_url_btn=" + detailsUrlBtn +
                        ", download_url_btn=" + downloadUrlBtn +
                        ", is_ignore=" + isIgnore +
                        ", pop_version=" + popVersion +
                        '}';
            }

            public void setTitle(TitleBean title) {
                this.title = title;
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

            public void setDetailsUrlBtn(DetailsUrlBtnBean detailsUrlBtn) {
                this.detailsUrlBtn = detailsUrlBtn;
            }

            public void setDownloadUrlBtn(DownloadUrlBtnBean downloadUrlBtn) {
                this.downloadUrlBtn = downloadUrlBtn;
            }

            public void setIsIgnore(IsIgnoreBean isIgnore) {
                this.isIgnore = isIgnore;
            }

            public void setPopVersion(long popVersion) {
                this.popVersion = popVersion;
            }

            /**
             * Holds title's val and is_show; is_show stays 0 when absent and has no getter.
             */
            public static class TitleBean {

                private String value;
                private int isShow;

                public String getValue() {
                    return value;
                }

                @Override
                public String toString() {
                    return "TitleBean{" +
                            "val='" + value + '\'' +
                            ", is_show=" + isShow +
                            '}';
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public void setIsShow(int isShow) {
                    this.isShow = isShow;
                }
            }

            /**
             * Same shape as TitleBean, filled from the version object.
             */
            public static class VersionBean {

                private String value;
                private int isShow;

                public String getValue() {
                    return value;
                }

                @Override
                public String toString() {
                    return "VersionBean{" +
                            "val='" + value + '\'' +
                            ", is_show=" + isShow +
                            '}';
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public void setIsShow(int isShow) {
                    this.isShow = isShow;
                }
            }

            /**
             * val is a list of lines, null when the array is missing or empty.
             */
            public static class DetailsBean {

                private int isShow;
                private List<String> value;

                public void setIsShow(int isShow) {
                    this.isShow = isShow;
                }

                @Override
                public String toString() {
                    return "DetailsBean{" +
                            "is_show=" + isShow +
                            ", val=" + value +
                            '}';
                }

                public List<String> getValue() {
                    return value;
                }

                public void setValue(List<String> value) {
                    this.value = value;
                }

            }

            /**
             * Filled from details_url_btn; only name is readable, while val, is_show and
             * details_tj show only through toString.
             */
            public static class DetailsUrlBtnBean {

                private String value;
                private String name;
                private int isShow;
                private int detailsTj;

                public String getName() {
                    return name;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                @Override
                public String toString() {
                    return "DetailsUrlBtnBean{" +
                            "val='" + value + '\'' +
                            ", name='" + name + '\'' +
                            ", is_show=" + isShow +
                            ", details_tj=" + detailsTj +
                            '}';
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setIsShow(int isShow) {
                    this.isShow = isShow;
                }

                public void setDetailsTj(int detailsTj) {
                    this.detailsTj = detailsTj;
                }
            }

            /**
             * Filled from download_url_btn; name and val are readable, while is_show and
             * download_tj show only through toString.
             */
            public static class DownloadUrlBtnBean {

                private String value;
                private String name;
                private int isShow;
                private int downloadTj;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                @Override
                public String toString() {
                    return "DownloadUrlBtnBean{" +
                            "val='" + value + '\'' +
                            ", name='" + name + '\'' +
                            ", is_show=" + isShow +
                            ", download_tj=" + downloadTj +
                            '}';
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public void setDownloadTj(int downloadTj) {
                    this.downloadTj = downloadTj;
                }

                public void setIsShow(int isShow) {
                    this.isShow = isShow;
                }
            }

            /**
             * Filled from is_ignore; it has no getters, so its fields show only through toString.
             */
            public static class IsIgnoreBean {

                private String name;
                private int isShow;
                private int ignoreTj;

                public void setName(String name) {
                    this.name = name;
                }

                public void setIsShow(int isShow) {
                    this.isShow = isShow;
                }

                @Override
                public String toString() {
                    return "IsIgnoreBean{" +
                            "is_show=" + isShow +
                            ", name='" + name + '\'' +
                            ", ignore_tj=" + ignoreTj +
                            '}';
                }

                public void setIgnoreTj(int ignoreTj) {
                    this.ignoreTj = ignoreTj;
                }
            }
        }
    }
}
