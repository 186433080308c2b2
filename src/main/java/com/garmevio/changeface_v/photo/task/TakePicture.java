/*
 * Turns a captured camera image into a JPEG file and returns its absolute path, or null on any
 * failure. The byte-array overload decodes the camera data, turns landscape frames upright, flips
 * front-camera frames, crops to the requested aspect ratio and then restarts the camera preview.
 * The bitmap overload only flips and crops a given region. Both create the directory if needed,
 * and they log and swallow every exception.
 */
package com.garmevio.changeface_v.photo.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.garmevio.changeface_mp.frame.util.PLog;

import java.io.File;
import java.io.FileOutputStream;

public class TakePicture {
    /**
     * width and height only give the wanted aspect ratio; the crop keeps the full bitmap width and
     * cuts the height to match.
     */
    public static String onPictureTaken(byte[] data, Camera camera, boolean cameraFront ,String fileDir,String fileName ,int width,int height) {
        String filePath = null;
        PLog.d("TakePictureCallback", "onPictureTaken: fileDir = " + fileDir + " fileName = " + fileName);
        PLog.d("TakePicture", "onPictureTaken:  width = " + width + " height = " + height);
        try {
            Bitmap srcBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            int srcWidth = srcBmp.getWidth();
            int srcHeight = srcBmp.getHeight();
            // A landscape frame is turned 90 degrees clockwise so the steps below always get a
            // portrait bitmap; width and height are read again afterwards because the rotation
            // swaps them.
            if (srcWidth > srcHeight) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcWidth, srcHeight, matrix, true);
            }
            srcWidth = srcBmp.getWidth();
            srcHeight = srcBmp.getHeight();

            Matrix matrix = new Matrix();
            PLog.d("TakePicture", "onPictureTaken: bitmapWidth = " + srcWidth + " bitmapHeight = " + srcHeight);
            if (cameraFront) {
                // Mirroring horizontally and then rotating 180 degrees about the centre amounts to
                // a top-to-bottom flip of the frame.
                matrix.postScale(-1, 1);
                matrix.postRotate(180, srcWidth / 2, srcHeight / 2);
                srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcWidth, srcHeight, matrix, true);
            }
            // Example: a 1080x1920 bitmap with width 720 and height 1000 gives scale 1.5 and
            // cropHeight 1500, so the top 1500 rows are kept; a taller ratio is capped at the
            // bitmap height.
            float scale = 1.0f* srcWidth / width;
            int cropHeight = (int) (scale *height);
            if(cropHeight > srcHeight){
                cropHeight = srcHeight;
            }
            srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, (int) (scale * width) , cropHeight, null, true);


            File dir = new File(fileDir);
            if (!dir.exists()) {
                boolean isSuccess =  dir.mkdirs();
                PLog.d("TakePicture", "onPictureTaken: isSuccess = " + isSuccess);
                // If the directory cannot be created, nothing is written and null is returned.
                if(!isSuccess){
                    return filePath;
                }
            }

            File file = new File(fileDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            // The preview is restarted only after a successful write; an exception earlier skips
            // it.
            camera.stopPreview();
            camera.startPreview();
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            PLog.d("TakePictureCallback", "onPictureTaken: e = " + e);
        }

        return filePath;
    }

    public static String onPictureTaken(Bitmap srcBmp, boolean cameraFront ,String fileDir,String fileName,
                                        int startX,int startY,int width,int height) {
        String filePath = null;
        PLog.d("TakePictureCallback", "onPictureTaken: fileDir = " + fileDir + " fileName = " + fileName);
        PLog.d("TakePicture", "onPictureTaken: startX = "+startX+" startY = "+startY+" width = " + width + " height = " + height);
        try {

            Matrix matrix = new Matrix();
            if(cameraFront){
                matrix.postScale(-1,1);
                matrix.postRotate(180,srcBmp.getWidth()/2,srcBmp.getHeight()/2);
            }
            // The region has to lie inside srcBmp, otherwise createBitmap throws and the method
            // returns null.
            Bitmap destBmp = Bitmap.createBitmap(srcBmp,startX,startY,width,height,matrix,true);


            File dir = new File(fileDir);
            if(!dir.exists()){
                dir.mkdirs();
            }

            File file = new File(fileDir,fileName);
            FileOutputStream fos =new FileOutputStream(file);
            destBmp.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.close();

            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            PLog.d("TakePictureCallback", "onPictureTaken: e = " + e);
        }
        return filePath;
    }
}
