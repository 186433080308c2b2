/*
 * Lists album directories in a RecyclerView, one row each with the directory name, its file count
 * and a cover from its first file. The adapter reads the directory-to-files map and the ordered
 * list of directory names from the DataManager singleton at construction and again in refresh, so
 * it shows whatever DataManager holds at those moments. All rows share one click listener, which
 * tells rows apart by the directory name stored as a view tag under R.id.pick_dir_name.
 */
package com.garmevio.changeface_v.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.album.bean.MediaFile;
import com.garmevio.changeface_v.album.manager.DataManager;
import com.garmevio.changeface_v.album.output.AlbumManager;

import java.util.HashMap;
import java.util.List;

public class PickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private HashMap<String, List<MediaFile>> mAll;
    private List<String> mDirList;
    private View.OnClickListener listener;
    private int marginBottom, marginTop;
    private int imageSize;

    public PickListAdapter(Context c, View.OnClickListener listener) {
        this.context = c;
        // These are references to DataManager's collections; a row is resolved by taking a name
        // from mDirList and then looking it up in mAll.
        this.mAll = DataManager.getInstance().getAll();
        this.mDirList = DataManager.getInstance().getDirImage();
        this.listener = listener;
        marginBottom = (int) c.getResources().getDimension(R.dimen.xx_186);
        marginTop = (int) c.getResources().getDimension(R.dimen.xx_36);
        imageSize = (int) c.getResources().getDimension(R.dimen.xx_234);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DirHolder holder = new DirHolder(LayoutInflater.from(context).inflate(R.layout.pick_item_list_layout, parent, false));
        // One listener serves every row; bindItem stores the directory name as a tag so the
        // listener can tell which row was tapped.
        holder.itemView.setOnClickListener(this.listener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mRlRoot.getLayoutParams();
        // Every row gets the same top margin; only the last row also gets the larger bottom
        // margin.
        layoutParams.topMargin = this.marginTop;
        // The view type equals the position, so this identifies the last row. With 4 directories,
        // only view type 3 gets marginBottom.
        if (viewType == mDirList.size() - 1) {
            layoutParams.bottomMargin = this.marginBottom;
        }
        holder.mRlRoot.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DirHolder dirHolder = (DirHolder) holder;
        dirHolder.bindItem(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own holder, so the last-row
        // margin never carries over to another row.
        return position;
    }

    @Override
    public int getItemCount() {
        int i;
        // A null directory list counts as no rows.
        if (this.mDirList == null) {
            i = 0;
        } else {
            i = this.mDirList.size();
        }
        PLog.d("PickListAdapter", "getItemCount: size = 1" + i);
        return i;
    }

    public void refresh() {
        // Re-reads both collections from DataManager before redrawing, so changes made there after
        // construction become visible.
        this.mAll = DataManager.getInstance().getAll();
        this.mDirList = DataManager.getInstance().getDirImage();
        notifyDataSetChanged();
    }

    private class DirHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView dirNameText;
        private TextView photoSizeText;
        private RelativeLayout mRlRoot;

        DirHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            dirNameText = (TextView) itemView.findViewById(R.id.tv_dir_name);
            photoSizeText = (TextView) itemView.findViewById(R.id.tv_photo_size);
            mRlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root_album);
        }


        void bindItem(int position) {
            String dirName = mDirList.get(position);
            // The map is keyed by the same directory names as mDirList; the count shown is the
            // size of that directory's list.
            List<MediaFile> paths = mAll.get(dirName);
            dirNameText.setText(dirName);
            photoSizeText.setText(paths.size() + "");
            // Loads with the application context, so the request is tied to the application
            // lifecycle rather than the activity. The cover is the first file of the directory,
            // scaled to an imageSize square.
            Glide.with(AlbumManager.getInstance().getApplicationContext())
                    .load(Uri.parse("file://" + paths.get(0).getPath()))
                    .override(imageSize, imageSize)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(cover);
            // Read by the shared click listener to find the tapped directory.
            itemView.setTag(R.id.pick_dir_name, dirName);
        }
    }
}
