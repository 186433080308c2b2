/*
 * Bridges the sync model Watermark and the MyLogoRes entries, and edits lists of MyLogoRes. Two
 * keys identify a logo: resource path plus user id, or unique object id plus user id. Watermark
 * holds the user id as a string and MyLogoRes as an int, so the parse throws NumberFormatException
 * on non-numeric ids. Res arrays are converted through WatermarkJson.
 */
package com.elnenor.video.cache;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.resource.LogoResUtil;
import com.elnenor.resource.MyLogoRes;
import com.elnenor.video.watermarksync.model.Watermark;

import java.util.ArrayList;
import java.util.List;

public class LogoResHelper {

    private static volatile LogoResHelper instance;

    private LogoResHelper(Context context) {
    }

    /**
     * Double-checked lazy singleton. The volatile field makes a fully built instance visible to
     * other threads. Only the first call's context reaches the constructor, which does not keep
     * it.
     */
    public static LogoResHelper getInstance(Context context) {
        LogoResHelper inst = instance;
        if (inst == null) {
            synchronized (LogoResHelper.class) {
                inst = instance;
                if (inst == null) {
                    inst = new LogoResHelper(context);
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Matches on resource path and numeric user id.
     */
    public boolean matchesWatermark(MyLogoRes logo, Watermark wm) {
        return logo.m_res.equals(wm.getPath()) &&
                logo.m_userId == Integer.parseInt(wm.getUserId());
    }

    /**
     * objectId and userId are always overwritten. Title, path and save time are copied only when
     * non-empty, so blanks keep the old values. Font entries are parsed from the res array text,
     * and both flags are copied as they are.
     */
    public void fillFromWatermark(MyLogoRes logoRes, Watermark watermark) {
        logoRes.mUniqueObjectId = watermark.getObjectId();
        logoRes.m_userId = Integer.parseInt(watermark.getUserId());
        if (!TextUtils.isEmpty(watermark.getSaveTime())) {
            logoRes.mSaveTime = watermark.getSaveTime();
        }
        if (!TextUtils.isEmpty(watermark.getTitle())) {
            logoRes.m_name = watermark.getTitle();
        }
        if (!TextUtils.isEmpty(watermark.getPath())) {
            logoRes.m_res = watermark.getPath();
        }
        if (watermark.getResArray() != null) {
            logoRes.m_resArr = WatermarkJson.getInstance().jsonToFonts(watermark.getResArray());
        }
        logoRes.mShouldDelete = watermark.shouldDelete();
        logoRes.mShouldModify = watermark.shouldModify();
    }

    /**
     * Removes the first entry whose object id matches and whose int user id, as text, equals
     * userId; 42 matches "42" but not "042". It returns the index the entry held before removal,
     * or -1 for a null list or no match.
     */
    public int removeByObjectId(List<MyLogoRes> list, int objectId, String userId) {
        int removeIndex = -1;
        if (list == null) return removeIndex;

        MyLogoRes mylogoRes = null;
        for (MyLogoRes res : list) {
            if (res.mUniqueObjectId == objectId &&
                    String.valueOf(res.m_userId).equals(userId)) {
                mylogoRes = res;
                break;
            }
        }
        if (mylogoRes != null) {
            removeIndex = list.indexOf(mylogoRes);
            list.remove(mylogoRes);
        }
        return removeIndex;
    }

    /**
     * Adds only when findLogoIndex returns -1 for the logo's user id and id. A userId of -1
     * appends to the end; any other value is used as the insert position. The list must really be
     * an ArrayList or the cast throws.
     */
    public boolean addLogoIfAbsent(List<MyLogoRes> list, MyLogoRes myLogoRes, int userId) {
        if (list == null) return false;

        LogoResUtil.getInstance();
        ArrayList<MyLogoRes> array = (ArrayList<MyLogoRes>) list;
        int index = LogoResUtil.findLogoIndex(array, myLogoRes.m_userId, myLogoRes.m_id);
        if (index == -1) {
            if (userId == -1) {
                array.add(myLogoRes);
            } else {
                array.add(userId, myLogoRes);
            }
            return true;
        }
        return false;
    }

    /**
     * Matches on unique object id and numeric user id.
     */
    public boolean matchesObjectAndUser(MyLogoRes logoRes, Watermark watermark) {
        return logoRes.mUniqueObjectId == watermark.getObjectId() &&
                logoRes.m_userId == Integer.parseInt(watermark.getUserId());
    }
}
