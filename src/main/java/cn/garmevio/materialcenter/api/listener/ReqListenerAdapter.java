/*
 * Funnels the ReqListener callbacks into one method: success, server exception, expiry and
 * transport failure are each final and forward to onComplete with a RESULT_ code, while
 * onPreRequest and networkInvalid default to doing nothing.
 */
package cn.garmevio.materialcenter.api.listener;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import retrofit2.Call;

public abstract class ReqListenerAdapter<T extends BaseRespInfo> implements ReqListener<T> {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EXPIRE = 1;
    public static final int RESULT_EXCEPTION = 2;
    public static final int RESULT_FAILURE = 3;

    @Override
    public void onPreRequest() {
    }

    @Override
    public final void onSuccess(T info) {
        onComplete(RESULT_SUCCESS, info, 0, "", null, null);
    }

    @Override
    public final void onException(int code, String msg) {
        onComplete(RESULT_EXCEPTION, null, code, msg, null, null);
    }

    @Override
    public final void onExpire() {
        onComplete(RESULT_EXPIRE, null, 0, "", null, null);
    }

    @Override
    public void networkInvalid() {
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        onComplete(RESULT_FAILURE, null, 0, "", call, t);
    }

    /**
     * Only the arguments of the matching outcome are filled: result on success, code and msg on
     * exception, call and throwable on failure; the rest are null, 0 or an empty string.
     */
    public abstract void onComplete(int resultCode, T result, int code, String msg, Call call, Throwable throwable);
}
