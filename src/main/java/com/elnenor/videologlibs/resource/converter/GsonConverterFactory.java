/*
 * Supplies Retrofit with Gson-backed converters: for any declared type it asks Gson for a
 * TypeAdapter and wraps it in GsonRequestBodyConverter for outgoing bodies or
 * GsonResponseBodyConverter for incoming ones. Responses therefore pass through that class's
 * envelope rewriting before the target type is read. Instances come only from the create methods,
 * and each instance shares one Gson across every converter it hands out.
 */
package com.elnenor.videologlibs.resource.converter;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * RetrofitManager 自定义 Gson 转换工厂类
 */
public class GsonConverterFactory extends Converter.Factory {

    private Gson gson;

    /**
     * Rejects a null Gson up front, so the converter methods can use gson without checks.
     */
    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("Gson can't be null");
        }
        this.gson = gson;
    }

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {

        return new GsonConverterFactory(gson);
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                           Retrofit retrofit) {
        // This never returns null, so Retrofit does not ask any factory registered after this one
        // to convert response bodies.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Nullable
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // String conversion is left to the base Converter.Factory behaviour.
        return super.stringConverter(type, annotations, retrofit);
    }
}
