/*
 * Decides whether a video file is usable by checking its extension and then the MIME type of its
 * first video track, read through MediaExtractor. Only mp4 and 3gp files pass the extension test,
 * and on one device model an extra pass also rejects mp4v-es tracks. Files that cannot be read, or
 * that have no video track, are accepted.
 */
package com.elnenor.videoalbumlibs.album;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Des: 检测视频是否为标准格式
 */
class VideoFormatChecker
{

	/**
	 * 是否为MP4或3GP格式
	 */
	public static boolean isMp4OrThreeGp(String filePath)
	{
		boolean result = false;
		// The extension is the text after the last dot, compared without case: "a.MP4" passes,
		// while "a." and names with no dot fail. filePath must not be null.
		int dot = filePath.lastIndexOf('.');
		if((dot > -1) && (dot + 1 < filePath.length()))
		{
			String endName = filePath.substring(dot + 1);
			result = "mp4".equalsIgnoreCase(endName) || "3gp".equalsIgnoreCase(endName);
		}
		return result;
	}

	/**
	 * 检测视频是否标准格式
	 *
	 * @return 是标准格式返回true,否则false
	 */
	public static boolean isSupportedVideo(String filePath)
	{
		// TextUtils.isEmpty also returns true for null, so null is rejected here before
		// isMp4OrThreeGp could throw on it.
		if(TextUtils.isEmpty(filePath))
		{
			return false;
		}

		if(!isMp4OrThreeGp(filePath))
		{
			return false;
		}

		// On this one device model a first scan rejects files whose first video track is mp4v-es;
		// any other result, including a read failure, falls through to the general check.
		if("OPPO A57".equalsIgnoreCase(Build.MODEL))
		{
			MediaExtractor extractor = null;
			try
			{
				extractor = new MediaExtractor();
				extractor.setDataSource(filePath);
				final int numTracks = extractor.getTrackCount();
				for(int i = 0; i < numTracks; ++i)
				{
					MediaFormat format = extractor.getTrackFormat(i);
					String mime = format.getString(MediaFormat.KEY_MIME);
					if(mime.startsWith("video/"))
					{
						if(mime.equalsIgnoreCase("video/mp4v-es"))
						{
							return false;
						}
						break;
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(extractor != null)
				{
					// Released on every exit path, including the early return inside the try.
					extractor.release();
				}
			}
		}
		// A new extractor is opened because the one from the device pass was already released.
		MediaExtractor extractor = null;
		try
		{
			extractor = new MediaExtractor();
			extractor.setDataSource(filePath);
			final int numTracks = extractor.getTrackCount();
			for(int i = 0; i < numTracks; ++i)
			{
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if(mime.startsWith("video/"))
				{
					// Support is decided by the first video track alone; later tracks are never
					// examined.
					boolean support = "video/mp4v-es".equalsIgnoreCase(mime)
							|| "video/3gpp".equalsIgnoreCase(mime)
							|| "video/avc".equalsIgnoreCase(mime)
							|| "video/hevc".equalsIgnoreCase(mime);
					return support;
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(extractor != null)
			{
				extractor.release();
			}
		}
		// Reached when setDataSource throws IOException or no track is video, so such files count
		// as supported.
		return true;
	}
}
