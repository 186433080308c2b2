/*
 * Holds the skin-beauty and face-shape strengths as public floats and exposes them through the
 * IBeautyData and IShapeData getters. getRateValueByIndex and setValueByIndex convert between
 * stored values and slider positions, using the same index numbers in both directions.
 * newBeautyShapeBean loads the saved values from a JSON file in the cache directory, or falls back
 * to the natural preset. It also sets the static path that toWriteJson later writes to, so it has
 * to run first in the process. The eyebrow and face-shadow makeup objects are built lazily from
 * the two alpha fields and then reused.
 */
package com.elnenor.camera.bean;

import android.content.Context;

import com.elnenor.album.AlbumHelper;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpShadow;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.image.FaceDeformer;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.JsonFileUtils;

import java.io.Serializable;
import com.elnenor.camera.R;

/**
 * 美颜美型参数bean
 */
@SuppressWarnings("serial")
public class BeautyShapeBean implements IBeautyData, IShapeData, Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance: set once from the first Context passed to newBeautyShapeBean and
     * never recomputed, even when a later Context is given.
     */
    private static String path = "";

    /**
     * saveTime and code are stamped by toWriteJson with the current millis and the version name
     * just before writing.
     */
    public long saveTime;
    public String code;

    /**
     * Stored as slider/8, so slider 6 gives this initial 0.75 and slider 12 gives 1.5.
     */
    public float clean = 0.75f;
    /**
     * Stored as slider/6: 0.5 is slider 3.
     */
    public float color = 0.5f;
    /**
     * Percent scale: slider/12*100, so 20 is slider 2.0.
     */
    public float sharpen = 20;
    public boolean isOvalEye = true;
    /**
     * Radius fields are never touched by setZeroData or setNaturalData, so these initializers are
     * the only values they get unless assigned directly or loaded from the saved file.
     */
    public float bigEyeRadius = 52.0f;
    public float bigEye = 0;
    public float shrinkNoseRadius = 0;
    public float shrinkNose = 0;
    public float mouthRadius = 0;
    /**
     * Fields that start at 50 are two-way: 50 maps to slider 0, and lower or higher values map to
     * negative or positive slider positions.
     */
    public float mouth = 50;
    public float chinRadius = 50.0f;
    public float chin = 50.0f;
    public float thinFaceRadius = 13.3f;
    public float thinFace = 15.6f;
    public float shavedFaceRadius = 50.0f;
    public float shavedFace = 5.7f;
    public float littleFaceRadius = 0;
    public float littleFace = 0;
    public float mouthHeightRadius = 0;
    public float mouthHeight = 50;
    public float foreheadRadius = 0;
    public float forehead = 50;
    public float canthusRadius = 0;
    public float canthus = 50;
    public float eysSpanRadius = 0;
    public float eysSpan = 50;
    public float noseWingRadius = 0;
    public float noseWing = 50;
    public float noseHeightRadius = 0;
    public float noseHeight = 50;
    public float cheekBonesRadius = 0;
    public float cheekBones = 0;
    public float beautifulTeeth = 25;
    public float eyeBags = 0;
    public float eyeBright = 0;
    public float eyeBrowAlpha = 0;
    public float faceShadowAlpha = 0;


    /**
     * transient, so Java serialization skips them. They are rebuilt on demand by getEyeBrowData
     * and getFaceShowData.
     */
    private transient MakeUpEyeBrow makeUpEyeBrow;
    private transient MakeUpShadow makeUpShadow;

    public BeautyShapeBean()
    {
        // Overrides the non-zero strength initializers (clean 0.75, thinFace 15.6, shavedFace 5.7,
        // beautifulTeeth 25 all become 0), while radii keep theirs. A new bean therefore starts
        // neutral.
        setZeroData();
    }


    /**
     * 构造美颜bean
     *
     * @param context context
     * @return 美颜数据
     */
    public static BeautyShapeBean newBeautyShapeBean(Context context)
    {
        // The zeroed instance is passed to readJson as a template; the returned object replaces
        // it.
        BeautyShapeBean beautyShapeBean = new BeautyShapeBean();
        //读取缓存的美颜数据
        if (path.isEmpty())
        {
            // Built only once; later calls reuse the first cache directory.
            path = context.getCacheDir() + "/beautyShape.txt";
        }
        beautyShapeBean = (BeautyShapeBean) JsonFileUtils.readJson(path, beautyShapeBean);
        // 如果读取到的缓存参数为空或解析失败就设置为自然参数
        if (beautyShapeBean == null)
        {
            // A null result means nothing usable was read. The fallback is a fresh bean set to the
            // natural preset, not the zeroed template.
            beautyShapeBean = new BeautyShapeBean();
            beautyShapeBean.setNaturalData();
        }
        return beautyShapeBean;
    }

    /**
     * 比较是否一样
     *
     * @param shapeBean 其他的参数
     * @return 全部相同时返回true
     */
    public boolean equals(BeautyShapeBean shapeBean)
    {
        // This overloads equals rather than overriding Object.equals, so it is chosen only when
        // the argument's static type is BeautyShapeBean. It compares strength values with exact
        // float ==, ignoring radii, isOvalEye, saveTime and code. shapeBean must be non-null.
        return clean == shapeBean.clean && color == shapeBean.color && sharpen == shapeBean.sharpen &&
                bigEye == shapeBean.bigEye && shrinkNose == shapeBean.shrinkNose && mouth == shapeBean.mouth &&
                chin == shapeBean.chin && thinFace == shapeBean.thinFace && shavedFace == shapeBean.shavedFace &&
                littleFace == shapeBean.littleFace && mouthHeight == shapeBean.mouthHeight && forehead == shapeBean.forehead &&
                canthus == shapeBean.canthus && eysSpan == shapeBean.eysSpan && noseWing == shapeBean.noseWing &&
                noseHeight == shapeBean.noseHeight && cheekBones == shapeBean.cheekBones && beautifulTeeth == shapeBean.beautifulTeeth &&
                eyeBags == shapeBean.eyeBags && eyeBright == shapeBean.eyeBright && eyeBrowAlpha == shapeBean.eyeBrowAlpha &&
                faceShadowAlpha == shapeBean.faceShadowAlpha;
    }

    @Override
    public float getBigEye()
    {
        return bigEye;
    }

    @Override
    public float getBigEyeRadius()
    {
        return bigEyeRadius;
    }

    @Override
    public float getCanthus()
    {
        return canthus;
    }

    @Override
    public float getCanthusRadius()
    {
        return canthusRadius;
    }

    @Override
    public float getCheekBones()
    {
        return cheekBones;
    }

    @Override
    public float getCheekBonesRadius()
    {
        return cheekBonesRadius;
    }

    @Override
    public float getChin()
    {
        return chin;
    }

    @Override
    public float getChinRadius()
    {
        return chinRadius;
    }

    /**
     * Returns sharpen on its 0..100 scale.
     */
    @Override
    public float getClarityAlpha()
    {
        return sharpen;
    }

    @Override
    public float getEyeBags()
    {
        return eyeBags;
    }

    @Override
    public float getEyeBright()
    {
        return eyeBright;
    }

    @Override
    public float getEyeSpan()
    {
        return eysSpan;
    }

    @Override
    public float getEyeSpanRadius()
    {
        return eysSpanRadius;
    }

    @Override
    public float getForehead()
    {
        return forehead;
    }

    @Override
    public float getForeheadRadius()
    {
        return foreheadRadius;
    }

    @Override
    public float getLittleFace()
    {
        return littleFace;
    }

    @Override
    public float getLittleFaceRadius()
    {
        return littleFaceRadius;
    }

    @Override
    public float getMouth()
    {
        return mouth;
    }

    @Override
    public float getMouthHeight()
    {
        return mouthHeight;
    }

    @Override
    public float getMouthHeightRadius()
    {
        return mouthHeightRadius;
    }

    @Override
    public float getMouthRadius()
    {
        return mouthRadius;
    }

    @Override
    public float getNoseHeight()
    {
        return noseHeight;
    }

    @Override
    public float getNoseHeightRadius()
    {
        return noseHeightRadius;
    }

    @Override
    public float getNoseWing()
    {
        return noseWing;
    }

    @Override
    public float getNoseWingRadius()
    {
        return noseWingRadius;
    }

    /**
     * 获取美颜数值
     *
     * @param typeIndex 调节索引
     * @return 美颜美型滑杆数值（0 ~ 12 或 -6 ~ 6）
     */
    public float getRateValueByIndex(int typeIndex)
    {
        // One-way entries scale 0..max to slider 0..12; for example thinFace 30 gives 30/60*12 =
        // 6. Two-way entries map to -6..6 around 50. An unknown index leaves result at 0.
        float result = 0;
        switch (typeIndex)
        {
            case 0:
                result = clean * 8;
                break;
            case 1:
                result = color * 6;
                break;
            case 2:
                result = sharpen / 100 * 12;
                break;
            case 3:
                result = thinFace / 60 * 12;
                break;
            case 4:
                result = littleFace / 70 * 12;
                break;
            case 5:
                result = shavedFace / 60 * 12;
                break;
            case 6:
                result = eyeBrowAlpha / 100 * 12;
                break;
            case 7:
                result = faceShadowAlpha / 100 * 12;
                break;
            case 8:
                // Forehead uses 50 as the width of both halves, so 0..100 maps to -6..6: forehead
                // 25 gives 25/50*6-6 = -3.
                if (forehead < 50)
                {
                    result = forehead / 50.0f * 6 - 6;
                } else
                {
                    result = (forehead - 50) / 50.0f * 6;
                }
                break;
            case 9:
                // cheekBones runs 0..80 for slider 0..12.
                result = cheekBones / 80 * 12;
                break;
            case 10:
                if (chin < 50)
                {
                    // The lower half spans 20..50 and the upper half 50..80. Chin 35 gives
                    // (35-20)/30*6-6 = -3, and chin 65 gives 3.
                    result = (chin - 20) / 30.0f * 6 - 6;
                } else
                {
                    result = (chin - 50) / 30.0f * 6;
                }
                break;
            case 11:
                result = bigEye / 60 * 12;
                break;
            case 12:
                result = eyeBright / 100 * 12;
                break;
            case 13:
                result = eyeBags / 100 * 12;
                break;
            case 14:
                if (eysSpan < 50)
                {
                    result = (eysSpan - 20) / 30.0f * 6 - 6;
                } else
                {
                    result = (eysSpan - 50) / 30.0f * 6;
                }
                break;
            case 15:
                if (canthus < 50)
                {
                    result = (canthus - 20) / 30.0f * 6 - 6;
                } else
                {
                    result = (canthus - 50) / 30.0f * 6;
                }
                break;
            case 16:
                if (noseWing < 50)
                {
                    result = (noseWing - 20) / 30.0f * 6 - 6;
                } else
                {
                    // The upper half divides by 50, so noseWing 50..100 maps to 0..6 while the
                    // lower half uses 20..50. setValueByIndex case 16 mirrors this.
                    result = (noseWing - 50) / 50.0f * 6;
                }
                break;
            case 17:
                // Scaled to 0..6 rather than 0..12: shrinkNose 60 gives 6.
                result = shrinkNose / 60 * 6;
                break;
            case 18:
                if (noseHeight < 50)
                {
                    result = (noseHeight - 20) / 30.0f * 6 - 6;
                } else
                {
                    result = (noseHeight - 50) / 30.0f * 6;
                }
                break;
            case 19:
                if (mouth < 50)
                {
                    result = (mouth - 20) / 30.0f * 6 - 6;
                } else
                {
                    result = (mouth - 50) / 30.0f * 6;
                }
                break;
            case 20:
                if (mouthHeight < 50)
                {
                    result = (mouthHeight - 20) / 30.0f * 6 - 6;
                } else
                {
                    result = (mouthHeight - 50) / 30.0f * 6;
                }
                break;
            case 21:
                result = beautifulTeeth / 100 * 12;
                break;
        }
        return AlbumHelper.roundFloat(result, 1);
    }

    @SuppressWarnings("all")
    @Deprecated
    public FaceDeformer.DeformParams getShapeData()
    {
        // Copies only shape values into DeformParams. Radii are passed just for bigEye,
        // shavedFace, thinFace, littleFace, cheekBones and chin; skin values and makeup alphas are
        // not passed.
        FaceDeformer.DeformParams shapeParams = new FaceDeformer.DeformParams();
        shapeParams.bigEyeRadius = bigEyeRadius;
        shapeParams.bigEye = bigEye;
        shapeParams.shavedFaceRadius = shavedFaceRadius;
        shapeParams.shavedFace = shavedFace;
        shapeParams.thinFaceRadius = thinFaceRadius;
        shapeParams.thinFace = thinFace;
        shapeParams.littleFaceRadius = littleFaceRadius;
        shapeParams.littleFace = littleFace;
        shapeParams.mouth = mouth;
        shapeParams.mouthHeight = mouthHeight;
        shapeParams.eyeSpan = eysSpan;
        shapeParams.canthus = canthus;
        shapeParams.forehead = forehead;
        shapeParams.cheekBonesRadius = cheekBonesRadius;
        shapeParams.cheekBones = cheekBones;
        shapeParams.shrinkNose = shrinkNose;
        shapeParams.noseWing = noseWing;
        shapeParams.noseHeight = noseHeight;
        shapeParams.chinRadius = chinRadius;
        shapeParams.chin = chin;
        return shapeParams;
    }

    @Override
    public float getShaveFace()
    {
        return shavedFace;
    }

    @Override
    public float getShaveFaceRadius()
    {
        return shavedFaceRadius;
    }

    @Override
    public float getShrinkNose()
    {
        return shrinkNose;
    }

    @Override
    public float getShrinkNoseRadius()
    {
        return shrinkNoseRadius;
    }

    @Override
    public float getSkinWhitening()
    {
        return color;
    }

    @Override
    public float getSmoothSkin()
    {
        return clean;
    }

    @Override
    public float getTeethWhitening()
    {
        return beautifulTeeth;
    }

    @Override
    public float getThinFace()
    {
        return thinFace;
    }

    @Override
    public float getThinFaceRadius()
    {
        return thinFaceRadius;
    }

    /**
     * 判断当前参数是否需要使用美颜型滤镜
     *
     * @return true需要 false 不需要
     */
    public boolean isNeedBeautyFilter()
    {
        // True when any shape or makeup value differs from its neutral value (0, or 50 for two-way
        // fields). clean, color, sharpen, beautifulTeeth and radii are not checked. After
        // setZeroData this returns false; after setNaturalData it returns true because thinFace is
        // 15.
        return bigEye != 0 || shrinkNose != 0 || mouth != 50 || chin != 50 || thinFace != 0 || shavedFace != 0
                || littleFace != 0 || mouthHeight != 50 || forehead != 50 || canthus != 50
                || eysSpan != 50 || noseWing != 50 || noseHeight != 50 || cheekBones != 0 || eyeBags != 0
                || eyeBright != 0 || eyeBrowAlpha != 0 || faceShadowAlpha != 0;
    }

    @Override
    public boolean isOvalEye()
    {
        return isOvalEye;
    }

    /**
     * 设置自然美颜美型参数
     */
    public void setNaturalData()
    {
        // Sets the preset used when no saved data is read. On the slider this gives clean 4,
        // thinFace 3, littleFace 3, and eyeBags and eyeBright 6. Radii, saveTime and code are left
        // as they are.
        clean = 0.5f;
        color = 0.33f;
        sharpen = 33f;

        isOvalEye = true;
        bigEye = 0.f;

        cheekBones = 0.f;
        forehead = 50.f;
        shrinkNose = 0.f;
        mouth = 50.f;
        chin = 50.f;

        shavedFace = 0.f;
        thinFace = 15.f;
        littleFace = 17.5f;
        canthus = 50.f;
        eysSpan = 50.f;
        mouthHeight = 50.f;
        noseWing = 50.f;
        noseHeight = 50.f;
        beautifulTeeth = 25.f;
        eyeBags = 50.f;
        eyeBright = 50.f;
        eyeBrowAlpha = 0.f;
        faceShadowAlpha = 0.f;

    }

    /**
     * 设置数值
     *
     * @param value     数值
     * @param typeIndex 菜单索引
     */
    public void setValueByIndex(float value, int typeIndex)
    {
        // Inverse of getRateValueByIndex, using the same index numbers. Values are not clamped,
        // and an unknown index changes nothing. Example: case 10 with -3 gives 20+(3/6)*30 = 35,
        // which reads back as -3.
        switch (typeIndex)
        {
            case 0:
                clean = value / 8.0f;
                break;
            case 1:
                color = value / 6.0f;
                break;
            case 2:
                sharpen = value / 12 * 100;
                break;
            case 3:
                thinFace = value / 12 * 60;
                break;
            case 4:
                littleFace = value / 12 * 70;
                break;
            case 5:
                shavedFace = value / 12 * 60;
                break;
            case 6:
                eyeBrowAlpha = value / 12 * 100;
                break;
            case 7:
                faceShadowAlpha = value / 12 * 100;
                break;
            case 8:
                if (value < 0)
                {
                    // Slider -6 gives 0, 0 gives 50 and 6 gives 100.
                    forehead = ((value + 6) / 6) * 50;
                } else
                {
                    forehead = 50 + (value / 6) * 50;
                }
                break;
            case 9:
                cheekBones = value / 12 * 80;
                break;
            case 10:
                if (value < 0)
                {
                    chin = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    chin = 50 + (value / 6) * 30;
                }
                break;
            case 11:
                bigEye = value / 12 * 60;
                break;
            case 12:
                eyeBright = value / 12 * 100;
                break;
            case 13:
                eyeBags = value / 12 * 100;
                break;
            case 14:
                if (value < 0)
                {
                    eysSpan = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    eysSpan = 50 + (value / 6) * 30;
                }
                break;
            case 15:
                if (value < 0)
                {
                    canthus = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    canthus = 50 + (value / 6) * 30;
                }
                break;
            case 16:
                if (value < 0)
                {
                    noseWing = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    // Uses 50 for the upper half, so slider 6 gives 100, matching the read side.
                    noseWing = 50 + (value / 6) * 50;
                }
                break;
            case 17:
                // Slider 6 gives 60, the inverse of the /60*6 read.
                shrinkNose = value / 6 * 60;
                break;
            case 18:
                if (value < 0)
                {
                    noseHeight = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    noseHeight = 50 + (value / 6) * 30;
                }
                break;
            case 19:
                if (value < 0)
                {
                    mouth = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    mouth = 50 + (value / 6) * 30;
                }
                break;
            case 20:
                if (value < 0)
                {
                    mouthHeight = 20 + ((value + 6) / 6) * 30;
                } else
                {
                    mouthHeight = 50 + (value / 6) * 30;
                }
                break;
            case 21:
                beautifulTeeth = value / 12.0f * 100.0f;
                break;

        }

    }

    /**
     * 设置默认数据
     */
    public void setZeroData()
    {
        // All strengths become 0 and two-way fields become 50, the neutral values that
        // isNeedBeautyFilter checks against.
        clean = 0.f;
        color = 0.f;
        sharpen = 0;

        isOvalEye = true;
        bigEye = 0.f;

        cheekBones = 0.f;
        forehead = 50.f;
        shrinkNose = 0.f;
        mouth = 50.f;
        chin = 50.f;

        shavedFace = 0.f;
        thinFace = 0.f;
        littleFace = 0.f;
        canthus = 50.f;
        eysSpan = 50.f;
        mouthHeight = 50.f;
        noseWing = 50.f;
        noseHeight = 50.f;

        beautifulTeeth = 0.f;
        eyeBags = 0.f;
        eyeBright = 0.f;
        eyeBrowAlpha = 0.f;
        faceShadowAlpha = 0.f;


    }

    /**
     * 写入美颜美型数据
     */
    public void toWriteJson(Context context)
    {
        // Stamps before writing so the saved file carries the version and time. The file goes to
        // the static path set by newBeautyShapeBean.
        code = ApiConfig.getVersionName(context);
        saveTime = System.currentTimeMillis();
        JsonFileUtils.writeJson(path, this);
    }

    @Override
    public BeautyShapeBean clone()
    {
        BeautyShapeBean o = null;
        try
        {
            // A shallow field copy: the clone shares the cached makeUpEyeBrow and makeUpShadow
            // objects with the original. Any throwable is printed and null is returned.
            o = (BeautyShapeBean) super.clone();
        } catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return o;
    }

    /**
     * The shape features this bean does not store report fixed values: 0 for one-way features, 50
     * for two-way ones, and -1 for the forehead offset and male feature type.
     */
    @Override
    public float getWholeFace()
    {
        return 0;
    }

    @Override
    public float getWholeFaceRadius()
    {
        return 0;
    }

    @Override
    public float getLowJaw()
    {
        return 0;
    }

    @Override
    public float getLowJawRadius()
    {
        return 0;
    }

    @Override
    public float getSmile()
    {
        return 0;
    }

    @Override
    public float getSmileRadius()
    {
        return 0;
    }

    @Override
    public float getMaleFeature()
    {
        return 0;
    }

    @Override
    public float getMaleFeatureRadius()
    {
        return 0;
    }

    @Override
    public float getMouthWidth()
    {
        return 50;
    }

    @Override
    public float getMouthWidthRadius()
    {
        return 0;
    }

    @Override
    public float getMouthThickness()
    {
        return 50;
    }

    @Override
    public float getMouthThicknessRadius()
    {
        return 0;
    }

    @Override
    public float getNoseTip()
    {
        return 50;
    }

    @Override
    public float getNoseTipRadius()
    {
        return 0;
    }

    @Override
    public boolean isShrinkNoseTwoWay()
    {
        return true;
    }

    @Override
    public float getNoseRidge()
    {
        return 50;
    }

    @Override
    public float getNoseRidgeRadius()
    {
        return 0;
    }

    @Override
    public float getForeheadOffset()
    {
        return -1;
    }

    @Override
    public float getMaleFeatureType()
    {
        return -1;
    }

    /**
     * Lip and blusher makeup are never supplied by this bean.
     */
    @Override
    public IMakeUpLip getLipData()
    {
        return null;
    }

    @Override
    public IMakeUpBlusher getBlusherData()
    {
        return null;
    }

    @Override
    public IMakeUpEyeBrow getEyeBrowData()
    {
        // An alpha of 0 means no eyebrow makeup. Otherwise one instance is created with a fixed
        // drawable, and its alpha is refreshed on each call.
        if (0 == eyeBrowAlpha)
        {
            return null;
        } else
        {
            if (null == makeUpEyeBrow)
            {
                makeUpEyeBrow = new MakeUpEyeBrow();
                makeUpEyeBrow.mEyeBrowColor = R.drawable.makup_style_shape_local;
            }
            makeUpEyeBrow.mEyeBrowAlpha = eyeBrowAlpha;
            return makeUpEyeBrow;
        }
    }

    @Override
    public IMakeUpShadow getFaceShowData()
    {
        // Same pattern as the eyebrow: null at 0 alpha. Otherwise the type, id and drawable are
        // set once at creation and the alpha is updated on every call.
        if (0 == faceShadowAlpha)
        {
            return null;
        } else
        {
            if (null == makeUpShadow)
            {
                makeUpShadow = new MakeUpShadow();
                makeUpShadow.shadowType = 2;
                makeUpShadow.shadowId = 1;
                makeUpShadow.shadowRes = R.drawable.makeup_style_facial_preview;
            }
            makeUpShadow.shadowAlpha = faceShadowAlpha;
            return makeUpShadow;
        }
    }

    @Override
    public IMakeUpShadow getNoseShowData()
    {
        return null;
    }

    @Override
    public IMakeUpShadow getDefaultShowData()
    {
        return null;
    }
}
