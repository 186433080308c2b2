/*
 * Installs the material archives bundled in an assets folder. Each file is copied to the temporary
 * directory and unzipped into the change-face directory with media extensions renamed. Its
 * data.json is read into a base FaceImg, which is stored in the database and unpacked further by
 * ParseFaceImgDataTask. A successful parse marks base materials as parsed for the app currently
 * chosen in FaceMPManager, and initProgress tracks the share of files handled.
 */
package com.garmevio.changeface_mp.model.task;

import android.content.Context;
import android.content.res.AssetManager;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.util.FileUtils;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.frame.util.ZipUtils;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.config.ChangeFaceConfig;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;
import com.garmevio.changeface_mp.presenter.FaceMPManager;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;

import org.json.JSONObject;

public class ParseBaseMaterialTask
{
    private static ParseBaseMaterialTask instance;
    /**
     * Percentage of asset files handled in the latest run, reset to 0 at the start; with 3 files
     * it becomes 33, 66, then 100.
     */
    private static int initProgress;

    public static ParseBaseMaterialTask getInstance()
    {
        if (instance == null)
        {
            synchronized (ParseBaseMaterialTask.class)
            {
                if (instance == null)
                {
                    instance = new ParseBaseMaterialTask();
                }
            }
        }
        return instance;
    }

    private ParseBaseMaterialTask()
    {

    }

    /**
     * A single try wraps the whole loop, so an exception on any file stops processing of the
     * remaining files and is only logged.
     */
    public void startParseBaseMaterial(String assetsDirName, Context context)
    {
        AssetManager assetManager = context.getAssets();
        try
        {
            String[] fileStrs = assetManager.list(assetsDirName);
            PLog.d("MaterialService", "dealResource: fileStrs = " + Arrays.toString(fileStrs));
            int length = fileStrs.length;
            initProgress = 0;
            String fileName;
            for (int i = 0; i < length; i++)
            {
                fileName = fileStrs[i];
                PLog.d("MaterialService", "dealResource: fileName = " + fileName);
                InputStream open = assetManager.open(assetsDirName + File.separator + fileName);

                boolean copyFile = FileUtils.copyFile(open, fileName, BaseAppConfig.TEMP_DIR);
                if (copyFile)
                {
                    String filePath = BaseAppConfig.TEMP_DIR + File.separator + fileName;
                    // unZipFiles returns the archive's top-level folder name, and data.json is
                    // read from directly inside that folder.
                    String fileDirName = unZipFiles(filePath, ChangeFaceConfig.CHANGE_FACE_DIR);

                    String fileDirPath = ChangeFaceConfig.CHANGE_FACE_DIR + File.separator + fileDirName;

                    String dataJson = FileUtils.readFile2String(fileDirPath + File.separator + "data.json");
                    JSONObject jsonObject = new JSONObject(dataJson);
                    FaceImg faceImg = ParseFaceImgTask.getInstance().parseFaceImg(jsonObject, true);
                    // The thumbnail name from data.json is turned into a path inside the extracted
                    // folder, with .jpg or .png swapped for .img to match the renaming done during
                    // unzip.
                    faceImg.setThumbFilePath(fileDirPath + File.separator + faceImg.getThumbFilePath().replace(".jpg", ".img").replace(".png", ".img"));
                    FaceImgDBHelper.getInstance().insertOrUpdate(faceImg);
                    // Here getDownPath is treated as a path relative to the extracted folder,
                    // which also serves as the output directory.
                    boolean isParseSuccess = ParseFaceImgDataTask.getInstance().parseFaceImgData(faceImg, fileDirPath + File.separator + faceImg.getDownPath(), fileDirPath);
                    if (isParseSuccess)
                    {
                        ChangeFaceConfig.getInstance().setBaseIsParse(FaceMPManager.getInstance().chooseAppCode, true);
                    }
                }
                else
                {
                    PLog.i("MaterialService", "unZipFiles:  复制失败");
                }

                // Float arithmetic keeps the fraction from truncating to 0; with i = 0 and length
                // = 3, (1/3) * 100 gives 33.
                initProgress = (int) (1f * (i + 1) / length * 100);
            }
        }
        catch (Exception e)
        {
            PLog.e("ParseBaseMaterialTask", "startParseBaseMaterial: e = " + e);
        }
    }

    /**
     * Returns the first segment of the entry name that ZipUtils reports, so face01/data.json gives
     * face01, or null when unzipping fails. Outside debug mode the copied archive is deleted after
     * a successful unzip.
     */
    private String unZipFiles(String oldPath, String savePath)
    {
        // 解压时修改文件后缀名
        ZipEntry zipEntry = ZipUtils.UnZipFile(oldPath, savePath,
                true, fileName -> {
                    // Renaming rule for extracted entries: names ending in json are kept, jpg and
                    // png become img, mp4 becomes video, and any other name maps to null.
                    String newName = null;
                    if (fileName.endsWith("json"))
                    {
                        newName = fileName;
                    }
                    else if (fileName.endsWith("jpg"))
                    {
                        newName = fileName.replace("jpg", "img");
                    }
                    else if (fileName.endsWith("png"))
                    {
                        newName = fileName.replace("png", "img");
                    }
                    else if (fileName.endsWith("mp4"))
                    {
                        newName = fileName.replace("mp4", "video");
                    }
                    return newName;
                });
        String dirName = null;
        if (zipEntry != null)
        {
            String name = zipEntry.getName();
            PLog.i("MaterialService", "unZipFiles: 解压成功 " + name);
            if (!BaseAppConfig.getInstance().getDebugMode())
            {
                FileUtils.deleteFile(oldPath);
            }
            String[] split = name.split(File.separator);
            dirName = split[0];

        }
        else
        {
            PLog.i("MaterialService", "unZipFiles: 解压失败");
        }
        return dirName;
    }
}
