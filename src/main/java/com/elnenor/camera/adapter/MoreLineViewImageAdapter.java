/*
 * Binds TeachLineRes entries as image cards for a BaseRecyclerAdapter. Each card is a
 * MoreLineItemView whose width is half the screen width less a margin and whose height comes from
 * the entry's aspect ratio. bindItem loads the cover through GlideUtil_4_x and reports each
 * outcome as a code to MoreLineItemListener, which also receives clicks, long clicks and delete
 * taps. The listener is called without null checks, so it must be set before any item is bound or
 * clicked.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.widget.MoreLineItemView;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class MoreLineViewImageAdapter extends BaseRecyclerAdapter<TeachLineRes, BaseRecyclerAdapter.BaseViewHolder>
{
    private final Context context;
    private MoreLineItemListener listener;

    public MoreLineViewImageAdapter(Context _context, List<TeachLineRes> list)
    {
        super(list);
        context = _context;
    }

    public void setOnItemListener(MoreLineItemListener listener)
    {
        this.listener = listener;
    }

    /**
     * onLoadResult receives 0 when a cover is ready and -2 when its load fails.
     */
    interface MoreLineItemListener
    {
        void onLoadResult(int result);

        void onItemClick(int position, View view);
        void onDeleteClick(TeachLineRes res);
        void onItemLongClick(int position, View view);
    }

    @Override
    protected View createItemView(ViewGroup viewGroup, int viewType)
    {
        return new MoreLineItemView(context);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final TeachLineRes res, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((MoreLineItemView) holder.itemView).getImg().getLayoutParams();
        float ratio = 1.0f;
        // m_ratio must not be null, because a switch on a null String throws. An unlisted value
        // keeps 1.0, giving a square card.
        switch (res.m_ratio) {
            case "9/16":
                ratio = 0.5625f;
                break;

            case "1/1":
                ratio = 1.0f;
                break;

            case "3/4":
                ratio = 0.75f;
                break;

            case "4/3":
                ratio = 4.0f / 3.0f;
                break;
        }
        // Two columns share the adapted 120 of spacing. With a screen width of 1080 and an adapted
        // margin of 120, the width is (1080 - 120) / 2 = 480, and a "3/4" card is 480 / 0.75 = 640
        // tall. The same params object then goes to both the image and the mark overlay, so their
        // sizes always match.
        layoutParams.width = (ShareData.getScreenW() - ScreenAdapter.adaptWidth1080(120)) / 2;
        layoutParams.height = (int) ((ShareData.getScreenW() - ScreenAdapter.adaptWidth1080(120)) / 2 / ratio);

        ((MoreLineItemView) holder.itemView).getImg().setLayoutParams(layoutParams);
        ((MoreLineItemView) holder.itemView).getRl_Mark().setLayoutParams(layoutParams);

        // On failure, returning true tells Glide the listener has handled it, so the target's own
        // failure handling is skipped. On success, returning false lets Glide set the bitmap on
        // the image.
        GlideUtil_4_x.loadWithListenerDefaultStrategy(holder.itemView.getContext(), res.m_cover, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
            {
                listener.onLoadResult(-2);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
            {
                listener.onLoadResult(0);
                return false;
            }
        }, 0, ((MoreLineItemView) holder.itemView).getImg(), 2);

        ((MoreLineItemView) holder.itemView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
        ((MoreLineItemView) holder.itemView).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click follows it.
                listener.onItemLongClick(position, view);
                return true;
            }
        });
        ((MoreLineItemView) holder.itemView).getIv_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete hands over the entry itself rather than its position.
                listener.onDeleteClick(res);
            }
        });
    }
}
