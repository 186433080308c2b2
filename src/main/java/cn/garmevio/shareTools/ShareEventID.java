/*
 * Holds three consecutive int event IDs for share and login events.
 */
package cn.garmevio.shareTools;

public class ShareEventID 
{
	public final static int SHARE_SINA = 10241;
	public final static int SHARE_WX = 10242;
	public final static int WX_LOGIN = 10243;
}
