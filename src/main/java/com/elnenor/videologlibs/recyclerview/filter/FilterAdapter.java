/*
 * Builds the camera's filter strip on top of BaseExAdapter. It adds four fixed cells (head,
 * original, recommended, last), each marked by its own ItemInfo subclass whose constructor sets a
 * fixed uri. getItemViewType maps each marker class to one of the four private view types, and
 * onCreateViewHolder turns that type back into a cell, so the two methods must stay in step. Every
 * other position, and every group or sub-item cell, is left to the base class, which builds
 * FilterGroup and FilterSubItem through the init hooks at the bottom. A tap on either head switch
 * flips a flag in HeadItemInfo, repaints the head and then calls the listener.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;

/**
 * The filter strip: the head cell with the blur and dark-corner switches (uri -13), the original
 * (uri 0), recommended themes (uri -15), theme groups that open to their filters (uris: the
 * theme id, then each filter's id) and the last cell (uri -14).
 */
public class FilterAdapter extends BaseExAdapter {
    /**
     * getItemViewType returns these four values and onCreateViewHolder matches on them; if the
     * base class used one of them too, its cells would land in the wrong switch case.
     */
    private static final int TYPE_HEAD = 4;
    private static final int TYPE_ORIGINAL = 5;
    private static final int TYPE_RECOMMEND = 6;
    private static final int TYPE_DOWNLOAD = 7;

    /**
     * Holds what one cell draws. The four subclasses below set their uri in the constructor, and
     * the five-argument setData replaces it.
     */
    public static class ItemInfo extends BaseExAdapter.ItemInfo {
        public Object[] m_logos;
        public String[] m_names;
        public int m_bkColor;
        public Object m_ex;
        public IThemeFilterRes m_theme_res;
        public boolean[] m_notAdjustAlpha;
        public boolean isDrawLine = true;
        public Type.State mState = Type.State.Normal;

        public void setState(Type.State state) {
            mState = state;
        }

        /**
         * Keeps the uris given by the cell's own type.
         */
        public void setData(Object[] logos, String[] names, Object ex, int bkColor) {
            m_logos = logos;
            m_names = names;
            m_ex = ex;
            m_bkColor = bkColor;
        }

        /**
         * uris[0] is the group's own id and uris[i] the id of filter i; logos and names follow the
         * same indices.
         */
        public void setData(int[] uris, Object[] logos, String[] names, Object ex, int bkColor) {
            m_uris = uris;
            // A null or empty uris array leaves m_uri as it was while m_uris is still replaced;
            // for example, passing new int[0] to a HeadItemInfo keeps m_uri at -13 but empties
            // m_uris.
            if (uris != null && uris.length > 0) {
                m_uri = uris[0];
            }
            // Passes on to the four-argument overload, so both overloads store logos, names, ex
            // and colour the same way.
            setData(logos, names, ex, bkColor);
        }
    }

    /**
     * Both flags start false and are changed only by onHeadClick, one flip per tap.
     */
    public static class HeadItemInfo extends ItemInfo {
        public boolean isSelectBlur;
        public boolean isSelectDark;

        public HeadItemInfo() {
            m_uri = -13;
            m_uris = new int[]{-13};
        }
    }

    public static class OriginalItemInfo extends ItemInfo {
        public OriginalItemInfo() {
            m_uri = 0;
            m_uris = new int[]{0};
        }
    }

    public static class RecommendItemInfo extends ItemInfo {
        public RecommendItemInfo() {
            m_uri = -15;
            m_uris = new int[]{-15};
        }
    }

    public static class DownloadItemInfo extends ItemInfo {
        public DownloadItemInfo() {
            m_uri = -14;
            m_uris = new int[]{-14};
        }
    }

    /**
     * Taps on the head cell's switches, heard after the switch has flipped; presses and releases
     * need no answer.
     */
    public interface ItemClickListener extends BaseExAdapter.OnItemClickListener {
        /**
         * From onHeadClick, position is the item index from GetIndexByPosition, not the adapter
         * position, and type is always 0.
         */
        void onBlurClick(BaseExAdapter.ItemInfo info, int position, int type);

        void onDarkClick(BaseExAdapter.ItemInfo info, int position, int type);

        @Override
        default void OnItemDown(AbsAdapter.ItemInfo info, int index) {
        }

        @Override
        default void OnItemUp(AbsAdapter.ItemInfo info, int index) {
        }

        @Override
        default void OnItemDown(BaseExAdapter.ItemInfo info, int index, int subIndex) {
        }

        @Override
        default void OnItemUp(BaseExAdapter.ItemInfo info, int index, int subIndex) {
        }
    }

    public FilterAdapter(FilterConfig config) {
        super(config);
    }

    /**
     * Casts m_config back to FilterConfig, so m_config must hold one or every cell creation throws
     * ClassCastException.
     */
    private FilterConfig config() {
        return (FilterConfig) m_config;
    }

    /**
     * The cell of a recommended theme.
     */
    public BaseItem createRecommendItem(Context context, FilterConfig config) {
        // onCreateViewHolder calls this for TYPE_RECOMMEND, so a subclass can return a different
        // recommend cell by overriding it.
        return new FilterRecommend(context, config);
    }

    /**
     * Selects the item or filter with the uri, scrolling to it and telling the listener.
     */
    public int SetSelectByUri(int uri) {
        return SetSelectByUri(uri, true, true, true);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = GetIndexByPosition(position);
        AbsAdapter.ItemInfo info = GetItemInfoByIndex(at[0]);
        // The four custom types apply only when the second index is 0. A position whose second
        // index is, say, 2 goes to the base class even when its item is a HeadItemInfo.
        if (at[1] == 0) {
            if (info instanceof HeadItemInfo) {
                return TYPE_HEAD;
            } else if (info instanceof OriginalItemInfo) {
                return TYPE_ORIGINAL;
            } else if (info instanceof RecommendItemInfo) {
                return TYPE_RECOMMEND;
            } else if (info instanceof DownloadItemInfo) {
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
                // The click lambdas capture the cell, not a position. onHeadClick looks the
                // position up at tap time, so a cell that has been moved or rebound still reaches
                // its current item.
                FilterHead head = new FilterHead(context, config());
                head.blurIcon.setOnClickListener(v -> onHeadClick(head, true));
                head.darkCornersIcon.setOnClickListener(v -> onHeadClick(head, false));
                item = head;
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
                return super.onCreateViewHolder(parent, viewType);
        }
        // Only the four custom cells get def_item_w by def_item_h here; the default branch has
        // already returned the base class's holder.
        item.setLayoutParams(new RecyclerView.LayoutParams(m_config.def_item_w, m_config.def_item_h));
        return new BaseAdapter.ViewHolder(item);
    }

    /**
     * Flips the blur or the dark-corner switch of the head item, repaints the head and tells the
     * listener.
     */
    private void onHeadClick(FilterHead view, boolean blur) {
        int position = getAdapterPosition(view);
        // A negative position means the cell is not mapped to an item right now, so the tap is
        // dropped without flipping anything.
        if (position < 0) {
            return;
        }
        int index = GetIndexByPosition(position)[0];
        AbsAdapter.ItemInfo info = GetItemInfoByIndex(index);
        // Guards against the position now belonging to another item; only a HeadItemInfo carries
        // the two flags.
        if (!(info instanceof HeadItemInfo)) {
            return;
        }
        HeadItemInfo head = (HeadItemInfo) info;
        // The flag flips before view.onClick() and before the listener call, so the repaint and
        // the callback both see the new value.
        if (blur) {
            head.isSelectBlur = !head.isSelectBlur;
        } else {
            head.isSelectDark = !head.isSelectDark;
        }
        view.onClick();
        // If the listener is not an ItemClickListener, the flag still flips and the head still
        // repaints, but no callback is made.
        if (m_onItemClickListener instanceof ItemClickListener) {
            if (blur) {
                ((ItemClickListener) m_onItemClickListener).onBlurClick(head, index, 0);
            } else {
                ((ItemClickListener) m_onItemClickListener).onDarkClick(head, index, 0);
            }
        }
    }

    @Override
    protected BaseItem initItem(Context context) {
        // Plain items and sub-items use the same FilterSubItem cell.
        return new FilterSubItem(context, config());
    }

    @Override
    protected BaseGroup initGroup(Context context) {
        return new FilterGroup(context, config());
    }

    @Override
    protected BaseItem initSubItem(Context context) {
        return new FilterSubItem(context, config());
    }
}
