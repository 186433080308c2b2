/*
 * Builds the home banner list from the carousel ads that CarouselAdLoader returns. Each click or
 * full-screen ad whose first mAdm path exists on disk becomes a BannerItem, marked as image or
 * video by probing the file header. Click ads with mAhead equal to 1 go first, in ascending sort
 * order. All other items are sorted and then shuffled. When fewer than three items result, three
 * fixed defaults are added and the non-top part is reshuffled. The list is then cut to ten.
 */
package com.elnenor.home.resource;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.annotation.StringDef;

import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.home.customview.BannerItem;

import app.carousel.CarouselAdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 管理首页banner数据
 */
public class BannerDataManagement {
    public static ArrayList<BannerItem> getBannerItems(Context context){
        List<AbsAdRes> carouselAds = CarouselAdLoader.getInstance(context).getCarouselAds();
        // A null or empty ad list returns null, not an empty list, so callers must check for null;
        // ads that exist but have no file on disk still reach the default-filling step below.
        if (carouselAds == null || carouselAds.size() <= 0) {
            return null;
        }
        ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
        ArrayList<BannerItem> onTopList = new ArrayList<BannerItem>();
        ArrayList<BannerItem> noTopList = new ArrayList<BannerItem>();
        ArrayList<BannerItem> noTopListWithoutWeight = new ArrayList<BannerItem>();
        if (carouselAds.size() > 0) {
            for (AbsAdRes ads : carouselAds) {
                String[] mAdm = null;
                // Ads of any other subclass keep mAdm null and are skipped by the check below.
                if (ads instanceof ClickAdRes) {
                    mAdm = ((ClickAdRes) ads).mAdm;
                } else if (ads instanceof FullScreenAdRes) {
                    mAdm = ((FullScreenAdRes) ads).mAdm;
                }
                if (mAdm == null || mAdm.length < 1) {
                    continue;
                }
                File file = new File(mAdm[0]);
                if (file.exists()) {
                    BannerItem item = new BannerItem();
                    item.image = mAdm[0];
                    item.extra = ads;
                    //判断类型
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, only the header is read and no pixels are
                    // allocated; outMimeType stays null when the file is not a decodable image, so
                    // any such file is labelled video.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile((String) item.image, options);
                    item.url = options.outMimeType != null ? ResType.RESTYPE_IMG : ResType.RESTYPE_VIDEO;

                    boolean topWeight = false;
                    // Only click ads can be pinned to the top; full-screen ads always land in
                    // noTopList.
                    if (ads instanceof ClickAdRes) {
                        ClickAdRes res = (ClickAdRes) ads;
                        item.enabled = res.m_IsShowLogo;
                        item.sort = res.mOrderNum;
                        if (res.mAhead == 1) {
                            topWeight = true;
                        }
                    } else {
                        // This cast cannot fail here, because a non-null mAdm above means the ad
                        // is one of the two handled types.
                        FullScreenAdRes res = (FullScreenAdRes) ads;
                        item.enabled = res.m_IsShowLogo;
                        item.sort = res.mOrderNum;
                    }
                    if (topWeight) {
                        onTopList.add(item);
                    } else {
                        noTopList.add(item);
                    }
                }
            }

            if (onTopList.size() > 0) {
                Collections.sort(onTopList, new Comparator<BannerItem>() {
                    @Override
                    public int compare(BannerItem bannerItem, BannerItem t1) {
                        // Ascending by sort: items with sort 1, 3, 2 come out as 1, 2, 3.
                        return bannerItem.sort - t1.sort;
                    }
                });
            }
            if (noTopList.size() > 0) {
                Collections.sort(noTopList, new Comparator<BannerItem>() {
                    @Override
                    public int compare(BannerItem bannerItem, BannerItem t1) {
                        return bannerItem.sort - t1.sort;
                    }
                });
            }
        }
        if (onTopList.size() > 0) {
            bannerItems.addAll(onTopList);
        }

        if (noTopList.size() > 0) {
            // The shuffle throws away the sort order applied to noTopList above, so only the
            // pinned items keep a stable order.
            Collections.shuffle(noTopList);
            noTopListWithoutWeight.addAll(noTopList);
        }

        int size = bannerItems.size() + noTopListWithoutWeight.size();
        // Example: one pinned item and one other item give size 2, so three defaults are appended
        // and reshuffled with the other item, giving five banners.
        if (size < 3) {
            addDefaultItems(noTopListWithoutWeight);
            Collections.shuffle(noTopListWithoutWeight);
        }
        bannerItems.addAll(noTopListWithoutWeight);

        // Removing from the end keeps the first ten, and pinned items come first, so they are kept
        // before any others.
        if(bannerItems.size() > 10){
            size = bannerItems.size();
            for(int i = size - 1; i >= 10; i--){
                bannerItems.remove(i);
            }
        }
        return bannerItems;
    }

    /**
     * Default items hold an int from the fixed array in image instead of a file path, and Boolean
     * true in extra instead of an ad, so consumers must check the types.
     */
    private static void addDefaultItems(ArrayList<BannerItem> items) {
        int[] defaultImages = new int[]{2131165800, 2131165801, 2131165802};
        for(int i : defaultImages){
            BannerItem item = new BannerItem();
            item.image = i;
            item.extra = true;
            item.url = ResType.RESTYPE_IMG;
            items.add(item);
        }
    }

    /**
     * The two values are what getBannerItems stores in BannerItem.url, where they mark the item as
     * image or video rather than holding an address.
     */
    @StringDef({
            ResType.RESTYPE_IMG,
            ResType.RESTYPE_VIDEO
    })
    public @interface ResType{
        String RESTYPE_IMG = "restype_img";
        String RESTYPE_VIDEO = "restype_video";
    }
}
