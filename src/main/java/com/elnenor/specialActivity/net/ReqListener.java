package com.elnenor.specialActivity.net;

/**
 * Callback contract for one request, typed by the result it delivers.
 */
public interface ReqListener<O> {
    void onPreRequest();

    void onSuccess(O o);

    void onFailure();

    void onExpire();

    void onException(int code, String msg);

    void networkInvalid();
}
