/*
 * Shows the media files of one album directory as a three-column grid in the album activity and
 * hands a tapped item to the album manager. The activity builds this helper once, then calls
 * refresh with a directory name and its files each time a directory is picked; the grid view is
 * exposed so the directory helper can send it touch events.
 */
package com.garmevio.changeface_v.album.assist;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.album.activity.AlbumActivity;
import com.garmevio.changeface_v.album.adapter.PickGridAdapter;
import com.garmevio.changeface_v.album.bean.MediaFile;
import com.garmevio.changeface_v.album.output.AlbumManager;

import java.util.List;

/**
 * Detail分类Assist
 */

public class DetailAssist {
    private AlbumActivity albumActivity;
    private RecyclerView mRvDetail;
    private PickGridAdapter pickGridAdapter;

    public DetailAssist(AlbumActivity albumActivity) {
        this.albumActivity = albumActivity;
        mRvDetail = (RecyclerView) albumActivity.findViewById(R.id.rv_album_detail);
        mRvDetail.setLayoutManager(new GridLayoutManager(albumActivity, 3));
    }

    public void refresh(String dirName, List<MediaFile> paths) {
        // Each refresh builds a new adapter that replaces the previous one, so the grid holds only
        // the latest directory's list.
        pickGridAdapter = new PickGridAdapter(albumActivity, dirName, paths, mediaFile -> {
            PLog.d("DetailAssist", "onItemClick: mediaFile = " + mediaFile);
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P03_L1_F01");
            // Videos and photos go to separate manager callbacks, each given the activity and the
            // file path.
            if (mediaFile.isVideo()) {
                AlbumManager.getInstance().onVideoChose(albumActivity, mediaFile.getPath());
            } else {
                AlbumManager.getInstance().onPhotoChose(albumActivity, mediaFile.getPath());
            }
        });
        mRvDetail.setAdapter(pickGridAdapter);
    }

    public RecyclerView getRv() {
        return mRvDetail;
    }
}
