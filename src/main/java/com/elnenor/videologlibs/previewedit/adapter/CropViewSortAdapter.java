/*
 * Shows CropView.CropItem entries as fixed-size thumbnail cells in a RecyclerView and tracks one
 * selected position. Each cell is an inner Item layout holding a rounded-corner cover image, a
 * bottom-right type icon and a duration label. onBindViewHolder fills these from the item and
 * marks the selected cell through setShowRoundAngle. A tap first reports the cell's current
 * adapter position to the OnItemClickListener, then makes that position the selection. Every
 * selection or list change redraws all cells through notifyDataSetChanged.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.view.CropView;
import com.elnenor.videologlibs.previewedit.view.CustomRoundAngleImageView;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

import java.util.ArrayList;

public class CropViewSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems stores the caller's list itself rather than a copy, so later changes to that list
     * show up on the next notification.
     */
    private ArrayList<CropView.CropItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first cell is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private Context context;
    public CropViewSortAdapter(Context context) {
        this.context = context;
    }
    public void setItems(ArrayList<CropView.CropItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is read when the tap happens, so a recycled holder reports where its cell
        // sits now. The listener is told first, and setSelectedPosition then rebinds every cell.
        holder.itemView.setOnClickListener(v -> {
            if(listener!=null){
                listener.onItemClick(holder.getAdapterPosition());
            }
            setSelectedPosition(holder.getAdapterPosition());
        });
        CropView.CropItem item = items.get(position);
        // Null entries are skipped, so their cells are not updated on this bind.
        if(item!=null){
            ((Item) holder.itemView).setTypeIconVisible(item.isVideo==0);
            // isVideo 0 marks a picture: the type icon shows and setDuration(-1) hides the label.
            // Any other value shows item.duration while the icon goes invisible, so only one of
            // them occupies their shared corner.
            if(item.isVideo==0){
                ((Item) holder.itemView).setDuration(-1);
            }else{
                ((Item) holder.itemView).setDuration(item.duration);
            }
            ((Item) holder.itemView).image.setShowRoundAngle(selectedPosition == holder.getAdapterPosition());
            ((Item) holder.itemView).image.setRotatedBitmap(item.bitmap,item.rotation);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout view = new Item(context);
        // Every cell has the same size, 111 by 80 passed through ShareData.getRealPixel_720P, and
        // a single view type.
        view.setLayoutParams(new ViewGroup.LayoutParams(ShareData.getRealPixel_720P(111), ShareData.getRealPixel_720P(80)));
        return new RecyclerView.ViewHolder(view) {};
    }
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private class Item extends RelativeLayout{
        private RelativeLayout.LayoutParams layoutParams;
        public CustomRoundAngleImageView image;
        private TextView durationText;
        private ImageView typeIcon;

        public Item(Context context) {
            super(context);
            initViews();
        }

        /**
         * The layoutParams field gets a new object for each child, so reassigning it leaves
         * earlier children's params unchanged. Children are added image first, so the icon and
         * label draw above the cover.
         */
        private void initViews(){
            // 封面图
            image = new CustomRoundAngleImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(image,layoutParams);

            // 右下角类型icon
            typeIcon = new ImageView(getContext());
            typeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            typeIcon.setImageResource(R.drawable.ic_preview_edit_type_pic);
            layoutParams = new LayoutParams(ShareData.getRealPixel_720P(14), ShareData.getRealPixel_720P(13));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(7);
            layoutParams.rightMargin = ShareData.getRealPixel_720P(7);
            addView(typeIcon,layoutParams);

            // 时长
            durationText = new TextView(getContext());
            durationText.setTextColor(Color.WHITE);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(4);
            layoutParams.rightMargin = ShareData.getRealPixel_720P(7);
            addView(durationText,layoutParams);
        }

        public void setTypeIconVisible(boolean visible){
            if(typeIcon!=null){
                typeIcon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
            }
        }

        /**
         * -1 is the sentinel that hides the label. Any other value, 0 included, is formatted by
         * TimeFormatUtils.formatMinSec and shown.
         */
        public void setDuration(long duration){
            if(duration==-1){
                durationText.setVisibility(View.GONE);
            }else{
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(TimeFormatUtils.formatMinSec(duration));
            }
        }
    }
}
