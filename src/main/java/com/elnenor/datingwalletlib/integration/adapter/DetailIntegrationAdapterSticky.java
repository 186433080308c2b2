/*
 * Adapter for a points detail list. Row 0 is a title row, and each following row shows one
 * DetailIntegrationBean.DataBean, so row p reads dataList entry p - 1. Rows get click and
 * long-click handling from IntegrationBaseAdapter through the super call in onBindViewHolder.
 * appendData and replaceData change the list in place and then notify the RecyclerView.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.integration.data.DetailIntegrationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 总积分明细适配器
 */

public class DetailIntegrationAdapterSticky extends IntegrationBaseAdapter<IntegrationCommonViewHolder> {


    /**
     * Never null after construction. When a list is passed in, it is kept by reference, so
     * appendData and replaceData also change the caller's list.
     */
    private List<DetailIntegrationBean.DataBean> dataList;
    private LayoutInflater inflater;
    private int creditType;
    private Context context;

    /**
     * 构造器
     */
    public DetailIntegrationAdapterSticky(Context mcontext, List<DetailIntegrationBean.DataBean> data) {
        if (data == null) {
            dataList = new ArrayList<DetailIntegrationBean.DataBean>();
        } else {
            dataList = data;
        }

        context=mcontext;

        inflater = LayoutInflater.from(mcontext);
    }

    public void appendData(List<DetailIntegrationBean.DataBean> newData) {
        // First adapter position of the new rows, counting the title row: with 5 old entries, rows
        // 0 to 5 exist and the new rows start at 6.
        int preCount = dataList.size() + 1;
        int newCount = newData.size();
        dataList.addAll(newData);
        if (preCount > 0 && newCount > 0) {
            notifyItemRangeInserted(preCount, newCount);
        } else
            notifyDataSetChanged();
    }

    public void replaceData(List<DetailIntegrationBean.DataBean> newData) {
        // A null list is ignored and leaves the current rows unchanged.
        if (newData != null) {
            dataList.clear();
            dataList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取子布局类型
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the title type; every other position is a detail row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(IntegrationCommonViewHolder holder, final int position) {
        // Attaches the base class click and long-click listeners before the row is filled.
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);

        switch (type) {
            case 0:// 标题
                RelativeLayout relativeLayout = holder.getView(R.id.rl_root_des);
                // The title content is hidden while the list is empty and shown otherwise.
                if (dataList.size() == 0) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:// 明细项
                TextView tvType = holder.getView(R.id.tv_mode_totalintegra);
                TextView tvNum = holder.getView(R.id.tv_number_totalintegra);
                // The theme colour is set first; the change-type branch below sets the final
                // colour.
                tvNum.setTextColor(WalletConfig.themeId);
                TextView tvTime = holder.getView(R.id.tv_time_totalintegra);

                //数据为空时直接返回
                if (dataList == null || dataList.size() == 0 || dataList.get(position - 1) == null) {
                    return;
                }
                // Row p shows entry p - 1 because row 0 is the title. The date text keeps only the
                // first ten characters of getFormatAddTime, so that value must be at least ten
                // characters long.
                DetailIntegrationBean.DataBean infoBean = dataList.get(position - 1);

                //明细文字
                tvType.setText(infoBean.getShowCommon());
                //积分变更类型
                creditType = infoBean.getChangeCreditType();
                //显示日期
                tvTime.setText(infoBean.getFormatAddTime().substring(0, 10));

                //根据不同积分变更类型显示正负号和改变颜色

                if (creditType == 1) {
                    // A change type of 1 is shown with a plus sign in the theme colour; any other
                    // value gets a minus sign and the bg_color_666666 resource colour.
                    tvNum.setText("+" + infoBean.getChangeCreditValue());
                    tvNum.setTextColor(WalletConfig.themeId);
                } else {
                    tvNum.setText("-" + infoBean.getChangeCreditValue());
                    tvNum.setTextColor(context.getResources().getColor(R.color.bg_color_666666));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of entries, so the title row exists even for an empty list.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    @Override
    public IntegrationCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only types 0 and 1 come from getItemViewType. Each inflates its own layout without
        // attaching it to the parent.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.wallet_item_title, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.wallet_item_detail_integration, parent, false);
                break;
        }
        return IntegrationCommonViewHolder.create(view);
    }

}
