/*
 * Shows a full-screen tip with one message and a close button. create builds the dialog and calls
 * setMessageType, which picks the message and whether to blur a screen capture behind it, and only
 * then builds the views; the constructor alone leaves the dialog empty. dismiss frees the captured
 * bitmap.
 */
package com.elnenor.album.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.R;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.ResourceCompat;

/**
 * 提示弹出框
 */

public class TipDialog2 extends FullScreenDlg implements View.OnClickListener{
	private RelativeLayout rootLayout;
	private TextView closeButton;
	private TextView messageView;
	private String message;
	protected Bitmap background;
	private Activity activity;
	private Boolean needBackground = false;

	protected void setMessageType(int code){
		// Codes 1, 2 and 3 each pick a string resource and turn on the captured background; any
		// other code leaves message null and needBackground false, so the tip shows no text over
		// the plain translucent colour.
		switch (code){
			case 1:
				needBackground = true;
				message = activity.getString(R.string.album_no_photo_tip);
				break;
			case 2:
				needBackground = true;
				message = activity.getString(R.string.album_save_cancel_tip);
				break;
			case 3:
				needBackground = true;
				message = activity.getString(R.string.album_crop_bitmap_error);
				break;
		}
		// initView runs here rather than in the constructor because it needs message and
		// needBackground to be set already.
		initView();
	}


	protected void loadBackground() {
		Bitmap content = AlbumHelper.captureActivityScreen(PageNavigator.getCurrentActivity(activity));
		if(content != null){
			BitmapEffects.applyFakeGlass(content, ResourceCompat.getColor(activity, R.color.album_select_glass_bg));

			background = content;
			Drawable drawable = new BitmapDrawable(background);
			rootLayout.setBackground(drawable);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The bitmap is freed after the dialog closes and the field is cleared, so a second
		// dismiss skips the recycle.
		if(background != null){
			background.recycle();
			background = null;
		}
	}

	private TipDialog2(Activity activity) {
		this(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the close button, whose id is dismiss, closes the dialog.
		if(id == R.id.dismiss){
			dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
	}

	private TipDialog2(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	public static TipDialog2 create(Activity activity, int code){
		TipDialog2 ins = new TipDialog2(activity);
		ins.setMessageType(code);
		return ins;
	}

	protected void initView(){
		rootLayout = new RelativeLayout(getContext());
		rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, R.color.album_select_glass_bg));
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		AddView(rootLayout, fLayoutParams);

		//初始化
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.album_dialog_tip_layout, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeButton = view.findViewById(R.id.dismiss);
		closeButton.setOnClickListener(this);

		messageView = view.findViewById(R.id.tv_tip_message);
		messageView.setText(message);

		rootLayout.addView(view,layoutParams);

		// Lets the back key close the dialog too, which goes through the overridden dismiss.
		setCancelable(true);

		// The capture is taken after the tip view is added, and only for codes 1 to 3.
		if(needBackground == true){
			loadBackground();
		}
	}

}
