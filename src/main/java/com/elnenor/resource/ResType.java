package com.elnenor.resource;

/**
 * The kinds of resource; GetValue() is what a BaseRes keeps in m_resType.
 */
public enum ResType
{
	THEME(1),
	FILTER(2),
	LIGHT_EFFECT(3),
	TEXT(4),
	TEXT_ATTITUTE(5),
	TEXT_WATERMARK(6),
	FONT(7),
	MUSIC(8),
	TEACH_LINE(9),
	VIDEO_TEXT(10),
	VIDEO_TEXT_GROUP(11),
	LOCK(12),
	BOOT_IMG(13),
	BUSINESS(14),
	AD_FULLSCREEN(15),
	HOME_SCREEN_IMAGES(16),
	LOGO(17);

	private final int m_value;

	ResType(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}
}
