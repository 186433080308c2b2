/*
 * Opens the zip, walks its entries in order, checks where each would land, skips those the filter
 * rejects, makes folders and streams each file to disk. Any IOException ends the walk with false;
 * files already written stay, and the zip is closed either way.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a template package (a zip file) into a folder.
 */
public class ZipUtils {

    /**
     * Extracts every entry the filter accepts (all when it is null) into outDir, keeping the
     * entries' folders. False when the zip can't be read, an entry would land outside outDir, or a
     * file can't be written.
     */
    public static boolean unzip(String zipPath, String outDir, FileFilter filter) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(outDir) || !new File(zipPath).isFile()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            // Canonical, so that ".." and links are resolved before the comparison below.
            String outRoot = new File(outDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Example: with outDir /a/out, entry "../x" resolves to /a/x and fails the whole
                // unzip; the added separator keeps /a/outer from passing.
                if (!targetPath.equals(outRoot) && !targetPath.startsWith(outRoot + File.separator)) {
                    throw new IOException("Entry outside output folder: " + entry.getName());
                }
                // The check above runs first, so even an entry the filter would skip can fail the
                // unzip; the filter sees the target file, not the entry name.
                if (filter != null && !filter.accept(target)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry may come without, or before, its folder's own entry.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed even when a write throws; that exception then
                    // reaches the outer catch.
                    in.close();
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
