/*
 * Contract for sharing: set the content, call share(), then pass on the share activity's result.
 */
package com.garnefen.cn.circlesdk;

import android.content.Context;
import android.content.Intent;

import model.ShareContent;

public interface ShareApi {

    void onActivityResult(Intent data,Context context);

    boolean share();

    void setShareContent(ShareContent content);

}
