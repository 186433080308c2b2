/*
 * RecyclerView adapter for choosing one level of a location hierarchy, with a fixed-title header
 * at position 0 and one row per LocationItem after it. A row with children shows the check image,
 * and a leaf row shows the extra marker when its id equals selectedId. A leaf tap moves selectedId
 * and redraws the list. Every tap reports the id and hasChildren to the listener, which decides
 * what to show next.
 */
package com.elnenor.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancamera2017.R;
import com.elnenor.setting.CustomView.CityLocator.LocationNode;
import com.elnenor.utils.ScreenAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChooseLocationAdapter extends RecyclerView.Adapter<ChooseLocationAdapter.LocationViewHolder> {
    private List<LocationItem> locations;
    private LocationSelectListener listener;
    /**
     * -1 stands for no selection until setSelectedId is called or a leaf is tapped. Ids are
     * compared with ==, so an item whose id is -1 would show as selected.
     */
    private long selectedId = -1;

    public ChooseLocationAdapter(List<LocationItem> list) {
        this.locations = list;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_country_header, null);
            TextView titleText = (TextView) view.findViewById(R.id.adapter_choose_country_header_txt);
            titleText.setText("设置地区");
            // The cast needs the title's parent in the header layout to be a LinearLayout.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            //bottom 现在写死了 最好的方式是按照layout角规则 计算高度 再填充
            p.setMargins(0, 0, 0, ScreenAdapter.adaptHeight1920(90));
            titleText.setLayoutParams(p);
            return new LocationViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_location_item_layout, null);
            // Rows are built with type 2 so the holder looks up the label, check, extra and row
            // views.
            return new LocationViewHolder(view, 2);
        }
    }

    public void setLocationListener(LocationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the marker moves only when rows are next bound.
     */
    public void setSelectedId(long locationId) {
        selectedId = locationId;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder vh, int position) {
        // Position 0 is the header and is never bound. The list checks guard rows when the adapter
        // holds no data.
        if (position >= 1 && this.locations != null && this.locations.size() > 0) {
            final LocationItem item = locations.get(position - 1);
            vh.label.setText(item.location.name);
            // INVISIBLE rather than GONE keeps the check image's space, so labels stay aligned.
            vh.check.setVisibility(item.hasChildren ? View.VISIBLE : View.INVISIBLE);
            // The extra marker is updated only on leaf rows and marks the tapped item whose id
            // equals selectedId. On rows with children (the check arrow) it is left as it was.
            if (!item.hasChildren) {
                vh.extra.setVisibility(selectedId == item.id ? View.VISIBLE : View.INVISIBLE);
            }
            vh.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a leaf records it and redraws every row so the marker moves. The
                    // listener fires on every tap, and item.hasChildren tells it whether to open
                    // the next level.
                    if (!item.hasChildren) {
                        selectedId = item.id;
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onLocationSelected(item.id, item.hasChildren);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the header, while an empty list gives only the
        // header.
        return locations == null ? 0 : locations.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    /**
     * Plain data row. location must be non-null, because its name is read on every bind.
     */
    public static class LocationItem {
        public long id;
        public LocationNode location;
        public boolean hasChildren;
    }

    public interface LocationSelectListener {
        void onLocationSelected(long locationId, boolean hasChildren);
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView check;
        public RelativeLayout row;
        public ImageView extra;

        /**
         * AutoUtils scaling runs for both types, but views are looked up only for type 2, so
         * header holders keep null fields.
         */
        public LocationViewHolder(View v, int type) {
            super(v);
            AutoUtils.auto(v);
            if (type == 2) {
                this.label = (TextView) v.findViewById(R.id.name);
                this.check = (ImageView) v.findViewById(R.id.check);
                this.extra = (ImageView) v.findViewById(R.id.extra);
                this.row = (RelativeLayout) v.findViewById(R.id.rl_item);
            }
        }
    }
}
