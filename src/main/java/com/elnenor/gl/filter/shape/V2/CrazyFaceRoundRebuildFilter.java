/*
 * Builds the outline warps for one face: each feature pulls mirrored landmark pairs a share of the
 * way toward nose point 46, sized by its value and radius.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

import com.elnenor.gl.filter.data.shape.IShapeData;

import java.util.ArrayList;

/**
 * Reshapes the face's outline (landmarks 0..32, chin 16) towards the nose (46): a thinner face
 * (cheeks), a smaller face (the whole outline and chin), a shaved jaw and lower cheekbones.
 */
public class CrazyFaceRoundRebuildFilter extends FacialFeatureFilter {
    public CrazyFaceRoundRebuildFilter(Context context) {
        super(context);
    }

    private static float radiusScale(float radius) {
        // A radius of 50 keeps the base size, 100 doubles it, and 0 or less also keeps it.
        return radius > 0 ? radius / 50f : 1f;
    }

    @Override
    protected void buildOps(Face f, IShapeData d, ArrayList<float[]> ops) {
        float u = f.unit();
        // Strength is a share of the distance: thinFace 100 moves each point 30% toward the nose.
        // A value of 0 adds no warp, since push drops a target equal to its centre.
        float thin = d.getThinFace() / 100f * 0.3f;
        float thinR = u * 0.7f * radiusScale(d.getThinFaceRadius());
        // 32 - i is the mirror point on the other side of the outline: 4 pairs with 28, and 8 with
        // 24.
        for (int i : new int[]{4, 8}) {
            pullTowards(ops, f, i, 46, thin, thinR);
            pullTowards(ops, f, 32 - i, 46, thin, thinR);
        }
        float little = d.getLittleFace() / 100f * 0.15f;
        float littleR = u * 0.8f * radiusScale(d.getLittleFaceRadius());
        for (int i : new int[]{2, 10}) {
            pullTowards(ops, f, i, 46, little, littleR);
            pullTowards(ops, f, 32 - i, 46, little, littleR);
        }
        pullTowards(ops, f, 16, 46, little, littleR);
        float shave = d.getShaveFace() / 100f * 0.25f;
        float shaveR = u * 0.5f * radiusScale(d.getShaveFaceRadius());
        pullTowards(ops, f, 12, 46, shave, shaveR);
        pullTowards(ops, f, 20, 46, shave, shaveR);
        float cheek = d.getCheekBones() / 100f * 0.15f;
        float cheekR = u * 0.5f * radiusScale(d.getCheekBonesRadius());
        pullTowards(ops, f, 1, 46, cheek, cheekR);
        pullTowards(ops, f, 31, 46, cheek, cheekR);
    }
}
