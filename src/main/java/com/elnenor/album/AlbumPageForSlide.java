package com.elnenor.album;

/**
 * What the album lists tell the album page they sit in.
 */
public class AlbumPageForSlide
{
	public interface AlbumListener
	{
		/** The list changed and the page goes back to its main mode. */
		void onBackRequested();

		/** The list was scrolled up (true) or down; the page slides its panel in or out. */
		void onPanelSlide(boolean isSlideIn);

		/** My album now holds count photos; with none it is closed in the system album. */
		void onAlbumIndexChanged(int count);

		/** Whether the page's select button offers to select all. */
		void onTitleModeChanged(boolean isSelectMode);

		/** The list pager settled on currentItem. */
		void onPageScrollEnd(int currentItem);
	}
}
