/* Stand-in for LRecyclerView (com.github.jdsjlzx): called when a pull starts a refresh. */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
