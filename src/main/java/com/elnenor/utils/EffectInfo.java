/*
 * Plain mutable holder of four integer fields, each starting at -1.
 */
package com.elnenor.utils;

public class EffectInfo {
    public int frame = -1;
    public int effect = -1;
    public int decorate = -1;
    public int scene = -1;
}
