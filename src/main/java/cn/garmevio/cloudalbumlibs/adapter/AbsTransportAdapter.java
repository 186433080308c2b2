/*
 * Presents transfer lists to an Android list view as flat rows. Each TransportItem group
 * contributes getRow() rows: the first is a title row showing the group's title and status, and
 * each later row shows one image from the group's items. A position is mapped to a group and a row
 * inside it by subtracting row counts group by group. Drawing of both row kinds is left to the
 * subclass through showTitle and showItem, with optional setup hooks for newly inflated views.
 * selectAll fills the selection with the images canEdit accepts, cancelSelectAll empties it, and
 * each change is reported to the SelectListener.
 */
package cn.garmevio.cloudalbumlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.model.TransportImgInfo;
import cn.garmevio.cloudalbumlibs.model.TransportItem;
import cn.garmevio.cloudalbumlibs.view.ProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 下载、上传列表适配器
 */
public abstract class AbsTransportAdapter extends BaseAdapter {
    public static final int NONE = 0;   //未被编辑
    public static final int EDIT = 1;

    protected Context mContext;
    protected List<TransportItem> mItems;   //列表item（包含标题行和图片行）
    protected List<TransportImgInfo> mSelectItems = new ArrayList<>();  //被选中的图片
    protected int mMode = NONE; //当前状态 NONE/EDIT
    protected SelectListener mListener; //选中图片改变的监听事件

    public AbsTransportAdapter(Context context, List<TransportItem> items) {
        mContext = context;
        // Holds the caller's list itself, so changes to it show up after notifyDataSetChanged.
        mItems = items;
    }

    private void setAllSelected(boolean isAllSelect) {
        // Sets the flag on every image in every group, whatever canEdit says, and does not redraw.
        for (TransportItem item : mItems) {
            for (TransportImgInfo img : item.getItems()) {
                img.setSelect(isAllSelect);
            }
        }
    }

    /**
     * 取消选中所有图片
     */
    public void cancelSelectAll() {
        // Flags are cleared and the list emptied before the listener hears 0 and the rows are
        // redrawn.
        setAllSelected(false);
        mSelectItems.clear();
        if (mListener != null) {
            mListener.onChange(0);
        }
        notifyDataSetChanged();
    }

    public void exitEdit() {
        // The mode is reset before cancelSelectAll, so the redraw that call triggers already binds
        // rows in NONE mode.
        mMode = NONE;
        cancelSelectAll();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (TransportItem item : mItems) {
            count += item.getRow();
        }
        // There is no placeholder row, so with no groups the count is 0.
        return count;
    }

    protected int getFillColor() {
        return Color.parseColor("#32bea0");
    }

    protected int getImgItemBackgroundColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    public int getItemViewType(int position) {
        int tempPosition = position;
        for (TransportItem item : mItems) {
            if (tempPosition - item.getRow() < 0) {
                break;
            }
            tempPosition -= item.getRow();
        }
        // Type 0 is a group's first row (its title); any later row is type 1.
        return tempPosition == 0 ? 0 : 1;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public TransportItem getItem(int position) {
        int p1 = 0;
        for (TransportItem item : mItems) {
            if (position - item.getRow() < 0) {
                break;
            }
            p1++;
            position -= item.getRow();
        }
        // A position past the last group runs the loop to its end and yields null.
        if (p1 >= mItems.size()) {
            return null;
        }
        return mItems.get(p1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectCount() {
        // Counted straight from the selection list.
        return mSelectItems.size();
    }

    public List<TransportImgInfo> getSelectItems() {
        return mSelectItems;
    }

    /**
     * Turns a byte count string into a short label. Under 1 MiB it divides by 1024 and truncates,
     * so "512000" gives "500K" and "1000" gives "0K". Otherwise it shows MiB with one decimal, so
     * "1572864" gives "1.5M". The default locale decides the decimal separator.
     */
    protected String getSizeString(String size) {
        String result = "";
        long sizeLong = Long.valueOf(size);
        if (sizeLong < 1024 * 1024) {
            result = String.format(Locale.getDefault(), "%dK", sizeLong / 1024);
        } else {
            result = String.format(Locale.getDefault(), "%.1fM", sizeLong / (1024.0 * 1024));
        }
        return result;
    }

    protected int getTitleItemBackgroundColor() {
        return Color.parseColor("#f0f0f0");
    }

    // itemList的结构：标题列表,  每个标题对应 数量的下级列表
    @Override
    public View getView(int position1, View convertView, final ViewGroup parent) {
        // 找到对应子类中 对应第几个
        int childPosition = position1;
        // Same walk as getItemViewType, leaving the row's offset inside its group: 0 for the
        // title, n for the image at index n − 1.
        for (TransportItem item : mItems) {
            if (childPosition - item.getRow() < 0) {
                break;
            }
            childPosition -= item.getRow();
        }

        int type = getItemViewType(position1);
        View view = null;

        // getItem returns the group that owns this row.
        TransportItem item = getItem(position1);

        //标题行
        if (type == 0) {
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_item_upload_list_title, parent, false);
                view.setBackgroundColor(getTitleItemBackgroundColor());

                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.iv_icon);
                holder.tip = view.findViewById(R.id.tv_tip);
                holder.message = view.findViewById(R.id.tv_message);
                // This hook runs once for each new title view, before the holder is stored.
                initTitle(view, holder.icon, holder.tip, holder.message);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            showTitle(holder, item.getTitle(), item.getStatus());
        } else if (type == 1) {
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_item_upload_list, parent, false);
                view.setBackgroundColor(getImgItemBackgroundColor());

                holder = new ViewHolder();
                holder.image = view.findViewById(R.id.iv_image);
                holder.name = view.findViewById(R.id.tv_img_name);
                holder.path = view.findViewById(R.id.tv_path);
                holder.size = view.findViewById(R.id.tv_size);
                holder.size2 = view.findViewById(R.id.tv_size2);
                // Picks which of the layout's two progress views to use: the default of 0 uses
                // progress2, and any other value uses progress1.
                holder.progress = view.findViewById(getProgressView() == 0 ? R.id.progress2 : R.id.progress1);
                holder.progress.setVisibility(View.VISIBLE);
                holder.unSelect = view.findViewById(R.id.iv_unselect);
                holder.selected = view.findViewById(R.id.iv_selected);
                holder.selectedBg = view.findViewById(R.id.iv_selected_bg);

                // This hook runs once for each newly inflated image row, so styling applied here
                // carries over when the row is reused.
                initTransportItem(view, holder.progress, holder.image, holder.name, holder.path, holder.size, holder.unSelect, holder.selected, holder.selectedBg);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // Subtracts 1 because local row 0 is the title.
            showItem(holder, item.getItems().get(childPosition - 1), item.getStatus());

            final int finalChildPosition = childPosition;
            final int finalPosition = position1;
            // The listener is replaced on every bind so it carries this row's positions, not those
            // of the row the view showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(finalPosition, finalChildPosition);
                }
            });
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled as list items; image rows receive taps through the listener set in
        // getView.
        return false;
    }

    protected abstract boolean canEdit(TransportImgInfo img, int status);

    /**
     * Returning a non-zero value switches image rows to the progress1 view.
     */
    protected int getProgressView() {
        return 0;
    }

    protected void initTitle(View view, ImageView icon, TextView tip, TextView messsage) {

    }

    protected void initTransportItem(View view, ProgressView progress, ImageView image, TextView name, TextView path, TextView size, ImageView unSelect, View selected, ImageView selectedBg) {

    }

    /**
     * childPosition counts from 1 within the group; the tapped image is at childPosition − 1 in
     * the group's items.
     */
    protected abstract void itemClick(int position, int childPosition);

    protected abstract void showItem(ViewHolder holder, TransportImgInfo item, int status);

    protected abstract void showTitle(ViewHolder holder, String title, int status);

    public void selectAll() {
        setAllSelected(true);
        // Every flag is set first, then the list is rebuilt from scratch so repeated calls add no
        // duplicates. Only images that canEdit accepts for their group's status are listed, and
        // the listener receives that count.
        mSelectItems.clear();

        for (TransportItem item : mItems) {
            for (TransportImgInfo img : item.getItems()) {
                if (canEdit(img, item.getStatus())) {
                    mSelectItems.add(img);
                }
            }
        }

        if (mListener != null) {
            mListener.onChange(mSelectItems.size());
        }
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener l) {
        mListener = l;
    }

    public void startEdit() {
        // Redraws so every row is bound again in the new mode; the selection is left as it is.
        mMode = EDIT;
        notifyDataSetChanged();
    }

    public interface SelectListener {
        void onChange(int selectCount);
    }

    /**
     * One holder type serves both row kinds: title rows fill icon, tip and message, and image rows
     * fill the other fields.
     */
    protected static class ViewHolder {
        public ImageView icon;
        public TextView tip;
        public TextView message;

        public ImageView image;
        public TextView name;
        public TextView path;
        public TextView size;
        public TextView size2;
        public ProgressView progress;
        public ImageView unSelect;
        public View selected;
        public ImageView selectedBg;
    }
}
