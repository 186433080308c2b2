/*
 * Stand-in for SenseTime's face SDK (com.sensetime.stmobile), a native library that no registry
 * serves. Its licence check always refuses, so the tracker is never made and the app's own
 * fallback runs.
 */
package com.sensetime.stmobile;

import android.content.Context;

public class STLicenseUtils {
    public static boolean checkLicense(Context context, String licenseAssetName) {
        return false;
    }
}
