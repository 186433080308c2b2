/*
 * Toggleable config that also holds one int value, with a plain getter and setter.
 */
package com.elnenor.videologlibs.camera.config;

public class IntValueConfig extends ToggleConfig {

    private int value;

    public void setValue(int index) {
        this.value = index;
    }

    public int getValue() {
        return value;
    }
}
