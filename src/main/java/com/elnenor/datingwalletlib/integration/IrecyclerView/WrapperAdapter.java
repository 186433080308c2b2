/*
 * Wraps a data adapter so that a RecyclerView shows a header view at position 0 and the view named
 * firstFooter at position 1. The wrapped items follow, then secondFooter and lastFooter. The four
 * extra rows get reserved view-type codes at the extremes of int, and onCreateViewHolder returns
 * the supplied views for them. Every other type is created and bound by the wrapped adapter, with
 * the position shifted by 2. An observer registered in the constructor forwards the wrapped
 * adapter's change notices with the same +2 offset. On grid and staggered-grid layouts the four
 * extra rows span the full width.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter adapter;
    private final FrameLayout lastFooter;
    private final RefreshHeaderLayout headerLayout;
    private final LinearLayout firstFooter, secondFooter;
    /**
     * Translates inner positions to wrapper positions by adding the two leading rows; for example,
     * an insert at inner position 0 is announced at wrapper position 2. Moves are not offset but
     * turned into a full refresh.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition,
                                     int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount,
                                       Object payload) {
            notifyItemRangeChanged(positionStart + 2, itemCount, payload);
        }
    };

    public WrapperAdapter(RecyclerView.Adapter adapter,
                          RefreshHeaderLayout headerLayout,
                          LinearLayout firstFooter, LinearLayout secondFooter,
                          FrameLayout lastFooter) {
        this.adapter = adapter;
        this.headerLayout = headerLayout;
        this.firstFooter = firstFooter;
        this.secondFooter = secondFooter;
        this.lastFooter = lastFooter;
        // Registering here means changes announced by the wrapped adapter reach the RecyclerView
        // through this wrapper from construction on.
        this.adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public int getItemCount() {
        // Four extra rows on top of the wrapped items: with 3 wrapped items the count is 7.
        return adapter.getItemCount() + 4; // 增加头部和尾部
    }

    /**
     * 根据位置返回不同的类型，保证：同一种类型的类型码一致
     * <p>
     * 同一种类型的类型码必须相同，不同类型的类型码必须不一样
     *
     * @see #onCreateViewHolder(ViewGroup, int)
     */
    @Override
    public int getItemViewType(int position) {
        // With n wrapped items the layout is: 0 header, 1 firstFooter, 2 to n+1 items, n+2
        // secondFooter, n+3 lastFooter. For n = 3, position 4 maps to inner position 2 and
        // position 6 to lastFooter, and anything outside 0 to n+3 throws. A wrapped type equal to
        // one of the four reserved codes would be taken for a header or footer.
        if (position == 0) {
            return Integer.MIN_VALUE; // 值为-2147483648,Java中int最小值
        }
        if (position == 1) {
            return Integer.MIN_VALUE + 1; // 值为-2147483647,Java中int最小值加1
        }
        if (1 < position && position < adapter.getItemCount() + 2) {
            return adapter.getItemViewType(position - 2); // 数据类型，具有普通数据类型的index
        }
        if (position == adapter.getItemCount() + 2) {
            return Integer.MAX_VALUE - 1;
        }
        if (position == adapter.getItemCount() + 3) { // 等于2147483647,Java中int最大值
            return Integer.MAX_VALUE;
        }
        throw new IllegalArgumentException("Wrong type! Position = " + position);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // 网格布局管理器：把头部和尾部直接设置为最大列数，类似于占一整行
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only GridLayoutManager gets a span lookup here; staggered grids are handled per view in
        // onViewAttachedToWindow.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup in place before the replacement is kept so that ordinary item rows still
            // use it.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the adapter back from the RecyclerView, which must be a WrapperAdapter
                    // for the cast to hold.
                    WrapperAdapter adapter = (WrapperAdapter) recyclerView.getAdapter();
                    int type = adapter.getItemViewType(position);
                    // Extra rows take the full span count. An item at wrapper position 5 asks the
                    // earlier lookup about inner position 3, or takes one span if there was no
                    // earlier lookup.
                    return isHeaderOrFooterType(type) ? gridLayoutManager.getSpanCount() : (spanSizeLookup != null ? spanSizeLookup.getSpanSize(position - 2) : 1);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are not bound here; their views arrive ready-made through the
        // constructor.
        if (1 < position && position < adapter.getItemCount() + 2) {
            adapter.onBindViewHolder(holder, position - 2); // 数据类型
        }
    }

    /**
     * 创建对应类型的ViewHolder，下面4种类型必须与getItemViewType中返回的类型编码相对应
     *
     * @param viewType 数据类型，具有不同的依次为Integer.MIN_VALUE,Integer.MIN_VALUE + 1,
     *                 Integer.MAX_VALUE - 1,Integer.MAX_VALUE，和index
     * @see #getItemViewType(int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reserved codes are checked before delegating, so for those four types the supplied views
        // become the item views.
        if (viewType == Integer.MIN_VALUE) { // 值为-2147483648,Java中int最小值
            return new HeaderViewHolder(headerLayout);
        }
        if (viewType == Integer.MIN_VALUE + 1) { // 值为-2147483647,Java中int最小值加1
            return new FirstFooterViewHolder(firstFooter);
        }
        if (viewType == Integer.MAX_VALUE - 1) {
            return new SecondFooterViewHolder(secondFooter);
        }
        if (viewType == Integer.MAX_VALUE) { // 等于2147483647,Java中int最大值
            return new LastFooterViewHolder(lastFooter);
        }
        return adapter.onCreateViewHolder(parent, viewType); // 数据类型
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The type is recomputed from the holder's current adapter position to decide whether the
        // row is one of the extra rows.
        int position = holder.getAdapterPosition();
        int type = getItemViewType(position);
        if (isHeaderOrFooterType(type)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Full span is set only on staggered-grid layout params; other layout managers leave
            // the params as they are.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                lp.setFullSpan(true);
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FirstFooterViewHolder extends RecyclerView.ViewHolder {
        public FirstFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class SecondFooterViewHolder extends RecyclerView.ViewHolder {
        public SecondFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LastFooterViewHolder extends RecyclerView.ViewHolder {
        public LastFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These are the same four codes that getItemViewType returns for positions 0, 1, n+2 and n+3.
     */
    private boolean isHeaderOrFooterType(int type) {
        return type == Integer.MIN_VALUE || type == Integer.MIN_VALUE + 1
                || type == (Integer.MAX_VALUE - 1) || type == Integer.MAX_VALUE;
    }
}
