/*
 * Turns one image file into a composition record. It decodes the image, resizes it to a frame
 * chosen by the scale ratio and saves it as a JPEG. It then finds faces, draws guide lines from
 * the face data into an overlay saved as PNG, and saves the photo with the overlay on top as a
 * second JPEG. The CompositionLine collects the scale label, pixel size and file paths while a
 * Listener hears progress and the outcome. createLine does this on the calling thread;
 * createLineAsync runs it on a pool thread and posts each callback through a Handler.
 */
package app.activity.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.BitmapEffects;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ThreadPoolManager;

/**
 * Holds no state of its own; each call builds its own CompositionLine, so separate calls share no
 * data.
 */
public class CompositionHelper {

    /**
     * Progress arrives as 20, 40, 60, 80 and 100 in that order; a failed step can end the sequence
     * early.
     */
    public interface Listener {
        void onLineReady(CompositionLine line);

        void onLineFailed(CompositionLine line);

        void onProgress(int progress);
    }

    /**
     * Runs the whole pipeline on the caller's thread, so decoding, face tracking and the three
     * file writes all block it, and listener methods are called directly on that thread. A null
     * context or path returns without any callback.
     */
    public static void createLine(final Context context, String hImag, float smallScale, final Listener listener) {
        if (context == null || hImag == null) {
            return;
        }
        final CompositionLine line = new CompositionLine();
        // The decoded bitmap is the source for scaling; if decoding fails, onLineFailed gets an
        // empty line before any progress is reported.
        Bitmap bmp = BitmapUtils2.decodeImage(context, hImag, 0, -1, -1, -1);
        if (bmp == null) {
            listener.onLineFailed(line);
            return;
        }
        listener.onProgress(20);
        Bitmap bap1 = null;
        // The frame defaults to 1000 wide by 750 high, which is what the 4/3 ratio keeps.
        int widht = 1000;
        int height = 750;
        // Ratios are matched by exact float equality, so only 1.0, 0.75 and the value 4/3f select
        // a fixed frame; for example 0.75 gives a 750 by 1000 portrait frame and the label "3:4".
        if (smallScale == 1.0f) {
            line.setScale("1:1");
            widht = height = 750;
        } else if (smallScale == 0.75f) {
            line.setScale("3:4");
            widht = 750;
            height = 1000;
        } else if (smallScale == (4 / 3f)) {
            line.setScale("4:3");
        } else {
            widht = bmp.getWidth();
            height = bmp.getHeight();
        }
        bap1 = bmp;
        Bitmap composeBmp = null;

        // Resamples with filtering to the chosen frame. The result may be the same object as bap1
        // when the size does not change. From here bmp means the scaled image.
        bmp = Bitmap.createScaledBitmap(bap1, widht, height, true);
        if (bmp != null) {
            // The resized photo is written at full quality into the line cache folder. Width and
            // height come from the scaled bitmap, so they match the saved file.
            String faceFile = BitmapUtils2.saveJpg(context, bmp, FileCacheMgr.GetLinePath(context), 100, false);
            listener.onProgress(40);
            line.setFace_img(faceFile);
            int bitmapWidth = bmp.getWidth();
            int bitmapHeight = bmp.getHeight();
            android.graphics.Bitmap materialBmp = null;

            line.setWidth(bitmapWidth);
            line.setHeight(bitmapHeight);

            // Face tracking runs on the scaled bitmap, so its results are in the same pixel space
            // as the overlay drawn below.
            PocoFaceInfo[] infos = PocoFaceTracker.getInstance().trackFaces2(bmp);
            listener.onProgress(60);
            // A null tracking result ends the run: progress jumps to 100 and onLineFailed receives
            // a line that already holds the face image path and size.
            if (infos == null) {
                listener.onProgress(100);
                listener.onLineFailed(line);
                line.setHasCompositionLine(false);
                return;
            }

            line.setHasCompositionLine(true);
            // The overlay is drawn at the photo's exact width and height so it can be laid over it
            // at the origin.
            materialBmp = BitmapEffects.drawCompositionLines(infos, bitmapWidth, bitmapHeight);
            // PNG keeps the alpha channel that JPEG drops. A null path leaves material_img unset
            // without stopping the run.
            String materialFile = BitmapUtils2.savePng(context, materialBmp, FileCacheMgr.GetLinePath(context), 100, false);
            listener.onProgress(80);
            if (materialFile != null) {
                line.setMaterial_img(materialFile);
            }
            // The new ARGB_8888 bitmap receives the photo first and the overlay second, so the
            // lines sit on top; a null Paint draws both with default settings.
            composeBmp = android.graphics.Bitmap.createBitmap(bitmapWidth, bitmapHeight, android.graphics.Bitmap.Config.ARGB_8888);
            if (composeBmp != null) {
                Canvas canvas = new Canvas(composeBmp);
                android.graphics.Paint p = null;
                canvas.drawBitmap(bmp, 0, 0, p);
                canvas.drawBitmap(materialBmp, 0, 0, p);
                canvas.save();
                canvas.restore();
                String composeFile = BitmapUtils2.saveJpg(context, composeBmp, FileCacheMgr.GetLinePath(context), 100, false);
                if (composeFile != null) {
                    line.setCompose_img(composeFile);
                }

                // Bitmaps are recycled only after all three files are written, because the line
                // keeps file paths rather than pixels; none of these bitmaps may be used after
                // this point.
                if (materialBmp != null) {
                    materialBmp.recycle();
                }
                if (bmp != null) {
                    bmp.recycle();
                }
                if (composeBmp != null) {
                    composeBmp.recycle();
                }
                listener.onProgress(100);
                listener.onLineReady(line);
            }
        }
    }


    /**
     * Same pipeline as createLine, but run on a ThreadPoolManager worker, with every listener call
     * posted to handler so it runs on the handler's thread. Returns at once; a null context, path
     * or handler means no work and no callbacks. Scale labels here use a slash, for example "4/3".
     */
    public static void createLineAsync(final Context context, final Handler handler, final String hImag, final float smallScale, final Listener listener) {
        if (context == null || hImag == null) {
            return;
        }
        if (handler != null) {
            Runnable mTask = new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // line is written on the worker thread and read by callbacks on the
                        // handler thread; the worker finishes writing to it before posting the
                        // final callback.
                        final CompositionLine line = new CompositionLine();
                        Bitmap bmp = BitmapUtils2.decodeImage(context, hImag, 0, -1, -1, -1);
                        // Progress 20 is posted right after decoding, before the result is
                        // checked, so a failed decode still reports 20 first.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(20);
                            }
                        });
                        // an undecodable image reports failure instead of crashing the worker thread
                        if (bmp == null) {
                            // The failure callback is delayed by 150 ms, so it runs after the
                            // progress update that was already posted.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLineFailed(line);
                                }
                            }, 150);
                            return;
                        }
                        Bitmap bap1 = null;
                        int widht = 1000;
                        int height = 750;
                        // Same exact-match choice as in createLine: 1.0 gives 750 by 750, 0.75
                        // gives 750 by 1000, 4/3f keeps 1000 by 750, and anything else keeps the
                        // decoded size.
                        if (smallScale == 1.0f) {
                            line.setScale("1/1");
                            widht = height = 750;
                        } else if (smallScale == 0.75f) {
                            line.setScale("3/4");
                            widht = 750;
                            height = 1000;
                        } else if (smallScale == (4 / 3f)) {
                            line.setScale("4/3");
                        } else {
                            widht = bmp.getWidth();
                            height = bmp.getHeight();
                        }

                        bap1 = bmp;
                        final Bitmap composeBmp;

                        bmp = Bitmap.createScaledBitmap(bap1, widht, height, true);
                        if (bmp != null) {
                            String faceFile = BitmapUtils2.saveJpg(context, bmp, FileCacheMgr.GetLinePath(context), 100, false);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(40);
                                }
                            });
                            line.setFace_img(faceFile);
                            int bitmapWidth = bmp.getWidth();
                            int bitmapHeight = bmp.getHeight();
                            android.graphics.Bitmap materialBmp = null;

                            line.setWidth(bitmapWidth);
                            line.setHeight(bitmapHeight);

                            // Face tracking runs here on the worker thread, which keeps this slow
                            // step off the handler's thread.
                            final PocoFaceInfo[] infos = PocoFaceTracker.getInstance().trackFaces2(bmp);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(60);
                                }
                            });
                            // On a null result the flag is cleared inside a posted runnable, so it
                            // changes on the handler thread just before progress 100, and
                            // onLineFailed follows 150 ms later.
                            if (infos == null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        line.setHasCompositionLine(false);
                                        listener.onProgress(100);
                                    }
                                });
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLineFailed(line);
                                    }
                                }, 150);
                                return;
                            }
                            // Unlike the failure branch, the success flag is set directly on the
                            // worker thread.
                            line.setHasCompositionLine(true);
                            materialBmp = BitmapEffects.drawCompositionLines(infos, bitmapWidth, bitmapHeight);
                            String materialFile = BitmapUtils2.savePng(context, materialBmp, FileCacheMgr.GetLinePath(context), 100, false);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(80);
                                }
                            });
                            if (materialFile != null) {
                                line.setMaterial_img(materialFile);
                            }
                            composeBmp = android.graphics.Bitmap.createBitmap(bitmapWidth, bitmapHeight, android.graphics.Bitmap.Config.ARGB_8888);
                            if (composeBmp != null) {
                                Canvas canvas = new Canvas(composeBmp);
                                android.graphics.Paint p = null;
                                canvas.drawBitmap(bmp, 0, 0, p);
                                canvas.drawBitmap(materialBmp, 0, 0, p);
                                canvas.save();
                                canvas.restore();
                                String composeFile = BitmapUtils2.saveJpg(context, composeBmp, FileCacheMgr.GetLinePath(context), 100, false);
                                if (composeFile != null) {
                                    line.setCompose_img(composeFile);
                                }
                                if (materialBmp != null) {
                                    materialBmp.recycle();
                                }
                                if (bmp != null) {
                                    bmp.recycle();
                                }
                                if (composeBmp != null) {
                                    composeBmp.recycle();
                                }
                                // Progress 100 is posted at once and onLineReady 150 ms later, so
                                // the listener sees the final progress before the finished line.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(100);
                                    }
                                });
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLineReady(line);
                                    }
                                }, 150);

                            }
                        }
                    }
                }
            };
            // The task goes to the shared pool and no reference to it is kept, so a started run
            // cannot be cancelled from this class.
            ThreadPoolManager.getInstance().executeNormal(mTask);
        }
    }

}
