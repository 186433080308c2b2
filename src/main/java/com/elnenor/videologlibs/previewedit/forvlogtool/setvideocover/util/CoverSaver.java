/*
 * Saves a bitmap as a PNG at the given path, creating any missing parent folders first, then asks
 * the media scanner to index the new file so the gallery can list it.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the chosen cover frame as a PNG file and lets the gallery know of it.
 */
public class CoverSaver {

    public static void saveBitmap(Context context, String path, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no cover frame to save");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // A parent that already exists is used as is; if a missing parent can't be made, this
        // throws before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/png"}, null);
    }
}
