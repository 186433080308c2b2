/*
 * Builds aspect-ratio choices for a ratio picker and makes a blurred, tinted background bitmap.
 * Each choice is a ResourceInfo built from parallel arrays by index: ratio value, name string, off
 * and on icons, and a label. createBackgroundBitmap does not use the ratio lists.
 */
package com.elnenor.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.communityplayer.R;
import com.elnenor.edit.resBean.ResourceInfo;
import com.elnenor.image.BitmapEffects;

import java.util.ArrayList;

public class RatioUtils {

    /**
     * Index i of every array forms one choice, so the arrays must keep the same length and order;
     * the loop runs to RATIOS.length, so a shorter companion array throws
     * ArrayIndexOutOfBoundsException. Each value is the label's first number over its second, e.g.
     * 16:9 gives 16/9 ≈ 1.7777778.
     */
    public static ArrayList<ResourceInfo> getAllRatios() {
        ArrayList<ResourceInfo> allRatios = new ArrayList<>();

        // -1 表示自由比例
        float[] RATIOS = new float[]{-1.0f, 1.3333334f, 1.5f, 1.7777778f, 1.0f,
                0.75f, 0.6666667f, 0.5625f};

        int[] ratios_name =  new int[]{R.string.ratio_free, R.string.ratio_43, R.string.ratio_32, R.string.ratio_169, R.string.ratio_11,
                R.string.ratio_34, R.string.ratio_23, R.string.ratio_916};


        int[] ratios_drawables_off = new int[]{
                R.mipmap.icon_ratio_free_off, R.mipmap.icon_ratio_43_off, R.mipmap.icon_ratio_32_off,
                R.mipmap.icon_ratio_169_off, R.mipmap.icon_ratio_11_off, R.mipmap.icon_ratio_34_off,
                R.mipmap.icon_ratio_23_off, R.mipmap.icon_ratio_916_off};

        int[] ratios_drawables_on = new int[]{
                R.mipmap.icon_ratio_free_on, R.mipmap.icon_ratio_43_on, R.mipmap.icon_ratio_32_on,
                R.mipmap.icon_ratio_169_on, R.mipmap.icon_ratio_11_on, R.mipmap.icon_ratio_34_on,
                R.mipmap.icon_ratio_23_on, R.mipmap.icon_ratio_916_on};

        String[] RATIO_PERCENTSS = new String[]{"Free", "4:3", "3:2", "16:9", "1:1", "3:4", "2:3", "9:16"};

        for (int i = 0; i < RATIOS.length; i++) {
            ResourceInfo resourceInfo = new ResourceInfo(RATIOS[i], ratios_name[i], ratios_drawables_off[i], ratios_drawables_on[i],RATIO_PERCENTSS[i]);
            allRatios.add(resourceInfo);
        }

        return allRatios;
    }

    /**
     * Same construction with three entries, 4:3, 1:1 and 3:4, in that order; the free entry is not
     * offered.
     */
    public static ArrayList<ResourceInfo> getBasicRatios() {
        ArrayList<ResourceInfo> basicRatios = new ArrayList<>();

        float[] RATIOS = new float[]{1.3333334f, 1.0f, 0.75f};

        int[] ratios_name = new int[]{R.string.ratio_43, R.string.ratio_11, R.string.ratio_34};

        int[] ratios_drawables_off = new int[]{
                R.mipmap.icon_ratio_43_off, R.mipmap.icon_ratio_11_off, R.mipmap.icon_ratio_34_off};

        int[] ratios_drawables_on = new int[]{
                R.mipmap.icon_ratio_43_on, R.mipmap.icon_ratio_11_on, R.mipmap.icon_ratio_34_on};

        String[] RATIO_PERCENTSS = new String[]{"4:3", "1:1", "3:4"};

        for (int i = 0; i < RATIOS.length; i++) {
            ResourceInfo resourceInfo = new ResourceInfo(RATIOS[i], ratios_name[i], ratios_drawables_off[i], ratios_drawables_on[i],RATIO_PERCENTSS[i]);
            basicRatios.add(resourceInfo);
        }

        return basicRatios;
    }

    /**
     * Returns null for a null source. Otherwise MakeBmp is asked for an ARGB_8888 bitmap at half
     * the output width and height with the output's aspect, e.g. 1080×1920 requests 540×960 at
     * 0.5625. It is blurred in place with mBlur, then drawColor paints mColor over all of it in
     * source-over mode, so a translucent color tints the blur and an opaque one covers it.
     */
    public static Bitmap createBackgroundBitmap(Bitmap mCurBitmap, int mOutW, int mOutH, int mColor, int mBlur) {
        Bitmap dst = null;
        if(mCurBitmap != null) {
            Bitmap newBmp = MakeBmp.CreateBitmap(mCurBitmap, mOutW / 2, mOutH / 2, (float)mOutW / (float)mOutH, 0, Bitmap.Config.ARGB_8888);
            BitmapEffects.applyFakeGlass(newBmp, mBlur);
            dst = newBmp;
            Canvas canvas = new Canvas(dst);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            canvas.drawColor(mColor);
        }
        return  dst;
    }
}
