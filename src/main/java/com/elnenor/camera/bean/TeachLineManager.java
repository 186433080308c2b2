/*
 * Builds static in-memory caches of teaching-line themes and lines from TeachLineDao.
 * loadTeachLines fills the themes list, the flat teachLines list, and teachLinesByTheme, which is
 * keyed by each kept theme's position as a string. Theme 10001 is loaded through
 * loadDefaultTeachLines into defaultTeachLines, and gets a single blank placeholder in the map.
 * The lookup helpers search these lists and return 0 or null when nothing matches. All state is
 * static and shared, so lookups find nothing until loadTeachLines has run.
 */
package com.elnenor.camera.bean;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.setting.SettingCache;

import java.util.ArrayList;
import java.util.HashMap;

public class TeachLineManager {
    public static ArrayList<ThemeRes> themes = new ArrayList<>();
    public static ArrayList<TeachLineRes> teachLines = new ArrayList();
    public static HashMap<String, ArrayList<TeachLineRes>> teachLinesByTheme = new HashMap<>();
    public static ArrayList<TeachLineRes> defaultTeachLines = new ArrayList<TeachLineRes>();

    public static void loadTeachLines(Context context) {
        ArrayList<ThemeRes> themesTemp = new ArrayList<>();
        HashMap<String, ArrayList<TeachLineRes>> teachLinesTheme = new HashMap<>();
        // teachLines is emptied here, including the default lines, which loadDefaultTeachLines
        // adds back.
        themes.clear();
        teachLines.clear();
        themes = TeachLineDao.loadThemes(context);
        if (themes == null) {
            themes = new ArrayList<>();
        }
        // The loop walks a copy because themes.remove runs inside it.
        themesTemp.addAll(themes);
        if (themes != null && themes.size() > 0) {
            // Counts only kept themes, so map keys match positions in the pruned themes list.
            // Example: if A is empty and B and C have lines, A is removed, B gets "0" and C gets
            // "1".
            int index = 0;
            for (int i = 0; i < themesTemp.size(); i++) {
                ThemeRes themeRes = themesTemp.get(i);
                int themeId = themeRes.m_id;
                ArrayList<TeachLineRes> themeTeachLines = null;
                // 10001 为默认主题
                if (themeId == 10001) {
                    loadDefaultTeachLines(context);
                    // The map entry for the default theme holds one blank line, while its real
                    // lines go to defaultTeachLines and teachLines.
                    TeachLineRes teachLineRes = new TeachLineRes();//添加一个空的模板
                    themeTeachLines = new ArrayList<>();
                    themeTeachLines.add(teachLineRes);
                    teachLinesTheme.put(index + "", themeTeachLines);
                    index++;
                } else {
                    themeTeachLines = TeachLineDao.queryLines(context, String.valueOf(themeId));
                    //主题下没有教学线就移除主题
                    if (themeTeachLines == null || themeTeachLines.size() <= 0) {
                        themes.remove(themeRes);
                        continue;
                    } else {
                        for (int j = 0; j < themeTeachLines.size(); j++) {
                            TeachLineRes teachLineRes = themeTeachLines.get(j);
                            parseRatio(teachLineRes);
                        }
                        teachLines.addAll(themeTeachLines);
                        teachLinesTheme.put(index + "", themeTeachLines);
                        index++;
                    }
                }
            }
            // The map is replaced only when themes is non-empty; with no themes the previous map
            // stays.
            teachLinesByTheme.clear();
            teachLinesByTheme.putAll(teachLinesTheme);
        }
    }

    /**
     * 加载默认教学线
     */
    public static void loadDefaultTeachLines(Context context) {
        // 加载默认主题的教学线
        ArrayList<TeachLineRes> collectedTeachLines = TeachLineDao.queryCollectedLines(context, String.valueOf(10001));
        if (collectedTeachLines != null && collectedTeachLines.size() > 0) {
            for (int j = 0; j < collectedTeachLines.size(); j++) {
                TeachLineRes teachLineRes = collectedTeachLines.get(j);
                parseRatio(teachLineRes);
            }
        }
        // Removes the previous defaults before replacing them, so repeated calls don't duplicate
        // them in teachLines. This depends on TeachLineRes equality. A null query result leaves
        // defaultTeachLines empty.
        teachLines.removeAll(defaultTeachLines);//更新成新的defaultTeachLines
        defaultTeachLines.clear();
        if (collectedTeachLines != null) {
            defaultTeachLines.addAll(collectedTeachLines);
        }
        teachLines.addAll(defaultTeachLines);
    }

    /**
     * 更新下载最新的模板的气泡是否已阅读的标识
     */
    public static void markBubbleShown(Context context) {
        // Copies the newest bubble time into the shown key only when one exists, then saves the
        // settings.
        String bubbleTimeNew = SettingCache.getValue(context, "material_bubble_time_new");
        if (bubbleTimeNew != null) {
            SettingCache.putString(context, "material_bubble_time_show", bubbleTimeNew);
            SettingCache.save(context);
        }
    }

    public static int indexOfTeachLine(ArrayList<TeachLineRes> teachLines, int id) {
        if (teachLines != null && teachLines.size() > 0) {
            for (int i = 0; i < teachLines.size(); i++) {
                if (teachLines.get(i).m_id == id) {
                    return i;
                }
            }
        }
        // Not found returns 0, the same as a match at the first position.
        return 0;
    }

    public static int themeIndexOf(TeachLineRes teachLineRes) {
        int index = 0;
        if (teachLineRes != null && themes != null && themes.size() != 0) {
            index = indexOfTheme(teachLineRes.m_themeId);
        }
        return index;
    }

    public static int indexOfTheme(int themeId) {
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i) != null && themes.get(i).m_id == themeId) {
                return i;
            }
        }
        // Not found returns 0, the same as the first theme.
        return 0;
    }

    public static TeachLineRes findTeachLine(int id) {
        if (teachLines != null && teachLines.size() > 0) {
            for (int i = 0; i < teachLines.size(); i++) {
                TeachLineRes tempRes = teachLines.get(i);
                if (tempRes.m_id == id) {
                    return tempRes;
                }
            }
        }
        return null;
    }

    /**
     * Maps "9/16" to 0, "3/4" to 1, "1/1" to 2 and "4/3" to 3. Empty or other strings leave ratio
     * unchanged.
     */
    public static void parseRatio(TeachLineRes teachLineRes) {
        String ratioStr = teachLineRes.m_ratio;
        if (!TextUtils.isEmpty(ratioStr)) {
            if (ratioStr.equals("9/16"))
                teachLineRes.ratio = 0;
            if (ratioStr.equals("3/4"))
                teachLineRes.ratio = 1;
            if (ratioStr.equals("1/1"))
                teachLineRes.ratio = 2;
            if (ratioStr.equals("4/3"))
                teachLineRes.ratio = 3;
        }
    }
}
