/*
 * Adds four special single cells to the resource groups that BaseExAdapter lists. Each special
 * ItemInfo subclass fixes its uri and a one-element uris array in its constructor. getItemViewType
 * maps those classes to the private types 4 to 7, and onCreateViewHolder builds the matching cell.
 * Every other type goes back to BaseExAdapter, which gets its cells from initGroup, initItem and
 * initSubItem. The special cells take their size from the FilterConfig passed in.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.resource.ThemeRes;

/**
 * The filter (and light effect, text) strip: a head cell with the blur and dark-corner switches
 * (uri -13), the original picture (uri 0), recommended themes (uri -15), resource groups that open
 * to their items (uris: the group id, then each item's id) and the download-more cell (uri -14).
 */
public class FilterAdapter extends BaseExAdapter {
    /**
     * These must not match any type that BaseExAdapter returns, or onCreateViewHolder would build
     * a special cell for an ordinary row.
     */
    private static final int TYPE_HEAD = 4;
    private static final int TYPE_ORIGINAL = 5;
    private static final int TYPE_RECOMMEND = 6;
    private static final int TYPE_DOWNLOAD = 7;

    public static class ItemInfo extends BaseExAdapter.ItemInfo {
        /**
         * How an item is drawn: NEED_DOWNLOAD marks resources not downloaded yet.
         */
        public interface Style {
            int NORMAL = 0;
            int NEED_DOWNLOAD = 1;
        }

        public Object[] m_logos;
        public String[] m_names;
        public int m_bkColor;
        public Object m_ex;
        public ThemeRes themeRes;
        public boolean isDrawLine = true;
        public int m_style = Style.NORMAL;

        /**
         * uris[0] is the group's own id and uris[i] the id of item i; logos and names follow the
         * same indices.
         */
        public void setData(int[] uris, Object[] logos, String[] names, Object ex, int bkColor) {
            m_uris = uris;
            // A null or empty uris leaves m_uri as it was, while m_uris still becomes that value.
            if (uris != null && uris.length > 0) {
                m_uri = uris[0];
            }
            m_logos = logos;
            m_names = names;
            m_ex = ex;
            m_bkColor = bkColor;
        }
    }

    public static class HeadItemInfo extends ItemInfo {
        public boolean isSelectBlur;
        public boolean isSelectDark;

        public HeadItemInfo() {
            // The fixed uris -13, 0, -15 and -14 tell the special cells apart from groups and
            // items, whose uris are resource ids.
            m_uri = -13;
            m_uris = new int[]{-13};
        }
    }

    public static class OriginalItemInfo extends ItemInfo {
        public android.graphics.Bitmap m_thumb;

        public OriginalItemInfo() {
            m_uri = 0;
            m_uris = new int[]{0};
        }
    }

    public static class RecommendItemInfo extends ItemInfo {
        public int[] m_resIds;

        public RecommendItemInfo() {
            m_uri = -15;
            m_uris = new int[]{-15};
        }

        public void setResIds(int[] resIds) {
            m_resIds = resIds;
        }

        /**
         * Unlike setData, this leaves m_uri and m_uris alone, so the cell keeps uri -15.
         */
        public void setLogo(Object[] logos, String[] names, int bkColor) {
            m_logos = logos;
            m_names = names;
            m_bkColor = bkColor;
        }
    }

    public static class DownloadItemInfo extends ItemInfo {
        public DownloadItemInfo() {
            m_uri = -14;
            m_uris = new int[]{-14};
        }
    }

    /**
     * Clicks on the head cell's two switches.
     */
    public interface ItemClickListener extends BaseExAdapter.OnItemClickListener {
        void onBlurClicked(BaseExAdapter.ItemInfo item, int position, int subIndex);

        void onDarkClicked(BaseExAdapter.ItemInfo item, int position, int subIndex);
    }

    public FilterAdapter(FilterConfig config) {
        super(config);
    }

    private FilterConfig config() {
        return (FilterConfig) m_config;
    }

    /**
     * The cell of a recommended theme.
     */
    public BaseItem createRecommendItem(Context context, FilterConfig config) {
        // Subclasses can override this to give the recommended cell another view; this version
        // does not use config.
        return new FilterRecommend(context);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = GetIndexByPosition(position);
        AbsAdapter.ItemInfo info = GetItemInfoByIndex(at[0]);
        // The special classes are checked only where the second index is 0. An info at any other
        // sub index, and every ordinary group, falls through to the base type.
        if (at[1] == 0) {
            if (info instanceof HeadItemInfo) {
                return TYPE_HEAD;
            } else if (info instanceof OriginalItemInfo) {
                return TYPE_ORIGINAL;
            } else if (info instanceof RecommendItemInfo) {
                return TYPE_RECOMMEND;
            } else if (info instanceof DownloadItemInfo) {
                // An ItemInfo of no special class at sub index 0 also gets the base type.
                return TYPE_DOWNLOAD;
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseItem item;
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_HEAD:
                item = new FilterHead(context, config());
                break;
            case TYPE_ORIGINAL:
                item = new FilterOriginal(context, config());
                break;
            case TYPE_RECOMMEND:
                item = createRecommendItem(context, config());
                break;
            case TYPE_DOWNLOAD:
                item = new FilterDownMore(context, config());
                break;
            default:
                // Types the base adapter owns return here, so the sizing below applies only to the
                // four special cells.
                return super.onCreateViewHolder(parent, viewType);
        }
        // Each special cell is def_item_w wide and def_item_h tall, taken from the config.
        item.setLayoutParams(new RecyclerView.LayoutParams(m_config.def_item_w, m_config.def_item_h));
        return new BaseAdapter.ViewHolder(item);
    }

    @Override
    protected BaseItem initItem(Context context) {
        // initItem and initSubItem both build a FilterSubItem, so the two kinds of item cell look
        // the same.
        return new FilterSubItem(context, config());
    }

    @Override
    protected BaseGroup initGroup(Context context) {
        return new GroupItem(context, config());
    }

    @Override
    protected BaseItem initSubItem(Context context) {
        return new FilterSubItem(context, config());
    }

    /**
     * A group's own cell: the group's name and logo (index 0 of its arrays). The group's resources
     * themselves start at index 1, so the cell draws index 0 itself rather than as a sub item.
     */
    private static class GroupItem extends BaseGroup {
        private final android.widget.ImageView logo;
        private final android.widget.TextView name;

        GroupItem(Context context, FilterConfig config) {
            super(context, config);
            logo = new android.widget.ImageView(context);
            logo.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            addView(logo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            name = new android.widget.TextView(context);
            name.setTextColor(android.graphics.Color.WHITE);
            name.setGravity(android.view.Gravity.CENTER);
            // The name sits over the bottom of the logo, on the group's m_bkColor background.
            addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        }

        @Override
        public void SetData(AbsAdapter.ItemInfo info, int index) {
            ItemInfo item = (ItemInfo) info;
            // Reads index 0, so m_names and m_logos must each hold at least one entry, or this
            // throws.
            name.setText(item.m_names[0]);
            name.setBackgroundColor(item.m_bkColor);
            // Glide takes m_logos[0] as its load model, so any object Glide can load works, and
            // shows it in the CENTER_CROP logo.
            com.bumptech.glide.Glide.with(getContext()).load(item.m_logos[0]).into(logo);
        }

        /**
         * These callbacks are empty, so selecting, clicking, opening or closing a group does not
         * change its cell.
         */
        @Override
        public void onSelected() {
        }

        @Override
        public void onUnSelected() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
        }
    }
}
