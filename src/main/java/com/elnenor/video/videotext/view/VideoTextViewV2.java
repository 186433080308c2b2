/*
 * Wraps the library VideoTextView for the editor. The constructor passes the surface size straight
 * to the base class. InitData starts the base class with a ControlCallback that supplies no
 * pictures of its own.
 */
package com.elnenor.video.videotext.view;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.character.videotext.VideoTextView;

import com.elnenor.video.videotext.data.VideoTextInitInfo;

/** The editor's text layer over the preview (the surface's size). */
public class VideoTextViewV2 extends VideoTextView {
    public VideoTextViewV2(Context context, int width, int height) {
        super(context, width, height);
    }

    /** Starts the layer with pictures made by the texts themselves (no stage pictures). */
    public void InitData(VideoTextInitInfo info) {
        // The info argument is not read; the layer starts only from this callback.
        InitData(new ControlCallback() {
            @Override
            public Bitmap MakeShowImg(Object ex, int w, int h) {
                // Each of the eight Make methods returns null for every ex, width and height, for
                // both the on-screen Show pictures and the Output pictures.
                return null;
            }

            @Override
            public Bitmap MakeShowFrame(Object ex, int w, int h) {
                return null;
            }

            @Override
            public Bitmap MakeShowBK(Object ex, int w, int h) {
                return null;
            }

            @Override
            public Bitmap MakeShowPendant(Object ex, int w, int h) {
                return null;
            }

            @Override
            public Bitmap MakeOutputImg(Object ex, int w, int h) {
                return null;
            }

            @Override
            public Bitmap MakeOutputFrame(Object ex, int w, int h) {
                return null;
            }

            @Override
            public Bitmap MakeOutputBK(Object ex, int w, int h) {
                return null;
            }

            @Override
            public Bitmap MakeOutputPendant(Object ex, int w, int h) {
                return null;
            }

            // Choosing a pendant index has no effect here.
            @Override
            public void SelectPendant(int index) {
            }
        });
    }
}
