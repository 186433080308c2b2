/*
 * Callback stored by IntroduceManager.init that receives an Activity.
 */
package com.garmevio.changeface_v.introduce.manager;

import android.app.Activity;

public interface OnIntroduceListener {

    void onIntroduceConfirm(Activity activity);
}
