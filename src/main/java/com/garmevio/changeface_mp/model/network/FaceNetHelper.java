/*
 * Builds a FaceNetService proxy from the shared Retrofit instance each time it is called.
 */
package com.garmevio.changeface_mp.model.network;

import com.garmevio.changeface_mp.frame.net.RetrofitHelper;

public class FaceNetHelper {
    public static FaceNetService getRetrofitService() {
        return RetrofitHelper.getInstance().getRetrofit().create(FaceNetService.class);
    }
}
