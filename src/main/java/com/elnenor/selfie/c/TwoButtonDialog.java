/*
 * Shows a modal white card with a fixed title and two equal-width buttons side by side: cancel on
 * the left and confirm on the right. Both buttons share one click listener. It tells them apart by
 * identity, calls the matching OnChoiceListener method and then dismisses the dialog. Back presses
 * and outside touches are disabled, so one of the two buttons has to be pressed to close it.
 */
package com.elnenor.selfie.c;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

public class TwoButtonDialog extends Dialog
{
	private LinearLayout rootLayout;
	private TextView titleView;
	private TextView leftButton;
	private TextView rightButton;
	/**
	 * It may be null or set after construction, because the click handler reads it only when a
	 * click happens.
	 */
	private OnChoiceListener listener;
	//通用点击事件
	private View.OnClickListener clickListener;

	public void setListener( OnChoiceListener listener )
	{
		this.listener = listener;
	}

	public TwoButtonDialog( @NonNull Context context )
	{
		super( context, R.style.camera_dialog_style );
		// This must run before initViews, which attaches clickListener to both buttons as it
		// creates them. In the reverse order both buttons would get a null listener and never
		// react.
		initClickListener();
		initViews();
		setCancelable( false );
		setCanceledOnTouchOutside( false );
	}

	/**
	 * 初始化事件监听
	 */
	private void initClickListener()
	{
		clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Each branch calls the listener before dismiss(), and a click from any other view
				// is ignored.
				if ( v == leftButton )
				{
					if ( listener != null )
					{
						listener.onLeftClick();
					}
					dismiss();
				}
				else if ( v == rightButton )
				{
					if ( listener != null )
					{
						listener.onRightClick();
					}
					dismiss();
				}
			}
		};
	}

	private void initViews()
	{
		rootLayout = new LinearLayout( getContext() );
		rootLayout.setBackgroundColor( 0xffffffff );
		rootLayout.setOrientation( LinearLayout.VERTICAL );
		// The card is 816 wide in ScreenAdapter.adaptWidth1080 units, and its height wraps the
		// title with its 90-unit margins plus the 165-high button row.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ScreenAdapter.adaptWidth1080( 816 ), ViewGroup.LayoutParams.WRAP_CONTENT );
		addContentView( rootLayout, params );

		titleView = new TextView( getContext() );
		titleView.setId( R.id.tv_error_tip );
		titleView.setText( R.string.selfie_two_button_title );
		titleView.setGravity( Gravity.CENTER );
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
		titleView.setTextColor( 0xff000000 );
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = ScreenAdapter.adaptWidth1080( 90 );
		params1.bottomMargin = ScreenAdapter.adaptWidth1080( 90 );

		rootLayout.addView( titleView, params1 );

		LinearLayout buttonLayout = new LinearLayout( getContext() );
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920( 165 ) );
		buttonLayout.setOrientation( LinearLayout.HORIZONTAL );
		rootLayout.addView( buttonLayout, params2 );

		leftButton = new TextView( getContext() );
		leftButton.setGravity( Gravity.CENTER );
		// Both buttons have width 0 and weight 1, so the row splits evenly and each button takes
		// half the card's width.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT );
		params3.weight = 1;
		leftButton.setOnClickListener( clickListener );
		leftButton.setText( getContext().getString( R.string.selfie_two_button_cancel ) );
		leftButton.setBackgroundColor( 0xff000000 );
		leftButton.setTextColor( 0xffffffff );
		buttonLayout.addView( leftButton, params3 );

		rightButton = new TextView( getContext() );
		rightButton.setGravity( Gravity.CENTER );
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT );
		params4.weight = 1;
		rightButton.setText( getContext().getString( R.string.selfie_dialog_confirm ) );
		rightButton.setOnClickListener( clickListener );
		rightButton.setBackgroundColor( 0xff1f2bd6 );
		rightButton.setTextColor( 0xffffffff );
		buttonLayout.addView( rightButton, params4 );
	}

	/**
	 * onLeftClick maps to the cancel button and onRightClick to the confirm button; neither method
	 * receives the dialog.
	 */
	public interface OnChoiceListener
	{
		void onLeftClick();

		void onRightClick();
	}
}
