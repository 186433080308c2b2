package com.elnenor.communityplayer.myinterface;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.CommunityVideoPlayerView;

/** A list row that may hold a video player, as the list helpers see it. */
public abstract class AbstractBaseViewHolder extends RecyclerView.ViewHolder {

    public AbstractBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract CommunityVideoPlayerView getCommunityVideoPlayerView();

    /** The height the row's video takes on screen, in px. */
    public abstract float getVideoHeight();

    public abstract View getView();

    public abstract boolean isVideo();
}
