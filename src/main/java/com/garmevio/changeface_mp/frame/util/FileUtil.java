package com.garmevio.changeface_mp.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Creates the folder and its parents when missing.
     */
    public static void initDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Copies the stream into filePath (replacing it) and closes the stream; false when it fails.
     */
    public static boolean write2SDFromInput(String filePath, InputStream input) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            PLog.e("FileUtil", "write2SDFromInput: e = " + e);
            file.delete();
            return false;
        }
    }
}
