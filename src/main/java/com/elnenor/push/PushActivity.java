/*
 * Entry activity that, on its permission step, picks a permission set from the launching intent's
 * camera action and advances the framework step once requestAppPermissions runs the callback. On
 * its gate step it passes that same intent on to CamHomme when it is the root of its task, and
 * closes itself otherwise.
 */
package com.elnenor.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.garmevio.framework2.BaseFrameworkActivity;

import com.elnenor.framework.BaseFwActivity;
import com.elnenor.mancamera2017.CamHomme;

public class PushActivity extends BaseFwActivity {

    //作为任务根时把收到的 intent 转给主界面，否则直接关闭
    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isNewInstance) {
        if (isTaskRoot()) {
            // The incoming intent is reused, so its action, extras and data reach CamHomme
            // unchanged, and setFlags replaces every flag it carried.
            Intent nextIntent = getIntent();
            nextIntent.setClass(this, CamHomme.class);
            // FORWARD_RESULT makes CamHomme answer whoever started this activity for a result,
            // such as a capture request, after this one finishes.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(nextIntent);
            // Zero resources turn off the switch animation, so the hand-off to CamHomme does not
            // show as a second screen change.
            overridePendingTransition(0, 0);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Still-image actions use check1/base1 and video capture uses check0/base0. Any other action,
     * or a null one, proceeds at once without onPermissionsChecked.
     */
    @Override
    protected void onCheckPermissions(final BaseFrameworkActivity.IStep step) {
        Intent intent = getIntent();
        String action = intent.getAction();
        // check0 adds RECORD_AUDIO to the three entries of check1 and is the set used for video
        // capture.
        String[] check0 = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        String[] check1 = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };
        // base1 is base0 plus RECORD_AUDIO, so for a still-image action audio sits in the base
        // set, while for video it is in the checked set.
        String[] base0 = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.REORDER_TASKS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS};
        String[] base1 = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.REORDER_TASKS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO};
        if (action != null) {
            switch (action) {
                case MediaStore.ACTION_IMAGE_CAPTURE:
                case MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA:
                    // onPermissionsChecked and step.Proceed run only when requestAppPermissions
                    // invokes this Runnable, so the step does not advance before that.
                    requestAppPermissions(check1, base1, new Runnable() {
                        @Override
                        public void run() {
                            onPermissionsChecked();
                            step.Proceed();
                        }
                    });
                    break;
                // For example, ACTION_VIDEO_CAPTURE passes four checked and seven base
                // permissions, against three and eight for the two still-image actions.
                case MediaStore.ACTION_VIDEO_CAPTURE:
                    requestAppPermissions(check0, base0, new Runnable() {
                        @Override
                        public void run() {
                            onPermissionsChecked();
                            step.Proceed();
                        }
                    });
                    break;
                default:
                    step.Proceed();
                    break;
            }
        } else {
            step.Proceed();
        }
    }
}
