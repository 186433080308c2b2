/*
 * Decodes a user's collected-items response, using org.json for the envelope and fastjson for the
 * item list, into a NetData subclass that keeps its own copies of every envelope and data field.
 * The overridden getters and setters read and write those copies, so NetData's private fields go
 * unused for this class, and getClient_code returns the stored client_code.
 * decodeMyCollectionDataList is the entry point: it fills code and message first, then data with
 * ret_code, the item list, ret_msg and ret_notice, and finally client_code and ver.
 */
package com.elnenor.new_strategy.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollection extends NetData {

    /**
     * These fields hide NetData's private fields of the same names; only the overrides below touch
     * them.
     */
    private int code;

    private String message;

    /**
     * Typed as DataBean so getData can return the concrete type instead of BaseDataBean.
     */
    private DataBean data;

    private int client_code;

    private String ver;

    /**
     * Like the outer class, DataBean declares its own fields beside the inherited protected ones,
     * and its overrides use only these.
     */
    public static class DataBean extends NetData.BaseDataBean<DataBean.RetDataBean> {

        private int ret_code;

        private RetDataBean ret_data;

        private String ret_msg;

        private String ret_notice;

        @Override
        public int getRet_code() {
            return ret_code;
        }

        @Override
        public String getRet_msg() {
            return ret_msg;
        }

        @Override
        public String getRet_notice() {
            return ret_notice;
        }

        @Override
        public void setRet_code(int ret_code) {
            this.ret_code = ret_code;
        }

        @Override
        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }

        @Override
        public void setRet_notice(String ret_notice) {
            this.ret_notice = ret_notice;
        }

        @Override
        public RetDataBean getRet_data() {
            return ret_data;
        }

        @Override
        public void setRet_data(RetDataBean ret_data) {
            this.ret_data = ret_data;
        }

        public static class RetDataBean {
            /**
             * Stays null when the response carries no list array.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One collected item; fastjson fills it through the setters, matching JSON keys such
             * as cover_url and collect_time.
             */
            public static class ListBean {

                private String cover_url;

                private String author;
                private String avatar;
                private String title;
                private String id;
                private String video_url;
                private String collect_time;

                public String getAuthor() {
                    return author;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getTitle() {
                    return title;
                }

                public String getVideo_url() {
                    return video_url;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }

                /**
                 * Defaults to 0 when the key is absent.
                 */
                private int is_collect;

                public int getIs_collect() {
                    return is_collect;
                }

                public void setIs_collect(int is_collect) {
                    this.is_collect = is_collect;
                }

                public String getCover_url() {
                    return cover_url;
                }

                public String getCollect_time() {
                    return collect_time;
                }

                public String getId() {
                    return id;
                }

                public void setCover_url(String cover_url) {
                    this.cover_url = cover_url;
                }

                public void setCollect_time(String collect_time) {
                    this.collect_time = collect_time;
                }

                public void setId(String id) {
                    this.id = id;
                }


            }
        }
    }

    @Override
    public int getClient_code() {
        return client_code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getVer() {
        return ver;
    }

    @Override
    public void setClient_code(int client_code) {
        this.client_code = client_code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setData(BaseDataBean data) {
        // Passing any BaseDataBean other than MyCollection.DataBean makes this cast throw
        // ClassCastException, while null passes through.
        this.data = (DataBean) data;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public DataBean getData() {
        return data;
    }
    public static MyCollection decodeMyCollectionDataList(String json) {
        // Null or empty input returns null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The bean exists only after the outer object parses; a later org.json failure leaves it
        // partly filled, with every key after the failing one unset.
        MyCollection myCollection = null;
        try {
            JSONObject object = new JSONObject(json);
            myCollection = new MyCollection();
            if (object.has("code")) {
                myCollection.setCode(object.getInt("code"));
            }
            if (object.has("message")) {
                myCollection.setMessage(object.getString("message"));
            }
            if (object.has("data")) {
                // getJSONObject throws if data is not an object, which skips client_code and ver
                // as well.
                JSONObject data = object.getJSONObject("data");
                DataBean dataBean = null;
                if (data != null) {
                    dataBean = new DataBean();
                    if (data.has("ret_code")) {
                        dataBean.setRet_code(data.getInt("ret_code"));
                    }
                    if (data.has("ret_data")) {
                        JSONObject ret_data = data.getJSONObject("ret_data");
                        if (ret_data != null) {
                            DataBean.RetDataBean retDataBean = new DataBean.RetDataBean();
                            // A missing or non-array list leaves RetDataBean's list null, while
                            // ret_data itself is still set.
                            if(ret_data.optJSONArray("list") != null){
                               JSONArray jsonArray = ret_data.optJSONArray("list");
                                // The array is turned back into a string so fastjson can map it;
                                // for example, [{"id":"7","title":"A"}] yields one ListBean with
                                // id 7 and title A. A fastjson parse error is not the org.json
                                // exception caught below, so it reaches the caller.
                                List<DataBean.RetDataBean.ListBean> list = JSON.parseArray(jsonArray.toString(), DataBean.RetDataBean.ListBean.class);
                                retDataBean.setList(list);
                            }
                            dataBean.setRet_data(retDataBean);

                        }
                    }
                    if (data.has("ret_msg")) {
                        dataBean.setRet_msg(data.getString("ret_msg"));
                    }
                    if (data.has("ret_notice")) {
                        dataBean.setRet_notice(data.getString("ret_notice"));
                    }
                }
                myCollection.setData(dataBean);
            }
            if (object.has("client_code")) {
                myCollection.setClient_code(object.getInt("client_code"));
            }
            if (object.has("ver")) {
                myCollection.setVer(object.getString("ver"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myCollection;
    }
}
