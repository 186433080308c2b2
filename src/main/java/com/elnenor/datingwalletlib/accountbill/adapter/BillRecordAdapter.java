/*
 * Feeds a RecyclerView with a bill history: position 0 is a header showing the total count,
 * positions 1 to rows.size() are trace rows read from rows.get(position - 1), and the last
 * position is a load-more footer, so the count is rows.size() + 2 (0 only if rows is null).
 * Callers replace the list with setData, extend it with appendRows and switch the footer through
 * setFootState, and each of these triggers a rebind. bindTraceRow stores the trace id and app
 * channel as view tags, and onClick reads them back for the registered listener unless clicks are
 * disabled.
 */
package com.elnenor.datingwalletlib.accountbill.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.adapter.BaseAdapter;
import com.elnenor.datingwalletlib.frame.adapter.CommonViewHolder;
import com.elnenor.datingwalletlib.frame.util.NumberFormatUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillRecordAdapter extends BaseAdapter<CommonViewHolder> implements View.OnClickListener{

    private static final String TAG = BillRecordAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<WalletTraceBean.DataBean.RowsBean> rows;
    /**
     * Starts at 1024, which bindFooter handles by hiding both loading indicators and clearing the
     * footer text.
     */
    private int footState = 1024;

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
            switch (getItemViewType(position))
            {
                case 100:
                    TextView billlist_header = holder.findView(R.id.billlist_header);
                    // total is only set by setData, so the header stays hidden until a page with a
                    // positive total arrives; with total 5 it reads "收支记录：5笔".
                    if (total<=0){
                        billlist_header.setVisibility(View.GONE);
                    }else {
                        billlist_header.setVisibility(View.VISIBLE);
                        billlist_header.setText("收支记录："+total+"笔");
                    }

                    Logger.log(TAG,"onBindViewHolder: "+total);
                    break;
                case 101:
                    bindTraceRow(position, holder);
                    break;
                case 102:

                    bindFooter(position, holder);

                    break;

            }

    }

    /**
     * Values other than 1021 to 1024 match no case in bindFooter, so only the theme-based
     * indicator setup at its top runs for them.
     */
    public void setFootState(int state) {
        footState = state;
        // Rebinds every item, not only the footer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return rows == null ? 0 : rows.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rows: position 0 gives 100 (header), 1 to 3 give 101 (rows) and 4 gives 102
        // (footer); onCreateViewHolder and onBindViewHolder both switch on these codes.
        int type = 0;
        if (position == 0){
            type = 100;

        }else if (position == rows.size() + 1) {
            type = 102;
        } else {
            type = 101;
        }
        return type;
    }
    public static interface OnBillRecordItemClickListener{
        void onItemClick(View view,String id,String appchannel);
    }
    private OnBillRecordItemClickListener listener;

    private boolean clickEnabled=true;
    @Override
    public void onClick(View v) {

        // setClickEnabled can mute row clicks without detaching the listener.
        if (clickEnabled){
            if (listener!=null){
                // Reads back the tags written in bindTraceRow; String.valueOf turns a missing tag
                // into the text "null" rather than a null reference.
                listener.onItemClick(v,String.valueOf(v.getTag(R.id._walletTraceId)),String.valueOf(v.getTag(R.string._appChannel)));
                Logger.log(TAG,"onClick: "+(v.getTag(R.id._walletTraceId)));
            }
        }
    }
    public void setOnBillRecordItemClickListener(OnBillRecordItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    /**
     * A null list is replaced by an empty ArrayList; a non-null list is kept as the same object,
     * so setData's clear and appendRows' addAll change the caller's list.
     */
    public BillRecordAdapter(Context context, List<WalletTraceBean.DataBean.RowsBean> rows) {

        if (rows == null) {
            this.rows = new ArrayList<>();
        } else {
            this.rows = rows;
        }
        inflater = LayoutInflater.from(context);

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // viewType comes from getItemViewType, so only 100, 101 and 102 arrive here.
        switch (viewType) {
            case 100:

                view = inflater.inflate(R.layout.item_bill_header, parent, false);

                break;
            case 101:

                view = inflater.inflate(R.layout.item_bill_list, parent, false);

                break;
            case 102:

                view = inflater.inflate(R.layout.item_bill_load_more, parent, false);

                break;

        }

        return CommonViewHolder.create(view);
    }
    private int total;
    /**
     * Overwritten on every row bind, so it holds the id of the row bound most recently, not of any
     * clicked row.
     */
    private String traceId;
    private void bindTraceRow(int position, CommonViewHolder holder) {
        // The header takes position 0, which is why the row index is position - 1.
        if (rows==null||rows.get(position-1)==null)return;
        final WalletTraceBean.DataBean.RowsBean rowsBean = rows.get(position - 1);
                traceId = rowsBean.getId()+"";
                String appChannel=rowsBean.getAppChannel();

                TextView tv_money= holder.findView(R.id.tv_money_billList);
                TextView tv_desc=holder.findView(R.id.tv_desc_billList);
                TextView tv_date=holder.findView(R.id.tv_time_billList);

                TextView tv_status=holder.findView(R.id.trace_state_billList);
                holder.itemView.setTag(R.id._walletTraceId,traceId);
        holder.itemView.setTag(R.string._appChannel,appChannel);
        View item= holder.findView(R.id.item_bill_detail);

                // The adapter itself is the single click listener shared by all rows.
                item.setOnClickListener(this);

                bindDate(rowsBean,tv_date);


                double amount = 0.0;
        String desc=rowsBean.getDesc();
        String traceType = rowsBean.getTraceType();
        String status=rowsBean.getStatus();
        String amountStr = rowsBean.getAmount();
                // Null or empty amounts stay 0.0; text that is not a number makes
                // Double.parseDouble throw NumberFormatException.
                if (!TextUtils.isEmpty(amountStr)) amount = Double.parseDouble(amountStr);

                if (!TextUtils.isEmpty(traceType)) {

                 // Each known trace type sets sign, colour, description and status visibility:
                 // outgoing types get "-" and grey 0xff666666, incoming ones get "+" and the theme
                 // accent colour.
                 if (TextUtils.equals(traceType,"TRANSFER_BALANCE")){
                     tv_money.setText("-"+ NumberFormatUtils.formatPrice(amount));
                     tv_money.setTextColor(0xff666666);
                    tv_desc.setText(appChannel+desc+"支出");
                    tv_status.setVisibility(View.GONE);
                 }else if (TextUtils.equals(traceType,"REFUND_TRANSFER")){
                     tv_money.setText("+"+NumberFormatUtils.formatPrice(amount));
                     tv_desc.setText(appChannel+desc+"退款");
                     ThemeStyler.setTextColorAccent(tv_money);
                     tv_status.setVisibility(View.GONE);
                 }else if (TextUtils.equals(traceType,"WITHDRAW")){
                     tv_money.setText("-"+NumberFormatUtils.formatPrice(amount));
                     tv_money.setTextColor(0xff666666);
                     tv_desc.setText(desc);
                     tv_status.setVisibility(View.VISIBLE);

                     // Only WITHDRAW rows show a status; an empty status or one other than
                     // SUCCESS, PROCESSING or FAIL leaves the status text unchanged.
                     if (!TextUtils.isEmpty(status)){
                         if (TextUtils.equals(status,"SUCCESS")){
                             tv_status.setText("提现成功");
                         }else if (TextUtils.equals(status,"PROCESSING")){
                             tv_status.setText("审核中");
                         }else if (TextUtils.equals(status,"FAIL")){
                             tv_status.setText("提现失败");
                         }
                     }
                 }else if (TextUtils.equals(traceType,"REFUND_WITHDRAW")){
                     tv_money.setText("+"+NumberFormatUtils.formatPrice(amount));
                     ThemeStyler.setTextColorAccent(tv_money);
                     tv_desc.setText(desc);
                     tv_status.setVisibility(View.GONE);
                 }else if (TextUtils.equals(traceType,"AWARD_MONEY")){
                     tv_money.setText("+"+NumberFormatUtils.formatPrice(amount));
                     ThemeStyler.setTextColorAccent(tv_money);
                     tv_desc.setText(appChannel+"任务大厅奖励");
                     tv_status.setVisibility(View.GONE);
                 }else if (TextUtils.equals(traceType,"SOCIAL_WITHDRAW_BALANCE")){
                     tv_money.setText("+"+NumberFormatUtils.formatPrice(amount));
                     ThemeStyler.setTextColorAccent(tv_money);
                     tv_desc.setText(appChannel+desc);
                     tv_status.setVisibility(View.GONE);
                 }else if (TextUtils.equals(traceType,"SOCIAL_CONSUME")){
                     tv_money.setText("+"+NumberFormatUtils.formatPrice(amount));
                     ThemeStyler.setTextColorAccent(tv_money);
                     tv_desc.setText(appChannel+desc);
                     tv_status.setVisibility(View.GONE);
                 }else if (TextUtils.equals(traceType,"SOCIAL_TRANSFER_BALANCE")){
                     tv_money.setText("-"+NumberFormatUtils.formatPrice(amount));
                     tv_money.setTextColor(0xff666666);
                     tv_desc.setText(appChannel+desc);
                     tv_status.setVisibility(View.GONE);
                 }else {
                     tv_money.setText(NumberFormatUtils.formatPrice(amount));
                     tv_money.setTextColor(0xff666666);
                     tv_desc.setText("未知交易类型");
                     tv_status.setVisibility(View.GONE);
                 }
                }


    }

    private void bindFooter(int position, CommonViewHolder holder) {
        ProgressBar progressBar = holder.findView(R.id.progressbar);
        ImageView iv_load_more = holder.findView(R.id.iv_load_more_drawable);
        // The theme chooses which indicator is used: a ProgressBar, or an animated image from
        // ThemeStyler.
        if (ThemeStyler.isBeautyTheme()) {
            progressBar.setVisibility(View.VISIBLE);
            iv_load_more.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_load_more.setVisibility(View.VISIBLE);
            if (iv_load_more != null) {
                ThemeStyler.setLoadingImage(iv_load_more);
                // The cast needs the loading image set by ThemeStyler to be an AnimationDrawable;
                // any other drawable throws ClassCastException.
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_load_more.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        }
        TextView tvFoot = holder.findView(R.id.foot_view_item_tv);
        // 1021 shows the theme's indicator, 1022 hides it and shows the no-more text, and 1023 and
        // 1024 hide both, with 1024 also clearing the text.
        switch (footState) {
            case 1024:
                updateLoadingState(progressBar, iv_load_more, false);
                tvFoot.setText("");
                tvFoot.setVisibility(View.GONE);

                break;
            case 1021:
                updateLoadingState(progressBar, iv_load_more, true);
                tvFoot.setVisibility(View.GONE);
                break;
            case 1022:
                updateLoadingState(progressBar, iv_load_more, false);
                tvFoot.setVisibility(View.VISIBLE);
                tvFoot.setText("没有更多内容了");
                break;
            case 1023:
                updateLoadingState(progressBar, iv_load_more, false);
                tvFoot.setVisibility(View.GONE);
                break;
        }
    }
    public void setClickEnabled(boolean clickEnabled){
        this.clickEnabled=clickEnabled;

    }
    /**
     * Visibility set here overrides what bindFooter set just before for the theme.
     */
    private void updateLoadingState(ProgressBar progressBar, ImageView ivLoadMore, boolean loading) {
        if (loading) {
            if (ThemeStyler.isBeautyTheme()) {
                progressBar.setVisibility(View.VISIBLE);
                ivLoadMore.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                ivLoadMore.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (ivLoadMore != null) {
                ivLoadMore.setVisibility(View.GONE);
            }
        }
    }
    private void bindDate(WalletTraceBean.DataBean.RowsBean rowsBean,TextView textView) {
        long createTime = rowsBean.getCreateTime();

        // createTime is taken as epoch milliseconds and formatted in the device's default time
        // zone; a new formatter is built for each bind.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(format.format(new Date(createTime)));
            }

    public void appendRows(WalletTraceBean.DataBean data) {
        if (data != null && data.getRows() != null) {
            // Adapter position of the first appended row. With 10 rows (header 0, rows 1 to 10,
            // footer 11) new rows start at 11 and the footer moves down.
            int start = rows.size() + 1;

            int insertCount = data.getRows().size();
            rows.addAll(data.getRows());
            // start is at least 1, so a full refresh happens only when the page has no rows.
            if (start > 0 && insertCount > 0) {
                notifyItemRangeInserted(start, insertCount);
            } else {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Null data or null rows are ignored, keeping the current list and total.
     */
    public void setData(WalletTraceBean.DataBean data) {
        if (data!=null&&data.getRows()!=null){
            // Empties the old list object before rows points to the page's list, which is kept
            // without copying.
            rows.clear();
            rows=data.getRows();
            total=data.getTotal();
            notifyDataSetChanged();
        }

    }






}
