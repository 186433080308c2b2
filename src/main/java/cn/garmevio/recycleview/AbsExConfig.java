package cn.garmevio.recycleview;

/**
 * Adds the sizes of the sub items that an opened group shows.
 */
public abstract class AbsExConfig extends AbsConfig
{
	public int def_sub_w;
	public int def_sub_h;
	public int def_sub_l;
}
