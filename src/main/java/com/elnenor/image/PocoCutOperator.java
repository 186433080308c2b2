/*
 * Holds sixteen distinct int constants, 1 to 16, naming edges, edge pairs, snap directions,
 * middle, stretching and corners. The class has no state and no methods beyond an empty
 * constructor.
 */
package com.elnenor.image;

public class PocoCutOperator
{
	public PocoCutOperator()
	{
	}

	public final static int left = 1;
	public final static int right = 2;
	public final static int top = 3;
	public final static int bottom = 4;
	public final static int leftRight = 5;
	public final static int topBottom = 6;
	public final static int snapLeft = 7;
	public final static int snapTop = 8;
	public final static int snapRight = 9;
	public final static int snapBottom = 10;
	public final static int middle = 11;
	public final static int stretching = 12;
	public final static int lefttop = 13;
	public final static int righttop = 14;
	public final static int leftbottom = 15;
	public final static int rightbottom = 16;
}
