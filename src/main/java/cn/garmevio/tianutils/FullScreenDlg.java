/*
 * Every constructor builds a see-through window without a title, whose content is one frame layout
 * that fills the screen. AddView and RemoveView put views into that frame and take them out.
 */
package cn.garmevio.tianutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog that covers the whole screen with a see-through frame; subclasses put their views in
 * it with AddView.
 */
public class FullScreenDlg extends Dialog
{
	protected FrameLayout m_fr;

	public FullScreenDlg(Context context)
	{
		super(context);
		init();
	}

	public FullScreenDlg(Context context, int theme)
	{
		super(context, theme);
		init();
	}

	public FullScreenDlg(Context context, boolean cancelable, OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		init();
	}

	private void init()
	{
		m_fr = new FrameLayout(getContext());
		Window w = getWindow();
		if(w != null)
		{
			// requestFeature must come before setContentView, which the next steps call.
			w.requestFeature(Window.FEATURE_NO_TITLE);
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setContentView(m_fr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if(w != null)
		{
			// Dialog windows wrap their content by default; this makes the window span the whole
			// screen.
			w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	public void AddView(View view, ViewGroup.LayoutParams params)
	{
		m_fr.addView(view, params);
	}

	public void RemoveView(View view)
	{
		m_fr.removeView(view);
	}
}
