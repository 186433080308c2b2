/*
 * Supplies the strip of thumbnails under the slider. loadFrames decodes FRAME_COUNT evenly spaced
 * frames on a background thread and then swaps them into the list on mainHandler's thread. Each
 * item is an ImageView showing one frame, with a width equal to the strip width divided by
 * FRAME_COUNT, so the thumbnails sit side by side across the strip.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.util.VideoInfoReader;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght.SlidingView;

import java.util.ArrayList;
import java.util.List;

public class SlidingRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<Bitmap> frames = new ArrayList<>();
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Created on the thread that builds the adapter, so the list swap and the error toast run on
     * that thread's looper.
     */
    private Handler mainHandler;
    private int duration;

    public SlidingRecyclerAdapter(Context context, int itemWidth, int itemHeight)
    {
        mainHandler = new Handler();
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount()
    {
        // Zero until a load completes, so the strip stays empty while decoding runs.
        return frames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ImageView imageView = (ImageView) holder.itemView;
        // A null entry leaves the item with no image, so only its dark background shows.
        imageView.setImageBitmap(frames.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0xff222222);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For a strip 592 px wide and FRAME_COUNT 6, integer division gives items 98 px wide; each
        // item takes the full strip height.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth / SlidingView.FRAME_COUNT, itemHeight));
        return new ItemHolder(imageView);
    }

    /**
     * Decodes on a new thread and posts the list refresh to mainHandler. frames is replaced on the
     * main thread.
     */
    public void loadFrames(final String videoPath)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final AVInfo avInfo = VideoInfoReader.read(videoPath, false);
                // If the info cannot be read, a toast is shown and the current frames are left
                // unchanged.
                if (avInfo == null)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(context, "获取不到视频信息", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                duration = avInfo.duration;
                // Frames are gathered in a local list, and the shared list changes only in the
                // posted runnable, so binding never sees a half-filled list.
                final List<Bitmap> loaded = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < SlidingView.FRAME_COUNT; i++)
                {
                    Bitmap bitmap = AVUtils.avDecodeOneFrame(videoPath, pos, false, true, 0);
                    // The step uses integer division: a duration of 12000 gives a step of 2000 and
                    // positions 0, 2000, …, 10000. A duration below FRAME_COUNT gives a step of 0,
                    // so every thumbnail shows position 0.
                    pos += duration / SlidingView.FRAME_COUNT;
                    loaded.add(bitmap);
                }
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        frames.clear();
                        frames.addAll(loaded);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private static class ItemHolder extends RecyclerView.ViewHolder
    {

        public ItemHolder(@NonNull View itemView)
        {
            super(itemView);
        }
    }
}
