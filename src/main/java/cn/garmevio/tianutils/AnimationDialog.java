package cn.garmevio.tianutils;

/**
 * The frame data of the dialog's frame animation; it is AnimationView's frame.
 */
public class AnimationDialog
{
	public static class AnimFrameData extends AnimationView.AnimFrameData
	{
		public AnimFrameData(Object res, long time, boolean hold)
		{
			super(res, time, hold);
		}
	}
}
