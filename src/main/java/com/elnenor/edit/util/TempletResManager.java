/*
 * Loads background frame templates from the app assets and, for a given photo ratio, returns the
 * list of frames to offer. The constructor scans one asset folder per template category through
 * readTemplet. Each file name is parsed into a WhiteSpaceRes holding its scale, ratio, display
 * name and asset path, and stored in that category's map keyed by ratio. getMatchSizeRes then
 * clears the shared result list, appends each category's entry for the requested ratio in a fixed
 * order, and puts an entry for the photo itself first.
 */
package com.elnenor.edit.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.elnenor.edit.customView.WhiteSpaceView;
import com.elnenor.edit.resBean.WhiteSpaceRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 資源管理類
 */

public class TempletResManager {

    //比例資源
    public static final String RATIO_1to1 = "1_1";
    public static final String RATIO_3to4 = "3_4";
    public static final String RATIO_4to3 = "4_3";
    public static final String RATIO_9to16 = "9_16";
    public static final String RATIO_16to9 = "16_9";
    public static final String RATIO_fill = "fill";

    //模板分類
    public static final String TEMPLET_Simple1="Simple1";
    /**
     * Every template constant except TEMPLET_BIG_WHITE names an asset folder read in readFromAsset
     * and a case in getTempletName.
     */
    public static final String TEMPLET_Simple2="Simple2";
    public static final String TEMPLET_Simple3="Simple3";
    public static final String TEMPLET_Simple4="Simple4";
    public static final String TEMPLET_Simple5="Simple5";
    public static final String TEMPLET_Stylish1="Stylish1";
    public static final String TEMPLET_Stylish2="Stylish2";
    public static final String TEMPLET_Poster1="Poster1";
    public static final String TEMPLET_Poster2="Poster2";
    public static final String TEMPLET_MAGEZINE1="Magezine1";
    /**
     * Compared against the second underscore-separated segment of an Android resource entry name
     * in getWhiteRes, not used as an asset folder.
     */
    public static final String TEMPLET_BIG_WHITE="bigwhite";

    /**
     * URI prefix for the asset folder; only thumbnail paths get it, while resource ids built in
     * readTemplet stay relative to the asset root.
     */
    public static final String ROOT_FOLDER="file:///android_asset";

    /**
     * Maps a template category to its display-name prefix, to which readTemplet appends the ratio
     * such as 3:4; any unmatched category, including bigwhite, gets the Simple2 prefix.
     */
    private String getTempletName(String templet){
        String name="基础_大留白_";
        switch (templet){
            case TEMPLET_Simple1:
                name="基础_白色框_";
                break;
            case TEMPLET_Simple2:
                name="基础_大留白_";
                break;
            case TEMPLET_Simple3:
                name="基础_黑色胶片_";
                break;
            case TEMPLET_Simple4:
                name="基础_红色框_";
                break;
            case TEMPLET_Simple5:
                name="基础_小留白_";
                break;
            case TEMPLET_Stylish1:
                name="潮流_倾斜相框_";
                break;
            case TEMPLET_Stylish2:
                name="潮流_倾斜相框红色_";
                break;
            case TEMPLET_Poster1:
                name="海报_层叠相框_";
                break;
            case TEMPLET_Poster2:
                name="海报_撞色边框_";
                break;
            case TEMPLET_MAGEZINE1:
                name="杂志_大标题_";
                break;
        }
        return name;
    }


    private AssetManager mAssetManager;

    //基础模版
    private HashMap<String, WhiteSpaceRes> mMagezine1=new HashMap<>();//大标题
    /**
     * One map per category, keyed by the ratio string of each resource; a later file with the same
     * ratio in a folder replaces the earlier one.
     */
    private HashMap<String, WhiteSpaceRes> mPoster1=new HashMap<>();//层叠相框
    private HashMap<String, WhiteSpaceRes> mPoster2=new HashMap<>();//撞色边框
    private HashMap<String, WhiteSpaceRes> mSimple1=new HashMap<>();//白色框
    private HashMap<String, WhiteSpaceRes> mSimple2=new HashMap<>();//大留白
    private HashMap<String, WhiteSpaceRes> mSimple3=new HashMap<>();//黑色胶片
    private HashMap<String, WhiteSpaceRes> mSimple4=new HashMap<>();//红色相框
    private HashMap<String, WhiteSpaceRes> mSimple5=new HashMap<>();//小留白
    private HashMap<String, WhiteSpaceRes> mStylish1=new HashMap<>();//倾斜相框
    private HashMap<String, WhiteSpaceRes> mStylish2=new HashMap<>();//倾斜相框红色

    // 最终展示的资源
    private List<WhiteSpaceRes> mResults=new ArrayList<>();

    /**
     * All asset folders are scanned here once, so construction does file I/O and the maps are
     * complete before getMatchSizeRes is called.
     */
    public TempletResManager(Context context) {
        readFromAsset(context);
    }

    //从asset文件夹中获取资源
    private void readFromAsset(Context context) {
        this.mAssetManager=context.getAssets();
        readTemplet(mMagezine1,TEMPLET_MAGEZINE1);
        readTemplet(mPoster1,TEMPLET_Poster1);
        readTemplet(mPoster2,TEMPLET_Poster2);
        readTemplet(mSimple1,TEMPLET_Simple1);
        readTemplet(mSimple2,TEMPLET_Simple2);
        readTemplet(mSimple3,TEMPLET_Simple3);
        readTemplet(mSimple4,TEMPLET_Simple4);
        readTemplet(mSimple5,TEMPLET_Simple5);
        readTemplet(mStylish1,TEMPLET_Stylish1);
        readTemplet(mStylish2,TEMPLET_Stylish2);
    }


    /**
     * 将模板信息保存到HashMap中
     * @param map 对应模板的白场
     * @param templetName 模板名称
     */
    private void readTemplet(HashMap<String, WhiteSpaceRes> map,String templetName){
        // An IOException from listing a folder is printed and leaves that category's map empty, so
        // getMatchRes skips it.
        try {
            //获取模板下所有文件列表
            String[] list = mAssetManager.list(templetName);
            String ratio;//文件名中的比例
            String thumbPath="";//缩略图路径
            // Shared across all files of the folder: it keeps the scale of the last four-part name
            // parsed and is written back onto every entry after the loop.
            float mResScale=0.0f;//缩放比例
            if (list.length > 0) {//遍历目录，获取每个文件
                for (String resPath : list) {
                    String fileName= resPath.substring(0, resPath.lastIndexOf("."));
                    if(fileName.contains("_")){//符合格式的白场资源
                        WhiteSpaceRes spaceRes=new WhiteSpaceRes();
                        spaceRes.setmResCatalog(templetName);
                        String[] splits=fileName.split("_");//文件名中包含"_"，拆分放在String[]中
                        // Expected name layout is four segments, prefix_scale_width_height, and
                        // the first segment is not read. Example: bg_60_3_4 gives scale 60*0.01 =
                        // 0.6, ratio string 3_4 mapped to RATIO_3_4, the category prefix plus 3:4
                        // as display name, and id <category>/bg_60_3_4.png.
                        if(splits.length==4){
                            mResScale= Float.parseFloat(splits[1])*0.01f;
                            spaceRes.setmResScale(mResScale);
                            ratio=splits[2]+"_"+splits[3];
                            spaceRes.setmResRatio(getResRatio(ratio));
                            spaceRes.setmWTemplet(getTempletName(templetName)+splits[2]+":"+splits[3]);
                            String filePath=templetName+ File.separator+fileName+".png";
                            spaceRes.setmResId(filePath);
                        }
                        // Keyed by the ratio enum's own string rather than the raw file segments,
                        // so lookups in getMatchRes with ratio.getStr() use the same key form.
                        map.put(spaceRes.getmResRatio().getStr(), spaceRes);
                    }else if(fileName.equals("缩略图")){//缩略图
                        thumbPath=ROOT_FOLDER+ File.separator+templetName+ File.separator+fileName+".png";
                    }
                }
                //对比例相同的资源，设置缩略图和缩放比例
                if(map.size()>0){
                    for (WhiteSpaceRes res:map.values()) {
                        if(!TextUtils.isEmpty(thumbPath)){
                            res.setmThumbNailId(thumbPath);
                        }
                        res.setmResScale(mResScale);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts a width_height string to the view's ratio enum; any string without a case,
     * including fill, yields RATIO_3_4.
     */
    private WhiteSpaceView.RES_RATIO getResRatio(String ratio){
        WhiteSpaceView.RES_RATIO res_ratio=WhiteSpaceView.RES_RATIO.RATIO_3_4;
        switch (ratio){
            case RATIO_1to1:
                res_ratio=WhiteSpaceView.RES_RATIO.RATIO_1_1;
                break;
            case RATIO_3to4:
                res_ratio=WhiteSpaceView.RES_RATIO.RATIO_3_4;
                break;
            case RATIO_4to3:
                res_ratio=WhiteSpaceView.RES_RATIO.RATIO_4_3;
                break;
            case RATIO_9to16:
                res_ratio=WhiteSpaceView.RES_RATIO.RATIO_9_16;
                break;
            case RATIO_16to9:
                res_ratio=WhiteSpaceView.RES_RATIO.RATIO_16_9;
                break;
        }

        return res_ratio;
    }

    /**
     * 根据照片比例，获取相应比例的背景资源，包括模板资源和原图，
     * 并将原图优先添加到列表头
     * @param ratio 照片比例
     * @param orinalPath 照片路径
     */
    public List<WhiteSpaceRes> getMatchSizeRes(WhiteSpaceView.RES_RATIO ratio, String orinalPath) {
        // Returns the same mResults instance on each call, so a list returned earlier is cleared
        // and refilled by the next call. The photo entry is inserted at index 0 after the
        // templates are appended, so the photo always comes first.
        mResults.clear();
        getMatchRes(ratio);
        WhiteSpaceRes spaceRes = new WhiteSpaceRes();
        spaceRes.setmResId(orinalPath);
        spaceRes.setmThumbNailId(orinalPath);
        spaceRes.setmResRatio(WhiteSpaceView.RES_RATIO.RATIO_ORIGINAL);
        mResults.add(0,spaceRes);
        return mResults;
    }

    /**
     * 获取与照片比例匹配的所有整合模板的白场资源
     * @param ratio 照片比例
     */
    private void getMatchRes(WhiteSpaceView.RES_RATIO ratio){
        // Categories are appended in a fixed display order: Simple2, Simple5, Simple1, Simple3,
        // Simple4, Stylish1, Stylish2, then Poster1, Poster2 and Magezine1. A category with an
        // empty map is skipped.
        if (mSimple2.size() > 0) {
            WhiteSpaceRes res = mSimple2.get(ratio.getStr());
            mResults.add(res);
        }

        if (mSimple5.size() > 0) {
            WhiteSpaceRes res = mSimple5.get(ratio.getStr());
            mResults.add(res);
        }

        if (mSimple1.size() > 0) {
            WhiteSpaceRes res = mSimple1.get(ratio.getStr());
            mResults.add(res);
        }

        if (mSimple3.size() > 0) {
            WhiteSpaceRes res = mSimple3.get(ratio.getStr());
            mResults.add(res);
        }

        if (mSimple4.size() > 0) {
            WhiteSpaceRes res = mSimple4.get(ratio.getStr());
            mResults.add(res);
        }

        if (mStylish1.size() > 0) {
            WhiteSpaceRes res = mStylish1.get(ratio.getStr());
            mResults.add(res);
        }

        if (mStylish2.size() > 0) {
            WhiteSpaceRes res = mStylish2.get(ratio.getStr());
            mResults.add(res);
        }

        // The same null check follows for Poster2 and Magezine1, so the list length varies with
        // the requested ratio.
        if (mPoster1.size() > 0) {
            WhiteSpaceRes res = mPoster1.get(ratio.getStr());
            if(res!=null){//允许没有该比例的图片
                mResults.add(res);
            }
        }

        if (mPoster2.size() > 0) {
            WhiteSpaceRes res = mPoster2.get(ratio.getStr());
            if(res!=null) {
                mResults.add(res);
            }
        }

        if (mMagezine1.size() > 0) {
            WhiteSpaceRes res = mMagezine1.get(ratio.getStr());
            if(res!=null) {
                mResults.add(res);
            }
        }
    }


    /**
     * Builds a resource from an Android resource id with an underscore-separated entry name. If
     * the second segment is bigwhite, it records the catalog, the int id, a fixed scale of 0.6 and
     * a ratio chosen by the third segment. Other names give an empty WhiteSpaceRes. Any exception,
     * such as too few segments or an unknown id, is printed and yields null.
     */
    private WhiteSpaceRes getWhiteRes(Context context, int id) {
        WhiteSpaceRes res = null;
        try {
            String name = context.getResources().getResourceEntryName(id);
            String[] args = name.split("_");
            res = new WhiteSpaceRes();
            if(args[1].equals(TEMPLET_BIG_WHITE)){
                res.setmResCatalog(args[1]);
                res.setmResId(id);
                res.setmResScale(0.6f);
                switch (args[2]) {
                    case RATIO_1to1:
                        res.setmResRatio(WhiteSpaceView.RES_RATIO.RATIO_1_1);
                        break;
                    case RATIO_3to4:
                        res.setmResRatio(WhiteSpaceView.RES_RATIO.RATIO_3_4);
                        break;
                    case RATIO_4to3:
                        res.setmResRatio(WhiteSpaceView.RES_RATIO.RATIO_4_3);
                        break;
                    case RATIO_9to16:
                        res.setmResRatio(WhiteSpaceView.RES_RATIO.RATIO_9_16);
                        break;
                    case RATIO_16to9:
                        res.setmResRatio(WhiteSpaceView.RES_RATIO.RATIO_16_9);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }

}
