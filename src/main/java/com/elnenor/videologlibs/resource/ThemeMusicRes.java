/*
 * Describes a music group resource whose items are MusicRes. It carries the V_Music_Group code and
 * saves under the same music folder as MusicRes. Download completion does nothing here.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.videologlibs.config.VlogGlobalConfig;

public class ThemeMusicRes extends AbsThemeRes<MusicRes> {
    private static final long serialVersionUID = -5397632513124284812L;

    /**
     * A plain flag, false by default, read and written through isSuit and setSuit.
     */
    public boolean isSuit = false;
    public ThemeMusicRes() {
        super(ResType.V_Music_Group.GetValue());
    }

    @Override
    public String GetSaveParentPath() {
        return VlogGlobalConfig.getMusicFolder();
    }

    @Override
    public void OnDownloadComplete(DownloadTaskThread.DownloadItem di, boolean succcess) {

    }

    public boolean isSuit() {
        return isSuit;
    }

    public void setSuit(boolean suit) {
        isSuit = suit;
    }

}
