/*
 * Generic envelope for server responses: code, message, ver and a BaseDataBean with ret_code,
 * ret_msg, ret_notice and a typed ret_data payload. Subclasses reuse it by extending it or by
 * passing their class to fromJsonArray. That method builds a rawClass<List<clazz>> type, lets Gson
 * map the response and then reparses ret_data as a list. fromJsonObject maps straight to
 * NetData<clazz>.
 */
package com.elnenor.new_strategy.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class NetData<T> {


    private int code;

    private String message;

    /**
     * Typed by the class parameter, but getData returns the raw BaseDataBean, so callers cast
     * ret_data themselves.
     */
    private BaseDataBean<T> data;

    private String ver;

    /**
     * Payload wrapper whose fields are protected so subclasses can reach them directly.
     */
    public static class BaseDataBean<T> {
        protected int ret_code;
        protected String ret_msg;
        protected String ret_notice;
        protected T ret_data;

        public int getRet_code() {
            return ret_code;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public String getRet_notice() {
            return ret_notice;
        }

        public T getRet_data() {
            return ret_data;
        }

        public void setRet_code(int ret_code) {
            this.ret_code = ret_code;
        }

        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }

        public void setRet_notice(String ret_notice) {
            this.ret_notice = ret_notice;
        }

        public void setRet_data(T ret_data) {
            this.ret_data = ret_data;
        }
    }

    // no separate client code is kept here; code is returned instead
    public int getClient_code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getVer() {
        return ver;
    }

    // the given value is not stored; code stays unchanged
    public void setClient_code(int client_code) {
        code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(BaseDataBean<T> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public BaseDataBean getData() {
        return data;
    }

    /**
     * Example: with clazz Foo and rawClass Collect, the response is read as Collect<List<Foo>>,
     * then ret_data is written back to JSON and read again as List<Foo> so its elements are Foo
     * objects.
     */
    public static <T> NetData fromJsonArray(String json, Class<T> clazz, Class rawClass) {
        Gson gson = new Gson();

        Type type = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        type = new ParameterizedTypeImpl(rawClass, new Type[]{type});
        NetData netData = gson.fromJson(json, type);
        if (netData != null && netData.getData() != null) {
            String jsonData = gson.toJson(netData.getData().getRet_data());
            // The list type is rebuilt because type was replaced by the wrapper type above.
            type = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
            netData.getData().setRet_data(gson.fromJson(jsonData, type));
        }
        return netData;
    }

    public static <T> NetData fromJsonObject(String json, Class<T> clazz) {
        // Unlike fromJsonArray, this reads ret_data in one pass as a single clazz object, with no
        // reparse.
        return new Gson().fromJson(json, new ParameterizedTypeImpl(NetData.class, new Class[]{clazz}));
    }

}
