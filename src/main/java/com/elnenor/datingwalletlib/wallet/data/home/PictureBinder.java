/*
 * Binds each PictureItem to a row that loads its image URL with Glide, sizes a companion view from
 * the item's style, and reports image taps to a PictureClickListener. A static clickable flag,
 * changed through setClickable, gates those taps for every binder instance at once.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.bumptech.glide.Glide;

/**
 * @describe 钱包空间主页推荐栏里的项的渲染视图
 */

public class PictureBinder extends me.drakeet.multitype.ItemViewBinder<PictureItem, PictureBinder.PictureViewHolder> {

    private PictureClickListener listener;

    /**
     * Static, so one setClickable call affects all PictureBinder instances, including rows already
     * bound, because the click handler reads it at tap time.
     */
    private static boolean clickable = true;


    /**
     * Kept from onCreateViewHolder so onBindViewHolder has a Context for Glide; RecyclerView
     * creates a holder before binding it.
     */
    private ViewGroup parent;

    public PictureBinder(PictureClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PictureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        this.parent = parent;
        return new PictureViewHolder(inflater.inflate(R.layout.item_wallet_home_recycler_picture, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PictureViewHolder holder, @NonNull PictureItem item) {
        Glide.with(parent.getContext())
                .load(item.getImgUrl())
                .into(holder.picture);

        // Style 1 marks the last recommendation as WalletHomeController builds the list, and gives
        // pictureView a height of 40; every other item gets 20. These ints go straight into
        // LayoutParams, so they are pixels, not dp.
        if (item.getStyle() == 1) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 40);/*fill_parent*/
            holder.pictureView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 20);/*fill_parent*/
            holder.pictureView.setLayoutParams(lp);
        }

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    if (listener != null)
                        listener.onPictureClick(item);
                }
            }
        });
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        //图片
        private ImageView picture;

        private View pictureView;


        public PictureViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_picture);
            pictureView = itemView.findViewById(R.id.view_picture);
        }
    }

    public static void setClickable(boolean clickable) {
        PictureBinder.clickable = clickable;
        Logger.log("isClick", "WalletPictureBindView: " + clickable);
    }
}
