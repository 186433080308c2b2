package cn.garmevio.tianutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible area through a view's layouts and tells when the soft keyboard
 * comes up or goes down, and how high it is.
 */
public class KeyboardMgr
{
	public interface Callback
	{
		void OnShowKeyboard(KeyboardMgr mgr);

		void OnHideKeyboard(KeyboardMgr mgr);
	}

	protected Activity m_activity;
	protected View m_view;
	protected Callback m_cb;
	protected int m_keyboardHeight;
	protected boolean m_shown;
	private final ViewTreeObserver.OnGlobalLayoutListener m_lst = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			check();
		}
	};

	public KeyboardMgr(Activity activity, View view, Callback cb)
	{
		m_activity = activity;
		m_view = view;
		m_cb = cb;
		if(m_view != null) m_view.getViewTreeObserver().addOnGlobalLayoutListener(m_lst);
	}

	protected void check()
	{
		if(m_activity == null || m_view == null) return;
		View root = m_activity.getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int hidden = root.getHeight() - r.bottom;
		// less than a sixth of the screen is the navigation bar, not a keyboard
		boolean shown = hidden > root.getHeight() / 6;
		if(shown) m_keyboardHeight = hidden;
		if(shown != m_shown)
		{
			m_shown = shown;
			if(m_cb != null)
			{
				if(shown) m_cb.OnShowKeyboard(this);
				else m_cb.OnHideKeyboard(this);
			}
		}
	}

	/** The keyboard's height when it was last up (0 before). */
	public int GetKeyboardHeight()
	{
		return m_keyboardHeight;
	}

	public boolean IsKeyboardShown()
	{
		return m_shown;
	}

	public void ClearAll()
	{
		if(m_view != null) m_view.getViewTreeObserver().removeOnGlobalLayoutListener(m_lst);
		m_view = null;
		m_activity = null;
		m_cb = null;
	}
}
