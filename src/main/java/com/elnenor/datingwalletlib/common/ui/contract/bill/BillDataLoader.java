package com.elnenor.datingwalletlib.common.ui.contract.bill;

/** A bill list page that appends the next page of bills, or replaces them after a pull to refresh. */
public interface BillDataLoader<T> {
    void setBillData(T data);

    void refreshBillData(T data);
}
