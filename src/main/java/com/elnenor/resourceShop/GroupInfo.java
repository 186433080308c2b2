/*
 * Pairs one resource type with the list of resources grouped under it.
 */
package com.elnenor.resourceShop;

import com.elnenor.resource.ResType;

import java.util.ArrayList;

/**
 * 运营组信息
 *
 */
public class GroupInfo<T> {
    public ResType m_type;
    public ArrayList<T> m_resArr;
}
