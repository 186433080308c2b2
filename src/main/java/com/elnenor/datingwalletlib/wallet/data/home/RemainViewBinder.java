/*
 * Renders a RemainItem as one row of a multitype RecyclerView list. onCreateViewHolder inflates
 * the remain layout, and the holder looks up and themes its views once. onBindViewHolder then
 * writes the money text and forwards row clicks to the optional RemainingClickListener.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

import me.drakeet.multitype.ItemViewBinder;

public class RemainViewBinder extends ItemViewBinder<RemainItem, RemainViewBinder.RemainViewHolder>{
    /**
     * May be null, in which case row clicks are ignored rather than forwarded.
     */
    private RemainingClickListener listener;

    public RemainViewBinder(RemainingClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected RemainViewBinder.RemainViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RemainViewHolder(
                inflater.inflate(R.layout.item_wallet_home_recycler_remain, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RemainViewHolder holder, @NonNull RemainItem remainItem) {
        holder.remainMoneyText.setText(remainItem.remainMoney);
        // A fresh listener is set on every bind and replaces whatever a recycled holder carried,
        // so each click goes to this binder's listener.
        holder.walletMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemainingClick();
                }
            }
        });
    }

    static class RemainViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout remainLayout;
        private TextView remainMoneyText;
        private RelativeLayout walletMainLayout;

        public RemainViewHolder(View itemView) {
            super(itemView);
            remainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_remain);
            walletMainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_wallet_main);
            remainMoneyText = (TextView) itemView.findViewById(R.id.tv_remainMoney);
            // rl_remain is null-checked before theming, but rl_wallet_main is used unchecked in
            // onBindViewHolder, so the inflated layout must provide that id.
            if (remainLayout != null) {
                ThemeStyler.setRelativeLayoutColorBackground(remainLayout);
            }

        }
    }
}
