/*
 * Pairs a list of items with a ResType; both fields are public and set directly.
 */
package com.elnenor.resourceShop;

import com.elnenor.resource.ResType;

import java.util.ArrayList;

public class ResGroup<T>
{
    public ArrayList<T> items;
    public ResType resType;
}
