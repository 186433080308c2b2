package cn.garmevio.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * One screen of the app's site framework: it makes its page and holds the params it was opened
 * with. The host activity keeps the open sites in layers (see MyFramework).
 */
public abstract class BaseSite
{
	/**
	 * How the pages below a popped-up site are shown: visible keeps them drawn behind the popup,
	 * gone hides them while the popup is open.
	 */
	public enum PopupType
	{
		visible,
		gone
	}

	public final int m_id;
	/** The params the site was opened with; never null once opened. */
	public HashMap<String, Object> m_inParams;
	/** The page made by MakePage, while the site is open. */
	public IPage m_page;

	public BaseSite(int id)
	{
		m_id = id;
	}

	/** The site's page; a site without a page of its own gives null. */
	public IPage MakePage(Context context)
	{
		return null;
	}

	public PopupType GetPopupType()
	{
		return PopupType.visible;
	}
}
