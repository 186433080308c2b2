package cn.garmevio.tianutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP GET and POST over HttpURLConnection. A failed request gives a NetMsg whose state code
 * is -1 (no answer) or the server's code, never an exception.
 */
public class NetCore2
{
	/** The answer: the HTTP state code and the body (null when saved to a file or when there was none). */
	public static class NetMsg
	{
		public int m_stateCode = -1;
		public byte[] m_data;
	}

	/** One file part of a multipart POST. */
	public static class FormData
	{
		public String m_name;
		public String m_filename;
		public byte[] m_data;
	}

	/** Told how much of a download has come (total -1 when the server did not say). */
	public interface ProgressCallback
	{
		void OnProgress(long total, long done);
	}

	protected int m_timeout = 15000;
	private final ArrayList<HttpURLConnection> m_open = new ArrayList<>();

	public NetMsg HttpGet(String url)
	{
		return HttpGet(url, null, null, null);
	}

	/** GET with the given headers; with savePath the body is written to that file instead. */
	public NetMsg HttpGet(String url, HashMap<String, String> headers, String savePath, ProgressCallback cb)
	{
		NetMsg msg = new NetMsg();
		HttpURLConnection conn = null;
		try
		{
			conn = open(url, headers);
			conn.setRequestMethod("GET");
			read(conn, msg, savePath, cb);
		}
		catch(Exception e)
		{
			msg.m_stateCode = msg.m_stateCode >= 400 ? msg.m_stateCode : -1;
		}
		finally
		{
			close(conn);
		}
		return msg;
	}

	/** POST of form fields (url-encoded), or with files a multipart form of fields and files. */
	public NetMsg HttpPost(String url, HashMap<String, String> params, ArrayList<FormData> files)
	{
		return HttpPost(url, params, files, files != null && !files.isEmpty());
	}

	public NetMsg HttpPost(String url, HashMap<String, String> params, ArrayList<FormData> files, boolean multipart)
	{
		NetMsg msg = new NetMsg();
		HttpURLConnection conn = null;
		try
		{
			conn = open(url, null);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] body;
			if(multipart)
			{
				String boundary = "----NetCore2" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(boundary, params, files);
			}
			else
			{
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				body = urlEncoded(params).getBytes(StandardCharsets.UTF_8);
			}
			try(OutputStream out = conn.getOutputStream())
			{
				out.write(body);
			}
			read(conn, msg, null, null);
		}
		catch(Exception e)
		{
			msg.m_stateCode = msg.m_stateCode >= 400 ? msg.m_stateCode : -1;
		}
		finally
		{
			close(conn);
		}
		return msg;
	}

	/** Breaks off the requests still running. */
	public void ClearAll()
	{
		synchronized(m_open)
		{
			for(HttpURLConnection c : m_open) c.disconnect();
			m_open.clear();
		}
	}

	private HttpURLConnection open(String url, HashMap<String, String> headers) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection)new URL(local.backend.AppHosts.url(url)).openConnection();
		conn.setConnectTimeout(m_timeout);
		conn.setReadTimeout(m_timeout);
		if(headers != null)
		{
			for(Map.Entry<String, String> e : headers.entrySet()) conn.setRequestProperty(e.getKey(), e.getValue());
		}
		synchronized(m_open)
		{
			m_open.add(conn);
		}
		return conn;
	}

	private void close(HttpURLConnection conn)
	{
		if(conn == null) return;
		conn.disconnect();
		synchronized(m_open)
		{
			m_open.remove(conn);
		}
	}

	private static void read(HttpURLConnection conn, NetMsg msg, String savePath, ProgressCallback cb) throws IOException
	{
		msg.m_stateCode = conn.getResponseCode();
		InputStream in = msg.m_stateCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if(in == null) return;
		long total = conn.getContentLength();
		try(InputStream is = in)
		{
			if(savePath != null && msg.m_stateCode == HttpURLConnection.HTTP_OK)
			{
				File f = new File(savePath);
				if(f.getParentFile() != null) f.getParentFile().mkdirs();
				try(OutputStream out = new FileOutputStream(f))
				{
					copy(is, out, total, cb);
				}
			}
			else
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(is, out, total, cb);
				msg.m_data = out.toByteArray();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out, long total, ProgressCallback cb) throws IOException
	{
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while((n = in.read(buf)) > 0)
		{
			out.write(buf, 0, n);
			done += n;
			if(cb != null) cb.OnProgress(total, done);
		}
	}

	private static String urlEncoded(HashMap<String, String> params) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		if(params != null)
		{
			for(Map.Entry<String, String> e : params.entrySet())
			{
				if(sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static byte[] multipart(String boundary, HashMap<String, String> params, ArrayList<FormData> files) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if(params != null)
		{
			for(Map.Entry<String, String> e : params.entrySet())
			{
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		if(files != null)
		{
			for(FormData f : files)
			{
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.m_name + "\"; filename=\"" + f.m_filename
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				if(f.m_data != null) out.write(f.m_data);
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	/** The file name's suffix after the last dot, without the dot; null when there is none. */
	public static String GetFileSuffix(String path)
	{
		if(path == null) return null;
		String name = path.substring(path.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if(q >= 0) name = name.substring(0, q);
		int dot = name.lastIndexOf('.');
		return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
	}

	/** name with the characters that a file name may not hold replaced by '_'. */
	public static String FileNameFilter(String name)
	{
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}
}
