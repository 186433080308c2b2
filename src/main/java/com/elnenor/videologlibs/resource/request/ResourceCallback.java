/*
 * Receives a resource request's outcome; WeakCallback calls onSuccess, onFailure, onExpire or
 * onException.
 */
package com.elnenor.videologlibs.resource.request;

import retrofit2.Call;

public interface ResourceCallback<T> {
    void onSuccess(T response);

    void onFailure(Call call, Throwable t);

    void onPreRequest();

    void onExpire();

    void onException(int code, String msg);

    void networkInvalid();
}
