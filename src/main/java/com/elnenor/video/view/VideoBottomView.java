/*
 * Builds the bottom panel shown during video export and sharing. It has a top row of four
 * equal-width feature cells and a bottom bar with back, save-progress and share controls, all
 * created in code by initViews from the constructor. Every control carries an integer tag and
 * shares one touch listener, which turns the tag into a BUTTON and passes it to the
 * ButtonCallback, but only while that callback reports it is clickable. Callers drive the save
 * flow through setSaveProgress, which switches the panel into or out of its saving state.
 * getAdvanceIconRectF gives the advance cell's position for overlays.
 */
package com.elnenor.video.view;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.camera.widget.IconView;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.ScreenAdapter;

/**
 * 导出和分享时的三级页面
 */
public class VideoBottomView extends FrameLayout
{
	private Context context;
	private FrameLayout contentLayout;
	private LinearLayout featureRow;
	private FeatureCell advanceCell;
	private TextView savingText;
	private RelativeLayout bottomBar;
	private IconView backIcon;
	private SaveVideoProgressView saveProgressView;
	private IconView shareIcon;
	/**
	 * Parallel arrays: index i gives the icon and label of the i-th feature cell, and i also
	 * becomes that cell's tag, so this order fixes what the click listener maps each cell to.
	 */
	private final int[] iconIds = {R.drawable.elnenor_video_music_icon, R.drawable.elnenor_video_filter_icon, R.drawable.elnenor_video_text_icon, R.drawable.elnenor_video_advance_icon};
	private final int[] nameIds = {R.string.elnenor_video_menu_music, R.string.elnenor_video_menu_filter, R.string.elnenor_video_menu_text, R.string.elnenor_video_menu_advance};

	private ButtonCallback callback;


	/**
	 * One listener shared by every cell and button; touches are ignored when no callback is set or
	 * it reports not clickable, and views without an Integer tag are skipped.
	 */
	private DefaultLongClickListener clickListener = new DefaultLongClickListener()
	{
		@Override
		public void onAnimationClick(View v)
		{
			if (callback != null && callback.isClickable()) {
				BUTTON button = null;
				if (v.getTag() instanceof Integer) {
					int type = (int) v.getTag();
					// Tags 0-3 come from the feature loop index and 4-6 from the back, save and
					// share views; they are matched by value here, not against BUTTON.getType(),
					// so tag 4 yields BACK although BACK's type is 5, and FRAMEADJUST is never
					// produced.
					if (type == 0) {
						button = BUTTON.MUSIC;
					} else if (type == 1) {
						button = BUTTON.Filter;
					} else if (type == 2) {
						button = BUTTON.TEXT;
					} else if (type == 3) {
						button = BUTTON.ADVANCE;
					} else if (type == 4) {
						button = BUTTON.BACK;
					} else if (type == 5) {
						button = BUTTON.SAVE;
					} else if (type == 6) {
						button = BUTTON.SHARE;
					}

					// A tag outside 0-6 leaves button null and the click is dropped.
					if (button != null) {
						callback.onButtonClick(button);
					}
				}
			}
		}
	};

	/**
	 * Sums each level's X/Y offset to place the advance cell in this view's parent's coordinates;
	 * left and width come from the cell's inner container, while top and height use the whole
	 * cell. Example: this at y=1400, row at y=52 and cell at y=0 give top 1452. Returns null while
	 * advanceCell is unset.
	 */
	public RectF getAdvanceIconRectF()
	{
		RectF rectF = null;
		if (advanceCell != null) {
			rectF = new RectF();
			rectF.top = this.getY() + featureRow.getY() + advanceCell.getY();
			rectF.left = this.getX() + featureRow.getX() + advanceCell.getX() + advanceCell.getContainer().getX();
			rectF.right = rectF.left + advanceCell.getContainer().getWidth();
			rectF.bottom = rectF.top + advanceCell.getHeight();
		}

		return rectF;
	}

	public VideoBottomView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		// initViews must run before any setter, since the setters use the child view fields it
		// assigns.
		initData();
		initViews();
	}

	private void initData()
	{

	}

	/**
	 * @param isSaving 是否正在保存或者分享，true 隐藏功能按钮并禁用底部按钮，false 底部按钮恢复正常
	 */
	private void setSavingState(boolean isSaving)
	{
		// Saving hides the feature row (INVISIBLE keeps its space), disables back and share and
		// dims them to 0.1 alpha, and shows the saving text; the save view itself stays enabled.
		// The false branch undoes each of these.
		if (isSaving) {
			if (featureRow != null)
				featureRow.setVisibility(INVISIBLE);
			if (backIcon != null)
			{
				backIcon.setEnabled(false);
				backIcon.setAlpha(0.1f);
			}
			if (shareIcon != null)
			{
				shareIcon.setEnabled(false);
				shareIcon.setAlpha(0.1f);
			}
			if (savingText != null)
				savingText.setVisibility(VISIBLE);
		} else {
			if (featureRow != null)
				featureRow.setVisibility(VISIBLE);
			if (backIcon != null)
			{
				backIcon.setEnabled(true);
				backIcon.setAlpha(1f);
			}
			if (shareIcon != null)
			{
				shareIcon.setEnabled(true);
				shareIcon.setAlpha(1f);
			}
			if (savingText != null)
				savingText.setVisibility(GONE);
		}
	}

	public void setCallback(ButtonCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * The next setSaveProgress call resets this visibility through setSavingState.
	 */
	public void setFeatureBtnVisibility(int visibility)
	{
		if (featureRow != null)
			featureRow.setVisibility(visibility);
	}

	public void setSaveBtnState(int state)
	{
		if (saveProgressView != null) {
			saveProgressView.setSaveStatus(state);
		}
	}

	public void setSaveProgress(float progress)
	{
		if (saveProgressView != null)
		{
			saveProgressView.setProgress(progress);
		}

		// Only progress strictly between 0 and 1 counts as saving: 0.5 hides the features, while
		// 0, 1.0 or any out-of-range value restores the normal state.
		if (progress > 0 && progress < 1)
		{
			setSavingState(true);
		}
		else
		{
			setSavingState(false);
		}
	}

	/**
	 * Runs from the constructor; each call adds a fresh content layout and rebinds every field, so
	 * a second call would stack a duplicate panel.
	 */
	public void initViews()
	{
		LayoutParams defaultParams;
		contentLayout = new FrameLayout(context);
		defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(defaultParams);
		this.addView(contentLayout);

		//音乐 滤镜 文字 高级 位置布局容器
		featureRow = new LinearLayout(context);
		featureRow.setOrientation(LinearLayout.HORIZONTAL);
		defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		defaultParams.topMargin = ScreenAdapter.adaptWidth1920(52);
		featureRow.setLayoutParams(defaultParams);
		contentLayout.addView(featureRow);


		//音乐 文字 滤镜 高级 按钮
		for (int i = 0; i < iconIds.length; i++)
		{
			int colorNormal = BitmapUtils.applyAlpha(Color.WHITE, 0.6f);
			FeatureCell cell = new FeatureCell(getContext());
			cell.setIconDrawable(iconIds[i], iconIds[i]);
			cell.setNameColor(colorNormal, colorNormal);
			cell.setFeatureName(getResources().getString(nameIds[i]));
			// Width 0 with weight 1 gives each of the four cells an equal quarter of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

			cell.setLayoutParams(params);
			cell.setTag(i);
			cell.setOnTouchListener(clickListener);
			featureRow.addView(cell);
			// The last cell is the advance one, whose bounds getAdvanceIconRectF reports.
			if (i == iconIds.length - 1) {
				advanceCell = cell;
			}
		}

		//底部保存或者分享的时候的加载中文字
		savingText = new TextView(getContext());
		savingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// ARGB colour with 0x80 alpha, about half-transparent white.
		savingText.setTextColor(Color.parseColor("#80ffffff"));
		savingText.setText(R.string.ModuleProduction_saveandsharing);
		// Hidden until setSavingState(true) shows it.
		savingText.setVisibility(View.GONE);
		defaultParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		defaultParams.topMargin = ScreenAdapter.adaptWidth1920(108);
		contentLayout.addView(savingText, defaultParams);


		// 底部按钮栏
		bottomBar = new RelativeLayout(context);
		defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		defaultParams.bottomMargin = ScreenAdapter.adaptWidth1920(120);
		defaultParams.leftMargin = ScreenAdapter.adaptWidth1080(53);
		defaultParams.rightMargin = ScreenAdapter.adaptWidth1080(53);
		bottomBar.setLayoutParams(defaultParams);
		contentLayout.addView(bottomBar);


		//后退
		backIcon = new IconView(context, R.drawable.elnenor_native_back_video, R.string.elnenor_video_back);
		backIcon.setTag(4);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(ScreenAdapter.adaptWidth1080(42), 0, 0, 0);
		backIcon.setLayoutParams(params);
		bottomBar.addView(backIcon);
		backIcon.setOnTouchListener(clickListener);


		//保存 中间按钮
		saveProgressView = new SaveVideoProgressView(context);
		saveProgressView.setTag(5);
		params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(228), ScreenAdapter.adaptWidth1920(228));
		// Centred in the bar, between back aligned left and share aligned right.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		saveProgressView.setLayoutParams(params);
		bottomBar.addView(saveProgressView);
		saveProgressView.setOnTouchListener(clickListener);

		//分享
		shareIcon = new IconView(context, R.drawable.elnenor_native_share_video, R.string.elnenor_video_share);
		shareIcon.setTag(6);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = ScreenAdapter.adaptWidth1080(42);
		shareIcon.setLayoutParams(params);
		bottomBar.addView(shareIcon);
		shareIcon.setOnTouchListener(clickListener);
	}

	/**
	 * isClickable is checked before every click and can block all of them; onButtonClick receives
	 * the mapped BUTTON.
	 */
	public interface ButtonCallback
	{
		void onButtonClick(BUTTON button);

		boolean isClickable();
	}

	public enum BUTTON
	{
		/**
		 * These getType values differ from the view tags the click listener matches.
		 */
		MUSIC(0), Filter(1), TEXT(2), FRAMEADJUST(3), ADVANCE(4), BACK(5), SAVE(6), SHARE(7);
		private int mType = 0;

		BUTTON(int type)
		{
			mType = type;
		}

		public int getType()
		{
			return mType;
		}
	}
}
