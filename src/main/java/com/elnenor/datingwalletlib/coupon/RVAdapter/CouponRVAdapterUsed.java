/*
 * Binds a list of used coupons to RecyclerView rows and keeps two shared lists of the coupon
 * objects themselves: the ones expanded to show their summary and the ones selected for deletion.
 * Each row has three side-by-side views: a selection column, the content and a delete button.
 * Their horizontal positions are set directly from the public editMode flag and are reapplied
 * after scrolls, row layout changes and select-all. Deleting one row's coupon after dialog
 * confirmation and deleting the selected set both go through one request method, which sends a
 * signed JSON body of coupon instance ids. On success it removes those coupons from the list,
 * clears the selection, rebinds every row and reports the new count through callbacks. setData
 * must run before the adapter is first asked for its count, because the coupon list starts out
 * null.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.text.TextUtils;
import android.util.Log;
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
 * 优惠券页面--已使用页面 Recyler_View 适配器
 */
public class CouponRVAdapterUsed extends RecyclerView.Adapter{
    /**
     * Tag passed to both Logger and android Log in this adapter.
     */
    private static final String TAG = "CouponRVAdapterUnused";

    /**
     * Holds the caller's list by reference, so the in-place removeAll after a successful delete
     * also changes the list the caller passed to setData.
     */
    private List<JBCoupons.DataBean.UsedListBean> coupons;
    private UsedCouponViewHolder viewHolder;
    /**
     * Set by setData; it goes into both the signed parameters and the JSON body of the delete
     * request.
     */
    private String userId;

    /**
     * 编辑模式
     */
    public boolean editMode;

    /**
     * Membership is tested with contains and remove, so it depends on the bean's equals. Its size
     * is what progressCallback receives.
     */
    private ArrayList<JBCoupons.DataBean.UsedListBean> selectedCoupons;
    private Fragment fragment;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private CouponLayoutManager layoutManager;
    /**
     * Rows whose summary is open. Successfully deleted beans are taken out of it so their state is
     * not kept.
     */
    private ArrayList<JBCoupons.DataBean.UsedListBean> expandedCoupons;
    /**
     * The fragment supplies the activity for the delete dialog and the context for toasts. The
     * layout manager is only used to show the empty view once the list empties.
     */
    public CouponRVAdapterUsed(Fragment fragment, CouponLayoutManager layoutManager){
        this.fragment = fragment;
        this.layoutManager = layoutManager;
        selectedCoupons = new ArrayList<>();
        expandedCoupons = new ArrayList<>();
    }
    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData has not been called yet, because coupons is still
        // null.
        return coupons.size();
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the visible-row sweeps in the scroll listener, setAllSelected and
        // updateItemOffsets.
        this.recyclerView = recyclerView;
        if(this.recyclerView != null){
            // Rows scrolled into view may be sitting at their plain layout positions, so after
            // each scroll the edit-mode offsets and check icons are reapplied to every visible
            // row.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast requires a LinearLayoutManager or a subclass; any other layout
                    // manager throws ClassCastException here.
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) CouponRVAdapterUsed.this.recyclerView.getLayoutManager();
                    int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int last = mLinearLayoutManager.findLastVisibleItemPosition();
                    for (int index = first; index <= last; index++) {
                        RecyclerView.ViewHolder holder = CouponRVAdapterUsed.this.recyclerView.findViewHolderForAdapterPosition(index);
                        if(holder != null && holder.itemView != null){
                            View mLeftView = holder.itemView.findViewById(R.id.item_select_left);
                            View mContentView = holder.itemView.findViewById(R.id.item_content_coupon);
                            View mRightView = holder.itemView.findViewById(R.id.item_delete_coupon);
                            // Worked example with a selection column 60 px wide and content 300 px
                            // wide. In edit mode the column spans 0 to 60, the content starts at
                            // 60 and the delete view at 360. Otherwise the column spans -60 to 0,
                            // the content starts at 0 and the delete view at 300. Only the left
                            // edges of the content and delete views are moved.
                            if(editMode){
                                //编辑模式
                                mLeftView.setLeft(0);
                                mLeftView.setRight(mLeftView.getMeasuredWidth());
                                mContentView.setLeft(mLeftView.getMeasuredWidth());
                                mRightView.setLeft(mLeftView.getMeasuredWidth() + mContentView.getMeasuredWidth());
                            }else{
                                mLeftView.setLeft(-mLeftView.getMeasuredWidth());
                                mLeftView.setRight(0);
                                mContentView.setLeft(0);
                                mRightView.setLeft(mContentView.getMeasuredWidth());
                            }
                            //左对号
                            try {
                                ImageView ivSelect = ((UsedCouponViewHolder)holder).ivSelect;
                                if(selectedCoupons.contains(coupons.get(index))){
                                    ThemeStyler.setCircleImage(ivSelect);
                                }else{
                                    ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            // The listener is added each time the adapter is attached to a RecyclerView.
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Hands binding to the holder, which captures this position in its click listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((UsedCouponViewHolder)viewHolder).bind(i);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent so the parent's layout params apply, but not attached. The
        // RecyclerView attaches it itself.
        viewHolder = new UsedCouponViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mh_wallet_coupon_item_used,viewGroup,false));
        return viewHolder;
    }
    /**
     * An inner class, so its listeners read and change the adapter's coupons, selectedCoupons,
     * expandedCoupons and fragment directly.
     */
    class UsedCouponViewHolder extends RecyclerView.ViewHolder{
        private TextView tvRewardCny;
        private TextView tvRewardRestrict;
        private TextView tvTitle;
        private TextView tvAvailableTime;
        private TextView tvDetailMsg;
        private ImageView ivDetailMsg;
        private RelativeLayout rlDetailMsg;
        private LinearLayout llItemBg;
        private ImageView ivSelect;
        private View itemDelete;
        /**
         * Filled on bind and only written to the log.
         */
        private int couponDefineId;
        public UsedCouponViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRewardCny = itemView.findViewById(R.id.tv_reward_cny_coupon);
            tvRewardRestrict = itemView.findViewById(R.id.tv_reward_restrict_coupon);
            tvTitle = itemView.findViewById(R.id.tv_title_coupon);
            tvAvailableTime = itemView.findViewById(R.id.tv_available_time_coupon);
            ivDetailMsg = itemView.findViewById(R.id.iv_detail_msg_coupon);
            rlDetailMsg = itemView.findViewById(R.id.rl_detail_msg_coupon);
            tvDetailMsg = itemView.findViewById(R.id.tv_detail_msg_coupon);
            ivSelect = itemView.findViewById(R.id.iv_select_coupon);//多选对号
            // Starts unchecked so a new row shows no check before its first bind.
            ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            itemDelete = itemView.findViewById(R.id.item_delete_coupon);
            llItemBg = itemView.findViewById(R.id.ll_coupon_item_bg);
            // A relayout of the row puts its child views back at their layout positions. This
            // listener then reapplies the offsets to every visible row, not just this one.
            itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    updateItemOffsets();
                }
            });
        }
        /**
         * The click listeners below capture the bind-time position. They stay correct only because
         * every list change is followed by a rebind, which deletion triggers with
         * notifyDataSetChanged.
         */
        private void bindExpandState(int position){
            // Expansion is decided by whether this bean is in expandedCoupons. A recycled view
            // bound to an expanded bean therefore opens, and one bound to a collapsed bean closes.
            if(expandedCoupons.contains(coupons.get(position))){
                ivDetailMsg.setImageResource(R.drawable.w_ic_close);
                tvDetailMsg.setVisibility(View.VISIBLE);
                llItemBg.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
            }else{
                ivDetailMsg.setImageResource(R.drawable.w_ic_open);
                tvDetailMsg.setVisibility(View.GONE);
                llItemBg.setBackgroundResource(R.drawable.w_bg_coupons_g);
            }
            // The toggle updates both expandedCoupons and this row's views at once, without
            // notifying the adapter.
            rlDetailMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击展开按钮处理事件
                    if(expandedCoupons.contains(coupons.get(position))){
                        ivDetailMsg.setImageResource(R.drawable.w_ic_open);
                        expandedCoupons.remove(coupons.get(position));//去掉其状态
                        tvDetailMsg.setVisibility(View.GONE);
                        llItemBg.setBackgroundResource(R.drawable.w_bg_coupons_g);
                    }else{
                        ivDetailMsg.setImageResource(R.drawable.w_ic_close);
                        expandedCoupons.add(coupons.get(position));//添加其展开状态
                        tvDetailMsg.setVisibility(View.VISIBLE);
                        llItemBg.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
                    }
                }
            });
            //左侧对号选择
            if(selectedCoupons.contains(coupons.get(position))){
                //表明此项被选中
                ThemeStyler.setCircleImage(ivSelect);
            }else{
                //表明此项未被选中
                ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // Toggles this bean in selectedCoupons and reports the new size. For example, tapping
            // a third coupon while two are selected reports 3, and tapping it again reports 2.
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //左侧对号选择
                    if(selectedCoupons.contains(coupons.get(position))){
                        //表明此项被选中
                        selectedCoupons.remove(coupons.get(position));
                        ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                    }else{
                        //表明此项未被选中
                        selectedCoupons.add(coupons.get(position));
                        ThemeStyler.setCircleImage(ivSelect);
                    }
                    // The callback is optional; when it is null the count is simply not reported.
                    CouponManager.ProgressCallback progressCallback = CouponManager.getInstance().progressCallback;
                    if(progressCallback != null){
                        progressCallback.onProgress(selectedCoupons.size());
                    }
                }
            });

            //删除单个优惠券-----------------------------------------------------------
            itemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no fragment there is no activity to host the dialog, so the tap does
                    // nothing and the button stays enabled.
                    if (fragment != null) {
                        //删除按钮 弹框确认身份
                        CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        dialog.show();
                        // Called after show, using the activity's decor view as the background to
                        // blur.
                        dialog.blurBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        dialog.setListener(new CouponDialogDeleteBatchConfirm.DeleteConfirmCallback() {

                            // Closing the dialog by tapping outside also removes this coupon from
                            // any batch selection made earlier, then re-enables the button.
                            @Override
                            public void onDismiss() {
                                //点空白dialog消失要做的事
                                selectedCoupons.remove(coupons.get(position));
                                itemDelete.setEnabled(true);
                            }

                            // Sends a batch holding only this row's coupon. The coupon is also
                            // added to selectedCoupons; the success path clears that list, and
                            // after a failure the coupon stays selected.
                            @Override
                            public void onConfirm() {
                                //确认dialog要做的事
                                ArrayList<JBCoupons.DataBean.UsedListBean> toDelete = new ArrayList<>();
                                JBCoupons.DataBean.UsedListBean bean = coupons.get(position);
                                toDelete.add(bean);
                                selectedCoupons.add(coupons.get(position));//选中之后再删除请求处理
                                //调用删除优惠券请求处理
                                requestDeleteCoupons(toDelete);
                            }

                            // Cancel does the same as dismiss: it drops the coupon from the
                            // selection and re-enables the button.
                            @Override
                            public void onCancel() {
                                //取消dialog要做的事
                                selectedCoupons.remove(coupons.get(position));
                                itemDelete.setEnabled(true);
                            }
                        });
                        // Disabled while the dialog is open so repeated taps cannot stack dialogs.
                        // onCancel and onDismiss enable it again.
                        itemDelete.setEnabled(false);
                    }
                }
            });
        }
        //绑定数据
        public void bind(int position) {
            // The expand and select state is bound even for a null bean. The text fields below are
            // then left holding whatever the recycled view showed before.
            bindExpandState(position);
            if(coupons.get(position) != null){
                JBCoupons.DataBean.UsedListBean bean = coupons.get(position);
                // The denomination is turned into a string and formatted by AmountFormatUtil
                // before display.
                String reward = AmountFormatUtil.format(String.valueOf(bean.getDenomination()));
                tvRewardCny.setText(reward);
                int couponType = bean.getCouponType();
                // Type 1 shows the formatted amount limit inside the threshold phrase and type 2
                // shows the no-threshold label. Any other type leaves the text from the row's
                // previous binding.
                switch (couponType){
                    case 1:
                        String rewardLimit = AmountFormatUtil.format(String.valueOf(bean.getAmountLimit()));
                        tvRewardRestrict.setText("满" + rewardLimit + "可用");
                        break;
                    case 2:
                        tvRewardRestrict.setText("无门槛优惠券");
                        break;
                }
                String title = bean.getCouponName();
                tvTitle.setText(title);
                String availableTime = bean.getDatetime();
                // Cleared first so a recycled row does not keep the previous coupon's time when
                // this coupon has none.
                tvAvailableTime.setText("");
                if(!TextUtils.isEmpty(availableTime)){
                    tvAvailableTime.setText(availableTime);
                }
                String detailMsg = bean.getSummary();
                tvDetailMsg.setText(detailMsg);
                // Stored only for the log line that follows.
                couponDefineId = bean.getCouponDefineId();
                Logger.log(TAG,"bindItem: couponDefineId = " + couponDefineId);
            }
        }
    }

    /**
     * Only swaps the references and does not notify, so the caller must refresh the adapter
     * afterwards. The selected and expanded lists are left unchanged.
     */
    public void setData(List<JBCoupons.DataBean.UsedListBean> coupons,String userId){
        this.coupons = coupons;
        this.userId = userId;
    }

    /**
     * 全选
     *
     */
    public void setAllSelected(boolean isAllSelected){
        // Select-all rebuilds the selection from every coupon in list order. With five coupons it
        // reports 5; deselecting reports 0.
        if(isAllSelected){
            //全选
            selectedCoupons.clear();
            for (int index = 0; index <  getItemCount(); index++) {
                selectedCoupons.add(coupons.get(index));
            }
        }else{
            selectedCoupons.clear();
        }
        CouponManager.ProgressCallback progressCallback = CouponManager.getInstance().progressCallback;
        if(progressCallback != null){
            progressCallback.onProgress(selectedCoupons.size());
        }
        // Instead of a full rebind, visible rows get their offsets and check icons updated in
        // place.
        if(recyclerView != null){
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = mLinearLayoutManager.findFirstVisibleItemPosition();
            int last = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int index = first; index <= last; index++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                if(holder != null && holder.itemView != null){
                    View mLeftView = holder.itemView.findViewById(R.id.item_select_left);
                    View mContentView = holder.itemView.findViewById(R.id.item_content_coupon);
                    View mRightView = holder.itemView.findViewById(R.id.item_delete_coupon);
                    if(editMode){
                        mLeftView.setLeft(0);
                        mLeftView.setRight(mLeftView.getMeasuredWidth());
                        mContentView.setLeft(mLeftView.getMeasuredWidth());
                        mRightView.setLeft(mLeftView.getMeasuredWidth() + mContentView.getMeasuredWidth());
                    }else{
                        mLeftView.setLeft(-mLeftView.getMeasuredWidth());
                        mLeftView.setRight(0);
                        mContentView.setLeft(0);
                        mRightView.setLeft(mContentView.getMeasuredWidth());
                    }
                    //左对号
                    try {
                        // After select-all either every coupon or none is selected, so an empty
                        // selection alone decides the icon for every row.
                        if(selectedCoupons.isEmpty()){
                            ((UsedCouponViewHolder)holder).ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                        }else{
                            ThemeStyler.setCircleImage(((UsedCouponViewHolder)holder).ivSelect);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

    }
    //删除选中的所有优惠券
    public void deleteSelectedCoupons(){
        // Edit mode is switched off before the request starts. With nothing selected, the rows are
        // simply moved back to their non-edit positions.
        editMode = false;
        ArrayList<JBCoupons.DataBean.UsedListBean> toDelete = new ArrayList<>();
        // A snapshot keeps the batch fixed even if selectedCoupons changes through taps or dialog
        // callbacks while the request is in flight.
        ListIterator<JBCoupons.DataBean.UsedListBean> iterator = selectedCoupons.listIterator();
        while (iterator.hasNext()) {
            JBCoupons.DataBean.UsedListBean bean = iterator.next();
            toDelete.add(bean);
        }
        if(toDelete.size() == 0){
            //如果选中项为空，不进行删除
            updateItemOffsets();
        }else {
            requestDeleteCoupons(toDelete);
        }
    }
    //删除优惠券请求
    private void requestDeleteCoupons(@NonNull ArrayList<JBCoupons.DataBean.UsedListBean> toDeleteBatch) {
        //调用删除优惠券接口
        //id 数组
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Null beans are skipped, and ids keep the order of the batch.
        ListIterator<JBCoupons.DataBean.UsedListBean> iterator = toDeleteBatch.listIterator();
        while (iterator.hasNext()) {
            JBCoupons.DataBean.UsedListBean bean = iterator.next();
            if(bean != null){
                int couponInstanceId = bean.getCouponInstanceId();
                ids.add(couponInstanceId);
            }
        }
        // Gson writes the ids as a JSON array, for example [12,15], and that text is the "ids"
        // value that gets signed.
        Gson gson = new Gson();
        String idsJson = gson.toJson(ids);
        Logger.log(TAG,"removeSelectedCoupon: idsJson = " + idsJson);
        // One millisecond timestamp is used both in the signed parameters and in the body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        params.put("ids", idsJson);
        params.put("userId", userId);
        params.put("appChannel", WalletConfig.labelText);
        // The signature covers timestamp, ids, userId and appChannel. The body below carries the
        // same values together with the signature.
        String sign = UrlSigner.sign(params);

        // fastjson serializes the request bean. The ids list is turned into an Integer array of
        // the same length and order.
        String jsonString = JSON.toJSONString(new JBCouponsDeleteJson(sign, timestamp, WalletConfig.labelText, userId, ids.toArray(new Integer[ids.size()])));
        Logger.log(TAG, "deleteCoupons: jsonString = " + jsonString + " : userid " + userId);
        // If no delete utility instance exists, no request is sent. The caller's earlier changes,
        // such as leaving edit mode, still stand.
        if (CouponsDeleteUtil.getInstance() != null)
            CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.unused, jsonString, new CouponsDeleteUtil.DeleteCallback() {
                @Override
                public void onSuccess(JBCouponsDelete jbCouponsDelete, String result) {
                    // Success needs both a non-null response and its success flag; anything else
                    // takes the failure branch.
                    if (jbCouponsDelete != null && jbCouponsDelete.isSuccess()) {
                        //删除成功
                        if (fragment != null) {
                            ToastHelper.showToast(fragment.getContext(), "优惠券删除成功");
                        }
                        // Deleted beans are dropped from the expanded set before they leave the
                        // list.
                        ListIterator<JBCoupons.DataBean.UsedListBean> iterator2 = toDeleteBatch.listIterator();
                        while (iterator2.hasNext()) {
                            JBCoupons.DataBean.UsedListBean bean2 = iterator2.next();
                            expandedCoupons.remove(bean2);
                        }

                        Logger.log(TAG, "onUnusedDeleted: mDatas = " + coupons.size());
                        // removeAll runs inside the log message argument. That argument is
                        // evaluated whether or not Logger prints it, so removing this log line
                        // would stop the coupons from being deleted from the list.
                        Logger.log(TAG, "onUnusedDeleted: removeAll = " + coupons.removeAll(toDeleteBatch));
                        selectedCoupons.clear();
                        Logger.log(TAG, "onUnusedDeleted: mDatas = " + coupons.size());
                        //编辑时有数据，删除后数据为零状态
                        notifyDataSetChanged();
                        // Once the list is empty, the layout manager shows the empty view for the
                        // used type.
                        if (coupons.size() == 0) {
                            if (layoutManager != null) {
                                layoutManager.showEmptyView(CouponLayoutManager.CouponType.used);
                            }
                        }
                        Log.d(TAG, "onUnusedDeleted: 未使用 优惠券 删除");
                        // Reports the remaining count, for example 4 after deleting 2 of 6, so the
                        // page can update its tab figure.
                        if (CouponManager.getInstance() != null && CouponManager.getInstance().pageCallback != null) {
                            CouponManager.getInstance().pageCallback.onPageScrolled(coupons.size());
                        }
                        //更新tab处数量
                    } else {
                        //删除失败
                        Log.d(TAG, "onUnusedDeleted: 优惠券删除失败");
                        if (fragment != null) {
                            ToastHelper.showToast(fragment.getContext(), "优惠券删除失败");
                        }
                        //需要更新视图，显示失败项
                        updateItemOffsets();
                    }
                }

                // The start and finish callbacks are needed by the interface but do nothing here.
                @Override
                public void onStart(JBCouponsDelete o, String result) {

                }

                @Override
                public void onFinish(JBCouponsDelete o, String result) {

                }
            });
    }
    /**
     * 更新item状态
     */
    private void updateItemOffsets() {
        // Uses the same edge arithmetic as the scroll listener, but touches only positions and not
        // the check icons. It is called on row layout changes, on an empty batch and on delete
        // failure.
        if(editMode){
            if(recyclerView != null){
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                int last = mLinearLayoutManager.findLastVisibleItemPosition();
                for (int index = first; index <= last; index++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if(holder != null && holder.itemView != null){
                        View mLeftView = holder.itemView.findViewById(R.id.item_select_left);
                        View mContentView = holder.itemView.findViewById(R.id.item_content_coupon);
                        View mRightView = holder.itemView.findViewById(R.id.item_delete_coupon);
                        mLeftView.setLeft(0);
                        mLeftView.setRight(mLeftView.getMeasuredWidth());
                        mContentView.setLeft(mLeftView.getMeasuredWidth());
                        mRightView.setLeft(mLeftView.getMeasuredWidth() + mContentView.getMeasuredWidth());
                    }
                }
            }
        }else{
            if(recyclerView != null){
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                int last = mLinearLayoutManager.findLastVisibleItemPosition();
                for (int index = first; index <= last; index++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if(holder != null && holder.itemView != null){
                        View mLeftView = holder.itemView.findViewById(R.id.item_select_left);
                        View mContentView = holder.itemView.findViewById(R.id.item_content_coupon);
                        View mRightView = holder.itemView.findViewById(R.id.item_delete_coupon);
                        mLeftView.setLeft(-mLeftView.getMeasuredWidth());
                        mLeftView.setRight(0);
                        mContentView.setLeft(0);
                        mRightView.setLeft(mContentView.getMeasuredWidth());
                    }
                }
            }
        }
    }

}
