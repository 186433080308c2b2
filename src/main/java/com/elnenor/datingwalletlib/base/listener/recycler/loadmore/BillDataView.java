package com.elnenor.datingwalletlib.base.listener.recycler.loadmore;

import com.elnenor.datingwalletlib.common.listener.ViewClickListener;

/** A bill list adapter: its rows set, appended (a next page) or replaced (a refresh). */
public interface BillDataView<T> {
    void setRows(T rows);

    void appendRows(T rows);

    void replaceRows(T rows);

    void setIViewOnClickListener(ViewClickListener listener);
}
