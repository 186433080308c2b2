/*
 * Runnable that handles one captured JPEG for a CameraPage, reading and writing that page's fields
 * directly: patchStep, patchPhoto, dialog and capturing. Its branch is chosen by patchStep, and
 * the save branch hands off to the page's render thread.
 */
package com.elnenor.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;

/**
 * Desc:拍照任务
 */
class CapturedPhotoTask implements Runnable {
    final CameraPage cameraPage;
    final byte[] photoBytes;

    CapturedPhotoTask(final CameraPage cameraPage, final byte[] jpeg) {
        this.cameraPage = cameraPage;
        this.photoBytes = jpeg;
    }

    @Override
    public void run() {
        // During the patch guide, the photo is decoded, rotated, mirrored for the front camera and
        // shown in a preview dialog. Outside the guide, it is saved on the render thread
        // instead.
        if (cameraPage.patchStep != -1) {
            try {
                // Any decode or transform failure is caught and printed, and the dialog below is
                // still shown with whatever patchPhoto then holds.
                cameraPage.patchPhoto = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                Matrix matrix = new Matrix();
                // Rotation comes first, and the horizontal flip for the front camera is applied
                // after it.
                matrix.postRotate(cameraPage.getPictureDegree());
                if (cameraPage.isFrontCamera) {
                    matrix.postScale(-1, 1);
                }
                cameraPage.patchPhoto = Bitmap.createBitmap(cameraPage.patchPhoto, 0, 0, cameraPage.patchPhoto.getWidth(),
                        cameraPage.patchPhoto.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cameraPage.dialog = MessageDialog.create(cameraPage.getContext(), 5);
            cameraPage.dialog.setListener(cameraPage.rotateListener);
            cameraPage.dialog.imageView.setImageBitmap(cameraPage.patchPhoto);
            cameraPage.dialog.show();
            // Clears the capture flag once the preview dialog is shown.
            cameraPage.capturing = false;
        } else {
            cameraPage.startLoadingAnimation();
            if (cameraPage.patchStep == -1) {
                RenderThread renderThread = cameraPage.getRenderThread();
                // Without a render thread and its handler, the loading animation still starts but
                // no save task is queued.
                if (renderThread != null && renderThread.getRenderHandler() != null) {
                    renderThread.setTaskFor(new RenderTask<FilterRenderer>() {
                        @Override
                        public void execute(RenderThread thread, FilterRenderer renderer) {
                            // Rendering is paused before saving, on the render thread itself.
                            thread.setRenderState(RenderThread.RenderState.PAUSE);
                            cameraPage.saveTakePicture(photoBytes, renderer);
                        }
                    });
                }
            }
        }
    }
}
