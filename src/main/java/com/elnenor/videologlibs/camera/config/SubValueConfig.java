/*
 * Extends the two-value config with a third int, subValue, which defaults to zero.
 */
package com.elnenor.videologlibs.camera.config;

public class SubValueConfig extends PairValueConfig {

    private int subValue;

    public void setSubValue(int subValue) {
        this.subValue = subValue;
    }

    public int getSubValue() {
        return subValue;
    }
}
