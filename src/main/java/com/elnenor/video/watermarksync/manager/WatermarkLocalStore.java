/*
 * Keeps the in-memory logo list in LogoResUtil's static cache and the JSON file at logoJsonPath in
 * step with Watermark objects. Matching and field copying go through LogoResHelper. Each change
 * edits the cached entry first and then writes the file. The store is a lazily created singleton
 * that keeps the Context from its first call.
 */
package com.elnenor.video.watermarksync.manager;

import android.content.Context;

import com.elnenor.resource.MyLogoRes;
import com.elnenor.resource.LogoResUtil;
import com.elnenor.video.cache.FileUtil2;
import com.elnenor.video.cache.LogoResHelper;
import com.elnenor.video.cache.WatermarkJson;
import com.elnenor.video.watermarksync.model.Watermark;

import java.io.File;
import java.util.List;

public class WatermarkLocalStore {
    private static WatermarkLocalStore instance;
    private Context context;

    private WatermarkLocalStore(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation. A Context passed after the first call is ignored.
     */
    public static WatermarkLocalStore getInstance(Context context) {
        if (instance == null) {
            synchronized (WatermarkLocalStore.class) {
                if (instance == null) {
                    instance = new WatermarkLocalStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 是否存在水印
     *
     * @param watermark 水印
     */
    public boolean hasWatermark(Watermark watermark) {
        //先加载 内存
        LogoResUtil.loadLogoRes();
        // The list is reloaded just before the scan. The method returns true at the first entry
        // matching both object and user.
        final List<MyLogoRes> list = LogoResUtil.getLogoResList();
        for (MyLogoRes resource : list) {
            if (LogoResHelper.getInstance(this.context).matchesObjectAndUser(resource, watermark)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除缓存中的水印
     *
     * @param watermark 水印
     */
    public void removeWatermark(Watermark watermark) {
        // Scans the cache without reloading it. Only the first entry matched by matchesWatermark
        // is refilled and written to the file with flag false.
        for (MyLogoRes sourceInfo : LogoResUtil.cachedLogoRes) {
            if (LogoResHelper.getInstance(this.context).matchesWatermark(sourceInfo, watermark)) {
                LogoResHelper.getInstance(this.context).fillFromWatermark(sourceInfo, watermark);
                FileUtil2.updateWatermarkFile(LogoResUtil.logoJsonPath, watermark, false);
                break;
            }
        }
    }

    /**
     * 更新缓存中的水印信息
     *
     * @param watermark 水印
     */
    public void updateWatermark(Watermark watermark) {
        //需要更新 缓存和本地
        for (MyLogoRes sInfo : LogoResUtil.cachedLogoRes) {

            // Only the first entry matching object and user is updated. Its m_id is copied back to
            // the watermark as the local id before the file is written with flag true.
            if (LogoResHelper.getInstance(this.context).matchesObjectAndUser(sInfo, watermark)) {
                // 找到并更新

                // 更新 sInfo 中的数据
                LogoResHelper.getInstance(this.context).fillFromWatermark(sInfo, watermark);
                watermark.setLocalId(sInfo.m_id);
                // 更新文件中的数据
                FileUtil2.updateWatermarkFile(LogoResUtil.logoJsonPath, watermark, true);
                break;
            }

        }
    }

    /**
     * 添加水印到缓存中
     *
     * @param watermark 新水印
     */
    public void addWatermark(Watermark watermark) {
        MyLogoRes info = watermark.changeToMyLogoRes();

        // 找到一个合适的 id，防止冲突
        int testId = 1024 * 60;
        while (true) {
            LogoResUtil.loadLogoRes();
            if (LogoResUtil.indexOfLogo(LogoResUtil.cachedLogoRes, info.m_userId, testId) == -1) {
                break;
            } else {
                testId = (testId + 1);
            }
        }
        info.m_id = testId;

        // If the cache is still null, nothing is added and the watermark gets no local id.
        if (LogoResUtil.cachedLogoRes != null) {
            // 查询是否需要替换
            int removeIndex = LogoResHelper.getInstance(this.context).removeByObjectId(
                    LogoResUtil.cachedLogoRes,
                    watermark.getObjectId(),
                    watermark.getUserId()
            );
            // A result of -1 from removeByObjectId becomes index 0, which is then the position
            // passed to addLogoIfAbsent.
            if (removeIndex == -1) removeIndex = 0;
            // 添加
            if (LogoResHelper.getInstance(this.context).addLogoIfAbsent(LogoResUtil.cachedLogoRes, info, removeIndex)) {
                // The local id is set and the JSON file is rewritten only when addLogoIfAbsent
                // reports success.
                watermark.setLocalId(info.m_id);
                //更新本地文件
                String json = FileUtil2.readFile(LogoResUtil.logoJsonPath);
                String newJson = WatermarkJson.getInstance().addWatermark(json, watermark);
                FileUtil2.writeFile(LogoResUtil.logoJsonPath, newJson);
            }
        }
    }

    /**
     * Deletes the file whose path findUrl returns for this local id and version. If the JSON file
     * does not exist, it does nothing.
     */
    public void writeWatermarkFile(int localId, String version) {
        //删除本地对应的文件
        if (new File(LogoResUtil.logoJsonPath).exists()) {
            String json = FileUtil2.readFile(LogoResUtil.logoJsonPath);
            String fileLocalPath = WatermarkJson.getInstance().findUrl(json, localId, version);
            FileUtil2.deleteFile(fileLocalPath);
        }
    }

}
