/*
 * Checks whether the app can record audio or open the camera, trying the hardware directly instead
 * of relying only on a permission check. On certain listed models, or below API 23, audio is
 * tested by starting a real recording and reading one buffer; elsewhere only the runtime
 * permission is checked. The camera test always opens the default camera and, on one listed model,
 * also reads a private flag by reflection. Each probe releases what it opened before returning.
 */
package com.elnenor.videologlibs.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

/**
 * 检测权限
 */

public class DeviceCapabilityUtils {

    public static boolean hasAudioRecordPermission(Context mContext) {
        boolean canRecord = true;
        // Models are matched by lowercase substring on Build.MODEL, except the third string, which
        // is matched case-sensitively; below API 23 the live test runs on every device.
        if (Build.MODEL.toLowerCase().contains("oppo")
                || Build.MODEL.toLowerCase().contains("vivo")
                || Build.MODEL.contains("ZUK") || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int SAMPLE_RATE_IN_HZ = 44100;
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is raised to at least 2048 bytes so it can hold the 2048-byte read below.
            if (bufferSize < 2048)
                bufferSize = 2048;// 至少2048
            AudioRecord audioRecord = null;
            // get the audio recorder
            canRecord = true;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                canRecord = false;
            } catch (Exception e) {
                e.printStackTrace();
                canRecord = false;
            }

            // Counts as granted only if recording actually started and a read returned at least
            // one byte; a read of 0 or a negative error code counts as denied.
            if (canRecord) {
                if (audioRecord != null) {
                    if (audioRecord
                            .getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        canRecord = false;
                    }

                    if (canRecord) {
                        int flag = 0;
                        byte[] bytes = new byte[2048];
                        flag = audioRecord.read(bytes, 0, 2048);
                        if (flag <= 0) {
                            canRecord = false;
                        }
                    }
                } else {
                    canRecord = false;
                }
            }

            if (audioRecord != null) {
                try {
                    // Released on every path that created a recorder, so the microphone is not
                    // held after the check.
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // This branch only consults the runtime permission state; the microphone is not
            // opened.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                canRecord = false;
            }
        }
        return canRecord;
    }


    public static boolean hasCameraPermission(Context paramContext) {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // A failed open of any kind, including a device with no camera, leaves mCamera null,
            // and the result is false.
            mCamera = Camera.open();
        } catch (Throwable e) {

        }
        if (mCamera != null) {
            if (Build.MODEL.toLowerCase().contains("vivo")) {
                Field vField = null;
                try {
                    // If the field is absent, vField stays null and canUse stays true, so a
                    // successful open alone decides the result.
                    vField = mCamera.getClass().getDeclaredField("mHasPermission");
                } catch (Throwable e) {

                }
                if (vField != null) {
                    vField.setAccessible(true);
                    try {
                        canUse = vField.getBoolean(mCamera);
                    } catch (Throwable e) {
                        canUse = false;
                    }
                }
            } else {
                canUse = true;
            }
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Throwable e) {

            }
        } else {
            canUse = false;
        }
        return canUse;
    }

    public static boolean isLegacyPermissionDevice() {
        // && binds tighter than ||, so the third model string matches on any SDK version, while
        // the first two also need SDK 23 or lower.
        return (Build.MODEL.toLowerCase().contains("oppo")
                || Build.MODEL.toLowerCase().contains("vivo"))
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                || Build.MODEL.contains("ZUK");
    }
}
