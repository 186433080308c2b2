/*
 * Binds each WalletEnterItem to a card that shows an icon, a title and the amount; the icon and
 * title are picked by the item's type string. The four keys recognised, "花蕾", "收益", "积分" and
 * "优惠券", must match the strings WalletHomeController uses when building items and when handling
 * clicks. Taps on the card go to a WalletItemClickListener. A static clickable flag gates them,
 * and setClickable changes it for every instance.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.util.log.Logger;

/**
 * @describe 钱包空间主页入口卡片 RecycleView Item 渲染视图
 */

public class WalletEnterBindView extends me.drakeet.multitype.ItemViewBinder<WalletEnterItem, WalletEnterBindView.ViewHolder> {
    //钱包空间首页入口卡片 RecycleView Item 点击监听器
    private WalletItemClickListener listener;
    /**
     * Read inside the click handler at tap time, so toggling it also affects cards already on
     * screen.
     */
    private static boolean clickable = true;

    public WalletEnterBindView(WalletItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_wallet_home_recycler, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WalletEnterItem item) {
        // A type outside the four keys leaves the icon and title as this recycled holder last
        // showed them, while the amount is still updated.
        String type = item.getType();
        //设置图标
        setTypeIcon(type, holder);
        //设置标题
        setTypeText(type, holder);
        //设置数量
        holder.count.setText(item.getAmount());
        //设置点击事件
        bindClickListener(holder, item);
    }

    private void bindClickListener(@NonNull ViewHolder holder, WalletEnterItem item) {
        // The whole card is the tap target, since root is itemView itself.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    if (listener != null)
                        listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * 设置标题
     */
    private void setTypeText(String type, @NonNull ViewHolder holder) {
        // The title differs from the key only for "收益" and "优惠券", which gain a unit in brackets;
        // for example, type "优惠券" shows "优惠券(张)".
        switch (type) {
            case "花蕾":
                holder.title.setText("花蕾");
                break;

            case "收益":
                holder.title.setText("收益(花瓣)");
                break;

            case "积分":
                holder.title.setText("积分");
                break;

            case "优惠券":
                holder.title.setText("优惠券(张)");
                break;
        }
    }

    /**
     * 设置图标
     */
    private void setTypeIcon(String type, @NonNull ViewHolder holder) {
        switch (type) {
            case "花蕾":
                holder.icon.setImageResource(R.drawable.wallet_ic_flower);
                break;

            case "收益":
                holder.icon.setImageResource(R.drawable.wallet_ic_flower_leaf);
                break;

            case "积分":
                holder.icon.setImageResource(R.drawable.wallet_ic_credits);
                break;

            case "优惠券":
                holder.icon.setImageResource(R.drawable.wallet_ic_coupon);
                break;
        }
    }

    /**
     * Static, so callers need no binder reference; the change applies to every instance and is
     * logged under the "isClick" tag.
     */
    public static void setClickable(boolean clickable) {
        WalletEnterBindView.clickable = clickable;
        Logger.log("isClick", "WalletEnterBindView: " + clickable);
    }

    /**
     * 包含三个组件的 ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same object as itemView, kept as the click target.
         */
        private View root;
        private TextView title;//类型
        private TextView count;//数量
        private ImageView icon;//类型对应的图标


        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            title = ((TextView) itemView.findViewById(R.id.tv_title));
            count = ((TextView) itemView.findViewById(R.id.tv_count));
            icon = ((ImageView) itemView.findViewById(R.id.iv_title));
        }
    }
}
