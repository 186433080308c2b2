/*
 * Provides an abstract adapter with checked positional lookup into its inherited item list, plus
 * an abstract item type that carries display data, a download state, progress and an optional
 * animator. getItemAt reads the inherited m_infoList and casts each entry to AbsItemInfo. Each
 * item stores its own download status, animation status and mode, which callers read and write
 * through plain accessors. ValueAnimatorImpl is an animator that also holds a reference back to
 * one item and a position.
 */
package com.elnenor.videologlibs.recyclerview;

import android.animation.ValueAnimator;

import androidx.annotation.Nullable;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;

import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.data.IData;

public abstract class AbsBaseAdapter extends BaseAdapter {

    public AbsBaseAdapter(AbsConfig config) {
        super(config);
    }

    /**
     * Returns null when the list is null or pos is outside 0..size-1; for example, with three
     * items pos 3 and pos -1 both give null. A non-null entry that is not an AbsItemInfo makes the
     * cast throw ClassCastException.
     */
    @Nullable
    public AbsItemInfo getItemAt(int pos) {
        if (m_infoList != null && m_infoList.size() > pos && pos >= 0) {
            return (AbsItemInfo) m_infoList.get(pos);
        }
        return null;
    }


    public static abstract class AbsItemInfo extends AbsDragAdapter.ItemInfo implements IData {
        public Object m_logo;
        public String m_name;
        public Object m_ex;
        /**
         * Stays -1 until setProgress is called.
         */
        private int progress = -1;
        private Type.DownloadStatus m_download_status = Type.DownloadStatus.idle;
        private Type.DownloadAnimStatus m_anim_status = Type.DownloadAnimStatus.idle;
        private ValueAnimatorImpl m_animator;
        private Type.MusicSuitMode m_mode = Type.MusicSuitMode.normal;
        public Type.State m_state = Type.State.Normal;
        /**
         * Volatile, so a write on one thread is seen by reads on other threads without locking.
         */
        private volatile boolean autoSelected;


        public boolean isAutoSelected() {
            return autoSelected;
        }

        public void setAutoSelected(boolean autoSelected) {
            this.autoSelected = autoSelected;
        }

        public ValueAnimatorImpl getAnimator() {
            return m_animator;
        }

        public Type.MusicSuitMode getMode() {
            return m_mode;
        }

        public void setMode(Type.MusicSuitMode mode) {
            m_mode = mode;
        }

        public void setAnimator(ValueAnimatorImpl animator) {
            m_animator = animator;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /**
         * Reads through getState, so a subclass that overrides getState changes this result.
         * Need_download, Downloading and Wait all count as downloading, so an item still waiting
         * to start returns true.
         */
        public boolean isDownloading() {
            if (getState() == Type.State.Need_download
                    || getState() == Type.State.Downloading
                    || getState() == Type.State.Wait)
                return true;
            return false;
        }

        public Type.DownloadStatus getDownloadStatus() {
            return m_download_status;
        }

        public void setDownloadStatus(Type.DownloadStatus m_download_status) {
            this.m_download_status = m_download_status;
        }

        public Type.DownloadAnimStatus getDownloadAnimStatus() {
            return m_anim_status;
        }

        public void setDownloadAnimStatus(Type.DownloadAnimStatus m_anim_status) {
            this.m_anim_status = m_anim_status;
        }

        public Type.State getState() {
            return m_state;
        }

        public void setState(Type.State state) {
            m_state = state;
        }

        /**
         * m_uri is inherited from the drag adapter's item type.
         */
        public void setUri(int uri) {
            m_uri = uri;
        }

        /**
         * Replaces all three display fields together, and null values are stored as given.
         */
        public void setData(Object logo, String name, Object ex) {
            m_logo = logo;
            m_name = name;
            m_ex = ex;
        }

        /**
         * Holds a back-reference to an item and a position, and the position is 0 until set.
         * getItemInfo returns the wider ItemInfo type, so callers must cast to reach AbsItemInfo
         * members.
         */
        public static final class ValueAnimatorImpl extends ValueAnimator implements IData{
            private static final long serialVersionUID = -47907808059016278L;
            private AbsItemInfo    itemInfo;
            private int        position;

            public AbsDragAdapter.ItemInfo getItemInfo() {
                return itemInfo;
            }

            public void setItemInfo(AbsItemInfo itemInfo) {
                this.itemInfo = itemInfo;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
