/*
 * Seven category constants with None first; ordinals follow this order.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.effect;

public enum Category
{
	None, ElectronicMusic, Classical, ChineseStyle, Fashion, Fresh, Rap
}
