/*
 * Shows a paged list of spending bill rows in a RecyclerView, followed by one footer item that
 * holds either a loading indicator or a "no more data" view. Rows come from setRows or
 * replaceRows, and appendRows adds later pages. Scroll events passed to onScrolled and
 * onScrollStateChanged choose what the footer shows, and they call the LoadMoreListener when
 * scrolling stops with the footer in view. One lazily built FrameLayout carries every footer
 * state, and footerState and loadMoreEnabled track what it shows and whether requests are allowed.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.base.listener.recycler.loadmore.BillDataView;
import com.elnenor.datingwalletlib.integration.IrecyclerView.LoadMoreListener;
import com.elnenor.datingwalletlib.base.listener.recycler.loadmore.LoadMoreScrollListener;
import com.elnenor.datingwalletlib.base.listener.recycler.loadmore.ScrollListener;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillOutput;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.date.DateFormatter;
import com.elnenor.datingwalletlib.frame.decimal.DecimalUtil;

import java.util.ArrayList;

/**
 * 功能作用：豆子账单适配器（花销）
 */
public class BudsBillSpentAdapter extends RecyclerView.Adapter implements LoadMoreScrollListener, ScrollListener, BillDataView<ArrayList<BudsBillOutput.DataBean.RowsBean>> {
    /**
     * Backing list. appendRows adds into this same instance, so it must be non-null before a
     * non-empty page arrives.
     */
    private ArrayList<BudsBillOutput.DataBean.RowsBean> rows;
    private RecyclerView recyclerView;
    /**
     * Taken from the attached RecyclerView and read by both scroll callbacks, so those callbacks
     * need the adapter to be attached.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Item count at the last onScrolled check. A difference means the data changed and the footer
     * must be decided again.
     */
    private int lastItemCount;
    /**
     * One shared footer view whose child switches between the loading view, the no-more view or
     * nothing.
     */
    private FrameLayout footerContainer;
    private View loadingView;
    /**
     * 16 means the loading view is shown, 32 means the no-more view is shown, and 0 means neither
     * has been shown yet.
     */
    private int footerState;
    /**
     * Set to false when every row fits on screen, which blocks load-more requests.
     */
    private boolean loadMoreEnabled = true;
    private LoadMoreListener loadMoreListener;
    private View noMoreDataView;

    public BudsBillSpentAdapter() {

    }

    @Override
    public void setRows(ArrayList<BudsBillOutput.DataBean.RowsBean> rows) {
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // One slot per row plus one for the footer, or 0 for a null or empty list. Example: 4 rows
        // give 5 items.
        if (rows != null && rows.size() != 0) {
            count = rows.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 3;
        // The last position is the footer (type 2); every earlier position is a row (type 3).
        int lastPosition = getItemCount() - 1;
        if (position == lastPosition) {
            type = 2;
        } else {
            type = 3;
        }

        return type;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a LinearLayoutManager for the visible-position lookups used while
        // scrolling.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 3:
                SpentItemViewHolder itemViewHolder = (SpentItemViewHolder) holder;
                itemViewHolder.bind(position);
                break;
            // The footer holder needs no binding, because its content is swapped elsewhere.
            case 2:

                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_bill_spent_layout, parent, false);
                return new SpentItemViewHolder(view);
        }
        // Every type other than a row uses the shared footer container.
        ensureFooterContainer(parent);
        return new FooterViewHolder(footerContainer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Does not consume touch events.
        return false;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Acts only when scrolling stops, so each stop makes at most one request.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 判断是否满足加载更多数据
            if (loadMoreEnabled) {
                int lastVisibleItemCount = layoutManager.findLastVisibleItemPosition();
                // Fires once the footer position is visible. Example: with 8 rows the footer is at
                // position 8, so a last visible position of 8 requests the next page.
                if (lastVisibleItemCount == getItemCount() - 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        // Runs only after the item count has changed since the last check.
        if (lastItemCount != getItemCount()) {

            int lastCompletePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            ensureFooterContainer(recyclerView);

            // A fully visible footer means the rows fit on one screen, so the footer is emptied
            // and requests stop. Otherwise the loading footer is shown and requests are allowed.
            if (lastCompletePosition == getItemCount() - 1) {
                footerContainer.removeAllViews();
                loadMoreEnabled = false;
            } else {
                showLoadingFooter();
                loadMoreEnabled = true;
            }

            // Saves the count so that this decision is made once per change.
            lastItemCount = getItemCount();
        }

        // 32: "no more data" footer is shown
        if (loadMoreEnabled && footerState == 32) {
            // Puts the loading view back while the footer is just off screen, with the last row as
            // the last visible item. A later scroll to the bottom then shows loading and can
            // request again.
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastItemPosition == getItemCount() - 2) {
                showLoadingFooter();
            }
        }

    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void appendRows(ArrayList<BudsBillOutput.DataBean.RowsBean> rows) {
        // A non-empty page is appended and the list redrawn; a null or empty page is treated as
        // the end of the data and shows the no-more footer.
        if (rows != null && rows.size() > 0) {
            this.rows.addAll(rows);
            notifyDataSetChanged();
        } else {
            // Needs the attached RecyclerView for a context, so the adapter must be attached
            // before an empty append.
            ensureFooterContainer(recyclerView);
            prepareNoMoreView();
            footerContainer.removeAllViews();
            footerContainer.addView(noMoreDataView);
            footerState = 32;
        }
    }

    /**
     * Empties the container, and inflates the no-more view only the first time.
     */
    private void prepareNoMoreView() {
        footerContainer.removeAllViews();
        if (noMoreDataView == null) {
            LayoutInflater inflater = LayoutInflater.from(footerContainer.getContext());
            noMoreDataView = inflater.inflate(R.layout.dwl_ptr_footer_no_more_data_layout, footerContainer, false);
            ViewGroup.LayoutParams lpLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noMoreDataView.setLayoutParams(lpLayoutParams);
        }
    }

    @Override
    public void replaceRows(ArrayList<BudsBillOutput.DataBean.RowsBean> rows) {
        // Replaces the list reference. The new count makes the next onScrolled decide the footer
        // again.
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public void setIViewOnClickListener(ViewClickListener iViewOnClickListener) {

    }

    /**
     * ThemeStyler picks the loading image, which is then started as an AnimationDrawable; the cast
     * fails for any other drawable type.
     */
    private void startLoadingAnimation() {
        ImageView imageView = loadingView.findViewById(R.id.iv_load_more_drawable_animation);
        ThemeStyler.setLoadingImage(imageView);
        if (imageView != null) {
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable(); // 动画列表
            if (drawable != null) {
                drawable.start(); // 开始动画
            }
        }
    }

    /**
     * Shows the loading view in the footer and records state 16.
     */
    private void showLoadingFooter() {
        footerContainer.removeAllViews();
        ensureLoadingView(footerContainer);
        footerContainer.addView(loadingView);
        // 16: loading footer is shown
        footerState = 16;
    }

    /**
     * Builds the loading view once. The beauty theme uses the progress bar, and other themes hide
     * it and start the frame animation.
     */
    private void ensureLoadingView(FrameLayout footerContainer) {
        if (loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(footerContainer.getContext());
            loadingView = inflater.inflate(R.layout.dwl_ptr_footer_loading_layout, footerContainer, false);
            ViewGroup.LayoutParams lpLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingView.setLayoutParams(lpLayoutParams);

            ProgressBar progressBar = loadingView.findViewById(R.id.progressBar_loading);
            if (ThemeStyler.isBeautyTheme()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                startLoadingAnimation();
            }

        }
    }

    /**
     * Creates the footer container the first time only.
     */
    private void ensureFooterContainer(ViewGroup parent) {
        if (footerContainer == null) {
            footerContainer = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams lpLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerContainer.setLayoutParams(lpLayoutParams);
        }
    }

    /**
     * Row holder that shows the description, the formatted time and the amount with a "-" prefix.
     */
    private class SpentItemViewHolder extends RecyclerView.ViewHolder {

        private TextView descView;
        private TextView timeView;
        private TextView countView;
        private View dividerView;

        public SpentItemViewHolder(@NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_buds_bill_spent_desc_item);
            timeView = itemView.findViewById(R.id.tv_buds_bill_spent_time_item);
            countView = itemView.findViewById(R.id.tv_buds_bill_spent_buds_count_item);
            dividerView = itemView.findViewById(R.id.view_decoration_line_f5f5f5);
        }

        void bind(int position) {

            // Texts are cleared so that a recycled holder shows nothing stale if the row is null.
            descView.setText("");
            timeView.setText("");
            countView.setText("");
            int type = BudsBillSpentAdapter.this.getItemViewType(position);
            if (type == 3) {
                BudsBillOutput.DataBean.RowsBean rowsBean = rows.get(position);
                if (rowsBean != null) {
                    String desc = rowsBean.getDesc();
                    long createTime = rowsBean.getCreateTime();
                    double amount = rowsBean.getAmount();

                    // The timestamp goes through DateFormatter, and the amount goes through
                    // DecimalUtil.formatTrimmed.
                    String time = DateFormatter.formatDate(createTime);
                    String count = DecimalUtil.formatTrimmed(amount);

                    descView.setText(desc);
                    timeView.setText(time);
                    StringBuilder builder = new StringBuilder();
                    builder.append("-").append(count);
                    countView.setText(builder.toString());
                }
            }
            //分割线控制
            if (position == getItemCount() - 2) {
                // The last row, at position count minus 2, has no divider because the footer comes
                // next. Example: with 5 rows the count is 6, so position 4 hides it.
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Footer holder around the shared container.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
