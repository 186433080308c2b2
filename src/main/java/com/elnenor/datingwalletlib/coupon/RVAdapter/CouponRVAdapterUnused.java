/*
 * Shows a user's coupons in a RecyclerView, with rows split into two layouts by each coupon's
 * canuse flag, and handles their detail toggle, selection, single and batch deletion, and a button
 * that opens the mall for a coupon. Both holder types share the adapter's selectedCoupons and
 * expandedCoupons lists, so selection and expansion survive view recycling and are restored in
 * bindActions. In edit mode each row's select column, content and delete view are shifted
 * horizontally with setLeft/setRight; the scroll listener, every row's layout-change listener,
 * selectAll and updateItemOffsets all reapply those offsets to the visible rows. Deletion, whether
 * from exitEditMode or a single-row confirm dialog, always goes through deleteCoupons, which signs
 * and posts a request and, on success, removes the coupons from the list and rebinds it.
 * setCoupons must be called before the RecyclerView asks for the item count.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.callback.CouponManager;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatchConfirm;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsDeleteJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.coupon.utils.AmountFormatUtil;
import com.elnenor.datingwalletlib.coupon.utils.CouponsDeleteUtil;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Declared with the raw RecyclerView.Adapter type, so the binding code casts each holder itself:
 * view type 1 maps to ForbiddenViewHolder and view type 2 maps to UsableViewHolder.
 */
public class CouponRVAdapterUnused extends RecyclerView.Adapter {

    /**
     * Holds the same list object that setCoupons received, so the removeAll in the delete success
     * handler also shrinks the caller's list. It stays null until setCoupons runs.
     */
    private List<JBCoupons.DataBean.AvailableListBean> coupons;
    /**
     * Supplies the activity used for dialogs, toasts and startActivity. Each use is guarded by a
     * null check on the fragment.
     */
    private Fragment fragment;
    // 可以使用的优惠券
    private UsableViewHolder usableHolder;

    /**
     * Membership is tested with List.contains, which uses the bean's equals. After every toggle
     * and after selectAll, the size of this list is reported to CouponManager's progress callback,
     * and the list is cleared after a successful delete.
     */
    private ArrayList<JBCoupons.DataBean.AvailableListBean> selectedCoupons;

    // 不可以使用的优惠券
    private ForbiddenViewHolder forbiddenHolder;
    /**
     * This is the coupon screen's manager, used here only to show the empty view; it is separate
     * from the LinearLayoutManager of the RecyclerView.
     */
    private CouponLayoutManager layoutManager;
    /**
     * Holds the coupons whose summary text is currently expanded. bindActions checks it, so an
     * expanded row stays expanded when its view is recycled and bound again.
     */
    private ArrayList<JBCoupons.DataBean.AvailableListBean> expandedCoupons;

    /**
     * This flag is public and set from outside the class; the class itself only writes false, in
     * exitEditMode. Changing the flag moves nothing on its own: the new offsets show up on the
     * next scroll, row layout, selectAll or updateItemOffsets call.
     */
    public boolean editMode;
    /**
     * Captured in onAttachedToRecyclerView. updateItemOffsets and selectAll skip their row work
     * while it is still null.
     */
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Sent both as an intent extra to the mall and as a signed parameter of the delete request.
     */
    private String userId;
    /**
     * Written only by the go-button click. A coupon type other than 1 or 2 leaves the values from
     * the previous click in place.
     */
    private String couponTypeLabel, couponValueLabel;

    /**
     * The constructor starts both state lists empty and leaves coupons null until setCoupons is
     * called.
     */
    public CouponRVAdapterUnused(Fragment fragment, CouponLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
        selectedCoupons = new ArrayList<>();
        expandedCoupons = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Dereferences coupons directly, so setCoupons has to run before the RecyclerView first
        // queries the adapter.
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or a null entry falls back to type 2, the usable layout. For example,
        // canuse 0 gives type 1 and the forbidden layout, while canuse 3 gives type 2.
        if (coupons == null || coupons.get(position) == null) return 2;
        // getCanuse == 0 是禁止使用
        return coupons.get(position).getCanuse() == 0 ? 1 : 2;
    }

    // 当前RecyclerView关联

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The scroll listener set up below depends on this stored reference, not on the listener's
        // own parameter.
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (this.recyclerView == null) {
            return;
        }
        // On every scroll event, this listener reapplies the edit-mode offsets and selection icons
        // to each visible row, so rows that scroll into view match the current mode.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Assumes the RecyclerView uses a LinearLayoutManager; any other manager would
                // throw ClassCastException here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) CouponRVAdapterUnused.this.recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // The visible range is inclusive. A position that has no laid-out holder is
                // skipped by the null check on the next line.
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder viewHolder = CouponRVAdapterUnused.this.recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null || viewHolder.itemView == null) continue;
                    View leftLayout = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View contentLayout = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View deleteLayout = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    // Example with a select column 60 px wide and content 300 px wide: in edit
                    // mode the column spans 0 to 60, the content starts at 60 and the delete view
                    // starts at 360. Out of edit mode the column spans -60 to 0, the content
                    // starts at 0 and the delete view starts at 300. setLeft moves only the left
                    // edge.
                    if (editMode) {
                        leftLayout.setLeft(0);
                        leftLayout.setRight(leftLayout.getMeasuredWidth());
                        contentLayout.setLeft(leftLayout.getMeasuredWidth());
                        deleteLayout.setLeft(leftLayout.getMeasuredWidth() + contentLayout.getMeasuredWidth());
                    } else {
                        leftLayout.setLeft(-leftLayout.getMeasuredWidth());
                        leftLayout.setRight(0);
                        contentLayout.setLeft(0);
                        deleteLayout.setLeft(contentLayout.getMeasuredWidth());
                    }
                    // The cast fails with ClassCastException for a forbidden holder, and the catch
                    // skips it. Usable rows show a filled circle when this particular coupon is in
                    // the selection.
                    try {
                        ImageView selectIcon1 = ((UsableViewHolder) viewHolder).selectIcon;
                        if (selectedCoupons.contains(coupons.get(i))) {
                            ThemeStyler.setCircleImage(selectIcon1);
                        } else {
                            selectIcon1.setImageResource(R.drawable.bm_icon_circle_no);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Forbidden rows are keyed on whether the selection is empty, not on the row's
                    // own coupon: any selection at all fills every visible forbidden icon. The
                    // cast fails for usable holders and is caught.
                    try {
                        if (selectedCoupons.isEmpty()) {
                            ((ForbiddenViewHolder) viewHolder).selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                        } else {
                            ThemeStyler.setCircleImage(((ForbiddenViewHolder) viewHolder).selectIcon);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Computes the view type again to pick the cast. It matches the type onCreateViewHolder
        // used, because both go through getItemViewType.
        if (getItemViewType(position) == 2) {
            ((UsableViewHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((ForbiddenViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the forbidden layout. Every other type gets the usable layout. Each call
        // also overwrites the matching holder field with the newest holder.
        if (viewType == 1) {
            forbiddenHolder = new ForbiddenViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mh_wallet_coupon_item_unused_forbidden, parent, false));
            return forbiddenHolder;
        }

        usableHolder = new UsableViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mh_wallet_coupon_item_unused, parent, false));
        return usableHolder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Applies the same geometry as the scroll listener (in edit mode a 60 px column and 300 px
     * content put the delete view at 360) but leaves the icons alone. It is called from each row's
     * layout-change listener, from exitEditMode when nothing is selected, and after a failed
     * delete.
     */
    private void updateItemOffsets() {
        if (editMode) {
            if (recyclerView != null) {
                // As in the scroll listener, this requires a LinearLayoutManager. Only rows that
                // are currently visible are adjusted; the others get their offsets on their next
                // layout.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null || viewHolder.itemView == null) continue;
                    View leftLayout = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View contentLayout = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View deleteLayout = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    leftLayout.setLeft(0);
                    leftLayout.setRight(leftLayout.getMeasuredWidth());
                    contentLayout.setLeft(leftLayout.getMeasuredWidth());
                    deleteLayout.setLeft(leftLayout.getMeasuredWidth() + contentLayout.getMeasuredWidth());
                }
            }
        } else {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null || viewHolder.itemView == null) continue;
                    View leftLayout = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View contentLayout = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View deleteLayout = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    leftLayout.setLeft(-leftLayout.getMeasuredWidth());
                    leftLayout.setRight(0);
                    contentLayout.setLeft(0);
                    deleteLayout.setLeft(contentLayout.getMeasuredWidth());
                }
            }
        }
    }

    /**
     * Besides the views, this holder keeps the couponInstanceId from its last bind, so the go
     * button can send it without looking up the list again.
     */
    class UsableViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout background;
        private RelativeLayout detailLayout;
        private TextView detailText;
        private ImageView detailIcon;
        private TextView goView;
        private TextView availableTimeText;
        private TextView titleText;
        private TextView restrictText;
        private TextView deadlineText;
        private TextView rewardText;
        private ImageView rmbIcon;
        private ImageView selectIcon;
        private View deleteView;
        // 封装优惠券的实例id 用于跳转时上传对应的优惠券实例
        private int couponInstanceId;

        /**
         * The theme is read once, when the holder is created. Beauty or Jane themes get white
         * restriction and reward text with the white unit icon; all other themes get fixed grey
         * ARGB colours and the grey icon.
         */
        public UsableViewHolder(View itemView) {
            super(itemView);
            restrictText = itemView.findViewById(R.id.tv_reward_restrict_coupon);
            rmbIcon = itemView.findViewById(R.id.iv_rmb);
            if (ThemeStyler.isBeautyTheme() || ThemeStyler.isJaneTheme()) {
                restrictText.setTextColor(Color.WHITE);
                rmbIcon.setImageResource(R.drawable.w_ic_unit_w);
            } else {
                restrictText.setTextColor(0xFFB0AFAF);
                rmbIcon.setImageResource(R.drawable.w_ic_unit_g);
            }
            titleText = itemView.findViewById(R.id.tv_title_coupon);
            deadlineText = itemView.findViewById(R.id.tv_deadline_coupon);
            availableTimeText = itemView.findViewById(R.id.tv_available_time_coupon);
            goView = itemView.findViewById(R.id.tv_go_coupon);
            ThemeStyler.setCouponGoBackground(goView);
            detailIcon = itemView.findViewById(R.id.iv_detail_msg_coupon);
            detailLayout = itemView.findViewById(R.id.rl_detail_msg_coupon);
            detailText = itemView.findViewById(R.id.tv_detail_msg_coupon);
            selectIcon = itemView.findViewById(R.id.iv_select_coupon);
            // Starts with the empty circle. bindActions then sets the real state from
            // selectedCoupons.
            selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            rewardText = itemView.findViewById(R.id.tv_reward_cny_coupon);
            if (ThemeStyler.isBeautyTheme() || ThemeStyler.isJaneTheme()) {
                rewardText.setTextColor(Color.WHITE);
            } else {
                rewardText.setTextColor(0xFFC6C5C5);
            }
            background = itemView.findViewById(R.id.ll_coupon_item_bg);

            // A layout pass puts the three parts of a row back at their XML positions, so after
            // each one the offsets are reapplied to every visible row, not only this one.
            itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    updateItemOffsets();
                }
            });
        }

        /**
         * The listeners capture the position they were bound with. After a successful delete,
         * notifyDataSetChanged rebinds every row, which gives the listeners fresh positions that
         * match the shortened list.
         */
        private void bindActions(final int position) {
            if (expandedCoupons.contains(coupons.get(position))) {
                detailIcon.setImageResource(R.drawable.w_ic_close);
                detailText.setVisibility(View.VISIBLE);
                ThemeStyler.setCouponsOpenBackground(background);
            } else {
                detailIcon.setImageResource(R.drawable.w_ic_open);
                detailText.setVisibility(View.GONE);
                ThemeStyler.setCouponsBackground( background);
            }
            // Toggles expansion in place, updating expandedCoupons, the arrow icon, the text
            // visibility and the theme background, without notifying the adapter.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandedCoupons.contains(coupons.get(position))) {
                        detailIcon.setImageResource(R.drawable.w_ic_open);
                        expandedCoupons.remove(coupons.get(position));
                        detailText.setVisibility(View.GONE);
                        ThemeStyler.setCouponsBackground( background);
                    } else {
                        detailIcon.setImageResource(R.drawable.w_ic_close);
                        expandedCoupons.add(coupons.get(position));
                        detailText.setVisibility(View.VISIBLE);
                        ThemeStyler.setCouponsOpenBackground(background);
                    }
                }
            });
            // Restores this coupon's selection state on the recycled view before its click handler
            // is attached.
            if (selectedCoupons.contains(coupons.get(position))) {
                ThemeStyler.setCircleImage(selectIcon);
            } else {
                selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // Each tap flips membership of this coupon in selectedCoupons. The new count is then
            // reported; for example, selecting a third coupon reports 3.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedCoupons.contains(coupons.get(position))) {
                        selectedCoupons.remove(coupons.get(position));
                        selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        selectedCoupons.add(coupons.get(position));
                        ThemeStyler.setCircleImage(selectIcon);
                    }
                    // The callback is read from the CouponManager singleton at click time. When no
                    // callback is registered, nothing is reported.
                    CouponManager.ProgressCallback progressCallback =
                            CouponManager.getInstance().progressCallback;
                    if (progressCallback != null) {
                        progressCallback.onProgress(selectedCoupons.size());
                    }
                }
            });

            // Single delete asks for confirmation first. The delete view stays disabled while the
            // dialog is open, and it is re-enabled only in onDismiss and onCancel.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment != null) {
                        CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        dialog.show();
                        // The background blur is applied after show, using the host activity's
                        // decor view.
                        dialog.blurBackground(fragment.getActivity().getWindow().getDecorView(),
                                fragment.getActivity());
                        dialog.setListener(new CouponDialogDeleteBatchConfirm.DeleteConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                // Closing the dialog removes this coupon from the selection, so a
                                // dismissed single delete leaves no stray selection behind.
                                selectedCoupons.remove(coupons.get(position));
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onConfirm() {
                                // Wraps the coupon in a one-element list so it can reuse the batch
                                // path in deleteCoupons. It also adds the coupon to the selection,
                                // which the success branch then clears.
                                ArrayList<JBCoupons.DataBean.AvailableListBean> coupons1 = new ArrayList<>();
                                coupons1.add(coupons.get(position));
                                selectedCoupons.add(coupons.get(position));
                                deleteCoupons(coupons1);
                            }

                            @Override
                            public void onCancel() {
                                selectedCoupons.remove(coupons.get(position));
                                deleteView.setEnabled(true);
                            }
                        });
                        deleteView.setEnabled(false);
                    }
                }
            });
            // 使用按钮
            goView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The try block covers the whole intent building and launch, and any exception
                    // is only printed. The labels use the raw double: an amountLimit of 100 gives
                    // the 满100.0可用 text, whereas bind formats the value through AmountFormatUtil.
                    try {
                        if (coupons.get(position) != null) {
                            int couponType = coupons.get(position).getCouponType();
                            String couponName = coupons.get(position).getCouponName();
                            if (couponType == 1) {
                                // 有门槛
                                double amountLimit =
                                        coupons.get(position).getAmountLimit();
                                couponTypeLabel = "有门槛";
                                couponValueLabel = "满" + amountLimit + "可用";
                                Logger.info("CouponRVAdapterUnused",
                                        "onClick:   amountLimit   :" + amountLimit);
                            } else if (couponType == 2) {
                                // 无门槛
                                couponTypeLabel = "无门槛";
                                couponValueLabel = "无门槛优惠券";
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("coupon_type", couponTypeLabel);
                            map.put("coupon_name", couponName);
                            map.put("coupon_value", couponValueLabel);
                        }
                        Intent intent = null;
                        // The intent action depends on WalletConfig.currentType, with one action
                        // for the Beauty wallet and another for Jane.
                        if (WalletConfig.currentType == WalletType.BEAUTY) {
                            intent = new Intent("BeautyMallCouponsAvailableGoodsForBeautyCamera");
                        } else if (WalletConfig.currentType == WalletType.JANE) {
                            intent = new Intent("BeautyMallCouponsAvailableGoodsForJane");
                        }
                        intent.addCategory("android.intent.category.DEFAULT");
                        // 打包给商城的优惠券实例id
                        intent.putExtra("COUPONINSTANCE_ID", String.valueOf(couponInstanceId));

                        Logger.info("CouponRVAdapterUnused","onClick: mall" + couponInstanceId);
                        intent.putExtra("MH_TO_BM_USERID", userId);
                        // The mall screen is started only while the fragment is attached to an
                        // activity.
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Listeners and selection state are set first. The text fields are then filled only when
         * the entry is non-null.
         */
        public void bind(final int position) {
            bindActions(position);
            if (coupons.get(position) != null) {
                JBCoupons.DataBean.AvailableListBean coupon = coupons.get(position);
                // The denomination is turned into a string and passed through AmountFormatUtil
                // before display. Type 1 shows the formatted threshold, type 2 shows fixed
                // no-threshold text, and any other type leaves the restriction text unchanged.
                String amount = AmountFormatUtil.format(String.valueOf(coupon.getDenomination()));
                rewardText.setText(amount);
                int couponType = coupon.getCouponType();
                if (couponType == 1) {
                    // 有门槛
                    String amountLimit = AmountFormatUtil.format(String.valueOf(coupon.getAmountLimit()));
                    restrictText.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    // 无门槛
                    restrictText.setText("无门槛优惠券");
                }
                String couponName = coupon.getCouponName();
                titleText.setText(couponName);
                int leftDay = coupon.getLeftDay();
                // Any value of 1 or less, including 0 and negatives, shows the expires-today text.
                // For example, 5 shows the remaining-5-days text.
                if (leftDay <= 1) {
                    deadlineText.setText("今日过期");
                } else {
                    deadlineText.setText("剩余" + leftDay + "天");
                }
                String datetime = coupon.getDatetime();
                // Cleared first so that a recycled row does not keep the previous coupon's date
                // when the new date is null or empty.
                availableTimeText.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    availableTimeText.setText(datetime);
                }
                String summary = coupon.getSummary();
                detailText.setText(summary);
                // Saved for the go button's intent extra.
                couponInstanceId = coupon.getCouponInstanceId();
            }
        }
    }

    /**
     * Compared with the usable holder, this one uses the forbidden background for the go view and
     * fixed grey drawables for expanded and collapsed rows, sets no theme-dependent text colours,
     * and attaches no click listener to the go view.
     */
    class ForbiddenViewHolder extends RecyclerView.ViewHolder {
        private TextView goView;
        private ImageView detailIcon;
        private RelativeLayout detailLayout;
        private TextView detailText;
        private TextView availableTimeText;
        private TextView titleText;
        private TextView restrictText;
        private TextView deadlineText;
        private TextView rewardText;
        private ImageView selectIcon;
        private LinearLayout background;
        private View deleteView;

        public ForbiddenViewHolder(View itemView) {
            super(itemView);
            restrictText = itemView.findViewById(R.id.tv_reward_restrict_coupon);
            titleText = itemView.findViewById(R.id.tv_title_coupon);
            deadlineText = itemView.findViewById(R.id.tv_deadline_coupon);
            availableTimeText = itemView.findViewById(R.id.tv_available_time_coupon);
            goView = itemView.findViewById(R.id.tv_go_coupon);
            ThemeStyler.setCouponForbiddenBackground(goView);
            detailIcon = itemView.findViewById(R.id.iv_detail_msg_coupon);
            detailLayout = itemView.findViewById(R.id.rl_detail_msg_coupon);
            detailText = itemView.findViewById(R.id.tv_detail_msg_coupon);
            selectIcon = itemView.findViewById(R.id.iv_select_coupon);
            selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            rewardText = itemView.findViewById(R.id.tv_reward_cny_coupon);
            background = itemView.findViewById(R.id.ll_coupon_item_bg);

            // Reapplies row offsets after each layout for the same reason as the usable holder.
            itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    updateItemOffsets();
                }
            });
        }

        /**
         * The expand, select and delete logic matches the usable holder. Only the backgrounds
         * differ: fixed gopen and g drawables replace the ThemeStyler calls.
         */
        private void bindActions(final int position) {
            if (expandedCoupons.contains(coupons.get(position))) {
                detailIcon.setImageResource(R.drawable.w_ic_close);
                detailText.setVisibility(View.VISIBLE);
                background.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
            } else {
                detailIcon.setImageResource(R.drawable.w_ic_open);
                detailText.setVisibility(View.GONE);
                background.setBackgroundResource(R.drawable.w_bg_coupons_g);
            }
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandedCoupons.contains(coupons.get(position))) {
                        detailIcon.setImageResource(R.drawable.w_ic_open);
                        expandedCoupons.remove(coupons.get(position));
                        detailText.setVisibility(View.GONE);
                        background.setBackgroundResource(R.drawable.w_bg_coupons_g);

                    } else {
                        detailIcon.setImageResource(R.drawable.w_ic_close);
                        expandedCoupons.add(coupons.get(position));
                        detailText.setVisibility(View.VISIBLE);
                        background.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
                    }
                }
            });
            if (selectedCoupons.contains(coupons.get(position))) {
                ThemeStyler.setCircleImage(selectIcon);
            } else {
                selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // Selection works the same way as in the usable holder and reports the new count
            // through the same progress callback.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedCoupons.contains(coupons.get(position))) {
                        selectedCoupons.remove(coupons.get(position));
                        selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        selectedCoupons.add(coupons.get(position));
                        ThemeStyler.setCircleImage(selectIcon);
                    }
                    CouponManager.ProgressCallback progressCallback =
                            CouponManager.getInstance().progressCallback;
                    if (progressCallback != null) {
                        progressCallback.onProgress(selectedCoupons.size());
                    }
                }
            });

            // This confirm flow is identical to the usable holder's: it disables the delete view
            // while the dialog is open and on confirm sends a one-element list to deleteCoupons.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment != null) {
                        CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        dialog.show();
                        dialog.blurBackground(fragment.getActivity().getWindow().getDecorView(),
                                fragment.getActivity());
                        dialog.setListener(new CouponDialogDeleteBatchConfirm.DeleteConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                selectedCoupons.remove(coupons.get(position));
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onConfirm() {
                                ArrayList<JBCoupons.DataBean.AvailableListBean> coupons1 = new ArrayList<>();
                                coupons1.add(coupons.get(position));
                                selectedCoupons.add(coupons.get(position));
                                deleteCoupons(coupons1);
                            }

                            @Override
                            public void onCancel() {
                                selectedCoupons.remove(coupons.get(position));
                                deleteView.setEnabled(true);
                            }
                        });
                        deleteView.setEnabled(false);
                    }
                }
            });
        }

        /**
         * Fills the same fields, with the same rules, as UsableViewHolder.bind.
         */
        public void bind(final int position) {
            bindActions(position);
            if (coupons.get(position) != null) {
                JBCoupons.DataBean.AvailableListBean coupon = coupons.get(position);
                String amount = AmountFormatUtil.format(String.valueOf(coupon.getDenomination()));
                rewardText.setText(amount);
                int couponType = coupon.getCouponType();
                if (couponType == 1) {
                    // 有门槛
                    String amountLimit = AmountFormatUtil.format(String.valueOf(coupon.getAmountLimit()));
                    restrictText.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    // 无门槛
                    restrictText.setText("无门槛优惠券");
                }
                String couponName = coupon.getCouponName();
                titleText.setText(couponName);
                int leftDay = coupon.getLeftDay();
                if (leftDay <= 1) {
                    deadlineText.setText("今日过期");
                } else {
                    deadlineText.setText("剩余" + leftDay + "天");
                }
                String datetime = coupon.getDatetime();
                availableTimeText.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    availableTimeText.setText(datetime);
                }
                String summary = coupon.getSummary();
                detailText.setText(summary);
                int couponInstanceId = coupon.getCouponInstanceId();
            }
        }
    }

    /**
     * Stores the list reference and user id without notifying the adapter, so the caller has to
     * trigger a refresh itself.
     */
    public void setCoupons(List<JBCoupons.DataBean.AvailableListBean> coupons, String userId) {
        this.coupons = coupons;
        this.userId = userId;
    }

    /**
     * Selecting all rebuilds the selection in list order from a cleared list, so no coupon is
     * added twice; unselecting just clears it. coupons must be non-null. The resulting count, for
     * example 8 for an 8-coupon list or 0, is then reported.
     */
    public void selectAll(boolean isSelected) {
        if (isSelected) {
            selectedCoupons.clear();
            for (int i = 0; i < coupons.size(); i++) {
                selectedCoupons.add(coupons.get(i));
            }
        } else {
            selectedCoupons.clear();
        }
        CouponManager.ProgressCallback progressCallback = CouponManager.getInstance().progressCallback;
        if (progressCallback != null) {
            progressCallback.onProgress(selectedCoupons.size());
        }
        // Only visible rows are repositioned and redrawn here, with no notifyDataSetChanged;
        // off-screen rows pick up the state in bindActions when they are bound.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder == null || viewHolder.itemView == null) continue;
                View leftLayout = viewHolder.itemView.findViewById(R.id.item_select_left);
                View contentLayout = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                View deleteLayout = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                if (editMode) {
                    leftLayout.setLeft(0);
                    leftLayout.setRight(leftLayout.getMeasuredWidth());
                    contentLayout.setLeft(leftLayout.getMeasuredWidth());
                    deleteLayout.setLeft(leftLayout.getMeasuredWidth() + contentLayout.getMeasuredWidth());
                } else {
                    leftLayout.setLeft(-leftLayout.getMeasuredWidth());
                    leftLayout.setRight(0);
                    contentLayout.setLeft(0);
                    deleteLayout.setLeft(contentLayout.getMeasuredWidth());
                }
                // The icons follow the emptiness of the whole selection, which right after
                // selectAll matches every row. Exactly one of the two casts succeeds for each
                // holder, and the other's ClassCastException is caught.
                try {
                    if (selectedCoupons.isEmpty()) {
                        ((UsableViewHolder) viewHolder).selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        ThemeStyler.setCircleImage(((UsableViewHolder) viewHolder).selectIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (selectedCoupons.isEmpty()) {
                        ((ForbiddenViewHolder) viewHolder).selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        ThemeStyler.setCircleImage(((ForbiddenViewHolder) viewHolder).selectIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves edit mode, then either just slides the rows back or deletes the whole selection. On
     * success, the rebind triggers layout changes that apply the non-edit offsets; on failure,
     * updateItemOffsets is called directly.
     */
    public void exitEditMode() {
        editMode = false;
        // A snapshot of the selection, so later changes to selectedCoupons while the request is in
        // flight do not change which rows the success handler removes.
        ArrayList<JBCoupons.DataBean.AvailableListBean> coupons = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.AvailableListBean> iterator = selectedCoupons.listIterator();
        while (iterator.hasNext()) {
            coupons.add(iterator.next());
        }
        if (coupons.size() == 0) {
            updateItemOffsets();
        } else {
            deleteCoupons(coupons);
        }
    }

    /**
     * Null entries are skipped when collecting ids. Coupons with instance ids 12 and 34 give
     * idsJson [12,34] for signing and the array {12,34} in the body.
     */
    private void deleteCoupons(@NonNull ArrayList<JBCoupons.DataBean.AvailableListBean> coupons) {
        final ArrayList<Integer> ids = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.AvailableListBean> iterator = coupons.listIterator();
        while (iterator.hasNext()) {
            JBCoupons.DataBean.AvailableListBean coupon = iterator.next();
            if (coupon != null) {
                ids.add(coupon.getCouponInstanceId());
            }
        }
        String idsJson = new Gson().toJson(ids);
        Logger.debug("CouponRVAdapterUnused", "removeSelectedCoupon: idsJson = " + idsJson);

        // One timestamp value is read and used both in the signed parameter map and in the request
        // body, so the two carry identical values.
        long currentTimestamp = System.currentTimeMillis();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", String.valueOf(currentTimestamp));
        paramsMap.put("ids", idsJson);
        paramsMap.put("userId", userId);
        paramsMap.put("appChannel", WalletConfig.labelText);
        // UrlSigner signs the four parameters (timestamp, ids, userId, appChannel), and the result
        // travels in the JSON body built with fastjson.
        String signedStr = UrlSigner.sign(paramsMap);

        JBCouponsDeleteJson couponsDeleteJson = new JBCouponsDeleteJson(signedStr, String.valueOf(currentTimestamp),
                WalletConfig.labelText, userId, ids.toArray(new Integer[ids.size()]));

        String jsonBody = JSON.toJSONString(couponsDeleteJson);
        // When the delete helper singleton is null, the request is skipped and no callback runs.
        if (CouponsDeleteUtil.getInstance() != null) {
            CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.unused, jsonBody, new CouponsDeleteUtil.DeleteCallback() {
                @Override
                public void onStart(JBCouponsDelete jbCouponsDelete, String message) {
                }

                @Override
                public void onSuccess(JBCouponsDelete jbCouponsDelete, String message) {
                    // Success requires both a non-null response and isSuccess(). Anything else
                    // shows the failure toast and only slides the rows back.
                    if (jbCouponsDelete != null && jbCouponsDelete.isSuccess()) {
                        if (fragment != null) {
                            ToastHelper.showToast(fragment.getContext(), "优惠券删除成功");
                        }
                        // Removes the deleted coupons from the expansion set so the set keeps no
                        // beans that are gone from the list.
                        ListIterator<JBCoupons.DataBean.AvailableListBean> iterator = coupons.listIterator();
                        while (iterator.hasNext()) {
                            JBCoupons.DataBean.AvailableListBean coupon = iterator.next();
                            expandedCoupons.remove(coupon);
                        }
                        Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + CouponRVAdapterUnused.this.coupons.size());
                        // The removeAll runs inside this log call, so this line is where the
                        // deleted coupons actually leave the list; dropping the line would leave
                        // them displayed.
                        Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: removeAll = " + CouponRVAdapterUnused.this.coupons.removeAll(coupons));
                        selectedCoupons.clear();
                        Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + CouponRVAdapterUnused.this.coupons.size());
                        // A full rebind refreshes every row's captured position and, through the
                        // layout listeners, its offsets.
                        notifyDataSetChanged();
                        // When the last coupon has been deleted, the manager is asked to show the
                        // empty view for this tab.
                        if (CouponRVAdapterUnused.this.coupons.size() == 0) {
                            if (layoutManager != null) {
                                layoutManager.showEmptyView(CouponLayoutManager.CouponType.unused);
                            }
                        }
                        Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: 未使用 优惠券 删除");
                        // Reports the remaining count, for example 5 after deleting 3 of 8, to the
                        // page callback when one is registered.
                        if (CouponManager.getInstance() != null && CouponManager.getInstance().pageCallback != null) {
                            CouponManager.getInstance().pageCallback.onPageSelected(CouponRVAdapterUnused.this.coupons.size());
                        }
                    } else {
                        Logger.debug("CouponRVAdapterUnused", "onUnusedDeleted: 优惠券删除失败");
                        if (fragment != null) {
                            ToastHelper.showToast(fragment.getContext(), "优惠券删除失败");
                        }
                        updateItemOffsets();
                    }
                }

                @Override
                public void onFinish(JBCouponsDelete jbCouponsDelete, String message) {

                }
            });
        }
    }
}
