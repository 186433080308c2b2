/*
 * Supplies the background drawables for the music type list, the label list and the label view.
 */
package com.elnenor.beautymusiclibs.player;

import android.graphics.drawable.Drawable;

public interface MusicThemeProvider {
    Drawable getMusicTypeListViewBg();
    Drawable getMusicLabelListBg();
    Drawable getMusicLabelViewBg();
}
