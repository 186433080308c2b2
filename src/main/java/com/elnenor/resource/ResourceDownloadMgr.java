/*
 * Process-wide download manager that holds the app's resource folder paths and puts a project
 * network client into the generic download chain from the base class. init builds the single
 * instance once, and getInstance returns null until init has run. InitData, a base-class hook,
 * copies every folder path from ServerConfig and creates each folder. Downloads flow from
 * MakeDownloadTaskThread to DownloadTaskThreadImpl, which makes a ResourceDownloaderImpl for each
 * URL, which in turn does its network work through a NetClient.
 */
package com.elnenor.resource;

import android.content.Context;

import app.server.ServerConfig;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.resource.ResourceDownloader;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.utils.NetClient;

public class ResourceDownloadMgr extends AbsDownloadMgr
{
    /**
     * The only instance. Only init assigns it, and it is never replaced afterwards.
     */
    private static ResourceDownloadMgr instance;

    public String resRootDir;//资源根目录
    public String themeDir;//主题目录
    public String cacheDir;//缓存目录

    public String downloadDir;//下载目录
    public String unzipDir;

    public String materialDir;//素材目录
    public String fontDir;
    public String stickerDir;
    public String filterDir;
    public String musicDir;
    public String videoDir;
    public String imageDir;
    public String bannerDir;
    public String templateDir;

    public String textDir;

    public String shareDir;//分享目录
    public String tempDir;//临时文件目录

    public String FILTER_PATH;
    public String LIGHT_EFFECT_PATH;
    public String LOCK_PATH;
    public String BUSINESS_PATH;

    /**
     * The base class gets the root directory from ServerConfig, read from the same context that
     * InitData later uses for the subfolders.
     */
    public ResourceDownloadMgr(Context context)
    {
        super(context, ServerConfig.getInstance(context).rootDir);
    }

    /**
     * Synchronized together with init, so a caller never sees a half-built instance. It still
     * returns null when init has not been called.
     */
    public synchronized static ResourceDownloadMgr getInstance()
    {
        return instance;
    }

    @Override
    protected void InitData(Context context)
    {
        // Each path is read again from the ServerConfig singleton for the same context, so these
        // fields mirror its values at the time of the call.
        resRootDir = ServerConfig.getInstance(context).resRootDir;
        themeDir = ServerConfig.getInstance(context).themeDir;
        cacheDir = ServerConfig.getInstance(context).cacheDir;
        fontDir = ServerConfig.getInstance(context).fontDir;
        materialDir = ServerConfig.getInstance(context).materialDir;
        stickerDir = ServerConfig.getInstance(context).stickerDir;
        filterDir = ServerConfig.getInstance(context).filterDir;
        musicDir = ServerConfig.getInstance(context).musicDir;
        videoDir = ServerConfig.getInstance(context).videoDir;
        imageDir = ServerConfig.getInstance(context).imageDir;
        bannerDir = ServerConfig.getInstance(context).bannerDir;
        templateDir = ServerConfig.getInstance(context).templateDir;
        textDir = ServerConfig.getInstance(context).textDir;
        downloadDir = ServerConfig.getInstance(context).downloadDir;
        unzipDir = ServerConfig.getInstance(context).unzipDir;
        shareDir = ServerConfig.getInstance(context).shareDir;
        tempDir = ServerConfig.getInstance(context).tempDir;
        // FILTER_PATH and LIGHT_EFFECT_PATH are plain aliases of filterDir and materialDir.
        // LOCK_PATH and BUSINESS_PATH sit under cacheDir: a cacheDir of "/x/cache" gives
        // "/x/cache/lock" and "/x/cache/business".
        FILTER_PATH = filterDir;
        LIGHT_EFFECT_PATH = materialDir;
        LOCK_PATH = cacheDir + "/lock";
        BUSINESS_PATH = cacheDir + "/business";

        // Every directory above is created here. cacheDir is made before its lock and business
        // subfolders.
        CommonUtils.MakeFolder(resRootDir);
        CommonUtils.MakeFolder(cacheDir);
        CommonUtils.MakeFolder(filterDir);
        CommonUtils.MakeFolder(fontDir);
        CommonUtils.MakeFolder(themeDir);
        CommonUtils.MakeFolder(materialDir);
        CommonUtils.MakeFolder(stickerDir);
        CommonUtils.MakeFolder(musicDir);
        CommonUtils.MakeFolder(videoDir);
        CommonUtils.MakeFolder(imageDir);
        CommonUtils.MakeFolder(bannerDir);
        CommonUtils.MakeFolder(templateDir);
        CommonUtils.MakeFolder(textDir);
        CommonUtils.MakeFolder(downloadDir);
        CommonUtils.MakeFolder(unzipDir);

        CommonUtils.MakeFolder(shareDir);
        CommonUtils.MakeFolder(tempDir);
        CommonUtils.MakeFolder(LOCK_PATH);
        CommonUtils.MakeFolder(BUSINESS_PATH);

    }

    /**
     * Factory hook the base class uses to build a task thread; returning the nested subclass is
     * what brings NetClient into downloads.
     */
    @Override
    protected DownloadTaskThread MakeDownloadTaskThread(Context context, String path, int threadCount, DownloadTaskThread.CallbackHandler callback)
    {
        return new DownloadTaskThreadImpl(context, path, threadCount, callback);
    }


    /**
     * Later calls keep the first instance and ignore their context, so the first caller's context
     * decides every path.
     */
    public synchronized static void init(Context context)
    {
        if(instance == null)
        {
            instance = new ResourceDownloadMgr(context);
        }
    }


    /**
     * Changes only the downloader factory and keeps all thread behaviour of DownloadTaskThread.
     */
    private static class DownloadTaskThreadImpl extends DownloadTaskThread
    {
        public DownloadTaskThreadImpl(Context context, String path, int threadCount, DownloadTaskThread.CallbackHandler callback)
        {
            super(context, path, threadCount, callback);
        }

        @Override
        protected ResourceDownloader MakeResourceDownloader(Context context, String url, ResourceDownloader.CallbackHandler callback)
        {
            return new ResourceDownloaderImpl(context, url, callback);
        }
    }

    private static class ResourceDownloaderImpl extends ResourceDownloader
    {
        public ResourceDownloaderImpl(Context context, String url, ResourceDownloader.CallbackHandler callback)
        {
            super(context, url, callback);
        }

        /**
         * Each downloader gets its own NetClient, built from that downloader's context.
         */
        @Override
        protected NetCore2 MakeNetCore(Context context)
        {
            return new NetClient(context);
        }
    }
}
