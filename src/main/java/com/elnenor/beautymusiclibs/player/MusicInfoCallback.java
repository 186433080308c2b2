/*
 * Single callback that hands over a loaded RestoreBean.
 */
package com.elnenor.beautymusiclibs.player;

import com.elnenor.beautymusiclibs.bean.RestoreBean;

public interface MusicInfoCallback {
    void onInfoLoaded(RestoreBean info);
}
