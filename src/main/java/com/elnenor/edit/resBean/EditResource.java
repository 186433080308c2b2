/*
 * Bundles the bitmaps, flags and current mode for one editing pass, with a parameter object for
 * each of two modes. Each getter creates its object on first access and returns that same instance
 * afterwards, so every caller shares and changes one object.
 */
package com.elnenor.edit.resBean;

import android.graphics.Bitmap;

public class EditResource {
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public Bitmap outputBitmap;
    public boolean enabled;
    public boolean dirty;

    // 当前编辑模式
    public int mode;

    public static int MODE_BEAUTY = 0;
    public static int MODE_SLIM = 1;
    public static int MODE_FACE = 2;

    private MeshParams meshData;
    private ShapeParams shapeData;

    public EditResource() {
        mode = MODE_BEAUTY;
    }

    public MeshParams getBeautyParams() {
        if (meshData == null) {
            meshData = new MeshParams();
        }
        return meshData;
    }
    public ShapeParams getSlimParams() {
        if (shapeData == null) {
            shapeData = new ShapeParams();
        }
        return shapeData;
    }

    public class MeshParams
    {
        public int level;
    }

    public class ShapeParams {
        public int level;
    }
}
