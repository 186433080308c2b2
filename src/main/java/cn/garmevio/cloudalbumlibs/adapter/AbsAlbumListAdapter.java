/*
 * Lays out a photo album as flat rows for an Android list view. Each AlbumListItem group
 * contributes getRowCount() rows: the first is a date header, and the rest are rows of up to
 * COLUMN photo cells built by the subclass through generateImageLayout. Every lookup walks the
 * groups, subtracting row counts, to turn a list position into a group and a row inside it. In
 * LOOK mode a tap opens the photo at its overall index and a long press switches to SELECT. In
 * SELECT, taps toggle photos in selectedImages, keeping selectedCount and each PhotoInfo flag in
 * step.
 */
package cn.garmevio.cloudalbumlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.model.AlbumListItem;
import cn.garmevio.cloudalbumlibs.model.PhotoInfo;
import cn.garmevio.cloudalbumlibs.utils.ImageLoader;
import cn.garmevio.cloudalbumlibs.view.AbsImageLayout;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAlbumListAdapter extends BaseAdapter {
    /**
     * Number of cells in a photo row; also used to turn a row inside a group into the overall
     * index of its first photo.
     */
    public static final int COLUMN = 3;
    /**
     * Values held in mode: LOOK is the default browsing state, SELECT is for picking photos.
     */
    public static final int LOOK = 0;
    public static final int SELECT = 1;

    private Context context;
    private List<AlbumListItem> items;
    private List<PhotoInfo> selectedImages = new ArrayList<>(); //选中的图片
    private int mode;   //当前状态
    /**
     * Kept apart from selectedImages; every path that adds or removes a photo also adjusts this
     * number.
     */
    private int selectedCount;
    private SelectChangeListener selectListener;
    private LongClickListener longClickListener;

    public AbsAlbumListAdapter(Context c, List<AlbumListItem> items) {
        this.context = c;
        // The groups are copied into the adapter's own list, so rows change only when
        // notifyDataSetChanged(List) supplies new groups.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        mode = LOOK;
    }

    public void cancelSelect() {
        // Clears the selection, which redraws and notifies the listener, before returning to LOOK.
        cancelSelectAll();
        mode = LOOK;
    }

    public void cancelSelectAll() {
        selectedImages.clear();
        selectedCount = 0;
        setAllSelected(false);
        if (selectListener != null) {
            selectListener.onChange(selectedCount);
        }
    }

    protected abstract AbsImageLayout generateImageLayout(Context context);

    protected int getBackgroundColor() {
        return Color.parseColor("#f0f0f0");
    }

    @Override
    public int getCount() {
        int count = 0;
        for (AlbumListItem item : items) {
            count += item.getRowCount();
        }
        // With no rows at all the count is raised to 1, so a single row remains for the empty
        // page.
        return count <= 0 ? 1 : count;
    }

    protected int getDateTextColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for the empty page when there are no groups, 1 for a group's first row (its
        // date header) and 0 for a photo row.
        if (items.size() == 0) {
            return 2;
        }
        // Subtracts each group's row count until position falls inside a group, leaving the row's
        // offset within that group.
        for (AlbumListItem item : items) {
            if (position - item.getRowCount() < 0) {
                break;
            }
            position -= item.getRowCount();
        }
        return position == 0 ? 1 : 0;
    }

    public int getMode() {
        return mode;
    }

    public int getSelectCount() {
        return selectedCount;
    }

    public int[] getSelectIdArray() {
        int[] array = new int[selectedImages.size()];
        for (int i = 0; i < selectedImages.size(); i++) {
            // Converts each selected photo's id to an int, in the order the photos were selected.
            array[i] = Integer.valueOf(selectedImages.get(i).getId());
        }
        return array;
    }

    public String getSelectIds() {
        // Joins the ids with commas and then drops the trailing comma, so ids 3 and 7 give "3,7";
        // with nothing selected the result is an empty string.
        StringBuilder sb = new StringBuilder();
        for (PhotoInfo info : selectedImages) {
            sb.append(info.getId()).append(",");
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public List<PhotoInfo> getSelectImageInfos() {
        // Returns the live selection list, not a copy.
        return selectedImages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 2) {//空白页面
            // The empty page is inflated afresh on every call instead of reusing convertView.
            return LayoutInflater.from(context).inflate(R.layout.cloudalbum_list_frame_empty, parent, false);
        } else {
            int p1 = 0;//分组下标
            //真实的数据下标
            int p2 = 0;

            // Same walk as getItemViewType: p1 ends as the group index and p2 as the number of
            // photos in all earlier groups.
            for (AlbumListItem item : items) {
                if (position - item.getRowCount() < 0) {
                    break;
                }
                p1++;
                p2 += item.getImages().size();
                position -= item.getRowCount();
            }
            // Row r of a group (r ≥ 1, because row 0 is the header) starts after (r − 1) × COLUMN
            // of that group's photos. Example: if the first group reports 3 rows and holds 5
            // photos, position 4 leaves p1 = 1, p2 = 5 and position = 1, so that row starts at
            // overall photo 5.
            if (position != 0) {
                p2 += (position - 1) * COLUMN;
            }

            AlbumListItem item = items.get(p1);

            if (type == 1) {
                ViewHolder holder = null;
                if (convertView == null) {
                    FrameLayout frameLayout = new FrameLayout(context);
                    convertView = frameLayout;

                    //设置背景统一颜色
                    convertView.setBackgroundColor(getBackgroundColor());


                    //生成文本
                    TextView date = new TextView(context);
                    date.setTextColor(getDateTextColor());
                    date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getDateTextSize());
                    date.setIncludeFontPadding(false);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = ShareData.PxToDpi_xhdpi(20);
                    lp.topMargin = ShareData.PxToDpi_xhdpi(35);
                    lp.bottomMargin = ShareData.PxToDpi_xhdpi(20);
                    frameLayout.addView(date, lp);

                    holder = new ViewHolder();
                    holder.dateView = date;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Header views are reused, so the date text is set again on every bind.
                String date = item.getDate();
                holder.dateView.setText(date);
            } else if (type == 0) {

                //显示图片
                final List<PhotoInfo> list = item.getRowImages(position);
                ViewHolder holder = null;
                if (convertView == null) {
                    LinearLayout ll = new LinearLayout(context);
                    convertView = ll;
                    ll.setBackgroundColor(getBackgroundColor());
                    ll.setOrientation(LinearLayout.HORIZONTAL);

                    //初始化行
                    for (int k = 0; k < COLUMN; k++) {
                        // A width of 0 with weight 1 gives each of the COLUMN cells an equal share
                        // of the row.
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        RelativeLayout layout = generateImageLayout(context);
                        // Cells start invisible rather than gone, so an unfilled cell still holds
                        // its slot and a short last row keeps the same cell widths.
                        layout.setVisibility(View.INVISIBLE);

                        if (k != 0) {
                            llp.leftMargin = ShareData.PxToDpi_xhdpi(6);
                        }
                        ll.addView(layout, llp);
                    }


                    holder = new ViewHolder();
                    holder.rowLayout = ll;
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                    // A recycled row still shows the previous row's cells, so all of them are
                    // hidden before this row's photos are shown.
                    for (int k = 0; k < holder.rowLayout.getChildCount(); k++) {
                        View child = holder.rowLayout.getChildAt(k);
                        child.setVisibility(View.INVISIBLE);
                    }

                }


                // Local row 1 is the first photo row under a header and gets no top padding; later
                // rows get a gap above them.
                if (position != 1) {
                    holder.rowLayout.setPadding(0, ShareData.PxToDpi_xhdpi(6), 0, 0);
                } else {
                    holder.rowLayout.setPadding(0, 0, 0, 0);
                }

                //显示图片，及点击事件


                for (int k = 0; k < list.size(); k++) {
                    // Only as many cells as the row has photos are filled; the remaining cells
                    // stay hidden from the step above.
                    final AbsImageLayout child = (AbsImageLayout) holder.rowLayout.getChildAt(k);
                    String url = list.get(k).getCoverUrl();
                    ImageLoader.displayImage(context, url, child.getImageView());
                    // The cell's check state follows the PhotoInfo flag, which every selection
                    // change keeps up to date.
                    child.setSelect(list.get(k).isSelect());
                    child.setVisibility(View.VISIBLE);
                    // Overall index of this photo across all groups; in LOOK mode it is passed to
                    // openCloudAlbumBigPhotoPage.
                    final int imagePosition = p2 + k;
                    final PhotoInfo photo = list.get(k);

                    //点击事件
                    child.setOnMyClickListener(new AbsImageLayout.OnMyClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listeners are set again on every bind, so they capture this
                            // row's photo and index.
                            handleItemClick(view, imagePosition, photo);
                        }
                    });

                    //长按事件
                    child.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (mode == LOOK) { //必须在相册状态下才能进入选择状态
                                // A long press in LOOK both enters SELECT and selects the pressed
                                // photo; in SELECT it changes nothing but still reports the press
                                // as handled.
                                mode = SELECT;

                                //选中的打勾
                                AbsImageLayout alayout = (AbsImageLayout) v;
                                alayout.setSelect(true);

                                photo.setSelect(true);
                                selectedImages.add(photo);
                                selectedCount++;

                                // Only longClickListener is told here; the select listener is not
                                // called for this first photo.
                                if (longClickListener != null) {
                                    longClickListener.onLongClick();
                                }
                            }
                            return true;
                        }
                    });

                }
            }
        }
        return convertView;
    }

    public void notifyDataSetChanged(List<AlbumListItem> items) {
        // Replaces the adapter's own copy of the groups in place, then redraws.
        this.items.clear();
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }

    public void selectAll() {
        // Clearing first keeps photos that were already selected from being added twice; then
        // every photo of every group is taken.
        selectedImages.clear();

        for (AlbumListItem item : items) {
            selectedImages.addAll(item.getImages());
        }
        selectedCount = selectedImages.size();
        // Also flags each PhotoInfo and redraws, so every visible cell shows its check.
        setAllSelected(true);
        if (selectListener != null) {
            selectListener.onChange(selectedCount);
        }
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setSelectListener(SelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void startSelect() {
        // Enters SELECT without changing the selection and reports the current count.
        mode = SELECT;
        if (selectListener != null) {
            selectListener.onChange(selectedCount);
        }
    }

    @Override
    public AlbumListItem getItem(int position) {
        // Returns the group that holds the row, not a single photo.
        int i = 0;
        for (AlbumListItem item : items) {
            if (position - item.getRowCount() < 0) {
                break;
            }
            i++;
            position -= item.getRowCount();
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns: 0, 1 and 2.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows do not act as clickable list items; taps and long presses reach the photo cells
        // through their own listeners.
        return false;
    }

    protected float getDateTextSize() {
        return 16.0f;
    }

    private void handleItemClick(View v, int imagePosition, PhotoInfo photo) {
        if (mode == LOOK) {
            //跳转大图
            openCloudAlbumBigPhotoPage(imagePosition);

        } else if (mode == SELECT) {

            AbsImageLayout layout = (AbsImageLayout) v;

            // indexOf compares with equals, so a photo already in the list is removed rather than
            // added a second time.
            int index = selectedImages.indexOf(photo);
            if (index == -1) {
                selectedImages.add(photo);
                selectedCount++;
                layout.setSelect(true);
                photo.setSelect(true);

            } else {
                selectedImages.remove(photo);
                selectedCount--;
                layout.setSelect(false);
                photo.setSelect(false);
            }
            if (selectListener != null) {
                selectListener.onChange(selectedCount);
            }
        }
    }

    protected abstract void openCloudAlbumBigPhotoPage(int imagePosition);

    /**
     * Sets every photo's flag and redraws; callers update selectedImages and the count themselves.
     */
    private void setAllSelected(boolean selected) {
        for (AlbumListItem item : items) {
            for (PhotoInfo i : item.getImages()) {
                i.setSelect(selected);
            }
        }
        notifyDataSetChanged();
    }

    public interface LongClickListener {
        void onLongClick();
    }

    public interface SelectChangeListener {
        void onChange(int selectCount);
    }

    private static class ViewHolder {
        LinearLayout rowLayout;
        TextView dateView;
    }
}
