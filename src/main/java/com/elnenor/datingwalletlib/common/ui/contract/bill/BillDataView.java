package com.elnenor.datingwalletlib.common.ui.contract.bill;

/** A bill list page that shows the first page of bills it receives, or its empty view. */
public interface BillDataView<T> {
    void showBillData(T data);
}
