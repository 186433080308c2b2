package cn.garmevio.tianutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers of the app: files, SharedPreferences maps, digests, device and app facts.
 */
public class CommonUtils
{
	/** Told when a MyTextWatcher cut the text back to its limits. */
	public interface TextWatcherCallback
	{
		void OutOfBounds();
	}

	/**
	 * Keeps an edit's text within maxWords characters and maxBytes bytes (UTF-8); text past either
	 * limit is cut off and the callback is told.
	 */
	public static class MyTextWatcher implements TextWatcher
	{
		protected final int m_maxWords;
		protected final int m_maxBytes;
		protected final TextWatcherCallback m_cb;

		public MyTextWatcher(int maxWords, int maxBytes, TextWatcherCallback cb)
		{
			m_maxWords = maxWords;
			m_maxBytes = maxBytes;
			m_cb = cb;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			int end = s.length();
			while(end > 0 && ((m_maxWords > 0 && end > m_maxWords)
					|| (m_maxBytes > 0 && s.subSequence(0, end).toString().getBytes(StandardCharsets.UTF_8).length > m_maxBytes)))
			{
				end--;
			}
			boolean cut = end < s.length();
			if(cut) s.delete(end, s.length());
			if(cut && m_cb != null) m_cb.OutOfBounds();
		}
	}

	// ---------------------------------------------------------------- files

	/** Makes the folder and its parents; true when it exists afterwards. */
	public static boolean MakeFolder(String path)
	{
		if(path == null) return false;
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	/** The whole file, or null when it cannot be read. */
	public static byte[] ReadFile(String path)
	{
		if(path == null) return null;
		File f = new File(path);
		if(!f.isFile()) return null;
		try(InputStream in = new FileInputStream(f))
		{
			return ReadData(in);
		}
		catch(IOException e)
		{
			return null;
		}
	}

	/** Writes data as the whole file, making its folder; true on success. */
	public static boolean SaveFile(String path, byte[] data)
	{
		if(path == null || data == null) return false;
		File f = new File(path);
		File parent = f.getParentFile();
		if(parent != null) parent.mkdirs();
		try(FileOutputStream out = new FileOutputStream(f))
		{
			out.write(data);
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/** The rest of the stream, or null when it cannot be read. */
	public static byte[] ReadData(InputStream in)
	{
		return ReadData(0, in);
	}

	/** The rest of the stream after skipping offset bytes, or null when it cannot be read. */
	public static byte[] ReadData(int offset, InputStream in)
	{
		if(in == null) return null;
		try
		{
			if(offset > 0) in.skip(offset);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		}
		catch(IOException e)
		{
			return null;
		}
	}

	// ---------------------------------------------------------------- SharedPreferences maps

	/** Adds every string of the SharedPreferences file spName to map. */
	public static void SP_ReadSP(Context context, String spName, Map<String, String> map)
	{
		if(context == null || map == null) return;
		for(Map.Entry<String, ?> e : context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll().entrySet())
		{
			if(e.getValue() instanceof String) map.put(e.getKey(), (String)e.getValue());
		}
	}

	/** Makes the SharedPreferences file spName hold exactly map's entries. */
	public static void SP_SaveMap(Context context, String spName, Map<String, String> map)
	{
		if(context == null || map == null) return;
		SharedPreferences.Editor ed = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		ed.clear();
		for(Map.Entry<String, String> e : map.entrySet()) ed.putString(e.getKey(), e.getValue());
		ed.commit();
	}

	public static void SP_AddKeyValue(Context context, String spName, String key, String value)
	{
		if(context == null || key == null) return;
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// ---------------------------------------------------------------- text and images

	/** The hex digest of text by algorithm (MD5, SHA-1 ...), or null for an unknown one. */
	public static String Encrypt(String algorithm, String text)
	{
		if(text == null) return null;
		try
		{
			byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for(byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * An image file's rotation and flip from its EXIF data, then its width and height:
	 * {rotation, flip, width, height}; {0, 0, 0, 0} when it is no image (the callers read the turn
	 * without a check).
	 */
	public static int[] GetImgInfo(String path)
	{
		if(path == null) return new int[]{0, 0, 0, 0};
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if(opts.outWidth <= 0 || opts.outHeight <= 0) return new int[]{0, 0, 0, 0};
		int[] rf = {0, 0};
		try
		{
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			rf = DecodeExifTag(orientation);
		}
		catch(Throwable e)
		{
			// no EXIF: upright
		}
		return new int[]{rf[0], rf[1], opts.outWidth, opts.outHeight};
	}

	/** An EXIF orientation as {rotation in degrees, flip (0 none, 1 horizontal, 2 vertical)}. */
	public static int[] DecodeExifTag(int orientation)
	{
		switch(orientation)
		{
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: return new int[]{0, 1};
			case ExifInterface.ORIENTATION_ROTATE_180: return new int[]{180, 0};
			case ExifInterface.ORIENTATION_FLIP_VERTICAL: return new int[]{0, 2};
			case ExifInterface.ORIENTATION_TRANSPOSE: return new int[]{90, 1};
			case ExifInterface.ORIENTATION_ROTATE_90: return new int[]{90, 0};
			case ExifInterface.ORIENTATION_TRANSVERSE: return new int[]{270, 1};
			case ExifInterface.ORIENTATION_ROTATE_270: return new int[]{270, 0};
			default: return new int[]{0, 0};
		}
	}

	/** The bitmap scaled down so that its longer side is at most maxSize (itself when it fits). */
	public static Bitmap changeBitmap(Bitmap bmp, int maxSize)
	{
		if(bmp == null) return null;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int max = Math.max(w, h);
		if(max <= maxSize || maxSize <= 0) return bmp;
		float s = maxSize / (float)max;
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)), true);
	}

	/** Draws the view in software (some effects draw wrongly with the GPU). */
	public static void CancelViewGPU(View view)
	{
		if(view != null) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	// ---------------------------------------------------------------- the system

	/** Opens url (web address or file path) in the phone's browser or viewer. */
	public static void OpenBrowser(Context context, String url)
	{
		if(context == null || url == null || url.length() == 0) return;
		try
		{
			Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean IsUiThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean IsInstalled(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public static String GetAppVer(Context context)
	{
		PackageInfo info = packageInfo(context);
		return info == null ? null : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int GetAppVerCode(Context context)
	{
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static String GetProcessName(Context context)
	{
		if(Build.VERSION.SDK_INT >= 28) return android.app.Application.getProcessName();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am != null && am.getRunningAppProcesses() != null)
		{
			int pid = android.os.Process.myPid();
			for(ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
			{
				if(p.pid == pid) return p.processName;
			}
		}
		return null;
	}

	public static String GetUserAgent(Context context)
	{
		try
		{
			return WebSettings.getDefaultUserAgent(context);
		}
		catch(Throwable e)
		{
			return System.getProperty("http.agent");
		}
	}

	/** The device id, where the app may read it; else null. */
	@SuppressWarnings({"deprecation", "MissingPermission"})
	public static String GetIMEI(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		}
		catch(Throwable e)
		{
			return null;
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String GetIMSI(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		}
		catch(Throwable e)
		{
			return null;
		}
	}

	/** The first IPv4 address of the device that is not the loopback, or null. */
	public static String GetLocalIpAddress()
	{
		try
		{
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for(InetAddress a : Collections.list(ni.getInetAddresses()))
				{
					if(!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
				}
			}
		}
		catch(Throwable e)
		{
			// no network
		}
		return null;
	}

	/** The Wi-Fi MAC address with its colons, or null. */
	@SuppressWarnings("deprecation")
	public static String GetLocalMacAddressHasColon(Context context)
	{
		try
		{
			WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		}
		catch(Throwable e)
		{
			return null;
		}
	}

	/** The Wi-Fi MAC address without colons, or null. */
	public static String GetLocalMacAddress(Context context)
	{
		String mac = GetLocalMacAddressHasColon(context);
		return mac == null ? null : mac.replace(":", "");
	}
}
