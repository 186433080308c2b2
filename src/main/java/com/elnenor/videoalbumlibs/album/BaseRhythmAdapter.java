/*
 * Provides a list adapter base for ordered media slots, where each ItemInfo pairs a scene duration
 * with an optional MediaInfo and an optional Image. A slot without media can be neither dragged
 * nor dropped on. Clicks reach the superclass only for the first slot, for filled slots, and for
 * an empty slot directly after a filled one.
 */
package com.elnenor.videoalbumlibs.album;

import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.List;

public abstract class BaseRhythmAdapter extends BaseAdapter {

    public BaseRhythmAdapter(AbsConfig config) {
        super(config);
        m_isSmoothScroll = false;
        mOnEventListener.setAnimDuration(80);
        mOnEventListener.setTouchScale(0.9f);
    }

    @Override
    public void SetData(List<? extends AbsAdapter.ItemInfo> data) {
        super.SetData(data);
    }

    public void selectItem(int newSel) {
        // The old selection is always cancelled, and the new index is stored only when it is in
        // range. For example, on a 3-item list selectItem(3) leaves nothing selected.
        CancelSelect();
        if (m_infoList != null) {
            if (m_infoList.size() > newSel && newSel >= 0) {
                m_currentSel = newSel;
            }
        }
    }

    @Override
    protected void onClick(View v) {
        int pos = getAdapterPosition(v);
        AbsAdapter.ItemInfo item = GetItemInfoByIndex(pos);
        AbsAdapter.ItemInfo item2 = GetItemInfoByIndex(pos - 1);
        // For slots [A, B, empty, empty], taps on indexes 0, 1 and 2 pass through, and a tap on
        // index 3 is ignored.
        if (pos == 0 || (item != null && ((ItemInfo) item).getMedia() != null) || ((item2 != null && ((ItemInfo) item2).getMedia() != null) && ((ItemInfo) item).getMedia() == null)) {
            super.onClick(v);
        }
    }

    public static class ItemInfo extends AbsDragAdapter.ItemInfo {
        private float sceneDurationSecond; //自定义时长
        private MediaInfo media;
        @Nullable
        private Image image;


        public ItemInfo(float scene) {
            sceneDurationSecond = scene;
            m_canDrag = true;
            m_canDrop = true;
        }


        @Override
        public boolean canDrag() {
            // Both the inherited flag and media are required, so empty slots stay in place.
            return super.canDrag() && media != null;
        }

        @Override
        public boolean canDrop() {
            return super.canDrop() && media != null;
        }

        /**
         * 视频素材返回时长，图片返回-1
         */
        public long getDuration() {
            if (media != null && media.isVideo()) {
                // Empty slots also return -1.
                return media.duration;
            }
            return -1;
        }

        public Image getImage() {
            return image;
        }

        public MediaInfo getMedia() {
            return media;
        }

        public String getPath() {
            return media != null ? media.path : null;
        }

        public float getSceneDurationSecond() {
            return sceneDurationSecond;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public void setMedia(MediaInfo media) {
            if (media == null) {
                // Clearing the media also drops the image, so an emptied slot keeps no image left
                // over from the old clip.
                this.image = null;
            }
            this.media = media;
        }

        public void setSceneDurationSecond(float scene) {
            this.sceneDurationSecond = scene;
        }
    }

    public static class MediaInfo {
        private long duration;
        private boolean video;
        private String path;

        public boolean isVideo() {
            return this.video;
        }

        public static MediaInfo create(String path, long duration, boolean isVideo) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.duration = duration;
            mediaInfo.path = path;
            mediaInfo.video = isVideo;
            return mediaInfo;
        }

        public String getPath() {
            return this.path;
        }

        public static MediaInfo fromMedia(Media item) {
            MediaInfo mediaInfo = new MediaInfo();
            // item must be non-null, because its fields are read at once into the new object.
            mediaInfo.duration = item.duration;
            mediaInfo.path = item.path;
            mediaInfo.video = item.isVideo();
            return mediaInfo;
        }

        public long getDuration() {
            return this.duration;
        }
    }
}
