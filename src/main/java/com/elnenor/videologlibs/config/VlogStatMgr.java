/*
 * A singleton facade that forwards page, click and event statistics calls to delegates registered
 * through its setters. Each forwarding method does nothing when its matching delegate is null, so
 * calls made before registration are dropped. The delegates are static fields, so they are shared
 * across instances. The forwarding methods are synchronized on the instance, while the setters
 * assign the fields without locking.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

public class VlogStatMgr implements IVlogStatPageTJ, IVlogStatClickTj, IVlogStatEventTj {

    private static final long serialVersionUID = -8375875520129993395L;
    private static VlogStatMgr sInstance;

    private static IVlogStatPageTJ sIVlogStatPageTJ;
    private static IVlogStatClickTj sIVlogStatClickTj;
    private static IVlogStatEventTj sIVlogStatEventTj;

    /**
     * Lazy creation without synchronization.
     */
    public static VlogStatMgr getInstance() {
        if (sInstance == null) {
            sInstance = new VlogStatMgr();
        }
        return sInstance;
    }

    @Override
    public synchronized void onClick(Context context, int page) {
        if (sIVlogStatClickTj != null) {
            sIVlogStatClickTj.onClick(context, page);
        }
    }

    @Override
    public synchronized void onPageEnd(Context context, int page) {
        // onPageStart and onPageEnd both go to the same page delegate.
        if (sIVlogStatPageTJ != null) {
            sIVlogStatPageTJ.onPageEnd(context, page);
        }
    }

    @Override
    public synchronized void onPageStart(Context context, int page) {
        if (sIVlogStatPageTJ != null) {
            sIVlogStatPageTJ.onPageStart(context, page);
        }
    }

    @Override
    public synchronized void onSaveVideoEditEvent(Context context, VlogSaveVideoEdit bean) {
        // Save-edit, save-shoot and shooting events all go to the single event delegate.
        if (sIVlogStatEventTj != null) {
            sIVlogStatEventTj.onSaveVideoEditEvent(context, bean);
        }
    }

    @Override
    public synchronized void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot bean) {
        if (sIVlogStatEventTj != null) {
            sIVlogStatEventTj.onSaveVideoShootEvent(context, bean);
        }
    }

    @Override
    public synchronized void onVideoShooting(Context context, VlogVideoShooting vlogVideoShooting) {
        if (sIVlogStatEventTj != null) {
            sIVlogStatEventTj.onVideoShooting(context, vlogVideoShooting);
        }
    }

    /**
     * Passing null turns off click forwarding.
     */
    public void setIVlogStatClickTj(IVlogStatClickTj sIVlogStatClickTj) {
        VlogStatMgr.sIVlogStatClickTj = sIVlogStatClickTj;
    }

    public void setIVlogStatEventTj(IVlogStatEventTj sIVlogStatEventTj) {
        VlogStatMgr.sIVlogStatEventTj = sIVlogStatEventTj;
    }

    public void setIVlogStatPageTJ(IVlogStatPageTJ sIVlogStatPageTJ) {
        VlogStatMgr.sIVlogStatPageTJ = sIVlogStatPageTJ;
    }
}
