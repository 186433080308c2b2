package com.elnenor.video.render2.adjust;

import java.io.Serializable;

/**
 * One adjustment of a clip: its id (1 to 12, see DetailAdjustWraper), the value handed to the
 * renderer, the slider position it came from and, for the two colour items (11, 12), the colour.
 */
public class AdjustItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public float mRealValue;
    public int mSelectPos;
    public int mColor;

    public AdjustItem(int id, float realValue) {
        this.id = id;
        this.mRealValue = realValue;
    }

    public AdjustItem(int id, float realValue, int color) {
        this(id, realValue);
        this.mColor = color;
    }

    public void setRealValue(float realValue) {
        mRealValue = realValue;
    }

    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** A separate copy, so later changes to one leave the other alone. */
    public AdjustItem newInstance() {
        AdjustItem item = new AdjustItem(id, mRealValue, mColor);
        item.mSelectPos = mSelectPos;
        return item;
    }
}
