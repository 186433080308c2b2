/*
 * Runs a face swap on a background thread and reports the result on the looper of the thread that
 * called create(). swapFaces calls onStart, then a worker copies the source bitmap and calls
 * FaceSwapper. The worker sends its bitmap back as message 17302. handleMessage turns that message
 * into onSuccess, or into onError when the bitmap is null. The listener must be set before
 * swapFaces, because it is read on both threads.
 */
package com.elnenor.selfie.e;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.faceswapsdk.FaceSwapper;

public class FaceSwapHandler extends Handler
{
	private SwapListener listener;

	private FaceSwapHandler()
	{
		// Binds to the calling thread's looper, so create() must run on a thread that has one,
		// such as the main thread.
		super(Looper.myLooper());
	}

	public static FaceSwapHandler create()
	{
		return new FaceSwapHandler();
	}

	@Override
	public void handleMessage(Message msg)
	{
		//换脸结束
		if(msg.what == 17302)
		{
			Bitmap bitmap = (Bitmap)(msg.obj);
			if(listener != null)
			{
				// Because a failed swap falls back to dstBitmap, onError fires only when the swap
				// returns null or dstBitmap itself is null.
				if(bitmap != null)
				{
					listener.onSuccess(bitmap);
				}
				else
				{
					listener.onError();
				}
			}
		}
	}

	public void setListener(SwapListener listener)
	{
		this.listener = listener;
	}

	public void swapFaces(final Bitmap srcBitmap, final PocoFaceInfo[] srcFaceInfos, final Bitmap dstBitmap, final float[] srcFaceFloats, final PocoFaceInfo[] dstFaceInfos, final Bitmap maskBitmap, final float[] maskFloats)
	{
		if(listener != null) listener.onStart();

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap resultBmp;
				// The swap works on a mutable ARGB_8888 copy, so the caller's srcBitmap is not
				// passed in directly. The copy is recycled once the swap returns or throws.
				Bitmap srcBmpCopy = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
				try
				{
					// The face infos are passed in a different order from this method's
					// parameters: dstFaceInfos comes before srcFaceFloats.
					resultBmp = FaceSwapper.swapFaces(srcBmpCopy, srcFaceInfos, dstBitmap, dstFaceInfos, srcFaceFloats, maskBitmap, maskFloats, 0.5f, 0.8f);
				}
				catch(Exception e)
				{
					// On an exception the listener receives dstBitmap itself through onSuccess.
					resultBmp = dstBitmap;
					e.printStackTrace();
				}
				srcBmpCopy.recycle();

				Message message = new Message();
				message.what = 17302;
				message.obj = resultBmp;
				sendMessage(message);
			}
		}).start();
	}

	public interface SwapListener
	{
		void onStart();

		void onSuccess(Bitmap bmp);

		void onError();
	}
}
