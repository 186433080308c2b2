/*
 * Shows crop-ratio choices from a list of ResourceInfo in a RecyclerView and keeps one of them
 * selected. The constructor builds a matching list of ItemInfo, one per resource, with index 0
 * selected. A touch release or selectItem moves the selected flag and calls notifyDataSetChanged.
 * The touch handler does not call the listener itself: when onBindViewHolder reaches a selected
 * position other than lastNotifiedPosition, it reports that position's ResourceInfo once. items
 * and resources are matched by position, so both lists must keep the same order and length.
 */
package com.elnenor.edit.adapter;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.edit.resBean.ResourceInfo;
import com.elnenor.utils.ScaleTouchListener;

import java.util.ArrayList;

/**
 * 裁剪比例适配器
 */
public class ClipScaleRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ItemInfo> items;
    private OnClipSelectListener listener;
    private ArrayList<ResourceInfo> resources;
    /**
     * Only read while createItems builds the list, so changing it later has no effect on
     * selection.
     */
    private int selectedIndex = 0;//默认选中第一项
    /**
     * Holds the last position reported to the listener; starting at -1 lets the first bind of the
     * selected item report it.
     */
    private int lastNotifiedPosition = -1; //初始默认位置未选中

    public ClipScaleRecyclerAdapter(Context context, ArrayList<ResourceInfo> resources) {
        this.context = context;
        // resources must be assigned before createItems, because createItems loops over
        // this.resources rather than its argument.
        this.resources = resources;
        createItems(resources);
    }

    /**
     * 设置选中的索引
     */
    public void selectItem(int index) {
        // An index that is already selected returns without rebinding or notifying; otherwise
        // exactly this entry ends up selected and all others are cleared.
        if (items != null && items.size() > index) {
            if (items.get(index).isSelected()) {
                return;
            }
            items.get(index).setSelected(true);
            for (int i = 0; i < items.size(); i++) {
                if (i != index && items.get(i).isSelected()) {
                    items.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
            //回调选中事件
            if (listener != null) {
                // Reports right away and records the index, so the rebind scheduled by
                // notifyDataSetChanged sees index == lastNotifiedPosition and stays silent.
                if (index != lastNotifiedPosition && items.get(index).isSelected()) {
                    lastNotifiedPosition = index;
                    listener.onClipSelected(resources.get(index));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A new listener is attached on every bind and captures this position; only the release
        // does anything.
        holder.itemView.setOnTouchListener(new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                // Example: with item 0 selected, releasing on item 2 selects 2, clears 0 and
                // rebinds; the bind of position 2 then fires onClipSelected(resources.get(2))
                // through the check below.
                if (items.get(position).isSelected()) {
                    return;
                }
                items.get(position).setSelected(true);
                for (int i = 0; i < items.size(); i++) {
                    if (i != position && items.get(i).isSelected()) {
                        items.get(i).setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        });
        //回调选中事件
        if (listener != null) {
            // Because reporting happens during binding, item 0 is first reported when it is first
            // bound, and a listener set later is called the next time the selected item is bound.
            if (position != lastNotifiedPosition && items.get(position).isSelected()) {
                lastNotifiedPosition = position;
                listener.onClipSelected(resources.get(position));
            }
        }
        ((ClipItemHolder) holder).bind(items.get(position));
    }

    /**
     * 创建ItemInfo
     */
    private void createItems(ArrayList<ResourceInfo> resources) {
        // Builds the list only once, so the selection is never reset afterwards; selected and
        // unselected entries get the same arguments apart from the flag.
        if (items == null) {
            //创建对象
            items = new ArrayList<>();
            for (int i = 0; i < this.resources.size(); i++) {
                if (i == selectedIndex) {
                    ItemInfo info = new ItemInfo(true, this.resources.get(i).getWidth(), this.resources.get(i).getHeight(), this.resources.get(i).getName(), "#88ffffff", "#196eff");
                    items.add(info);
                } else {
                    ItemInfo info = new ItemInfo(false, this.resources.get(i).getWidth(), this.resources.get(i).getHeight(), this.resources.get(i).getName(), "#88ffffff", "#196eff");
                    items.add(info);
                }
            }
        }
    }

    @Override
    public ClipItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inside this adapter, ClipItem means the inner class below, which shadows the
        // package-level ClipItem.
        ClipItem item = new ClipItem(context);
        return new ClipItemHolder(item);
    }

    /**
     * 自定义item
     */
    class ClipItem extends RelativeLayout {
        private Context context;
        private ImageView icon;
        private TextView label;


        public ClipItem(Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        /**
         * 初始化控件
         */
        private void initViews() {
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setId(R.id.edit_clip_id_1);

            LayoutParams lpicon = new LayoutParams(ShareData.PxToDpi_xxhdpi(90), ShareData.PxToDpi_xxhdpi(90));
            lpicon.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(icon, lpicon);

            label = new TextView(context);
            // Starting colour only; bind replaces it with the colour from the ItemInfo.
            label.setTextColor(Color.parseColor("#196eff"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            LayoutParams lplabel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lplabel.setMargins(0, ShareData.PxToDpi_xxhdpi(16), 0, 0);
            lplabel.addRule(RelativeLayout.BELOW, R.id.edit_clip_id_1);
            lplabel.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(label, lplabel);
        }
    }

    /**
     * ViewHolder
     */
    class ClipItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        public ClipItemHolder(View itemView) {
            super(itemView);
            // The cast needs itemView to be the inner ClipItem, which onCreateViewHolder supplies;
            // being nested in the same class lets the holder read its private fields.
            ClipItem item = (ClipItem) itemView;
            this.icon = item.icon;
            this.label = item.label;
        }

        public void bind(ItemInfo itemInfo) {
            if (itemInfo != null) {
                if (itemInfo.isSelected()) {
                    icon.setImageResource(itemInfo.getIndex());
                    label.setTextColor(Color.parseColor(itemInfo.getUrl()));
                    label.setText(itemInfo.getTitle());
                } else {
                    icon.setImageResource(itemInfo.getType());
                    label.setTextColor(Color.parseColor(itemInfo.getIcon()));
                    label.setText(itemInfo.getTitle());
                }
            }
        }
    }

    public void setListener(OnClipSelectListener listener) {
        // Only the first non-null listener is kept, and later calls are ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public interface OnClipSelectListener {
        void onClipSelected(ResourceInfo info);
    }
}
