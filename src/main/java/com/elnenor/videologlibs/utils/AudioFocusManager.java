/*
 * Requests and releases transient audio focus through one shared instance, and forwards focus loss
 * to a single listener. On API 26 and above it uses a focus request builder set up at
 * construction; below that it registers a change listener created on the first request. Callers
 * set the loss listener, call requestFocus, and later call abandonFocus, which also drops the
 * listener, so it must be set again before the next request.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * 管理音频焦点
 **/
public class AudioFocusManager {
    /**
     * Created lazily by getInstance and kept for the process; only the first caller's context
     * builds it.
     */
    private static AudioFocusManager instance;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private AudioFocusRequest.Builder focusRequestBuilder;

    public interface FocusLossListener{
        void onFocusLost();
    }
    /**
     * Shared by both focus paths; while it is null, focus changes are received but ignored.
     */
    private FocusLossListener focusLossListener;

    /**
     * Refills the manager if getSystemService returned null when the instance was built; a
     * non-null manager is never replaced.
     */
    private void ensureAudioManager(Context context) {
        if (audioManager == null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private AudioFocusManager(Context context){
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initFocusRequest();
    }

    private void initFocusRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequestBuilder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            focusRequestBuilder.setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only full or transient loss triggers the callback; other changes, such as
                    // regaining focus or a loss that allows ducking, are ignored.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if(null != focusLossListener) focusLossListener.onFocusLost();
                    }
                }
            });
        }
    }

    public static AudioFocusManager getInstance(Context context){
        if(null == instance){
            instance = new AudioFocusManager(context);
        }
        instance.ensureAudioManager(context);
        return instance;
    }

    public void requestFocus() {
        if(null != audioManager){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each request is built from the builder set up in initFocusRequest, which exists
                // only from API 26, matching this version check.
                focusRequestBuilder.setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioManager.requestAudioFocus(focusRequestBuilder.build());
            } else {
                // Created once and kept until abandonFocus, so repeated requests reuse the same
                // listener object that the system uses to identify this focus holder when it is
                // abandoned.
                if(null == focusChangeListener) focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            if(null != focusLossListener) focusLossListener.onFocusLost();
                        }
                    }
                };
                audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    public void abandonFocus() {
        if(null != audioManager){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequestBuilder.build());
            } else {
                audioManager.abandonAudioFocus(focusChangeListener);
                focusChangeListener = null;
            }
        }
        // Clearing here means no loss callback fires after abandoning, even after a later request,
        // until a new listener is set.
        setFocusLossListener(null);
    }

    public void setFocusLossListener(FocusLossListener listener){
        this.focusLossListener = listener;
    }
}
