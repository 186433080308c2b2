package com.elnenor.utils;

/**
 * Checks on encoded text.
 */
public class EncodeUtils
{
	/** True when the bytes are well-formed Base64 (with padding, no line breaks). */
	public static boolean isBase64(byte[] data)
	{
		if(data == null || data.length == 0 || data.length % 4 != 0) return false;
		int pad = 0;
		for(int i = 0; i < data.length; i++)
		{
			byte b = data[i];
			if(b == '=')
			{
				pad++;
				if(i < data.length - 2) return false;
			}
			else if(pad > 0 || !((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '+' || b == '/'))
			{
				return false;
			}
		}
		return pad <= 2;
	}
}
