/*
 * Holds a list item's height and the item Style values, each mapped to a fixed int through
 * GetValue.
 */
package com.elnenor.draglistview;

public class DragListItemInfo
{
	public int height;

	public enum Style
	{
		NORMAL(0),
		NEED_DOWNLOAD(1),
		LOADING(2),
		WAIT(3),
		FAIL(4),
		NEW(5);
		private final int m_value;

		Style(int value)
		{
			m_value = value;
		}

		public int GetValue()
		{
			return m_value;
		}
	}
}
