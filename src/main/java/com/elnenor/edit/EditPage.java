/*
 * Runs a photo edit screen with an image viewer, a history of edited files, a tool strip that
 * opens sub-editors, and a pull-down panel with save, share and ad actions. SetData fills the
 * static pathList and the viewer. A tool click stores pendingClickPos and slides the bars out,
 * then dispatchPendingAction launches a sub-page through the site with the current bitmap in
 * extras. When that page returns, onPageResult passes the result to onEditResult, which appends
 * the new file to pathList, cuts off any newer entries and reloads the viewer. A vertical drag
 * moves sliderLayout down to uncover adPanel beneath a glass-filtered snapshot. pageSwitching
 * blocks touches and the back key while another page is being launched.
 */
package com.elnenor.edit;

import com.elnenor.framework.RequestCode;
import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.admaster.AdMaster;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.album.ui.TipDialog;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.adapter.ClickAdView;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.edit.customView.MyButtons;
import com.elnenor.edit.customView.PagerIndicator;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.home.adapter2.ViewHolderFactory;
import com.elnenor.home.customview.MZBannerView;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.image.BitmapEffects;
import com.elnenor.photoPicker.ImageViewer;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.resource.ResType;
import com.elnenor.setting.SettingCache;
import com.elnenor.share.ShareHelper;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;
import com.elnenor.specialActivity.weight.ActivityInfoDialog;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EditPage extends IPage
{
	/**
	 * Cast from the BaseSite given to the constructor. Every page launch (clip, filters, save,
	 * home, login, settings) goes through it, so the site passed in must be an EditPageSite.
	 */
	protected EditPageSite site;
	private ImageViewer imageViewer;
	/**
	 * Bitmap handed to sub-pages under the "mCurBitmap" key. It is loaded from a path in SetData,
	 * refreshed from the viewer before a tool is dispatched or a save starts, and replaced by the
	 * result in onEditResult.
	 */
	private Bitmap curBitmap;
	private ImageView hintView; // 长按提示
	/**
	 * Horizontal tool strip below the image. The position of a clicked item becomes
	 * pendingClickPos and picks a case in dispatchPendingAction.
	 */
	private RecyclerView thumbList;
	private EditRecyclerViewAdapter thumbAdapter;
	private Context context;
	/**
	 * True while the pull-down panel is open or opening. slidePanel sets it as soon as it starts
	 * the animation, and onBack reads it to close the panel instead of leaving the page.
	 */
	private boolean isPanelOpen = false;
	/**
	 * Panel height used when no ad banner is shown. initAdPanel copies either this value or
	 * adPanelHeight into topPanelHeight.
	 */
	private int defaultPanelHeight = ScreenAdapter.adaptWidth1920(1010);
	/**
	 * Taller panel height, used when at least one ad has a local image file, so the banner and its
	 * indicator fit.
	 */
	private int adPanelHeight = ScreenAdapter.adaptWidth1920(1706);
	/**
	 * Index into the folder passed to SetData, or -1 when none was given. It picks the first image
	 * to load and the viewer's start position.
	 */
	private int clickPosition = -1;
	/**
	 * Set by history steps, by edits and by a new watermark. Saving or sharing clears it. While it
	 * is true, back and close ask for confirmation before leaving.
	 */
	private boolean isEdited = false; // 是否编辑过
	/**
	 * Extras keys shared with other pages. The KEY_AC_ names alias the same strings, so either
	 * pair reads the same entry.
	 */
	public static String KEY_PIC_PATH = "key_ac_pic_path";
	public static String KEY_PIC_RATE = "key_ac_pic_rate";
	public static String KEY_AC_PIC_PATH = KEY_PIC_PATH, KEY_AC_PIC_RATE = KEY_PIC_RATE;
	/**
	 * Static, so it is shared by every EditPage; initData replaces it with a new list for each
	 * page. It holds the files from the original at index 0 up to the latest edit, and
	 * onEditResult trims it once it grows past ten entries.
	 */
	public static List<String> pathList; // 编辑图路径
	// 当前显示的编辑记录在 pathList 中的位置
	public static int historyIndex;
	private ShareHelper shareHelper;
	/**
	 * Share channel code from 1 to 8, passed to AlbumHelper.getBlogType for statistics.
	 * showResultDialog resets it to -1.
	 */
	private int pendingOpType = -1;
	/**
	 * Records how the clip page is reached: 0 from a tool-strip click, 1 from the activity flow in
	 * SetData, 2 after the user confirms the warning in startSave. goToResultPage forwards it as
	 * key_jumpType, and a value of 1 also makes onEditResult drop the first pathList entry.
	 */
	private int actionType = 0;
	private RelativeLayout toolbarLayout, adPanel, contentLayout, sliderLayout;
	/**
	 * One map reused for every page launch. Each launcher clears it first, so keys from one launch
	 * never carry over into the next.
	 */
	private HashMap<String, Object> extras;
	/**
	 * Scratch reference, reassigned to whichever view's layout params are being changed at the
	 * moment. It does not keep one view's params.
	 */
	private RelativeLayout.LayoutParams imageLayoutParams;
	private ImageView backView, prevView, nextView, expandView, collapseView, snapshotView, overlayView;
	private RelativeLayout imageContainer;
	private TextView activityTipView;
	private Bitmap watermarkBitmap;
	/**
	 * Whether saves and shares get a watermark. SetData takes the default from
	 * site.isTitleBarShown(), and the key_use_watermark_rule extra overrides it.
	 */
	private boolean useWatermark;
	/**
	 * Value of the cmr_watermark setting, read at start. onPageResult compares the current setting
	 * with it to decide whether a watermark change counts as an edit.
	 */
	private String watermarkKey;
	private MyButtons saveButton, closeButton, postButton, publishButton,
			collageButton, uploadButton, decorateButton, frameButton,
			stickerButton, textButton;
	/**
	 * First pathList image. loadFirstBitmap loads it once, and overlayView shows it during a long
	 * press.
	 */
	private Bitmap thumbBitmap;
	/**
	 * Set from key_is_from_take_pics. It changes how addSavedPath skips duplicates, and it is
	 * passed to the main site as take_pic_to_confir.
	 */
	private boolean fromTakePics;
	private String orgPath;
	private String picPath;
	/**
	 * Glass-filtered capture of the page, shown while the panel is dragged or open. It is captured
	 * once and reused until onSwitch clears it while the panel is closed.
	 */
	private Bitmap snapshotBitmap;
	/**
	 * pageSwitching blocks touches and the back key while another page is being launched, and
	 * onPageResult clears it. isHorizontalScroll and isDragging classify the current gesture in
	 * dispatchTouchEvent.
	 */
	private boolean pageSwitching = false, isHorizontalScroll, isDragging;
	private PagerIndicator pagerIndicator;

	/**
	 * Images given to the viewer. After SetData it holds the chosen folder. After any edit or
	 * history step it is cut down to one entry for the current pathList file.
	 */
	private ArrayList<ThumbnailCache.ThumbEntry> folderItems;
	private ResType resType;
	private int artId;
	/**
	 * topPanelHeight is the pull-down distance at which the panel is fully open. topMarginPx and
	 * bottomHeightPx are the heights of the toolbar and the tool strip; initLayout sets them
	 * before building the views that use them.
	 */
	private int topPanelHeight, topMarginPx, bottomHeightPx;
	/**
	 * Last vertical fling speed stored by FlingGestureListener. dispatchTouchEvent reads it on
	 * release and then resets it to 0.
	 */
	private float flingVelocityY;
	private GestureDetector gestureDetector;
	private JumpHandler joinActivityHelper;
	/**
	 * Paths already written to the album while this page is open. addSavedPath and recordSavedPath
	 * check it so the same file is not counted twice.
	 */
	private List<String> savedPaths = new ArrayList<>();
	private SpecialDetailBean.DataBean.ResultBean.DetailBean activityDetail;
	private SpecialDetailBean.DataBean.ResultBean.ArticleListBean pkArticle;
	private ActivitySetInfoBeen activitySetInfo;
	/**
	 * Ads that have a local image file, sorted by mOrderNum. A banner page index is also an index
	 * into this list.
	 */
	private List<ClickAdRes> adList = new ArrayList<>();
	private MessageDialog exitDialog;
	private FlingGestureListener flingListener;
	/**
	 * startTop is the slider's top when the finger went down, dragOffset is the slider offset
	 * being applied, and downX and downY are the touch-down point.
	 */
	private int startTop, dragOffset, downX, downY;
	/**
	 * Tool-strip position that waits for the bar slide-out animation to end before
	 * dispatchPendingAction runs it.
	 */
	private int pendingClickPos = -1;
	/**
	 * Viewer index saved when the watermark is tapped. onPageResult restores it when the settings
	 * page returns and then sets it back to -1.
	 */
	private int pendingSelIndex = -1;
	/**
	 * Tells exitDialogListener which control opened the dialog: the close button (confirm goes
	 * home) or back (confirm finishes the page).
	 */
	private boolean closeRequested;
	private boolean hasSaved;

	/**
	 * One listener shared by every showing of the exit dialog. Confirming after the close button
	 * goes home. Confirming after back finishes the page and sets pageSwitching, so later touches
	 * and back presses are ignored.
	 */
	private MessageDialog.DialogListener exitDialogListener = new MessageDialog.DialogListener() {
		@Override
		public void onCancel(MessageDialog messageDialog) {
			// Clears the close flag, so a later back press confirms into finishPage rather than
			// going home.
			closeRequested = false;
		}

		@Override
		public void onConfirm(MessageDialog messageDialog) {
			if (closeRequested) {
				MaleSolicitationOrderPage.sViewMode = 0;
				site.launchHome(context, null);
			} else {
				pageSwitching = true;
				finishPage();
			}
		}
	};

	/**
	 * One touch listener for the toolbar, panel and hint views. The id switch handles views that
	 * have ids. The identity chain after it handles the panel buttons, which are created without
	 * ids.
	 */
	private PressScaleTouchListener clickListener = new PressScaleTouchListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.edit_back_layout:
					AppStatistics.trackClick(R.string.edit_click_05c1);
					onBack();
					break;
				// Next button: steps toward newer edits. updateNavButtons makes it clickable only
				// when historyIndex < pathList.size() - 1, so the increased index stays inside the
				// list. Example: with 3 entries at index 1 it loads entry 2 and then disables
				// next. Each step reloads the file from disk.
				case R.id.edit_back_init_layout:
				{
					AppStatistics.trackClick(R.string.edit_click_05c0);
					EditPage.historyIndex++;
					Bitmap bitmap = BitmapUtils.loadImageFromPath(context, EditPage.pathList.get(EditPage.historyIndex));
					showEditedBitmap(bitmap);
					updateNavButtons();
					isEdited = true;
					break;
				}
				// Previous button: steps back toward the original at index 0. updateNavButtons
				// keeps it disabled at index 0, so the index never goes negative. Moving through
				// history counts as an edit, so leaving afterwards asks for confirmation.
				case R.id.edit_init_layout:
				{
					AppStatistics.trackClick(R.string.edit_click_05bf);
					EditPage.historyIndex--;
					Bitmap bitmap = BitmapUtils.loadImageFromPath(context, EditPage.pathList.get(EditPage.historyIndex));
					showEditedBitmap(bitmap);
					updateNavButtons();
					isEdited = true;
					break;
				}
				// The expand icon opens the panel with the same animation that a released drag
				// uses.
				case R.id.ad:
					StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_009a)), getResources().getResourceEntryName(R.integer.edit_event_009a));
					slidePanel(true);
					break;
				// Confirm text that replaces the expand icon when activity_data was passed. It
				// goes through the ratio check in startSave.
				case R.id.share_junp_access:
					startSave();
					break;
				default:
					break;
			}
			// Save writes the file now shown (the current history entry) to the album using the
			// watermark rule. recordSavedPath counts it once, and the page is marked unedited so
			// leaving needs no confirmation. Without a path or a storage card, the album dialog is
			// shown instead.
			if (view == saveButton) {
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.clip_event_0098)), getResources().getResourceEntryName(R.integer.clip_event_0098));
				AppStatistics.trackClick(R.string.edit_click_057d);
				String path = imageViewer.getCurImage().sourcePath;
				if (!TextUtils.isEmpty(path) && FileUtils2.hasSdcard()) {
					AlbumImageHelper.saveWithWatermark(context, path, null, useWatermark);
					recordSavedPath(path);
					isEdited = false;
					hasSaved = true;
					AppStatistics.trackAppLogoSave(AlbumHelper.getWatermarkLogoType(context));
					TipDialog tipDialog = TipDialog.createTip((Activity) context, 1);
					tipDialog.setCanceledOnTouchOutside(true);
					tipDialog.setDlgListener(shareDialogListener);
					tipDialog.show();
				} else {
					AlbumHelper.showAlbumDialog(context);
				}
			} else if (view == uploadButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c4)), getResources().getResourceEntryName(R.integer.edit_event_00c4));
				String path = imageViewer.getCurImage().sourcePath;
				// prepareUploadPath may return a new watermarked or converted copy. The album save
				// below still uses the original path.
				String sharePath = prepareUploadPath(path);
				AppStatistics.trackClick(R.string.edit_click_057e);
				addSavedPath(path);
				pendingOpType = 8;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				// Only result 0 counts as success. Results 1 and 2 show the failure tip, and any
				// other code shows nothing.
				shareHelper.shareForUpload(sharePath, null, new ShareHelper.ShareCallback() {
					@Override
					public void onResult(int result) {
						if (result != 0) {
							if (result == 1 || result == 2) {
								showResultDialog(2);
							}
						} else {
							showResultDialog(0);
						}
					}
				});
			} else if (view == publishButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				pendingOpType = 1;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				AppStatistics.trackClick(R.string.edit_click_057e);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c6)), getResources().getResourceEntryName(R.integer.edit_event_00c6));
				String path = imageViewer.getCurImage().sourcePath;
				String sharePath = prepareUploadPath(path);
				addSavedPath(path);
				shareHelper.shareForPublish(sharePath, false, new ShareHelper.ShareCallback() {
					@Override
					public void onResult(int result) {
						if (result == 0) {
							showResultDialog(0);
						} else {
							showResultDialog(2);
						}
					}
				});
			} else if (view == postButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c5)), getResources().getResourceEntryName(R.integer.edit_event_00c5));
				String path = imageViewer.getCurImage().sourcePath;
				String sharePath = prepareUploadPath(path);
				AppStatistics.trackClick(R.string.edit_click_057e);
				addSavedPath(path);
				pendingOpType = 2;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				shareHelper.shareForPublish(sharePath, true, new ShareHelper.ShareCallback() {
					@Override
					public void onResult(int result) {
						if (result == 0) {
							showResultDialog(0);
						} else {
							showResultDialog(2);
						}
					}
				});
			} else if (view == collageButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				AppStatistics.trackClick(R.string.edit_click_057e);
				pendingOpType = 3;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c7)), getResources().getResourceEntryName(R.integer.edit_event_00c7));
				// If the collage account is not bound yet, binding runs first and the share starts
				// in onSuccess. A failed bind does nothing, and in that case the image is not
				// saved to the album either.
				if (ShareHelper.isCollageBound(context)) {
					String path = imageViewer.getCurImage().sourcePath;
					String sharePath = prepareUploadPath(path);
					addSavedPath(path);
					shareHelper.shareForCollage(sharePath, new ShareHelper.ShareCallback() {
						@Override
						public void onResult(int result) {
							if (result == 0) {
								showResultDialog(0);
							} else {
								showResultDialog(2);
							}
						}
					});
				} else {
					shareHelper.bindForCollage(new ShareHelper.BindCallback() {
						@Override
						public void onSuccess() {
							String path = imageViewer.getCurImage().sourcePath;
							addSavedPath(path);
							String sharePath = prepareUploadPath(path);
							shareHelper.shareForCollage(sharePath, new ShareHelper.ShareCallback() {
								@Override
								public void onResult(int result) {
									if (result == 0) {
										showResultDialog(0);
									} else {
										showResultDialog(2);
									}
								}
							});
						}

						@Override
						public void fail() {
						}
					});
				}
			} else if (view == decorateButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				AppStatistics.trackClick(R.string.edit_click_057e);
				pendingOpType = 4;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c2)), getResources().getResourceEntryName(R.integer.edit_event_00c2));
				// Same bind-then-share flow as collage, for the decorate channel.
				if (ShareHelper.isDecorateBound(context)) {
					String path = imageViewer.getCurImage().sourcePath;
					addSavedPath(path);
					String sharePath = prepareUploadPath(path);
					shareHelper.shareForDecorate(sharePath, new ShareHelper.ShareCallback() {
						@Override
						public void onResult(int result) {
							if (result == 0) {
								showResultDialog(0);
							} else {
								showResultDialog(2);
							}
						}
					});
				} else {
					shareHelper.bindForDecorate(false, new ShareHelper.BindCallback() {
						@Override
						public void onSuccess() {
							String path = imageViewer.getCurImage().sourcePath;
							addSavedPath(path);
							String sharePath = prepareUploadPath(path);
							shareHelper.shareForDecorate(sharePath, new ShareHelper.ShareCallback() {
								@Override
								public void onResult(int result) {
									if (result == 0) {
										showResultDialog(0);
									} else {
										showResultDialog(2);
									}
								}
							});
						}

						@Override
						public void fail() {
						}
					});
				}
			} else if (view == frameButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				AppStatistics.trackClick(R.string.edit_click_057e);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c1)), getResources().getResourceEntryName(R.integer.edit_event_00c1));
				String path = imageViewer.getCurImage().sourcePath;
				addSavedPath(path);
				pendingOpType = 5;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				String sharePath = prepareUploadPath(path);
				shareHelper.shareForFrame(sharePath, new ShareHelper.ShareCallback() {
					@Override
					public void onResult(int result) {
						if (result == 0) {
							showResultDialog(0);
						} else {
							showResultDialog(2);
						}
					}
				});
			} else if (view == stickerButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				AppStatistics.trackClick(R.string.edit_click_057e);
				pendingOpType = 6;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c0)), getResources().getResourceEntryName(R.integer.edit_event_00c0));
				String path = imageViewer.getCurImage().sourcePath;
				addSavedPath(path);
				String sharePath = prepareUploadPath(path);
				shareHelper.shareForSticker(sharePath);
			} else if (view == textButton) {
				if (!isNetworkAvailable()) {
					AccountHelper.showErrorTip(context);
					return;
				}
				AppStatistics.trackClick(R.string.edit_click_057e);
				pendingOpType = 7;
				AppStatistics.trackShareChannel(AlbumHelper.getBlogType(pendingOpType), R.string.edit_click_0559);
				StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_00c3)), getResources().getResourceEntryName(R.integer.edit_event_00c3));
				String path = imageViewer.getCurImage().sourcePath;
				addSavedPath(path);
				String sharePath = prepareUploadPath(path);
				shareHelper.shareForText(sharePath, getResources().getString(R.string.edit_string_04b1));
			} else if (view == collapseView) {
				slidePanel(false);
			} else if (view == closeButton) {
				if (isEdited) {
					closeRequested = true;
					showExitDialog();
				} else {
					pageSwitching = true;
					MaleSolicitationOrderPage.sViewMode = 0;
					site.launchHome(context, null);
				}
			}
		}
	};

	/**
	 * Tool-strip click. It stores the position for dispatchPendingAction and slides the toolbar
	 * and strip out; the end of that animation launches the tool. When pathList is empty or the
	 * newest file is missing, only a toast appears, and in the missing-file case pageSwitching is
	 * cleared again.
	 */
	public EditRecyclerViewAdapter.OnItemClickListener itemClickListener = new EditRecyclerViewAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			if (pathList.size() == 0) {
				Toast.makeText(context, R.string.edit_string_0380, Toast.LENGTH_LONG).show();
				return;
			}
			pageSwitching = true;
			pendingClickPos = position;
			actionType = 0;
			if (clickPosition != -1 && EditPage.historyIndex == 0 && pathList.size() == 0) {
				pathList.add(folderItems.get(imageViewer.getCurSel()).sourcePath);
			}
			// Checks on disk the newest entry, not the one at historyIndex.
			String path = EditPage.pathList.get(EditPage.pathList.size() - 1);
			File file = new File(path);
			if (file.exists()) {
				animateToolbar(false);
			} else {
				Toast.makeText(context, R.string.edit_string_0380, Toast.LENGTH_LONG).show();
				pageSwitching = false;
			}
		}
	};

	/**
	 * Listener for the save tip. It does nothing for any of the dialog's events.
	 */
	private TipDialog.TipDialogListener shareDialogListener = new TipDialog.TipDialogListener() {
		@Override
		public void onShow() {
		}

		@Override
		public void onResult(boolean result) {
		}

		@Override
		public void onDismiss() {
		}
	};

	/**
	 * Called by the activity join flow from the ad banner. A logged-in user saves at once.
	 * Otherwise a login dialog opens, and onActivityResult_2 resumes the save when the login
	 * result carries the success flag.
	 */
	private ActivityInfoDialog.OnActivityActionListener activityJoinListener = new ActivityInfoDialog.OnActivityActionListener() {
		@Override
		public void onActionClick(ActivitySetInfoBeen been) {
			// Kept so goToResultPage and saveCurrent can forward it as otherway_activity_data.
			activitySetInfo = been;
			AppStatistics.trackClick(R.string.edit_click_0581);
			if (AccountHelper.isLoggedIn(context)) {
				startSave();
			} else {
				MessageDialog loginDialog = MessageDialog.create(context, 11);
				loginDialog.setConfirmTexts();
				loginDialog.setListener(new MessageDialog.DialogListener() {
					@Override
					public void onConfirm(MessageDialog dialog) {
						HashMap<String, Object> map = new HashMap<>();
						// Tags the login as being for an activity. On return, onActivityResult_2
						// checks key_login_for_activity_success.
						map.put("key_login_for_what_type", "login_type_take_activity");
						site.launchLogin(context, map);
					}

					@Override
					public void onCancel(MessageDialog dialog) {
					}
				});
				loginDialog.show();
			}
		}

		@Override
		public void onDismiss() {
		}
	};

	/**
	 * Starts page statistics, resets the shared history index and builds all views through
	 * initData. SetData then supplies the images.
	 */
	public EditPage(Context context, BaseSite site) {
		super(context, site);
		StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.edit_event_0096));
		AppStatistics.trackPageStart(R.string.edit_click_0559);
		this.context = context;
		this.site = (EditPageSite) site;
		// historyIndex is static, so a value left by an earlier page is cleared before this page
		// fills pathList.
		EditPage.historyIndex = 0;
		initData();
	}

	/**
	 * Enables or disables the save button. Like the history buttons, it uses 0.3 alpha for the
	 * disabled look.
	 */
	private void setSaveIconStatus(boolean enabled)
	{
		if (enabled) {
			saveButton.setEnabled(true);
			saveButton.setClickable(true);
			saveButton.setAlpha(1.0f);
		} else {
			saveButton.setEnabled(false);
			saveButton.setClickable(false);
			saveButton.setAlpha(0.3f);
		}
	}

	@Override
	public void onBack()
	{
		if (isPanelOpen) {
			slidePanel(false);
		} else {
			StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.clip_event_009c)), getResources().getResourceEntryName(R.integer.clip_event_009c));
			onExitRequested();
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();
		StatService.onPageEnd(this.context, getResources().getResourceEntryName(R.integer.edit_event_0096));
		// Releases the viewer and resets the shared history index so the next page starts at 0. It
		// also removes the scheme listener that initAdPanel registered under the same key.
		if (imageViewer != null) {
			imageViewer.release();
			imageViewer = null;
		}
		EditPage.historyIndex = 0;
		joinActivityHelper.reset();
		joinActivityHelper = null;
		SchemeRouter.unregisterListener("where_edit_page");
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null) {
			if (params.containsKey("click_position")) {
				clickPosition = (int) params.get("click_position");
			}
			// The default comes from the site and is replaced only when the extra is present.
			useWatermark = site.isTitleBarShown();
			if (params.containsKey("key_use_watermark_rule")) {
				useWatermark = (boolean) params.get("key_use_watermark_rule");
			}
			if (params.containsKey("key_is_from_take_pics"))
			{
				this.fromTakePics = (boolean) params.get("key_is_from_take_pics");
				// From the camera: the original file becomes history entry 0 if it still exists,
				// and the new picture becomes the last entry. Example: both present gives [org,
				// pic] with historyIndex 1, so the previous button is enabled.
				if (fromTakePics) {
					if (params.containsKey("key_org_path")) {
						orgPath = (String) params.get("key_org_path");
						if (FileUtils2.fileExists(orgPath))
						{
							EditPage.pathList.add(orgPath);
						}
					}
					if (params.containsKey(KEY_PIC_PATH)) {
						picPath = (String) params.get(KEY_PIC_PATH);
						EditPage.pathList.add(picPath);
					}
					EditPage.historyIndex = EditPage.pathList.size() - 1;
					if ((EditPage.historyIndex > 0)) {
						updateNavButtons();
					}
					// Shown as a one-entry folder. showImages reads curBitmap, so it must be
					// loaded first.
					curBitmap = BitmapUtils.loadImageFromPath(this.context, picPath);
					setPreviewPath(picPath, curBitmap);
				}
			}
			// Activity mode swaps the expand icon for the confirm text. dispatchTouchEvent also
			// turns off panel dragging when this data is present.
			if (params.containsKey("activity_data")) {
				activityDetail = (SpecialDetailBean.DataBean.ResultBean.DetailBean)params.get("activity_data");
				expandView.setVisibility(View.GONE);
				activityTipView.setVisibility(View.VISIBLE);
			}
			if (params.containsKey("pk_data")) {
				pkArticle = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) params.get("pk_data");
			}
			// clickPosition must already be a valid index into the passed folder; the bitmap at
			// that position is shown first.
			if (params.containsKey("select_folder")) {
				folderItems.clear();
				folderItems.addAll((ArrayList)params.get("select_folder"));
				curBitmap = BitmapUtils.loadImageFromPath(this.context, folderItems.get(clickPosition).sourcePath);
				showImages(false, curBitmap);
				if (activityDetail != null) {
					actionType = 1;
				}
			}
			// Both keys are needed to open a resource page directly. applyResource pushes the
			// current image onto pathList before launching.
			if (params.containsKey("art_id") && params.containsKey("resType")) {
				artId = (int)params.get("art_id");
				resType = (ResType) params.get("resType");
				applyResource();
			}
			// Activity flow: the shown image becomes the latest history entry, and the clip page
			// opens at once with actionType 1.
			if (actionType == 1) {
				EditPage.pathList.add(folderItems.get(imageViewer.getCurSel()).sourcePath);
				EditPage.historyIndex = EditPage.pathList.size() - 1;
				goToResultPage();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With activity data the panel cannot be dragged; release only clears the long-press
		// preview.
		if (activityDetail != null) {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
				clearPreview();
			}
			return super.dispatchTouchEvent(event);
		}
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The detector is created on the first event and fed before the switch, so onFling has
		// stored the speed by the time ACTION_UP is handled.
		if (flingListener == null) {
			flingListener = new FlingGestureListener();
			gestureDetector = new GestureDetector(context, flingListener);
		}
		gestureDetector.onTouchEvent(event);
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				isHorizontalScroll = false;
				startTop = sliderLayout.getTop();
				isDragging = false;
				break;
			// A second finger marks the gesture as not vertical, so a pinch zoom is never turned
			// into a panel drag.
			case MotionEvent.ACTION_POINTER_DOWN:
				isHorizontalScroll = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_OUTSIDE:
				clearPreview();
				// A tap (no drag) that went down below the open panel, lower than topPanelHeight,
				// closes it.
				if (downY > topPanelHeight && adPanel.getVisibility() == View.VISIBLE && !isDragging) {// 点击关闭
					slidePanel(false);
				} else {
					if (isDragging) {
						// Speed decides first: faster than 120 px/s downward opens the panel and
						// faster than 120 px/s upward closes it. Otherwise the net finger
						// direction decides. With no net movement the panel opens if its top is
						// past half its height. Example: topPanelHeight 1000, slow release with no
						// net move and top at 600 opens it.
						if (flingVelocityY > 120) {
							// 向下快速滑动
							isPanelOpen = true;
						} else if (flingVelocityY < -120) {
							isPanelOpen = false;
						} else {
							if (y - downY > 0) {
								isPanelOpen = true;
							} else if (y - downY < 0) {
								isPanelOpen = false;
							} else {
								if (sliderLayout.getTop() > topPanelHeight * 0.5F) { // 打开广告
									isPanelOpen = true;
								} else {
									isPanelOpen = false;
								}
							}
						}
						slidePanel(isPanelOpen);
					}
				}
				// Unlocks the viewer on every release, whether or not a drag took place.
				if(imageViewer != null){
					imageViewer.setUILock(false);
				}
				flingVelocityY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a gesture is marked horizontal it stays so until the next ACTION_DOWN.
				if (event.getPointerCount() > 1 || isHorizontalScroll) {
					isHorizontalScroll = true;
					break;
				}
				int tempXOffset = x - downX;
				int tempYOffset = y - downY;
				// Moves that are mostly horizontal go to the viewer for paging, unless a drag has
				// already started. A drag that drifts sideways therefore keeps moving the panel.
				if (Math.abs(tempXOffset) > Math.abs(tempYOffset)) {
					if (!isDragging) {
						// 上下轻微滑动时 不影响左右滑动
						isHorizontalScroll = true;
						break;
					}
				}
				isHorizontalScroll = false;
				// The offset follows the finger from the slider's top at touch-down. It is applied
				// only while it lies within 0..topPanelHeight; outside that range the slider stays
				// where it was.
				dragOffset = startTop + (y - downY);
				if (dragOffset >= 0 && dragOffset <= topPanelHeight) {
					// A move of more than 3 scaled px starts the drag. Below that the touch can
					// still be a tap or a long press.
					if (Math.abs(tempYOffset) > ScreenAdapter.adaptWidth1920(3)) {
						if(imageViewer != null){
							imageViewer.setUILock(true);
						}
						isDragging = true;
						// Captured and filtered once, then reused for every later move and by
						// slidePanel.
						if (snapshotBitmap == null) {
							snapshotBitmap = AlbumHelper.captureView(this);
							if (snapshotBitmap != null) {
								BitmapEffects.applyFakeGlass(snapshotBitmap, ResourceCompat.getColor(context, R.color.edit_color_0061));
							}
							snapshotView.setImageBitmap(snapshotBitmap);
						}
						// Turns the pull fraction into the snapshot alpha, which jumps to at least
						// 0.5 as soon as the panel moves. Example: topPanelHeight 1000 and
						// dragOffset 400 give 0.4, shown as 0.7. At exactly 0 or 1 the fraction is
						// used as it is.
						float rate = dragOffset * 1.0F / topPanelHeight;
						if (rate < 1 && rate > 0) {
							rate = rate * 0.5F + 0.5F;
						}
						if(snapshotBitmap != null && !snapshotBitmap.isRecycled()){
							snapshotView.setAlpha(rate);
						}
						snapshotView.setVisibility(View.VISIBLE);
						adPanel.setVisibility(View.VISIBLE);
						imageLayoutParams = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
						// Moving the top margin down and the bottom margin up by the same amount
						// shifts the whole slider without resizing it, which uncovers adPanel
						// drawn beneath.
						imageLayoutParams.setMargins(0, dragOffset, 0, -dragOffset);
						sliderLayout.requestLayout();
					}
				}
				break;
		}
		// While dragging, the long-press hint animation and the original preview are cleared so
		// they do not stay over the moving image.
		if (isDragging) {
			if (hintView != null) {
				hintView.clearAnimation();
			}
			clearPreview();
		}
		// Consumes the event during a drag, so the viewer and buttons do not also react to it.
		return isDragging || super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (!pageSwitching) {
					onBack();
				}
				return true;
		}
		return super.onActivityKeyDown(keyCode, event);
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		shareHelper.onActivityResult(requestCode, resultCode, data);
		// 登录界面回调
		if (requestCode == RequestCode.LOGIN && data != null) {
			if (data.getBooleanExtra("key_login_for_activity_success", false)) {
				startSave();
			}
			return true;
		}

		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onPageResult(int msgID, HashMap<String, Object> params)
	{
		super.onPageResult(msgID, params);
		pageSwitching = false;
		extras.clear();
		artId = 0;
		animateToolbar(true);
		if (params != null) {
			if (params.containsKey("key_is_edited")) {
				onEditResult(params);
			}
			if (params.containsKey("key_have_selected")) {
				if ((boolean) params.get("key_have_selected")) {
					// Reloads the newly selected watermark into the viewer. It counts as an edit
					// when the stored key is empty or differs from the baseline, and that key then
					// becomes the new baseline.
					watermarkBitmap = AlbumHelper.getWatermarkBitmap(context);
					imageViewer.setWaterMark(watermarkBitmap);
					String curWatermarkKey = SettingCache.getValue(context, "cmr_watermark");
					if (TextUtils.isEmpty(curWatermarkKey) || !curWatermarkKey.equals(watermarkKey)) {
						watermarkKey = curWatermarkKey;
						isEdited = true;
					}
				}
				// Restores the image shown when the watermark was tapped, whatever was selected.
				imageViewer.showAt(pendingSelIndex, null);
				pendingSelIndex = -1;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (pageSwitching) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

    /**
     * Opens the clip page with the current bitmap, the viewer's cached size and top, any activity
     * data and the current history path. It does nothing when curBitmap is null. actionType 2
     * takes the bitmap from the viewer; 0 and 1 use curBitmap as already set.
     */
    private void goToResultPage(){
        if (actionType == 0){
            AppStatistics.trackClick(R.string.edit_click_05be);
        }else if (actionType == 2){
            curBitmap = imageViewer.getCurBitmap();
        }
        if (curBitmap != null) {
			pageSwitching = true;
			extras.clear();
			// Size and top come from the viewer's cached rect and are skipped when nothing is
			// cached.
			if (imageViewer.getCurCache() != null) {
				extras.put("W", imageViewer.getCurCache().width());
				extras.put("H", imageViewer.getCurCache().height());
				extras.put("top", imageViewer.getCurCache().top);
			}
			if (activityDetail != null) {
				extras.put("activity_data", activityDetail);
			}
			if (pkArticle != null) {
				extras.put("pk_data", pkArticle);
			}
			if (activitySetInfo != null) {
				extras.put("otherway_activity_data", activitySetInfo);
			}
            extras.put("key_jumpType", actionType);
            extras.put("mCurBitmap", curBitmap);
            extras.put(KEY_PIC_PATH, EditPage.pathList.get(EditPage.historyIndex));
			site.launchClip(context, extras);
        }
    }
    /**
     * The text, filter and light launchers forward art_id when SetData gave a non-zero resource
     * id. Every launcher here skips the launch when curBitmap is null.
     */
    private void openTextPage() {
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_0107)), getResources().getResourceEntryName(R.integer.edit_event_0107));
		AppStatistics.trackClick(R.string.edit_click_05bb);
		if (curBitmap != null) {
			extras.clear();
			if (artId != 0) {
				extras.put("art_id", artId);
			}
			extras.put("mCurBitmap", curBitmap);
			site.launchEditText(context, extras);
		}
    }
    private void openFilterPage() {
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_009f)), getResources().getResourceEntryName(R.integer.edit_event_009f));
		AppStatistics.trackClick(R.string.edit_click_05bc);
		if (curBitmap != null) {
			extras.clear();
			if (artId != 0) {
				extras.put("art_id", artId);
			}
			extras.put("mCurBitmap", curBitmap);
			site.launchFilter(context, extras);
		}

    }
    /**
     * Launches the site's graffiti page with only the current bitmap; no art id is forwarded.
     */
    private void openBeautyPage() {
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_009e)), getResources().getResourceEntryName(R.integer.edit_event_009e));
		AppStatistics.trackClick(R.string.edit_click_05b9);
		if (curBitmap != null) {
			extras.clear();
			extras.put("mCurBitmap", curBitmap);
			site.launchGraffiti(context, extras);
		}
    }
    /**
     * Launches the heighten page with only the current bitmap. Besides the click, no statistics
     * event is sent.
     */
    private void openFramePage() {
		AppStatistics.trackClick(R.string.edit_click_05b7);
		if (curBitmap != null) {
			extras.clear();
			extras.put("mCurBitmap", curBitmap);
			site.launchHeighten(context, extras);
		}
    }
    private void openLightPage() {
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_0099)), getResources().getResourceEntryName(R.integer.edit_event_0099));
		AppStatistics.trackClick(R.string.edit_click_05ba);

		if (curBitmap != null) {
			extras.clear();
			if (artId != 0) {
				extras.put("art_id", artId);
			}

			extras.put("mCurBitmap", curBitmap);

			site.launchLightEffect(context, extras);
		}
    }
    private void openStickerPage() {
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_0097)), getResources().getResourceEntryName(R.integer.edit_event_0097));
		AppStatistics.trackClick(R.string.edit_click_05b5);
		if (curBitmap != null) {
			extras.clear();
			extras.put("mCurBitmap", curBitmap);
			site.launchModifiedFace(context, extras);
		}
    }

    /**
     * Opens the filter, light effect or text page straight from SetData for a chosen resource. The
     * current image is pushed onto pathList first so the edit result has an entry to follow. Any
     * other resource type opens nothing.
     */
    private void applyResource(){
		// Face cache is cleared before each sub-editor launch, as in dispatchPendingAction.
		FaceFeatureCache.clear();
        pageSwitching = true;
        EditPage.pathList.add(folderItems.get(imageViewer.getCurSel()).sourcePath);
        if (resType == ResType.FILTER) {
            openFilterPage();
        } else if (resType == ResType.LIGHT_EFFECT) {
            openLightPage();
        }else if (resType == ResType.TEXT){
            openTextPage();
        }
    }
    /**
     * Opens each ad's show-tracking URLs every time the panel opens. Ads without such URLs are
     * skipped.
     */
    private void trackAdShows(){
        if(adList.size() > 0){
            for(ClickAdRes res : adList){
                if(res.mShowTjs != null && res.mShowTjs.length > 0){
                    SchemeRouter.openAll(context, res.mShowTjs);
                }
            }
        }
    }

    /**
     * Save path for the activity flow. A bitmap whose size getStandardRatio rejects with -1 is not
     * sent to the main site. The warning dialog sends it to the clip page instead, with actionType
     * 2. Without a viewer nothing happens.
     */
    private void startSave(){
		if (imageViewer != null) {
			if(hasValidBitmap()){
				saveCurrent();
			}else{
				MessageDialog errorDialog = MessageDialog.create(context, 12);
				errorDialog.setWarningTexts();
				errorDialog.setListener(new MessageDialog.DialogListener() {
					@Override
					public void onConfirm(MessageDialog dialog) {
						actionType = 2;
						goToResultPage();

					}

					@Override
					public void onCancel(MessageDialog dialog) {

					}
				});
				errorDialog.show();
			}
		}
    }

    private boolean isNetworkAvailable(){
        return NetWorkUtils.isNetworkConnected(context);
    }

	/**
	 * Undoes showOriginal by emptying the overlay and showing the viewer again. It runs on every
	 * touch release, and when no preview is showing it changes nothing.
	 */
	private void clearPreview()
	{
		if (overlayView != null) {
			overlayView.setImageBitmap(null);
		}
		if ((imageViewer != null) && (imageViewer.getVisibility() == View.GONE)) {
			imageViewer.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Creates fresh per-page state, including a new static pathList, before building the views.
	 * The watermark key read here is the baseline that onPageResult compares with.
	 */
	private void initData()
	{
		extras = new HashMap<>();
        EditPage.pathList = new ArrayList<>();
		shareHelper = new ShareHelper(this.context);
		folderItems = new ArrayList<>();

		watermarkKey = SettingCache.getValue(context, "cmr_watermark");
		initLayout();
	}

	/**
	 * Image area between the toolbar and the tool strip. Its height is the real screen height
	 * minus the toolbar, the strip and the navigation bar, and minus the status bar on notched
	 * screens, where contentLayout already starts below it. Example: 2340 - 132 - 310 - 126 = 1772
	 * px.
	 */
	private void initImageViewer()
	{
		imageContainer = new RelativeLayout(context);
		imageContainer.setBackgroundColor(getResources().getColor(R.color.adjust_image_container_color));
		imageContainer.setId(R.id.edit_img_container);
		int h = ShareData.m_screenRealHeight - topMarginPx - bottomHeightPx - ShareData.getNavigationBarHeight(this.getContext());
		if (ShareData.m_HasNotch) {
			h -= ShareData.m_realStatusBarHeight;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		lp.topMargin = topMarginPx;
		sliderLayout.addView(imageContainer, lp);

		imageViewer = new ImageViewer(context);
		imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added at index 0 so overlayView and hintView, added later, draw above it.
		imageContainer.addView(imageViewer, 0, imageLayoutParams);
		imageViewer.setShowToast(false);
		// Before any edit, the single pathList entry follows the image being browsed, so an edit
		// applies to the visible picture. Once history has two or more entries it is left
		// unchanged.
		imageViewer.setSwitchListener(new ImageViewer.SwitchListener() {
			@Override
			public void onSwitch(ThumbnailCache.ThumbEntry entry, int i) {
				if (pathList.size() == 0 && !TextUtils.isEmpty(entry.sourcePath)) {
					pathList.add(entry.sourcePath);
				} else if (pathList.size() == 1 && !TextUtils.isEmpty(entry.sourcePath)) {
					pathList.clear();
					pathList.add(entry.sourcePath);
				}
				// With the panel fully closed, the old snapshot no longer matches the new image.
				// It is dropped and captured again on the next open.
				if (sliderLayout != null && sliderLayout.getTop() == 0 && !isDragging) {
					snapshotView.setImageBitmap(null);
					snapshotBitmap = null;
				}
			}
		});
		// A long press shows the original, pathList entry 0. Returning false leaves the event
		// unconsumed, and the preview ends on release through clearPreview.
		imageViewer.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showOriginal();
				return false;
			}
		});

		// Holds the original image during a long press. adjustImageSize sets its size, and it is
		// centred over the viewer.
		overlayView = new ImageView(context);
		overlayView.setId(R.id.item_long_image_layout);
		overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
		overlayView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainer.addView(overlayView, overlayParams);

		// Starts hidden. showEditedBitmap hides it again whenever the original is the current
		// entry.
		hintView = new ImageView(context);
		hintView.setId(R.id.item_long_image_tip);
		hintView.setImageResource(R.drawable.adjust_toggle_button);
		hintView.setOnTouchListener(clickListener);
		hintView.setVisibility(View.GONE);
		hintView.setPadding(ScreenAdapter.adaptWidth1080(32),
				ScreenAdapter.adaptWidth1920(32), ScreenAdapter.adaptWidth1080(32),
				ScreenAdapter.adaptWidth1920(32));
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageContainer.addView(hintView, hintParams);
	}

	/**
	 * Enables previous when an older entry exists and next when a newer one exists, and dims
	 * disabled buttons to 0.3. Example: 3 entries at index 0 disable previous and enable next;
	 * index 2 does the reverse; an empty list disables both.
	 */
	private void updateNavButtons()
	{
		int size = EditPage.pathList.size();
		if ((EditPage.historyIndex > 0) && (EditPage.historyIndex <= size - 1)) {
			prevView.setEnabled(true);
			prevView.setClickable(true);
			prevView.setAlpha(1.0f);
		} else {
			prevView.setEnabled(false);
			prevView.setClickable(false);
			prevView.setAlpha(0.3f);
		}
		if ((size > 0) && (EditPage.historyIndex >= 0) && (EditPage.historyIndex < size - 1)) {
			nextView.setEnabled(true);
			nextView.setClickable(true);
			nextView.setAlpha(1.0f);
		} else {
			nextView.setEnabled(false);
			nextView.setClickable(false);
			nextView.setAlpha(0.3f);
		}
	}

	/**
	 * Builds the panel that sliderLayout uncovers. It holds a save and close row, a row of share
	 * buttons, a row of effect buttons, and an ad banner with a page indicator when ads exist. The
	 * panel height depends on whether ads are available. The scheme listener registered here is
	 * removed in onClose.
	 */
	private void initAdPanel()
	{
		adPanel = new RelativeLayout(context);
		// Hidden until a drag or slidePanel shows it. Closing hides it again when the animation
		// reaches 0.
		adPanel.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.addView(adPanel, layoutParams);
		adPanel.setBackgroundColor(Color.parseColor("#1f1f1f"));

        List<ClickAdRes> list = AdMaster.getInstance(context).getShareAdRes();
        for (ClickAdRes res : list){
			// Keeps only ads whose first image exists on disk; the others are not shown.
			if(res.mAdm != null && res.mAdm.length > 0 && FileUtils2.fileExists(res.mAdm[0])){
				adList.add(res);
			}
        }
		if(adList.size() > 0){
			// Sorted by mOrderNum in ascending order.
			Collections.sort(adList, new Comparator<ClickAdRes>() {
				@Override
				public int compare(ClickAdRes t0, ClickAdRes t1) {
					return t0.mOrderNum - t1.mOrderNum;
				}
			});
            topPanelHeight = adPanelHeight;
		}else{
            topPanelHeight = defaultPanelHeight;
		}
		// Content is pinned to the top with height topPanelHeight, the distance the slider moves
		// when fully open.
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, topPanelHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		LinearLayout adContentLayout = new LinearLayout(context);
		adContentLayout.setOrientation(LinearLayout.VERTICAL);
        adContentLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
		adPanel.addView(adContentLayout, layoutParams);

		saveButton = new MyButtons(context, R.drawable.edit_save_button_on, R.drawable.edit_save_button_on, ScreenAdapter.adaptWidth1920(24));
        saveButton.setText(context.getString(R.string.edit_save_button_text));
		saveButton.setBadgeVisible(false);
		saveButton.setOnTouchListener(clickListener);
        LinearLayout firstCell = new LinearLayout(context);
        firstCell.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams firstCellParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstCellParams.setMargins(ScreenAdapter.adaptWidth1080(45), ScreenAdapter.adaptWidth1920(46), 0, 0);
        adContentLayout.addView(firstCell, firstCellParams);
        LinearLayout.LayoutParams layoutParams34 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstCell.addView(saveButton, layoutParams34);
		LinearLayout.LayoutParams layoutParams35 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams35.setMargins(ScreenAdapter.adaptWidth1080(70), 0, 0, 0);
		closeButton = new MyButtons(context, R.drawable.edit_close_button_on, R.drawable.edit_close_button_on, ScreenAdapter.adaptWidth1920(24));
		closeButton.setText(context.getString(R.string.edit_close_button_text));
		closeButton.setBadgeVisible(false);
		closeButton.setOnTouchListener(clickListener);
        firstCell.addView(closeButton, layoutParams35);

		LinearLayout thirdCell = new LinearLayout(context);
		thirdCell.setWeightSum(1.0f);
		thirdCell.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams8.setMargins(0, ScreenAdapter.adaptWidth1920(58), 0, 0);
		adContentLayout.addView(thirdCell, layoutParams8);
		TextView uploadTitle = new TextView(context);
        uploadTitle.setText(context.getString(R.string.edit_upload_title_text));
		uploadTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		uploadTitle.setTextColor(Color.parseColor("#737373"));
		LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams9.setMargins(ScreenAdapter.adaptWidth1080(45), 0, 0, 0);
		layoutParams9.gravity = Gravity.CENTER_VERTICAL;
		thirdCell.addView(uploadTitle, layoutParams9);

		RelativeLayout titleLine = new RelativeLayout(context);
		titleLine.setBackgroundColor(Color.parseColor("#333333"));
		LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(2));
		layoutParams10.setMargins(ScreenAdapter.adaptWidth1080(28), 0, ScreenAdapter.adaptWidth1080(45), 0);
		layoutParams10.gravity = Gravity.CENTER_VERTICAL;
		layoutParams10.weight = 1f;
		thirdCell.addView(titleLine, layoutParams10);

		uploadButton = new MyButtons(context, R.drawable.edit_upload_button_on, R.drawable.edit_upload_button_on, ScreenAdapter.adaptWidth1920(20));
		uploadButton.setText(context.getString(R.string.edit_upload_button_text));
		uploadButton.setBadgeVisible(false);
		uploadButton.setOnTouchListener(clickListener);
		publishButton = new MyButtons(context, R.drawable.edit_publish_button_on, R.drawable.edit_publish_button_on, ScreenAdapter.adaptWidth1920(20));
	    publishButton.setText(context.getString(R.string.edit_publish_button_text));
		publishButton.setBadgeVisible(false);
		publishButton.setOnTouchListener(clickListener);
		postButton = new MyButtons(context, R.drawable.edit_post_button_on, R.drawable.edit_post_button_on, ScreenAdapter.adaptWidth1920(20));
		postButton.setText(context.getString(R.string.edit_post_button_text));
		postButton.setBadgeVisible(false);
		postButton.setOnTouchListener(clickListener);
		collageButton = new MyButtons(context, R.drawable.edit_collage_button_on, R.drawable.edit_collage_button_on, ScreenAdapter.adaptWidth1920(20));
        collageButton.setText(context.getString(R.string.edit_collage_button_text));
		collageButton.setBadgeVisible(false);
		collageButton.setOnTouchListener(clickListener);
		decorateButton = new MyButtons(context, R.drawable.edit_decorate_button_on, R.drawable.edit_decorate_button_on, ScreenAdapter.adaptWidth1920(20));
		decorateButton.setText(context.getString(R.string.edit_decorate_button_text));
		decorateButton.setBadgeVisible(false);
		decorateButton.setOnTouchListener(clickListener);

		// Share row: upload is fixed at the left and decorate at the right, and the middle line
		// with weight 1 takes the rest. Inside that line publish and collage each carry weight 1
		// (sum 2) with post between them, so the spare width is split on both sides of post.
		LinearLayout fourthCell = new LinearLayout(context);
		fourthCell.setId(R.id.edit_upload_line);
		fourthCell.setWeightSum(1.0f);
		LinearLayout.LayoutParams layoutParams10_1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams10_1.setMargins(0, ScreenAdapter.adaptWidth1920(62), 0, 0);
		adContentLayout.addView(fourthCell, layoutParams10_1);
        LinearLayout publishLine = new LinearLayout(context);
		publishLine.setWeightSum(2.0f);
        publishLine.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout.weight = 1.0f;
        publishLine.addView(publishButton, linearLayout);
		LinearLayout.LayoutParams publishLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        publishLine.addView(postButton, publishLp);
		LinearLayout.LayoutParams publishLp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		publishLp2.weight = 1.0f;
        publishLine.addView(collageButton, publishLp2);

		fourthCell.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams25 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams25.weight = 0f;
		layoutParams25.setMargins(ScreenAdapter.adaptWidth1080(45), 0, 0, 0);
		fourthCell.addView(uploadButton, layoutParams25);
		LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams11.weight = 1f;
		fourthCell.addView(publishLine, layoutParams11);
		LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams17.weight = 0f;
		layoutParams17.setMargins(0, 0, ScreenAdapter.adaptWidth1080(45), 0);
		fourthCell.addView(decorateButton, layoutParams17);

		frameButton = new MyButtons(context, R.drawable.edit_frame_button_on, R.drawable.edit_frame_button_on, ScreenAdapter.adaptWidth1920(20));
		frameButton.setText(context.getString(R.string.edit_frame_button_text));
		frameButton.setBadgeVisible(false);
		frameButton.setOnTouchListener(clickListener);
        stickerButton = new MyButtons(context, R.drawable.edit_sticker_button_on, R.drawable.edit_sticker_button_on, ScreenAdapter.adaptWidth1920(20));
        stickerButton.setText(context.getString(R.string.edit_sticker_button_text));
        stickerButton.setBadgeVisible(false);
        stickerButton.setOnTouchListener(clickListener);
        textButton = new MyButtons(context, R.drawable.edit_text_button_on, R.drawable.edit_text_button_on, ScreenAdapter.adaptWidth1920(20));
        textButton.setText(context.getString(R.string.edit_text_button_text));
        textButton.setBadgeVisible(false);
		textButton.setOnTouchListener(clickListener);
		// Two blank buttons without listeners keep the effect row laid out the same way as the
		// share row.
		MyButtons fillButton1 = new MyButtons(context, R.drawable.edit_fill_button1_on, R.drawable.edit_fill_button1_on, ScreenAdapter.adaptWidth1920(20));
		fillButton1.setText("");
		fillButton1.setBadgeVisible(false);
        MyButtons fillButton2 = new MyButtons(context, R.drawable.edit_fill_button1_on, R.drawable.edit_fill_button1_on, ScreenAdapter.adaptWidth1920(20));
		fillButton2.setText("");
		fillButton2.setBadgeVisible(false);
        LinearLayout sixthCell = new LinearLayout(context);
        sixthCell.setWeightSum(1.0f);
        LinearLayout.LayoutParams linearLayout16 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout16.setMargins(0, ScreenAdapter.adaptWidth1920(52), 0, 0);
        adContentLayout.addView(sixthCell, linearLayout16);

        LinearLayout imgEffectLine = new LinearLayout(context);
		imgEffectLine.setWeightSum(2.0f);
        imgEffectLine.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linearLayout19 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout19.weight = 1.0f;
		imgEffectLine.addView(stickerButton, linearLayout19);
        LinearLayout.LayoutParams publishLp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgEffectLine.addView(textButton, publishLp3);
		LinearLayout.LayoutParams publishLp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		publishLp4.weight = 1.0f;
        imgEffectLine.addView(fillButton1, publishLp4);

		sixthCell.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams28 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams28.weight = 0f;
        layoutParams28.setMargins(ScreenAdapter.adaptWidth1080(45), 0, 0, 0);
        sixthCell.addView(frameButton, layoutParams28);
		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams12.weight = 1f;
		sixthCell.addView(imgEffectLine, layoutParams12);
		LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams18.weight = 0f;
		layoutParams18.setMargins(0, 0, ScreenAdapter.adaptWidth1080(45), 0);
		sixthCell.addView(fillButton2, layoutParams18);

        LinearLayout seventhCell = new LinearLayout(context);
        seventhCell.setWeightSum(1.0f);
        seventhCell.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams14_1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams14_1.setMargins(0, ScreenAdapter.adaptWidth1920(58), 0, 0);
        adContentLayout.addView(seventhCell, layoutParams14_1);
        TextView picsTitle = new TextView(context);
        picsTitle.setText(context.getString(R.string.edit_pics_title_text));
        picsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        picsTitle.setTextColor(Color.parseColor("#737373"));
        LinearLayout.LayoutParams layoutParams15_1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams15_1.setMargins(ScreenAdapter.adaptWidth1080(45), 0, 0, 0);
        layoutParams15_1.gravity = Gravity.CENTER_VERTICAL;
        seventhCell.addView(picsTitle, layoutParams15_1);

        RelativeLayout beautyLine = new RelativeLayout(context);
        beautyLine.setBackgroundColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams layoutParams16_1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(2));
        layoutParams16_1.setMargins(ScreenAdapter.adaptWidth1080(28), 0, ScreenAdapter.adaptWidth1080(45), 0);
        layoutParams16_1.gravity = Gravity.CENTER_VERTICAL;
		layoutParams16_1.weight = 1f;
        seventhCell.addView(beautyLine, layoutParams16_1);
        int bannerHeight = (int) (ScreenAdapter.adaptWidth1080(969) / 2.1677852f);
        LinearLayout.LayoutParams layoutParams20_1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
        layoutParams20_1.topMargin = ScreenAdapter.adaptWidth1920(60);
        MZBannerView<ClickAdRes> bannerView = new MZBannerView<>(context);
		bannerView.setCanLoop(false);
        // The banner, its indicator and the title row appear only when ads exist; otherwise the
        // title row is hidden.
        boolean isShowAd = false;
        if(adList.size() > 0){
            layoutParams20_1.gravity = Gravity.TOP;
            adContentLayout.addView(bannerView, layoutParams20_1);
			isShowAd = true;
            bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int pos) {
                    // Bounds-checks the banner position before indexing adList. Click-tracking
                    // URLs are opened first, then the ad's click target is dispatched under the
                    // page's router key.
                    if(pos >= 0 && pos <= adList.size() - 1){
                        ClickAdRes res = adList.get(pos);
                        String[] urls = res.mClickTjs;
                        if(urls != null && urls.length > 0){
                            SchemeRouter.openAll(context, res.mClickTjs);
                        }
                        SchemeRouter.dispatchUrl("where_edit_page", res.mClick);
                    }
                }
            });
            bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					pagerIndicator.setCurrentSelectPos(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
            bannerView.setPages(adList, new ViewHolderFactory<ClickAdView>() {
                @Override
                public ClickAdView createViewHolder() {
                    return new ClickAdView();
                }
            });
			pagerIndicator = new PagerIndicator(context);
			pagerIndicator.setNums(adList.size());
			LinearLayout.LayoutParams layoutParams36 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams36.gravity = Gravity.CENTER;
			layoutParams36.setMargins(0, ScreenAdapter.adaptWidth1920(40), 0, 0);
			adContentLayout.addView(pagerIndicator, layoutParams36);
        }
        if(!isShowAd){
            seventhCell.setVisibility(View.GONE);
        }
		// Registered under where_edit_page, the same key the banner click dispatches to, so
		// activity links from ads reach activityJoinListener.
		joinActivityHelper = new JumpHandler(this.context);
		joinActivityHelper.setJoinActivityListener(activityJoinListener);
		joinActivityHelper.setUseReplace(true);
		SchemeRouter.registerListener("where_edit_page", joinActivityHelper);
		collapseView = new ImageView(context);
		collapseView.setImageResource(R.drawable.edit_collapse_view);
		collapseView.setOnTouchListener(clickListener);
		LinearLayout.LayoutParams layoutParams33 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams33.gravity = Gravity.CENTER;
		layoutParams33.setMargins(0, ScreenAdapter.adaptWidth1920(38), 0, 0);
		adContentLayout.addView(collapseView, layoutParams33);
	}

	/**
	 * Fits the original into the screen width and adaptWidth1920(1440) minus the navigation bar.
	 * It keeps the aspect ratio by dividing both sides by the larger of the two ratios, with
	 * rounding. Example: 2000x1500 into 1080x1200 gives ratios 1.85 and 1.25; 1.85 is used, so the
	 * overlay becomes 1080x810.
	 */
	private void adjustImageSize() {
		if (thumbBitmap == null) {
			return;
		}
		int originWidth = ShareData.m_screenRealWidth;
		int originHeight = (ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
		float rWidth = thumbBitmap.getWidth() * 1.0F / originWidth;
		float rHeight = thumbBitmap.getHeight() * 1.0F / originHeight;
		float rate = (rWidth > rHeight) ? rWidth : rHeight;
		int targetWidth = (int)(thumbBitmap.getWidth() / rate + 0.5);
		int targetHeight = (int)(thumbBitmap.getHeight() / rate + 0.5);
		imageLayoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
		imageLayoutParams.width = targetWidth;
		imageLayoutParams.height = targetHeight;
		overlayView.requestLayout();
	}


	/**
	 * Builds the view tree in stacking order: contentLayout, then adPanel, then sliderLayout over
	 * it, so moving the slider uncovers the panel. Inside the slider come the toolbar, the image
	 * area and the tool strip, and snapshotView last so it covers all of them while the panel is
	 * showing.
	 */
	private void initLayout()
	{
		setBackgroundColor(Color.BLACK);
        contentLayout = new RelativeLayout(context);
		contentLayout.setId(R.id.edit_content_layout);

		FrameLayout.LayoutParams align = null;
		// On notched screens the content starts below the status bar and is shortened by the same
		// amount.
		if(ShareData.m_HasNotch) {
			align = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
			align.topMargin = ShareData.m_realStatusBarHeight;
		}else {
			align = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addView(contentLayout, align);
        initAdPanel();
		sliderLayout = new RelativeLayout(context);
		sliderLayout.setId(R.id.pager_layout);
		imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.addView(sliderLayout, imageLayoutParams);

		// These heights must be set before the three init calls below, which size their views from
		// them.
		topMarginPx = ScreenAdapter.adaptWidth1920(132);
		bottomHeightPx = ScreenAdapter.adaptWidth1920(310);
		initToolbar(topMarginPx);
		initImageViewer();
		initRecycler(bottomHeightPx);
		snapshotView = new ImageView(context);
		snapshotView.setId(R.id.seftie_glass_view);
		snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Clickable so taps on the glass snapshot do not reach the views under it.
		snapshotView.setClickable(true);
		snapshotView.setVisibility(View.GONE);
		imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sliderLayout.addView(snapshotView, imageLayoutParams);
	}

	/**
	 * True when the viewer has a bitmap and AlbumHelper.getStandardRatio accepts its size; a
	 * return of -1 is treated as rejection.
	 */
	private boolean hasValidBitmap()
	{
		boolean flag = false;
		if (imageViewer.getCurBitmap() != null) {
			Bitmap bmp = imageViewer.getCurBitmap();
			float ratio = AlbumHelper.getStandardRatio(bmp.getWidth(), bmp.getHeight());
			if (ratio != -1f) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Leaves directly when nothing is unsaved. Otherwise it asks first; closeRequested is false on
	 * this path, so confirming finishes the page.
	 */
	private void onExitRequested()
	{
		if (isEdited) {
			showExitDialog();
		} else {
			pageSwitching = true;
			finishPage();
		}
	}

	private void finishPage()
	{
		site.launch(context);
	}

	/**
	 * Increments a persisted save counter. It is read as an int, written back as a string, then
	 * flushed with save.
	 */
	private void recordSavingTimes()
	{
		int times = SettingCache.getInt(getContext(), "record_saving_times", 0);
		times++;
		SettingCache.putString(getContext(), "record_saving_times", String.valueOf(times));
		SettingCache.save(context);
	}

	/**
	 * Loads the original, pathList entry 0, only once and sizes the overlay to it. Later calls
	 * reuse it.
	 */
	private void loadFirstBitmap()
	{
		if ((thumbBitmap == null) && (EditPage.pathList.size() > 0)) {
			thumbBitmap = BitmapUtils.loadImageFromPath(context, EditPage.pathList.get(0));
			adjustImageSize();
		}
	}

	/**
	 * Built once and reused. The shared listener reads closeRequested to decide where confirm
	 * goes.
	 */
	private void showExitDialog()
	{
		if (exitDialog == null) {
			exitDialog = MessageDialog.create(context, 1);
			exitDialog.setDialogTitle(getResources().getString(R.string.edit_exit_dialog_message));
			exitDialog.setListener(exitDialogListener);
		}
		exitDialog.show();
	}


	/**
	 * Hides the viewer and shows the original in the overlay until clearPreview runs on release.
	 */
	private void showOriginal()
	{
		loadFirstBitmap();
		imageViewer.setVisibility(View.GONE);
		overlayView.setImageBitmap(thumbBitmap);
	}

	/**
	 * Hands the current bitmap, the history path and its standard ratio to the main site. The file
	 * is written to the album here only when its path contains the edit or whitespace folder.
	 * pageSwitching is set first so no further touch can start another launch.
	 */
	private void saveCurrent()
	{
		if ((imageViewer != null) && (imageViewer.getCurBitmap() != null)) {

			// 保存，先把 curBitmap pic_path 存入 extra
			pageSwitching = true;
			extras.clear();
			if (activityDetail != null) {
				extras.put("activity_data", activityDetail);
			}
			if (pkArticle != null) {
				extras.put("pk_data", pkArticle);
			}
			curBitmap = imageViewer.getCurBitmap();
			extras.put("mCurBitmap", curBitmap);
			extras.put(KEY_PIC_PATH, EditPage.pathList.get(EditPage.historyIndex));

			if(!TextUtils.isEmpty(EditPage.pathList.get(EditPage.historyIndex))) {
				if (FileUtils2.hasSdcard()) {
					String path = EditPage.pathList.get(EditPage.historyIndex);
					if (path.contains(StoragePaths.getEditFolder()) || path.contains(StoragePaths.getWhitespaceFolder())) {
						AlbumImageHelper.saveWithWatermark(context, EditPage.pathList.get(EditPage.historyIndex), null, useWatermark);
					}
				}
			}
			// Same ratio check as hasValidBitmap. On the startSave path this value is therefore
			// not -1.
			float rate = AlbumHelper.getStandardRatio(curBitmap.getWidth(), curBitmap.getHeight());
			extras.put(KEY_PIC_RATE, rate);
			if (activitySetInfo != null) {
				extras.put("otherway_activity_data", activitySetInfo);
			}
			extras.put("take_pic_to_confir", fromTakePics);
			site.launchMainSite(context, extras);
		}
	}

    /**
     * Code 3 in dispatchPendingAction. Launches the site's adjust page with the current bitmap.
     */
    private void openSharePage()
    {
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.edit_event_009d)), getResources().getResourceEntryName(R.integer.edit_event_009d));
		AppStatistics.trackClick(R.string.edit_click_05bd);

		if (curBitmap != null) {
			extras.clear();
			extras.put("mCurBitmap", curBitmap);

			site.launchAdjust(context, extras);
		}
    }

    /**
     * Clears pendingOpType, then shows one tip style for code 2 and another for any other code.
     */
    private void showResultDialog(int type)
    {
        Activity activity = (Activity) context;
        pendingOpType = -1;
        TipDialog.createTip(activity, type == 2 ? 4 : 3).show();
    }

    /**
     * Runs the tool chosen on the strip once the bars have slid out. curBitmap is refreshed from
     * the viewer first, so the sub-page gets the image now shown. Positions map as 0 clip, 1
     * modified face, 2 filter, 3 adjust, 4 heighten, 5 light effect, 6 edit text, 7 graffiti;
     * other values do nothing.
     */
    private void dispatchPendingAction(int code)
    {
        FaceFeatureCache.clear();
        if (imageViewer != null && imageViewer.getCurBitmap() != null) {
            curBitmap = imageViewer.getCurBitmap();
        }
        switch (code) {
        	case 0:
        		goToResultPage();
        		break;
            case 1:
                openStickerPage();
                break;
            case 2:
                openFilterPage();
                break;
            case 3:
                openSharePage();
                break;
            case 4:
                openFramePage();
                break;
            case 5:
                openLightPage();
                break;
            case 6:
                openTextPage();
                break;
            case 7:
                openBeautyPage();
                break;
            default:
                break;
        }
    }

	/**
	 * Saves a shared image to the album at most once per page. When not from the camera, only
	 * edited entries (historyIndex 1 or more) are saved and the picked image at index 0 is not.
	 * From the camera, every new path is saved. Paths already in savedPaths are skipped. Example:
	 * the first share of edit 2 saves and counts it; a second share saves nothing. isEdited is
	 * cleared either way.
	 */
	private void addSavedPath(String str)
	{
		if (TextUtils.isEmpty(str)) {
			return;
		}
		isEdited = false;
		boolean bool = true;
		if (!this.fromTakePics) {
			if (EditPage.historyIndex >= 1) {
				if (this.savedPaths.size() > 0) {
					for (String saved : this.savedPaths) {
						if (!TextUtils.isEmpty(saved) && saved.equals(str)) {
							bool = false;
						}
					}
				}
			} else {
				bool = false;
			}
		} else if (this.savedPaths.size() > 0) {
			for (String saved : this.savedPaths) {
				if (!TextUtils.isEmpty(saved) && saved.equals(str)) {
					bool = false;
				}
			}
		}
		if (bool) {
			this.savedPaths.add(str);
			AlbumImageHelper.saveWithWatermark(this.context, str, null, this.useWatermark);
			recordSavingTimes();
		}
	}

    /**
     * Tool strip under the image area. Its items come from EditRecyclerViewAdapter and clicks go
     * to itemClickListener.
     */
    private void initRecycler(int panelHeight) {
        thumbList = new RecyclerView(context);
        thumbList.setId(R.id.edit_recyclerview);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, panelHeight);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.edit_img_container);
        sliderLayout.addView(thumbList, layoutParams);
        thumbList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        thumbList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        thumbList.addItemDecoration(new DividerItemDecoration(context) {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
				// Every item gets 86 scaled px on the right. The first item also gets 60 on the
				// left, and the last gets 60 on the right instead of 86. With a single item only
				// the first-item rule applies.
				int size = parent.getAdapter().getItemCount() - 1;
				int left = 0, right = ScreenAdapter.adaptWidth1080(86);
				if (itemPosition == 0) {
					left = ScreenAdapter.adaptWidth1080(60);
				}else if(itemPosition == size){
					right = ScreenAdapter.adaptWidth1080(60);
				}
                outRect.set(left, 0, right, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });

        thumbAdapter = new EditRecyclerViewAdapter(context, 0);
        thumbAdapter.setOnItemLitener(itemClickListener);
        thumbList.setAdapter(thumbAdapter);
    }

	/**
	 * Animates the slider from its current top to topPanelHeight (open) or 0 (closed), so a
	 * release mid-drag continues from where the finger left it. The first argument to animateFloat
	 * shrinks with the remaining distance, up to 300. Opening from 250 of 1000 gives 225; closing
	 * from 1000 gives 300.
	 */
	private void slidePanel(boolean slideUp) {
        this.dragOffset = sliderLayout.getTop();
		if (slideUp) {
			// Opening records ad impressions and page statistics; closing records only a click.
			trackAdShows();
			AppStatistics.trackClick(R.string.edit_click_05b6);
			AppStatistics.trackPageStart(R.string.edit_page_0557);

            // Reuses a snapshot taken during a drag; otherwise it captures and filters one now.
            if (snapshotBitmap == null) {
                snapshotBitmap = AlbumHelper.captureView(this);
                if (snapshotBitmap != null) {
					BitmapEffects.applyFakeGlass(snapshotBitmap, ResourceCompat.getColor(context, R.color.edit_color_0061));
					snapshotView.setImageBitmap(snapshotBitmap);
                }
            }
			snapshotView.setVisibility(View.VISIBLE);
			adPanel.setVisibility(View.VISIBLE);
            AnimationHelper.animateFloat((long)(int)((topPanelHeight - dragOffset) * 1.0F / topPanelHeight * 300), dragOffset, topPanelHeight, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Same alpha curve as during a drag: fractions strictly between 0 and 1 become
                    // 0.5 + 0.5 × fraction.
                    int value = (int) ((float) animation.getAnimatedValue());
					float rate = value * 1.0F / topPanelHeight;
					if (rate < 1 && rate > 0) {
						rate = rate * 0.5F + 0.5F;
					}
					if(snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
						snapshotView.setAlpha(rate);
					}
					snapshotView.setVisibility(View.VISIBLE);
					adPanel.setVisibility(View.VISIBLE);
					imageLayoutParams = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
					imageLayoutParams.setMargins(0, value, 0, -value);
					sliderLayout.requestLayout();
                }
            });
		} else {
			AppStatistics.trackClick(R.string.edit_click_0582);
            AnimationHelper.animateFloat((int)(dragOffset * 1.0F / topPanelHeight * 300), dragOffset, 0, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
					int temp = (int) value;
					float rate = temp * 1.0F / topPanelHeight;
					if (rate < 1 && rate > 0) {
						rate = rate * 0.5F + 0.5F;
					}
					if(snapshotBitmap != null && !snapshotBitmap.isRecycled()){
						snapshotView.setAlpha(rate);
					}
					imageLayoutParams = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
					imageLayoutParams.setMargins(0, temp, 0, -temp);
					sliderLayout.requestLayout();
					// The snapshot and panel are hidden and the viewer unlocked only when the
					// animated value is exactly 0, so this relies on the animation's last value
					// landing on its target.
					if (value == 0) {
						snapshotView.setVisibility(View.GONE);
						adPanel.setVisibility(View.GONE);
						if (imageViewer != null) {
							imageViewer.setUILock(false);
						}
					}
                }
            });
		}
		// Set at once, before the animation runs, so onBack and the tap-to-close check see the
		// target state.
		isPanelOpen = slideUp;
	}

	/**
	 * Shows one camera picture as a single-entry folder whose mimeType is set to the edit folder.
	 */
	private void setPreviewPath(String path, Bitmap bitmap)
	{
		ThumbnailCache.ThumbEntry entry = new ThumbnailCache.ThumbEntry();
		entry.mimeType = StoragePaths.getEditFolder();
		entry.sourcePath = path;
		folderItems.clear();
		folderItems.add(entry);
		showImages(false, curBitmap);
	}

    /**
     * Either loads the folder (true) or only sets it (false). It then reapplies the watermark
     * settings, clears the viewer and resumes at clickPosition, or at 0 when none was given. A
     * watermark tap saves the viewer index and opens settings, and onPageResult restores that
     * index.
     */
    private void showImages(boolean shouldLoad, Bitmap bitmap) {
        if (shouldLoad) {
            imageViewer.loadImages(this.folderItems, true);
        } else {
            imageViewer.setImages(this.folderItems);
        }
        watermarkBitmap = AlbumHelper.getWatermarkBitmap(context);
        imageViewer.setIsNeedWaterMark(useWatermark);
        imageViewer.setWaterMarkBmp(watermarkBitmap);
        imageViewer.clearAll();
        imageViewer.setWaterMarkClickListener(new ImageViewer.WaterMarkClickListener() {
            @Override
            public void onWaterMarkClick() {
                AppStatistics.trackClick(R.string.edit_click_05b8);
                pendingSelIndex = imageViewer.getCurSel();
                HashMap<String, Object> param = new HashMap<>();
                param.put("key_from_select", true);
                site.launchSetting(context, param);
            }
        });
        if (clickPosition >= 0) {
            imageViewer.resumeAt(clickPosition, bitmap);
        } else {
            imageViewer.resumeAt(0, bitmap);
        }
	}

	/**
	 * true slides the toolbar and strip back in from 174 scaled px beyond their edges. false fits
	 * the image and slides both out, and the pending tool runs only when the strip's animation
	 * ends.
	 */
	private void animateToolbar(boolean slideDown) {
		if (slideDown) {
			AnimationHelper.slideFadeIn(toolbarLayout, 150, 0, 1, -ScreenAdapter.adaptWidth1920(174), 0, null);
			AnimationHelper.slideFadeIn(thumbList, 150, 0, 1, ScreenAdapter.adaptWidth1920(174), 0, null);
		} else {
            imageViewer.animateToFit(150);
            AnimationHelper.slideFadeIn(toolbarLayout, 150, 1, 0,0, -ScreenAdapter.adaptWidth1920(174), null);
			AnimationHelper.slideFadeIn(thumbList, 150, 1, 0, 0, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animator) {
					dispatchPendingAction(pendingClickPos);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@Override
				public void onAnimationStart(Animator animator) {

				}
			});
		}
	}

    /**
     * Returns the file to share. With watermarking on, a watermarked copy is written as a
     * timestamped JPEG in the edit folder and saveJpg's result is returned; if that bitmap cannot
     * be made, the original path is used. With watermarking off, only WebP files are converted to
     * a new JPEG path, and other formats are shared as they are.
     */
    private String prepareUploadPath(String path) {
        if (this.useWatermark) {
            Bitmap bmp = AlbumHelper.loadWatermarkedBitmap(context, path);
            String outPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
            if (bmp != null) {
                return BitmapUtils2.saveJpg(this.context, bmp, outPath, 100, false);
            }
        } else {
            // inJustDecodeBounds reads only the header, so outMimeType is known without decoding
            // the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if ((!TextUtils.isEmpty(options.outMimeType)) && (options.outMimeType.equals("image/webp"))) {
                Bitmap bmp = BitmapUtils2.decodeImage(this.context, path, -1, -1.0F, -1, -1);
                if (bmp != null) {
                    path = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                    BitmapUtils2.saveJpg(this.context, bmp, path, 100, false);
                }
            }
        }
        return path;
    }

	/**
	 * Toolbar with back on the left and the previous and next history buttons centred. On the
	 * right sits the expand icon or, in activity mode, the confirm text in the same spot.
	 */
	private void initToolbar(int rltToolbarHeight) {
		toolbarLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rltToolbarHeight);
		sliderLayout.addView(toolbarLayout, toolbarParams);

        backView = new ImageView(context);
        backView.setId(R.id.edit_back_layout);
        backView.setImageResource(R.drawable.adjust_back_button);
		backView.setOnTouchListener(clickListener);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
		toolbarLayout.addView(backView, backParams);
		backView.setOnTouchListener(clickListener);

        LinearLayout edit_img_change_layout = new LinearLayout(context);
		edit_img_change_layout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lpEditChange = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpEditChange.addRule(RelativeLayout.CENTER_IN_PARENT);
		toolbarLayout.addView(edit_img_change_layout, lpEditChange);
        prevView = new ImageView(context);
        prevView.setId(R.id.edit_init_layout);
		prevView.setImageResource(R.drawable.edit_prev_view);
		prevView.setOnTouchListener(clickListener);
		LinearLayout.LayoutParams prevParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		edit_img_change_layout.addView(prevView, prevParams);
        nextView = new ImageView(context);
        nextView.setId(R.id.edit_back_init_layout);
        nextView.setImageResource(R.drawable.edit_next_view);
        nextView.setOnTouchListener(clickListener);
		LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nextParams.setMargins(ScreenAdapter.adaptWidth1080(60), 0, 0, 0);
        edit_img_change_layout.addView(nextView, nextParams);
		// Called while pathList is still empty, so both history buttons start disabled.
		updateNavButtons();

        expandView = new ImageView(context);
		expandView.setId(R.id.ad);
        expandView.setImageResource(R.drawable.edit_expand_view);
		expandView.setVisibility(View.VISIBLE);
		expandView.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
		expandView.setOnTouchListener(clickListener);
		RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		expandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		expandParams.addRule(RelativeLayout.CENTER_VERTICAL);
		toolbarLayout.addView(expandView, expandParams);

		activityTipView = new TextView(context);
		activityTipView.setId(R.id.share_junp_access);
		activityTipView.setText(R.string.clip_confirm_text_btn_text);
		activityTipView.setTextColor(getResources().getColor(R.color.edit_activity_tip_view_color));
		activityTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		activityTipView.setVisibility(View.GONE);
		activityTipView.setOnTouchListener(clickListener);
		RelativeLayout.LayoutParams activityTipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		activityTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activityTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
		activityTipParams.setMargins(0, 0, ScreenAdapter.adaptWidth1080(40), 0);
		toolbarLayout.addView(activityTipView, activityTipParams);
	}

    /**
     * Counts a path saved by the save button only once. The album write already happened in the
     * caller, so only the record and the counter are updated here.
     */
    private void recordSavedPath(String path) {
        boolean isNew = true;
        for (String saved : this.savedPaths) {
            if(!TextUtils.isEmpty(saved) && path.equals(saved)) {
                isNew = false;
            }
        }
        if(isNew) {
            this.savedPaths.add(path);
            this.recordSavingTimes();
        }
    }
	/**
	 * Applies a sub-editor result. The returned bitmap goes through MakeBmp.CreateBitmap with 1280
	 * and 1280 and is shown, and the returned file joins pathList. At the newest entry the file is
	 * appended. From an older entry, newer edit-folder files are deleted, history is cut after
	 * historyIndex and the file appended, dropping the newer branch. An empty path only changes
	 * the shown bitmap.
	 */
	private void onEditResult(HashMap<String, Object> params)
	{
		boolean isEdited = (boolean)params.get("key_is_edited");
		if (isEdited) {
			this.isEdited = isEdited;
			// count is taken before the removals below, so both branches compare historyIndex with
			// the size the list had on entry.
			int count = EditPage.pathList.size();
			if (params.containsKey("key_edit_bmp")) {
				curBitmap = (Bitmap) params.get("key_edit_bmp");
				curBitmap = MakeBmp.CreateBitmap(curBitmap, 1280, 1280, -1F, 0, Bitmap.Config.ARGB_8888);
			}
			String filePath;
			if (params.containsKey("key_edit_path")) {
				filePath = (String) params.get("key_edit_path");
			} else {
				filePath = "";
			}
            // In the activity flow the first entry is dropped and the page counts as unedited.
            if (actionType == 1) {
            	this.isEdited = false;
                EditPage.pathList.remove(0);
            }
            // With more than ten entries, the oldest is dropped before the new one is added.
            if (EditPage.pathList.size() > 10) {
                EditPage.pathList.remove(0);
            }
            // Example: [a, b, c] at index 2 with new file d gives [a, b, c, d] at index 3.
            if (EditPage.historyIndex == count - 1 && !TextUtils.isEmpty(filePath)) {
                EditPage.pathList.add(filePath);
                EditPage.historyIndex = EditPage.pathList.size() - 1;
            } else if (EditPage.historyIndex < count - 1 && !TextUtils.isEmpty(filePath)) {
                String path;
                File file;
                for (int i = EditPage.historyIndex + 1; i < count - 1; i++) {
                    path = EditPage.pathList.get(i);
                    file = new File(path);
                    if (!TextUtils.isEmpty(path) && file.exists() && file.isFile() && path.contains(StoragePaths.getEditFolder()))
                    {
                        file.delete();
                    }
                }
                EditPage.pathList = EditPage.pathList.subList(0, EditPage.historyIndex + 1);
                EditPage.pathList.add(filePath);
                EditPage.historyIndex = EditPage.pathList.size() - 1;
            }
            this.showEditedBitmap(curBitmap);
            this.updateNavButtons();
		}
	}

	/**
	 * Shows bmp as the only image, stored under the current history path with a fresh timestamp.
	 * The hint is hidden whenever there is no edit to compare with: one entry, or index 0.
	 */
	private void showEditedBitmap(Bitmap bmp)
	{
		 ThumbnailCache.ThumbEntry entry = new ThumbnailCache.ThumbEntry();
		 entry.sourcePath = EditPage.pathList.get(EditPage.historyIndex);
		 entry.lastModified = System.currentTimeMillis();
		 entry.mimeType = StoragePaths.getEditFolder();
		 folderItems.clear();
		 folderItems.add(entry);
		 imageViewer.loadImages(this.folderItems, true);
		 imageViewer.clearAll();
		 imageViewer.resumeAt(0, bmp);
		 if (EditPage.pathList.size() <= 1 || EditPage.historyIndex == 0) {
			 hintView.setVisibility(View.GONE);
		 }
	 }

	/**
	 * Stores only the vertical fling speed, which the release logic in dispatchTouchEvent reads.
	 * onFling returns false; dispatchTouchEvent ignores the detector's return value.
	 */
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
            flingVelocityY = velocityY;
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}
	}
}
