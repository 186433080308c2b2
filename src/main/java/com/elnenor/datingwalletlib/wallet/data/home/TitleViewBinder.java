/*
 * Shows a SectionHeaderItem as a title row in a multitype list. The holder caches the tv_title
 * view when it is inflated, and each bind copies the item's title into it.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;

import me.drakeet.multitype.ItemViewBinder;

public class TitleViewBinder extends ItemViewBinder<SectionHeaderItem, TitleViewBinder.TitleViewHolder> {

	@Override
	@NonNull
	protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new TitleViewHolder(inflater.inflate(R.layout.item_wallet_home_recycler_title, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull TitleViewHolder holder, @NonNull SectionHeaderItem title) {
		holder.titleText.setText(title.getTitle());
	}

	static class TitleViewHolder extends RecyclerView.ViewHolder {

		@NonNull
		private final TextView titleText;

		TitleViewHolder(@NonNull View itemView) {
			super(itemView);
			// The view is looked up once per holder, so a recycled row only needs setText on
			// rebind. The layout must contain tv_title or binding fails.
			titleText = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

}
