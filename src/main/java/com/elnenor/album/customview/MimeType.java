package com.elnenor.album.customview;

/**
 * Media types by their MIME type text.
 */
public class MimeType
{
	public static boolean checkIsVideo(String mimeType)
	{
		return mimeType != null && mimeType.startsWith("video/");
	}
}
