package cn.garmevio.cloudalbumlibs;

/**
 * Why the create-album frames are open: to make a new album or to edit one.
 */
public enum Route
{
	CREATE_ALBUM,
	EDIT_ALBUM
}
