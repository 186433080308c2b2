package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.resource.BaseRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ResourceUtils {
    /**
     * Marks a path as inside the packaged assets. It is removed before AssetManager.open, which
     * expects a path relative to the assets root.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static boolean fileExists(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        File file = new File(str);
        // A directory and a missing path both give false.
        return file.exists() && file.isFile();
    }

    public static boolean isAssetPath(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith(ASSET_PREFIX);
    }

    public static String stripAssetPrefix(String str) {
        // A string that is not an asset path, null included, comes back unchanged.
        return isAssetPath(str) ? str.substring(ASSET_PREFIX.length()) : str;
    }

    @NonNull
    public static String assetDirPath(String str) {
        // Only asset paths get a trailing separator added. Any other non-empty string is returned
        // untouched, and null or empty input becomes "".
        if (isAssetPath(str)) {
            return !str.endsWith(File.separator) ? str + File.separator : str;
        }
        return TextUtils.isEmpty(str) ? "" : str;
    }

    @NonNull
    public static String withTrailingSeparator(String str) {
        // Unlike assetDirPath, any non-empty string gets a trailing separator, so "a/b" becomes
        // "a/b/". Null or empty input gives "".
        return !TextUtils.isEmpty(str) ? (!str.endsWith(File.separator) ? str + File.separator : str) : "";
    }

    /**
     * Empty input and any parse failure give opaque black. NumberFormatException is an
     * IllegalArgumentException, so bad bare hex is caught by the same handler as a bad "#" color.
     */
    public static int parseColor(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0xff000000;
        }
        try {
            if (str.charAt(0) == '#') {
                return Color.parseColor(str);
            }
            // Bare hex is ORed with an opaque alpha, so "ff0000" gives 0xFFFF0000 and "80ff0000"
            // also gives 0xFFFF0000: any alpha given in bare hex is overwritten.
            return (int) ((long) 0xff000000 | Long.parseLong(str, 16));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0xff000000;
        }
    }

    /**
     * These three wrappers return 0 for null, empty or unparsable input.
     */
    public static float parseFloat(String str) {
        return parseFloatOr(str, 0.0f);
    }

    public static int parseInt(String str) {
        return parseIntOr(str, 0);
    }

    public static long parseLong(String str) {
        return parseLongOr(str, 0L);
    }

    @Nullable
    public static String readAssetText(@NonNull Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        BufferedReader bufferedReader = null;
        StringBuilder sb;
        try {
            String stripAssetPrefix = stripAssetPrefix(str);
            InputStream open = context.getAssets().open(stripAssetPrefix);
            InputStreamReader inputStreamReader = new InputStreamReader(open);
            // The reader uses the platform default charset. readLine strips "\r\n", "\r" and "\n",
            // and every line is re-appended with "\n", so non-empty text always ends in a newline.
            bufferedReader = new BufferedReader(inputStreamReader);
            sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        // This is reached only after a read with no exception, so bufferedReader is set here.
        try {
            bufferedReader.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the index of the first element whose m_id equals i. A null or empty list, or no
     * match, gives -1.
     */
    public static <T extends BaseRes> int indexOfId(ArrayList<T> list, int i) {
        if (list == null || list.size() == 0) {
            return -1;
        }
        // From API 24 on, a stream skips null elements. The loop below dereferences every element,
        // so on older versions the list must hold no nulls.
        if (Build.VERSION.SDK_INT >= 24) {
            return IntStream.range(0, list.size()).filter(i2 -> {
                BaseRes baseRes = list.get(i2);
                return baseRes != null && baseRes.m_id == i;
            }).boxed().findFirst().orElse(-1);
        }
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (list.get(i2).m_id == i) {
                return i2;
            }
        }
        return -1;
    }

    public static <T extends BaseRes> T removeAt(ArrayList<T> list, int i) {
        T t = null;
        // A null list, a negative index or an index past the end returns null and leaves the list
        // unchanged.
        if (list != null && i >= 0 && list.size() > i) {
            t = list.remove(i);
        }
        return t;
    }

    @NonNull
    public static <T extends BaseRes> Pair<Integer, T> findWithIndex(ArrayList<T> list, int i) {
        int indexOfId = indexOfId(list, i);
        // Gives (-1, null) when no element has the id, so callers can test the first value instead
        // of checking for null.
        return new Pair<>(indexOfId, indexOfId >= 0 ? list.get(indexOfId) : null);
    }

    /**
     * Existence is tested by opening the asset and closing the stream straight away. Any Exception
     * from open, such as FileNotFoundException, leaves false, while Errors propagate.
     */
    public static boolean assetExists(Context context, String str) {
        boolean exists = false;
        try {
            String stripAssetPrefix = stripAssetPrefix(str);
            InputStream stream = context.getAssets().open(stripAssetPrefix);
            exists = true;
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
        } catch (Throwable th) {
            throw th;
        }
        return exists;
    }

    @Nullable
    public static <T extends BaseRes> T findById(ArrayList<T> list, int i) {
        int indexOfId;
        T t = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return list.stream().filter(baseRes -> {
                return baseRes != null && baseRes.m_id == i;
            }).findFirst().orElse(null);
        }
        if (list != null && (indexOfId = indexOfId(list, i)) >= 0) {
            t = list.get(indexOfId);
        }
        return t;
    }

    @Nullable
    public static <T extends BaseRes> int[] toIdArray(ArrayList<T> list) {
        int[] ids = null;
        if (list != null) {
            ids = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BaseRes baseRes = list.get(i);
                if (baseRes != null) {
                    ids[i] = baseRes.m_id;
                }
            }
        }
        return ids;
    }

    /**
     * Returns the first position holding i, or -1. Each entry is unboxed for the comparison.
     */
    public static int indexOfValue(ArrayList<Integer> list, int i) {
        if (list == null) {
            return -1;
        }
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (list.get(i2).intValue() == i) {
                return i2;
            }
        }
        return -1;
    }

    public static void setTint(ImageView imageView, @ColorInt int i) {
        if (imageView != null) {
            imageView.setColorFilter(i, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Gives a value from 0 to 9,999,999, because Math.random() is below 1. It is not checked
     * against ids already in use, so repeats are possible.
     */
    public static int randomId() {
        return (int) (Math.random() * 1.0E7d);
    }

    @NonNull
    public static <T extends BaseRes> ArrayList<Integer> extractIds(ArrayList<T> list) {
        // Null elements are skipped, so the result can be shorter than the list. The result is
        // never null.
        ArrayList<Integer> ids = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (t != null) {
                    ids.add(t.m_id);
                }
            }
        }
        return ids;
    }

    /**
     * Float.parseFloat accepts surrounding whitespace, while parseIntOr and parseLongOr do not.
     * For example, parseFloatOr(" 1.5", 0) gives 1.5, but parseIntOr(" 5", 7) gives 7.
     */
    public static float parseFloatOr(String str, float defaultValue) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Float.parseFloat(str);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static int parseIntOr(String str, int defaultValue) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static long parseLongOr(String str, long defaultValue) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * The result follows the order of ids. Unknown ids are dropped, and a repeated id adds the
     * same element twice.
     */
    @NonNull
    public static <T extends BaseRes> ArrayList<T> selectByIds(ArrayList<T> list, int... ids) {
        T findById;
        ArrayList<T> result = new ArrayList<>();
        if (list != null && list.size() != 0 && ids != null) {
            // Each id runs a full findById search, so the cost grows with the number of ids times
            // the list size.
            for (int i : ids) {
                if (!(list == null || (findById = findById(list, i)) == null)) {
                    result.add(findById);
                }
            }
        }
        return result;
    }

    /**
     * Removes and returns only the first element with id i, so later elements with the same id
     * stay. A null or empty list, or no match, gives null.
     */
    public static <T extends BaseRes> T removeById(ArrayList<T> list, int i) {
        T t = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return IntStream.range(0, list.size()).filter(i2 -> {
                BaseRes baseRes = list.get(i2);
                return baseRes != null && baseRes.m_id == i;
            }).boxed().findFirst().map(num -> {
                return list.remove(num.intValue());
            }).orElse(null);
        }
        int indexOfId = indexOfId(list, i);
        if (indexOfId >= 0) {
            t = list.remove(indexOfId);
        }
        return t;
    }

    /**
     * Each id removes at most one element. An id listed twice removes two elements if two share
     * it. The removed items come back in the order of ids, and ids not found are skipped.
     */
    public static <T extends BaseRes> ArrayList<T> removeByIds(ArrayList<T> list, ArrayList<Integer> ids) {
        T removeById;
        ArrayList<T> removed = new ArrayList<>();
        if (!(list == null || ids == null)) {
            Iterator<Integer> it = ids.iterator();
            while (it.hasNext()) {
                int intValue = it.next().intValue();
                if (!(list == null || (removeById = removeById(list, intValue)) == null)) {
                    removed.add(removeById);
                }
            }
        }
        return removed;
    }

    @Nullable
    public static <T extends BaseRes> boolean replaceById(ArrayList<T> list, T t) {
        int indexOfId;
        if (t != null && list != null && (indexOfId = indexOfId(list, t.m_id)) >= 0) {
            list.set(indexOfId, t);
            return true;
        }
        return false;
    }

    @Nullable
    public static <T extends BaseRes> void upsert(ArrayList<T> list, T t) {
        int indexOfId;
        if (t != null && list != null && (indexOfId = indexOfId(list, t.m_id)) >= 0) {
            list.set(indexOfId, t);
        } else if (t != null && list != null && indexOfId(list, t.m_id) < 0) {
            list.add(0, t);
        }
    }

    /**
     * Removes later duplicates in place, keeping each first occurrence in its original position.
     * Returns true if anything was removed, and false for null.
     */
    public static boolean distinctInPlace(ArrayList<Integer> ids) {
        boolean changed = false;
        if (ids != null) {
            int i = 0;
            if (Build.VERSION.SDK_INT >= 24) {
                List unique = (List) ids.stream().distinct().collect(Collectors.toList());
                if (unique.size() != ids.size()) {
                    changed = true;
                }
                // The collected result is a separate unique. It is copied back so the caller's unique
                // instance holds the distinct values.
                if (ids != unique) {
                    ids.clear();
                    ids.addAll(unique);
                }
            } else {
                int size = ids.size();
                int i2 = size;
                // i2 tracks the live length. After a removal, i3 steps back so the element that
                // shifted into its slot is checked next. For example, [5,5,5] with i at 0 removes
                // index 1 twice and leaves [5].
                while (i < i2) {
                    if (ids.get(i) != null) {
                        int intValue = ids.get(i).intValue();
                        int i3 = i + 1;
                        while (i3 < i2) {
                            if (ids.get(i3) != null && intValue == ids.get(i3).intValue()) {
                                ids.remove(i3);
                                i2--;
                                i3--;
                                changed = true;
                            }
                            i3++;
                        }
                    }
                    i++;
                }
            }
        }
        return changed;
    }

    /**
     * orderIds is deduplicated first. Ids from firstList that it lacks go to its front, and ids
     * from secondList that it lacks are appended at its end. Returns true if orderIds changed at
     * any step, including deduplication.
     */
    public static <T extends BaseRes> boolean mergeIds(ArrayList<T> firstList, ArrayList<T> secondList, ArrayList<Integer> orderIds) {
        boolean distinctInPlace = distinctInPlace(orderIds);
        if (firstList != null && orderIds != null) {
            // Walking firstList backward and inserting each missing id at index 0 keeps
            // firstList's order at the front. For example, order [7] and firstList ids [1,2,7]
            // give [2,7] and then [1,2,7].
            for (int size = firstList.size() - 1; size >= 0; size--) {
                BaseRes baseRes = firstList.get(size);
                if (indexOfValue(orderIds, baseRes.m_id) < 0) {
                    orderIds.add(0, Integer.valueOf(baseRes.m_id));
                    distinctInPlace = true;
                }
            }
        }
        if (secondList != null && orderIds != null) {
            // This loop walks secondList from its last element backward and appends each id that
            // is missing.
            for (int index2 = secondList.size() - 1; index2 >= 0; index2--) {
                BaseRes secondRes = secondList.get(index2);
                if (indexOfValue(orderIds, secondRes.m_id) < 0) {
                    orderIds.add(Integer.valueOf(secondRes.m_id));
                    distinctInPlace = true;
                }
            }
        }
        return distinctInPlace;
    }

    /**
     * For each entry of values, one matching occurrence is removed from from. For example, values
     * [3] and from [3,3] leave from as [3]. values itself is never changed.
     */
    public static void subtractIds(ArrayList<Integer> values, ArrayList<Integer> from) {
        int indexOfValue;
        if (!(values == null || values.isEmpty() || from == null || from.isEmpty())) {
            Iterator<Integer> it = values.iterator();
            while (it.hasNext()) {
                int intValue = it.next().intValue();
                if (!(from == null || (indexOfValue = indexOfValue(from, intValue)) < 0)) {
                    from.remove(indexOfValue);
                }
            }
        }
    }

    /**
     * Pools firstList and then secondList into a new list, then pulls one element per id out of
     * that pool in the order of ids. The input lists are not changed. An id found in both lists
     * yields the firstList element first, and a repeat of that id yields the secondList one. Ids
     * with no match are skipped.
     */
    public static <T extends BaseRes> ArrayList<T> gatherByIds(ArrayList<T> firstList, ArrayList<T> secondList, ArrayList<Integer> ids) {
        ArrayList<T> result = new ArrayList<>();
        ArrayList<T> pool = new ArrayList<>();
        if (firstList != null) {
            pool.addAll(firstList);
        }
        if (secondList != null) {
            pool.addAll(secondList);
        }
        if (ids != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                // map calls removeById, which removes from pool as a side effect. The sequential
                // stream processes the ids in order, so each id sees the pool as the earlier ids
                // left it.
                List list = (List) ids.stream().map(num -> {
                    return removeById(pool, num.intValue());
                }).filter(t -> t != null).collect(Collectors.toList());
                if (list.size() > 0) {
                    result.addAll(list);
                }
            } else {
                int size = ids.size();
                for (int i = 0; i < size; i++) {
                    T removeById = removeById(pool, ids.get(i).intValue());
                    if (!(pool == null || removeById == null)) {
                        result.add(removeById);
                    }
                }
            }
        }
        return result;
    }

    @Nullable
    public static int[] toIntArray(ArrayList<Integer> list) {
        int[] ids = null;
        if (list != null) {
            ids = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ids[i] = list.get(i).intValue();
            }
        }
        return ids;
    }

    /**
     * Removes every occurrence of i and returns true if any was removed. A null list gives false.
     */
    public static boolean removeValue(ArrayList<Integer> list, int i) {
        if (list == null) {
            return false;
        }
        boolean removed = false;
        if (Build.VERSION.SDK_INT >= 24) {
            return list.removeIf(num -> {
                return num.intValue() == i;
            });
        }
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (list.get(i2).intValue() == i) {
                list.remove(i2);
                // Stepping the index back and shrinking size keeps the loop on the element that
                // shifted into the freed slot.
                i2--;
                size--;
                removed = true;
            }
        }
        return removed;
    }

    @Nullable
    public static int[] copyArray(int[] ids) {
        if (ids != null) {
            int[] copy = new int[ids.length];
            System.arraycopy(ids, 0, copy, 0, ids.length);
            return copy;
        }
        return null;
    }
}
