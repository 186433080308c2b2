/*
 * Watches the system image store to pick up newly added photos. setData hands in the lists shared
 * with the picker and sets the image-count baseline. Each onChange re-queries all external images
 * newest first and reads the top row only when the total has grown. It fills in a folder name from
 * the path if one is missing, filters the entry and passes it to addToRecord. The baseline is
 * reset to the latest count after every query.
 */
package com.elnenor.album.customview;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elnenor.PhotoPicker.ImageStore;
import com.elnenor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述：系统图片数据库监听器
 */

public class ImageContentObserver extends ContentObserver
{
    private ArrayList<ImageStore.ImageInfo> mPhotoInfos;
    private ArrayList<ImageStore.FolderInfo> mFolderInfos;
    private Context mContext;
    /**
     * Order matters: onChange reads each value by its index in this array, so reordering breaks
     * the field mapping.
     */
    String[] columns = { MediaStore.Images.Media.DATA,//实际路径
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//显示的文件夹名
            MediaStore.Images.Media.DATE_MODIFIED,//最后修改时间
            MediaStore.Images.Media.ORIENTATION,//旋转/方向
            MediaStore.Images.Media.LATITUDE,//纬度
            MediaStore.Images.Media.LONGITUDE,//经度
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID };//文件大小/ID

    /**
     * Baseline total compared on each change; a higher count is taken to mean a new image.
     */
    private int mLastImageCount = 0;//记录系统中图片总数
    public ImageContentObserver(Handler handler, Context context)
    {
        super(handler);
        mContext = context;
    }
    public void setData(ArrayList<ImageStore.ImageInfo> photoInfos, ArrayList<ImageStore.FolderInfo> folderInfos)
    {
        mPhotoInfos = photoInfos;
        mFolderInfos = folderInfos;
        // A null or empty list keeps the earlier baseline (initially 0), so the first change
        // counts as growth if any image exists.
        if(mPhotoInfos != null && mPhotoInfos.size() > 0)
        {
            mLastImageCount = mPhotoInfos.size();
        }
    }
    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        super.onChange(selfChange, uri);

        // Sorting by date taken, descending, puts the newest image in the first row, which is the
        // only row read.
        Cursor cursor = mContext.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, "datetaken desc "); //order by datetaken DESC
        if(cursor != null)
        {
            int queryCount = cursor.getCount();
            // Only growth triggers a read; edits or deletions that keep or lower the count are
            // ignored.
            if(queryCount > mLastImageCount)
            {
                if(cursor.moveToFirst())
                {
                    ImageStore.ImageInfo imgInfo = new ImageStore.ImageInfo();
                    imgInfo.image = cursor.getString(cursor.getColumnIndex(columns[0]));
                    imgInfo.folder = cursor.getString(cursor.getColumnIndex(columns[1]));
                    imgInfo.lastModified = cursor.getLong(cursor.getColumnIndex(columns[2]));
                    imgInfo.rotation = cursor.getInt(cursor.getColumnIndex(columns[3]));
                    imgInfo.latitude = cursor.getDouble(cursor.getColumnIndex(columns[4]));
                    imgInfo.longitude = cursor.getDouble(cursor.getColumnIndex(columns[5]));
                    imgInfo.fileSize = cursor.getLong(cursor.getColumnIndex(columns[6]));
                    imgInfo.id = cursor.getInt(cursor.getColumnIndex(columns[7]));
                    if(imgInfo.folder == null)
                    {
                        if(imgInfo.image != null){
                            // Derives the folder from the parent directory, e.g.
                            // "/sdcard/DCIM/Camera/x.jpg" gives "Camera"; a path with fewer than
                            // two slashes leaves the folder null.
                            int lastSlash = imgInfo.image.lastIndexOf('/');//后一根
                            int prevSlash = -1;
                            if(lastSlash != -1){
                                //从lastSlash这里，向前找第二根
                                prevSlash = imgInfo.image.lastIndexOf('/',lastSlash - 1);
                            }
                            if(prevSlash != -1 && lastSlash != -1 && prevSlash < lastSlash)
                            {
                                //取两根斜杠之间的目录名作为文件夹名
                                imgInfo.folder = imgInfo.image.substring(prevSlash + 1,lastSlash);
                            }
                        }
                    }
                    // Skips images in a "tmp" folder, images with no path, and images whose file
                    // no longer exists.
                    if((!TextUtils.isEmpty(imgInfo.folder)) && (!imgInfo.folder.equals("tmp"))
                            && (!TextUtils.isEmpty(imgInfo.image))
                            && FileUtil.isFileExists(imgInfo.image) )
                    {
                        addToRecord(imgInfo);
                    }
                }
            }
            cursor.close();
            // Updated even without growth, so after a deletion drops the count from 10 to 9, the
            // next addition (back to 10) is still detected.
            mLastImageCount = queryCount;
        }
    }

    /**
     * Treats the image as already stored when the newest stored entry has the same path, ignoring
     * case, and the same file length; only that first entry is compared.
     */
    private void addToRecord(ImageStore.ImageInfo imageInfo)
    {
        boolean isPicExist = false;
        //判断是否已经存储了图片
        if (mPhotoInfos != null && mPhotoInfos.size() > 0)
        {
            // Locks on the shared list itself, so the read coordinates with any other holder that
            // synchronises on it.
            synchronized (mPhotoInfos)
            {
                ImageStore.ImageInfo firstOne = mPhotoInfos.get(0);
                File src = new File(firstOne.image);
                File dst = new File(imageInfo.image);
                if(firstOne.image.equalsIgnoreCase(imageInfo.image) &&
                        src.length() == dst.length())
                {
                    isPicExist = true;
                }
            }
        }
    }

}
