/*
 * Holds the shared machinery for resource requests: JSON helpers, base URL choice, the Retrofit
 * ResourceApi endpoints, a weak callback wrapper, and builders that turn a parameter map into one
 * signed, Base64-encoded req query value. Callers such as BackgroundRequest pass an
 * IResourceConfig to buildPageParams or buildCommonParams. Each of these fills a parameter map
 * plus a come_from block and hands both to ParamsBuilder. ParamsBuilder.build() validates its
 * fields, signs the JSON of the parameter map, wraps it with device and version fields, prepends
 * the extra params and encodes the result. Responses are read back with parseJson, parseBytes and
 * isSuccess, or through WeakCallback for asynchronous calls.
 */
package com.elnenor.videologlibs.resource.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.resource.bean.BackgroundBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.bean.ThemeMusicBean;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @desc : 请求基类,包含公共的请求数据
 */

public abstract class BaseRequest implements ResourceSource {

    /**
     * Deserialises a JSON string with a new Gson instance; null or empty input gives null, and any
     * parse error is printed and also gives null.
     */
    @Nullable
    public static <T> T parseJson(String valueStr, Type type) {
        T data = null;
        try {
            if (valueStr != null && !valueStr.isEmpty()) {
                data = new Gson().fromJson(valueStr, type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Serialises a response with a new Gson instance, returning null for null input.
     */
    @Nullable
    public static <T extends ResourceResponse> String toJson(T data) {
        return data == null ? null : new Gson().toJson(data);
    }

    /**
     * Same as parseJson but for raw bytes, decoded with the platform default charset; null or
     * zero-length input returns null.
     */
    @Nullable
    public static <T extends ResourceResponse> T parseBytes(byte[] data, Type type) {
        if (data == null || data.length == 0) {
            return null;
        }
        T response = null;
        try {
            response = new Gson().fromJson(new String(data), type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * True only when the body code is 0 and data is present, so a code of 0 with null data still
     * counts as failure.
     */
    public static boolean isSuccess(ResourceResponse response) {
        return response != null && response.getCode() == 0 && response.getData() != null;
    }

    /**
     * Debug configs use the beta host and others the production host; both end in a slash so
     * Retrofit can resolve the relative endpoint paths.
     */
    public static String getBaseUrl(@NonNull IResourceConfig config) {
        return config.isDebug() ? "https://beta.api.example/" : "https://api.example/";
    }

    /**
     * Every list type has a prod and a beta method whose paths differ; the r query names the
     * server route, and the QueryMap carries the map from buildPageParams or buildCommonParams.
     */
    public interface ResourceApi {
        @GET("app_source/biz/prod/api/public/index.php")
        Call<ResourceResponse<ListBean<BackgroundBean>>> getBackgroundListProd(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<BackgroundBean>>> getBackgroundListBeta(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("app_source/biz/prod/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListProd(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListBeta(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("app_source/biz/prod/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListProdAlt(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListBetaAlt(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("app_source/biz/prod/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeMusicBean>>> getMusicListProd(@Query("r") String request, @QueryMap Map<String, String> params);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeMusicBean>>> getMusicListBeta(@Query("r") String request, @QueryMap Map<String, String> params);
    }

    /**
     * Adapts a Retrofit callback to ResourceCallback by body code, holding the target only weakly
     * so a pending call does not keep it reachable; once the target is collected, results are
     * dropped.
     */
    protected final static class WeakCallback<T extends ResourceResponse> implements Callback<T> {
        private WeakReference<ResourceCallback<T>> callbackRef;

        WeakCallback(ResourceCallback<T> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            ResourceCallback<T> callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(call, t);
            }
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            // Retrofit leaves body() null for non-2xx responses, so those reach the -1 branch
            // below rather than onFailure.
            T data = response.body();
            if (data != null) {
                // Code 205 goes to onExpire, 0 to onSuccess, and any other code to onException
                // with the server's message.
                if (data.getCode() == 205) {
                    //鉴权过期
                    ResourceCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onExpire();
                    }
                } else if (data.getCode() == 0) {
                    //返回成功
                    ResourceCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    //返回数据错误
                    ResourceCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onException(data.getCode(), data.getMessage());
                    }
                }
            } else {
                //返回值为空错误
                ResourceCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onException(-1, "parse data error!");
                }
            }
        }
    }

    /**
     * 返回请求的公共参数
     */
    static Map<String, String> buildCommonParams(@NonNull IResourceConfig config, @Nullable String secondaryId, Pair<Integer, Integer> idPair) {
        // A null idPair is treated as (0, 0), so art_id and search_key become "0"; a null
        // secondaryId is sent as an empty unique_code.
        if (idPair == null) {
            idPair = new Pair<>(0, 0);
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("art_id", Integer.toString(idPair.first));
        paramMap.put("search_key", Integer.toString(idPair.second));
        // is_beta is "1" for debug configs and "2" otherwise.
        paramMap.put("is_beta", config.isDebug() ? "1" : "2");
        paramMap.put("unique_code", secondaryId == null ? "" : secondaryId);

        // come_from is passed as an extra param, so ParamsBuilder places it outside the signed
        // param object.
        Map<String, Object> otherParamMap = new HashMap<>();
        Map<String, Object> cameFromMap = new HashMap<>();
        cameFromMap.put("app_name", config.getAppName());
        cameFromMap.put("version", config.getAppVersionName());
        cameFromMap.put("project_name", config.getProjectName());
        otherParamMap.put("come_from", cameFromMap);

        ParamsBuilder builder = new ParamsBuilder();
        builder.setEncode(true);
        builder.setAppName(config.getReqServerName());
        builder.setVersion(config.getReqServerVersion());
        builder.setParamMap(paramMap);
        builder.setExtraParams(otherParamMap);
        return builder.build();
    }

    /**
     * 返回拉取分页配置数据公共参数
     */
    static Map<String, String> buildPageParams(@NonNull IResourceConfig config, int pageType, @Nullable EnumSet<ConfigKey.Page.Group> groups) {
        // Delegates with a null pageInfo, so no paging fields are sent.
        return buildPageParams(config, pageType, groups, null);
    }

    /**
     * 返回拉取分页配置数据公共参数
     *
     * @param pageInfo pageInfo[0] 表示拉取页码，pageInfo[1] 表示返回页面数据个数
     */
    static Map<String, String> buildPageParams(@NonNull IResourceConfig config, int pageType, @Nullable EnumSet<ConfigKey.Page.Group> groups, @Nullable @Size(2) int[] pageInfo) {
        // -1 is the value BackgroundRequest leaves when no matching page type exists; it is
        // rejected before any parameter is built.
        if (pageType == -1) {
            throw new IllegalStateException("request material template page type error, please check!!!");
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("is_beta", config.isDebug() ? "1" : "2");
        // page_type goes in as an Integer, so it serialises as a JSON number, while is_beta stays
        // a string.
        paramMap.put("page_type", pageType);
        // A null groups set leaves out the group field entirely.
        String groupStr = joinGroups(groups);
        if (groupStr != null) {
            paramMap.put("group", groupStr);
        }
        //启用分页拉取数据
        if (pageInfo != null && pageInfo.length == 2 && pageInfo[0] != -1 && pageInfo[1] != -1) {
            paramMap.put("page", pageInfo[0]);
            paramMap.put("page_size", pageInfo[1]);
        }

        Map<String, Object> otherParamMap = new HashMap<>();
        Map<String, Object> cameFromMap = new HashMap<>();
        cameFromMap.put("app_name", config.getAppName());
        cameFromMap.put("version", config.getAppVersionName());
        cameFromMap.put("project_name", config.getProjectName());
        otherParamMap.put("come_from", cameFromMap);

        ParamsBuilder builder = new ParamsBuilder();
        builder.setEncode(true);
        builder.setAppName(config.getReqServerName());
        builder.setVersion(config.getReqServerVersion());
        builder.setParamMap(paramMap);
        builder.setExtraParams(otherParamMap);
        return builder.build();
    }

    /**
     * Joins group values with commas, e.g. groups with values 3 and 5 give "3,5"; an empty set
     * gives "-2" and a null set gives null.
     */
    @Nullable
    private static String joinGroups(@Nullable EnumSet<ConfigKey.Page.Group> groups) {
        StringBuilder gb = new StringBuilder();
        String tgs = null;
        if (groups != null) {
            for (ConfigKey.Page.Group val : groups) {
                gb.append(val.getValue());
                gb.append(",");
            }
            tgs = gb.toString();
            // The substring drops the trailing comma left by the loop.
            tgs = !TextUtils.isEmpty(tgs) ? tgs.substring(0, tgs.length() - 1).trim() : "-2";
        }
        return tgs;
    }

    /**
     * Assembles the final req value; setAppName, setVersion and setParamMap must be called first,
     * because build() throws IllegalArgumentException when any of them is missing or empty.
     */
    private static final class ParamsBuilder {
        private Map<String, Object> paramMap;
        private Map<String, Object> extraParams;
        private boolean encrypted;
        private boolean encode;
        /**
         * device and osType have no setter here, so validate() fills them with the whitespace-free
         * model name and "android".
         */
        private String device;
        private String appName;
        private String osType;
        private String appVersion;

        /**
         * 获取去除空白字符的设备型号
         */
        private String getDeviceModel() {
            String deviceModel = Build.MODEL;
            // The \s* pattern removes every whitespace run, e.g. "Model X 1" becomes "ModelX1"; a
            // null model gives an empty string.
            return deviceModel != null ? deviceModel.trim().replaceAll("\\s*", "") : "";
        }

        /**
         * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters long; null or empty
         * input, or a digest failure, returns the input unchanged.
         */
        private String md5(String data) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(data.getBytes(StandardCharsets.UTF_8));
                    byte[] bytes = messageDigest.digest();
                    StringBuilder sb = new StringBuilder();
                    for (byte temp : bytes) {
                        // Masking turns the signed byte into 0..255, and single-digit results are
                        // zero-padded, e.g. -1 gives "ff" and 10 gives "0a".
                        int intTemp = temp & 0xff;
                        if (Integer.toHexString(intTemp).length() == 1) {
                            sb.append("0");
                            sb.append(Integer.toHexString(intTemp));
                        } else {
                            sb.append(Integer.toHexString(intTemp));
                        }
                    }
                    data = sb.toString();
                } catch (Exception e) {
                }
            }
            return data;
        }

        ParamsBuilder setEncode(boolean encode) {
            this.encode = encode;
            return this;
        }

        ParamsBuilder setVersion(String version) {
            this.appVersion = version;
            return this;
        }

        ParamsBuilder setAppName(String name) {
            this.appName = name;
            return this;
        }

        ParamsBuilder setParamMap(Map<String, Object> map) {
            this.paramMap = map;
            return this;
        }

        /**
         * Fills defaults for osType and device, then rejects a missing version, app name or
         * parameter map; build() runs it first.
         */
        private void validate() {
            if (TextUtils.isEmpty(osType)) {
                this.osType = "android";
            }

            if (TextUtils.isEmpty(device)) {
                this.device = getDeviceModel();
            }

            if (TextUtils.isEmpty(appVersion)) {
                throw new IllegalArgumentException("AppVer can't be null or empty");
            }

            if (TextUtils.isEmpty(appName)) {
                throw new IllegalArgumentException("AppName can't be null or empty");
            }

            if (paramMap == null) {
                throw new IllegalArgumentException("ParamMap can't be null");
            }
        }

        /**
         * 通过paramMap创建sign code
         */
        private String getSignCode(String paramStr) {
            // The JSON text of paramMap is wrapped in fixed affixes and hashed, then cut from
            // index 5 to 8 before the end; for a 32-character hash that keeps indices 5 to 23, 19
            // characters.
            paramStr = md5("salt_" + paramStr + "_app");
            paramStr = paramStr.substring(5, paramStr.length() - 8);
            return paramStr;
        }

        /**
         * 其它字段预留，例如 come_from
         */
        ParamsBuilder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        Map<String, String> build() {
            validate();
            Map<String, String> request = new LinkedHashMap<>();

            String paramStr;
            try {
                // If the map cannot be serialised, the signature is computed over an empty string.
                paramStr = new JSONObject(paramMap).toString();
            } catch (Exception e) {
                paramStr = "";
                e.printStackTrace();
            }

            request.put("os_type", osType);
            request.put("version", appVersion);
            request.put("app_name", appName);
            // The signature covers exactly the param JSON text embedded below, so both must come
            // from the same paramStr.
            request.put("sign_code", getSignCode(paramStr));
            // ctime is the current time in milliseconds, so two builds of the same map differ.
            request.put("ctime", System.currentTimeMillis() + "");
            request.put("is_enc", (encrypted ? 1 : 0) + "");
            request.put("device", device);
            String requestStr = new JSONObject(request).toString();

            // Drops the closing brace of the header JSON and appends the param object, e.g.
            // {"os_type":"android",...} becomes {"os_type":"android",..., "param":{...}}.
            paramStr = requestStr.substring(0, requestStr.length() - 1) + ", " + "\"param\":" + paramStr + "}";
            // Each extra entry is inserted at the front of the object by reusing paramStr without
            // its leading brace, so later entries end up before earlier ones; empty keys are
            // skipped, and values other than String or Map throw.
            if (extraParams != null && !extraParams.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        Object value = entry.getValue();
                        if (value instanceof String) {
                            if (builder.length() > 0) {
                                builder.setLength(0);
                            }
                            builder.append("{\"");
                            builder.append(key);
                            builder.append("\":");
                            builder.append(entry.getValue());
                            builder.append(",");
                            builder.append(paramStr.substring(1, paramStr.length()));
                        } else if (value instanceof Map) {
                            if (builder.length() > 0) {
                                builder.setLength(0);
                            }
                            builder.append("{\"");
                            builder.append(key);
                            builder.append("\":");
                            // A Map value such as come_from becomes a nested JSON object.
                            builder.append(new JSONObject((Map) entry.getValue()));
                            builder.append(",");
                            builder.append(paramStr.substring(1, paramStr.length()));
                        } else {
                            throw new IllegalArgumentException("Data type of ExtraMap only support String or Map");
                        }
                        paramStr = builder.toString();
                    }
                }
            }
            // With encode set, the whole JSON becomes Base64 without line breaks; getBytes() uses
            // the platform default charset.
            paramStr = encode ? new String(Base64.encode(paramStr.getBytes(), Base64.NO_WRAP)) : paramStr;
            // The header map is cleared and reused, so the result holds only the req key.
            request.clear();
            request.put("req", paramStr);
            return request;
        }
    }
}
