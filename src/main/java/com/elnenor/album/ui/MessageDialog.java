/*
 * Builds a dialog entirely in code, whose layout, button labels and cancelability are picked by an
 * integer mode. create constructs the dialog and calls setMode, which stores the mode and runs
 * applyMode. applyMode calls one of six layout builders; each builder assigns the shared view
 * fields (titleView and cancelButton, plus, in some builders, confirmButton, subtitleView,
 * hintLayout, imageLayout or imageView) and then wires their clicks to onClick. The text presets
 * write into whichever of those fields the chosen builder filled, so they must run after setMode.
 * onClick reports confirm or cancel to the DialogListener and then dismisses, except that confirm
 * in mode 5 leaves the dialog open.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.elnenor.utils.ScreenAdapter;

/**
 * A Dialog that is its own click listener, so a single onClick routes every button by its view id
 * rather than by which builder created it.
 */
public class MessageDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Kept from the constructor so applyMode and the preset methods can load string resources.
	 */
	protected Context context;
	/**
	 * Only createFullLayout assigns this block; it stays GONE until mode 4 makes it visible.
	 */
	protected LinearLayout hintLayout;
	/**
	 * Assigned by createFullLayout, where it stays GONE until mode 5 shows it, and by
	 * createImageHintLayout, where it is visible from the start.
	 */
	protected LinearLayout imageLayout;
	/**
	 * Every builder except createSingleButtonLayout and createImageHintLayout assigns this, so in
	 * modes 14 and 16 it is not set by the current build.
	 */
	public TextView titleView;
	/**
	 * Only createSubtitleLayout assigns this, which is why setSubtitle checks it for null before
	 * writing.
	 */
	public TextView subtitleView;
	/**
	 * Only createFullLayout assigns this; no image resource is put on it in this class.
	 */
	public ImageView imageView;
	/**
	 * Assigned only by the full, subtitle and image-hint builders; modes 2, 7, 9, 13 and 16 have
	 * no confirm button.
	 */
	protected TextView confirmButton;
	/**
	 * Every builder assigns this, so every branch of applyMode can attach the click listener to
	 * it.
	 */
	protected TextView cancelButton;
	/**
	 * Optional; while it is null, button clicks only dismiss the dialog (or, for confirm in mode
	 * 5, do nothing).
	 */
	protected DialogListener listener;
	/**
	 * Holds the last text passed to setDialogTitle; its initial value is not written to any view
	 * by this class.
	 */
	protected String title = "确定删除这1项吗?";
	/**
	 * The default of 1 has no effect by itself: the constructors never call applyMode, so content
	 * appears only after setMode.
	 */
	protected int mode = 1;
	
	/**
	 * Delegates to the two-argument constructor, which applies WheelDialogTheme and stores the
	 * context.
	 */
	protected MessageDialog(@NonNull Context context)
	{
		this(context, 0);
	}
	
	/**
	 * Layout for mode 16: two fixed message lines and a single green button, all sized through
	 * ScreenAdapter.adaptWidth720. The button carries the cancel id, so a tap goes through
	 * onCancel and then dismiss.
	 */
	private View createSingleButtonLayout()
	{
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(0xFFFFFFFF);
		rootLayout.setBackgroundResource(R.drawable.corner_14pt);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The root wraps its content, so this fixed content width is what sets the dialog's width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth720(568), LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(contentLayout, param);
		
		// these text views are local only; titleView stays unset in this layout
		TextView tv = new TextView(getContext());
		tv.setText(R.string.text_cancel_upload_picture_or_not);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setTextColor(0xFF000000);
		// Bolds by telling the paint to fake it, so no bold typeface is needed.
		tv.getPaint().setFakeBoldText(true);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.topMargin = ScreenAdapter.adaptWidth720(58);
		contentLayout.addView(tv, param);
		
		
		tv = new TextView(getContext());
		tv.setText(R.string.text_upload_cost_dataflow);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setTextColor(0xFF000000);
		tv.getPaint().setFakeBoldText(true);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.topMargin = ScreenAdapter.adaptWidth720(12);
		contentLayout.addView(tv, param);
		
		// Stored in the cancelButton field so applyMode can attach the listener after this method
		// returns.
		cancelButton = new TextView(getContext());
		cancelButton.setBackgroundResource(R.drawable.selector_round_green_button_5);
		cancelButton.setId(R.id.message_dialog_cancel_button);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextColor(0xFFFFFFFF);
		cancelButton.setText(R.string.text_single_button);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// A fixed width and height keep the button's size independent of its label length; the
		// margins space it from the text above and from the dialog's bottom edge.
		param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth720(418), ScreenAdapter.adaptWidth720(78));
		param.gravity = Gravity.CENTER;
		param.topMargin = ScreenAdapter.adaptWidth720(50);
		param.bottomMargin = ScreenAdapter.adaptWidth720(34);
		contentLayout.addView(cancelButton, param);
		return rootLayout;
	}
	
	/**
	 * Layout for modes 2, 7 and 9: a fixed-size centered title over one full-width button. The
	 * button uses the single-button id, which onClick handles exactly like cancel.
	 */
	private View createTitleButtonLayout()
	{
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(contentLayout, param);
		
		titleView = new TextView(getContext());
		titleView.setId(R.id.message_dialog_title);
		titleView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		titleView.setText(R.string.text_use_not_loser);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setTextColor(0xFF000000);
		// The title box has a fixed width and height, and the center gravity set below keeps both
		// one-line and wrapped text centered inside it.
		param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(676), ScreenAdapter.adaptHeight1920(308));
		param.gravity = Gravity.CENTER_HORIZONTAL;
		titleView.setGravity(Gravity.CENTER);
		contentLayout.addView(titleView, param);
		
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Button row spanning the content width; it holds only the one button.
		contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		cancelButton = new TextView(getContext());
		cancelButton.setId(R.id.message_dialog_single_button);
		cancelButton.setText(R.string.text_cancel);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundResource(R.drawable.selector_button_dialog_right);
		cancelButton.setTextColor(0xFFFFFFFF);
		// A width of 0 with weight 1 lets LinearLayout hand all leftover row width to this only
		// child, so the button fills the row.
		param = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptWidth1080(165));
		param.weight = 1;
		buttonLayout.addView(cancelButton, param);
		return rootLayout;
	}
	
	/**
	 * Layout shared by modes 1, 3, 4, 5, 6, 8, 10, 11, 12 and 15: a title, a hidden hint block, a
	 * hidden image block and a row of two buttons. Modes 4 and 5 hide the title and reveal one of
	 * the blocks instead of using another layout.
	 */
	private View createFullLayout()
	{
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout contentLayout = new LinearLayout(getContext());
		// The width is set directly on the view; addView without params keeps these LayoutParams.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(contentLayout);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		titleView = new TextView(getContext());
		titleView.setId(R.id.message_dialog_full_title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(308));
		titleView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(R.string.text_cancel_upload_all_picture);
		titleView.setTextColor(Color.parseColor("#000000"));
		// Adds 1 pixel of extra spacing and multiplies line height by 1.1, so wrapped titles get a
		// little more room between lines.
		titleView.setLineSpacing(1, 1.1f);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		contentLayout.addView(titleView, params);
		
		hintLayout = new LinearLayout(getContext());
		hintLayout.setId(R.id.message_dialog_hint_layout);
		hintLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(428));
		hintLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// While GONE the block takes no space, so its 428-unit height counts only once mode 4
		// makes it visible.
		hintLayout.setVisibility(View.GONE);
		hintLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(hintLayout, params);
		
		TextView tv = new TextView(getContext());
		tv.setId(R.id.message_dialog_hint_title);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(60);
		tv.setText(R.string.text_go_upload_picture);
		tv.setTextColor(0xFF000000);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		hintLayout.addView(tv, params);
		
		tv = new TextView(getContext());
		tv.setId(R.id.message_dialog_hint_content);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(30);
		tv.setText(R.string.text_ensure_get_cost_over_dataflow);
		tv.setTextColor(Color.parseColor("#4c4c4c"));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		hintLayout.addView(tv, params);
		
		tv = new TextView(getContext());
		tv.setId(R.id.message_dialog_hint_notice);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(24);
		tv.setText(R.string.text_upload_cost_dataflow_and_need_wait);
		tv.setTextColor(Color.parseColor("#4c4c4c"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		hintLayout.addView(tv, params);
		
		imageLayout = new LinearLayout(getContext());
		imageLayout.setId(R.id.message_dialog_hint_image_layout);
		imageLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(678));
		imageLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// The same rule applies here: the 678-unit height matters only in mode 5, which shows this
		// block.
		imageLayout.setVisibility(View.GONE);
		imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(imageLayout, params);
		
		imageView = new ImageView(getContext());
		imageView.setId(R.id.message_dialog_image);
		// Both sides come from adaptWidth1080 with the same value, so the image box stays square
		// whatever the screen's aspect ratio.
		params = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(406), ScreenAdapter.adaptWidth1080(406));
		params.topMargin = ScreenAdapter.adaptHeight1920(50);
		imageLayout.addView(imageView, params);
		
		tv = new TextView(getContext());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(41);
		tv.setText(R.string.text_cancel_upload_already_uploaded_picture);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setTextColor(0xFF000000);
		imageLayout.addView(tv, params);
		
		tv = new TextView(getContext());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(18);
		tv.setText(R.string.text_cancel_upload_already_uploaded_picture);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tv.setTextColor(Color.parseColor("#4c4c4c"));
		tv.setGravity(Gravity.CENTER);
		tv.setText(R.string.text_cancel_upload_will_lost_already_uploaded_picture);
		imageLayout.addView(tv, params);
		
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// With weightSum 2 and two buttons of weight 1, each button gets half the row; the confirm
		// button is added first and sits on the left.
		buttonLayout.setWeightSum(2);
		contentLayout.addView(buttonLayout, params);
		
		// The confirm button uses the left-hand selector and the cancel button the right-hand one,
		// matching their order in the row.
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.message_dialog_confirm_button);
		params = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
		confirmButton.setBackgroundResource(R.drawable.selector_button_dialog_left);
		params.weight = 1;
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setText(R.string.text_done);
		confirmButton.setTextColor(0xFFFFFFFF);
		buttonLayout.addView(confirmButton, params);
		
		cancelButton = new TextView(getContext());
		cancelButton.setId(R.id.message_dialog_cancel_button);
		cancelButton.setBackgroundResource(R.drawable.selector_button_dialog_right);
		params = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
		params.weight = 1;
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText(R.string.text_cancel);
		cancelButton.setTextColor(0xFFFFFFFF);
		buttonLayout.addView(cancelButton, params);
		return rootLayout;
	}
	
	/**
	 * Layout for modes 17 and 18: a title and a subtitle on a gray block with two buttons. Unlike
	 * the other two-button layouts, the button row is added to rootLayout, so it sits below the
	 * gray content block instead of inside it.
	 */
	private View createSubtitleLayout()
	{
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(contentLayout, param);
		
		titleView = new TextView(getContext());
		titleView.setId(R.id.message_dialog_title);
		titleView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		titleView.setText(R.string.dialog_title_exit);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setTextColor(0xFF000000);
		// The title wraps its text here, so the top margin below sets its position instead of a
		// fixed box height.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.topMargin = ScreenAdapter.adaptWidth1080(63);
		contentLayout.addView(titleView, param);
		
		subtitleView = new TextView(getContext());
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The subtitle starts with no text; setSubtitle, for example through setExitTexts, fills
		// it.
		subtitleView.setTextColor(getContext().getResources().getColor(R.color.dialog_subtitle_color));
		subtitleView.setGravity(Gravity.CENTER);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.topMargin = ScreenAdapter.adaptWidth1080(41);
		// The bottom margin keeps the subtitle clear of the button row that follows in rootLayout.
		param.bottomMargin = ScreenAdapter.adaptWidth1080(71);
		contentLayout.addView(subtitleView, param);
		
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		buttonLayout.setWeightSum(2);
		rootLayout.addView(buttonLayout, param);
		
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.message_dialog_confirm_button);
		param = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
		confirmButton.setBackgroundResource(R.drawable.selector_button_dialog_left);
		param.weight = 1;
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setText(R.string.text_done);
		confirmButton.setTextColor(0xFFFFFFFF);
		buttonLayout.addView(confirmButton, param);
		
		cancelButton = new TextView(getContext());
		cancelButton.setId(R.id.message_dialog_cancel_button);
		cancelButton.setBackgroundResource(R.drawable.selector_button_dialog_right);
		param = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
		param.weight = 1;
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText(R.string.text_cancel);
		cancelButton.setTextColor(0xFFFFFFFF);
		buttonLayout.addView(cancelButton, param);
		return rootLayout;
	}
	
	/**
	 * Layout for mode 13: a fixed drawable above a fixed-size title and one full-width button
	 * whose single-button id routes to the cancel path in onClick.
	 */
	private View createImageLayout()
	{
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(contentLayout, param);
		
		// This view is an ImageView despite its variable name, and it is kept only as a local: the
		// imageView field is not set here.
		ImageView tv = new ImageView(getContext());
		tv.setId(R.id.barrage_dialog_image_show);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.topMargin =  ScreenAdapter.adaptHeight1920(64);
		param.bottomMargin =  ScreenAdapter.adaptHeight1920(42);
		tv.setImageResource(R.drawable.barrage_text_cancel_hint_bg);
		contentLayout.addView(tv, param);
		
		titleView = new TextView(getContext());
		titleView.setId(R.id.message_dialog_title);
		titleView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		titleView.setText(R.string.text_use_not_loser);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setTextColor(0xFF000000);
		titleView.setGravity(Gravity.CENTER);
		// This is the same fixed 676 by 308 title box as in createTitleButtonLayout, so titles
		// line up across modes 2 and 13.
		param = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(676), ScreenAdapter.adaptHeight1920(308));
		param.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(titleView, param);
		
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		cancelButton = new TextView(getContext());
		cancelButton.setId(R.id.message_dialog_single_button);
		cancelButton.setText(R.string.text_cancel);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundResource(R.drawable.selector_button_dialog_right);
		cancelButton.setTextColor(0xFFFFFFFF);
		param = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptWidth1080(165));
		param.weight = 1;
		buttonLayout.addView(cancelButton, param);
		return rootLayout;
	}
	
	/**
	 * Layout for mode 14: a visible image-and-text block with a two-button row. No titleView is
	 * created, so title setters do not reach any view in this layout.
	 */
	private View createImageHintLayout()
	{
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT));
		
		imageLayout = new LinearLayout(getContext());
		imageLayout.setId(R.id.message_dialog_hint_image_layout);
		imageLayout.setOrientation(LinearLayout.VERTICAL);
		// The block is visible from the start with a fixed height, and center gravity places the
		// image and its caption in the middle of it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(354));
		imageLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		imageLayout.setGravity(Gravity.CENTER);
		contentLayout.addView(imageLayout, params);
		
		// local image only; the imageView field is left untouched here
		ImageView image = new ImageView(getContext());
		image.setId(R.id.message_dialog_image);
		image.setImageResource(R.drawable.barrage_edit_cancel);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(10);
		imageLayout.addView(image, params);
		
		TextView tv = new TextView(getContext());
		tv.setId(R.id.barrage_edit_text_cancel_hint_text);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenAdapter.adaptHeight1920(35);
		tv.setTextColor(0xFF000000);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setText(R.string.text_cancel_picture_add_hint);
		imageLayout.addView(tv, params);
		
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		buttonLayout.setWeightSum(2);
		// As in the subtitle layout, the button row goes into rootLayout below the content block,
		// and the two weight-1 buttons split it in half.
		rootLayout.addView(buttonLayout, params);
		
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.message_dialog_confirm_button);
		params = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
		confirmButton.setBackgroundResource(R.drawable.selector_button_dialog_left);
		params.weight = 1;
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setText(R.string.text_done);
		confirmButton.setTextColor(0xFFFFFFFF);
		buttonLayout.addView(confirmButton, params);
		
		cancelButton = new TextView(getContext());
		cancelButton.setId(R.id.message_dialog_cancel_button);
		cancelButton.setBackgroundResource(R.drawable.selector_button_dialog_right);
		params = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
		params.weight = 1;
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText(R.string.text_cancel);
		cancelButton.setTextColor(0xFFFFFFFF);
		buttonLayout.addView(cancelButton, params);
		return rootLayout;
	}
	
	/**
	 * Each branch builds its layout first, because the builders assign the button and text fields
	 * that the setOnClickListener and setText calls right after it depend on. The branch then
	 * installs the layout with setContentView and sets cancelability. A mode matching no branch,
	 * for example 0 or 19, leaves the content view and cancelability unchanged.
	 */
	protected void applyMode()
	{
		// These five modes use the full layout without changes. The inner check splits them: 1, 11
		// and 12 cannot be cancelled, while 3 and 10 can, and together the two tests cover every
		// mode that enters here.
		if (mode == 1 || mode == 3 || mode == 10 || mode == 11 || mode == 12)
		{
			View rootLayout = createFullLayout();
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			if (mode == 1 || mode == 11 || mode == 12)
			{
				setCancelable(false);
			}
			else if (mode == 3 || mode == 10)
			{
				setCancelable(true);
			}
		}
		else if (mode == 2)
		{
			// Only the cancel listener is wired, because the title-button layout has no confirm
			// button.
			View rootLayout = createTitleButtonLayout();
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(true);
		}
		else if (mode == 13)
		{
			// Same wiring as mode 2, but the builder also adds the fixed image above the title.
			View rootLayout = createImageLayout();
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(true);
		}
		else if (mode == 4)
		{
			View rootLayout = createFullLayout();
			// The title is hidden and the hint block shown. The labels change, but routing still
			// follows ids: the left button reports onConfirm and the right one onCancel.
			titleView.setVisibility(View.GONE);
			hintLayout.setVisibility(View.VISIBLE);
			
			confirmButton.setText(context.getString(R.string.action_not_cancel));
			confirmButton.setOnClickListener(this);
			
			cancelButton.setText(context.getString(R.string.action_confirm));
			cancelButton.setOnClickListener(this);
			
			setContentView(rootLayout);
			setCancelable(false);
		}
		else if (mode == 5)
		{
			View rootLayout = createFullLayout();
			titleView.setVisibility(View.GONE);
			// The image block replaces the title. Because onClick skips dismiss for confirm in
			// mode 5, the listener's onConfirm is what decides whether the dialog closes.
			imageLayout.setVisibility(View.VISIBLE);
			
			confirmButton.setText(context.getString(R.string.action_continue_cancel));
			confirmButton.setOnClickListener(this);
			
			cancelButton.setText(context.getString(R.string.action_cancel));
			cancelButton.setOnClickListener(this);
			
			setContentView(rootLayout);
			setCancelable(false);
		}
		else if (mode == 14)
		{
			View rootLayout = createImageHintLayout();
			// Uses the resource-id overload of setText, so no context lookup is needed here.
			confirmButton.setText(R.string.text_picture_hint_confirm);
			confirmButton.setOnClickListener(this);
			
			cancelButton.setText(R.string.text_picture_hint_cancel);
			cancelButton.setOnClickListener(this);
			
			setContentView(rootLayout);
			setCancelable(false);
		}
		else if (mode == 6)
		{
			View rootLayout = createFullLayout();
			confirmButton.setOnClickListener(this);
			// Keeps the full layout's title and only relabels both buttons.
			confirmButton.setText(context.getString(R.string.action_confirm_upload_new));
			
			cancelButton.setOnClickListener(this);
			cancelButton.setText(context.getString(R.string.action_cancel_upload_new));
			
			setContentView(rootLayout);
			setCancelable(false);
		}
		else if (mode == 7)
		{
			View rootLayout = createTitleButtonLayout();
			// Replaces both the title text and the single button's label set by the builder.
			titleView.setText(context.getString(R.string.text_batch_upload_hint1));
			cancelButton.setText(context.getString(R.string.text_batch_upload_hint2));
			cancelButton.setOnClickListener(this);
			
			setContentView(rootLayout);
			setCancelable(true);
		}
		else if (mode == 8)
		{
			View rootLayout = createFullLayout();
			confirmButton.setOnClickListener(this);
			// Swaps only the right button's background; labels and title keep the builder's
			// defaults.
			cancelButton.setBackgroundResource(R.drawable.selector_green_dialog_button);
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(true);
		}
		else if (mode == 15)
		{
			View rootLayout = createFullLayout();
			// Sets the title and relabels the right button; the left button keeps its default
			// label.
			titleView.setText(R.string.dialog_login_off);
			confirmButton.setOnClickListener(this);
			cancelButton.setText(R.string.action_ok);
			cancelButton.setBackgroundResource(R.drawable.selector_green_dialog_button);
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(true);
		}
		else if (mode == 9)
		{
			View rootLayout = createTitleButtonLayout();
			// Identical to mode 2 except that the dialog cannot be cancelled.
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(false);
		}
		else if (mode == 16)
		{
			View rootLayout = createSingleButtonLayout();
			// The single-button layout's button carries the cancel id, so this one listener covers
			// every tap.
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(false);
		}
		else if (mode == 17)
		{
			// Modes 17 and 18 build the same subtitle layout and differ only in whether the dialog
			// can be cancelled.
			View rootLayout = createSubtitleLayout();
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(true);
		}
		else if (mode == 18)
		{
			View rootLayout = createSubtitleLayout();
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			setContentView(rootLayout);
			setCancelable(false);
		}
	}
	
	/**
	 * A null or empty text, as TextUtils.isEmpty judges it, leaves the current label unchanged.
	 * The dialog must have been built by a mode whose layout assigns confirmButton.
	 */
	public void setConfirmText(String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			confirmButton.setText(text);
		}
	}
	
	/**
	 * Follows the same rule as setConfirmText; cancelButton exists in every layout once setMode
	 * has run.
	 */
	public void setCancelText(String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			cancelButton.setText(text);
		}
	}
	
	/**
	 * Unlike the button setters, this applies any value, including an empty one. It also records
	 * the text in the title field.
	 */
	public void setDialogTitle(String text)
	{
		title = text;
		titleView.setText(title);
	}
	
	/**
	 * Besides the texts, it makes the dialog non-cancelable, overriding whatever cancelability
	 * applyMode chose, so it must run after setMode.
	 */
	public void setDefaultContent()
	{
		setDialogTitle(context.getString(R.string.dialog_title_default));
		setConfirmText(context.getString(R.string.action_save));
		setCancelText(context.getString(R.string.action_no_save));
		setCancelable(false);
	}
	
	/**
	 * Changes only the title; button labels keep the values the mode set.
	 */
	public void setTitleOnly()
	{
		setDialogTitle(context.getString(R.string.text_exit_app));
	}
	
	/**
	 * Each preset just chains the setters, so it follows their rules: empty button texts are
	 * skipped and the target views must exist for the current mode.
	 */
	public void setWarningTexts()
	{
		setConfirmText(context.getString(R.string.action_save_and_continue));
		setCancelText(context.getString(R.string.action_give_up));
		setDialogTitle(context.getString(R.string.dialog_title_warn));
	}
	
	/**
	 * Same shape as setWarningTexts with a different cancel label and title.
	 */
	public void setConfirmTexts()
	{
		setConfirmText(context.getString(R.string.action_save_and_continue));
		setCancelText(context.getString(R.string.action_upload_self));
		setDialogTitle(context.getString(R.string.dialog_title_warn_not_wifi));
	}
	
	public void setSaveTexts()
	{
		setConfirmText(context.getString(R.string.action_yes));
		setCancelText(context.getString(R.string.action_no));
		setDialogTitle(context.getString(R.string.dialog_title_save));
	}
	
	/**
	 * The subtitle reaches the screen only in modes 17 and 18; in other modes setSubtitle finds
	 * subtitleView null and does nothing.
	 */
	public void setExitTexts()
	{
		setDialogTitle(context.getString(R.string.dialog_title_exit));
		setSubtitle(context.getString(R.string.text_app_in_background));
		setConfirmText(context.getString(R.string.action_yes));
		setCancelText(context.getString(R.string.action_let_exit));
	}
	
	/**
	 * Shares button labels with setDiscardTexts and differs only in the title string.
	 */
	public void setRetryTexts()
	{
		setDialogTitle(context.getString(R.string.dialog_title_retry_confirm));
		setConfirmText(context.getString(R.string.action_yes));
		setCancelText(context.getString(R.string.action_let_exit));
	}
	
	public void setDiscardTexts()
	{
		setDialogTitle(context.getString(R.string.dialog_title_discard));
		setConfirmText(context.getString(R.string.action_yes));
		setCancelText(context.getString(R.string.action_let_exit));
	}
	
	/**
	 * The cases match view ids, not view objects, so any button carrying one of these ids takes
	 * the matching path whichever builder made it.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The listener runs before dismiss, so it still sees the dialog showing and can read
			// its state.
			case R.id.message_dialog_confirm_button:
				if (listener != null)
				{
					listener.onConfirm(this);
				}
				// 如果模式为5，不触发dismiss,直接返回
				if (mode != 5)
				{
					dismiss();
				}
				break;
			// The single-button layouts use a separate id, but it shares the cancel path: onCancel
			// followed by dismiss.
			case R.id.message_dialog_single_button:
			case R.id.message_dialog_cancel_button:
				if (listener != null)
				{
					listener.onCancel(this);
				}
				dismiss();
				break;
		}
	}
	
	/**
	 * The theme is always WheelDialogTheme, and the context is also stored in a field for the
	 * getString calls elsewhere.
	 */
	protected MessageDialog(@NonNull Context context, @StyleRes int themeResId)
	{
		super(context, R.style.WheelDialogTheme);
		this.context = context;
	}
	
	/**
	 * Each call rebuilds the whole layout: the view fields are reassigned and the content view
	 * replaced, so texts set earlier through the setters are lost.
	 */
	protected void setMode(int mode)
	{
		this.mode = mode;
		applyMode();
	}
	
	/**
	 * Example: create(ctx, 17) builds the subtitle layout with both listeners wired and leaves the
	 * dialog cancelable; the caller can then call setExitTexts and show it.
	 */
	public static MessageDialog create(Context context, int mode)
	{
		MessageDialog dialog = new MessageDialog(context);
		dialog.setMode(mode);
		return dialog;
	}
	
	/**
	 * Both checks are needed: empty text is ignored, and subtitleView exists only after the
	 * subtitle layout has been built.
	 */
	public void setSubtitle(String text)
	{
		if (!TextUtils.isEmpty(text) && subtitleView != null)
		{
			subtitleView.setText(text);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null turns off the callbacks but leaves dismissal on
	 * click.
	 */
	public void setListener(DialogListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Same effect as setListener.
	 */
	public void setDialogListener(DialogListener listener)
	{
		setListener(listener);
	}
	
	/**
	 * Both callbacks receive the dialog, so a handler can inspect or dismiss it, as it must for
	 * confirm in mode 5.
	 */
	public interface DialogListener
	{
		void onConfirm(MessageDialog dialog);
		
		void onCancel(MessageDialog dialog);
	}
}
