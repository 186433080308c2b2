/*
 * Decodes a batch of video thumbnail requests on a fixed-size thread pool and reports each bitmap
 * to a listener. The request list is copied, either in the constructor or by setRequests. start
 * then builds a pool, submits one ThumbnailTask per request and shuts the pool down. Each task
 * reports through the shared taskCallback, which forwards to the listener on the worker thread.
 */
package com.elnenor.videosupportlibs.thumbnail;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缩略帧加载器
 */
public class ThumbnailLoader {

    private ExecutorService executor;
    private List<ThumbnailRequest> requests = new ArrayList<>();
    private LoadListener listener;
    private int threadCount;

    public ThumbnailLoader(int threadCount, List<? extends ThumbnailRequest> requests, LoadListener listener){
        this.listener = listener;
        this.threadCount = threadCount;
        this.requests.addAll(requests);
        int p = this.requests.size();
    }

    public void setRequests(List<? extends ThumbnailRequest> requests){
        this.requests.clear();
        this.requests.addAll(requests);
        int p = this.requests.size();
    }

    /**
     * With reverse set, requests are queued from last to first, so the pool starts decoding the
     * final positions first.
     */
    public void start(boolean reverse){
        // A new pool is created on every call, so start can run again after setRequests.
        executor = Executors.newFixedThreadPool(threadCount);

        if(!reverse){
            for(int i = 0; i < requests.size(); ++i){
                submitTask(requests.get(i));
            }
        }
        else{
            for(int i = requests.size() - 1; i >= 0; --i){
                submitTask(requests.get(i));
            }
        }
        // shutdown accepts no further tasks but lets every queued task finish before the threads
        // end.
        executor.shutdown();
    }

    private void submitTask(ThumbnailRequest request){
        ThumbnailTask task = new ThumbnailTask(request);
        task.setCallback(taskCallback);
        executor.execute(task);
    }

    /**
     * The loader keeps this callback in a field because ThumbnailTask holds it only weakly; the
     * field stops it being collected while the loader is alive.
     */
    private ThumbnailTask.FrameCallback taskCallback = new ThumbnailTask.FrameCallback() {
        @Override
        public void onFrameReady(ThumbnailRequest request, Bitmap bitmap) {
            if(listener != null){
                listener.onThumbnailReady(request, bitmap);
            }
        }
    };

    public static class ThumbnailRequest {
        public String videoPath;  //视频文件路径
        public long position;    //时间位置
        public int dataType;     //数据类型
        public String index;  //视频索引值
        public int width;     //缩略图宽度
        public int height;     //缩略图高度
        public HashMap<String, Object> extras = new HashMap<>();
    }

    public static interface LoadListener{
        void onThumbnailReady(ThumbnailRequest request, Bitmap bitmap);
    }
}
