/*
 * Edits the per-video detail adjustments (sliders plus highlight and shadow color picks) for one
 * video, previews every change live and writes the result back to the video list only on confirm.
 * SetData copies the video's detail wrapper twice: originalWrapper for restoring the preview on
 * back, and workingWrapper to collect edits. The list adapter, the RateView3 slider (rateListener)
 * and the RateView color-strength slider (pointRateListener) all work on the item at selectedIndex
 * and push each change to editorController.videoView. Picking a color opens a second panel in
 * which editingTarget, the backup and current AdjustItems and inEditMode stay set until reset or
 * confirm closes it.
 */
package com.elnenor.video.videoEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.widget.RateView;
import com.elnenor.camera.widget.RateView3;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter.ItemData;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter.OnItemClickListener;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.SimpleScaleTouchListener;
import com.elnenor.utils.TraceLog;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.model.EditParams;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.render2.adjust.AdjustItem;
import com.elnenor.video.render2.adjust.DetailAdjustWraper;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoEdit.site.AdjustSite;
import com.elnenor.video.view.ActionBar;

import com.elnenor.videolibs.R;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoAdjustPage extends VideoPage
{
	/**
	 * Shared editor: holds the video list, the preview view and the action bar this page draws
	 * into.
	 */
	private final VideoEditor editorController;
	private Context context;
	private AdjustSite editorSite;
	private RelativeLayout rootLayout;      //根视图
	private RecyclerView itemRecyclerView;      //调节项目列表
	private EditRecyclerViewAdapter itemAdapter;
	/**
	 * Index into itemAdapter.items; every slider callback looks up its item by this index, so it
	 * must stay inside the list's range.
	 */
	private int selectedIndex = 0;          //当前选中项目
	private ItemData currentItem;           //当前项目参数
	private LinearLayout toggleLayout;      //应用到全部视频开关
	private ImageView toggleIcon;           //按钮图标
	private TextView toggleText;            //按钮文字
	private RateView3 adjustRateView;    //调节滑块
	private RelativeLayout listPanel;       //项目列表
	private RelativeLayout valuePanel;      //参数面板
	private RateView pointRateView;      //颜色强度选择器
	/**
	 * Only this copy changes while sliders move; videoList wrappers are written only in the
	 * confirm handler of onFadeStart.
	 */
	private DetailAdjustWraper workingWrapper;     //修改后参数
	private DetailAdjustWraper originalWrapper;    //原始参数
	private TextView resetButton;        //还原按钮
	private TextView confirmButton;        //确定按钮
	private VideoInfo currentVideo;         //当前编辑视频
	private boolean inEditMode;             //编辑模式标志
	private int videoIndex;                 //编辑视频索引
	/**
	 * The backups are taken when the color panel opens and are re-applied to the preview by
	 * revertEdit; the current copies change as the strength slider moves and are copied into
	 * workingWrapper only on confirm.
	 */
	private AdjustItem highlightBackup;        //细节-高光-备份
	private AdjustItem shadowBackup;           //细节-阴影-备份
	private AdjustItem highlightCurrent;        //细节-高光-当前
	private AdjustItem shadowCurrent;           //细节-阴影-当前
	private PointColor selectedHighlightColor;  //细节-高光-滑块
	private PointColor selectedShadowColor;     //细节-阴影-滑块
	private ArrayList<PointColor> pointColors = new ArrayList<>();      //色块数据
	/**
	 * Slider positions of the strength picker; the reset button sets both back to 0.
	 */
	private int highlightColorPos = 0;      //细节-高光颜色选择器位置
	private int shadowColorPos = 0;         //细节-阴影颜色选择器位置
	private String logTag = "lala";
	/**
	 * HIGHLIGHT_TYPE, SHADOW_TYPE or -1; closing the edit panel sets it back to -1, so reset and
	 * confirm only act on a color that is open.
	 */
	private int editingTarget = -1;         //当前编辑目标
	private int HIGHLIGHT_TYPE = 1;
	private int SHADOW_TYPE = 2;
	/*-----------------参数统计-----------------*/
	private EditParams adjustStatistics = new EditParams();
	/*--------------------------------------*/
	/*------------Resource---------------*/
	public static int[] HIGHLIGHT_COLORS = new int[]{15131511, 15121271, 15103863, 15371448, 11958246, 7832294, 7852774, 7857793};
	public static int[] SHADOW_COLORS = new int[]{13091374, 13077294, 13053486, 12861822, 8728263, 3030215, 3058631, 3065660};

	/*--------------Listener---------------*/
	private ScaleTouchListener buttonTouchListener = new SimpleScaleTouchListener()
	{
		// Handles the reset, confirm and apply-to-all controls on finger release.
		@Override
		public void onRelease(View v, MotionEvent event)
		{
			if (v == resetButton)
			{
				// Reset leaves workingWrapper untouched: only the preview goes back to the backup
				// taken when the panel opened.
				highlightColorPos = 0;
				shadowColorPos = 0;
				revertEdit();
			}
			else if (v == confirmButton)
			{
				// 记住滑块数据
				if (editingTarget == HIGHLIGHT_TYPE)
					workingWrapper.mHightLigthColor = highlightCurrent.newInstance();
				else if (editingTarget == SHADOW_TYPE)
					workingWrapper.mShadowColor = shadowCurrent.newInstance();
				// Confirm stores a copy of the edited color item, so later slider moves on
				// highlightCurrent or shadowCurrent do not change the stored value.
				exitEditMode();
			}
			else if (v == toggleLayout)
			{
				toggleItemLock();
			}
		}
	};

	//普通参数滑块拖动监听
	RateView3.OnChangeListener rateListener = new RateView3.OnChangeListener()
	{
		// Turns a slider step into an AdjustItem for the selected entry, records it in
		// workingWrapper and statistics, and applies it to the preview; move is false when the
		// finger lifts, which is when clicks are counted.
		@Override
		public void onValueChanged(int position, int value, boolean move)
		{
			ItemData itemData = itemAdapter.items.get(selectedIndex);
			// The step index goes into the item's value and the signed amount into its progress,
			// so refreshItemView can later put the slider back at the same step.
			itemData.setValue(position);
			float progress = value;
			itemData.setProgress(progress);
			AdjustItem item = null;
			TraceLog.debug(logTag, "pos: " + position + " value: " + value);

			// The branch whose resource string equals the item title computes that item's amount;
			// each side of zero has its own scale, e.g. value -50 gives -50 * 8.333333 / 100 =
			// -4.1666665 and value 60 gives 60 * 10 / 120 = 5.0, while 0 keeps 0.
			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_021f)))
			{
				float saturation = 0.0f;
				if (value < 0)
					saturation = progress * 8.333333F / 100.0F;
				else if (value > 0)
					saturation = progress * 10.0F / 120.0F;

				// 数据统计
				item = new AdjustItem(6, saturation);
				adjustStatistics.saturation = saturation;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_brightness_click);
			}

			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0221)))
			{
				float saturation = 0.0f;
				// One scale on both sides here, e.g. value 30 gives 30 * 16.666666 / 100 = 5.0.
				if (value < 0 || value > 0)
					saturation = progress * 16.666666F / 100.0F;
				else
					saturation = 0.0f;
				item = new AdjustItem(4, saturation);
				// 数据统计
				adjustStatistics.saturationV2 = saturation;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_saturation_click);
			}
			// Value -60 gives -60 * 10 / 60 = -10.0; value 70 gives 70 * 11.666667 / 70 =
			// 11.666667.
			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_022c)))
			{
				float contrast = 0.0F;
				if (value < 0)
					contrast = progress * 10.0F / 60.0F;
				else if (value > 0)
					contrast = progress * 11.666667F / 70.0F;
				item = new AdjustItem(2, contrast);
				// 数据统计
				adjustStatistics.contrast = contrast;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_contrast_click);
			}
			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0228)))
			{
				float scaleX = 0.0f;
				if (value < 0)
					scaleX = progress * 16.666666F / 100.0F;
				else if (value > 0)
					scaleX = progress * 6.6666665F / 40.0F;

				item = new AdjustItem(3, scaleX);
				adjustStatistics.scaleX = scaleX;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_scale_click);
			}

			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0223)))
			{
				float offsetX = 0.0f;
				// Only positive steps change this amount; zero or negative steps leave 0.
				if (value > 0)
					offsetX = 4.1666665F * progress / 50.0F;
				item = new AdjustItem(10, offsetX);
				//数据统计
				adjustStatistics.offsetX = offsetX;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_fade_click);
			}

			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0224)))
			{
				float scaleY = 0.0f;
				if (value < 0)
					scaleY = 16.666666F * progress / 100.0F;
				else if (value > 0)
					scaleY = 10.0F * progress / 60.0F;
				//数据统计
				adjustStatistics.offsetY = scaleY;
				item = new AdjustItem(5, scaleY);
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_vignette_click);
			}

			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0229)))
			{
				// No sign check here: the same scale applies on both sides, e.g. -35 gives
				// -5.8333335.
				float light = 11.666667F * progress / 70.0F;
				// 数据统计
				adjustStatistics.brightness = light;
				item = new AdjustItem(9, light);
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_light_click);
			}

			// Like the branch above, only positive steps count, e.g. 80 gives 80 * 6.6666665 / 80
			// = 6.6666665.
			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0222)))
			{
				float sharpness = 0.0f;
				if (value > 0)
					sharpness = 6.6666665F * progress / 80.0F;
				item = new AdjustItem(1, sharpness);
				// 数据统计
				adjustStatistics.sharpness = sharpness;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_sharpen_click);
			}

			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_022b)))
			{
				float warmth = 0.0f;
				if (value > 0)
					warmth = progress * 8.333333F / 100.0F;
				item = new AdjustItem(7, warmth);
				// 数据统计
				adjustStatistics.warmth = warmth;
				if (!move)
					AppStatistics.trackClick(R.string.stat_video_adjust_warmth_click);
			}

			//如果不是拖动，则为颜色选择器切换
			if (!move)
			{
				//高光
				if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0225)))
				{
					// The highlight color position is stored in saveState on the editor, the same
					// field refreshItemView writes when it restores the slider.
					editorController.saveState = position;
					// Position 0 is the no-color slot and clears the highlight with strength 0;
					// positions 1 to 8 map to pointColors indices 0 to 7.
					if (position == 0)
					{
						item = new AdjustItem(11, 0.0f);
					}
					else      //其他为色块
					{
						PointColor pointColor = pointColors.get(position - 1);
						// If workingWrapper already holds this color, its stored item is reused so
						// the strength and slider position chosen before are kept.
						if (workingWrapper.isPointColorExist(true, pointColor))     //如果保存有参数
						{
							item = workingWrapper.mHightLigthColor.newInstance();
						}
						else      //新的
						{
							// A color not chosen before starts with these fixed defaults and the
							// picker color of the block.
							item = new AdjustItem(11, 0.0825f);
							item.setSelectPos(3);
							item.setColor(pointColor.getDrawColor());
						}
					}
					// The color item is stored here in full, which is why the common save step
					// below skips ids 11 and 12.
					workingWrapper.mHightLigthColor = item.newInstance();
					AppStatistics.trackClick(R.string.stat_video_adjust_highlight_color_click);
				}
				else if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_022a)))    //阴影
				{
					// The shadow position is kept in pendingSeek on the editor, mirroring how the
					// highlight uses saveState.
					editorController.pendingSeek = position;
					if (position == 0)
					{
						item = new AdjustItem(12, 0.0f);
					}
					else
					{
						PointColor pointColor = pointColors.get(position - 1);
						if (workingWrapper.isPointColorExist(false, pointColor))
						{
							item = workingWrapper.mShadowColor.newInstance();
						}
						else
						{
							item = new AdjustItem(12, 0.0825f);
							item.setColor(pointColor.getDrawColor());
							item.setSelectPos(3);
						}
					}
					workingWrapper.mShadowColor = item.newInstance();
					AppStatistics.trackClick(R.string.stat_video_adjust_shadow_color_click);
				}
			}
			// item is null when the title matches no branch, or for a color entry while the finger
			// is still moving; in both cases nothing is stored or previewed.
			if (item != null)
			{
				//保存参数并且将参数应用到预览
				if (item.id != 11 && item.id != 12)
				{
					// Plain adjustments keep the step index as their select position so the slider
					// can be restored from the wrapper.
					item.setSelectPos(position);
					workingWrapper.setAdjustItemValue(item);
				}
				animating = true;
				// animating is set on every applied change; the confirm handler reads it to set
				// hasSaved on the editor.
				editorController.videoView.applyAdjustAt(videoIndex, item);
			}
		}

		@Override
		public void onTouchState(int mode)
		{

		}

		@Override
		public void onClick(int position, int value)
		{
			// Position 0, the no-color slot, has no strength to edit, so only a click on a color
			// block opens the panel.
			if (position <= 0 || position >= itemAdapter.items.size()) return;
			ItemData itemData = itemAdapter.items.get(selectedIndex);
			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0225)) ||
				itemData.getTitle().equals(getResources().getString(R.string.adjust_string_022a)))   //点击颜色
			{
				setEditPanelVisible(true);      //切换到编辑参数面板
				pointRateView.setVisibility(View.VISIBLE);      //设置参数可见

				/*
				 * 设定编辑目标类型（高光/阴影）
				 *
				 * 记录编辑参数的备份
				 *
				 * 设置颜色滑块的初始位置
				 */
				if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0225)))     //高光
				{
					PointColor pointColor = pointColors.get(position - 1);
					// A fresh PointColor so strength changes do not alter the entry in
					// pointColors.
					selectedHighlightColor = new PointColor(pointColor.getColor(), pointColor.getValue());
					editingTarget = HIGHLIGHT_TYPE;
					adjustStatistics.setHueFromColor(pointColor.getColor());

					// The backup and current copies are separate instances: reset re-applies the
					// backup, confirm stores the current one.
					highlightBackup = workingWrapper.mHightLigthColor.newInstance();
					highlightCurrent = highlightBackup.newInstance();

					// Puts the strength slider at the position saved in workingWrapper for this
					// color.
					highlightColorPos = workingWrapper.getPointColorPos(true, pointColor);
					pointRateView.setRateIndex(highlightColorPos);

					// Edit mode hides the action bar buttons, so the panel's reset and confirm are
					// the only way out of it.
					setEditMode(true, itemData.getTitle());
				}
				if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_022a)))     //阴影
				{
					PointColor pointColor = pointColors.get(position - 1);
					selectedShadowColor = new PointColor(pointColor.getColor(), pointColor.getValue());
					editingTarget = SHADOW_TYPE;
					adjustStatistics.setTintFromColor(pointColor.getColor());

					shadowBackup = workingWrapper.mShadowColor.newInstance();
					shadowCurrent = shadowBackup.newInstance();


					shadowColorPos = workingWrapper.getPointColorPos(false, pointColor);
					pointRateView.setRateIndex(shadowColorPos);

					setEditMode(true, itemData.getTitle());
				}
				// The listener is attached after setRateIndex, so placing the slider does not
				// itself fire a strength change.
				pointRateView.setOnChangeListener(pointRateListener);
				valuePanel.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 调节项目的拖动响应
	 */
	RateView.RateChangeListener pointRateListener = new RateView.RateChangeListener()
	{
		@Override
		public void onAction(int i)
		{

		}

		@Override
		public void onValueChanged(int position, int value)
		{
			// Maps the 13-step picker to a percent: step 6 gives (int) (6 * 33.3 / 12) = 16 and
			// step 12 gives 33, while step 0 gives 0.
			int realValue = computeAdjustedValue(33.3f, value, 12);
			ItemData itemData = itemAdapter.items.get(selectedIndex);
			AdjustItem item = null;
			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_0225)))
			{
				// Only the preview and highlightCurrent change here; workingWrapper gets the value
				// only when confirm is pressed.
				highlightColorPos = position;
				selectedHighlightColor.setValue(realValue);
				item = new AdjustItem(11, selectedHighlightColor.getValue() / 100f, selectedHighlightColor.getDrawColor());

				// The id is set again because highlightCurrent is a copy of whatever
				// workingWrapper held for this color.
				highlightCurrent.id = 11;
				highlightCurrent.setColor(selectedHighlightColor.getDrawColor());
				highlightCurrent.setRealValue(selectedHighlightColor.getValue() / 100f);
				highlightCurrent.setSelectPos(position);
			}

			if (itemData.getTitle().equals(getResources().getString(R.string.adjust_string_022a)))
			{
				shadowColorPos = position;
				selectedShadowColor.setValue(realValue);
				item = new AdjustItem(12, selectedShadowColor.getValue() / 100f, selectedShadowColor.getDrawColor());

				shadowCurrent.id = 12;
				shadowCurrent.setColor(selectedShadowColor.getDrawColor());
				shadowCurrent.setRealValue(selectedShadowColor.getValue() / 100f);
				shadowCurrent.setSelectPos(position);
			}
			// item stays null if the selected entry is neither highlight nor shadow, so no change
			// reaches the preview.
			if (item != null)
			{
				item.setSelectPos(position);
				animating = true;
				editorController.videoView.applyAdjustAt(videoIndex, item);
			}

		}

	};

	/**
	 * 调节项目列表的点击响应
	 */
	public OnItemClickListener itemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(View view, int position)
		{
			// Tapping the entry already selected does nothing; any other entry rebuilds the slider
			// through refreshItemView.
			if (position != selectedIndex)
			{
				selectedIndex = position;
				itemAdapter.setSelectedPosition(selectedIndex);
				refreshItemView();
			}
		}
	};

	public VideoAdjustPage(Context context, BaseSite site, VideoEditor editor)
	{
		super(context, site);
		this.context = context;
		this.editorController = editor;
		// The site is cast to AdjustSite, whose reset is called to leave this page.
		this.editorSite = (AdjustSite) site;
		AppStatistics.trackPageStart(R.string.stat_page_video_adjust);
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null)
		{
			if (params.containsKey("videoIndex"))
			{
				// Both wrappers are copies of the selected video's detail wrapper, so edits made
				// here never touch videoList until confirm.
				videoIndex = (int) params.get("videoIndex");
				currentVideo = editorController.videoList.get(videoIndex);
				originalWrapper = currentVideo.mDetailWrapper.newInstance();
				workingWrapper = currentVideo.mDetailWrapper.newInstance();
			}
		}
		// Views are built after the wrappers are copied, because the adapter fills its items from
		// originalWrapper.
		initViews();
	}

	@Override
	public void onBack()
	{
		// Cancel on the action bar takes the same path, so the back key and cancel behave alike.
		handleBack();
	}

	@Override
	public void onClose()
	{
		super.onClose();
	}

	@Override
	public void onPause()
	{
		editorController.pause();
	}

	@Override
	public void onResume()
	{
		editorController.resume();
	}

	/**
	 * 切换编辑参数区域和调节项目列表区域显示
	 */
	private void setEditPanelVisible(boolean value)
	{
		// The two panels share one spot: showing one hides the other.
		if (value)
		{
			valuePanel.setVisibility(View.VISIBLE);
			listPanel.setVisibility(View.GONE);
		}
		else
		{
			valuePanel.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);
			// Leaving the value panel ends any color edit, so later reset or confirm presses do
			// nothing.
			editingTarget = -1;
		}
	}

	/**
	 * 退出参数编辑模式
	 */
	private void exitEditMode()
	{
		// Panel and action bar state are restored together so inEditMode stays false once the list
		// is back.
		setEditPanelVisible(false);
		setEditMode(false, null);
	}

	/**
	 * 初始化调节项目列表
	 */
	private void setupItemList()
	{
		itemRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
		itemRecyclerView.addItemDecoration(new DividerItemDecoration(context)
		{
			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
			{
				//不绘制分割线
			}

			@Override
			public void getItemOffsets(Rect rect, int position, RecyclerView parent)
			{
				// The first item gets a left margin and the last a smaller right one; other items
				// have only a right gap. A one-item list takes the first-item case.
				int maxP = parent.getAdapter().getItemCount() - 1;
				int leftPadding = 0, rightPadding = ScreenAdapter.adaptWidth1080(105);
				if (position == 0)
				{
					leftPadding = ScreenAdapter.adaptWidth1080(50);
					rightPadding = ScreenAdapter.adaptWidth1080(105);
				}
				else if (position == maxP)
				{
					leftPadding = 0;
					rightPadding = ScreenAdapter.adaptWidth1080(50);
				}
				rect.set(leftPadding, 0, rightPadding, 0);
			}
		});
		// The change animation is kept short because every selection change refreshes adapter
		// items.
		itemRecyclerView.getItemAnimator().setChangeDuration(120);
		itemRecyclerView.setAdapter(itemAdapter);
		// The slider has to exist before this call, because refreshItemView feeds it the selected
		// item's data.
		refreshItemView();
	}

	/**
	 * 初始化界面
	 */
	private void initViews()
	{
		//列表
		itemAdapter = new EditRecyclerViewAdapter(context, 3);
		itemAdapter.setOnItemLitener(itemClickListener);
		// Items start from the unedited wrapper, so slider positions match the video as it was
		// when the page opened.
		itemAdapter.updateFromAdjustWrapper(originalWrapper);
		itemAdapter.setSelectedPosition(selectedIndex);
		// currentItem must be set here because the apply-to-all toggle reads it before any item is
		// clicked.
		currentItem = itemAdapter.items.get(selectedIndex);
		//设置根视图
		LayoutInflater inflater = LayoutInflater.from(context);
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.video_adjust_panel, null);
		FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(rootLayout, rootLayoutParams);
		listPanel = (RelativeLayout) rootLayout.findViewById(R.id.rl_sub_container);
		toggleLayout = (LinearLayout) listPanel.findViewById(R.id.ll_apply_all);
		toggleLayout.setOnTouchListener(buttonTouchListener);
		toggleIcon = (ImageView) toggleLayout.findViewById(R.id.iv_apply_all);
		toggleText = (TextView) toggleLayout.findViewById(R.id.tv_apply_all);
		itemRecyclerView = (RecyclerView) listPanel.findViewById(R.id.rcv_adjust);

		//滑块布局
		RelativeLayout.LayoutParams rateViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rateViewParams.addRule(RelativeLayout.ABOVE, R.id.rcv_adjust);
		rateViewParams.bottomMargin = ScreenAdapter.adaptHeight1920(8);
		// The main slider is created with the selected item's mode, start value and current step
		// so it opens showing that item.
		int mode = itemAdapter.items.get(selectedIndex).getMode();
		int progressInitValue = itemAdapter.items.get(selectedIndex).getInitValue();
		int progressOption = itemAdapter.items.get(selectedIndex).getValue();
		adjustRateView = new RateView3(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(185),
			ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), mode, progressInitValue, progressOption);
		adjustRateView.setOnChangeLitener(rateListener);
		adjustRateView.setIsMoveCallback(true);
		listPanel.addView(adjustRateView, rateViewParams);
		valuePanel = (RelativeLayout) rootLayout.findViewById(R.id.rl_bottom_out);
		resetButton = (TextView) valuePanel.findViewById(R.id.tvCancel);
		resetButton.setOnTouchListener(buttonTouchListener);
		confirmButton = (TextView) valuePanel.findViewById(R.id.tv_confirm);
		confirmButton.setOnTouchListener(buttonTouchListener);
		// The color-strength picker has 13 steps starting at 0; computeAdjustedValue scales its
		// position into a percent.
		pointRateView = new RateView(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(185), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 13, 0, 0);
		pointRateView.setIsMoveCallback(true);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_bar);
		layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(98);
		valuePanel.addView(pointRateView, layoutParams);
		// Called last because it adds the adapter to the RecyclerView and refreshes the slider
		// built above.
		setupItemList();
	}

	/**
	 * 选中项目开启/关闭时的处理
	 */
	private void toggleItemLock()
	{
		// The enabled flag on the item is read on confirm to decide whether that adjustment goes
		// to every video or only this one.
		currentItem.enabled = !currentItem.enabled;
		if (currentItem.enabled)
		{
			toggleIcon.setImageResource(R.drawable.video_adjust_apply_all_on);
			toggleText.setTextColor(Color.parseColor("#196eff"));
			AppStatistics.trackClick(R.string.stat_video_adjust_apply_all_on);
		}
		else
		{
			toggleIcon.setImageResource(R.drawable.video_adjust_apply_all_off);
			toggleText.setTextColor(Color.WHITE);
			AppStatistics.trackClick(R.string.stat_video_adjust_apply_all_off);
		}
	}

	/**
	 * 恢复编辑前的参数
	 */
	private void revertEdit()
	{
		AdjustItem targetItem = null;
		// With no color open (editingTarget -1) nothing is re-applied and only the panel closes.
		if (editingTarget == HIGHLIGHT_TYPE)
			targetItem = highlightBackup;
		else if (editingTarget == SHADOW_TYPE)
			targetItem = shadowBackup;
		if (targetItem != null)
			editorController.videoView.applyAdjustAt(videoIndex, targetItem);
		exitEditMode();
	}

	/**
	 * 处理返回确认
	 */
	private void handleBack()
	{
		// In edit mode back only cancels the color edit and stays on the page.
		if (inEditMode)
		{
			revertEdit();
		}
		else
		{
			// Otherwise the preview is reset from the untouched copy, undoing every slider change,
			// and the page is left without writing any wrapper.
			originalWrapper.addEffectToVideoView(videoIndex, editorController.videoView);
			AppStatistics.trackClick(R.string.stat_video_adjust_back);
			editorSite.reset();
		}
	}

	@Override
	public void onFadeStart()
	{
		editorController.actionBar.clear();
		editorController.actionBar.setTitle(context.getString(R.string.video_feature_detail), context.getResources().getColor(R.color.p2c_camera_head_view_0139), 14);
		editorController.actionBar.setLeftImageBtnVisibility(View.GONE);
		editorController.actionBar.setRightImageBtnVisibility(View.GONE);
		editorController.actionBar.setLeftTextBtn(context.getString(R.string.cancel), context.getResources().getColor(R.color.p2c_camera_head_view_0139), 14, ShareData.PxToDpi_xxhdpi(49));
		editorController.actionBar.setRightTextBtn(context.getString(R.string.video_adjust_done), Color.parseColor("#196eff"), 14, ShareData.PxToDpi_xxhdpi(49));
		editorController.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int i)
			{
				// Index 1 is the right text button (done), index 0 the left one (cancel).
				if (i == 1) //确定
				{
					for (EditRecyclerViewAdapter.ItemData item : itemAdapter.items)   //启用的项目应用到所有视频
					{
						// Only adjustments present in workingWrapper are written; entries with no
						// item there are skipped.
						AdjustItem originItem = workingWrapper.getSpecifiedItem(item.adjustType);
						if (originItem != null)
						{
							// An enabled item is applied to the preview of every video and to each
							// video's wrapper, including the current one.
							if (item.enabled)
							{
								editorController.videoView.applyAdjustToAll(originItem);
								for (VideoInfo info : editorController.videoList)
								{
									info.mDetailWrapper.resetSpecifiedItem(originItem);
								}
							}
							else    // 当前的只修改当前的，其他保持原状
							{
								// A disabled item only overwrites the same adjustment in the
								// current video's wrapper.
								editorController.videoList.get(videoIndex).mDetailWrapper.resetSpecifiedItem(originItem);
							}
						}
					}
					// One render request after the loop draws all applied changes at once.
					editorController.videoView.requestRender();
					VideoDraftsInfo.getInstance().setDraftCanSave(true);
					// hasSaved is only set if a slider or picker applied a change to the preview
					// while the page was open.
					if (animating)
					{
						editorController.hasSaved = true;
					}
					AppStatistics.trackDetailsEdit(adjustStatistics);
					AppStatistics.trackClick(R.string.stat_video_adjust_confirm);
					editorSite.reset();
				}
				else if (i == 0) //取消
					handleBack();
			}
		});
	}

	/**
	 * 刷新项目参数
	 */
	public void refreshItemView()
	{
		// Guards against an index outside the list, e.g. from an empty adapter.
		if (selectedIndex < 0 || selectedIndex >= itemAdapter.items.size()) return;
		ItemData item = itemAdapter.items.get(selectedIndex);
		int mode = item.getMode();
		int progressInitValue = item.getInitValue();
		int progressOption = item.getValue();
		this.currentItem = item;
		updateToggleIcon(item.enabled);

		//显示滑块
		if (item.getTitle().equals(getResources().getString(R.string.adjust_string_0225)))    //高光
		{
			adjustRateView.setData(mode, progressInitValue, progressOption);
			// The color list is rebuilt on each refresh with the picker colors for the selected
			// type, each starting at strength 50.
			pointColors.clear();
			for (int i = 0; i < HIGHLIGHT_COLORS.length; i++)
			{
				pointColors.add(new PointColor(HIGHLIGHT_COLORS[i], 50));
			}
			// The start position comes from the color stored in workingWrapper and is stored where
			// the color switch in rateListener keeps it.
			editorController.saveState = workingWrapper.getFirstShowPos(true, pointColors);
			adjustRateView.setPosition(editorController.saveState);
			adjustRateView.setPointColors(pointColors);
		}
		else if (item.getTitle().equals(getResources().getString(R.string.adjust_string_022a)))   //阴影
		{
			adjustRateView.setData(mode, progressInitValue, progressOption);
			pointColors.clear();
			for (int i = 0; i < SHADOW_COLORS.length; i++)
			{
				pointColors.add(new PointColor(SHADOW_COLORS[i], 50));
			}
			editorController.pendingSeek = workingWrapper.getFirstShowPos(false, pointColors);
			adjustRateView.setPosition(editorController.pendingSeek);
			adjustRateView.setPointColors(pointColors);
		}
		else     //普通滑块
		{
			// Plain items only need new slider data and a redraw; the color list is not used.
			adjustRateView.setData(mode, progressInitValue, progressOption);
			adjustRateView.invalidate();
		}
	}

	/**
	 * Matches the toggle look to the item's flag without changing the flag or counting a click.
	 */
	private void updateToggleIcon(boolean enabled)
	{
		if (enabled)
		{
			toggleIcon.setImageResource(R.drawable.video_adjust_apply_all_on);
			toggleText.setTextColor(Color.parseColor("#196eff"));
		}
		else
		{
			toggleIcon.setImageResource(R.drawable.video_adjust_apply_all_off);
			toggleText.setTextColor(Color.WHITE);
		}
	}

	/**
	 * 设置编辑模式
	 */
	private void setEditMode(boolean isEdit, String title)
	{
		// While editing, the done and cancel buttons are hidden so the action bar cannot confirm
		// half-edited color data.
		if (isEdit)
		{
			editorController.actionBar.setRightTextBtnVisibility(View.GONE);
			editorController.actionBar.setLeftTextBtnVisibility(View.GONE);
			editorController.actionBar.setTitle(title, context.getResources().getColor(R.color.adjust_text_view_color), 15);
		}
		else
		{
			editorController.actionBar.restoreTitle();
			editorController.actionBar.setRightTextBtnVisibility(View.VISIBLE);
			editorController.actionBar.setLeftTextBtnVisibility(View.VISIBLE);
		}
		// handleBack reads this to choose between cancelling the color edit and leaving the page.
		inEditMode = isEdit;
	}

	/**
	 * Scales a slider position linearly into 0 to m over per steps and truncates; non-positive
	 * positions give 0.
	 */
	private int computeAdjustedValue(float m, int pos, int per)
	{
		int realValue = 0;
		realValue = (pos > 0) ? (int) (pos * (m / per)) : 0;
		return realValue;
	}
}
