/*
 * Toggleable config holding two independent int values, first and second, each with a plain getter
 * and setter; both start at zero.
 */
package com.elnenor.videologlibs.camera.config;

public class PairValueConfig extends ToggleConfig {

    private int first;
    private int second;

    public void setSecond(int second) {
        this.second = second;
    }
    public void setFirst(int first) {
        this.first = first;
    }

    public int getFirst() {
        return first;
    }
    public int getSecond() {
        return second;
    }

}
