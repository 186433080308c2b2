/*
 * Rewrites the server's envelope into a flat JSON object of code, message and data before the
 * TypeAdapter reads it as T. The body is checked step by step with org.json. Each failed check
 * yields that shape with a negative code and null data, while success carries the inner ret_code
 * and message. The body is always closed in the finally block.
 */
package com.elnenor.videologlibs.resource.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Converter;

/**
 * 回调体数据转换成实体类
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        try {
            byte[] body = value.bytes();
            String jsonString = null;
            if (body != null && body.length > 0) {
                // The body is the JSON text in the platform default charset.
                jsonString = new String(body);
            }

            if (TextUtils.isEmpty(jsonString)) {
                return adapter.fromJson(buildErrorResponse(-1, "Response body is null or empty"));
            }
            JSONObject rootObject = null;
            try {
                rootObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (rootObject == null) {
                // A body that is not a JSON object, such as a bare array or plain text, makes
                // convert return null instead of an error envelope.
                return null;
            }

            // An outer code other than 200 is passed through with the server's message; a missing
            // code reads as -2 and a missing message as "Response is illegal".
            int code_ = rootObject.optInt("code", -2);
            String msg_ = rootObject.optString("message", "Response is illegal");
            if (code_ != 200) {
                return adapter.fromJson(buildErrorResponse(code_, msg_));
            }

            if (!rootObject.has("data")) {
                return adapter.fromJson(buildErrorResponse(-4, "Data is illegal"));
            }

            JSONObject _data = null;
            try {
                // getJSONObject throws when data is not an object, for example a string or array,
                // which lands on the same -4 error as a missing data field.
                _data = rootObject.getJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (_data == null) {
                return adapter.fromJson(buildErrorResponse(-4, "Data is illegal"));
            }
            // 判断数据中是否存在“响应码”
            if (!_data.has("ret_code")) {
                return adapter.fromJson(buildErrorResponse(-5, "RestCode field does not exist"));
            }

            // -6 marks an unreadable ret_code, so a ret_code that really is -6 also ends here as
            // an error.
            int retCode = -6;
            try {
                retCode = _data.getInt("ret_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (retCode == -6) {
                return adapter.fromJson(buildErrorResponse(-6, "RestCode is illegal"));
            }
            String msg = _data.optString("ret_msg");
            // ret_notice is the fallback when ret_msg is absent or empty; if both are empty, msg
            // becomes null and the message field is written as the text "null".
            if (TextUtils.isEmpty(msg)) {
                msg = _data.optString("ret_notice");
            }

            String data = null;
            // ret_data is kept only for ret_code 0. An object's JSON text is embedded unchanged. A
            // string that holds no JSON object or array is no data: it fits no data type, so the
            // success goes on with null data.
            if (retCode == 0) {
                // optString gives an object's or array's JSON text or a number's digits, and an
                // empty string when ret_data is missing, which nullIfEmpty later turns into a JSON
                // null.
                data = _data.optString("ret_data");
                if (_data.opt("ret_data") instanceof String && !isJsonText(data)) {
                    data = null;
                }
            }
            return adapter.fromJson(buildResponseJson(retCode, nullIfEmpty(msg), nullIfEmpty(data)));
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage());
        } finally {
            value.close();
        }
    }

    private static boolean isJsonText(String src) {
        try {
            // Only the first value is read, so "[1]" counts as JSON text while "abc" or "12" does
            // not.
            Object value = new JSONTokener(src).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    private String nullIfEmpty(String src) {
        return TextUtils.isEmpty(src) ? null : src;
    }

    private String buildErrorResponse(int code, String msg) {
        return buildResponseJson(code, msg, null);
    }

    /**
     * msg is quoted and escaped by JSONObject.quote, while data is appended as raw JSON text, so a
     * null data becomes the literal null. Example: code 0, msg "ok", data {"a":1} builds
     * {"code":0, "message":"ok", "data":{"a":1}}.
     */
    private String buildResponseJson(int code, String msg, String data) {
        String theData = data;

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"code\":").append(code).append(", ");
        builder.append("\"message\":").append(JSONObject.quote(String.valueOf(msg))).append(", ");
        builder.append("\"data\":").append(theData);
        builder.append("}");
        return builder.toString();
    }
}
