/*
 * Stand-in for LRecyclerView's wrapping adapter (com.github.jdsjlzx.recyclerview), which no
 * registry serves. It shows, in this order: the refresh header (when the list has one), the added
 * header views, the inner adapter's rows, and the load-more footer (when the list has one and load
 * more is on). The inner adapter's changes are passed on at the shifted positions, and header and
 * footer rows span all columns of a grid.
 */
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_FIRST = Integer.MIN_VALUE + 2;

    private final RecyclerView.Adapter innerAdapter;
    private final ArrayList<View> headerViews = new ArrayList<>();
    private IRefreshHeader refreshHeader;
    private ILoadMoreFooter loadMoreFooter;
    private RecyclerView recyclerView;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset() + i, toPosition + offset() + i);
                }
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Converts a position: with isCallback true, from this adapter's positions to the inner
     * adapter's; with false, from the inner adapter's to this adapter's.
     */
    public int getAdapterPosition(boolean isCallback, int position) {
        return isCallback ? position - offset() : position + offset();
    }

    void setRefreshHeader(IRefreshHeader header) {
        if (refreshHeader != header) {
            refreshHeader = header;
            notifyDataSetChanged();
        }
    }

    void setLoadMoreFooter(ILoadMoreFooter footer) {
        if (loadMoreFooter != footer) {
            loadMoreFooter = footer;
            notifyDataSetChanged();
        }
    }

    private int offset() {
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    boolean isSpecialPosition(int position) {
        return position < offset() || position >= offset() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return offset() + innerAdapter.getItemCount() + (loadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (refreshHeader != null) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            position--;
        }
        if (position < headerViews.size()) {
            return TYPE_HEADER_FIRST + position;
        }
        position -= headerViews.size();
        if (position < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(position);
        }
        return TYPE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        return isSpecialPosition(position) ? RecyclerView.NO_ID : innerAdapter.getItemId(position - offset());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new SpecialHolder(refreshHeader.getHeaderView());
        }
        if (viewType == TYPE_FOOTER) {
            return new SpecialHolder(loadMoreFooter.getFootView());
        }
        if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + headerViews.size()) {
            return new SpecialHolder(headerViews.get(viewType - TYPE_HEADER_FIRST));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpecialHolder) {
            spanAllColumns(holder.itemView);
        } else {
            innerAdapter.onBindViewHolder(holder, position - offset());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof SpecialHolder) {
            spanAllColumns(holder.itemView);
        } else {
            innerAdapter.onBindViewHolder(holder, position - offset(), payloads);
        }
    }

    /** In a staggered grid, a header or footer row takes the full width. */
    private void spanAllColumns(View view) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp;
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            slp = (StaggeredGridLayoutManager.LayoutParams) lp;
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            slp = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else if (lp != null) {
            slp = new StaggeredGridLayoutManager.LayoutParams(lp);
        } else {
            slp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!slp.isFullSpan() || slp != lp) {
            slp.setFullSpan(true);
            view.setLayoutParams(slp);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup innerLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialPosition(position) ? grid.getSpanCount() : innerLookup.getSpanSize(position - offset());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SpecialHolder)) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SpecialHolder)) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SpecialHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    private static final class SpecialHolder extends RecyclerView.ViewHolder {
        SpecialHolder(View itemView) {
            super(itemView);
        }
    }
}
