/*
 * Common contract for overlay panels: prepare from an activity, show, hide, expose the root view
 * and report visibility.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.view.View;

public abstract class BaseOverlay {

    public abstract void prepare(Activity activity);

    public abstract void show();

    public abstract void hide();

    public abstract View getView();

    public abstract boolean isShowing();
}
