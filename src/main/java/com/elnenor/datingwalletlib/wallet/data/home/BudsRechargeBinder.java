/*
 * Renders each BudsRechargeItem as a row inflated from wallet_recharge_buds and forwards taps on
 * that whole row to a BudsClickListener. The item carries no data, so binding only installs the
 * click handler.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;

public class BudsRechargeBinder extends me.drakeet.multitype.ItemViewBinder<BudsRechargeItem, BudsRechargeBinder.BudsViewHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private BudsClickListener listener;

    public BudsRechargeBinder(BudsClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BudsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself; parent only
        // supplies the layout params.
        return new BudsViewHolder(inflater.inflate(R.layout.wallet_recharge_buds, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BudsViewHolder holder, @NonNull BudsRechargeItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRecharge();
            }
        });
    }

    static class BudsViewHolder extends RecyclerView.ViewHolder {
        BudsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
