/*
 * Shows picture-size choices, one map per row. Each row is a PitureSizeItemView whose text is the
 * imagesize_key value followed by the imagesize_value in full-width parentheses.
 */
package com.elnenor.setting.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.elnenor.framework.AppHolder;
import com.elnenor.setting.widget.PitureSizeItemView;

import java.util.List;
import java.util.Map;
import com.elnenor.mancamera2017.R;

public class PictureSizesAdapter extends BaseRecyclerAdapter<Map<String, Object>, BaseRecyclerAdapter.BaseViewHolder>
{

	public PictureSizesAdapter(List<Map<String, Object>> items) {
		super(items);
	}

	@Override
	protected void bindItem(BaseViewHolder viewHolder, Map<String, Object> item, int position) {
		int textId = R.id.text_name;
		// Example: key "4:3" and value "12MP" display as 4:3（12MP）. Row 0 additionally shows its
		// view_line divider.
		viewHolder.setText(textId, item.get("imagesize_key").toString() + "（" + item.get("imagesize_value") + "）");
		if (position == 0){
			viewHolder.itemView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View createItemView(ViewGroup parent, int viewType) {
		// Item views are built with the application context from AppHolder, not the parent's
		// context.
		return new PitureSizeItemView(AppHolder.getInstance().getApplicationContext());
	}
}
