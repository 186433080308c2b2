/*
 * Callback contract for one server request's outcome, generic over the parsed success payload.
 */
package com.elnenor.specialActivity.net;

public interface RequestCallback<O> {
    void onSuccess(O data);

    void networkInvalid();

    void onException(int errorId, String errorMsg);

    void onFailure();

    void onPreRequest();
}
