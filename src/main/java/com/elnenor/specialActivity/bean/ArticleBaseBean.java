/*
 * Turns a JSON response string into an ArticleBaseBean tree by hand with org.json, filling the
 * top-level code, message, client_code and ver, plus a data object that holds a status object.
 * decodeArticleBaseBeanInfo is the entry point. It reads keys in a fixed order and sets a field
 * only when its key is present, so absent keys leave 0 or null. The nested static classes are
 * getter/setter holders whose @SerializedName keys mirror the JSON names. Several of them, such as
 * dynamic and everything under it, are never filled by the decoder and change only through their
 * setters.
 */
package com.elnenor.specialActivity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleBaseBean {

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
     * Returns null for a null or empty string, and also when the text is not a JSON object,
     * because the bean is created only after the root parses. Any later JSONException is printed,
     * and the bean built so far is returned, so callers may get a partly filled object. Example:
     * for {"code":0,"data":{"status":"x"},"ver":"1"}, code is set to 0, then
     * getJSONObject("status") throws on the string, so data stays null and ver is never read.
     */
    public static ArticleBaseBean decodeArticleBaseBeanInfo(String info) {

        if (TextUtils.isEmpty(info))
            return null;

        ArticleBaseBean articleBaseBean = null;

        try {
            JSONObject obj = new JSONObject(info);
            articleBaseBean = new ArticleBaseBean();
            if (obj.has("code")) {
                // getInt throws JSONException when the value cannot be read as an int, which ends
                // the whole decode here and leaves message, data, client_code and ver unset.
                articleBaseBean.setCode(obj.getInt("code"));
            }
            if (obj.has("message")) {
                articleBaseBean.setMessage(obj.getString("message"));
            }
            if (obj.has("data")) {
                JSONObject data = obj.getJSONObject("data");
                if (data != null) {
                    DataBean dataBean = new DataBean();

                    if (data.has("status")) {
                        JSONObject status = data.getJSONObject("status");
                        if (status != null) {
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
                            // The status bean is attached only after all its keys are read; if one
                            // of them throws, dataBean never gets a status and setData below is
                            // skipped too.
                            dataBean.setStatus(statusBean);
                        }
                    }
                    // The result key is checked but its value is not read, so DataBean.result
                    // keeps its default 0 after this decoder runs.
                    if (data.has("result")) {

                    }
                    // dataBean is attached even when status was absent, so a data object without
                    // status gives a non-null getData() whose getStatus() is null.
                    articleBaseBean.setData(dataBean);
                }
            }
            // client_code and ver are read after data, so any failure inside data leaves them at 0
            // and null even when the JSON has them.
            if (obj.has("client_code")) {
                articleBaseBean.setClientCode(obj.getInt("client_code"));
            }
            if (obj.has("ver")) {
                articleBaseBean.setVer(obj.getString("ver"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articleBaseBean;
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
     * Holder for the data object; no field is validated, and getStatus() is null whenever the JSON
     * lacked a status object.
     */
    public static class DataBean {

        @SerializedName("status")
        private StatusBean status;
        //待定
        @SerializedName("result")
        private int result;

        public StatusBean getStatus() {
            return status;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        /**
         * The decoder fills code, msg, ost and cwv when present; dynamic has no matching step
         * there, so it stays null unless setDynamic is called.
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
             * Groups attach and errors under the dynamic key; no code in this class calls
             * setAttach or setErrors.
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
                     * Carries the same ost and cwv keys as StatusBean plus pn, but it is a
                     * separate holder reached only through attach, so values here are never copied
                     * to or from the StatusBean fields.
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
                 * Declares no fields or methods, so an instance carries no data.
                 */
                public static class ErrorsBean {

                }
            }
        }
    }
}
