/*
 * Pairs a View with a MatrixAnimator and an int position, all fixed at construction. The getters
 * return exactly what the constructor received, null included.
 */
package com.cmic.sso.config;

import android.view.View;
import com.cmic.sso.sdk.utils.anim.MatrixAnimator;

public class ViewBinding {
    private View view;
    private MatrixAnimator config;
    private int  position;

    public ViewBinding(View view, MatrixAnimator config, int position) {
        this.view = view;
        this.config = config;
        this.position = position;
    }

    public MatrixAnimator getConfig() {
        return config;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;


    }
}
