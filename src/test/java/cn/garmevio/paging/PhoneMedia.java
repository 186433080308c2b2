package cn.garmevio.paging;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elnenor.media.PhoneVideos;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Test support: the phone's media database as a user's phone holds it. Robolectric serves no
 * MediaStore, so this provider answers the "media" authority from a SQLite "files" table, with
 * the caller's selection wrapped in parentheses as Android's MediaProvider does (the app's
 * "...) GROUP BY (bucket_id" selections rely on that). Photos are real JPEG files on the
 * emulated external storage, songs real WAV files.
 */
public class PhoneMedia extends ContentProvider
{
	private SQLiteDatabase db;

	/** Registers the media provider for the running test and returns it. */
	public static PhoneMedia install()
	{
		return Robolectric.buildContentProvider(PhoneMedia.class).create("media").get();
	}

	/** The folder a phone's camera saves into: DCIM/Camera. */
	public static File cameraFolder()
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/** A folder under Pictures, e.g. "Screenshots". */
	public static File picturesFolder(String name)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
	}

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
				+ " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
				+ " width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0,"
				+ " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, latitude DOUBLE, longitude DOUBLE,"
				+ " album_id INTEGER DEFAULT 0, album TEXT, artist TEXT, is_music INTEGER DEFAULT 0, title_key TEXT)");
		return true;
	}

	/** Saves a width x height JPEG of one colour in folder and lists it, taken at seconds. */
	public Uri addPhoto(File folder, String name, int width, int height, int color, long seconds)
	{
		folder.mkdirs();
		File file = new File(folder, name);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		return add(file, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, width, height, 0, seconds);
	}

	/**
	 * Saves a video of durationMs (one picture track at 30 pictures a second) in folder and lists it.
	 * The phone's media classes read it back (com.elnenor.media.PhoneVideos); for files that the app
	 * writes itself, run with {@code @Config(shadows = {PhoneVideos.class, PhoneEncoder.class})}.
	 */
	public Uri addVideo(File folder, String name, int width, int height, long durationMs, long seconds)
	{
		folder.mkdirs();
		File file = new File(folder, name);
		try
		{
			PhoneVideos.video(file, width, height, 30, (int) durationMs);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		return add(file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, durationMs, seconds);
	}

	/**
	 * Saves a song of durationMs (a real WAV file, which PhoneVideos reads) in folder and lists it
	 * in the audio table as a phone's music scanner does: title, artist, length, a music file.
	 */
	public Uri addSong(File folder, String name, String title, String artist, long durationMs, long seconds)
	{
		folder.mkdirs();
		File file = new File(folder, name);
		try
		{
			PhoneVideos.song(file, 16000, (int) durationMs);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		Uri uri = add(file, "audio/x-wav", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, 0, 0, durationMs, seconds);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.AudioColumns.TITLE, title);
		v.put(MediaStore.Audio.AudioColumns.TITLE_KEY, title.toLowerCase());
		v.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
		v.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
		db.update("files", v, "_id=?", new String[]{uri.getLastPathSegment()});
		return uri;
	}

	private Uri add(File file, String mime, int mediaType, int width, int height, long durationMs, long seconds)
	{
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		v.put(MediaStore.MediaColumns.TITLE, file.getName());
		v.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
		v.put("bucket_display_name", file.getParentFile().getName());
		v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
		v.put(MediaStore.MediaColumns.SIZE, file.length());
		v.put(MediaStore.MediaColumns.WIDTH, width);
		v.put(MediaStore.MediaColumns.HEIGHT, height);
		v.put("duration", durationMs);
		v.put(MediaStore.MediaColumns.DATE_ADDED, seconds);
		v.put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
		v.put("datetaken", seconds * 1000);
		Uri uri = MediaStore.Files.getContentUri("external");
		return getContext().getContentResolver().insert(uri, v);
	}

	/** The media_type rows a uri stands for: images, video or every file. */
	private static String typeOf(Uri uri)
	{
		List<String> s = uri.getPathSegments();
		if(s.size() >= 2 && "images".equals(s.get(1)))
		{
			return "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
		}
		if(s.size() >= 2 && "video".equals(s.get(1)))
		{
			return "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
		}
		if(s.size() >= 3 && "audio".equals(s.get(1)) && "media".equals(s.get(2)))
		{
			return "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
		}
		return "1=1";
	}

	private static String where(Uri uri, String selection)
	{
		String w = typeOf(uri);
		String last = uri.getLastPathSegment();
		if(last != null && TextUtils.isDigitsOnly(last))
		{
			w += " AND _id=" + last;
		}
		return TextUtils.isEmpty(selection) ? w : w + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String cols = projection == null ? "*" : TextUtils.join(", ", projection);
		String sql = "SELECT " + cols + " FROM files WHERE " + where(uri, selection) + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
		Cursor c = db.rawQuery(sql, selectionArgs);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// as a phone's media provider: the media type from the uri, the folder from the path
		values = new ContentValues(values);
		String type = typeOf(uri);
		if(!values.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE) && type.startsWith("media_type="))
		{
			values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, Integer.parseInt(type.substring("media_type=".length())));
		}
		String data = values.getAsString(MediaStore.MediaColumns.DATA);
		File folder = data != null ? new File(data).getParentFile() : null;
		if(folder != null && !values.containsKey("bucket_id"))
		{
			values.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
			values.put("bucket_display_name", folder.getName());
		}
		long id = db.insert("files", null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int n = db.delete("files", where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int n = db.update("files", values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	/** How many rows the phone lists. */
	public int count()
	{
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM files", null);
		try
		{
			c.moveToFirst();
			return c.getInt(0);
		}
		finally
		{
			c.close();
		}
	}
}
