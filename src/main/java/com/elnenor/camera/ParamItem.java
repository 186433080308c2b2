/*
 * Mutable parameter holding a name, an arbitrary value and an integer min/max range.
 */
package com.elnenor.camera;

public class ParamItem implements Cloneable {
    public String name;
    public Object value = null;
    public int minValue = 0;
    public int maxValue = 0;
}
