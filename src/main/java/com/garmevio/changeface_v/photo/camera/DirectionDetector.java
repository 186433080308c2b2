package com.garmevio.changeface_v.photo.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Listens to how the phone is held while enabled; stop ends it. CameraManager only stops it.
 */
class DirectionDetector extends OrientationEventListener {
    DirectionDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    void stop() {
        disable();
    }
}
