/*
 * Keeps process-wide static caches of device photos, their folders and a separate local album
 * list. init fills them from ImageStore and AlbumDBUtil, and the other methods then patch them in
 * place as photos are added or deleted. init must run first: it sets the permission flag, builds
 * the lists, puts a "系统相册" folder at index 0 and registers a content observer that is handed the
 * same list references. refreshAllImgs prunes entries whose files are gone, and clear empties the
 * photo and folder lists. The getters hand out the live lists, not copies.
 */
package com.elnenor.album.customview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.elnenor.PhotoPicker.ImageStore;
import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoStore {

    /**
     * Application context captured in init, so the cache holds no Activity; clear sets it back to
     * null.
     */
    private static Context sContext;
    private static ArrayList<ImageStore.FolderInfo> sFolderInfos;
    private static ArrayList<ImageStore.ImageInfo> sPhotoInfos;
    /**
     * Starts as an empty list so the removal methods can run before init; initLocalAlbum replaces
     * it with whatever AlbumDBUtil returns, which the code treats as possibly null.
     */
    private static List<ImageStore.ImageInfo> sLocalAlbumPhotos = new ArrayList<>();
    public static int s_WaterMarkPos;
    public static int sLastFolderIndex;
    public static int s_lastShowPosition;
    public static int s_lastShowOffset;
    public static int s_lastShowTab;
    /**
     * Starts true and is reset to true by clear; init sets it from the storage permission and
     * forces it false if loading throws.
     */
    public static boolean mIsGetAuthority = true;
    /**
     * Set true only when init finishes with permission.
     */
    private static boolean mIsInit;
    public static boolean mIsLocalAlbumEmpty = false;
    private static final float RATIO_RESTRICT = 0.3125F;
    /**
     * True when the device query gave no image list at all; adding a photo to the system album
     * clears it again.
     */
    public static boolean s_isPhoneNoImgs = false;
    public static ImageContentObserver sImageContentObserver;

    public static void init(Context context) {
        // The permission result only drives the flag; the queries below are attempted either way,
        // and a thrown exception also marks permission as missing.
        int permission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            mIsGetAuthority = true;
        } else {
            mIsGetAuthority = false;
        }

        sContext = context.getApplicationContext();
        try {
            sPhotoInfos = ImageStore.getImages(sContext);
            sFolderInfos = ImageStore.getFolders(sContext);
            initLocalAlbum(context);
        } catch (Exception e) {
            e.printStackTrace();
            mIsGetAuthority = false;
        }

        // Checked before a null list is replaced with an empty one below, so only a null query
        // result marks the phone as having no images.
        if (mIsGetAuthority) {
            if (sPhotoInfos == null) {
                s_isPhoneNoImgs = true;
            }
        }

        if (mIsGetAuthority) {
            /**
             * 系统相册的判断，如果第一个位置就不是的，那么就添加一个文件夹
             */
            String systemFolderName = "系统相册";
            if (sPhotoInfos == null) {
                sPhotoInfos = new ArrayList<>();
            }
            // Example: folders [Camera, Screenshots] get a new folder 0 named "系统相册" whose imgs is
            // sPhotoInfos itself. It is dated with the first photo's lastModified, or the current
            // time when there are no photos. From then on, folder 0 and sPhotoInfos are one list
            // object, so edits to one show in the other.
            if (sFolderInfos == null || sFolderInfos.isEmpty() || !sFolderInfos.get(0).folder.equals(systemFolderName)) {
                if (sFolderInfos == null) {
                    sFolderInfos = new ArrayList<>();
                }
                ImageStore.FolderInfo systemInfo = new ImageStore.FolderInfo();
                systemInfo.folder = systemFolderName;
                long lastModified = System.currentTimeMillis();
                if (!sPhotoInfos.isEmpty()) {
                    lastModified = sPhotoInfos.get(0).lastModified;
                }
                systemInfo.lastModified = lastModified;
                systemInfo.imgs = sPhotoInfos;
                sFolderInfos.add(0, systemInfo);
            }

            // Reached only with permission, so a denied or failed load registers no observer and
            // leaves mIsInit unchanged.
            mIsInit = true;
            registerObserver(context.getApplicationContext());
        }
    }

    //注册监听器
    private static void registerObserver(Context context) {
        // Built with a null handler; setData gives it the current list references, which a later
        // reassignment of the static fields would not update.
        sImageContentObserver = new ImageContentObserver(null,context);
        sImageContentObserver.setData(sPhotoInfos, sFolderInfos);
        // Passing false means only the images URI itself, not its descendant URIs, notifies the
        // observer.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, sImageContentObserver);
    }

    private static void initLocalAlbum(Context context) {
        sLocalAlbumPhotos = AlbumDBUtil.getDefaultMyAlbumList(context);
        // A null result and an empty result both mark the local album as empty.
        mIsLocalAlbumEmpty = sLocalAlbumPhotos == null || sLocalAlbumPhotos.size() <= 0;
    }

    /**
     * 删除photoStore里面的sLocalAlbumPhotos的某几项
     *
     * @param removeImgs 默认相册里面的删除的图片
     */
    public static void removeLocalAlbumList(List<ImageStore.ImageInfo> removeImgs) {
        if (removeImgs != null && removeImgs.size() > 0) {
            // removeAll matches by equals; this method can only set the empty flag, never clear
            // it.
            sLocalAlbumPhotos.removeAll(removeImgs);
            if (sLocalAlbumPhotos.size() == 0) {
                mIsLocalAlbumEmpty = true;
            }
        }
    }

    /**
     * 删除photoStore里面的sLocalAlbumPhotos的某一项
     *
     * @param imageInfo 需要删除的照片的对象
     */
    public static void removeLocalAlbum(ImageStore.ImageInfo imageInfo) {
        if (imageInfo == null)
            return;
        // Falls back to matching by id when the exact object is absent, and removes only the first
        // entry with that id.
        if (!sLocalAlbumPhotos.contains(imageInfo)) {
            for (int i = 0; i < sLocalAlbumPhotos.size(); i++) {
                ImageStore.ImageInfo localImgs = sLocalAlbumPhotos.get(i);
                if (localImgs.id == imageInfo.id) {
                    sLocalAlbumPhotos.remove(localImgs);
                    break;
                }
            }
        } else {
            sLocalAlbumPhotos.remove(imageInfo);
        }

        // Emptiness is rechecked even when nothing matched.
        if (sLocalAlbumPhotos.size() == 0) {
            mIsLocalAlbumEmpty = true;
        }
    }

    /**
     * 将photoStore里面文件已经不存在的图片删除
     */
    public static void refreshAllImgs() {
        if (sPhotoInfos != null) {
            // Each list is locked on its own object, so other code that locks the same list waits;
            // null entries are dropped along with missing files.
            synchronized (sPhotoInfos) {
                if (sPhotoInfos != null && sPhotoInfos.size() > 0) {
                    Iterator<ImageStore.ImageInfo> iterator = sPhotoInfos.iterator();
                    while (iterator.hasNext()) {
                        ImageStore.ImageInfo sPhotoInfo = iterator.next();
                        if (sPhotoInfo != null) {
                            File file = new File(sPhotoInfo.image);
                            if (!file.exists()) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        if (sFolderInfos != null) {
            synchronized (sFolderInfos) {
                // 代码中必须用以下的循环删除，不能使用单独的一个List进行删除
                if (sFolderInfos != null && sFolderInfos.size() > 0) {
                    Iterator<ImageStore.FolderInfo> folderInfos = sFolderInfos.iterator();
                    while (folderInfos.hasNext()) {
                        ImageStore.FolderInfo sFolderInfo = folderInfos.next();
                        // Prunes inside each folder, then drops any folder whose imgs ended up
                        // empty, which can include folder 0; folders with null imgs are kept.
                        if (sFolderInfo.imgs != null && sFolderInfo.imgs.size() > 0) {
                            Iterator<ImageStore.ImageInfo> iterator = sFolderInfo.imgs.iterator();
                            while (iterator.hasNext()) {
                                ImageStore.ImageInfo sFolderInfoImgs = iterator.next();
                                if (sFolderInfoImgs != null) {
                                    File file = new File(sFolderInfoImgs.image);
                                    if (!file.exists()) {
                                        iterator.remove();
                                    }
                                } else {
                                    iterator.remove();
                                }

                            }
                        }
                        if (sFolderInfo.imgs != null && sFolderInfo.imgs.size() == 0) {
                            folderInfos.remove();
                        }
                    }
                }
            }
        }
        if (sLocalAlbumPhotos != null) {
            synchronized (sLocalAlbumPhotos) {
                // 代码中必须用以下的循环删除，不能使用单独的一个List进行删除
                if (sLocalAlbumPhotos != null && sLocalAlbumPhotos.size() > 0) {
                    Iterator<ImageStore.ImageInfo> iterator = sLocalAlbumPhotos.iterator();
                    while (iterator.hasNext()) {
                        ImageStore.ImageInfo sLocalAlbumPhoto = iterator.next();
                        File file = new File(sLocalAlbumPhoto.image);
                        if (!file.exists()) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one photo, matched by equal path or equal id, from folder 0 and from the first
     * folder named "型男相册", and deletes that folder if it becomes empty.
     */
    public static void removeImgsInXingNanAlbum(ImageStore.ImageInfo imageInfo) {
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.image) && sFolderInfos != null) {
            ImageStore.ImageInfo removeInfo = null;
            // Folder 0 is skipped when the list is empty. This removal happens outside the
            // lock below.
            ImageStore.FolderInfo systemPhotos = sFolderInfos.isEmpty() ? null : sFolderInfos.get(0);
            if (systemPhotos != null && systemPhotos.imgs.size() > 0) {
                for (ImageStore.ImageInfo info : systemPhotos.imgs) {
                    // By operator precedence this reads (non-empty path and same path) or same id,
                    // so an id match alone is enough.
                    if (!TextUtils.isEmpty(info.image) && info.image.equals(imageInfo.image) || info.id == imageInfo.id) {
                        removeInfo = info;
                        break;
                    }
                }
                if (removeInfo != null) {
                    systemPhotos.imgs.remove(removeInfo);
                }
                // When folder 0 is the list that init inserted, it is sPhotoInfos itself, so this
                // check sees the removal just made.
                if (sPhotoInfos.size() == 0) {
                    s_isPhoneNoImgs = true;
                }
            }
            synchronized (sFolderInfos) {
                for (ImageStore.FolderInfo folderInfo : sFolderInfos) {
                    if (!TextUtils.isEmpty(folderInfo.folder) && folderInfo.folder.equals("型男相册")) {
                        if (folderInfo.imgs.size() > 0) {
                            removeInfo = null;
                            for (ImageStore.ImageInfo info : folderInfo.imgs) {
                                if (!TextUtils.isEmpty(info.image) && info.image.equals(imageInfo.image) || info.id == imageInfo.id) {
                                    removeInfo = info;
                                    break;
                                }
                            }
                            if (removeInfo != null) {
                                folderInfo.imgs.remove(removeInfo);
                            }
                        }
                        if (folderInfo.imgs.size() == 0) {
                            // The removal inside the for-each is followed at once by break, so the
                            // iterator is never advanced after the list changes.
                            sFolderInfos.remove(folderInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a photo to folder 0 and to the folder named after the last path segment of clipFolder,
     * and can ask Utils.FileScan to index the file.
     */
    public static void addPhotoToSystemAlbum(Context context, ImageStore.ImageInfo imageInfo, String clipFolder, boolean isNeedScan) {
        if (context == null || TextUtils.isEmpty(clipFolder)) {
            return;
        }
        // Example: "/sdcard/DCIM/Clip" gives "Clip"; a path without "/" gives the whole string,
        // since lastIndexOf returns -1 and the substring starts at 0.
        String folderName = clipFolder.substring(clipFolder.lastIndexOf("/") + 1);

        ImageStore.FolderInfo targetFolderInfo = null;
        if (sFolderInfos != null && sFolderInfos.size() > 0) {
            targetFolderInfo = sFolderInfos.get(0);
        }
        if (sFolderInfos == null) {
            sFolderInfos = new ArrayList<>();
        }

        if (targetFolderInfo != null && targetFolderInfo.imgs != null) {
            targetFolderInfo.imgs.add(0, imageInfo);
        } else {
            targetFolderInfo = new ImageStore.FolderInfo();
            targetFolderInfo.folder = "系统相册";
            targetFolderInfo.lastModified = System.currentTimeMillis();
            targetFolderInfo.imgs.add(0, imageInfo);
            // A newly made system folder is appended, so it sits at index 0 only when the folder
            // list was empty.
            sFolderInfos.add(targetFolderInfo);
        }

        /**
         * 1、如果有这个文件夹则直接添加进去
         * 2、如果没有这个文件夹则创建这个文件夹
         */
        boolean hasFolder = false;
        // Only the first folder with a matching name receives the photo, and the scan includes
        // folder 0 as well.
        for (ImageStore.FolderInfo imageFolders : sFolderInfos) {
            if (!TextUtils.isEmpty(imageFolders.folder)) {
                if (imageFolders.folder.equals(folderName)) {
                    hasFolder = true;
                    if (imageFolders.imgs == null) {
                        imageFolders.imgs = new ArrayList<>();
                    }
                    imageFolders.imgs.add(0, imageInfo);
                    break;
                }
            }
        }

        // A folder created here gets no lastModified value.
        if (!hasFolder) {
            ImageStore.FolderInfo newFolderModel = new ImageStore.FolderInfo();
            newFolderModel.folder = folderName;
            newFolderModel.imgs = new ArrayList<>();
            newFolderModel.imgs.add(imageInfo);
            sFolderInfos.add(newFolderModel);
        }
        String clipUri = imageInfo.image;
        // Scanning runs only when the caller asks for it and the photo has a path.
        if (!TextUtils.isEmpty(clipUri) && isNeedScan) {
            Utils.FileScan(context, clipUri);
        }

        if (s_isPhoneNoImgs) {
            s_isPhoneNoImgs = false;
        }
    }


    /**
     * Builds an unselected entry stamped with the current time and puts it first, so the newest
     * photo leads the list; this also clears the empty flag.
     */
    public static void addPhotoToLocalAlbum(int newFileId, String newFileUrl) {
        ImageStore.ImageInfo newLocalAlbum = new ImageStore.ImageInfo();
        newLocalAlbum.id = newFileId;
        newLocalAlbum.image = newFileUrl;
        newLocalAlbum.lastModified = System.currentTimeMillis();
        newLocalAlbum.selected = false;
        if (sLocalAlbumPhotos == null) {
            sLocalAlbumPhotos = new ArrayList<>();
        }
        sLocalAlbumPhotos.add(0, newLocalAlbum);
        mIsLocalAlbumEmpty = false;
    }

    /**
     * 插入新增的图片数据到现存在内存中的数据当中
     * 该方法插入到型男相册
     */
    public static void addPhotoToXingNanAlbum(int newFileId, String newFileUrl) {
        ImageStore.ImageInfo insertXingnan = new ImageStore.ImageInfo();
        insertXingnan.id = newFileId;
        insertXingnan.image = newFileUrl;
        insertXingnan.lastModified = System.currentTimeMillis();
        insertXingnan.selected = false;

        //首先加到系统相册
        if (sFolderInfos == null) {
            sFolderInfos = new ArrayList<>();
        }
        // Folder 0 is taken to be the system folder, and the entry placed there is tagged "系统相册".
        ImageStore.FolderInfo folderInfo = sFolderInfos.isEmpty() ? null : sFolderInfos.get(0);
        // An empty folder list has no system folder to add to.
        if (folderInfo != null) {
            insertXingnan.folder = "系统相册";
            folderInfo.imgs.add(0, insertXingnan);
        }

        //然后加到型男相册
        ImageStore.ImageInfo insertXingNanCopy = insertXingnan.clone();
        // The clone goes to the second folder so the two entries can carry different folder names.
        insertXingNanCopy.folder = "型男相册";
        boolean isAddSuccess = false;
        for (ImageStore.FolderInfo folder : sFolderInfos) {
            if (TextUtils.isEmpty(folder.folder) || !folder.folder.equals("型男相册"))
                continue;
            else {
                if (folder.imgs == null) {
                    folder.imgs = new ArrayList<>();
                }
                folder.imgs.add(0, insertXingNanCopy);
                isAddSuccess = true;
                break;
            }
        }
        // If no "型男相册" folder exists, one is appended at the end holding just this copy, with no
        // lastModified set.
        if (!isAddSuccess) {
            ImageStore.FolderInfo xingNanFolder = new ImageStore.FolderInfo();
            xingNanFolder.folder = "型男相册";
            xingNanFolder.imgs = new ArrayList<>();
            xingNanFolder.imgs.add(insertXingNanCopy);
            sFolderInfos.add(xingNanFolder);
        }
    }

    /**
     * Returns the live list, which stays null if init never loaded it.
     */
    public static List<ImageStore.ImageInfo> getPhotoInfos() {
        return sPhotoInfos;
    }

    public static List<ImageStore.FolderInfo> getFolderInfos() {
        return sFolderInfos;
    }

    public static List<ImageStore.ImageInfo> getLocalAlbumPhotos() {
        return sLocalAlbumPhotos;
    }

    public static boolean getAlbumPermission() {
        return mIsGetAuthority;
    }

    /**
     * Keeps sLocalAlbumPhotos, the registered observer and mIsInit. Lists that init did not
     * fill are skipped.
     */
    public static void clear() {
        // The lists are emptied in place rather than set to null, so any holder of these same list
        // objects, including a folder 0 that shares sPhotoInfos, sees them empty.
        sContext = null;
        if (sFolderInfos != null) {
            sFolderInfos.clear();
        }
        if (sPhotoInfos != null) {
            sPhotoInfos.clear();
        }
        // Restores the default, so getAlbumPermission reports true until init runs again.
        mIsGetAuthority = true;
    }
}
