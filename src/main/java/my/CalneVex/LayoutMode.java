/*
 * Integer layout codes shared as constants; the values skip 6.
 */
package my.CalneVex;

public class LayoutMode {
	final static public int LAYOUT_V = 1;
	final static public int LAYOUT_H = 2;
	final static public int LAYOUT_G = 3;
	final static public int LAYOUT_4_3 = 4;
	final static public int LAYOUT_16_9 = 5;
	final static public int LAYOUT_1_1 = 7;
}
