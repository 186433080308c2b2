/*
 * ViewHolder that caches findViewById results by view id, so getView searches the item view only
 * once for each id it finds.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class IntegrationCommonViewHolder extends RecyclerView.ViewHolder {
	private View rootView;
	private SparseArray<View> views;

	private IntegrationCommonViewHolder(View itemView) {
		super(itemView);
		this.rootView = itemView;
		views = new SparseArray<>();
	}

	public static IntegrationCommonViewHolder create(View view) {
		return new IntegrationCommonViewHolder(view);
	}

	public <T extends View> T getView(int viewRes) {
		View view = views.get(viewRes);
		if (view == null) {
			view = rootView.findViewById(viewRes);
			views.put(viewRes, view);
		}
		// Unchecked cast: the caller's target type must match the view, or the assignment throws
		// ClassCastException.
		return (T) view;
	}
}
