package com.garmevio.changeface_mp.frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public interface FileNameChanger {
        /**
         * The name to write an entry's file under; null keeps the entry's own name.
         */
        String changeName(String fileName);
    }

    /**
     * Extracts zipPath into outDir. With isChangeName the changer renames each file entry.
     * Returns the first entry, or null when the file is no readable zip.
     */
    public static ZipEntry UnZipFile(String zipPath, String outDir, boolean isChangeName, FileNameChanger changer) {
        ZipEntry first = null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            File root = new File(outDir).getCanonicalFile();
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (first == null) {
                    first = entry;
                }
                String name = entry.getName();
                if (!entry.isDirectory() && isChangeName && changer != null) {
                    String changed = changer.changeName(name);
                    if (changed != null) {
                        name = changed;
                    }
                }
                File target = new File(root, name).getCanonicalFile();
                if (!target.getPath().startsWith(root.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (java.io.OutputStream out = new java.io.FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = zip.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            PLog.e("ZipUtils", "UnZipFile: e = " + e);
            return null;
        }
        return first;
    }
}
