/*
 * Integer animation ids: none is 0, the others start at 20001.
 */
package cn.garmevio.character.special_effect;

public class AnimationIds
{
	public static final int ANIM_NONE = 0;
	public static final int ANIM1 = 20001;
	public static final int ANIM2 = 20002;


}
