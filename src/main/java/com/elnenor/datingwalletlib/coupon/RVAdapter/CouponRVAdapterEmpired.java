/*
 * Drives a RecyclerView of invalid coupon beans with an edit mode, per-item expand and select
 * state, and single or batch deletion through a signed server request. Selection and expansion
 * live in two lists of beans that the adapter and its view holders share, looked up with contains,
 * so they survive rebinding. Edit mode is shown by moving each visible item's three child views
 * sideways by hand. The scroll listener, a per-item layout listener, setAllSelected and the delete
 * paths all reapply these offsets. Deletion takes a snapshot of the chosen beans and sends their
 * instance ids; only on a successful reply are they removed from the data, selection and expansion
 * lists before a full refresh. setData must run before the list is shown, since getItemCount reads
 * dataList.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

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
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * 功能描述:
 * 已过期的优惠券 Adapter
 */

public class CouponRVAdapterEmpired extends RecyclerView.Adapter {

	//优惠券数据源
	private List<JBCoupons.DataBean.InvalidListBean> dataList;
	/**
	 * Gives the context for toasts and the activity for the delete dialog; each use checks it for
	 * null first.
	 */
	private Fragment fragment;
	/**
	 * Asked to show the empty view once the last item is deleted; may be null, and that step is
	 * then skipped.
	 */
	private CouponLayoutManager couponLayoutManager;

	/**
	 * Set on attach; every offset and icon refresh checks it for null and casts its layout manager
	 * to LinearLayoutManager, so another manager type would throw ClassCastException.
	 */
	private RecyclerView recyclerView;
	private CouponItemViewHolder lastHolder;
	private RecyclerView.OnScrollListener scrollListener;
	/**
	 * Sent, with the ids, in both the signed map and the request body of each delete.
	 */
	private String userId;
	/**
	 * Written directly from outside; setting it moves no item until a scroll, a layout change,
	 * setAllSelected or a delete path reapplies the offsets.
	 */
	public boolean editMode;
	/**
	 * Beans the user has ticked; its size goes to the progress callback after each change, and a
	 * delete clears it only on success.
	 */
	private ArrayList<JBCoupons.DataBean.InvalidListBean> selectedList;
	/**
	 * Beans whose detail text is open; kept across rebinding, and deleted beans are taken out on
	 * success.
	 */
	private ArrayList<JBCoupons.DataBean.InvalidListBean> expandedList;

	/**
	 * 构造函数
	 */
	public CouponRVAdapterEmpired(Fragment fragment, CouponLayoutManager couponLayoutManager) {
		this.fragment = fragment;
		this.couponLayoutManager = couponLayoutManager;
		// Both lists are created here, so they are never null, unlike dataList, which stays null
		// until setData.
		selectedList = new ArrayList<>();
		expandedList = new ArrayList<>();
	}

	//获取Item数量
	@Override
	public int getItemCount() {
		// Throws NullPointerException if setData has not been called yet.
		return dataList.size();
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		if (this.recyclerView != null) {
			// Reapplies offsets and select icons to each visible item on every scroll step, so
			// items scrolled into view match the current edit mode and selection.
			scrollListener = new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					LinearLayoutManager layoutManager = (LinearLayoutManager) CouponRVAdapterEmpired.this.recyclerView.getLayoutManager();
					int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
					int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
					for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
						RecyclerView.ViewHolder viewHolder = CouponRVAdapterEmpired.this.recyclerView.findViewHolderForAdapterPosition(i);
						if (viewHolder != null) {
							View itemView = viewHolder.itemView;
							if (itemView != null) {
								View itemSelectLeft = itemView.findViewById(R.id.item_select_left);
								View itemContentCoupon = viewHolder.itemView.findViewById(R.id.item_content_coupon);
								View itemDeleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
								// Example with a 60 px select panel and 300 px content: edit mode
								// puts the panel at 0..60, the content's left edge at 60 and the
								// delete view's left edge at 360; otherwise the panel sits at
								// -60..0, off the left edge, with content at 0 and delete at 300.
								if (editMode) {
									itemSelectLeft.setLeft(0);
									itemSelectLeft.setRight(itemSelectLeft.getMeasuredWidth());
									itemContentCoupon.setLeft(itemSelectLeft.getMeasuredWidth());
									itemDeleteCoupon.setLeft(itemSelectLeft.getMeasuredWidth() + itemContentCoupon.getMeasuredWidth());
								} else {
									itemSelectLeft.setLeft(-itemSelectLeft.getMeasuredWidth());
									itemSelectLeft.setRight(0);
									itemContentCoupon.setLeft(0);
									itemDeleteCoupon.setLeft(itemContentCoupon.getMeasuredWidth());
								}
								// The cast and dataList.get(i) can throw if the list shrank before
								// the views caught up; the catch keeps the loop going and leaves
								// that icon as it was.
								try {
									ImageView selectIcon = ((CouponItemViewHolder) viewHolder).selectIcon;
									if (selectedList.contains(dataList.get(i))) {
										ThemeStyler.setCircleImage(selectIcon);
									} else {
										selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			};
			this.recyclerView.addOnScrollListener(scrollListener);
		}
	}

	/**
	 * Every holder comes from onCreateViewHolder, which only builds CouponItemViewHolder, so this
	 * cast holds.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
		((CouponItemViewHolder) viewHolder).bind(i);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mh_wallet_coupon_item_expired, viewGroup, false);
		lastHolder = new CouponItemViewHolder(inflate);
		return lastHolder;
	}

	//刷新offset
	private void refreshItemOffsets() {
		// Same placement as the scroll listener, but it leaves select icons alone; called from
		// each holder's layout listener and after a delete that sends nothing or fails.
		if (editMode) {
			if (recyclerView != null) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
					RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
					if (viewHolder != null) {
						View itemView = viewHolder.itemView;
						if (itemView != null) {
							View itemSelectLeft = itemView.findViewById(R.id.item_select_left);
							View itemContentCoupon = viewHolder.itemView.findViewById(R.id.item_content_coupon);
							View itemDeleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
							itemSelectLeft.setLeft(0);
							itemSelectLeft.setRight(itemSelectLeft.getMeasuredWidth());
							itemContentCoupon.setLeft(itemSelectLeft.getMeasuredWidth());
							itemDeleteCoupon.setLeft(itemSelectLeft.getMeasuredWidth() + itemContentCoupon.getMeasuredWidth());
						}
					}
				}
			}
		} else {
			if (recyclerView != null) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
					RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
					if (viewHolder != null) {
						View itemView = viewHolder.itemView;
						if (itemView != null) {
							View itemSelectLeft = itemView.findViewById(R.id.item_select_left);
							View itemContentCoupon = viewHolder.itemView.findViewById(R.id.item_content_coupon);
							View itemDeleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
							itemSelectLeft.setLeft(-itemSelectLeft.getMeasuredWidth());
							itemSelectLeft.setRight(0);
							itemContentCoupon.setLeft(0);
							itemDeleteCoupon.setLeft(itemContentCoupon.getMeasuredWidth());
						}
					}
				}
			}
		}
	}

	//设置数据
	public void setData(List<JBCoupons.DataBean.InvalidListBean> invalidList, String userId) {
		// Keeps the caller's list itself, not a copy, so a successful delete removes beans from
		// that same list object.
		dataList = invalidList;
		this.userId = userId;
	}

	//全选
	public void setAllSelected(boolean isSelectAll) {
		// Select-all rebuilds the list from every bean in order, so no bean appears twice even if
		// some were already selected.
		if (isSelectAll) {
			selectedList.clear();
			for (int i = 0; i < getItemCount(); i++) {
				selectedList.add(dataList.get(i));
			}
		} else {
			selectedList.clear();
			;
		}

		// Reports the new count, e.g. 8 when all 8 items are chosen, or 0 after clearing.
		CouponManager.ProgressCallback progressCallback = CouponManager.getInstance().progressCallback;
		if (progressCallback != null) {
			progressCallback.onProgress(selectedList.size());
		}
		if (recyclerView != null) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
			int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
			for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
				RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
				if (viewHolder != null) {
					View itemView = viewHolder.itemView;
					if (itemView != null) {
						View itemSelectLeft = itemView.findViewById(R.id.item_select_left);
						View itemContentCoupon = viewHolder.itemView.findViewById(R.id.item_content_coupon);
						View itemDeleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
						if (editMode) {
							itemSelectLeft.setLeft(0);
							itemSelectLeft.setRight(itemSelectLeft.getMeasuredWidth());
							itemContentCoupon.setLeft(itemSelectLeft.getMeasuredWidth());
							itemDeleteCoupon.setLeft(itemSelectLeft.getMeasuredWidth() + itemContentCoupon.getMeasuredWidth());
						} else {
							itemSelectLeft.setLeft(-itemSelectLeft.getMeasuredWidth());
							itemSelectLeft.setRight(0);
							itemContentCoupon.setLeft(0);
							itemDeleteCoupon.setLeft(itemContentCoupon.getMeasuredWidth());
						}
						try {
							// After this method the selection holds all items or none, so one
							// emptiness check picks the icon for every visible item.
							if (selectedList.isEmpty()) {
								((CouponItemViewHolder) viewHolder).selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
							} else {
								ThemeStyler.setCircleImage(((CouponItemViewHolder) viewHolder).selectIcon);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	//删除所选
	public void deleteSelected() {
		// Cleared first so that the offset refresh below, or the one after a failed request,
		// slides items back out of edit mode.
		editMode = false;
		//遍历选中项
		ArrayList<JBCoupons.DataBean.InvalidListBean> needDeleteList = new ArrayList<>();
		// Copies the selection so that later changes to selectedList do not change which beans
		// this request removes.
		ListIterator<JBCoupons.DataBean.InvalidListBean> listIterator = selectedList.listIterator();
		while (listIterator.hasNext()) {
			needDeleteList.add(listIterator.next());
		}

		// With nothing chosen, no request is made and the items only slide back.
		if (needDeleteList.size() == 0) {
			refreshItemOffsets();
		} else {
			requestDelete(needDeleteList);
		}
	}

	/**
	 * 请求删除优惠券
	 */
	private void requestDelete(@NonNull ArrayList<JBCoupons.DataBean.InvalidListBean> needDeleteList) {
		//遍历批量删除项获取 优惠券实例Id
		final ArrayList<Integer> deleteIdList = new ArrayList<>();
		// Null beans are skipped, so deleteIdList can be shorter than the list passed in.
		ListIterator<JBCoupons.DataBean.InvalidListBean> listIterator = needDeleteList.listIterator();
		while (listIterator.hasNext()) {
			JBCoupons.DataBean.InvalidListBean jbCoupons = listIterator.next();
			if (jbCoupons != null) {
				deleteIdList.add(jbCoupons.getCouponInstanceId());
			}
		}
		//请求删除
		String ids = new Gson().toJson(deleteIdList);
		// Example: instance ids 12 and 15 become the JSON text [12,15], which is signed as one
		// string value.
		Logger.log("CouponRVAdapterUnused", "removeSelectedCoupon: idsJson = " + ids);
		// The same timestamp string goes into the signed map and into the body, so the signature
		// matches what is sent.
		String timestamp = String.valueOf(System.currentTimeMillis());
		String appChannel = WalletConfig.labelText;
		String userId = this.userId;

		HashMap<String, String> maps = new HashMap<>();
		maps.put("timestamp", timestamp);
		maps.put("ids", ids);
		maps.put("userId", userId);
		maps.put("appChannel", appChannel);
		// The signature covers exactly these four keys; the body carries the same values plus the
		// signature, but with ids as an Integer array instead of the JSON string.
		String signature = UrlSigner.sign(maps);
		JBCouponsDeleteJson json = new JBCouponsDeleteJson(signature, timestamp, appChannel, userId, deleteIdList.toArray(new Integer[deleteIdList.size()]));
		String jsonString = JSON.toJSONString(json);

		// Without a CouponsDeleteUtil instance nothing is sent and no callback runs.
		if (CouponsDeleteUtil.getInstance() != null) {
			CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.unused, jsonString, new CouponsDeleteUtil.DeleteCallback() {
				@Override
				public void onStart(JBCouponsDelete jbCouponsDelete, String jBCouponsMessage) {
				}

				@Override
				public void onSuccess(JBCouponsDelete jbCouponsDelete, String jBCouponsMessage) {
					//delete success
					if (jbCouponsDelete != null && jbCouponsDelete.isSuccess()) {
						if (fragment != null) {
							ToastHelper.showToast(fragment.getContext(), "优惠券删除成功");
						}

						//删除展开数据
						ListIterator<JBCoupons.DataBean.InvalidListBean> itListIterator = needDeleteList.listIterator();
						while (itListIterator.hasNext()) {
							JBCoupons.DataBean.InvalidListBean next = itListIterator.next();
							expandedList.remove(next);
						}
						//删除列表中的优惠券项
						Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + dataList.size());
						// removeAll uses equals, so every entry equal to a deleted bean leaves
						// dataList; the log records whether anything changed.
						Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: removeAll = " + dataList.removeAll(needDeleteList));
						selectedList.clear();
						Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: mDatas = " + dataList.size());
						//刷新Items
						CouponRVAdapterEmpired.this.notifyDataSetChanged();
						if (dataList.size() == 0 && couponLayoutManager != null) {
							couponLayoutManager.showEmptyView(CouponLayoutManager.CouponType.expired);
						}
						Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: 未使用 优惠券 删除");
						if (CouponManager.getInstance() != null && CouponManager.getInstance().pageCallback != null) {
							// Passes the remaining count, which is 0 right after the empty view is
							// shown.
							CouponManager.getInstance().pageCallback.onPageReset(dataList.size());
						}
					} else {
						//delete failed
						Logger.log("CouponRVAdapterUnused", "onUnusedDeleted: 优惠券删除失败");
						if (fragment != null) {
							ToastHelper.showToast(fragment.getContext(), "优惠券删除失败");
						}
						// editMode is already false here, so this slides visible items out of edit
						// mode while selectedList keeps its entries.
						refreshItemOffsets();
					}
				}

				@Override
				public void onFinish(JBCouponsDelete jbCouponsDelete, String jBCouponsMessage) {
				}
			});
		}
	}

	//优惠券项 ViewHolder
	class CouponItemViewHolder extends RecyclerView.ViewHolder {
		private TextView rewardCnyView;
		private TextView restrictView;
		private TextView titleView;
		private TextView timeView;
		private ImageView detailIcon;
		private TextView detailMsgView;
		private RelativeLayout detailLayout;
		private View deleteView;
		private ImageView selectIcon;
		private LinearLayout backgroundLayout;

		/**
		 * Taken from the bound bean and only logged in this class.
		 */
		private int couponDefineId;

		public CouponItemViewHolder(View itemView) {
			super(itemView);
			rewardCnyView = itemView.findViewById(R.id.tv_reward_cny_coupon);
			restrictView = itemView.findViewById(R.id.tv_reward_restrict_coupon);
			titleView = itemView.findViewById(R.id.tv_title_coupon);
			timeView = itemView.findViewById(R.id.tv_available_time_coupon);
			detailIcon = itemView.findViewById(R.id.iv_detail_msg_coupon);
			detailLayout = itemView.findViewById(R.id.rl_detail_msg_coupon);
			detailMsgView = itemView.findViewById(R.id.tv_detail_msg_coupon);
			selectIcon = itemView.findViewById(R.id.iv_select_coupon);
			selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
			deleteView = itemView.findViewById(R.id.item_delete_coupon);
			backgroundLayout = itemView.findViewById(R.id.ll_coupon_item_bg);
			// A layout pass places children at their laid-out bounds and undoes the manual
			// offsets, so offsets for all visible items are reapplied after each layout change of
			// this item.
			itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					refreshItemOffsets();
				}
			});
		}

		//绑定 ExpandAndSelect
		private void bindExpandAndSelect(final int position) {

			// Expansion is looked up by bean, not by position, so it follows the coupon when the
			// list changes.
			if (expandedList.contains(dataList.get(position))) {
				detailIcon.setImageResource(R.drawable.w_ic_close);
				detailMsgView.setVisibility(View.VISIBLE);
				backgroundLayout.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
			} else {
				detailIcon.setImageResource(R.drawable.w_ic_open);
				detailMsgView.setVisibility(View.GONE);
				backgroundLayout.setBackgroundResource(R.drawable.w_bg_coupons_g);

			}
			//展开优惠券详情
			detailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured at bind time and read from dataList on click, so
					// these listeners depend on the rebinding that notifyDataSetChanged triggers
					// after a delete.
					if (expandedList.contains(dataList.get(position))) {
						detailIcon.setImageResource(R.drawable.w_ic_open);
						expandedList.remove(dataList.get(position));
						detailMsgView.setVisibility(View.GONE);
						backgroundLayout.setBackgroundResource(R.drawable.w_bg_coupons_g);
					} else {
						detailIcon.setImageResource(R.drawable.w_ic_close);
						expandedList.add(dataList.get(position));
						detailMsgView.setVisibility(View.VISIBLE);
						backgroundLayout.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
					}
				}
			});
			//选择优惠券
			if (selectedList.contains(dataList.get(position))) {
				ThemeStyler.setCircleImage(selectIcon);
			} else {
				selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
			}
			// Toggling keeps at most one entry per bean and reports the new count; e.g. ticking a
			// third coupon reports 3.
			selectIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedList.contains(dataList.get(position))) {
						selectedList.remove(dataList.get(position));
						selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
					} else {
						selectedList.add(dataList.get(position));
						ThemeStyler.setCircleImage(selectIcon);
					}
					CouponManager.ProgressCallback progressCallback = CouponManager.getInstance().progressCallback;
					if (progressCallback != null) {
						progressCallback.onProgress(selectedList.size());
					}
				}
			});

			//绑定事件


			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fragment != null) {
						// Opens a single-delete confirmation over a blurred activity window; the
						// delete view is disabled until the dialog is cancelled or dismissed,
						// which blocks a second dialog for the same item.
						final CouponDialogDeleteBatchConfirm dialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
						dialogDeleteBatchConfirm.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
						dialogDeleteBatchConfirm.show();
						dialogDeleteBatchConfirm.blurBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
						dialogDeleteBatchConfirm.setListener(new CouponDialogDeleteBatchConfirm.DeleteConfirmCallback() {
							@Override
							public void onDismiss() {
								// Dismiss and cancel both take this item out of the selection and
								// enable the button again.
								selectedList.remove(dataList.get(position));
								deleteView.setEnabled(true);
							}

							@Override
							public void onConfirm() {
								ArrayList<JBCoupons.DataBean.InvalidListBean> singleDeletedList = new ArrayList<>();
								singleDeletedList.add(dataList.get(position));
								// Besides being sent alone, the bean is marked selected; success
								// clears the whole selection, and failure leaves it marked.
								selectedList.add(dataList.get(position));
								requestDelete(singleDeletedList);
							}

							@Override
							public void onCancel() {
								selectedList.remove(dataList.get(position));
								deleteView.setEnabled(true);
							}
						});
						deleteView.setEnabled(false);
					}
				}
			});
		}

		public void bind(int position) {
			// Select and expand state is applied first, then the text fields, which are skipped
			// for a null bean.
			bindExpandAndSelect(position);
			if (dataList.get(position) != null) {
				JBCoupons.DataBean.InvalidListBean bean = dataList.get(position);
				//优惠券金额
				String money = String.valueOf(bean.getDenomination());
				final String reward = AmountFormatUtil.format(money);
				rewardCnyView.setText(reward);

				//优惠券使用门槛
				int couponType = bean.getCouponType();
				// Type 1 shows a threshold: an amountLimit that AmountFormatUtil formats as X
				// becomes 满X可用. Type 2 shows a fixed no-threshold label, and any other type leaves
				// the text from this holder's previous binding.
				if (couponType == 1) {
					//满减优惠券01
					String string = String.valueOf(bean.getAmountLimit());
					String restrict = AmountFormatUtil.format(string);
					restrictView.setText("满" + restrict + "可用");
				} else if (couponType == 2) {
					//无门槛优惠券02
					restrictView.setText("无门槛优惠券");
				}

				//优惠券标题
				String couponName = bean.getCouponName();
				titleView.setText(couponName);

				//优惠券有效期
				String datetime = bean.getDatetime();
				// Cleared first so a recycled holder never shows an earlier coupon's date when
				// this one has none.
				timeView.setText("");
				if (!TextUtils.isEmpty(datetime)) {
					timeView.setText(datetime);
				}

				//优惠券详情
				final String summary = bean.getSummary();
				detailMsgView.setText(summary);

				couponDefineId = bean.getCouponDefineId();
				Logger.log("CouponRVAdapterUnused", "bindItem: couponDefineId = " + couponDefineId);
			}
		}

	}
}
