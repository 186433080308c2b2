/*
 * Reads audio rows from the external MediaStore audio table and keeps those whose file exists, has
 * an accepted audio type and lasts at least ten seconds, turning each into a MusicItem. queryMusic
 * walks the cursor and runs a second per-album query for each kept row to fill in its album art.
 * It then replaces the contents of the static cachedMusic list, which getCachedMusic returns until
 * the next query. hasMusic runs the same table query only to learn whether any row exists.
 * isAudioFile does the per-file check that queryMusic relies on.
 */
package com.elnenor.video.videoMusic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elnenor.framework.AppHolder;
import com.elnenor.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取音频文件的封装类
 */
public class MusicLibrary
{

	/**
	 * Empty until queryMusic runs. getCachedMusic returns this same list object, so a caller
	 * holding it sees later refreshes.
	 */
	private static List<MusicItem> cachedMusic = new ArrayList<>();

	/**
	 * Uses the application context from AppHolder, so callers that have no Context can still
	 * query.
	 */
	public static List<MusicItem> queryMusic()
	{
		return queryMusic(AppHolder.getApp().getApplicationContext());
	}

	/**
	 * 忽略废弃API
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasMusic(Context context)
	{
		// Stays false unless the cursor exists and has at least one row; any Throwable from the
		// query is caught and printed, so the result is then false as well.
		boolean bRet = false;
		Cursor cursor = null;
		try
		{
			String[] audio_projection = new String[]{
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DATE_ADDED,
					MediaStore.Audio.Media.IS_MUSIC
			};
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					audio_projection, null,
					null,
					MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.moveToFirst())
			{
				bRet = true;
			}

		}
		catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the cursor on both the normal and the failing path.
			if (cursor != null)
			{
				cursor.close();
			}

		}
		return bRet;
	}


	/**
	 * 忽略废弃API
	 */
	@SuppressWarnings("deprecation")
	public static List<MusicItem> queryMusic(Context context)
	{
		final List<MusicItem> list = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			final String[] audio_projection = new String[]{
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DATE_ADDED,
					MediaStore.Audio.Media.IS_MUSIC
			};

			final String[] select_mimetype =
					{"audio/mpeg", "audio/x-mpeg", "audio/x-wav",
							"audio/mp4a-latm", "audio/aac", "audio/aac-adts"};
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					audio_projection, null,
					null,
					MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.moveToFirst())
			{
				// Column indexes are looked up once, before the loop. which[k] belongs to
				// audio_projection[k], so which[3] is DATA (the path), which[7] is DURATION and
				// which[9] is DATE_ADDED.
				final int[] which = new int[audio_projection.length];
				for (int i = 0; i < audio_projection.length; i++)
				{
					which[i] = cursor.getColumnIndex(audio_projection[i]);
				}
				do
				{
					String path = cursor.getString(which[3]);
					long duration = cursor.getLong(which[7]);

					// 5 * 2 * 1000 = 10000, compared with the MediaStore duration in milliseconds,
					// so a 9500 ms track is skipped and a 10000 ms track is kept. isAudioFile also
					// checks that the file exists on disk.
					if (isAudioFile(path) && duration >= (5 * 2 * 1000))
					{
						MusicItem album = new MusicItem();
						album.setId(cursor.getLong(which[0]));
						album.setTitle(cursor.getString(which[1]));
						album.setDisplayName(cursor.getString(which[2]));
						album.setPath(path);
						album.setAlbumId(cursor.getLong(which[4]));
						// One extra album query is run for each kept row, not for each album.
						album.setAlbumArt(queryAlbumArt(context, album.albumId));
						album.setAlbum(cursor.getString(which[5]));
						album.setArtist(cursor.getString(which[6]));
						album.setDuration(duration);
						album.setSize(cursor.getLong(which[8]));
						album.setDateAdded(cursor.getLong(which[9]));
						list.add(album);
					}
				}
				while (cursor.moveToNext());
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// The cache is refilled after the cursor is closed. If the loop threw partway through, the
		// cache gets the items collected before the failure, which may be none.
		cachedMusic.clear();
		cachedMusic.addAll(list);
		return list;
	}

	public static List<MusicItem> getCachedMusic()
	{
		return cachedMusic;
	}

	/**
	 * 忽略废弃API
	 */
	@SuppressWarnings("deprecation")
	private static String queryAlbumArt(Context context, long albumId)
	{
		// Builds the album URI by appending the album id to the Albums content URI and reads
		// column 0, the only projected column, ALBUM_ART. Any Throwable is caught and printed, and
		// null is then returned.
		String ret = null;
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(
					Uri.parse(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI + "/" + albumId),
					new String[]{
							MediaStore.Audio.Albums.ALBUM_ART
					}, null, null, null);
			if (cursor != null)
			{
				cursor.moveToNext();
				ret = cursor.getString(0);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return ret;
	}

	public static boolean isAudioFile(String filePath)
	{
		if (TextUtils.isEmpty(filePath))
		{
			return false;
		}

		File file = new File(filePath);
		if (!file.exists())
		{
			return false;
		}

		boolean result = false;
		String mimeType = FileUtils2.getMimeType(filePath);
		String[] acceptMimeType =
				{"audio/mpeg", "audio/x-wav", "audio/mp4a-latm", "audio/aac", "audio/aac-adts"};
		for (String mt : acceptMimeType)
		{
			if (mt.equals(mimeType))
			{
				result = true;
				break;
			}
		}
		if (!result)
		{
			if ("file/*".equals(mimeType))
			{
				filePath = filePath.toLowerCase();
				if ((filePath.endsWith(".mp3")))
				{
					result = true;
				}
				else if (filePath.endsWith(".wav"))
				{
					result = true;
				}
				else if (filePath.endsWith(".aac"))
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Only path, title, artist, duration, dateAdded, albumId and albumArt are stored. setId,
	 * setDisplayName, setAlbum and setSize keep nothing.
	 */
	public static class MusicItem
	{
		private String path;
		private String title;
		private String artist;
		private long duration;
		private long dateAdded;
		private long albumId;
		private String albumArt;

		public void setId(final long id)
		{
		}

		public void setTitle(final String title)
		{
			this.title = title;
		}

		public void setDisplayName(final String displayName)
		{
		}

		public void setPath(final String path)
		{
			this.path = path;
		}

		public void setAlbumId(final long albumId)
		{
			this.albumId = albumId;
		}

		public void setAlbumArt(final String albumArt)
		{
			this.albumArt = albumArt;
		}

		public void setAlbum(final String album)
		{
		}

		public void setArtist(final String artist)
		{
			this.artist = artist;
		}

		public void setDuration(final long duration)
		{
			this.duration = duration;
		}

		public void setSize(final long size)
		{
		}

		public void setDateAdded(final long dateAdded)
		{
			this.dateAdded = dateAdded;
		}

		public long getDuration()
		{
			return duration;
		}

		public String getPath()
		{
			return path;
		}

		public String getTitle()
		{
			return title;
		}

		public long getDateAdded()
		{
			return dateAdded;
		}

		public String getArtist()
		{
			return artist;
		}

		public String getAlbumArt()
		{
			return albumArt;
		}
	}
}
