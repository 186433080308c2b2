package com.elnenor.camera.util;

/**
 * The kind of a picture adjustment kept in an AdjustData (edit BeautifyResMgr, video VideoResMgr).
 * The other adjustments are told apart by AdjustData's int m_type1; CURVE marks a colour-curve
 * adjustment (VideoResMgr.CurveData), whose value lives in its channel curves.
 */
public enum BeautyAdjustType {
    CURVE
}
