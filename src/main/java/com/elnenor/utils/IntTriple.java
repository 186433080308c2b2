/*
 * Holds three mutable int values as public fields, each starting at zero.
 */
package com.elnenor.utils;

public class IntTriple{

    public int first;
    public int second;
    public int third;
}
