package cn.garmevio.shareActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.garmevio.shareTools.ShareTools;

/**
 * Sends a Weibo post made of the extras "content" (the text) and "video" or "pic" (the file) to the
 * Weibo app, then finishes with RESULT_OK when Weibo took it, RESULT_CANCELED when it could not
 * (Weibo missing); the result data carries "result" with the ShareTools code.
 */
public class SinaRequestActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String file = in.getStringExtra("video");
		if(file == null) file = in.getStringExtra("pic");
		int code = new ShareTools(this).Send(ShareTools.SINA, null, in.getStringExtra("content"), file, null);
		setResult(code == ShareTools.RESULT_OK ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", code));
		finish();
	}
}
