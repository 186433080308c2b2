/*
 * Static helpers that turn org.json arrays and comma-separated text into Java arrays, and select
 * ads whose position string matches. Each conversion returns null for null input and prints errors
 * instead of throwing them.
 */
package com.elnenor.admasterlibs;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdJsonUtils {


    public static float[] toFloatArray(JSONArray elems)
    {
        // If an element fails to convert partway through, the array is still returned, with the
        // remaining slots left at 0.
        float[] ret = null;
        if (elems != null) {
            try {
                int len = elems.length();
                ret = new float[len];
                for (int i = 0; i < len; i++) {
                    ret[i] = (float)elems.getDouble(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String[] toStringArray(JSONArray elems) {
        // As with toFloatArray, a failing element leaves its slot and every later slot null in the
        // returned array.
        String[] ret = null;
        if (elems != null) {
            try {
                int len = elems.length();
                ret = new String[len];
                for (int i = 0; i < len; i++) {
                    ret[i] = elems.getString(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * 整数数组
     *
     * @param txt
     * @param radix
     * @return
     */
    public static int[] parseIntList(String txt, int radix) {
        int[] ret = null;
        if (txt != null) {
            // Each cell is parsed on its own, and failures are skipped: "1,x,3" with radix 10
            // gives [1, 3]. Null text, or text with no valid cell, gives null rather than an empty
            // array.
            String[] cells = txt.split(",");
            ArrayList<Integer> val_list = new ArrayList<Integer>();
            for (String cell : cells) {
                try {
                    val_list.add(Integer.parseInt(cell, radix));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            int len = val_list.size();
            if (len > 0) {
                ret = new int[len];
                for (int i = 0; i < len; i++) {
                    ret[i] = val_list.get(i);
                }
            }
        }
        return ret;
    }

    public static ArrayList<AbsAdRes> filterByPos(ArrayList<? extends AbsAdRes> list, String pos)
    {
        // Always returns a new list, which is empty when either argument is null; ads whose mPos
        // is null never match.
        ArrayList<AbsAdRes> ret = new ArrayList<>();
        if(list != null && pos != null)
        {
            for (AbsAdRes res:
                    list) {
                if(res.mPos != null && res.mPos.equals(pos))
                {
                    ret.add(res);
                }
            }
        }

        return ret;
    }
}
