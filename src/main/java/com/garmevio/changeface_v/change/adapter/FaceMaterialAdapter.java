/*
 * Shows face material thumbnails in a RecyclerView. Each item carries a not-downloaded mark, a
 * selected mark and a circular download progress indicator. faceLoadingList runs parallel to
 * faceImgList by position and holds -1 for idle or 0–100 for progress. chooseFaceImg marks the
 * selected item by reference. Callers push progress with setFaceImgLoadingProgress and reset it
 * with setCloseFaceImgLoading; both locate the row with indexOf and refresh only that row. Item
 * clicks reach the listener only for items that are neither selected nor loading.
 */
package com.garmevio.changeface_v.change.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.view.GlideRoundTransform;
import com.garmevio.changeface_v.change.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class FaceMaterialAdapter extends RecyclerView.Adapter<FaceMaterialAdapter.ViewHolder> {

    /**
     * The list's positions are the indices used by faceLoadingList.
     */
    private List<FaceImg> faceImgList;
    //保存每个faceImg当前的下载状态 -1表示没有下载 0-100表示下载进度
    private List<Integer> faceLoadingList;

    private Context mContext;
    private OnItemClickListener itemClickListener;

    private FaceImg chooseFaceImg;

    public FaceMaterialAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The progress list is never shortened or reset. A replacement list therefore inherits the old
     * progress values at matching positions.
     */
    public void setFaceImgList(List<FaceImg> faceImgList) {
        this.faceImgList = faceImgList;
        // The progress list is created on the first non-null list, with one -1 per item.
        // Later calls keep it and add -1 for any items beyond its current size.
        if (faceImgList != null) {
            if (this.faceLoadingList == null) {
                faceLoadingList = new ArrayList<>();
            }
            for (int i = faceLoadingList.size(); i < faceImgList.size(); i++) {
                faceLoadingList.add(-1);
            }
        }
        notifyDataSetChanged();
    }


    public void setFaceImgLoadingProgress(FaceImg faceImg, int loadProgress) {
        if (faceImgList != null) {
            PLog.d("FaceMaterialAdapter", "setFaceImgLoadingProgress: faceImg = " + faceImg + " loadProgress = " + loadProgress);
            // faceImg must be in the current list. If it is not, indexOf returns -1 and the set
            // call throws. faceLoadingList is non-null here because setFaceImgList creates it
            // whenever it receives a non-null list.
            int position = faceImgList.indexOf(faceImg);
            faceLoadingList.set(position, loadProgress);
            notifyItemChanged(position);
        }
    }

    public void setCloseFaceImgLoading(FaceImg faceImg) {
        if (faceImgList != null) {
            PLog.d("FaceMaterialAdapter", "setCloseFaceImgLoading: faceImg = " + faceImg);
            int position = faceImgList.indexOf(faceImg);
            // -1 returns the item to idle. That hides its progress indicator and makes it
            // clickable again.
            faceLoadingList.set(position, -1);
            notifyItemChanged(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_face_material, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FaceImg faceImg = faceImgList.get(position);
        int left = 0;
        // Only the first item gets the leading xx_27 margin. Every other position is explicitly
        // set to 0, because recycled holders keep the margins from their last bind.
        if (position == 0) {
            left = (int) mContext.getResources().getDimension(R.dimen.xx_27);
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        holder.itemView.setLayoutParams(lp);
        String thumbUrl = faceImg.getThumbFilePath();
        PLog.d("FaceMaterialAdapter", "onBindViewHolder: thumbUrl = " + thumbUrl);
        int imgSize = (int) (mContext.getResources().getDimension(R.dimen.xx_210));
        int cornerDp = (int) (mContext.getResources().getDimension(R.dimen.xx_12));

        // Loads the thumbnail with corners rounded to cornerDp on an imgSize square. The
        // placeholder shows while it loads, and the transformed result is cached on disk.
        Glide.with(mContext)
                .load(thumbUrl)
                .placeholder(R.drawable.ic_face_change_item_bg)
                .transform(new GlideRoundTransform(mContext, cornerDp, imgSize, imgSize))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.ivItemPreview);

        // The mark is visible only for materials not yet downloaded.
        holder.ivItemMark.setVisibility(faceImg.isDownLoad() ? View.GONE : View.VISIBLE);

        // Compared by reference, so an equal but distinct FaceImg does not count as selected.
        holder.ivItemChoose.setVisibility(faceImg == chooseFaceImg ? View.VISIBLE : View.GONE);

        // Rows beyond the progress list's size leave the indicator as it was.
        if (position < faceLoadingList.size()) {
            int loadProgress = faceLoadingList.get(position);
            if (loadProgress >= 0 && loadProgress <= 100) {
                holder.ivItemLoading.setVisibility(View.VISIBLE);
                // Progress maps to a sweep angle. For 25: 1.0f * 25 / 100 * 360 = 90 degrees. The
                // float factor comes first so that 25 / 100 is not truncated to 0 by integer
                // division.
                holder.ivItemLoading.setAngle(1.0f * loadProgress / 100 * 360);
            } else {
                holder.ivItemLoading.setVisible(false);
            }
        }

        holder.itemView.setOnClickListener(v -> {
            // Loading and selection are checked at click time, so a progress update after binding
            // is respected. The listener still receives the position captured at bind.
            int indexPos = faceImgList.indexOf(faceImg);
            boolean isLoading = faceLoadingList.get(indexPos) != -1;
            boolean isChoose = faceImg == chooseFaceImg;
            if (!isChoose && !isLoading && itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });

    }

    /**
     * Rebinds every row so the previous selection's mark is hidden and the new one is shown.
     */
    public void setChooseFaceImg(FaceImg chooseFaceImg) {
        this.chooseFaceImg = chooseFaceImg;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set, so onBindViewHolder never runs against a null list.
        return faceImgList == null ? 0 : faceImgList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        ImageView ivItemPreview;
        ImageView ivItemMark;
        ImageView ivItemChoose;
        ProgressView ivItemLoading;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItemPreview = (ImageView) itemView.findViewById(R.id.iv_item_preview);
            ivItemLoading = (ProgressView) itemView.findViewById(R.id.iv_item_loading);
            ivItemChoose = (ImageView) itemView.findViewById(R.id.iv_item_choose);
            ivItemMark = (ImageView) itemView.findViewById(R.id.iv_item_mark);
        }
    }
}
