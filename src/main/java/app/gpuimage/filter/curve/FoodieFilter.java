/*
 * A curve filter with a fixed curve image path and an adjustable strength that defaults to 0.7;
 * setIntensity returns this for chaining, and the strength is read on each draw.
 */
package app.gpuimage.filter.curve;

import android.content.Context;

public class FoodieFilter extends CurveLutFilter {

    private float intensity = 0.7f;

    public FoodieFilter(Context context) {
        super(context);
    }

    @Override
    public float getIntensity() {
        return intensity;
    }

    @Override
    public String getCurvePath() {
        // Read only once, when CurveLutFilter loads its curve texture in onInitHandles.
        return "filter/foodie_fr4.png";
    }

    public FoodieFilter setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }
}
