/*
 * Keeps a list of music items whose resources are downloading, starts each download through the
 * shared resource download manager, and reports each outcome to a single listener. enqueue records
 * an entry and starts the download. The manager's callbacks go to onDownloadComplete or
 * onDownloadFailed. Those find the entry by resource id, hand the stored position and type back to
 * the listener, and drop the entry.
 */
package com.elnenor.video.videoMusic.download;

import android.content.Context;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;

import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.videoMusic.MusicResUtils;

import com.elnenor.videolibs.R;
import java.util.ArrayList;

/**
 * 简单的下载队列
 */

public class MusicDownloadQueue
{
    private Context context;
    /**
     * Pending entries; an entry stays until a callback for its resource id arrives, so enqueuing
     * the same item again in that window is ignored.
     */
    private ArrayList<QueueItem> items = new ArrayList<>();
    /**
     * Only one listener is held; when it is null, outcomes still clear the queue but nobody is
     * told.
     */
    private DownloadListener2 listener;

    public MusicDownloadQueue(Context context)
    {
        this.context = context;
    }

    public void setListener(DownloadListener2 listener)
    {
        this.listener = listener;
    }

    /**
     * 判断是否已经在队列中
     */
    private boolean contains(MusicResUtils.MusicItem target)
    {
        // Matches by object reference, not by resource id, so a different MusicItem object
        // wrapping the same resource is not seen as queued.
        for(QueueItem item : items){
            if(target == item.music) {
                return true;
            }
        }
        return false;

    }

    /**
     * 将某个条目添加到队列并开始下载
     */
    public synchronized void enqueue(MusicResUtils.MusicItem item, int position, int type)
    {
        if(contains(item)){
            return;
        }
        QueueItem queueItem = new QueueItem();
        queueItem.music = item;
        queueItem.position = position;
        queueItem.type = type;
        items.add(queueItem);
        // The item's musicRes must be a MusicRes, since it is cast here and again in both result
        // handlers.
        ResourceDownloadMgr.getInstance().DownloadRes((MusicRes) item.musicRes, false, new AbsDownloadMgr.Callback()
        {
            @Override
            public void OnProgress(int taskId, IDownload item, int progress)
            {

            }

            @Override
            public void OnComplete(int taskId, IDownload item)
            {
                // A completion without an item cannot be matched to an entry and is ignored here.
                if(item != null)
                {
                    onDownloadComplete(item);
                }
            }

            @Override
            public void OnFail(int taskId, IDownload item)
            {
                onDownloadFailed(item);
                // The toast follows the listener call on every failure callback, even when no
                // entry matched the resource.
                ToastUtil.showToast(context, context.getString(R.string.camera_download_failed));
            }
        });

    }

    /**
     * 回调成功
     */
    private synchronized void onDownloadComplete(IDownload item)
    {
        if(item != null) {
            MusicRes res = (MusicRes) item;
            for(int i = 0; i < items.size(); ++i){
                QueueItem data = items.get(i);
                // Entries are matched by the m_id of their MusicRes, and only the first match is
                // reported and removed; two entries for resources with id 7 would need two
                // callbacks.
                if(((MusicRes) data.music.musicRes).m_id == ((MusicRes) item).m_id) {
                    // A completion callback alone is not taken as success: only a resource state
                    // of 1 goes to onComplete, and any other state goes to onFail.
                    if(res.m_resState == 1){
                        if(listener != null){
                            listener.onComplete(data.music, data.position, data.type);
                        }
                    }else{
                        if(listener != null){
                            listener.onFail(data.music, data.position, data.type);
                        }
                    }
                    // Removing inside the index loop causes no skipped element because the method
                    // returns right after.
                    items.remove(data);
                    return;
                }
            }
        }
    }

    /**
     * 回调失败
     */
    private synchronized void onDownloadFailed(IDownload item)
    {
        for(QueueItem data : items){
            if(((MusicRes) data.music.musicRes).m_id == ((MusicRes) item).m_id) {
                if(listener != null){
                    listener.onFail(data.music, data.position, data.type);
                }
                // Returning straight after the remove keeps the for-each iterator from advancing
                // over the changed list.
                items.remove(data);
                return;
            }
        }
    }


    /**
     * Carries the caller's position and type so they can be handed back unchanged with the
     * download outcome.
     */
    public static class QueueItem
    {
        MusicResUtils.MusicItem music;
        int position;
        int type;
    }

    public interface DownloadListener2
    {
        void onComplete(MusicResUtils.MusicItem item, int position, int type);
        void onFail(MusicResUtils.MusicItem item, int position, int type);
    }
}
