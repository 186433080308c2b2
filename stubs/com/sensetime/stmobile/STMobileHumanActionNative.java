/*
 * Stand-in for SenseTime's face and body detector (com.sensetime.stmobile), a native library that
 * no registry serves. Trackers are not rebuilt and the licence always refuses (STLicenseUtils), so
 * the app never makes one; should it be used, every call answers the not-licensed error and no
 * detection is made.
 */
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    /** The answer of every call: no valid licence. */
    public static final int ST_E_NO_CAPABILITY = -1;

    public int createInstance(String modelPath, int config) {
        return ST_E_NO_CAPABILITY;
    }

    public int createInstanceFromAssetFile(String assetFile, int config, AssetManager assets) {
        return ST_E_NO_CAPABILITY;
    }

    public int addSubModelFromAssetFile(String assetFile, AssetManager assets) {
        return ST_E_NO_CAPABILITY;
    }

    public int setParam(int type, float value) {
        return ST_E_NO_CAPABILITY;
    }

    /** Detects faces and body in a frame; answers null, no detection. */
    public STHumanAction humanActionDetect(byte[] image, int format, long detectConfig, int rotate, int width, int height) {
        return null;
    }

    public void reset() {
    }

    public void destroyInstance() {
    }
}
