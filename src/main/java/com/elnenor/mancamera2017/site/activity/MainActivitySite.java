package com.elnenor.mancamera2017.site.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.mancamera2017.CamHomme;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The site of the main activity, CamHomme. When another app started the camera for a picture or a
 * video (EC_TYPE in the camera's params), it hands the saved file back to that app.
 */
public class MainActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return CamHomme.class;
	}

	/**
	 * Returns the saved file ("img" in extra) to the app that asked for it: written to the asked
	 * uri (EC_IMG_SAVE_URI in params) when there is one, else its own uri goes back.
	 */
	public void OnSave(Context context, HashMap<String, Object> params, HashMap<String, Object> extra)
	{
		String path = extra == null ? null : (String)extra.get("img");
		Uri out = params == null ? null : (Uri)params.get("EC_IMG_SAVE_URI");
		deliver(context, path, out);
	}

	/** The recorded video is done: it goes back to the app that asked for it. */
	public void openProcessVideo(Context context, String videoPath)
	{
		Uri out = null;
		if(context instanceof Activity && ((Activity)context).getIntent() != null)
		{
			Bundle extras = ((Activity)context).getIntent().getExtras();
			if(extras != null) out = (Uri)extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		}
		deliver(context, videoPath, out);
	}

	private void deliver(Context context, String path, Uri out)
	{
		if(!(context instanceof Activity) || path == null || !new File(path).exists()) return;
		Activity activity = (Activity)context;
		Intent result = new Intent();
		if(out != null)
		{
			try(InputStream in = new FileInputStream(path); OutputStream os = activity.getContentResolver().openOutputStream(out))
			{
				byte[] buf = new byte[8192];
				int n;
				while((n = in.read(buf)) > 0) os.write(buf, 0, n);
				result.setData(out);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
				return;
			}
		}
		else
		{
			result.setData(Uri.fromFile(new File(path)));
		}
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
