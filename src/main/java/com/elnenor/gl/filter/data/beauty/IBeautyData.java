package com.elnenor.gl.filter.data.beauty;

import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;
import com.elnenor.gl.filter.data.shape.IShapeData;

/**
 * What the beauty stages read: skin smoothing and whitening, clarity, teeth, eyes, the face shape
 * and the makeup layers (null when a layer is off).
 */
public interface IBeautyData extends IShapeData {
    float getSmoothSkin();

    float getSkinWhitening();

    float getClarityAlpha();

    float getTeethWhitening();

    float getEyeBags();

    float getEyeBright();

    boolean isNeedBeautyFilter();

    IMakeUpLip getLipData();

    IMakeUpBlusher getBlusherData();

    IMakeUpEyeBrow getEyeBrowData();

    IMakeUpShadow getFaceShowData();

    IMakeUpShadow getNoseShowData();

    IMakeUpShadow getDefaultShowData();
}
