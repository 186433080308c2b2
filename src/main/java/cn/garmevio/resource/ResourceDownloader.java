package cn.garmevio.resource;

import android.content.Context;

import cn.garmevio.tianutils.NetCore2;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Fetches one URL into a file: the body goes to a temporary file in the manager's folder first and
 * is moved to its path only when the whole reply has come, so a broken download leaves no file
 * that looks finished.
 */
public class ResourceDownloader
{
	public interface CallbackHandler
	{
		void OnProgress(int progress);
	}

	protected Context m_context;
	protected String m_url;
	protected CallbackHandler m_callback;

	public ResourceDownloader(Context context, String url, CallbackHandler callback)
	{
		m_context = context;
		m_url = url;
		m_callback = callback;
	}

	protected NetCore2 MakeNetCore(Context context)
	{
		return new NetCore2();
	}

	public boolean Download(String path, String tempFolder)
	{
		File dst = new File(path);
		File parent = dst.getParentFile();
		if(parent != null) parent.mkdirs();
		File tmpDir = tempFolder != null ? new File(tempFolder) : parent;
		if(tmpDir != null) tmpDir.mkdirs();
		File tmp = new File(tmpDir, dst.getName() + "." + System.nanoTime() + ".tmp");
		if(m_callback != null) m_callback.OnProgress(0);
		NetCore2 net = MakeNetCore(m_context);
		final long[] got = {-1, 0};
		try
		{
			NetCore2.NetMsg msg = net.HttpGet(m_url, null, tmp.getAbsolutePath(), new NetCore2.ProgressCallback()
			{
				@Override
				public void OnProgress(long total, long done)
				{
					got[0] = total;
					got[1] = done;
					if(m_callback != null && total > 0) m_callback.OnProgress((int)(done * 100 / total));
				}
			});
			if(msg == null || msg.m_stateCode != HttpURLConnection.HTTP_OK || !tmp.exists() || (got[0] > 0 && got[1] < got[0]))
			{
				return false;
			}
			if(!tmp.renameTo(dst))
			{
				org.apache.commons.io.FileUtils.copyFile(tmp, dst);
			}
			return dst.exists();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			tmp.delete();
			net.ClearAll();
		}
	}
}
