/*
 * Adapter that turns ContentItem rows into list cells. createItemView builds one ThemeItemView per
 * cell and sizes its cover, overlay and extra areas from the five int fields before its child
 * views are built. bindItem then loads the cover image and sets the title for the item at each
 * position.
 */
package com.elnenor.strategy.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.elnenor.framework.AppHolder;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.strategy.model.ContentItem;
import com.elnenor.strategy.widget.ThemeItemView;

public class ContentCenterAdapter extends BaseRecyclerAdapter<ContentItem,BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * These values are copied into the view's size fields in createItemView, so set them before
     * the list creates its first cell.
     */
    private int bgColor;
    private int titleColor;
    private int subtitleColor;
    private int borderWidth;
    private int borderColor;

    @Override
    protected void bindItem(BaseViewHolder viewHolder, ContentItem item, final int position) {
        // Both casts rely on every cell coming from createItemView. The toString() calls throw if
        // the item's cover URL or title is null.
        viewHolder.loadImage2(((ThemeItemView) viewHolder.itemView).coverView,item.getCoverUrl().toString());
        viewHolder.setText(((ThemeItemView) viewHolder.itemView).titleView,item.getTitle().toString());
    }


    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // The view is built from the application context, not from the parent's context.
        ThemeItemView view = new ThemeItemView(AppHolder.getInstance().getApplicationContext());
        view.coverHeight = view.overlayHeight = borderColor;
        view.overlayWidth = borderWidth;
        view.coverWidth = bgColor;
        view.extraWidth = subtitleColor;
        view.extraHeight = titleColor;
        // buildViews runs only after every size field is assigned, so the child views are created
        // with these values.
        view.buildViews();

        return view;
    }

    /**
     * The base adapter starts with null data; items are supplied later.
     */
    protected ContentCenterAdapter() {
        super(null);
    }
}
