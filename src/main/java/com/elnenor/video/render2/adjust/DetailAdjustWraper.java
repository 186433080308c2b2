/*
 * Holds eleven video adjustment settings, one AdjustItem field for each id from 1 to 12 except 8,
 * and lets them be read, updated, copied and pushed to a GLVideoView. Every id-based method uses
 * the same mapping from id to field, and an id outside it is ignored or gives null. The
 * highlight-colour and shadow-colour items also carry an mColor, which the PointColor helpers
 * compare with a palette's draw colours to find list and slider positions. setAdjustItemValue
 * edits the existing item objects in place, while resetSpecifiedItem and resetDetailAdjustWrapper
 * replace the field references with the objects returned by newInstance().
 */
package com.elnenor.video.render2.adjust;

import com.elnenor.edit.resBean.PointColor;
import com.elnenor.video.render2.view.GLVideoView;

import java.io.Serializable;
import java.util.List;

public class DetailAdjustWraper implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * The first constructor argument is the id that the switches below use for this item.
     */
    public AdjustItem mBrightness = new AdjustItem(6, 0f); // 亮度
    public AdjustItem mContrast = new AdjustItem(4, 0f); // 对比度
    public AdjustItem mWhiteBalance = new AdjustItem(2, 0f); // 白平衡
    public AdjustItem mSaturation = new AdjustItem(3, 0f); // 饱和度

    /**
     * Field initializers run in textual order before this body, so mHightLigthColor, declared
     * further down, already exists here. mShadowColor has no initializer and is created only here.
     * Both colour items start at selected position 3 with a real value of 0.0825.
     */
    public DetailAdjustWraper() {
        // 高光色彩
        mHightLigthColor.setSelectPos(3);
        mHightLigthColor.setRealValue(0.0825f);
        // 阴影色彩
        mShadowColor = new AdjustItem(12, 0f);
        mShadowColor.setRealValue(0.0825f);
        mShadowColor.setSelectPos(3);
    }

    public AdjustItem mHightLigthColor = new AdjustItem(11, 0f); // 高光色彩
    /**
     * Has no initializer; the constructor assigns it.
     */
    public AdjustItem mShadowColor; // 阴影
    public AdjustItem mFake = new AdjustItem(10, 0f); // 淡化
    public AdjustItem mHightLight = new AdjustItem(5, 0f); // 高光
    public AdjustItem mShadow = new AdjustItem(9, 0f); // 阴影
    public AdjustItem mDarkCorner = new AdjustItem(1, 0f); // 暗角
    public AdjustItem mSharpen = new AdjustItem(7, 0f); // 清晰（锐化）


    /**
     * Copies mRealValue and mSelectPos, plus mColor for ids 11 and 12, into the existing field
     * with the same id, so anything holding that field object sees the change. Id 8 and unknown
     * ids do nothing, and no other AdjustItem state is copied.
     */
    public void setAdjustItemValue(AdjustItem iAdjustItem) {
        switch (iAdjustItem.id) {
            case 1:
                mDarkCorner.mRealValue = iAdjustItem.mRealValue;
                mDarkCorner.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 2:
                mWhiteBalance.mRealValue = iAdjustItem.mRealValue;
                mWhiteBalance.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 3:
                mSaturation.mRealValue = iAdjustItem.mRealValue;
                mSaturation.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 4:
                mContrast.mRealValue = iAdjustItem.mRealValue;
                mContrast.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 5:
                mHightLight.mRealValue = iAdjustItem.mRealValue;
                mHightLight.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 6:
                mBrightness.mRealValue = iAdjustItem.mRealValue;
                mBrightness.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 7:
                mSharpen.mRealValue = iAdjustItem.mRealValue;
                mSharpen.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 9:
                mShadow.mRealValue = iAdjustItem.mRealValue;
                mShadow.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 10:
                mFake.mRealValue = iAdjustItem.mRealValue;
                mFake.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 11:
                // Only the two colour items take over mColor.
                mHightLigthColor.mColor = iAdjustItem.mColor;
                mHightLigthColor.mRealValue = iAdjustItem.mRealValue;
                mHightLigthColor.mSelectPos = iAdjustItem.mSelectPos;
                break;
            case 12:
                mShadowColor.mColor = iAdjustItem.mColor;
                mShadowColor.mRealValue = iAdjustItem.mRealValue;
                mShadowColor.mSelectPos = iAdjustItem.mSelectPos;
                break;
        }
    }

    /**
     * Returns the 1-based position in pointColorList of an entry whose draw colour equals the
     * chosen colour item's mColor. It returns 0 when nothing matches or when that item's real
     * value is not above 0. For example, with colours [A, B, C], mColor equal to B's and a real
     * value of 0.0825, the result is 2. When several entries match, the last one visited sets the
     * result, each position coming from indexOf.
     */
    public int getFirstShowPos(boolean isHightLight, List<PointColor> pointColorList) {
        int index = 0;
        if (isHightLight) {
            for (PointColor pc : pointColorList) {
                if (pc.getDrawColor() == mHightLigthColor.mColor
                        && mHightLigthColor.mRealValue > 0.f) {
                    // Adding 1 keeps 0 free for the no-match result.
                    index = pointColorList.indexOf(pc) + 1;
                }
            }
        } else {
            for (PointColor pc : pointColorList) {
                if (pc.getDrawColor() == mShadowColor.mColor
                        && mShadowColor.mRealValue > 0.f) {
                    index = pointColorList.indexOf(pc) + 1;
                }
            }
        }

        return index;
    }

    /**
     * Returns the stored selected position only when color has the same draw colour as the
     * relevant colour item. A null or different colour gives 0.
     */
    public int getPointColorPos(boolean isHighLight, PointColor color) {
        if (color != null) {
            if (isHighLight) {
                if (color.getDrawColor() == mHightLigthColor.mColor) {
                    return mHightLigthColor.mSelectPos;
                } else {
                    return 0;
                }
            } else {
                if (color.getDrawColor() == mShadowColor.mColor) {
                    return mShadowColor.mSelectPos;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Uses the same id mapping as setAdjustItemValue and returns the field object itself. Id 8 and
     * unknown ids give null.
     */
    public AdjustItem getSpecifiedItem(int pos) {
        AdjustItem iAdjustItem = null;
        switch (pos) {
            case 1:
                iAdjustItem = mDarkCorner;
                break;
            case 2:
                iAdjustItem = mWhiteBalance;
                break;
            case 3:
                iAdjustItem = mSaturation;
                break;
            case 4:
                iAdjustItem = mContrast;
                break;
            case 5:
                iAdjustItem = mHightLight;
                break;
            case 6:
                iAdjustItem = mBrightness;
                break;
            case 7:
                iAdjustItem = mSharpen;
                break;
            case 9:
                iAdjustItem = mShadow;
                break;
            case 10:
                iAdjustItem = mFake;
                break;
            case 11:
                iAdjustItem = mHightLigthColor;
                break;
            case 12:
                iAdjustItem = mShadowColor;
                break;
            default:
                break;
        }
        return iAdjustItem;
    }

    /**
     * color must not be null, because getDrawColor is called without the check that
     * getPointColorPos makes.
     */
    public boolean isPointColorExist(boolean isHighLight, PointColor color) {
        if (isHighLight) {
            return color.getDrawColor() == mHightLigthColor.mColor;
        } else {
            return color.getDrawColor() == mShadowColor.mColor;
        }
    }

    /**
     * The defaults set by the constructor are all overwritten, because resetDetailAdjustWrapper
     * replaces every field from this object.
     */
    public DetailAdjustWraper newInstance() {
        DetailAdjustWraper d = new DetailAdjustWraper();
        d.resetDetailAdjustWrapper(this);
        return d;
    }

    /**
     * Passes all eleven items to applyAdjustToAll, in the same order that the per-index overload
     * below uses.
     */
    public void addEffectToVideoView(GLVideoView videoView) {
        videoView.applyAdjustToAll(mBrightness);
        videoView.applyAdjustToAll(mContrast);
        videoView.applyAdjustToAll(mWhiteBalance);
        videoView.applyAdjustToAll(mSaturation);
        videoView.applyAdjustToAll(mHightLigthColor);
        videoView.applyAdjustToAll(mShadowColor);
        videoView.applyAdjustToAll(mFake);
        videoView.applyAdjustToAll(mHightLight);
        videoView.applyAdjustToAll(mShadow);
        videoView.applyAdjustToAll(mDarkCorner);
        videoView.applyAdjustToAll(mSharpen);
    }

    /**
     * Passes the same eleven items, in the same order, through applyAdjustAt with idx.
     */
    public void addEffectToVideoView(int idx, GLVideoView videoView) {
        videoView.applyAdjustAt(idx, mBrightness);
        videoView.applyAdjustAt(idx, mContrast);
        videoView.applyAdjustAt(idx, mWhiteBalance);
        videoView.applyAdjustAt(idx, mSaturation);
        videoView.applyAdjustAt(idx, mHightLigthColor);
        videoView.applyAdjustAt(idx, mShadowColor);
        videoView.applyAdjustAt(idx, mFake);
        videoView.applyAdjustAt(idx, mHightLight);
        videoView.applyAdjustAt(idx, mShadow);
        videoView.applyAdjustAt(idx, mDarkCorner);
        videoView.applyAdjustAt(idx, mSharpen);
    }

    /**
     * Replaces all eleven fields with newInstance() of the source's items. The source must be
     * non-null and must have every field set, including mShadowColor.
     */
    public void resetDetailAdjustWrapper(DetailAdjustWraper adjustWraper) {
        mBrightness = adjustWraper.mBrightness.newInstance();
        mContrast = adjustWraper.mContrast.newInstance();
        mWhiteBalance = adjustWraper.mWhiteBalance.newInstance();
        mSaturation = adjustWraper.mSaturation.newInstance();
        mHightLigthColor = adjustWraper.mHightLigthColor.newInstance();
        mShadowColor = adjustWraper.mShadowColor.newInstance();
        mFake = adjustWraper.mFake.newInstance();
        mHightLight = adjustWraper.mHightLight.newInstance();
        mShadow = adjustWraper.mShadow.newInstance();
        mDarkCorner = adjustWraper.mDarkCorner.newInstance();
        mSharpen = adjustWraper.mSharpen.newInstance();
    }

    /**
     * Replaces the field object itself with item.newInstance() rather than copying values into the
     * existing object. Id 8 and unknown ids are ignored.
     */
    public void resetSpecifiedItem(AdjustItem item) {
        switch (item.id) {
            case 1:
                mDarkCorner = item.newInstance();
                break;
            case 2:
                mWhiteBalance = item.newInstance();
                break;
            case 3:
                mSaturation = item.newInstance();
                break;
            case 4:
                mContrast = item.newInstance();
                break;
            case 5:
                mHightLight = item.newInstance();
                break;
            case 6:
                mBrightness = item.newInstance();
                break;
            case 7:
                mSharpen = item.newInstance();
                break;
            case 9:
                mShadow = item.newInstance();
                break;
            case 10:
                mFake = item.newInstance();
                break;
            case 11:
                mHightLigthColor = item.newInstance();
                break;
            case 12:
                mShadowColor = item.newInstance();
                break;
            default:
                break;
        }
    }
}
