/*
 * Holds shared bit masks: a flag bit and an 8-bit mask with that bit cleared.
 */
package com.elnenor.image;

public class BitFlags
{
	public static int flagBit = 8;
	public static int byteMask = 0b11111111;
	/**
	 * With flagBit 8 this is 0b11110111, which is 247.
	 */
	public static int clearFlagMask = byteMask & ~flagBit;
}
