/*
 * Shows the recharge choices as one list and reports the user's choices through three optional
 * listeners. options() gives a null-proof view of the option list. The adapter's checkedPosition
 * and the rows' checkbox callbacks keep a single option checked. Each checkbox change goes through
 * onOptionStateChanged, which updates checkedPosition, rebinds the row that lost its check, and
 * tells the FlowerSelectListener. The last row only forwards switch changes and link clicks.
 * setRechargingList replaces the data and clears the check, so the other methods always read the
 * current list.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.customview.FlowerCheckbox;
import com.elnenor.datingwalletlib.buds.customview.PaySwitchView;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingList;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.callback.BalanceConsumeListener;
import com.elnenor.datingwalletlib.common.listener.callback.FlowerSelectListener;
import com.elnenor.datingwalletlib.common.view.listener.FlowerCheckboxStateListener;
import com.elnenor.datingwalletlib.common.view.listener.SwitchStateListener;
import com.elnenor.datingwalletlib.frame.decimal.DecimalUtil;

import java.util.Collections;
import java.util.List;

/**
 * The recharge options: one row per option (its checkbox, bud count and price; the discounted
 * price on a first purchase), then a row with the balance, its "pay with balance" switch and the
 * recharge notes link. One option is checked at a time.
 */
public class BudsRechargingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType; onCreateViewHolder inflates a different layout for each.
     */
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_BALANCE = 1;

    private BudsRechargingList rechargingList;
    /**
     * The option index that shows as checked, or -1 when none is checked; it is set back to -1
     * whenever a new list arrives.
     */
    private int checkedPosition = -1;
    private ViewClickListener viewClickListener;
    private FlowerSelectListener flowerSelectListener;
    private BalanceConsumeListener paySwitchListener;

    public void setRechargingList(BudsRechargingList rechargingList) {
        this.rechargingList = rechargingList;
        checkedPosition = -1;
        notifyDataSetChanged();
    }

    public void setIViewOnClickListener(ViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public void setFlowerSelectListener(FlowerSelectListener listener) {
        this.flowerSelectListener = listener;
    }

    public void setPaySwitchListener(BalanceConsumeListener listener) {
        this.paySwitchListener = listener;
    }

    /**
     * Returns an empty list when the response, its data or its option list is null, so size() and
     * the position checks never need their own null tests.
     */
    private List<BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean> options() {
        if (rechargingList == null || rechargingList.getData() == null || rechargingList.getData().getSocialRechargeDefineEntityList() == null) {
            return Collections.emptyList();
        }
        return rechargingList.getData().getSocialRechargeDefineEntityList();
    }

    @Override
    public int getItemCount() {
        // The balance row is added after the options only when data exists. For example, 3 options
        // give 4 items: positions 0 to 2 are options and 3 is the balance row. Data with a null
        // option list still gives 1 item, the balance row alone.
        return rechargingList == null || rechargingList.getData() == null ? 0 : options().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the last option is the balance row; with 3 options, position 3
        // gives TYPE_BALANCE.
        return position < options().size() ? TYPE_OPTION : TYPE_BALANCE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_OPTION) {
            return new OptionViewHolder(inflater.inflate(R.layout.dwl_item_buds_recharging_layout, parent, false));
        }
        return new BalanceViewHolder(inflater.inflate(R.layout.dwl_item_buds_recharging_balance_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, set by the view type, decides which bind runs.
        if (holder instanceof OptionViewHolder) {
            ((OptionViewHolder) holder).bind(position);
        } else {
            ((BalanceViewHolder) holder).bind();
        }
    }

    private void onOptionStateChanged(int position, int state) {
        BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item = options().get(position);
        // State 1 means checked; any other value is handled as unchecked. Example: option 1 is
        // checked and the user checks option 2. Then previous is 1, checkedPosition becomes 2, row
        // 1 is rebound so its box shows unchecked, and option 2 goes to onSelected.
        if (state == 1) {
            int previous = checkedPosition;
            checkedPosition = position;
            // No rebind is needed when nothing was checked before or the same row was checked
            // again.
            if (previous >= 0 && previous != position) {
                notifyItemChanged(previous);
            }
            if (flowerSelectListener != null) flowerSelectListener.onSelected(item);
        } else {
            // The mark is cleared only if this row held it, so the unchecked callback of an older
            // row cannot clear a newer row's check; onDeselected is still called with this row's
            // option.
            if (checkedPosition == position) {
                checkedPosition = -1;
            }
            if (flowerSelectListener != null) flowerSelectListener.onDeselected(item);
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        private final FlowerCheckbox checkbox;
        private final TextView budsView;
        private final TextView priceView;
        private final TextView originalPriceView;
        private final TextView descView;

        OptionViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.flower_checkbox_flower_select_item);
            budsView = itemView.findViewById(R.id.tv_flower_buds_funds_item);
            priceView = itemView.findViewById(R.id.tv_flower_price_item);
            originalPriceView = itemView.findViewById(R.id.buds_original_price);
            descView = itemView.findViewById(R.id.tv_buds_recharging_desc_item);
            // The OR keeps the view's other paint flags and adds strike-through once, when the
            // holder is created.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        void bind(final int position) {
            BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item = options().get(position);
            // When firstFlag is set, the row shows the discounted price as the price, the full
            // price struck through beside it, and the description; otherwise it shows only the
            // full price.
            boolean firstFlag = rechargingList.getData().isFirstFlag();
            budsView.setText(itemView.getResources().getString(R.string.buds_recharging_option_buds, item.getRewardNumber()));
            priceView.setText("\u00a5" + DecimalUtil.formatMoney(firstFlag ? item.getDiscountPrice() : item.getPrice()));
            originalPriceView.setText("\u00a5" + DecimalUtil.formatMoney(item.getPrice()));
            // Both views are set on every bind, because a recycled holder may still show the other
            // case from an earlier bind.
            originalPriceView.setVisibility(firstFlag ? View.VISIBLE : View.GONE);
            descView.setVisibility(firstFlag ? View.VISIBLE : View.GONE);
            // The listener is removed before select/deselect, so setting the box's state here
            // cannot reach onOptionStateChanged through a listener left from an earlier bind,
            // which holds an older position.
            checkbox.setIFlowerCheckboxStateChangeListener(null);
            if (position == checkedPosition) {
                checkbox.select();
            } else {
                checkbox.deselect();
            }
            // The new listener captures this bind's position; a later rebind replaces it.
            checkbox.setIFlowerCheckboxStateChangeListener(new FlowerCheckboxStateListener() {
                @Override
                public void onStateChanged(int state) {
                    onOptionStateChanged(position, state);
                }
            });
            // A tap anywhere on the row toggles the checkbox, which then reports through the
            // listener above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox.toggle();
                }
            });
        }
    }

    private class BalanceViewHolder extends RecyclerView.ViewHolder {
        private final PaySwitchView paySwitchView;
        private final TextView balanceView;
        private final View argumentView;

        BalanceViewHolder(View itemView) {
            super(itemView);
            paySwitchView = itemView.findViewById(R.id.pay_switch_view_item);
            balanceView = itemView.findViewById(R.id.tv_consumable_balance);
            argumentView = itemView.findViewById(R.id.tv_buds_recharging_argument_dwl);
        }

        void bind() {
            // The balance is formatted by DecimalUtil.formatMoney and put into a string resource;
            // it is read again on every bind.
            balanceView.setText(itemView.getResources().getString(R.string.buds_recharging_balance,
                    DecimalUtil.formatMoney(rechargingList.getData().getBalance())));
            // Switch state 1 is passed on as true (pay with balance) and any other state as false;
            // the call is skipped while no listener is set.
            paySwitchView.setISwitchViewStateChangeListener(new SwitchStateListener() {
                @Override
                public void onSwitchStateChanged(int state) {
                    if (paySwitchListener != null) paySwitchListener.onBalanceConsumeChanged(state == 1);
                }
            });
            argumentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives only the clicked view's id, here the notes link, and
                    // must tell clicks apart by that id.
                    if (viewClickListener != null) viewClickListener.onViewClick(v.getId());
                }
            });
        }
    }
}
