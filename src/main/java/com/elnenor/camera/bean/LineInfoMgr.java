/*
 * Builds and queries a static, app-wide index of teach-line resources grouped by theme.
 * RefreshData loads the themes from TeachLineResMgr and fetches each theme's lines. It stamps
 * every line with its theme id and a numeric ratio code, then stores the lines both per group and
 * in one flat list. The lookup methods convert between a line id, its flat position, its group
 * index and its position inside the group. They only read what the last RefreshData built, so it
 * must run first.
 */
package com.elnenor.camera.bean;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.TeachLineResMgr;
import com.elnenor.resource.ThemeRes;

import java.util.ArrayList;
import java.util.HashMap;

public class LineInfoMgr {
    /**
     * Themes as returned by the last RefreshData; the list is replaced rather than refilled, so it
     * is null if the loader returned null.
     */
    public static ArrayList<ThemeRes> mLineThemes = new ArrayList<ThemeRes>();
    /**
     * All lines, group by group in theme order; a line's index here is its position in all.
     */
    public static ArrayList<TeachLineRes> mAllLineRess = new ArrayList<TeachLineRes>();
    /**
     * Maps a group index string ("0", "1", ...) to that theme's lines. Only non-empty themes get a
     * key, so key n can belong to a later theme than mLineThemes.get(n).
     */
    public static final HashMap<String, ArrayList<TeachLineRes>> mLineResInTheme = new HashMap<>();
    /**
     * Flat index of the line last found by getLineRes; each call resets it to 0.
     */
    public static int mLineResPos = 0;


    public static void RefreshData(Context context)
    {
        if(mLineThemes != null)
        {
            // Clearing the old list before reassigning means any other holder of that list also
            // sees it empty.
            mLineThemes.clear();
        }
        mAllLineRess.clear();
        mLineResInTheme.clear();
        mLineThemes = TeachLineResMgr.getTeachLineThemeRes(context);
        if(mLineThemes != null  && mLineThemes.size() > 0)
        {
            int themeSize = 0;
            for (int i = 0; i < mLineThemes.size(); i++)
            {
                ThemeRes tmpThemeRes = mLineThemes.get(i);
                ArrayList<TeachLineRes> tmpres = TeachLineResMgr.GetTehLinetArr(context, tmpThemeRes.m_id + "");
                if (tmpres != null && tmpres.size() > 0)
                {
                    for(int j=0;j < tmpres.size();j++)
                    {
                        TeachLineRes tmpLineRes = tmpres.get(j);
                        tmpLineRes.m_themeId = tmpThemeRes.m_id;
                        String ratio = tmpLineRes.m_ratio;
                        // Maps "9/16" to 0, "3/4" to 1 and "1/1" to 2; any other or empty value
                        // leaves ratio unchanged.
                        if(!TextUtils.isEmpty(ratio))
                        {
                            if(ratio.equals("1/1"))
                            {
                                tmpLineRes.ratio = 2;
                            }
                            if(ratio.equals("3/4"))
                            {
                                tmpLineRes.ratio = 1;
                            }
                            if(ratio.equals("9/16"))
                            {
                                tmpLineRes.ratio = 0;
                            }
                        }

                    }
                    // themeSize only counts stored groups and is post-incremented, so the first
                    // non-empty theme gets key "0".
                    mLineResInTheme.put("" + themeSize++, tmpres);
                    // Appending in the same loop keeps the flat list in group order, which
                    // getLineResPositionInALL relies on.
                    mAllLineRess.addAll(tmpres);
                }
            }
        }
    }

    /**
     * Searches by id. With ids [5, 7, 9], id 7 returns the second line and sets mLineResPos to 1.
     * Id 4 returns the line with id 9, because tmpRet keeps the last line checked, and the
     * position stays 0. An empty list gives null.
     */
    public static TeachLineRes getLineRes(int lineId)
    {
        mLineResPos = 0;
        TeachLineRes tmpRet = null;
        if(mAllLineRess != null && mAllLineRess.size() > 0)
        {
            for(int i=0;i < mAllLineRess.size();i++)
            {
                tmpRet = mAllLineRess.get(i);
                if(tmpRet.m_id == lineId)
                {
                    mLineResPos = i;
                    break;
                }
            }
        }
        return tmpRet;
    }

    /**
     * Returns the index in mLineThemes whose id matches the line's m_themeId; no match or null
     * input also gives 0.
     */
    public static int getThemePos(TeachLineRes teachLineRes)
    {
        int pos = 0;
        if(teachLineRes != null && mLineThemes != null && mLineThemes.size() != 0)
        {
            for(int i=0;i < mLineThemes.size();i++)
            {
                if(mLineThemes.get(i) != null && mLineThemes.get(i).m_id == teachLineRes.m_themeId)
                {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Index of lineId inside group firstPos, or 0 when the group or the id is missing.
     */
    public static int getPosInTheme(int firstPos,int lineId)
    {
        int ret = 0;
        if(mLineResInTheme != null && firstPos < mLineResInTheme.size())
        {
            ArrayList<TeachLineRes> arrayList = mLineResInTheme.get("" + firstPos);
            if(arrayList != null && arrayList.size() > 0)
            {
                for(int i=0;i < arrayList.size();i++)
                {
                    if(arrayList.get(i).m_id == lineId)
                    {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Sums the sizes of groups 0 to secondPos-1, giving the flat index of that group's first line.
     * With sizes 3, 4, 2 and secondPos 2 this is 7; secondPos 0 or out of range gives 0.
     */
    public static int getLineResPositionInALL(int secondPos)
    {
        int pos = 0;
        if(mLineResInTheme != null && secondPos > 0 && secondPos < mLineResInTheme.size())
        {
            for(int i=0;i<secondPos;i++)
            {
                ArrayList<TeachLineRes> arrayList = mLineResInTheme.get(""+i);
                if(arrayList != null)
                {
                    pos += arrayList.size();
                }
            }
        }
        return pos;
    }

    /**
     * True only when both flat positions are in range and their lines share a theme id.
     */
    public static boolean isSameTheme(int firstPos,int secondPos)
    {
        if(mAllLineRess != null && firstPos < mAllLineRess.size()
                && mAllLineRess.get(firstPos) != null && secondPos < mAllLineRess.size()
                && mAllLineRess.get(secondPos) != null && mAllLineRess.get(firstPos).m_themeId == mAllLineRess.get(secondPos).m_themeId)
        {
            return true;
        }
        return false;
    }

    /**
     * Number of lines in group themePos, or 0 when that key is absent.
     */
    public static int getResSizeInTheme(int themePos)
    {
        int ret = 0;
        if(mLineResInTheme != null && themePos < mLineResInTheme.size() && mLineResInTheme.get(""+themePos) != null )
        {
            ret = mLineResInTheme.get(""+themePos).size();
        }
        return ret;
    }

}
