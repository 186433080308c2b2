/*
 * Presents a full-screen share panel: a stretched background image under a centred title,
 * description and row of four share icons, plus a close icon near the bottom. At construction it
 * writes a bundled drawable to a JPEG under the app path and keeps the returned path. Every share
 * icon hands that path, together with its own integer code, to the selfie share helper. The helper
 * reports back through shareListener, and a result of 0 dismisses the dialog and fires
 * OnShareFinishListener. The constructor's call order matters, and the owning activity has to
 * forward activity results through handleActivityResult.
 */
package com.elnenor.selfie.c;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.framework.FileCacheMgr;

import com.elnenor.share.ShareHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

public class ShareDialog extends Dialog
{
	//背景图
	private ImageView backgroundView;
	//根容器
	private RelativeLayout rootLayout;
	//标题
	private TextView titleView;
	//描述
	private TextView descView;
	//通用触摸抬起事件
	private ScaleTouchListener touchListener;
	//微信
	private ImageView shareWechat;
	//朋友圈
	private ImageView shareMoments;
	//qq
	private ImageView shareQq;
	//weibo
	private ImageView shareWeibo;
	//分享保存的路径
	private String imagePath;
	//关闭
	private ImageView closeButton;
	/**
	 * Notified only after a share result of 0; it may stay null.
	 */
	private OnShareFinishListener callback;
	//分享监听回调
	private ShareHelper.ShareCallback shareListener;
	/**
	 * Assigned in the constructor, so share clicks and handleActivityResult find it already set.
	 */
	private com.elnenor.selfie.e.ShareHelper shareManager;
	/**
	 * The context passed to the constructor, kept apart from getContext(); the QQ and Weibo
	 * branches pass this one to the helper.
	 */
	private Context context;

	public ShareDialog( @NonNull Context context )
	{
		super( context, R.style.camera_dialog_style );
		this.context = context;
		// initListeners must run first: initViews attaches touchListener to each icon as it
		// creates it, and initShareManager registers shareListener, so either would otherwise
		// receive null.
		initListeners();
		initViews();
		// Runs before any icon can be tapped, so imagePath is already set when a share click reads
		// it.
		saveBackgroundImage();
		initShareManager();
		setCancelable( false );
		setCanceledOnTouchOutside( false );
		// Widening the window to MATCH_PARENT in both directions lets the translucent root and the
		// background image fill the screen.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes( layoutParams );
		getWindow().setWindowAnimations( R.style.camera_dialog_anim_style );
	}

	private void initListeners()
	{
		// One listener serves all five icons; onRelease tells them apart by identity against the
		// stored view fields, and a view that matches none of them does nothing.
		touchListener = new ScaleTouchListener()
		{
			@Override
			public void onRelease( View v, MotionEvent event )
			{
				if ( v == shareWechat )
				{
					// Each platform branch differs only in the integer code passed to the helper;
					// each one shares the JPEG written by saveBackgroundImage.
					shareManager.shareImageFile( getContext(), 1, imagePath );
				}
				else if ( v == shareMoments )
				{
					shareManager.shareImageFile( getContext(), 2, imagePath );
				}
				else if ( v == shareQq )
				{
					shareManager.shareImageFile( context, 5, imagePath );
				}
				else if ( v == shareWeibo )
				{
					shareManager.shareImageFile( context, 3, imagePath );
				}
				else if ( v == closeButton )
				{
					// Apart from a successful share result, this is the only way the dialog
					// closes, because back presses and outside touches are disabled.
					dismiss();
				}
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
		};

		shareListener = new ShareHelper.ShareCallback()
		{
			@Override
			public void onResult( int result )
			{
				// Any other result leaves the dialog showing and does not call the finish
				// callback.
				if ( result == 0 )
				{
					dismiss();
					if ( callback != null )
					{
						// The finish listener receives null rather than this dialog, so
						// implementations cannot rely on the argument.
						callback.onFinish( null );
					}
				}
			}
		};
	}

	private void initShareManager()
	{
		shareManager = new com.elnenor.selfie.e.ShareHelper( context );
		shareManager.setCallback( shareListener );
	}

	@SuppressLint( "ClickableViewAccessibility" )
	private void initViews()
	{
		rootLayout = new RelativeLayout( getContext() );
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		// Half-transparent black (alpha 0x80) sits behind everything and shows only where the
		// background image is missing or transparent.
		rootLayout.setBackgroundColor( 0x80000000 );
		setContentView( rootLayout, layoutParams );

		backgroundView = new ImageView( getContext() );
		backgroundView.setScaleType( ImageView.ScaleType.FIT_XY );
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		rootLayout.addView( backgroundView, params1 );

		LinearLayout contentLayout = new LinearLayout( getContext() );
		contentLayout.setOrientation( LinearLayout.VERTICAL );
		// The width 848 matches the icon row exactly in design units: four 142-wide icons plus
		// gaps of 93, 94 and 93 give 568 + 280 = 848.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ScreenAdapter.adaptWidth1080( 848 ), ViewGroup.LayoutParams.WRAP_CONTENT );
		params.addRule( RelativeLayout.CENTER_IN_PARENT );
		rootLayout.addView( contentLayout, params );

		titleView = new TextView( getContext() );
		titleView.setText( R.string.selfie_share_dialog_title );
		titleView.setTextColor( 0xffffffff );
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 20 );
		titleView.setGravity( Gravity.CENTER );
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView( titleView, titleParams );

		descView = new TextView( getContext() );
		descView.setGravity( Gravity.CENTER );
		descView.setTextColor( 0x80FFFFFF );
		descView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
		descView.setText( R.string.selfie_share_dialog_desc );
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		descParams.topMargin = ScreenAdapter.adaptWidth1920( 74 );
		descParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView( descView, descParams );

		LinearLayout shareLayout = new LinearLayout( getContext() );
		// The row height equals the 142 icon size, so each square icon fits the row exactly.
		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080( 142 ) );
		shareParams.topMargin = ScreenAdapter.adaptWidth1920( 118 );
		contentLayout.addView( shareLayout, shareParams );

		shareWechat = new ImageView( getContext() );
		shareWechat.setScaleType( ImageView.ScaleType.FIT_CENTER );
		shareWechat.setOnTouchListener( touchListener );
		shareWechat.setImageResource( R.drawable.p2d_share_dialog_027b );
		LinearLayout.LayoutParams weiChatParams = new LinearLayout.LayoutParams( ScreenAdapter.adaptWidth1080( 142 ), ScreenAdapter.adaptWidth1080( 142 ) );
		shareLayout.addView( shareWechat, weiChatParams );

		shareMoments = new ImageView( getContext() );
		shareMoments.setScaleType( ImageView.ScaleType.FIT_CENTER );
		shareMoments.setOnTouchListener( touchListener );
		shareMoments.setImageResource( R.drawable.p2d_share_dialog_027c );
		LinearLayout.LayoutParams momentsParams = new LinearLayout.LayoutParams( ScreenAdapter.adaptWidth1080( 142 ), ScreenAdapter.adaptWidth1080( 142 ) );
		momentsParams.leftMargin = ScreenAdapter.adaptWidth1080( 93 );
		shareLayout.addView( shareMoments, momentsParams );

		shareQq = new ImageView( getContext() );
		shareQq.setScaleType( ImageView.ScaleType.FIT_CENTER );
		shareQq.setOnTouchListener( touchListener );
		shareQq.setImageResource( R.drawable.p2d_share_dialog_0278 );
		LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams( ScreenAdapter.adaptWidth1080( 142 ), ScreenAdapter.adaptWidth1080( 142 ) );
		qqParams.leftMargin = ScreenAdapter.adaptWidth1080( 94 );
		shareLayout.addView( shareQq, qqParams );

		shareWeibo = new ImageView( getContext() );
		shareWeibo.setOnTouchListener( touchListener );
		shareWeibo.setScaleType( ImageView.ScaleType.FIT_CENTER );
		shareWeibo.setImageResource( R.drawable.p2d_share_dialog_027a );
		LinearLayout.LayoutParams weiboParams = new LinearLayout.LayoutParams( ScreenAdapter.adaptWidth1080( 142 ), ScreenAdapter.adaptWidth1080( 142 ) );
		weiboParams.leftMargin = ScreenAdapter.adaptWidth1080( 93 );
		shareLayout.addView( shareWeibo, weiboParams );

		closeButton = new ImageView( getContext() );
		closeButton.setScaleType( ImageView.ScaleType.FIT_CENTER );
		closeButton.setImageResource( R.drawable.p2d_share_dialog_0282 );
		closeButton.setOnTouchListener( touchListener );
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		closeParams.bottomMargin = ScreenAdapter.adaptWidth1920( 100 );
		// The close icon is anchored to the root's bottom edge, independent of the centred content
		// block.
		closeParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		closeParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		rootLayout.addView( closeButton, closeParams );
	}

	/**
	 * A null bitmap is ignored and keeps any earlier image. Until this is called, the background
	 * view stays empty and only the translucent root colour shows.
	 */
	public void setBackground( Bitmap bitmap )
	{
		if ( bitmap != null )
		{
			backgroundView.setImageBitmap( bitmap );
		}
	}

	/**
	 * 保存分享用的图片
	 */
	private void saveBackgroundImage()
	{
		// The decoded drawable is written at quality 100 to FileCacheMgr.GetAppPath() + ".jpg".
		// The value saveJpg returns is what gets stored in imagePath and shared.
		Bitmap bitmap = BitmapFactory.decodeResource( getContext().getResources(), R.drawable.p2d_share_dialog_050f );
		imagePath = BitmapUtils2.saveJpg( getContext(), bitmap, FileCacheMgr.GetAppPath() + ".jpg", 100, false );
	}

	public void setCallback( OnShareFinishListener callback )
	{
		this.callback = callback;
	}

	/**
	 * 分享完成
	 */
	public interface OnShareFinishListener
	{
		void onFinish( ShareDialog dialog );
	}

	/**
	 * A Dialog does not receive onActivityResult, so the hosting activity has to pass its results
	 * here for the share helper to process them.
	 */
	public void handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		shareManager.onActivityResult( requestCode, resultCode, data );
	}
}
