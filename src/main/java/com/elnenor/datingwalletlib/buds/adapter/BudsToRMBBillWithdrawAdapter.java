/*
 * Extends the paged earnings bill adapter so that rows of view type 3 show as withdrawals, while
 * every other view type is still created and bound by BudsLeafBillIncomeAdapter. Each way of
 * setting rows stores the list in this class's rows field before passing it to the superclass, so
 * onBindViewHolder reads the same list the superclass was given. A withdrawal row shows the
 * record's description, its creation time formatted by DateFormatter, and its amount with a minus
 * sign.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.date.DateFormatter;
import com.elnenor.datingwalletlib.frame.decimal.DecimalUtil;

import java.util.ArrayList;

/**
 * The withdrawal records of the earnings bill: the paging footer of BudsLeafBillIncomeAdapter,
 * with a withdrawal row (description, date, amount taken out) for each record.
 */
public class BudsToRMBBillWithdrawAdapter extends BudsLeafBillIncomeAdapter {
    /**
     * The list the withdrawal rows are bound from; setRows, setRowsWithoutRefresh and replaceRows
     * all keep it in step with the superclass.
     */
    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows;

    public BudsToRMBBillWithdrawAdapter(Context context) {
        super(context);
    }

    /** Replaces the rows and shows them. */
    @Override
    public void setRows(ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows) {
        this.rows = rows;
        super.replaceRows(rows);
    }

    /** Replaces the rows; the caller refreshes the list. */
    public void setRowsWithoutRefresh(ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows) {
        this.rows = rows;
        // This calls super.setRows directly, because this class's own setRows goes through
        // replaceRows.
        super.setRows(rows);
    }

    @Override
    public void replaceRows(ArrayList<BudsEarningsBillList.DataBean.RowsBean> rows) {
        this.rows = rows;
        super.replaceRows(rows);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 3 gets the withdrawal layout; every other type is inflated by the
        // superclass.
        if (viewType == 3) {
            return new WithdrawItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dwl_item_buds_to_rmb_bill_withdraw_layout, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes rows directly, so a withdrawal row's position must match
        // its record's index in rows.
        if (holder instanceof WithdrawItemViewHolder) {
            ((WithdrawItemViewHolder) holder).bind(rows.get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private static class WithdrawItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView descView;
        private final TextView timeView;
        private final TextView amountView;

        WithdrawItemViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_buds_to_rmb_bill_withdraw_desc_item);
            timeView = itemView.findViewById(R.id.tv_buds_to_rmb_bill_withdraw_time_item);
            amountView = itemView.findViewById(R.id.tv_buds_to_rmb_bill_withdraw_item);
            // The accent colour is set once, when the holder is created, not on each bind.
            ThemeStyler.setTextColorAccent(amountView);
        }

        void bind(BudsEarningsBillList.DataBean.RowsBean row) {
            // A null record blanks all three texts instead of keeping a recycled row's old values.
            descView.setText(row == null ? "" : row.getDesc());
            timeView.setText(row == null ? "" : DateFormatter.formatDate(row.getCreateTime()));
            // Withdrawals carry a leading minus sign.
            amountView.setText(row == null ? "" : "-" + DecimalUtil.formatMoney(row.getAmount()));
        }
    }
}
