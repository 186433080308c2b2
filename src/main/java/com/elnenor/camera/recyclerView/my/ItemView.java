/*
 * Contract for tiles: build views, bind data at a position, and react to selection.
 */
package com.elnenor.camera.recyclerView.my;

public interface ItemView {
    void initViews();

    void bind(ListItem item, int position);

    void onSelected();

    void onUnSelected();
}
