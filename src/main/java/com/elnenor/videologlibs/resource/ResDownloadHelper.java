/*
 * Works out download states through BackgroundDownloadMgr: the state of one resource, the combined
 * state of a list, and a download that starts only at state 0. The three counters of
 * getDownloadState are static fields that each call resets, so calls running at the same time
 * share them.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;

import java.util.ArrayList;

public class ResDownloadHelper {

    private static int downloadingCount = 0;
    private static int normalCount = 0;
    private static int needDownloadCount = 0;

    /**
     * Starts a download only at state 0 and returns what DownloadRes returns; any other state
     * returns -1. res must be a BaseRes, or the cast throws.
     */
    public static int downloadIfNeeded(IDownload res, AbsDownloadMgr.Callback callback) {
        int state = getDownloadStateOf((BaseRes) res);
        if (state == 0) {
            return BackgroundDownloadMgr.getInstance().DownloadRes(res, callback);
        }
        return -1;
    }

    /**
     * A null or empty list gives Need_download. Any non-zero entry state, including a null entry's
     * -1, gives Downloading. If all entries are type 4 at state 0, the result is Need_download; if
     * all are other types at state 0, it is Normal; a mix gives Continue. Example: two other-type
     * entries and one type-4 entry, all at 0, give Continue, and the two ids still go into
     * downloadedIds.
     */
    public static Type.State getDownloadState(ArrayList<? extends BaseRes> resLst, ArrayList<Integer> downloadedIds) {
        downloadingCount = 0;
        normalCount = 0;
        needDownloadCount = 0;
        if (resLst == null || resLst.size() == 0) {
            return Type.State.Need_download;
        } else {
            for (int index = 0, size = resLst.size(); index < size; index++) {
                int downloadState = getDownloadStateOf(resLst.get(index));
                if (downloadState != 0) {
                    downloadingCount++;
                } else {
                    if (resLst.get(index).m_type == 4) {
                        needDownloadCount++;
                    } else {
                        normalCount++;
                        if (downloadedIds != null) {
                            downloadedIds.add(resLst.get(index).m_id);
                        }
                    }
                }
            }
            if (downloadingCount != 0) {
                return Type.State.Downloading;
            } else if (normalCount == resLst.size()) {
                return Type.State.Normal;
            } else if (needDownloadCount == resLst.size()) {
                return Type.State.Need_download;
            } else {
                return Type.State.Continue;
            }
        }
    }

    /**
     * Returns -1 for null. A type-4 resource asks BackgroundDownloadMgr by id and class; any other
     * type is 0.
     */
    public static int getDownloadStateOf(BaseRes res) {
        int state = -1;
        if (res != null) {
            if (res.m_type == 4) {
                BackgroundDownloadMgr mgr = BackgroundDownloadMgr.getInstance();
                state = mgr.GetStateById(res.m_id, res.getClass());
            } else {
                state = 0;
            }
        }
        return state;
    }

}
