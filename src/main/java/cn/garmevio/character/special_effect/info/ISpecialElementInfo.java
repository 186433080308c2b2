/*
 * Adds the text attributes shared by element kinds to the animation base: content string, colour,
 * font file, and shadow colour, radius and offsets.
 */
package cn.garmevio.character.special_effect.info;

public abstract class ISpecialElementInfo extends ISpecialInfo {
	public String con;
	/** * 颜色 */
	public int color;

	public int cid;
	/** * 字体 */
	public String file;
	/** * 阴影颜色 */
	public int shadow_c;
	/** * 阴影点大小 */
	public float shadow_r;
	/** * 阴影向右偏移点大小 */
	public float shadow_x;
	/** * 阴影向下偏移点大小 */
	public float shadow_y;
}
