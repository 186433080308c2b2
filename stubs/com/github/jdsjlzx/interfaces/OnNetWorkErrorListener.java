/* Stand-in for LRecyclerView (com.github.jdsjlzx): asks to load again after a network error. */
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
