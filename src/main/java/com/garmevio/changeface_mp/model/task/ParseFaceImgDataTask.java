/*
 * Unpacks a downloaded material zip and fills a FaceImg from the files inside it. parseFaceImgData
 * first extracts the archive through unZipFiles, which renames entries by extension and returns
 * the top-level folder name. parseMaterialInfo then reads bundle.json in that folder, checks that
 * its id matches the item, copies colour and strength values, and resolves the cover and point
 * files, rejecting any path that leaves the folder. Only when the point file parses to a float
 * array is the item marked downloaded and written to the database.
 */
package com.garmevio.changeface_mp.model.task;

import com.garmevio.changeface_mp.frame.config.BaseAppConfig;
import com.garmevio.changeface_mp.frame.util.FileUtils;
import com.garmevio.changeface_mp.frame.util.JSONUtil;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.frame.util.ZipUtils;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;

import org.json.JSONObject;

public class ParseFaceImgDataTask {
    private static ParseFaceImgDataTask instance;

    /**
     * Creates the single shared instance lazily on first call, locking on the class so that
     * concurrent first calls build only one.
     */
    public static ParseFaceImgDataTask getInstance() {
        if (instance == null) {
            synchronized (ParseFaceImgDataTask.class) {
                if (instance == null) {
                    instance = new ParseFaceImgDataTask();
                }
            }
        }

        return instance;
    }

    private ParseFaceImgDataTask() {

    }

    /**
     * 解析 face img 数据
     *
     * @param faceImg      当前这条数据
     * @param zipPath      压缩包路径
     * @param saveFileDir 解压到的目录
     */
    public boolean parseFaceImgData(FaceImg faceImg, String zipPath, String saveFileDir) throws Exception {
        // 解压资源
        String zipName = unZipFiles(zipPath, saveFileDir);
        PLog.d("DownMaterialTask", "onResponse: zipName = " + zipName);
        // The extracted folder sits under saveFileDir; the containment check below returns false
        // if the entry name resolves outside it, for example through "..".
        String resultFileDir = saveFileDir + File.separator + zipName;
        if (!isInsideDir(new File(saveFileDir), new File(resultFileDir))) {
            return false;
        }
        // Logs whether the extracted folder exists on disk.
        PLog.d("DownMaterialTask", "onResponse: resultFileDir = " + new File(resultFileDir).exists());
        // 解析
        return parseMaterialInfo(faceImg, resultFileDir);
    }

    /**
     * 解析素材相关信息
     *
     * @param faceImg 要解析的数据
     * @param fileDir 当前文件目录
     */
    private boolean parseMaterialInfo(FaceImg faceImg, String fileDir) throws Exception {
        PLog.d("DownMaterialTask", "parseMaterialInfo: fileDir = " + fileDir);
        // 解析
        String json = FileUtils.readFile2String(fileDir + File.separator + "bundle.json");
        PLog.d("DownMaterialTask", "parseMaterialInfo: json = " + json);
        JSONObject jsonObject = new JSONObject(json);
        // 素材id
        int materialId = Integer.valueOf(JSONUtil.getString(jsonObject, "id"));
        // 比较 素材id
        if (materialId != faceImg.getMaterialId()) {
            return false;
        }

        //素材色值和比例信息
        String foundationColor = JSONUtil.getString(jsonObject, "foundation_color");
        int foundationStrength = Integer.valueOf(JSONUtil.getString(jsonObject, "foundation_strength"));
        int grindingStrength = Integer.valueOf(JSONUtil.getString(jsonObject, "grinding_strength"));
        // Colours are stored with a leading "#", so "ffccaa" becomes "#ffccaa" while "#ffccaa" is
        // kept as it is.
        if (foundationColor != null && !foundationColor.startsWith("#")) {
            foundationColor = "#" + foundationColor;
        }
        // These setters run before the cover and point checks below, so a later false return
        // leaves faceImg partly updated but not saved.
        faceImg.setFoundationColor(foundationColor);
        faceImg.setFoundationStrength(foundationStrength);
        faceImg.setGrindingStrength(grindingStrength);

        // 封面后缀名更新
        String coverName = JSONUtil.getString(jsonObject, "cover");
        // Mirrors the renaming done during unzip, so "cover.jpg" points at the extracted
        // "cover.img"; replace changes every occurrence of the text, not only the extension.
        coverName = coverName.replace("jpg", "img");
        coverName = coverName.replace("png", "img");
        if (!isInsideDir(new File(fileDir), new File(fileDir + File.separator + coverName))) {
            return false;
        }
        faceImg.setCoverFilePath(fileDir + File.separator + coverName);

        // 解析人脸坐标
        String ptsName = JSONUtil.getString(jsonObject, "pts");
        if (!isInsideDir(new File(fileDir), new File(fileDir + File.separator + ptsName))) {
            return false;
        }
        // 坐标点信息
        String ptsStr = FileUtils.readFile2String(fileDir + File.separator + ptsName);
        PLog.d("DownMaterialTask", "parseMaterialInfo: ptsStr = " + ptsStr);

        // 转为 float 坐标数组
        float[] faceData = stringToFloat(ptsStr);
        // A null array means the braces were not found in the expected order, and the item stays
        // undownloaded.
        if (faceData != null) {
            PLog.d("DownMaterialTask", "parseMaterialInfo: faceData = " + Arrays.toString(faceData));
            // 设置数据
            faceImg.setFaceData(faceData);
            faceImg.setDownLoad(true);

            // 更新数据到数据库
            FaceImgDBHelper.getInstance().updateFaceImgInfo(faceImg);

            return true;
        }

        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that "/a/bc" is not counted as inside "/a/b", while "/a/b/c" is.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 字符串 转 浮点类型
     */
    private float[] stringToFloat(String ptsStr) {
        float[] f = null;
        int length = ptsStr.length();

        //查找char(左大括号)的第一次出现位置
        int beginIndex = ptsStr.indexOf("{");
        //查找char(右大括号)的第一次出现位置
        int endIndex = ptsStr.indexOf("}");

        // Takes only the text between the first "{" and the first "}"; for "{1.0 2.5\n3}" the
        // tokens are "1.0", "2.5" and "3", giving [1.0, 2.5, 3.0].
        if (beginIndex <= length && endIndex >= beginIndex) {
            String substring = ptsStr.substring(beginIndex + 1, endIndex);
            substring = substring.replace("\n", " ");
            substring = substring.trim();

            // Splits on single spaces after newlines have been turned into spaces, so every token
            // must be a number Float.valueOf accepts.
            String[] strFragmentFlat = substring.split(" ");
            String strFragment;
            int num = strFragmentFlat.length;
            f = new float[num];
            for (int i = 0; i < num; i++) {
                strFragment = strFragmentFlat[i].trim();
                f[i] = Float.valueOf(strFragment);
            }
        }
        return f;
    }

    // 解压资源
    private String unZipFiles(String oldPath, String savePath) {
        // 解压文件
        ZipEntry zipEntry = ZipUtils.UnZipFile(oldPath, savePath, true, fileName -> {
            // Keeps .json names and maps .jpg and .png to .img and .mp4 to .video; any other
            // ending returns null.
            String newName = null;
            if (fileName.endsWith("json")) {
                newName = fileName;
            } else if (fileName.endsWith("jpg")) {
                newName = fileName.replace("jpg", "img");
            } else if (fileName.endsWith("png")) {
                newName = fileName.replace("png", "img");
            } else if (fileName.endsWith("mp4")) {
                newName = fileName.replace("mp4", "video");
            }
            return newName;
        });

        String zipName = null;
        if (zipEntry != null) {
            zipName = zipEntry.getName();
            PLog.d("DownMaterialTask", "unZipFiles: 解压成功 " + zipName);
            // 删除压缩包
            if (!BaseAppConfig.getInstance().getDebugMode()) {
                // 释放模式直接删除，调试模式不删除
                FileUtils.deleteFile(oldPath);
            }

            // 返回的文件夹
            zipName = zipName.split(File.separator)[0];
        } else {
            PLog.e("DownMaterialTask", "unZipFiles: 解压失败");
        }

        // Null here means extraction failed.
        return zipName;
    }
}
