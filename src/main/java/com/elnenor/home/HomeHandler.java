package com.elnenor.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.utils.Utils;

/**
 * Decodes the home page's pictures on its own looper: a message with what 0x0010 carries a
 * QueueItem, whose m_img is decoded into m_bmp (at most m_w x m_h) and sent back to the UI handler
 * with the same what.
 */
public class HomeHandler extends Handler
{
	public static final int MSG_DECODE = 0x0010;

	public static class QueueItem
	{
		public Object m_img;
		public int m_w;
		public int m_h;
		public Bitmap m_bmp;
	}

	private final Context mContext;
	private final Handler mUiHandler;

	public HomeHandler(Looper looper, Context context, Handler uiHandler)
	{
		super(looper);
		mContext = context;
		mUiHandler = uiHandler;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what != MSG_DECODE || !(msg.obj instanceof QueueItem)) return;
		QueueItem item = (QueueItem)msg.obj;
		item.m_bmp = Utils.DecodeImage(mContext, item.m_img, 0, -1, item.m_w, item.m_h);
		if(mUiHandler != null) mUiHandler.obtainMessage(MSG_DECODE, item).sendToTarget();
	}
}
