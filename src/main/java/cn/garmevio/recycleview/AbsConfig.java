package cn.garmevio.recycleview;

/**
 * Sizes for a list, in pixels. InitData runs from this constructor, so a subclass may fill the
 * sizes either there or in its own constructor.
 */
public abstract class AbsConfig
{
	public int def_item_w;
	public int def_item_h;
	public int def_item_l;
	public int def_parent_center_x;
	public int def_parent_left_padding;
	public int def_parent_top_padding;
	public int def_parent_right_padding;
	public int def_parent_bottom_padding;

	public AbsConfig()
	{
		InitData();
	}

	public abstract void InitData();

	public abstract void ClearAll();
}
