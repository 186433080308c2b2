package cn.garmevio.materialcenter.api.listener;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import retrofit2.Call;

/**
 * The outcomes of a material-center request, on the main thread: onPreRequest before it goes out,
 * then one of onSuccess (code 200), onExpire (the login has expired), onException (any other code,
 * or an answer that cannot be read), onFailure (no answer) or networkInvalid (no network).
 */
public interface ReqListener<T extends BaseRespInfo>
{
	void onPreRequest();

	void onSuccess(T info);

	void onFailure(Call call, Throwable t);

	void onException(int code, String msg);

	void networkInvalid();

	void onExpire();
}
