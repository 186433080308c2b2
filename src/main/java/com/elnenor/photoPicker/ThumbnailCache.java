/*
 * Writes thumbnail bytes held in ThumbEntry records as files in a ".POCO/Thumbs" folder under the
 * storage path from ConfigStorage. thumbPath names each file from the source file's base name and
 * the entry's cacheKey. writeThumb creates the folder on first use through ensureCacheDir and then
 * writes the bytes. The static block sets up writeQueue and a Runnable that drains it into
 * writeThumb one entry at a time under the queue's lock. ThumbEntry is a plain record whose clone
 * copies fields shallowly.
 */
package com.elnenor.photoPicker;

import com.elnenor.exception.MyApplication;

import app.server.ConfigStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ThumbnailCache
{

    /**
     * Null until ensureCacheDir creates or finds the folder; it stays null, and is retried on the
     * next call, when creation fails.
     */
    private static String cacheDir;
    /**
     * Guarded by its own monitor in clearPending.
     */
    private static ArrayList<ThumbEntry> pendingThumbs = new ArrayList<>();
    /**
     * Read and changed only while holding its own monitor.
     */
    private static ArrayList<ThumbEntry> writeQueue;

    public ThumbnailCache()
    {
    }

    public static String thumbPath(ThumbEntry thumbentry)
    {
        if (thumbentry == null)
            return null;
        // For sourcePath "/sdcard/DCIM/a.jpg" and cacheKey 42 this yields cacheDir +
        // "/a_thumb_42.thumb".
        String s = fileBaseName(thumbentry.sourcePath);
        if (s != null && s.length() > 0)
            return (new StringBuilder()).append(cacheDir).append("/").append(s).append("_thumb").append("_").append(thumbentry.cacheKey).append(".thumb").toString();
        return null;
    }

    private static void writeThumb(ThumbEntry thumbentry)
    {
        // Nothing is written without bytes or a source path, and the source path is needed to
        // build the file name.
        if (thumbentry.data == null || thumbentry.sourcePath == null)
            return;
        // The return value is ignored; the static field is checked right after.
        ensureCacheDir();
        if (cacheDir == null)
            return;
        String s = thumbPath(thumbentry);
        if (s == null)
            return;
        FileOutputStream fileoutputstream = null;
        try
        {
            // Opening the stream replaces any file already at this path, so re-caching an entry
            // overwrites its earlier bytes.
            fileoutputstream = new FileOutputStream(s);
            fileoutputstream.write(thumbentry.data);
            fileoutputstream.flush();
        }
        catch (Exception exception)
        {
            // 写入失败时忽略，只关闭流
        }
        finally
        {
            // Closing in finally releases the file even after a failed write.
            if (fileoutputstream != null)
                try
                {
                    fileoutputstream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
    }

    private static String fileBaseName(String s)
    {
        // Strips the folders and the last extension: "/a/b.c.jpg" gives "b.c". If there is no dot
        // after the last slash, the string comes back whole, slashes included, e.g. "/a.b/c" stays
        // "/a.b/c".
        int i = s.lastIndexOf('/');
        int j = s.lastIndexOf('.');
        if (i != -1 && j != -1 && j > i)
            return s.substring(i + 1, j);
        else
            return s;
    }

    public static void clearPending()
    {
        synchronized (pendingThumbs)
        {
            pendingThumbs.clear();
        }
    }

    private static String ensureCacheDir()
    {
        if (cacheDir == null && ConfigStorage.getSdcardPath(MyApplication.getInstance()) != null)
        {
            cacheDir = (new StringBuilder()).append(ConfigStorage.getSdcardPath(MyApplication.getInstance())).append("/.POCO/Thumbs").toString();
            File file = new File(cacheDir);
            // If the folder neither exists nor can be made, cacheDir is reset to null so the next
            // call tries again.
            if (!file.exists() && !file.mkdirs())
                cacheDir = null;
        }
        return cacheDir;
    }

    static 
    {
        new ArrayList<ThumbEntry>();
        long maxCacheSize = Runtime.getRuntime().maxMemory() / 4L;
        writeQueue = new ArrayList<>();
        // 依次取出写入队列中的缩略图并写入磁盘，队列为空或被中断时结束
        new Runnable() {

            @Override
            public void run()
            {
                while (true)
                {
                    ThumbEntry thumbentry;
                    synchronized (writeQueue)
                    {
                        if (writeQueue.size() == 0)
                        {
                            break;
                        }
                        // Taking index 0 each time writes entries in the order they were queued.
                        thumbentry = writeQueue.get(0);
                        writeQueue.remove(0);
                    }
                    if (thumbentry != null && thumbentry.data != null)
                        writeThumb(thumbentry);
                    try
                    {
                        // A 1 ms pause separates writes; an interrupt during it ends the loop.
                        Thread.sleep(1L);
                    }
                    catch (InterruptedException interruptedexception)
                    {
                        break;
                    }
                }
            }

        };
    }

    public static class LoadState
    {
    }

    public static class ThumbEntry
    {

        public String sourcePath;
        public String title;
        public int width;
        public long cacheKey;
        public String mimeType;
        public byte data[];
        public int orientation;
        public long lastModified;
        public double latitude;
        public double longitude;
        public boolean hasLocation;
        public long size;
        public String tag;
        public int flags;
        public boolean selected;
        public boolean cached;
        public ExifInfo exifInfo;
        public boolean checked;
        public long duration;

        @Override
        public ThumbEntry clone()
        {
            // Starts from the constructor's defaults, then overwrites all 19 fields from this
            // entry.
            ThumbEntry thumbentry = new ThumbEntry();
            thumbentry.sourcePath = sourcePath;
            thumbentry.title = title;
            thumbentry.width = width;
            thumbentry.cacheKey = cacheKey;
            thumbentry.mimeType = mimeType;
            // The byte array is shared, not copied, so changes made through either entry show in
            // both.
            thumbentry.data = data;
            thumbentry.orientation = orientation;
            thumbentry.selected = selected;
            thumbentry.lastModified = lastModified;
            thumbentry.flags = flags;
            thumbentry.latitude = latitude;
            thumbentry.longitude = longitude;
            thumbentry.hasLocation = hasLocation;
            thumbentry.cached = cached;
            // The clone shares this entry's ExifInfo object instead of keeping the fresh one its
            // constructor made.
            thumbentry.exifInfo = exifInfo;
            thumbentry.checked = checked;
            thumbentry.size = size;
            thumbentry.tag=tag;
            thumbentry.duration = duration;
            return thumbentry;
        }

        public ThumbEntry()
        {
            flags = 0;
            selected = false;
            cached = false;
            // Each new entry gets its own ExifInfo until clone replaces it with a shared one.
            exifInfo = new ExifInfo();
            new LoadState();
            checked = false;
        }
    }

    public static class ExifInfo
    {
    }

    public static class ThumbBatch
    {

        public ThumbBatch()
        {
            new ArrayList<ThumbEntry>();
        }
    }


}
