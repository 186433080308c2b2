/*
 * Runs watermark network requests on named worker threads, one for uploads and one for
 * modifications, so requests of each kind run one after another. Each request's outcome goes
 * through syncClient.runOnMainThread, which decides which SyncCallback method to call. The shared
 * instance is created lazily with the first caller's Context.
 */
package com.elnenor.video.watermarksync.manager;

import android.content.Context;

import com.elnenor.video.MatrixAnimator;
import com.elnenor.video.info.UpdateInfo2;
import com.elnenor.video.sync.api.UploadResult;
import com.elnenor.video.sync.api.WatermarkRequests;
import com.elnenor.video.cache.MainThreadRunner;
import com.elnenor.video.cache.WorkerThread2;
import com.elnenor.video.watermarksync.model.WatermarkModel;

/**
 * 水印同步队列
 * <p>
 * 将新增/修改与网络交互的请求
 * 以队列串行来执行
 */

public class WatermarkSyncQueue {
    private MainThreadRunner syncClient;
    private static WatermarkSyncQueue instance;

    private WorkerThread2 uploadQueue;
    private WorkerThread2 modifyQueue;

    private WatermarkSyncQueue(Context context) {
        uploadQueue = new WorkerThread2("uploadQueue");
        new WorkerThread2("deleteQueue");
        modifyQueue = new WorkerThread2("modifyQueue");

        syncClient = new MainThreadRunner(context);
    }

    public static WatermarkSyncQueue getInstance(Context context) {
        if (instance == null) {
            // The lock is WatermarkSyncManager's class object, so creation here is serialized with
            // any code that locks on that class.
            synchronized (WatermarkSyncManager.class) {
                if (instance == null) {
                    instance = new WatermarkSyncQueue(context);
                }
            }
        }
        return instance;
    }

    /**
     * 水印上传
     *
     * @param watermark 水印
     */
    public void uploadWatermark(final WatermarkModel watermark, final MatrixAnimator animator, final SyncCallback callback) {
        uploadQueue.post(new Runnable() {
            @Override
            public void run() {
                final UploadResult result = WatermarkRequests.uploadWatermark(watermark, animator);
                syncClient.runOnMainThread(new MainThreadRunner.Callback2() {
                    @Override
                    public void execute() {
                        // Success needs a non-null result, protocol code 200 and the success flag.
                        // Success is delivered through onResult with the result, not through
                        // onSuccess. The callback must be non-null.
                        if (result != null && result.mProtocolCode == 200 && result.success) {
                            callback.onResult(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * 水印修改
     *
     * @param objectId 对象 id
     * @param type     对象类型
     * @param callback 回调
     * @param userId   用户 id
     * @param info     编辑信息
     */
    public void modifyWatermark(final String objectId, final String userId, final int type, final MatrixAnimator animator, final SyncCallback callback, final WatermarkSyncManager.ModifyWatermarkInfo info) {
        this.modifyQueue.post(new Runnable() {
            @Override
            public void run() {
                final UpdateInfo2 result = WatermarkRequests.modifyWatermark(objectId, userId, type, animator, info);
                syncClient.runOnMainThread(new MainThreadRunner.Callback2() {
                    @Override
                    public void execute() {
                        // Success needs a non-null result, protocol code 200 and hasUpdate. The
                        // callback must be non-null.
                        if (result != null && result.mProtocolCode == 200 && result.hasUpdate) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Uploads end in onResult or onFailure, and modifications end in onSuccess or onFailure.
     */
    public interface SyncCallback {
        void onSuccess();

        void onFailure();

        void onResult(Object result);
    }

}
