/*
 * Runs the media album as a screen that slides up over its caller. The static launcher stores a
 * photo-only flag in the intent. On creation the activity either finishes at once when
 * FaceActivityManager asks it to, or it builds the layout, starts a DataManager search with that
 * flag, creates the detail and directory helpers and wires the listeners. The helpers must exist
 * before the search observer is registered, because its callback refreshes them. Page start and
 * end are tracked in onResume and onPause.
 */
package com.garmevio.changeface_v.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garmevio.changeface_mp.frame.activity.BaseActivity;
import com.garmevio.changeface_v.FaceActivityManager;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.album.assist.DetailAssist;
import com.garmevio.changeface_v.album.assist.DirAssist;
import com.garmevio.changeface_v.album.manager.DataManager;

public class AlbumActivity extends BaseActivity {
    private static final String IS_ONLY_PHOTO_KEY = "IS_ONLY_PHOTO";
    public DetailAssist detailAssist;
    public DirAssist dirAssist;
    public boolean isOnlyPhoto;
    private ImageView mIvTitleBack;
    private RelativeLayout mRlTitleBar;

    /**
     * Opens the album over the caller with a slide-up animation; finish() plays the matching
     * slide-down.
     */
    public static void createAlbumActivity(Activity activity, boolean isOnlyPhoto) {
        Intent intent =new Intent(activity,AlbumActivity.class);
        intent.putExtra(IS_ONLY_PHOTO_KEY,isOnlyPhoto);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_up, R.anim.activity_null);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // On this early exit no layout, helper or observer is created, so later code must not
        // assume they exist.
        if (FaceActivityManager.getInstance().isNeedFinishAlbum()) {
            this.finish();
        } else {
            setContentView(R.layout.activity_face_album);
            initConfig();
            initView();
            initAssist();
            initListener();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        FaceTJManager.getInstance().trackPageStart("P520_B02_M01_P03_L1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FaceTJManager.getInstance().trackPageEnd("P520_B02_M01_P03_L1");
    }

    private void initView() {
        mIvTitleBack = ((ImageView) findViewById(R.id.iv_back));
        mRlTitleBar = ((RelativeLayout) findViewById(R.id.rl_title_bar));
    }

    private void initAssist() {
        detailAssist = new DetailAssist(this);
        dirAssist = new DirAssist(this);
    }

    private void initConfig() {
        // Defaults to true when the extra is absent, which happens when the activity is started
        // without createAlbumActivity.
        isOnlyPhoto = getIntent().getBooleanExtra(IS_ONLY_PHOTO_KEY,true);
        // Only starts the search; results come back through the observer registered in
        // initListener.
        DataManager.getInstance().search(isOnlyPhoto);
    }

    private void initListener() {
        // The callback dereferences detailAssist and dirAssist, so initAssist has to run first.
        // Each delivery resets both helpers to the "All Photos" view.
        DataManager.getInstance().observale(allPhotos -> {
            this.detailAssist.refresh("All Photos", allPhotos);
            this.dirAssist.refresh("All Photos");
        });
        mIvTitleBack.setOnClickListener(v -> finish());
        // Consume clicks on the title bar
        mRlTitleBar.setOnClickListener(v -> {
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires on every destruction, including the early-finish path in onBaseCreate.
        FaceTJManager.getInstance().trackClick("P520_B01_M01_P03_L1_F00");
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the title back button, leaves with the slide-down animation
        // instead of the default exit.
        this.overridePendingTransition(R.anim.activity_null, R.anim.activity_down);
    }
}
