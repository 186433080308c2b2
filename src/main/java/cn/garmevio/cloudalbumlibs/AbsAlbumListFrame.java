/*
 * Shows one cloud album's photos in a two-page pager: the first page groups them by create date
 * and the second by add date, and each page is a pull-to-refresh list with a loading footer. Each
 * load goes through parsePhotoInfo, which files every photo into a date group in both groupings,
 * keeps the group keys in descending numeric order, rebuilds the flat lists the big-photo page
 * indexes into, and feeds both adapters. The mode field moves the screen between normal, select
 * and menu states, and back presses, tab taps and pager swiping all check it. In select mode the
 * bottom bar's delete, move and save buttons act on the adapter of the page in view, given by
 * mPosition. The loading and loadingMore flags keep a refresh and a next-page load from
 * overlapping, and subclasses supply the actions through abstract methods and restyle views
 * through the init hooks that initViews calls once.
 */
package cn.garmevio.cloudalbumlibs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.cloudalbumlibs.adapter.AbsAlbumListAdapter;
import cn.garmevio.cloudalbumlibs.adapter.ListPagerAdapter;
import cn.garmevio.cloudalbumlibs.model.AlbumListItem;
import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.model.PhotoInfo;
import cn.garmevio.cloudalbumlibs.utils.CloudAlbumDialog;
import cn.garmevio.cloudalbumlibs.utils.DrawableUtils;
import cn.garmevio.cloudalbumlibs.utils.SToast;
import cn.garmevio.cloudalbumlibs.view.AbsImageLayout;
import cn.garmevio.cloudalbumlibs.view.MyViewPager;
import cn.garmevio.cloudalbumlibs.view.TabIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表页，用于显示某个相册内的照片缩略图
 */

public abstract class AbsAlbumListFrame extends AbsAlbumListTask
{
	public static final int CLICK_INTERVAL = 500;
	protected static final int COLOR_GRAY = -5855578;
	/**
	 * Page size used three ways: each next-page request asks for this many photos, a shorter
	 * answer marks the album fully loaded, and refresh rounds its request up to a multiple of it.
	 */
	protected static final int PAGE_COUNT = 20;
	//每一天内的图片
	private List<AlbumListItem> addDateItems = new ArrayList<AlbumListItem>();
	/**
	 * Parallel to createDateItems: the key at index i names the group at index i. insertDateKey
	 * keeps the keys in descending numeric order.
	 */
	private List<String> createDateKeys = new ArrayList<String>();
	private List<AlbumListItem> createDateItems = new ArrayList<AlbumListItem>();
	/**
	 * Parallel to addDateItems in the same way, with the same descending order.
	 */
	private List<String> addDateKeys = new ArrayList<String>();
	/**
	 * Number of pages loaded so far; loadNextPage asks for the page after it, and refresh resets
	 * it to the number of pages its single request covers.
	 */
	protected int mCurrentPage = 0;
	/**
	 * True while a refresh from page 1 is in flight. parsePhotoInfo clears it, and while it is set
	 * the page counter and the finished flag are left alone.
	 */
	private boolean loading = false;
	/**
	 * Once set, loadMoreOnBottom stops asking for more pages.
	 */
	protected boolean mLoadFinished = false;
	/**
	 * True while a next-page load is in flight, with both footers shown; parsePhotoInfo clears it
	 * and hides the footers.
	 */
	private boolean loadingMore = false;
	/**
	 * Shared by the scroll listeners of both lists: whichever list scrolled last decides it, and
	 * the next scroll-state change reads it to decide whether to load more.
	 */
	private boolean atBottom = false;
	/**
	 * 0 is normal, 1 is select mode and 2 is the open menu; dispatchBack, the tab clicks, showMenu
	 * and hideMenu all branch on it.
	 */
	private int mode = 0;
	/**
	 * Flat lists rebuilt by collectPhotos in group order, so a position in a list view's grid maps
	 * straight to an index here for the big-photo page.
	 */
	private List<PhotoInfo> createDatePhotos = new ArrayList<>();
	private List<PhotoInfo> addDatePhotos = new ArrayList<>();
	/**
	 * Notified with the context at user actions such as long press, choose, delete, move, save and
	 * album rename or delete.
	 */
	protected ITongJi mITongJi;

	//----------------------------------------------------------------
	protected AlbumListAdapter mCreateDateAdapter;
	/**
	 * Both adapters are created together on the first parsePhotoInfo call and are null until then.
	 */
	protected AlbumListAdapter mAddDateAdapter;
	public AbsAlbumListFrame(Context context, final FolderInfo folderInfo, ITongJi iTongJi){
		super( context, folderInfo );
		mITongJi = iTongJi;

		// Runs after mITongJi is set because the listeners attached here call it.
		initViews();
	}


	//----------------------------------抽象方法
	protected abstract void onUpload();
	protected abstract void onDownload(List<PhotoInfo> photos);
	protected abstract void onTipDelete();
	protected abstract void openCloudAlbumBigPhotoFrame(List<PhotoInfo> photos, int position);
	protected abstract void openCloudAlbumEditFrame(FolderInfo folderInfo);
	/**
	 * selectIds is the string the current adapter's getSelectIds returns, passed on as is.
	 */
	protected abstract void openCloudAlbumMovePhotoFrame(String folderId, String selectIds);
	protected abstract void openCloudAlbumTransportFrame();
	//---------------------------------------------------------

	@Override
	protected void deleteAlbumSuccess(){
		// Album deletion shows a toast and then leaves the screen through back().
		String deleteSuccess = getResources().getString(R.string.cloud_album_delete_success);
		SToast.makeText(mContext, deleteSuccess, 2000).show();
		back();
	}

	@Override
	protected void deletePhotoSuccess(int deletedCount){
		// Select mode is left first so the adapters drop their selection before refresh replaces
		// the data.
		exitSelectMode();
		String deleteSuccess = getResources().getString(R.string.cloud_album_delete_success);
		SToast.makeText(mContext, deleteSuccess, 2000).show();
		refresh(deletedCount);
	}

	@Override
	protected void movePhotoSuccess(String selectIds, String folderId,int count){
		// Select mode was already left in the move button's handler, so only a reload with the
		// moved count taken off and a toast are needed here.
		refresh(count);
		SToast.makeText(mContext, getResources().getString(R.string.cloud_album_move_success), 2000).show();
	}

	@Override
	protected void onBack(){
		// Detaches the pager listener registered in initViews.
		mViewPager.removeOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Reloads from page 1 with a single request big enough to cover what is left, rounded up to
	 * whole pages and at least one page. With 45 photos loaded and 3 removed it asks for 60; with
	 * 5 loaded and 3 removed it asks for 20. The page counter is set to the number of pages that
	 * request covers. It does nothing while another load is running. All four date lists are cleared
	 * before the request, so parsePhotoInfo rebuilds the groups from scratch.
	 */
	protected void refresh(int removeCount){
		// A refresh asked for while either load is running is dropped, not queued.
		if(!loading && !loadingMore){
			loading = true;

			//全部
			int currentCount = 0;
			// Counts photos from the create-date groups only; both groupings hold the same photos.
			for(AlbumListItem item : createDateItems){
				currentCount += item.getImages().size();
			}
			//从第一页重新加载剩余的照片，至少一页
			int count = currentCount - removeCount;
			if(count < PAGE_COUNT){
				count = PAGE_COUNT;
			}
			// Integer ceiling to a whole number of pages: 42 becomes (42 + 19) / 20 * 20 = 60.
			count = (count + PAGE_COUNT - 1) / PAGE_COUNT * PAGE_COUNT;
			mCurrentPage = count / PAGE_COUNT;

			addDateKeys.clear();
			createDateItems.clear();
			createDateKeys.clear();
			addDateItems.clear();

			// Asks for the first page with the enlarged size, so one request reloads everything
			// that stays loaded.
			getFolderImg(1, count);
		}
	}

	@Override
	protected void parsePhotoInfo(List<PhotoInfo> images){
		// A null list still falls through to the adapter update and flag reset below, so the
		// spinner and footers are cleared even when nothing came back.
		if(images != null){
			// Only a next-page load can end the album; a refresh asks for more than one page, so
			// its size says nothing. A next page of 12 photos sets the flag, and one of exactly 20
			// does not.
			if(images.size() < PAGE_COUNT && !loading){
				mLoadFinished = true;
			}
			// refresh already set the counter to the pages it covered, so only next-page loads
			// move it.
			if(!loading){
				mCurrentPage++;
			}
			// Clears loadingMore before the grouping loop; the same check after the adapter update
			// then does nothing.
			if(loadingMore){
				createDateFooterView.setVisibility(View.GONE);
				addDateFooterView.setVisibility(View.GONE);
				loadingMore = false;
			}
			
			// Every photo is added once to one add-date group and once to one create-date group.
			for(PhotoInfo photoInfo : images){

				//addDate数据
				AlbumListItem item;
				String addDateKey = photoInfo.getAddDate();
				// Groups are found by exact key string; a key seen for the first time gets a new
				// group at the position insertDateKey chooses.
				int i = addDateKeys.indexOf(addDateKey);
				if(i == -1){
					item = new AlbumListItem();
					// The item goes in at the same index as its key, so the key and item lists
					// stay aligned.
					i = insertDateKey(addDateKeys, photoInfo.getAddDate());
					addDateItems.add(i, item);
				} else {
					item = addDateItems.get(i);
				}
				// The header is set again on each photo, but every photo in the group has the same
				// add date, so the value does not change.
				item.setDate( formatDate(photoInfo.getAddDate()) );//封装日期
				if(item.getImages() == null){//创建图片对象集合
					item.setImages(new ArrayList<PhotoInfo>());
				}
				item.getImages().add(photoInfo);

				//createDate数据
				String createDateKey = photoInfo.getCreateDate();
				// Same lookup and insert for the create-date grouping, using its own key and item
				// lists.
				i = createDateKeys.indexOf(createDateKey);
				if(i == -1){
					item = new AlbumListItem();
					i = insertDateKey(createDateKeys, photoInfo.getCreateDate());
					createDateItems.add(i, item);
				} else {
					item = createDateItems.get(i);
				}
				// When the create date is 19700101, the group stays keyed by the create date but
				// its header shows the photo's add date, which is the last such photo's add date
				// if several share the group.
				if("19700101".equals(photoInfo.getCreateDate())){//createDate为19700101时
					//改用addDate的日期显示
					item.setDate( formatDate(photoInfo.getAddDate()) );//封装日期
				} else {
					item.setDate( formatDate(photoInfo.getCreateDate()) );//封装日期
				}
				if(item.getImages() == null){//创建图片对象集合
					item.setImages(new ArrayList<PhotoInfo>());
				}
				item.getImages().add(photoInfo);
			}
			// Rebuilt after the whole batch is filed, so the flat lists follow the final group
			// order.
			collectPhotos();
		}

		// First call: builds both adapters over the live item lists and hooks them to their list
		// views; a long press on either starts select mode.
		if(mCreateDateAdapter == null){
			//全部
			mCreateDateAdapter = new AlbumListAdapter(mContext, createDateItems);
			mCreateDateAdapter.setSelectListener(new SelectListener());
			createDateListView.setAdapter(mCreateDateAdapter);
			mCreateDateAdapter.setLongClickListener(new AbsAlbumListAdapter.LongClickListener(){
				@Override
				public void onLongClick(){
					mITongJi.longPressToChoose( mContext );
					enterSelectMode();
				}
			});

			//按天
			mAddDateAdapter = new AlbumListAdapter(mContext, addDateItems);
			mAddDateAdapter.setSelectListener(new SelectListener());
			addDateListView.setAdapter(mAddDateAdapter);
			mAddDateAdapter.setLongClickListener(new AbsAlbumListAdapter.LongClickListener(){
				@Override
				public void onLongClick(){
					mITongJi.longPressToChoose( mContext );
					enterSelectMode();
				}
			});
		}else{
			// Later calls hand the same list objects back to the adapters, which refresh and clear
			// have been mutating in place.
			mCreateDateAdapter.notifyDataSetChanged(createDateItems);
			mAddDateAdapter.notifyDataSetChanged(addDateItems);
		}
		// With no photos the choose entry in the menu is dimmed and the arrow view is shown; the
		// choose click handler also checks for an empty list.
		if (createDateItems != null && createDateItems.size() != 0) {
			chooseView.setAlpha(1);
			arrowView.setVisibility(View.GONE);
		}else{
			chooseView.setAlpha(0.4F);
			arrowView.setVisibility(View.VISIBLE);
		}
		// Called on every parse, success or empty.
		hideProgressDialog2();
		// Runs only if the earlier block was skipped, which happens when images was null.
		if(loadingMore){
			createDateFooterView.setVisibility(View.GONE);
			addDateFooterView.setVisibility(View.GONE);
			loadingMore = false;
		}
		// Stops the pull-to-refresh spinner on both pages, since either page can start a refresh.
		if(loading){
			mCreateDateRefreshLayout.setRefreshing(false);
			mAddDateRefreshLayout.setRefreshing(false);
			loading = false;
		}
	}

	/**
	 * 选择数量变化时调用，在这里更新底部按钮的状态
	 * @param deleteView 删除按钮
	 * @param moveView 转移按钮
	 * @param downloadView 保存到本地按钮
	 * @param selected true表示有选择，false表示没有选择
	 */
	protected abstract void haveSelected(ImageView deleteView, TextView moveView, ImageView downloadView, boolean selected);

	/**
	 * Empty hook; subclasses can restyle the OK button background of each dialog and the select
	 * marker of each image layout here.
	 */
	protected void addSkin(ImageView imageView){

	}

	/**
	 * Called at the end of every parsePhotoInfo call.
	 */
	protected abstract void hideProgressDialog2();
	
	private void showDeletePhotoDialog(){
		// The count shown in the dialog comes from the adapter of the page in view, matching the
		// ids deleted on OK.
		int selectCount = mCreateDateAdapter.getSelectCount();
		if(mPosition == 1){
			selectCount = mAddDateAdapter.getSelectCount();
		}
		// Plural string picked by the count and given the count as its argument.
		String msg = getResources().getQuantityString(R.plurals.cloud_album_ensure_to_delete_photo, selectCount, selectCount);
		final CloudAlbumDialog dialog = new CloudAlbumDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addSkin(dialog.getOkButtonBg());
		dialog.setCancelButtonText(R.string.cloud_album_cancel)
				.setOkButtonText(R.string.cloud_album_delete_photo)
				.setMessage(msg)
				.setListener(new CloudAlbumDialog.OnButtonClickListener() {
					@Override
					public void onCancelButtonClick() {
						dialog.dismiss();
					}

					@Override
					public void onOkButtonClick() {
						dialog.dismiss();
						// Deletes the ids selected in the adapter of the page in view when OK is
						// pressed.
						if (mPosition == 0){
							deletePhoto(mCreateDateAdapter.getSelectIds());
						}else if (mPosition == 1){
							deletePhoto(mAddDateAdapter.getSelectIds());
						}
					}
				})
				.show();
	}

	/**
	 * Hands the selected photos of the page in view to the subclass.
	 */
	private void downloadSelected(){
		if(mPosition == 0){
			onDownload(mCreateDateAdapter.getSelectImageInfos());
		}else if(mPosition == 1){
			onDownload(mAddDateAdapter.getSelectImageInfos());
		}
	}

	private void hideMenu()
	{
		// Does nothing unless the menu is showing or select mode is on; it sets the mode back to
		// normal before the animation.
		if(mode == 0){
			return;
		}

		mode = 0;
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.cloudalbum_slide_out_bottom);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation){
				// The menu stays visible while sliding out and is removed only when the animation
				// ends.
				menuLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animation animation){
				// The dimming background goes as soon as the slide-out starts.
				transparentBg.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation){
			}
		});
		menuLayout.startAnimation(animation);
	}

	private void initPageOne()
	{
		//------------------------------------刷新布局
		mCreateDateRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_refresh_layout, mViewPager, false);
		// Pull-to-refresh reloads everything already loaded, with nothing taken off the count.
		mCreateDateRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh(){
				refresh(0);
			}
		});
		//------------------------------------ListView对象
		createDateListView = (ListView) mCreateDateRefreshLayout.findViewById(R.id.listView);
		// A scroll-state change near the end asks for the next page; loadMoreOnBottom drops the
		// request if a load is running or the album is finished.
		createDateListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				if(atBottom){
					loadMoreOnBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				// Within two rows of the end counts as the bottom: first 10, visible 8, total 20
				// gives 18 >= 18.
				atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 2;
			}
		});
		//---------------------------添加footer
		createDateFooterView = LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_layout_footer, createDateListView, false);
		// Added as a footer with isSelectable false and kept hidden until a next-page load starts.
		createDateListView.addFooterView(createDateFooterView, null, false);
		createDateFooterView.setVisibility(View.GONE);
	}

	/**
	 * Builds the add-date page the same way as initPageOne, with its own refresh layout, list view
	 * and footer.
	 */
	private void initPageTwo()
	{
		mAddDateRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_refresh_layout, mViewPager, false);
		mAddDateRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh(){
				refresh(0);
			}
		});

		addDateListView = (ListView) mAddDateRefreshLayout.findViewById(R.id.listView);
		addDateListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				if(atBottom){
					loadMoreOnBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 2;
			}
		});
		addDateFooterView = LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_layout_footer, addDateListView, false);
		addDateListView.addFooterView(addDateFooterView, null, false);
		addDateFooterView.setVisibility(View.GONE);
	}

	/**
	 * Flattens each grouping into the list the big-photo page indexes by position. createDatePhotos follows
	 * the first tab and addDatePhotos the second. Both lists hold every loaded photo once, so their
	 * sizes are always equal. Each photo is stamped with this folder's id on the way.
	 */
	private void collectPhotos(){
		// The size before the rebuild is kept so a change in the number of loaded photos can be
		// detected.
		int createDatePhotoCount = createDatePhotos.size();

		createDatePhotos.clear();
		addDatePhotos.clear();
		for(AlbumListItem albumListItem : createDateItems){
			List<PhotoInfo> photoInfos = albumListItem.getImages();
			for(PhotoInfo photoInfo : photoInfos){
				photoInfo.setFolderId(mFolderInfo.getFolderId());
				createDatePhotos.add(photoInfo);
			}
		}
		for(AlbumListItem albumListItem : addDateItems){
			List<PhotoInfo> photoInfos = albumListItem.getImages();
			for(PhotoInfo photoInfo : photoInfos){
				photoInfo.setFolderId(mFolderInfo.getFolderId());
				addDatePhotos.add(photoInfo);
			}
		}
		// Newly loaded photos start unselected, so after any size change the label goes back to
		// select all.
		if(createDatePhotoCount != createDatePhotos.size()){
			selectAllView.setText( R.string.cloud_album_select_all );
		}
	}

	private void initViews()
	{
		// Inflates the layout into this view itself; every findViewById below depends on it.
		LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_album_list_frame, this, true);
		//----------------------------------------------布局
		containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
		// Each init hook runs right after its views are found and before this method attaches its
		// click listeners, so listeners a hook sets on those views are replaced.
		initContainer(containerLayout);
		appBar = (RelativeLayout) findViewById(R.id.app_bar);
		backButton = (ImageView) findViewById(R.id.iv_back);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		initAppBar(appBar, backButton, mTitleView, moreButton);
				backButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						back();
					}
				});
		// The title comes from the folder given to the constructor.
		mTitleView.setText(mFolderInfo.getName());
		moreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMenu();
			}
		});
		//--------------------------------------------顶部选择栏目
		selectBar = (RelativeLayout) findViewById(R.id.select_bar);
		selectAllView = (TextView) findViewById(R.id.tv_select_all);
		selectNumberView = (TextView) findViewById(R.id.tv_select_number);
		selectCancelView = (TextView) findViewById(R.id.tv_select_cancel);
		// The select-all and cancel listeners below are attached after the hook.
		initSelectBar(selectBar, selectAllView, selectNumberView, selectCancelView);
		selectAllView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSelectAllClick();
			}
		});
		selectCancelView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitSelectMode();
			}
		});
		//--------------------------------------------ViewPager
		mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		// Both pages must exist before initListView and the pager adapter receive them.
		initPageOne();
		initPageTwo();
		initListView(mCreateDateRefreshLayout, createDateListView, mAddDateRefreshLayout, addDateListView);
		// Page order matters: index 0 is the create-date page and index 1 the add-date page,
		// matching mPosition and the tab indexes.
		View[] views = new View[]{ mCreateDateRefreshLayout, mAddDateRefreshLayout };
		mViewPager.setAdapter(new ListPagerAdapter(views));
		// Removed again in onBack.
		mViewPager.addOnPageChangeListener(pageChangeListener);
		//-------------------------------------------底部选择布局
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		moveView = (TextView) findViewById(R.id.tv_move);
		downloadButton = (ImageView) findViewById(R.id.iv_download);
		initBottomBar(bottomBar, deleteButton, moveView, downloadButton);
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Uses the create-date count unless the add-date page is in view; with nothing
				// selected the press is ignored.
				int selectedCount = mCreateDateAdapter.getSelectCount();
				if(mPosition == 1){
					selectedCount = mAddDateAdapter.getSelectCount();
				}
				if(selectedCount == 0){
					return;
				}
				mITongJi.chooseToDelete(mContext);
				showDeletePhotoDialog();
			}
		});
		moveView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ids and count are taken from the same adapter, the one for the page in view.
				String selectIds = mCreateDateAdapter.getSelectIds();
				int selectCount = mCreateDateAdapter.getSelectCount();
				if(mPosition == 1){
					selectCount = mAddDateAdapter.getSelectCount();
					selectIds = mAddDateAdapter.getSelectIds();
				}
				if(selectCount == 0){
					return;
				}
				mITongJi.chooseToMove( mContext );
				openCloudAlbumMovePhotoFrame(mFolderInfo.getFolderId(), selectIds);
				// Select mode ends as soon as the move screen is opened; movePhotoSuccess later
				// reloads the list.
				exitSelectMode();
			}
		});
		downloadButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int selectedCount = mCreateDateAdapter.getSelectCount();
				if(mPosition == 1){
					selectedCount = mAddDateAdapter.getSelectCount();
				}
				if(selectedCount == 0){
					return;
				}
				mITongJi.chooseToSave( mContext );
				downloadSelected();
				// The selection is handed to onDownload before exitSelectMode cancels it.
				exitSelectMode();
			}
		});
		//-------------------------------------------传输任务栏
		mTipBar = (RelativeLayout) findViewById(R.id.tip_bar);
		mTipText = (TextView) findViewById(R.id.tv_transport_tip);
		mTipDelete = (ImageView) findViewById(R.id.iv_tip_delete);
		initTipBar(mTipBar, mTipText, mTipDelete);
		mTipBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCloudAlbumTransportFrame();
			}
		});
		mTipDelete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onTipDelete();
				// The padding is cleared together with hiding the tip bar.
				mTipBar.setVisibility(GONE);
				mViewPager.setPadding(0, 0, 0, 0);
			}
		});
		//------------------------------------上传布局
		uploadLayout = (FrameLayout) findViewById(R.id.fl_upload);
		uploadIcon = (ImageView) findViewById(R.id.iv_upload);
		uploadText = (TextView) findViewById(R.id.tv_upload);
		uploadBg = (ImageView) findViewById(R.id.iv_upload_bg);
		initUploadView( uploadLayout, uploadIcon, uploadText, uploadBg );
		uploadLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showUploadTip();
			}
		});
		//-------------------------------------菜单布局
		transparentBg = findViewById(R.id.transparent_bg);
		menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
		albumEditView = (TextView) findViewById(R.id.tv_album_edit);
		chooseView = (TextView) findViewById(R.id.tv_choice);
		albumDeleteView = (TextView) findViewById(R.id.tv_album_delete);
		menuCancelView = (TextView) findViewById(R.id.tv_menu_cancel);
		// Called before the menu click listeners are attached.
		initMenuView(menuLayout, albumEditView, chooseView, albumDeleteView, menuCancelView);
		albumEditView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				mITongJi.renameAlbum( mContext );
				hideMenu();
				openCloudAlbumEditFrame(mFolderInfo);
			}
		});
		chooseView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Select mode can only be entered from the menu when at least one photo is loaded.
				if (createDateItems.size()>0) {
					mITongJi.choose(mContext);
					hideMenu();
					enterSelectMode();
				}
			}
		});
		albumDeleteView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				mITongJi.deleteAlbum( mContext );
				hideMenu();
				showDeleteAlbumDialog();
			}
		});
		menuCancelView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				hideMenu();
			}
		});
		//---------------------------------------顶部TAB切换
		tabBar = findViewById(R.id.tab_bar);
		tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
		// Both tab arrays are indexed by pager position: 0 for create date and 1 for add date.
		tabViews = new View[2];
		tabViews[0] = findViewById(R.id.ll_tab_0);
		tabViews[1] = findViewById(R.id.ll_tab_1);
		tabIcons = new ImageView[2];
		tabIcons[0] = (ImageView) findViewById(R.id.iv_tab_0);
		tabIcons[1] = (ImageView) findViewById(R.id.iv_tab_1);
		tabTexts = new TextView[2];
		tabTexts[0] = (TextView) findViewById(R.id.tv_tab_0);
		tabTexts[1] = (TextView) findViewById(R.id.tv_tab_1);
		// Called before the tab click listeners are attached.
		initTabBar(tabBar, tabViews, tabIcons, tabTexts, tabIndicator);
		tabViews[0].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mPosition == 0){
					return;
				}
				// Tab taps are ignored in select mode and while the menu is open, as well as on
				// the tab already shown.
				if(mode != 0){
					return;
				}
				mViewPager.setCurrentItem(0);
			}
		});
		tabViews[1].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mPosition == 1){
					return;
				}
				if(mode != 0){
					return;
				}
				mViewPager.setCurrentItem(1);
			}
		});
		
		// Shown by parsePhotoInfo only when no photos are loaded.
		arrowView = findViewById(R.id.iv_arrow);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		// Recomputed on every layout pass from the tab positions and the first tab's width, so the
		// indicator follows layout changes.
		tabIndicator.init(tabViews[0].getX(), tabViews[1].getX(), tabViews[0].getWidth());
	}

	protected void dispatchBack(){
		// Back first closes the current overlay: select mode is left, the menu hidden, and only in
		// normal mode does the screen go back.
		switch (mode){
			case 0:
				back();
				break;
			case 1:
				exitSelectMode();
				break;
			case 2:
				hideMenu();
				break;
		}
	}
	
	private void loadNextPage()
	{
		// Asks for the page after the last one loaded, with the normal page size.
		getFolderImg(mCurrentPage + 1, PAGE_COUNT);
	}

	private void showMenu(){
		// Opening an already open menu does nothing; mode 2 is set before the animation starts.
		if(mode == 2){
			return;
		}

		mode = 2;
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.cloudalbum_slide_in_bottom);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation){
				transparentBg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationStart(Animation animation){
			}

			@Override
			public void onAnimationRepeat(Animation animation){
			}
		});
		// The menu is made visible before the slide-in, and the dimming background appears only
		// when it ends.
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.startAnimation(animation);
	}

	private void loadMoreOnBottom(){
		// Any one of a finished album, a next-page load or a refresh in flight blocks a new
		// request.
		if(!mLoadFinished && !loadingMore && !loading){
			loadingMore = true;
			createDateFooterView.setVisibility(View.VISIBLE);
			addDateFooterView.setVisibility(View.VISIBLE);
			loadNextPage();
		}
	}

	private void enterSelectMode(){
		// Swiping between pages and pull-to-refresh are turned off while selecting, so the page in
		// view and its data stay fixed.
		mode = 1;
		mViewPager.setScroll(false);
		mCreateDateRefreshLayout.setEnabled(false);
		mAddDateRefreshLayout.setEnabled(false);
		//-----------------------顶部TAB动画
		AnimatorSet animatorSet = new AnimatorSet();
		// Tab bar and indicator slide up by the tab bar's current height over 200 ms.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(tabBar, "translationY", 0, -tabBar.getHeight());
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(tabIndicator, "translationY", 0, -tabBar.getHeight());
		animatorSet.play(animator1).with(animator2);
		animatorSet.setDuration(200);
		//-----------------------显示顶部选择布局
		Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.cloudalbum_slide_in_top);
		selectBar.setVisibility(View.VISIBLE);
		selectBar.startAnimation(animation1);
		//-----------------------显示底部选择布局，隐藏上传布局
		Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.cloudalbum_slide_in_bottom);
		animation2.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The upload button goes away as soon as the bottom bar starts sliding in.
				uploadLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.startAnimation(animation2);
		//------------------------隐藏TAB指示器
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The indicator is hidden only after it has slid out.
				tabIndicator.setVisibility(GONE);
			}
		});
		animatorSet.start();
		
		// Only the adapter of the page in view enters selection.
		if(mPosition == 0){
			mCreateDateAdapter.startSelect();
		}else if(mPosition == 1){
			mAddDateAdapter.startSelect();
		}
	}

	private void onSelectAllClick(){
		// Routes to the adapter of the page in view; toggleSelectAll uses the label to decide the
		// direction.
		if(mPosition == 0){
			toggleSelectAll(mCreateDateAdapter);
		}else if(mPosition == 1){
			toggleSelectAll(mAddDateAdapter);
		}
	}

	private void exitSelectMode(){
		// Undoes enterSelectMode: normal mode, swiping and pull-to-refresh turned back on.
		mode = 0;
		mViewPager.setScroll(true);
		mCreateDateRefreshLayout.setEnabled(true);
		mAddDateRefreshLayout.setEnabled(true);
		//------------------------TAB切换动画
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(tabBar, "translationY", -tabBar.getHeight(), 0);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(tabIndicator, "translationY", -tabBar.getHeight(), 0);
		animatorSet.play(animator1).with(animator2);
		animatorSet.setDuration(200);
		// Puts the bottom buttons back into their no-selection state.
		haveSelected(deleteButton, moveView, downloadButton, false);
		//------------------------隐藏选择顶部布局
		Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.cloudalbum_slide_out_top);
		animation1.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				selectBar.setVisibility(GONE);
			}

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		selectBar.startAnimation(animation1);
		//------------------------隐藏选择底部布局，显示上传布局
		Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.cloudalbum_slide_out_bottom);
		animation2.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				bottomBar.setVisibility(GONE);
				// The upload button comes back only after the bottom bar has slid out.
				uploadLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		bottomBar.startAnimation(animation2);
		//-----------------------显示TAB指示器
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				tabIndicator.setVisibility(VISIBLE);
			}
		});
		animatorSet.start();
		
		// Cancels selection on the adapter of the page in view; enterSelectMode started selection
		// on that same adapter, since swiping is off meanwhile.
		if(mPosition == 0){
			mCreateDateAdapter.cancelSelect();
		}else if(mPosition == 1){
			mAddDateAdapter.cancelSelect();
		}
	}

	private void showUploadTip(){
		// Plain information dialog whose only button just closes it.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.cloud_album_upload_tip)
				.setMessage(R.string.cloud_album_upload_message)
				.setNegativeButton(R.string.cloud_album_ok, null)
				.create()
				.show();
	}

	private void showDeleteAlbumDialog(){
		// First of two confirmation dialogs; OK here opens the second one, and only OK there
		// deletes the album.
		final CloudAlbumDialog dialog = new CloudAlbumDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addSkin(dialog.getOkButtonBg());
		dialog.setCancelButtonText(R.string.cloud_album_cancel)
				.setOkButtonText(R.string.cloud_album_delete_album)
				.setMessage(R.string.cloud_album_delete_album_tip1)
				.setListener(new CloudAlbumDialog.OnButtonClickListener()
				{
					@Override
					public void onCancelButtonClick()
					{
						mITongJi.firstCancelToDeleteAlbum( mContext );
						dialog.dismiss();
					}

					@Override
					public void onOkButtonClick()
					{
						mITongJi.confirmDeleteToDeleteAlbum( mContext );
						dialog.dismiss();
						showConfirmDeleteAlbumDialog();
					}
				}).show();
	}

	private void showConfirmDeleteAlbumDialog(){
		final CloudAlbumDialog dialog = new CloudAlbumDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addSkin(dialog.getOkButtonBg());
		dialog.setCancelButtonText(R.string.cloud_album_cancel)
				.setOkButtonText(R.string.cloud_album_ensure_to_delete)
				.setMessage(R.string.cloud_album_delete_album_tip2)
				.setListener(new CloudAlbumDialog.OnButtonClickListener()
				{
					@Override
					public void onCancelButtonClick()
					{
						mITongJi.secondCancelToDeleteAlbum( mContext );
						dialog.dismiss();
					}

					@Override
					public void onOkButtonClick()
					{
						// Second confirmation; only this OK reaches deleteAlbum.
						mITongJi.confirmDeleteAlbumReally( mContext );
						dialog.dismiss();
						deleteAlbum();
					}
				}).show();
	}

	private void toggleSelectAll(AbsAlbumListAdapter adapter){
		String selectText = getResources().getString(R.string.cloud_album_select_all);
		// The label text is the state: showing select all means nothing is fully selected yet, so
		// the press selects all and flips the label.
		if(selectAllView.getText().equals(selectText)){
			adapter.selectAll();
			selectAllView.setText( R.string.cloud_album_cancel_select_all );
		}else{
			adapter.cancelSelectAll();
			selectAllView.setText( R.string.cloud_album_select_all );
		}

	}

	//按日期从新到旧插入，已存在时返回其位置
	private int insertDateKey(List<String> dateKeys, String dateKey){
		int index = 0;
		// Keys are compared as integers, so a key that is not a number throws
		// NumberFormatException.
		int key = Integer.valueOf(dateKey);
		for(String key2 : dateKeys){
			if(key == Integer.valueOf(key2)){
				return index;
			} else if(key > Integer.valueOf(key2)){
				// The list is in descending order, so the first smaller key marks the insert
				// point. With keys 300, 200, 100, inserting 250 stops at index 1; inserting 50
				// runs past the end to index 3.
				break;
			}
			index++;
		}
		// The new key goes in at the index where the loop stopped, and that index is returned so
		// the caller puts its item at the same place.
		dateKeys.add(index, dateKey);
		return index;
	}

	@NonNull
	private String formatDate(String src){
		// Splits the key into four characters of year, two of month and the rest as day, then
		// fills the date format resource; a string shorter than six characters throws.
		String year = src.substring(0, 4);
		String month = src.substring(4, 6);
		String day = src.substring(6);
		return mContext.getResources().getString(R.string.photo_date_format, year, month, day);
	}

	protected int getBackgroundColor(){
		// Overridable background color, read by the adapter through AlbumListAdapter.
		return Color.parseColor("#f0f0f0");
	}

	protected int getDateTextColor(){
		return Color.parseColor("#333333");
	}

	protected int getSelectBgRes(){
		return R.drawable.cloudalbum_select;
	}

	/**
	 * Called before mPosition is updated, so the field still holds the old page while this runs.
	 */
	protected void onTabSelected(ImageView[] tabIcons, TextView[] tabTexts, int position)
	{

	}

	protected void initContainer(View backgroundView)
	{

	}

	/**
	 * Back and more click listeners are set after this hook and replace any set here.
	 */
	protected void initAppBar(RelativeLayout appBar, ImageView backButton, TextView titleText, ImageView moreButton){
	}

	protected void initSelectBar(RelativeLayout selectBar, TextView selectAllView, TextView selectNumberView, TextView selectCancelView)
	{

	}

	/**
	 * Called after both pages exist, with their scroll listeners and footers already in place.
	 */
	protected void initListView(SwipeRefreshLayout createDateRefreshLayout, ListView createDateListView, SwipeRefreshLayout addDateRefreshLayout, ListView addDateListView)
	{

	}

	protected void initBottomBar(RelativeLayout bottomBar, ImageView deleteButton, TextView moveView, ImageView downloadButton)
	{

	}

	protected void initTipBar(RelativeLayout tipBar, TextView tipText, ImageView tipDelete)
	{

	}

	protected void initUploadView( FrameLayout uploadLayout, ImageView uploadIcon, TextView uploadText, ImageView uploadBg )
	{

	}

	protected void initMenuView(LinearLayout menuLayout, TextView albumEditView, TextView chooseView, TextView albumDeleteView, TextView menuCancelView)
	{
		// Default styling gives each menu entry a press-state background.
		DrawableUtils.setBackground(albumEditView, DrawableUtils.pressColorDrawable(0, -1842205));
		DrawableUtils.setBackground(chooseView, DrawableUtils.pressColorDrawable(0, -1842205));
		DrawableUtils.setBackground(albumDeleteView, DrawableUtils.pressColorDrawable(0, -1842205));
		DrawableUtils.setBackground(menuCancelView, DrawableUtils.pressColorDrawable(0, -1842205));
	}

	/**
	 * Empty hook called before the tab click listeners are attached.
	 */
	protected void initTabBar(View tabBar, View[] tabViews, ImageView[] tabBarIcons, TextView[] tabBarTexts, TabIndicator tabIndicator)
	{

	}

	//---------------------------------------顶部标题栏
	private RelativeLayout appBar;
	private ImageView backButton;
	/**
	 * Set to the folder name in initViews.
	 */
	protected TextView mTitleView;
	private ImageView moreButton;
	//-------------------------------------选择栏目
	private RelativeLayout selectBar;
	private TextView selectAllView;
	private TextView selectNumberView;
	private TextView selectCancelView;
	//----------------------------------照片展示
	protected MyViewPager mViewPager;
	/**
	 * Refresh layouts of the two pages, in pager order; select mode disables both.
	 */
	protected SwipeRefreshLayout mCreateDateRefreshLayout;
	protected SwipeRefreshLayout mAddDateRefreshLayout;
	private ListView createDateListView;
	private ListView addDateListView;
	//--------------------------------下方选择Bar
	private RelativeLayout bottomBar;
	private ImageView deleteButton;
	private TextView moveView;
	private ImageView downloadButton;
	//------------------------------------上方tip
	protected RelativeLayout mTipBar;
	/**
	 * Tip bar views; tapping the bar opens the transport screen and the delete icon hides it.
	 */
	protected TextView mTipText;
	protected ImageView mTipDelete;
	//----------------------------------上传
	private FrameLayout uploadLayout;
	private ImageView uploadIcon;
	private TextView uploadText;
	private ImageView uploadBg;
	//------------------------------------菜单
	private View transparentBg;
	private LinearLayout menuLayout;
	private TextView albumEditView;
	private TextView chooseView;
	private TextView albumDeleteView;
	private TextView menuCancelView;
	//footer
	private View createDateFooterView;
	/**
	 * Footer of each list, shown only while a next-page load runs.
	 */
	private View addDateFooterView;
	//TAB
	private View tabBar;
	/**
	 * Placed by onLayout, moved by onPageScrolled, and hidden during select mode.
	 */
	private TabIndicator tabIndicator;
	private View[] tabViews;
	private TextView[] tabTexts;
	private ImageView[] tabIcons;
	private View arrowView;
	private RelativeLayout containerLayout;

	/**
	 * Adapter for either page; it gets colors, the select marker background and skinning from the
	 * enclosing frame.
	 */
	protected class AlbumListAdapter extends AbsAlbumListAdapter{
		public AlbumListAdapter(Context context, List<AlbumListItem> list){
			super( context, list );
		}

		@Override
		protected AbsImageLayout generateImageLayout( Context context ){
			// Each image layout routes its skin and select background to the frame's hooks.
			return new AbsImageLayout(mContext){
				@Override
				protected void changeSkin(ImageView selectView){
					addSkin(selectView);
				}

				@Override
				protected int getSelectViewBgRes(){
					return getSelectBgRes();
				}
			};
		}

		@Override
		protected int getBackgroundColor(){
			// Delegates to the frame so a subclass override of the frame's method also reaches the
			// adapter.
			return AbsAlbumListFrame.this.getBackgroundColor();
		}

		@Override
		protected int getDateTextColor(){
			return AbsAlbumListFrame.this.getDateTextColor();
		}

		/**
		 * position indexes the flat list of the tab in view, which is createDatePhotos or addDatePhotos.
		 */
		@Override
		protected void openCloudAlbumBigPhotoPage(int position){
			if(mPosition == 0){
				openCloudAlbumBigPhotoFrame(createDatePhotos, position);
			}else if(mPosition == 1){
				openCloudAlbumBigPhotoFrame(addDatePhotos, position);
			}
		}
	}

	/**
	 * One instance per adapter; each reports selection count changes from its own page.
	 */
	private class SelectListener implements AbsAlbumListAdapter.SelectChangeListener{
		@Override
		public void onChange( int selectCount ){
			// Enables or disables the bottom buttons depending on whether anything is selected.
			haveSelected(deleteButton, moveView, downloadButton, selectCount != 0);

			// The plural string gets the count as its argument, for example a count of 3 fills in
			// 3.
			String str = getResources().getQuantityString(R.plurals.cloud_album_select_photo, selectCount, selectCount);
			selectNumberView.setText( str );

			// createDatePhotos is used for both tabs. This holds because both flat lists always have the
			// same size.
			if(selectCount == createDatePhotos.size()){
				selectAllView.setText( R.string.cloud_album_cancel_select_all );
			} else {
				selectAllView.setText( R.string.cloud_album_select_all );
			}
		}
	}

	/**
	 * Keeps the indicator in step with swiping and mPosition in step with the page shown.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int state){
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
			// While moving between pages 0 and 1, position is 0 and the offset runs from 0 to 1.
			// Once settled on page 1 the offset is 0, so skipping position 1 keeps the indicator
			// at the second tab.
			if(position != 1){
				tabIndicator.setProgress(positionOffset);
			}
		}

		@Override
		public void onPageSelected(int position){
			// Reselecting the page already shown does not call the hook.
			if(mPosition == position){
				return;
			}

			// The hook runs first and mPosition changes after it.
			onTabSelected( tabIcons, tabTexts, position );
			mPosition = position;
		}
	};
	/**
	 * Page in view, 0 or 1; every action on the current selection chooses its adapter by this
	 * value.
	 */
	protected int mPosition = 0;

}
