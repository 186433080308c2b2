/*
 * Base for RecyclerView adapters that page Media items, giving PagedListAdapter one shared diff
 * callback so list updates are computed per item.
 */
package cn.garmevio.paging;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.model.Media;

@SuppressWarnings("WeakerAccess")
public abstract class AbsMediaAdapter<VH extends RecyclerView.ViewHolder> extends PagedListAdapter<Media, VH> {

    /**
     * Two items count as the same entry when their ids match; that entry is redrawn only when
     * equals reports different contents.
     */
    private static DiffUtil.ItemCallback<Media> DIFF_CALLBACK = new DiffUtil.ItemCallback<Media>() {
        @Override
        public boolean areItemsTheSame(@NonNull Media oldItem, @NonNull Media newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Media oldItem, @NonNull Media newItem) {
            return oldItem.equals(newItem);
        }
    };

    public AbsMediaAdapter() {
        super(DIFF_CALLBACK);
    }
}
