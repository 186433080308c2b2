/*
 * Static license helpers for the native SDK: checkLicense verifies the bundled license file and
 * caches only success, while getLicenseDeadLine returns a fixed end time while the clock lies
 * inside a fixed window, otherwise -3.
 */
package com.elnenor.tracker;

import android.content.Context;

import com.sensetime.stmobile.STLicenseUtils;

import java.util.Date;

public class STLicenseCheck {
    /**
     * Volatile, so readers outside the lock see a success; a failure is not cached, so each call
     * tries again.
     */
    private static volatile boolean licenseValid = false;
    private static volatile Object licenseLock = new Object();

    /**
     * Returns endTime when startTime <= now <= endTime with both bounds positive; otherwise -3.
     */
    private static long checkDeadLine(long startTime, long endTime){
        if (startTime > 0 && endTime > 0) {
            long currentTime = new Date().getTime();
            if (startTime <= currentTime && currentTime <= endTime) {
                return endTime;
            } else {
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * A null context throws only while the license has not yet been validated.
     */
    public static boolean checkLicense(Context parent) {
        if(!licenseValid){
            synchronized(licenseLock) {
                if (!licenseValid) {
                    if (parent == null) {
                        throw new RuntimeException("context is null");
                    }

                    licenseValid = STLicenseUtils.checkLicense(parent, "SenseME_Homme.lic");
                }
            }
        }
        return licenseValid;
    }

    /**
     * The context is only checked for null; the window bounds are fixed constants.
     */
    public static long getLicenseDeadLine(Context context) {

        if(context == null){
            throw new RuntimeException("context is null");
        }

        long deadline = -3;
        deadline = checkDeadLine(1565107200000L, 1596816000000L);
        return deadline;
    }

}
