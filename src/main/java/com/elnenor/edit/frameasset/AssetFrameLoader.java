/*
 * Loads photo-frame descriptions from ten asset folders into per-folder maps keyed by aspect
 * ratio, then answers queries for the frames that match one ratio. The constructor scans every
 * folder once through loadFolder, which turns each file name into a FrameResource and attaches the
 * folder's thumbnail URI. getFrames later walks the maps in a fixed order through collectFrames.
 * The results go into one shared list that is cleared and refilled on each query, so a list
 * returned earlier changes when getFrames is called again.
 */
package com.elnenor.edit.frameasset;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.elnenor.edit.customView.WhiteSpaceView.RES_RATIO;
import com.elnenor.edit.resBean.FrameResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetFrameLoader {
    /**
     * Each map holds at most one frame per ratio key, because loadFolder keys entries by ratio
     * string and a later file with the same ratio replaces an earlier one.
     */
    private HashMap<String, FrameResource> magazineFrames = new HashMap<>();
    private HashMap<String, FrameResource> poster1Frames = new HashMap<>();
    private HashMap<String, FrameResource> poster2Frames = new HashMap<>();
    private HashMap<String, FrameResource> simple1Frames = new HashMap<>();
    private HashMap<String, FrameResource> simple2Frames = new HashMap<>();
    private HashMap<String, FrameResource> simple3Frames = new HashMap<>();
    private HashMap<String, FrameResource> simple4Frames = new HashMap<>();
    private HashMap<String, FrameResource> simple5Frames = new HashMap<>();
    private HashMap<String, FrameResource> stylish1Frames = new HashMap<>();
    private HashMap<String, FrameResource> stylish2Frames = new HashMap<>();

    /**
     * Reused across calls; getFrames returns this same instance every time.
     */
    private List<FrameResource> results = new ArrayList<>();
    private AssetManager assets;

    public AssetFrameLoader(Context context) {
        loadAllFolders(context);
    }

    private void loadAllFolders(Context context) {
        // Must be assigned before the loadFolder calls below, which all read from it.
        assets = context.getAssets();
        loadFolder(magazineFrames, "Magezine1");
        loadFolder(poster1Frames, "Poster1");
        loadFolder(poster2Frames, "Poster2");
        loadFolder(simple1Frames, "Simple1");
        loadFolder(simple2Frames, "Simple2");
        loadFolder(simple3Frames, "Simple3");
        loadFolder(simple4Frames, "Simple4");
        loadFolder(simple5Frames, "Simple5");
        loadFolder(stylish1Frames, "Stylish1");
        loadFolder(stylish2Frames, "Stylish2");
    }

    /**
     * Maps a folder name to the title prefix placed before the ratio text; an unknown folder falls
     * back to the same prefix as Simple2.
     */
    private String titlePrefix(String folder) {
        String prefix;
        switch (folder) {
            case "Simple1":
                prefix = "基础_白色框_";
                break;
            case "Simple2":
                prefix = "基础_大留白_";
                break;
            case "Simple3":
                prefix = "基础_黑色胶片_";
                break;
            case "Simple4":
                prefix = "基础_红色框_";
                break;
            case "Simple5":
                prefix = "基础_小留白_";
                break;
            case "Stylish1":
                prefix = "潮流_倾斜相框_";
                break;
            case "Stylish2":
                prefix = "潮流_倾斜相框红色_";
                break;
            case "Poster1":
                prefix = "海报_层叠相框_";
                break;
            case "Poster2":
                prefix = "海报_撞色边框_";
                break;
            case "Magezine1":
                prefix = "杂志_大标题_";
                break;
            default:
                prefix = "基础_大留白_";
        }
        return prefix;
    }


    /**
     * Appends the frame for ratio from each folder in this fixed display order: Simple2, Simple5,
     * Simple1, Simple3, Simple4, Stylish1, Stylish2, Poster1, Poster2, Magezine1. The size checks
     * skip empty folders. For the Simple and Stylish maps the result of get is added as is, null
     * included when that folder has no such ratio, while the Poster and Magezine maps add only
     * non-null hits.
     */
    private void collectFrames(RES_RATIO ratio) {

        if (simple2Frames.size() > 0) {
            FrameResource frameResource = simple2Frames.get(ratio.getStr());
            results.add(frameResource);
        }
        if (simple5Frames.size() > 0) {
            FrameResource frameResource = simple5Frames.get(ratio.getStr());
            results.add(frameResource);
        }
        if (simple1Frames.size() > 0) {
            FrameResource frameResource = simple1Frames.get(ratio.getStr());
            results.add(frameResource);
        }
        if (simple3Frames.size() > 0) {
            FrameResource frameResource = simple3Frames.get(ratio.getStr());
            results.add(frameResource);
        }
        if (simple4Frames.size() > 0) {
            FrameResource frameResource = simple4Frames.get(ratio.getStr());
            results.add(frameResource);
        }


        if (stylish1Frames.size() > 0) {
            FrameResource frameResource = stylish1Frames.get(ratio.getStr());
            results.add(frameResource);
        }

        if (stylish2Frames.size() > 0) {
            FrameResource frameResource = stylish2Frames.get(ratio.getStr());
            results.add(frameResource);
        }

        if (poster1Frames.size() > 0) {
            FrameResource frameResource = poster1Frames.get(ratio.getStr());
            if (frameResource != null) {
                results.add(frameResource);
            }
        }

        if (poster2Frames.size() > 0) {
            FrameResource frameResource = poster2Frames.get(ratio.getStr());
            if (frameResource != null) {
                results.add(frameResource);
            }
        }

        if (magazineFrames.size() > 0) {
            FrameResource frameResource = magazineFrames.get(ratio.getStr());
            if (frameResource != null) {
                results.add(frameResource);
            }
        }
    }

    private void loadFolder(HashMap<String, FrameResource> map, String folder) {
        try {
            String[] list = assets.list(folder);
            float alpha = 0.0f;
            String overviewPath = "";
            if (list.length > 0) {
                for (String item : list) {
                    // Cuts the name at its last dot, so each listed item is expected to carry an
                    // extension.
                    String noExtension = item.substring(0, item.lastIndexOf("."));
                    if (noExtension.contains("_")) {

                        FrameResource resource = new FrameResource();
                        resource.setCategory(folder);

                        String[] params = noExtension.split("_");
                        // Only names with exactly four underscore-separated parts are parsed.
                        // Example: frame_80_9_16.png in Simple1 gives parts frame, 80, 9 and 16.
                        // That makes alpha 0.8, ratio key 9_16 and RATIO_9_16, the prefix followed
                        // by 9:16 as title, and tag Simple1/frame_80_9_16.png.
                        if (params.length == 4) {
                            // The second part is a percentage, scaled to a 0..1 fraction.
                            alpha = Float.parseFloat(params[1]) * 0.01f;
                            resource.setAlpha(alpha);
                            String ratioStr = params[2] + "_" + params[3];
                            RES_RATIO ratio = parseRatio(ratioStr);
                            resource.setRatio(ratio);

                            String titleStr = titlePrefix(folder) + params[2] + ":" + params[3];

                            resource.setTitle(titleStr);

                            // The tag always ends in .png, whatever extension the listed file had.
                            String assetPath = folder + File.separator + noExtension + ".png";
                            resource.setTag(assetPath);
                        }

                        map.put(resource.getRatio().getStr(), resource);
                    } else {
                        // Among names without underscores, only one equal to this fixed name is
                        // used, as the folder thumbnail; other such files are ignored.
                        if (noExtension.equals("缩略图")) {
                            //file:///android_asset/Stylish1/缩略图.png
                            overviewPath = "file:///android_asset" + File.separator + folder + File.separator + noExtension + ".png";
                        }
                    }
                }

                // Runs after the whole listing, so the thumbnail URI reaches every frame even when
                // it is listed after them. Each frame's alpha is also overwritten with the value
                // from the last four-part name processed.
                if (map.size() > 0) {
                    for (FrameResource frameResource : map.values()) {
                        if (!TextUtils.isEmpty(overviewPath)) {
                            frameResource.setResourcePath(overviewPath);
                        }
                        frameResource.setAlpha(alpha);
                    }
                }

            }
        } catch (IOException e) {
            // An IOException from listing leaves this folder's map empty, and the remaining
            // folders still load.
            e.printStackTrace();
        }
    }

    /**
     * Turns a width_height pair into a RES_RATIO. 9_18 and 18_9 map to the full vertical and full
     * horizontal ratios, and any unmatched pair falls back to RATIO_3_4.
     */
    private RES_RATIO parseRatio(String ratio) {
        RES_RATIO result = RES_RATIO.RATIO_3_4;
        switch (ratio) {
            case "16_9":
                result = RES_RATIO.RATIO_16_9;
                break;
            case "4_3":
                result = RES_RATIO.RATIO_4_3;
                break;
            case "3_4":
                result = RES_RATIO.RATIO_3_4;
                break;
            case "9_16":
                result = RES_RATIO.RATIO_9_16;
                break;
            case "1_1":
                result = RES_RATIO.RATIO_1_1;
                break;
            case "9_18":
                result = RES_RATIO.RATIO_FULL_VERTICAL;
                break;
            case "18_9":
                result = RES_RATIO.RATIO_FULL_HORIZONTAL;
                break;
        }
        return result;
    }

    /**
     * Clears the shared list before collecting, so entries from a previous ratio do not linger.
     */
    public List<FrameResource> getFrames(RES_RATIO ratio) {
        results.clear();
        collectFrames(ratio);
        return results;
    }
}
