/*
 * Wraps the caller's adapter so that position 0 is the refresh head and the last position is the
 * load-more foot, shifting every change the inner adapter reports by one. onTouchEvent feeds half
 * of each downward drag to the head while the list is at its top, and a release may start
 * onRefresh. onScrollStateChanged starts onLoadMore when scrolling stops with the foot in view.
 * The caller ends each load with finishRefresh, finishLoadMore or showNoMoreData, which also
 * reopen or block the next load.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a pull-to-refresh head above the items and a load-more foot below them.
 * Pulling the head past its critical height and letting go calls onRefresh; scrolling to the foot
 * calls onLoadMore, until showNoMoreData.
 */
public class CyRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    /**
     * A finger movement of 60 px grows the head by 30 px.
     */
    private static final float DRAG_RATE = 2f;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private BaseRefreshHeader refreshHeader;
    private BaseLoadingMoreFooter loadingMoreFooter;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean noMore;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    /**
     * -1 marks no finger position yet; it is reset after each release so the next drag does not
     * measure from a stale point.
     */
    private float lastY = -1;

    public CyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public void setRefreshHeader(BaseRefreshHeader header, boolean enabled) {
        refreshHeader = header;
        refreshEnabled = enabled;
    }

    public void setLoadingMoreFooter(BaseLoadingMoreFooter footer, boolean enabled) {
        loadingMoreFooter = footer;
        loadMoreEnabled = enabled;
        // The foot stays hidden until a load starts or showNoMoreData shows it.
        footer.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void finishRefresh() {
        if (refreshHeader != null) {
            refreshHeader.refreshComplete();
        }
        // A refresh clears noMore, so load-more can fire again on the reloaded list.
        noMore = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
        if (loadingMoreFooter != null) {
            loadingMoreFooter.setState(BaseLoadingMoreFooter.STATE_COMPLETE);
            loadingMoreFooter.setVisibility(GONE);
        }
    }

    public void showNoMoreData() {
        loadingMore = false;
        noMore = true;
        if (loadingMoreFooter != null) {
            loadingMoreFooter.setState(BaseLoadingMoreFooter.STATE_NO_MORE);
            loadingMoreFooter.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears wrapAdapter too, which stops onScrollStateChanged from loading.
        wrapAdapter = adapter != null ? new WrapAdapter(adapter) : null;
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Covers a move arriving without a down seen first, such as after a reset, so that move
        // measures a delta of 0 rather than a jump from -1.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The head follows upward drags only while it is open, so pushing up closes it but
                // never starts it.
                if (canPull() && (delta > 0 || refreshHeader.getVisibleHeight() > 0)) {
                    refreshHeader.onMove(delta / DRAG_RATE);
                    // Returning false without calling super keeps the list from scrolling while
                    // the head is open and not yet refreshing.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Every other action falls here, including up, cancel and extra pointers, and each
                // one runs the release check.
                lastY = -1;
                if (canPull() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * True only when the head is attached as the first child with its top on screen, that is, when
     * the list is scrolled to its very top.
     */
    private boolean canPull() {
        return refreshEnabled && refreshHeader != null && refreshHeader.getParent() != null && refreshHeader.getTop() >= 0
                && getChildCount() > 0 && getChildAt(0) == refreshHeader;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load starts only after scrolling settles and only while none is running and more data
        // is expected.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || noMore || !loadMoreEnabled
                || loadingMoreFooter == null || wrapAdapter == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        // With 10 inner items the wrapper has 12 and the foot sits at 11, so the last visible
        // position must reach 11. An empty inner list never loads, and neither does a list whose
        // head is refreshing.
        if (last >= wrapAdapter.getItemCount() - 1 && wrapAdapter.inner.getItemCount() > 0
                && (refreshHeader == null || refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING)) {
            loadingMore = true;
            loadingMoreFooter.setVisibility(VISIBLE);
            loadingMoreFooter.setState(BaseLoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    /**
     * The items of the inner adapter between the head (position 0) and the foot (last).
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * Kept so that onScrollStateChanged can check the real item count.
         */
        final Adapter inner;

        WrapAdapter(Adapter adapter) {
            inner = adapter;
            // Each inner position moves up one for the head; for example, an insert at inner 0 is
            // reported at wrapper 1.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always two extra slots, even with no head or foot set; onCreateViewHolder then uses
            // an empty placeholder View.
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new SimpleHolder(refreshHeader != null ? refreshHeader : new View(parent.getContext()));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(loadingMoreFooter != null ? loadingMoreFooter : new View(parent.getContext()));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof SimpleHolder)) {
                // Takes off the head slot, so wrapper position 1 binds inner item 0.
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                inner.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(@NonNull View itemView) {
            super(itemView);
            // The head and foot are single view instances, so their holders are kept out of the
            // recycled pool.
            setIsRecyclable(false);
        }
    }
}
