/*
 * Adapts MessageDialog's listener so callers receive this CommonDialog instead of the
 * MessageDialog argument; create builds one and sets its mode.
 */
package com.elnenor.album.ui;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A MessageDialog whose listener hears about this dialog as a CommonDialog.
 */
public class CommonDialog extends MessageDialog
{
	public interface DialogListener
	{
		void onConfirm(CommonDialog dialog);

		void onCancel(CommonDialog dialog);
	}

	protected CommonDialog(@NonNull Context context)
	{
		super(context);
	}

	public static CommonDialog create(Context context, int mode)
	{
		CommonDialog dialog = new CommonDialog(context);
		dialog.setMode(mode);
		return dialog;
	}

	public void setDialogListener(final DialogListener listener)
	{
		// A null listener clears the MessageDialog listener. Otherwise each event is forwarded
		// with this dialog, and the callback's own argument is ignored.
		setListener(listener == null ? null : new MessageDialog.DialogListener()
		{
			@Override
			public void onConfirm(MessageDialog dialog)
			{
				listener.onConfirm(CommonDialog.this);
			}

			@Override
			public void onCancel(MessageDialog dialog)
			{
				listener.onCancel(CommonDialog.this);
			}
		});
	}
}
