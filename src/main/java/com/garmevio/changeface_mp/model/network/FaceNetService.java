/*
 * Retrofit interface with one GET call that takes a full URL and query parameters and delivers the
 * response as an Observable string.
 */
package com.garmevio.changeface_mp.model.network;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface FaceNetService {
    @GET
    Observable<String> getSettingHideMsg(@Url String url, @QueryMap Map<String, String> params);
}
