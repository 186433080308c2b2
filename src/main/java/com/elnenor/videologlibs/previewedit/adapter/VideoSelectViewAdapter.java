/*
 * Fills a strip of eight thumbnail cells for one CropView.CropItem. For a picture, the same bitmap
 * is repeated in every slot. For a video, a FrameDecodePool decodes frames at evenly stepped
 * times, and callbacks store them by index in a shared map. When the pool reports finish, the map
 * is copied in index order and swapped into the adapter list on the main thread. Each loadFrames
 * call cancels and drops the pool from any earlier call first.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.previewedit.task.FrameDecodePool;
import com.elnenor.videologlibs.previewedit.view.AngleImageView;
import com.elnenor.videologlibs.previewedit.view.CropView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSelectViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Frame> frames = new ArrayList<>();

    private FrameDecodePool frameLoader;
    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Slots whose frame was never decoded hold null and are skipped here.
        if(frames.get(position)!=null){
            ((AngleImageView)holder.itemView).setFrameBitmap(frames.get(position).bitmap,frames.get(position).timestamp);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new AngleImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ShareData.getRealPixel_720P(64),ShareData.getRealPixel_720P(96)));
        return new RecyclerView.ViewHolder(imageView) {};
    }


    /**
     * Number of slots, used both for repeated pictures and for decoded video frames.
     */
    private static int FRAME_COUNT = 8;
    public void loadFrames(CropView.CropItem item){
        // isVideo 0 means a picture, so no decoding is needed: the slots are filled at once, and
        // only the notification is posted to the main looper.
        if(item.isVideo==0){
            frames.clear();
            if (frameLoader!=null){
                frameLoader.cancel();
                frameLoader = null;
            }
            int index = 0;
            for(index = 0;index<FRAME_COUNT;index++){
                Frame frame = new Frame();
                frame.bitmap = item.bitmap;
                frames.add(frame);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }else{
            int duration = item.duration;
            HashMap<Integer,Frame> frameMap = new HashMap();
            if (frameLoader!=null){
                frameLoader.cancel();
                frameLoader = null;
            }
            frameLoader = new FrameDecodePool(FRAME_COUNT, new FrameDecodePool.FinishListener() {
                @Override
                public void onFinish() {
                    // Locks the same map as the frame callbacks. An index with no stored frame
                    // yields null here, which onBindViewHolder skips.
                    synchronized (frameMap){
                        ArrayList<Frame> decoded = new ArrayList<>();
                        for(int i=0;i<FRAME_COUNT;i++){
                            decoded.add(frameMap.get(i));
                        }
                        // The list the RecyclerView reads changes only on the main thread, with its notification.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                frames.clear();
                                frames.addAll(decoded);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            int index = 0;
            int pos = 0;
            // pos is increased before the first submit, so requested times start one step in. For
            // example, duration 8000 gives 1000, 2000 up to 8000, while duration 100 gives steps
            // of 12 by integer division, from 12 up to 96.
            for(index = 0;index<FRAME_COUNT;index++){
                pos += duration / FRAME_COUNT;
                frameLoader.submit(new FrameDecodePool.FrameTask(item.path, index, pos, new FrameDecodePool.FrameTask.FrameCallback() {
                    @Override
                    public void onFrameDecoded(int frameIndex, Bitmap bitmap) {
                        synchronized (frameMap){
                            Frame frame = new Frame();
                            frame.bitmap = bitmap;
                            // The timestamp field is given the item's rotation, which
                            // onBindViewHolder hands to setFrameBitmap as its second argument.
                            frame.timestamp = item.rotation;
                            frameMap.put(frameIndex,frame);
                        }
                    }
                }));
            }
        }
    }
    private class Frame{
        int timestamp = 0;
        Bitmap bitmap = null;
    }
}
