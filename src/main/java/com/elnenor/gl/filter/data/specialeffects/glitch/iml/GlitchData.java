package com.elnenor.gl.filter.data.specialeffects.glitch.iml;

import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

/**
 * A glitch effect: which glitch (1..6), and the moment of its animation (ms) that a still photo
 * shows: while useExtAnimTimeStamp is set the effect is drawn at that moment, else by the clock.
 */
public class GlitchData implements ISpecialEffectData {
    private int glitchType;
    private long animTimeStamp;
    private boolean useExtAnimTimeStamp;

    @Override
    public int getEffectType() {
        return 0;
    }

    public int getGlitchType() {
        return glitchType;
    }

    public void setGlitchType(int glitchType) {
        this.glitchType = glitchType;
    }

    public long getAnimTimeStamp() {
        return animTimeStamp;
    }

    public void setAnimTimeStamp(long animTimeStamp) {
        this.animTimeStamp = animTimeStamp;
    }

    public boolean isUseExtAnimTimeStamp() {
        return useExtAnimTimeStamp;
    }

    public void setUseExtAnimTimeStamp(boolean useExtAnimTimeStamp) {
        this.useExtAnimTimeStamp = useExtAnimTimeStamp;
    }
}
