package cn.garmevio.statisticlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.tianutils.CommonUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * The photo statistic: after a save, when the server's switch (switchUrl, ret_data.is_upload = 1)
 * asks for it, a small copy of the photo (longest side SMALL_SIZE) goes to the object storage with
 * the credentials from tokenUrl, and its URL is recorded at saveUrl with the user. Stat does its
 * requests on the caller's thread.
 */
public class PhotoStat extends AbsAliyunBase
{
	public static final int SMALL_SIZE = 640;

	public static class Data
	{
		public String appName;
		public String appVer;
		public String saveUrl;
		public String switchUrl;
		public String tokenUrl;
	}

	private static Data sData;
	private static final PhotoStat sInstance = new PhotoStat();
	private volatile OSSFederationToken mToken;

	public static void Init(Context context, Data data)
	{
		sData = data;
	}

	public static void Stat(Context context, String photoPath, String appVer, String userId)
	{
		Data d = sData;
		if(d == null || photoPath == null || !new File(photoPath).isFile()) return;
		try
		{
			if(appVer == null) appVer = d.appVer;
			String mkey = CommonUtils.GetIMEI(context);
			JSONObject params = new JSONObject();
			params.put("user_id", userId);
			JSONObject sw = RetData(PocoProtocol.Get(d.switchUrl, appVer, d.appName, false, mkey, params, null));
			if(sw == null || sw.optInt("is_upload") != 1) return;

			byte[] small = MakeSmall(photoPath);
			JSONObject tk = RetData(PocoProtocol.Get(d.tokenUrl, appVer, d.appName, false, mkey, params, null));
			if(small == null || tk == null) return;
			sInstance.mToken = new OSSFederationToken(tk.getString("access_key_id"), tk.getString("access_key_secret"),
					tk.getString("security_token"), System.currentTimeMillis() / 1000 + tk.optLong("expire_in"));
			sInstance.GetOSS(context).putObject(new PutObjectRequest(tk.getString("bucket_name"), tk.getString("file_base_name") + ".jpg", small));

			JSONObject save = new JSONObject();
			save.put("user_id", userId);
			save.put("img_url", tk.getString("file_base_name_url"));
			PocoProtocol.Post(d.saveUrl, appVer, d.appName, false, mkey, save, null, null);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected OSSFederationToken GetFederationToken()
	{
		return mToken;
	}

	/** ret_data of a {"code":200,"data":{"ret_code":0,"ret_data":{...}}} answer, else null. */
	private static JSONObject RetData(byte[] body) throws Exception
	{
		if(body == null) return null;
		JSONObject root = new JSONObject(new String(body, "UTF-8"));
		if(root.optInt("code") != 200) return null;
		JSONObject data = root.optJSONObject("data");
		return data != null && data.optInt("ret_code", -1) == 0 ? data.optJSONObject("ret_data") : null;
	}

	private static byte[] MakeSmall(String path)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longest = Math.max(opts.outWidth, opts.outHeight);
		if(longest <= 0) return null;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while(longest / (opts.inSampleSize * 2) >= SMALL_SIZE) opts.inSampleSize *= 2;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if(bmp == null) return null;
		float scale = Math.min(1f, SMALL_SIZE / (float)Math.max(bmp.getWidth(), bmp.getHeight()));
		if(scale < 1f)
		{
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
			bmp.recycle();
			bmp = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		bmp.recycle();
		return out.toByteArray();
	}
}
