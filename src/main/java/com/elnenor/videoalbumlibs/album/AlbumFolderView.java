/*
 * Builds an album picker overlay: a black title bar holding a toggle icon and a clickable album
 * name, a dim mask, and an album list that slides down from under the title. Title clicks, mask
 * clicks and list picks all go through animateToggle, which starts one of two prebuilt 200 ms
 * animator sets and drops input while either one runs. setAlbums must be called before the list
 * has content. Subclasses supply only the toggle icon.
 */
package com.elnenor.videoalbumlibs.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.model.Album;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videoalbumlibs.R;

import java.util.List;

abstract class AlbumFolderView extends FrameLayout {

    /**
     * This is true from the start to the end of either animator set, and while it is set
     * animateToggle ignores every request.
     */
    private boolean animating = false;
    /**
     * This is true while the list is hidden, which is the starting state because the list begins
     * INVISIBLE, and false while the list is shown.
     */
    private boolean expanded = true;
    private int topOffset;

    private View mask;
    private RecyclerView recyclerView;
    private FrameLayout titleContainer;
    private LinearLayout titleBar;
    private TextView titleText;
    private ImageView arrowIcon;
    private ImageView toggleIcon;

    private AlbumAdapter adapter;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private FolderListener listener;

    private int listHeight = ShareData.PxToDpi_xxhdpi(795);
    /**
     * Drives the title text, the adapter highlight and the scroll position that is restored when
     * the list hides.
     */
    private int selectedIndex = 0;

    public AlbumFolderView(@NonNull Context context, int topOffset) {
        super(context);
        ShareData.PxToDpi_xxhdpi(60);
        this.topOffset = topOffset;
        initViews();
    }

    private void initViews() {
        LayoutParams lp = new LayoutParams(-1, -1);
        mask = new View(getContext());
        mask.setOnClickListener(clickListener);
        mask.setVisibility(View.GONE);
        mask.setBackgroundColor(0xFF000000);
        // An alpha of 153 out of 255 gives black at about 60% opacity, and the animators fade the
        // whole view's alpha on top of that.
        mask.getBackground().setAlpha(153);
        addView(mask, lp);


        //content view
        listHeight = ShareData.m_screenHeight - topOffset;
        // The list fills the screen below the title. For example, a 2340 px screen with a 240 px
        // title gives a 2100 px list. The slide animators read this value, so it must be set
        // before they are built.
        lp = new LayoutParams(-1, listHeight);
        lp.topMargin = topOffset;
        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(0xFF111111);
        recyclerView.setPadding(0, ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setVisibility(View.INVISIBLE);
        addView(recyclerView, lp);


        // Added after the mask and the list so that it draws above them and hides the list while
        // it slides in from above.
        titleContainer = new FrameLayout(getContext());
        titleContainer.setBackgroundColor(0xFF000000);
        if (ShareData.m_HasNotch) {
            titleContainer.setPadding(0, ShareData.m_realStatusBarHeight, 0, 0);
        }
        lp = new LayoutParams(-1, topOffset );
        addView(titleContainer, lp);

        toggleIcon = new ImageView(getContext());
        toggleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick();
                }
            }
        });
        // This abstract call runs inside the superclass constructor, before any subclass field
        // initializers, so an implementation must not rely on its own instance fields.
        toggleIcon.setImageResource(getToggleIconRes());
        FrameLayout.LayoutParams lp2 = new LayoutParams(-2, -2);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        titleContainer.addView(toggleIcon, lp2);

        lp2 = new LayoutParams(-2, -1);
        lp2.gravity = Gravity.CENTER;
        titleBar = new LinearLayout(getContext());
        titleBar.setGravity(Gravity.CENTER);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setOnClickListener(clickListener);
        titleContainer.addView(titleBar, lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-2, -2);
        lp3.gravity = Gravity.CENTER;
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(0xFFFFFFFF);
        titleBar.addView(titleText);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.album_arrow);
        lp3 = new LinearLayout.LayoutParams(-2, -2);
        lp3.gravity = Gravity.CENTER;
        lp3.leftMargin = ShareData.PxToDpi_xhdpi(14);
        titleBar.addView(arrowIcon, lp3);

        showAnimator = new AnimatorSet();
        ObjectAnimator maskShow = ObjectAnimator.ofFloat(mask, "alpha", 0, 1);
        // The list starts a full list height above its place and moves down to 0, while the mask
        // fades in and the arrow turns 180 degrees.
        ObjectAnimator recyclerViewShow = ObjectAnimator.ofFloat(recyclerView, "translationY", -listHeight, 0);
        ObjectAnimator arrowIconRotationAnimator = ObjectAnimator.ofFloat(arrowIcon, "rotation", 0, 180);
        showAnimator.setDuration(200);
        showAnimator.playTogether(maskShow, recyclerViewShow, arrowIconRotationAnimator);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mask.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

            }
        });
        hideAnimator = new AnimatorSet();
        ObjectAnimator maskHide = ObjectAnimator.ofFloat(mask, "alpha", 1, 0);
        // Mirrors the show set. At its end the mask and the list are set GONE, so the mask stops
        // taking clicks.
        ObjectAnimator recyclerViewHide = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -listHeight);
        ObjectAnimator arrowIconRotationAnimatorReverse = ObjectAnimator.ofFloat(arrowIcon, "rotation", 180, 0);
        hideAnimator.setDuration(200);
        hideAnimator.playTogether(maskHide, recyclerViewHide, arrowIconRotationAnimatorReverse);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mask.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                animating = false;
            }
        });
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A title click toggles between shown and hidden, while a mask tap only ever hides.
            if (v == titleBar) {
                animateToggle(!expanded);
            } else if (v == mask) {
                animateToggle(true);
            }
        }
    };

    /**
     * The argument is the target hidden state: true hides the list and false shows it. For
     * example, from the starting hidden state a title click passes !true, which is false, so
     * expanded becomes false and the show set runs.
     */
    private void animateToggle(boolean hide) {
        if (animating) {
            return;
        }
        expanded = hide;
        if (expanded) {
            // Scrolling to the selection while hiding means the next show opens with the chosen
            // album in view.
            recyclerView.scrollToPosition(selectedIndex);
            hideAnimator.start();
        } else {
            showAnimator.start();
        }
    }

    public void setOnFolderListener(FolderListener listener) {
        this.listener = listener;
    }


    /**
     * selectedIndex must be a valid index into a non-empty list, because that album's name is read
     * at once. Each call builds a new adapter and replaces the old one.
     */
    public void setAlbums(List<Album> albums, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        titleText.setText(albums.get(selectedIndex).displayName);
        adapter = new AlbumAdapter(this.selectedIndex);
        adapter.setAlbums(albums, selectedIndex);
        adapter.setOnAlbumItemClickListener(new AlbumAdapter.OnAlbumItemClickListener() {
            @Override
            public void onItemClick(@NonNull View v, int position, @NonNull Album album) {
                // The list closes on every pick. Picking the album that is already selected stops
                // here and does not notify the listener.
                animateToggle(true);
                if (AlbumFolderView.this.selectedIndex == position) {
                    return;
                }
                AlbumFolderView.this.selectedIndex = position;
                adapter.setSelectedPosition(position);
                titleText.setText(album.displayName);
                if (listener != null) {
                    listener.onAlbumSelected(album, position);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setTitleVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public interface FolderListener {
        void onAlbumSelected(Album album, int position);

        void onIconClick();
    }

    public abstract int getToggleIconRes();
}
