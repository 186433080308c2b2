package com.elnenor.datingwalletlib.frame.net;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Answer of an HttpManager request, on the main thread: the response JSON parsed into T (the type
 * argument of the subclass), or the failure.
 */
public abstract class JsonCallback<T> {
    private static final Gson GSON = new Gson();

    public abstract void onSuccess(T response);

    public void onError(Call call, IOException e) {
        Log.w("JsonCallback", "request failed: " + e);
    }

    T parse(String json) {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            type = Object.class;
        }
        return GSON.fromJson(json, type);
    }
}
