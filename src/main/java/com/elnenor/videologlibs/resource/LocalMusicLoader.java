/*
 * Scans the device's external audio media store and turns each acceptable track into a MusicRes
 * marked as local music. loadLocalMusic queries the audio table sorted by title key and looks up
 * the column indexes once. It then filters rows by the music flag, by file existence and
 * extension, and by a minimum duration. For each kept track it runs a second query through
 * getAlbumArtPath to fetch the cover path. isMeizu and isExistingAudioFile are public helpers that
 * the filter also uses.
 */
package com.elnenor.videologlibs.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.ConfigKey;

import java.io.File;
import java.util.ArrayList;

public class LocalMusicLoader
{
	@NonNull
	public static ArrayList<MusicRes> loadLocalMusic(@NonNull Context context)
	{
		ArrayList<MusicRes> list=new ArrayList<>();
		// 获取ContentResolver
		ContentResolver resolver = context.getContentResolver();
		// id, 歌曲名，显示名，文件路径，专辑id，专辑，歌手，歌曲时长，文件总大小，添加时间，是否为音乐
		String[] projection = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.AudioColumns.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.IS_MUSIC,
		};
		Cursor cursor = resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				null,
				null,
				MediaStore.Audio.Media.TITLE_KEY
		);
		if(cursor != null && cursor.moveToFirst())
		{
			// Indexes run parallel to projection, so columnIndex[3] is DATA, [4] ALBUM_ID, [7]
			// DURATION and [10] IS_MUSIC; reordering projection breaks every read below.
			int[] columnIndex=new int[projection.length];
			for(int i=0;i<projection.length;i++){
				columnIndex[i]=cursor.getColumnIndex(projection[i]);
			}
			do
			{

				/*
				 * 只把音乐添加到集合当中，因为在android系统当中不仅是音乐文件，还有视频，图片等文件。
				 */
				int is_music = cursor.getInt(columnIndex[10]);
				String path= cursor.getString(columnIndex[3]);
				// On Meizu devices the IS_MUSIC flag is not consulted, so every row reaches the
				// file checks.
				if (isMeizu() || is_music != 0)
				{
					// The helper accepts existing .aac, .wav and .mp3 files, and the second clause
					// adds existing .m4a files.
					if(isExistingAudioFile(path) || (!TextUtils.isEmpty(path) && path.endsWith(".m4a") && new File(path).exists()))
					{
						MusicRes info = new MusicRes();
						info.setLocalMusic(true);
						info.setGroup(ConfigKey.Page.Group.Local.getValue());
						info.setType(1);
						// The media store row id is narrowed from long to int.
						info.setId((int) cursor.getLong(columnIndex[0]));
						info.setName(cursor.getString(columnIndex[2]));
						info.setMusicRes(path);
						info.setCopyright(cursor.getString(columnIndex[6]));//歌手
						// 添加封面文件路径
						info.setCover(getAlbumArtPath(context, cursor.getLong(columnIndex[4])));
						// 添加时长
						long time = cursor.getLong(columnIndex[7]);
						// Duration is in milliseconds, so 185000 becomes 185.0 seconds.
						info.setSeconds(time*1.0f/1000);
						// Tracks of 1100 ms (1.1 s) or less are dropped; each of the four
						// extensions passed above leads to list.add.
						if(time>1100){
							if(path.endsWith(".aac") || path.endsWith(".mp3")){
								list.add(info);
							}else if(info.getMusicRes().endsWith(".wav")){
								list.add(info);
							}else if(info.getMusicRes().endsWith(".m4a")){
								list.add(info);
							}
						}
					}
				}
			}while(cursor.moveToNext());
			cursor.close();
		}
		return list;
	}
	
	//获取专辑封面路径
	private static String getAlbumArtPath(Context context,long albumId) { 
	    // Appends the album id to the albums content URI (id 12 gives .../albums/12) and reads its
	    // single album_art column.
	    String mUriAlbums =
	    		"content://media/external/audio/albums/"; 
	    String[] projection = new String[]{ "album_art" }; 
	    Cursor cur =null; 
	    String album_art = null;
	    // Any exception from the query or the read is printed and swallowed, leaving the result
	    // null; the finally block closes the cursor either way.
	    try {
			cur = context.getContentResolver().query( Uri.parse(mUriAlbums +albumId),projection, null, null, null); 
			if (cur != null) { 
				cur.moveToNext();
				album_art = cur.getString(0); 
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
				cur = null;
			}
		}
	    if(album_art != null) return album_art;
	    else return null;
	}

	public static boolean isMeizu() {
		return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}


	/**
	 * endsWith is case-sensitive, so a path ending in ".MP3" fails this check.
	 */
	public static boolean isExistingAudioFile(String path)
	{
		return !TextUtils.isEmpty(path) &&  new File(path).exists() && (path.endsWith(".aac") || path.endsWith(".wav") || path.endsWith(".mp3"));
	}
}
