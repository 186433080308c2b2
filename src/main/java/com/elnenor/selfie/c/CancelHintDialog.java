/*
 * Shows a modal white card with a fixed hint text and a single full-width confirm bar; releasing
 * the bar notifies the registered OnConfirmListener and then dismisses the dialog. The views are
 * built once in the constructor, but the listener field is read only at release time, so
 * setListener works whether it is called before or after showing. Back presses and outside touches
 * cannot close the dialog, which leaves the confirm bar as the only way out.
 */
package com.elnenor.selfie.c;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

public class CancelHintDialog extends Dialog
{
	private LinearLayout layout;
	private TextView titleView;
	private TextView confirmButton;
	private OnConfirmListener listener;

	/**
	 * Optional: when it is left null, releasing the confirm bar still dismisses the dialog but
	 * notifies nobody.
	 */
	public void setListener( OnConfirmListener listener )
	{
		this.listener = listener;
	}

	public CancelHintDialog( @NonNull Context context )
	{
		super( context, R.style.camera_dialog_style );
		initViews();
		setCancelable( false );
		setCanceledOnTouchOutside( false );
	}

	@SuppressLint( "ClickableViewAccessibility" )
	private void initViews()
	{
		layout = new LinearLayout( getContext() );
		layout.setBackgroundColor( 0xffffffff );
		layout.setOrientation( LinearLayout.VERTICAL );
		// The card is 816 wide in the units ScreenAdapter.adaptWidth1080 converts, and its height
		// wraps the title and the 165-high confirm bar.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ScreenAdapter.adaptWidth1080( 816 ), ViewGroup.LayoutParams.WRAP_CONTENT );
		addContentView( layout, params );

		titleView = new TextView( getContext() );
		titleView.setId( R.id.tv_error_tip );
		titleView.setText( R.string.selfie_cancel_hint_title );
		titleView.setGravity( Gravity.CENTER );
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
		titleView.setTextColor( 0xff000000 );
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = ScreenAdapter.adaptWidth1080( 63 );
		params1.bottomMargin = ScreenAdapter.adaptWidth1080( 71 );

		layout.addView( titleView, params1 );

		confirmButton = new TextView( getContext() );
		confirmButton.setId( R.id.tv_cancel_delete );
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920( 165 ) );
		confirmButton.setBackgroundColor( 0xff1f2bd6 );
		// The listener is attached while the view is built; onRelease reads the listener field at
		// that moment, not at construction.
		confirmButton.setOnTouchListener( new ScaleTouchListener()
		{
			@Override
			public void onRelease( View v, MotionEvent event )
			{
				// The listener runs before dismiss(), so the dialog passed to it has not yet been
				// dismissed.
				if ( listener != null )
				{
					listener.onConfirm( CancelHintDialog.this );
				}
				dismiss();
			}

			@Override
			public void onPress( View v, MotionEvent event )
			{}

			@Override
			public void onMove( View v, MotionEvent event )
			{}

			@Override
			public void onCancel( View v, MotionEvent event )
			{}
		} );
		confirmButton.setGravity( Gravity.CENTER );
		confirmButton.setText( R.string.selfie_dialog_confirm );
		confirmButton.setTextColor( 0xffffffff );
		layout.addView( confirmButton, params2 );
	}

	/**
	 * Callback for the confirm bar, receiving the dialog that was confirmed.
	 */
	public interface OnConfirmListener
	{
		void onConfirm( CancelHintDialog dialog );
	}
}
