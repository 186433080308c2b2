/*
 * Feeds a list of album folders to an Android list view, one row per FolderInfo. Each row is drawn
 * in an AlbumFolderCell whose child views are cached in a FolderViewHolder kept as the cell's tag.
 * The folder at index 0 is handled specially: its count, title and empty mask are hidden and only
 * its cover is shown, and getFoldNameList leaves it out. The folder list is held by reference and
 * may be null, in which case the adapter reports no rows; updateAlbumList swaps the list and
 * triggers a redraw.
 */
package cn.garmevio.cloudalbumlibs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.utils.ImageLoader;
import cn.garmevio.cloudalbumlibs.view.cell.AlbumFolderCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表adapter
 */
public class AbsAlbumFolderAdapter extends BaseAdapter {
    private Context context;
    private List<FolderInfo> folders;

    public AbsAlbumFolderAdapter(Context context, List<FolderInfo> folders) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes to it show up after the
        // next notifyDataSetChanged.
        this.folders = folders;
    }

    /**
     * 展示图片
     */
    protected void displayImage(String url, ImageView imageView) {
        ImageLoader.displayImage(context, url, imageView);
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    public List<String> getFoldNameList() {
        List<String> list = new ArrayList<>();
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                // Visits every index but skips 0, so a list of four folders yields only the names
                // of folders 1 to 3.
                if (i != 0) {
                    list.add(folders.get(i).name);
                }
            }
        }
        return list;
    }

    @Override
    public Object getItem(int i) {
        return folders == null ? null : folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderInfo f = folders.get(position);
        FolderViewHolder holder;
        // A cell is built only when the list view has no recycled view to offer; a recycled view
        // already carries its holder as its tag.
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = inflatedViewAndBlindViewHolder(convertView, holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        int count = 0;
        if (position == 0) {  //第一项不显示照片数量
            holder.photoCountView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.INVISIBLE);
            holder.emptyMaskView.setVisibility(View.GONE);
            // Uses the overload that passes 0 as the default resource, unlike the two-argument
            // call used for ordinary folders.
            displayImage(f.getCoverImgUrl(), holder.coverView, 0);

        } else {
            holder.photoCountView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);

            //是否显示照片数量（即是否显示为空文件夹的一个蒙层）
            if (f.getPhotoCount() != null && !TextUtils.isEmpty(f.getPhotoCount())) {
                // A null or empty count string leaves count at 0, which shows the empty mask; a
                // count of "12" hides the mask and displays 12.
                count = Integer.parseInt(f.getPhotoCount());
            }
            holder.emptyMaskView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            holder.photoCountView.setText(String.valueOf(count));
            holder.titleView.setText(f.getName());

            displayImage(f.getCoverImgUrl(), holder.coverView);

        }
        return convertView;
    }

    //可通过复写此函数方法修改文件夹item样式
    protected View inflatedViewAndBlindViewHolder(View convertView, FolderViewHolder holder) {
        // Overrides must fill every holder field and set the holder as the returned view's tag,
        // because getView reads both back when it reuses the view.
        AlbumFolderCell cell = new AlbumFolderCell(context);
        holder.coverView = cell.coverView;
        holder.photoCountView = cell.photoNumber;
        holder.titleView = cell.titleView;
        holder.emptyMaskView = cell.decoratedView;

        cell.setTag(holder);
        return cell;
    }

    /**
     * Replaces the list reference and asks the list view to rebuild its rows.
     */
    public void updateAlbumList(List<FolderInfo> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    protected static class FolderViewHolder {
        ImageView coverView;
        ImageView emptyMaskView; //空文件夹加蒙层
        TextView photoCountView;  //文件夹数量
        TextView titleView;  //文件夹名称
    }

    protected void displayImage(String url, ImageView imageView, int defaultRes) {
        ImageLoader.displayImage(context, url, defaultRes, imageView);
    }

}
