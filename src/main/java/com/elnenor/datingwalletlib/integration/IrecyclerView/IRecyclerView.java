package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose adapter is wrapped (WrapperAdapter) with a refresh header, two footer
 * containers and a load-more footer (IntegrationLoadMoreView). Scrolling to the last row asks the
 * LoadMoreListener for the next page.
 */
public class IRecyclerView extends RecyclerView {
    private final RefreshHeaderLayout headerLayout;
    private final LinearLayout firstFooter;
    private final LinearLayout secondFooter;
    private final FrameLayout lastFooter;
    private final View loadMoreFooterView;
    private LoadMoreListener loadMoreListener;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerLayout = new RefreshHeaderLayout(context);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        firstFooter = newContainer(context);
        secondFooter = newContainer(context);
        lastFooter = new FrameLayout(context);
        lastFooter.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreFooterView = new IntegrationLoadMoreView(context);
        lastFooter.addView(loadMoreFooterView);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && loadMoreListener != null && isLastRowVisible()) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private boolean isLastRowVisible() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        return manager instanceof LinearLayoutManager && adapter != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    public void setIAdapter(Adapter adapter) {
        setAdapter(new WrapperAdapter(adapter, headerLayout, firstFooter, secondFooter, lastFooter));
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }
}
