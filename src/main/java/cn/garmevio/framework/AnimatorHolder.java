package cn.garmevio.framework;

import android.view.View;

/**
 * A custom transition between the page that leaves and the page that comes. The framework takes
 * the leaving page out when the listener's OnAnimationEnd is called.
 */
public abstract class AnimatorHolder
{
	public interface AnimatorListener
	{
		void OnAnimationStart();

		void OnAnimationEnd();
	}

	public abstract void doAnimation(View oldView, View newView, AnimatorListener lst);
}
