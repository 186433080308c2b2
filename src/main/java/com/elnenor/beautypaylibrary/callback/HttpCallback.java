/*
 * Receives the outcome of a signed payment check: verified success, rejected or errored check, or
 * failed request.
 */
package com.elnenor.beautypaylibrary.callback;

import androidx.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {

    void onSignCheckError(Call call, @Nullable Exception e);

    void onSignCheckSuccess(Call call, Response response);

    void onRequestFailure(Call call, Exception e);
}
