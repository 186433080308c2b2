/*
 * Base screen that fixes the setup order for subclasses: full screen first, then parseIntent,
 * initViews, initData, applyIntent and setupListeners, all within onCreate. Views and data already
 * exist when applyIntent runs, and listeners are attached only after everything else is ready.
 */
package com.elnenor.videologlibs.vlog.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnenor.videoalbumlibs.album.ModuleBaseActivity;

public abstract class VLogBaseActivity extends ModuleBaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        parseIntent(getIntent());
        initViews();
        initData();
        applyIntent(getIntent());
        setupListeners();
    }

    public abstract void setupListeners();

    public abstract void parseIntent(Intent intent);

    public abstract void initViews();

    public abstract void initData();

    public abstract void applyIntent(Intent intent);

}
