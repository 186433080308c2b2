/*
 * Lets the user pick the transition at one clip boundary of the shared VideoEditor's clip list,
 * previews it in the editor's video view and mirrors it in the progress layout. At construction it
 * snapshots every clip's front transition plus the last clip's back transition, so Cancel can
 * restore them. selectPosition chooses which slot is edited, and picks from the
 * TransitionTypeList2 callback write straight into the clip list. The "apply to all" bar copies
 * the current front transition to later clips, and turning it off restores a second snapshot kept
 * in backTransitions. Confirm or Cancel exits transition preview and resets the TransitionSite.
 */
package com.elnenor.video.videoEdit;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoEdit.site.TransitionSite;
import com.elnenor.video.videoEdit.view.TransitionTypeList;
import com.elnenor.video.videoEdit.view.TransitionTypeList2;
import com.elnenor.video.videoEdit.view.VideoProgressLayout;
import com.elnenor.video.view.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoTransitionPage extends VideoPage
{
	private TransitionSite transitionSite;
	private Context context;
	private VideoEditor videoEditController;
	/**
	 * Decides which list setMode loads and whether the apply bar is offered; NORMAL is the
	 * default.
	 */
	private Mode mode = Mode.NORMAL;


	/**
	 * True while a clip's front transition is being edited, false while the back transition after
	 * the last clip is edited; it picks the branch in the picker callback and in onConfirm.
	 */
	private boolean isFrontMode;
	/**
	 * Clip whose VideoInfo receives picks; set together with frontIndex or backIndex in
	 * selectPosition.
	 */
	private int currentIndex;
	private int frontIndex;
	/**
	 * Holds the selected transition's mOrderIndex only until the list has scrolled to it; -1 means
	 * nothing to scroll to.
	 */
	private int pendingOrderIndex = -1;
	/**
	 * Slot index passed to changeTransition for back picks; it is clip position + 1, so the last
	 * clip's back transition uses slot videoList.size().
	 */
	private int backIndex;
	private RelativeLayout container;
	private VideoProgressLayout progressLayout;
	private LinearLayout applyBar;
	private ImageView applyIcon;
	private TextView applyText;
	/**
	 * Only flipped through toggleApplyState, which also swaps the bar's icon and text colour.
	 */
	private boolean isApplyAll;
	private TransitionTypeList2 transitionTypeList;
	private TransitionDataInfo selectedFrontTransition; // 前转场选中项
	private TransitionDataInfo selectedBackTransition;  // 后转场选中项
	/**
	 * Restore point for Cancel, filled once in the constructor and never updated.
	 */
	private List<TransitionDataInfo> frontTransitions = new ArrayList<TransitionDataInfo>();
	/**
	 * Restore point for turning "apply to all" off; rebuilt by setMode(NORMAL) and kept in step
	 * with single front picks.
	 */
	private List<TransitionDataInfo> backTransitions = new ArrayList<TransitionDataInfo>();

	public VideoTransitionPage(Context context, BaseSite site, VideoEditor editor)
	{
		super(context, site);
		this.context = context;
		videoEditController = editor;
		transitionSite = (TransitionSite) site;

		// Takes the snapshot before any view exists, so it reflects the clips as they were when
		// the page opened.
		initTransitions();
		initViews();
		AppStatistics.trackPageStart(R.string.video_transition);
	}

	/**
	 * Hides the bar for slot 0 (the first clip's front) and for slot size (the back transition
	 * after the last clip). With 3 clips, slots 1 and 2 show it and 0 and 3 hide it.
	 */
	public void setApplyToAllBtnStatus(int index)
	{
		if((index != 0 && index != videoEditController.videoList.size()))
		{
			applyBar.setVisibility(VISIBLE);
		}
		else
		{
			applyBar.setVisibility(INVISIBLE);
		}
	}

	// 转场；
	protected void initTransitions()
	{
		progressLayout = videoEditController.progressLayout;
		fillTransitions(frontTransitions);
	}

	/**
	 * Appends one entry per clip plus one for the last clip's back transition, so 3 clips give 4
	 * entries and an empty clip list adds nothing. applyTransitions later reads this layout.
	 */
	private void fillTransitions(List<TransitionDataInfo> list)
	{
		int lastIndex = videoEditController.videoList.size();
		VideoInfo videoInfo = null;
		for (Iterator<VideoInfo> it = videoEditController.videoList.iterator(); it.hasNext(); )
		{
			videoInfo = it.next();
			// indexOf returns the first equal element, so the back transition is added when the
			// first match of the current clip is the last position.
			int index = videoEditController.videoList.indexOf(videoInfo);
			//前转场
			list.add(videoInfo.mFrontTransition);
			if (index == lastIndex - 1)
			{
				//后转场
				list.add(videoInfo.mBackTransition);
			}
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		HashMap<String, Object> map = (HashMap<String, Object>) params.clone();

	}

	@Override
	public void onBack()
	{
		onCancelClick();
	}

	//长按触发
	private DefaultLongClickListener animationClickListener = new DefaultLongClickListener()
	{
		@Override
		public void onAnimationClick(View v)
		{
			if (v == applyBar)
				onApplyClick();
		}
	};
	private void initViews()
	{
		container = new RelativeLayout(context);
		FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.gravity = Gravity.BOTTOM;
		container.setLayoutParams(containerLayoutParams);
		container.setClickable(true);
		addView(container);

		//应用到全部
		RelativeLayout.LayoutParams applyLayoutParam = null;
		applyLayoutParam = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(500), ScreenAdapter.adaptWidth1080(128));
		applyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		applyLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		applyBar = new LinearLayout(context);
		// The id must be set before the list is laid out, because the list's ABOVE rule refers to
		// it.
		applyBar.setId(R.id.video_transition_applybtn);
		applyBar.setGravity(Gravity.CENTER_VERTICAL);
		applyBar.setOnTouchListener(animationClickListener);
		applyBar.setLayoutParams(applyLayoutParam);
		// Starts hidden until selectPosition or setMode decides whether apply-to-all is offered.
		applyBar.setVisibility(INVISIBLE);
		container.addView(applyBar);

		LinearLayout.LayoutParams params;

		applyIcon = new ImageView(getContext());
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenAdapter.adaptWidth1080(62);
		applyIcon.setImageResource(R.drawable.bottom_bar_select_not);
		applyBar.addView(applyIcon, params);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		applyText = new TextView(getContext());
		applyText.setText(R.string.apply_all);
		applyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		applyText.setTextColor(Color.WHITE);
		applyBar.addView(applyText, params);

		//转场列表
		transitionTypeList = new TransitionTypeList2(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ABOVE, R.id.video_transition_applybtn);
		params1.bottomMargin = ScreenAdapter.adaptWidth1080(44);
		transitionTypeList.setLayoutParams(params1);
		container.addView(transitionTypeList);
		transitionTypeList.setTransitionTypeListCallback(new TransitionTypeList.TransitionTypeCallback() {
			@Override
			public boolean isTransitionSelectable(int position)
			{
				return true;
			}

			@Override
			public void onTransitionPicked(TransitionDataInfo transition)
			{
				// 前转场；
				if (isFrontMode)
				{
					if (selectedFrontTransition != transition)
					{
						// Transition id 0 is treated as "none": it clears the animating flag, and
						// the apply bar is hidden because there is nothing to copy.
						if (transition.mID == 0){
							// 换到无
							animating = false;
							applyBar.setVisibility(INVISIBLE);
						}
						else{
							animating = true;
							// The first clip's front slot never offers apply-to-all, matching
							// setApplyToAllBtnStatus.
							if(frontIndex != 0)
								applyBar.setVisibility(VISIBLE);
							else
								applyBar.setVisibility(INVISIBLE);
						}
						selectedFrontTransition = transition;
						// Keeps the apply-to-all restore snapshot in step with single picks. The
						// guard covers an empty snapshot, which happens when setMode(NORMAL) has
						// not run.
						if (backTransitions.size() > 0
								&& frontIndex < backTransitions.size())
							backTransitions.set(frontIndex, transition);

						VideoInfo curr = videoEditController.videoList.get(currentIndex);
						AppStatistics.trackClick(R.string.Video_FrontTransitionMenuItems);
						// After the pick is written, any active apply-to-all is switched off,
						// because the clips no longer share one transition.
						if (null != curr)
							applyTransition(true, curr, transition);

						// 切换时，检查 applyAll 的状态；
						checkApplyAll();
					}
				}

				// 后转场；
				else
				{
					if (selectedBackTransition != transition)
					{
						AppStatistics.trackClick(R.string.Video_FrontTransitionMenuItems);
						// Apply-to-all only copies front transitions, so the bar is hidden while a
						// back transition is edited.
						if (applyBar.getVisibility() != INVISIBLE)
							applyBar.setVisibility(INVISIBLE);

						selectedBackTransition = transition;
						VideoInfo curr = videoEditController.videoList.get(currentIndex);
						if (null != curr)
							applyTransition(false, curr, transition);

						// 切换时，检查 applyAll 的状态；
						checkApplyAll();
					}
				}
			}
		});

	}

	/**
	 * Only turns the toggle off. It does not restore backTransitions, so clips already changed by
	 * apply-to-all keep their transitions.
	 */
	private void checkApplyAll()
	{
		if (isApplyAll)
			toggleApplyState();
	}

	//应用操作
	private void onApplyClick()
	{
		// The toggle flips first, so isApplyAll below is the new state. Turning it on copies
		// selectedFrontTransition, and turning it off restores the backTransitions snapshot with a
		// progress-bar update.
		toggleApplyState();
		if (isApplyAll)
		{
			//停止播放
			if (videoEditController.isPlaying())
			{
				videoEditController.stopPlayback();
			}
			videoEditController.hasSaved = true;
			applyTransitionToAll(selectedFrontTransition);
			videoEditController.setPlaybackState(false);
		}
		else
		{
			applyTransitions(true, backTransitions);
		}
	}

	/**
	 * Restores the constructor snapshot without redrawing the progress layout, then leaves preview
	 * mode.
	 */
	private void onCancelClick()
	{
		applyTransitions(false, frontTransitions);
		videoEditController.videoView.exitTransition();
		transitionSite.reset();
	}

	/**
	 * Besides the flag and visuals, each flip reports a statistics click, including flips made by
	 * checkApplyAll.
	 */
	private void toggleApplyState()
	{
		isApplyAll = !isApplyAll;
		if (isApplyAll)
		{
			applyIcon.setImageResource(R.drawable.bottom_bar_select);
			applyText.setTextColor(Color.parseColor("#196eff"));
			// 统计事件；
			AppStatistics.trackClick(R.string.Video_FrontTransition_ApplytoAll);
		}
		else
		{
			applyIcon.setImageResource(R.drawable.bottom_bar_select_not);
			applyText.setTextColor(Color.WHITE);
			AppStatistics.trackClick(R.string.Video_FrontTransition_Cancel);
		}
	}

	//入口页面不同的方式进入,进行不同操作
	public enum Mode
	{
		NORMAL,// 中间进入
		STARTOREND// 开始进入或者结束进入
	}

	/**
	 * Must run before a pick or confirm, since it sets currentIndex, the front or back slot index
	 * and the selected transition those paths read. For a back selection at position 2, backIndex
	 * becomes 3.
	 */
	public void selectPosition(boolean isFront, int position)
	{
		if (isFront)
			frontIndex = position;
		else
			backIndex = position + 1;

		isFrontMode = isFront;
		currentIndex = position;
		VideoInfo selectInfo = videoEditController.videoList.get(position);
		int size = videoEditController.videoList.size();
		for (int i = 0; i < size; i++)
		{
			videoEditController.videoList.get(i).mIsSelected = false;
			//转场选中状态判断
			if (isFront)
			{
				if (position == i)
				{
					videoEditController.videoList.get(i).setFrontTransitionSelected(true);
					videoEditController.videoList.get(i).setBackTransitionSelected(false);
				}
				else
				{
					videoEditController.videoList.get(i).setFrontTransitionSelected(false);
					videoEditController.videoList.get(i).setBackTransitionSelected(false);
				}
			}
			else
			{
				// In back mode the marker always goes to the last clip, whatever position was
				// passed.
				if (i == size - 1)
				{
					//最后一段
					videoEditController.videoList.get(i).setBackTransitionSelected(true);
					videoEditController.videoList.get(i).setFrontTransitionSelected(false);
				}
				else
				{
					videoEditController.videoList.get(i).setBackTransitionSelected(false);
					videoEditController.videoList.get(i).setFrontTransitionSelected(false);
				}
			}
		}
		// Redraws the progress layout after the selection flags change, so the highlighted
		// boundary matches the new slot.
		progressLayout.refresh(false);
		TransitionDataInfo selectTrans = selectInfo.mFrontTransition;
		if (!isFront)
		{
			selectTrans = selectInfo.mBackTransition;
		}
		// When the clip disallows transitions, the list refuses picks and the apply bar is hidden,
		// even in NORMAL mode.
		if (selectInfo.mIsEnableSelectedTransition)
		{
			transitionTypeList.setIsCanPickUp(true);
			if (isFront)
				setApplyToAllBtnStatus(position);
			else
				setApplyToAllBtnStatus(position + 1);
		}
		else
		{
			transitionTypeList.setIsCanPickUp(false);
			applyBar.setVisibility(INVISIBLE);
		}
		transitionTypeList.setSelectedTransitionType(selectTrans);
		if (isFront)
			selectedFrontTransition = selectTrans;
		else
			selectedBackTransition = selectTrans;
		// Scrolls the list to the selected entry once, then clears the pending value.
		pendingOrderIndex = selectTrans.mOrderIndex;
		if (pendingOrderIndex != -1)
		{
			transitionTypeList.scrollToIndex(pendingOrderIndex);
			pendingOrderIndex = -1;
		}
	}

	/**
	 * NORMAL loads the UI transition list and offers apply-to-all. Any other mode loads the plain
	 * list, hides the bar and switches off an active apply-to-all.
	 */
	public void setMode(Mode mode)
	{
		this.mode = mode;
		if (this.mode == Mode.NORMAL)
		{
			transitionTypeList.setTransitions(videoEditController.getTransitionUiList(context), this.mode);
			applyBar.setVisibility(VISIBLE);
			// Cleared before refilling so repeated setMode calls don't append a second copy.
			backTransitions.clear();
			fillTransitions(backTransitions);
		}
		else
		{
			transitionTypeList.setTransitions(videoEditController.getTransitionList(context), this.mode);
			applyBar.setVisibility(INVISIBLE);
			checkApplyAll();
		}

	}

	//转场选中时，更新数据
	private void applyTransition(boolean isFront, VideoInfo video, TransitionDataInfo transitionInfo)
	{
		//在videoList的position
		int videoPosition = videoEditController.videoList.indexOf(video);
		// The video view is addressed through frontIndex or backIndex, not videoPosition.
		// videoPosition only locates the clip's row in the progress layout.
		videoEditController.hasSaved = true;

		if (isFront)
		{
			//更新videoList里转场数据，播放
			video.mFrontTransition = transitionInfo;
			videoEditController.videoView.changeTransition(frontIndex, transitionInfo.mID);
		}
		else
		{
			video.mBackTransition = transitionInfo;
			videoEditController.videoView.changeTransition(backIndex, transitionInfo.mID);
		}
		videoEditController.hidePauseIcon();
		//更新ui显示
		progressLayout.updateVideo(videoPosition, video);
	}

	//应用到所有
	private void applyTransitionToAll(TransitionDataInfo transitionInfo)
	{
		// Starts at clip 1 because clip 0's front slot never offers apply-to-all. Clips with
		// mDuration of 500 or less keep their own transition.
		VideoInfo video = null;
		for (int i = 0; i < videoEditController.videoList.size(); i++)
		{
			if (i == 0)
				continue;
			video = videoEditController.videoList.get(i);
			if (video.mDuration > 500)
			{
				//更新videoList中转场数据并播放
				video.mFrontTransition = transitionInfo;
				videoEditController.videoView.changeTransition(i, transitionInfo.mID);
				progressLayout.updateVideo(i, video);
			}
		}
		// After the single-slot changes, every transition and speed is pushed again from the
		// editor's own lists.
		videoEditController.hasSaved = true;
		//重新设置全部转场
		videoEditController.videoView.setTransitions(videoEditController.getFrontTransitionIds(), videoEditController.getTransitionSpeeds());
	}

	// 应用转场的变化；
	private void applyTransitions(boolean isApply, List<TransitionDataInfo> transitions)
	{
		// Expects at least videoList.size() entries, with the last entry being the back
		// transition; fillTransitions builds that layout. A null or empty list changes nothing.
		if (null != transitions && transitions.size() > 0)
		{
			//停止播放
			if (videoEditController.isPlaying())
			{
				videoEditController.stopPlayback();
			}
			for (int i = 0; i < videoEditController.videoList.size(); i++)
			{
				VideoInfo video = videoEditController.videoList.get(i);
				video.mFrontTransition = transitions.get(i);
				//更新videoList中转场数据并播放
				videoEditController.videoView.changeTransition(i, video.mFrontTransition.mID);
				//最后一段的后转场
				if (i == videoEditController.videoList.size() - 1)
				{
					// With 3 clips and 4 entries, clip 2 takes entry 3 as its back transition in
					// view slot 3.
					video.mBackTransition = transitions.get(transitions.size() - 1);
					videoEditController.videoView.changeTransition(i + 1, video.mBackTransition.mID);
				}
				// Cancel passes false because the page is closing and the progress rows need no
				// redraw.
				if (isApply)
					progressLayout.updateVideo(i, video);
			}
			videoEditController.setPlaybackState(false);
		}
	}

	@Override
	public void onPause()
	{
		videoEditController.pause();
	}


	@Override
	public void onResume()
	{
		videoEditController.videoView.resume();
	}

	@Override
	public void onClose()
	{

	}

	@Override
	public void onPageResult(int requestCode, HashMap<String, Object> params)
	{

	}

	@Override
	public void onFadeStart()
	{
		// Rebuilds the shared action bar for this page, with Cancel and Confirm text buttons in
		// place of the image buttons.
		videoEditController.actionBar.resetItems();

		videoEditController.actionBar.setTitleText(context.getString(R.string.multiframetransition), getResources().getColor(R.color.ff262626), 14);

		videoEditController.actionBar.setLeftImageBtnVisibility(View.GONE);
		videoEditController.actionBar.setRightImageBtnVisibility(View.GONE);

		videoEditController.actionBar.setLeftTextBtn(context.getString(R.string.cancel), getResources().getColor(R.color.ff262626), 14, ShareData.PxToDpi_xxhdpi(49));
		videoEditController.actionBar.setRightTextBtn(context.getString(R.string.confirm), Color.parseColor("#196eff"), 14, ShareData.PxToDpi_xxhdpi(49));
		// The callback reports id 1 for the right button and 0 for the left one.
		videoEditController.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int id)
			{
				//0 取消，1 确定
				if (id == 1)
				{
					onConfirm();
				}
				else if (id == 0)
				{
					onCancelClick();
				}

			}
		});
	}

	public void onConfirm()
	{
		// hasSaved is set only when the last front pick was a real transition; id 0 clears the
		// animating flag.
		if (animating)
			videoEditController.hasSaved = true;
		videoEditController.videoView.exitTransition();

		transitionSite.reset();

		VideoDraftsInfo.getInstance().setDraftCanSave(true);

		String displayedTransitionName = null;
		// Reads the transition set by selectPosition for the active mode, so selectPosition must
		// have run first.
		if (isFrontMode)
		{
			displayedTransitionName = context.getResources().getString(selectedFrontTransition.mNameResourceId);
		}
		else
		{
			displayedTransitionName = context.getResources().getString(selectedBackTransition.mNameResourceId);
		}

		if (!TextUtils.isEmpty(displayedTransitionName))
			AppStatistics.trackParagraphEdit(displayedTransitionName);
	}
}
