/*
 * General file helpers for a JSON watermark file on external storage: whole-file read, whole-file
 * overwrite, delete, rename and create-with-parents. updateWatermarkFile ties them together as a
 * read-modify-write cycle. readFile supplies the text, WatermarkJson edits it, and writeFile
 * replaces the file with the result. Reads and writes do nothing unless external storage is
 * mounted read-write. Every IOException is caught inside, so callers learn of failures only
 * through null or unchanged files.
 */
package com.elnenor.video.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.video.watermarksync.model.Watermark;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class FileUtil2 {

    /**
     * When update is false, records are matched by url plus user id; when true, by objectId plus
     * user id. A null result from the JSON edit leaves the file untouched. A missing file reads as
     * null, which the editor turns into the empty document, so the file ends up holding
     * {"ver":1,"data":[]} with no record changed.
     */
    public static void updateWatermarkFile(String filePath, Watermark logoRes, boolean update) {
        if (!TextUtils.isEmpty(filePath)) {
            String data = readFile(filePath);
            String result = null;
            if (!update) {
                result = WatermarkJson.getInstance().updateWatermarkByPath(data, logoRes);
            } else {
                result = WatermarkJson.getInstance().updateWatermarkById(data, logoRes);
            }
            if (!TextUtils.isEmpty(result)) {
                writeFile(filePath, result);
            }
        }
    }

    /**
     * Replaces the whole file content, because createWriter is called with append false. It
     * returns silently when storage is not mounted or the path is empty. For a new file, missing
     * parent directories are created first.
     */
    public static void writeFile(String filePath, String data) {
        if (!isExternalStorageMounted()) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            //文件不存在
            if (file.isDirectory()) {
                //文件是目录
                Log.i("FileUtil", "the input path is directory, can not save in it");
            } else {
                //文件是普通文件，创建
                File fileParent = file.getParentFile();
                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                }
                try {
                    file.createNewFile();
                    // createWriter has already written data into the buffer, so only flush and
                    // close push it to disk; returning without closing could leave the file empty.
                    BufferedWriter bufferedWriter = createWriter(false, data, filePath);
                    if (bufferedWriter == null) {
                        return;
                    }
                    try {
                        // 将字节流写入文件
                        bufferedWriter.flush(); // 刷新流
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                }
            }
        } else {
            //文件存在
            if (file.isDirectory()) {
                //文件是目录
                Log.i("FileUtil", "the input path is directory, can not save in it");
            } else if (file.isFile()) {
                //文件是普通文件，覆盖写
                try {
                    // An existing file is truncated by the non-append writer before the new text
                    // goes in, so old content never survives.
                    BufferedWriter bufferedWriter = createWriter(false, data,
                            filePath);
                    if (bufferedWriter == null) {
                        return;
                    }
                    try {
                        // 将字节流写入文件
                        bufferedWriter.flush(); // 刷新流
                        bufferedWriter.close();
                    } catch (IOException e) {
                    }
                } catch (IOException e) {
                }

            }
        }
    }

    /**
     * Maps the whole file read-only and decodes it with the platform default charset, so an
     * existing empty file yields "". It returns null when storage is not mounted, the file is
     * missing or an IOException occurs.
     */
    public static String readFile(String filePath) {
        MappedByteBuffer byteBuffer = null;
        FileInputStream inputStream = null;
        FileChannel fileChannel = null;
        String result = null;
        if (isExternalStorageMounted()) {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    inputStream = new FileInputStream(filePath);
                    fileChannel = inputStream.getChannel();
                    // 将文件映射到内存
                    byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0,
                            fileChannel.size());
                    // 读取文件
                    result = Charset.defaultCharset().decode(byteBuffer).toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileChannel != null) {
                            fileChannel.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A missing file is created empty (with parents) so later reads and writes find
                // it, but this call still returns null.
                ensureFileExists(filePath);
            }
        }
        return result;
    }

    /**
     * createFile is passed as FileWriter's append flag: false truncates the file, true appends to
     * it. The caller owns the returned writer and must close it, since the written text may still
     * sit in the buffer.
     */
    public static BufferedWriter createWriter(boolean createFile, String data, String filePath) throws IOException {
        FileWriter fileWriter = new FileWriter(filePath, createFile);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        bufferedWriter.write(data);
        return bufferedWriter;
    }

    /**
     * No-op for an empty path or a missing file; whether the delete worked is not reported.
     */
    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Does nothing when the path already exists, or when it has no parent component such as a bare
     * relative name.
     */
    public static void createFileWithParents(File outDir) throws IOException {
        if (!outDir.exists()) {
            File parentFile = outDir.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs(); // 确保父目录存在
                outDir.createNewFile(); // 创建文件
            }
        }
    }

    /**
     * Runs only when both paths are non-empty and the source exists; the renameTo result is
     * ignored.
     */
    public static void renameFile(String sourceFilePath, String destFilePath) {
        if (!TextUtils.isEmpty(sourceFilePath) && !TextUtils.isEmpty(destFilePath)) {
            File sourceFile = new File(sourceFilePath);
            File destFile = new File(destFilePath);
            if (sourceFile.exists()) {
                sourceFile.renameTo(destFile);
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private static void ensureFileExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                createFileWithParents(file); // 调用工具方法来创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
