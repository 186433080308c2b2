/* Stand-in for LRecyclerView (com.github.jdsjlzx): the states of a load-more footer. */
package com.github.jdsjlzx.view;

public class LoadingFooter {
    public enum State {
        Normal,
        NoMore,
        Loading,
        NetWorkError
    }
}
