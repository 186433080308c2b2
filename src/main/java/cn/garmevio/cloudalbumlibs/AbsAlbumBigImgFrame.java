/*
 * Shows a list of photos full screen, one per page, with a one-based "n/total" title and buttons
 * that delete, move or download the photo on screen. The caller's list is copied into mItems, and
 * the pager adapter reads that same list, so removing an item and calling notifyDataSetChanged is
 * how a page disappears. currentIndex follows swipes through the page listener and is the index
 * every button acts on. Deletes run through the superclass task and come back in
 * deletePhotoSuccess. On leaving, onBack passes the number of deletes to the list frame.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.cloudalbumlibs.model.PhotoInfo;
import cn.garmevio.cloudalbumlibs.utils.CloudAlbumDialog;
import cn.garmevio.cloudalbumlibs.utils.ImageLoader;
import cn.garmevio.cloudalbumlibs.utils.SToast;
import cn.garmevio.cloudalbumlibs.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAlbumBigImgFrame extends AbsAlbumBigImgTask {

    /**
     * Copy of the caller's items; ImageAdapter holds this same list object, so any removal here
     * shows in the pager after notifyDataSetChanged.
     */
    protected List<PhotoInfo> mItems = new ArrayList<PhotoInfo>();
    private RelativeLayout container;
    private RelativeLayout appBar;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout bottomBar;
    private ImageView deleteButton;
    private TextView moveText;
    private ImageView downloadButton;
    private ViewPager viewPager;
    /**
     * Index into mItems of the page on screen; set by the constructor, then by pageChangeListener
     * on each swipe.
     */
    private int currentIndex;
    /**
     * Successful deletes since this frame opened, reported to listFrame in onBack.
     */
    private int deleteCount = 0;
    private AbsAlbumListFrame listFrame;
    private ImageAdapter adapter;
    /**
     * Keeps the title and currentIndex in step with swipes; it is removed again in onBack.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateTitle(position);

            currentIndex = position;
        }
    };
    private ITongJi tracker;

    public AbsAlbumBigImgFrame(Context context, AbsAlbumListFrame absAlbumListFrame, List<PhotoInfo> items, int currentIndex, ITongJi tracker) {
        super(context);

        this.listFrame = absAlbumListFrame;
        this.mItems.addAll(items);
        this.currentIndex = currentIndex;
        this.tracker = tracker;


        // Runs last because it reads mItems and currentIndex to build the pager and title.
        initViews();
    }

    /**
     * currentIndex is left as is, so the photo after the deleted one takes over its index. For
     * example, deleting 2 of 5 shows "2/4". When the list becomes empty this leaves through
     * back(), like onMovePhotoSuccess.
     */
    @Override
    protected void deletePhotoSuccess(int deletePosition) {
        mItems.remove(deletePosition);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the removed
        // photo's view goes away.
        adapter.notifyDataSetChanged();
        updateTitle(currentIndex);

        deleteCount++;

        String tip = getResources().getString(R.string.cloud_album_delete_success);
        SToast.makeText(mContext, tip, 2000).show();

        // The toast is shown before leaving, so it still appears when the last photo is deleted.
        if (mItems.isEmpty()) {
            back();
        }
    }

    @Override
    protected void onBack() {
        viewPager.removeOnPageChangeListener(pageChangeListener);
        // The list is refreshed only when something was deleted; for example, two deletes call
        // refresh(2).
        if (deleteCount != 0) {
            listFrame.refresh(deleteCount);
        }
    }

    /**
     * Moves do not raise deleteCount, so a move alone does not trigger listFrame.refresh on back.
     */
    protected void onMovePhotoSuccess() {
        mItems.remove(currentIndex);
        if (mItems.isEmpty()) {
            back();
        } else {
            adapter.notifyDataSetChanged();
            updateTitle(currentIndex);
        }
    }

    /**
     * The parameter shadows the field; index 0 of 3 photos gives "1/3".
     */
    private void updateTitle(int currentIndex) {
        String title = (currentIndex + 1) + "/" + mItems.size();
        titleText.setText(title);
    }

    private void initViews() {
        // attachToRoot is true, so the lookups below find the inflated children inside this view.
        LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_big_img_frame, this, true);

        container = (RelativeLayout) findViewById(R.id.rl_container);
        initContainer(container);

        appBar = (RelativeLayout) findViewById(R.id.app_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        initAppBar(appBar, backButton, titleText);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        moveText = (TextView) findViewById(R.id.tv_move);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        initBottomBar(bottomBar, deleteButton, moveText, downloadButton);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tracker.deleteOnBig(mContext);

                showDeleteDialog();
            }
        });
        moveText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tracker.moveOnBig(mContext);

                PhotoInfo photoInfo = mItems.get(currentIndex);
                openCloudAlbumMovePhoto(photoInfo.getFolderId(), photoInfo.getId());
            }
        });
        downloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tracker.saveOnBig(mContext);

                onDownload(mItems.get(currentIndex));
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initViewPager(viewPager);
        adapter = new ImageAdapter(mContext, mItems);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(pageChangeListener);

        updateTitle(currentIndex);
    }

    private void showDeleteDialog() {
        final CloudAlbumDialog dialog = new CloudAlbumDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Lets a subclass style the OK button before the dialog is shown.
        addSkin(dialog.getOkButtonBg());
        dialog.setCancelButtonText(R.string.cloud_album_cancel)
                .setOkButtonText(R.string.cloud_album_delete_photo).setMessage(R.string.cloud_album_ensure_to_delete_this_photo)
                .setListener(new CloudAlbumDialog.OnButtonClickListener() {

                    @Override
                    public void onOkButtonClick() {
                        dialog.dismiss();

                        // currentIndex is read when OK is pressed, and the same index is later
                        // handed back to deletePhotoSuccess.
                        PhotoInfo item = mItems.get(currentIndex);
                        deletePhoto(currentIndex, item.getFolderId(), item.getId());
                    }

                    @Override
                    public void onCancelButtonClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    protected abstract void onDownload(PhotoInfo photoInfo);

    protected void initContainer(View container) {
    }

    protected void initAppBar(RelativeLayout appBar, ImageView backButton, TextView titleText) {
    }

    protected void initBottomBar(RelativeLayout bottomBar, ImageView deleteButton, TextView moveText, ImageView downloadButton) {
    }

    protected void addSkin(ImageView okButtonBg) {
    }

    protected void initViewPager(ViewPager viewPager) {
    }

    protected abstract void openCloudAlbumMovePhoto(String folderId, String photoId);

    /**
     * Each page is a new ZoomImageView that loads the photo's big URL; views are not reused.
     */
    private static class ImageAdapter extends PagerAdapter {
        private Context context;
        private List<PhotoInfo> displayPhotos;

        public ImageAdapter(Context context, List<PhotoInfo> displayPhotos) {
            this.context = context;
            this.displayPhotos = displayPhotos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager is dropping, so only the pages it keeps stay
            // attached.
            container.removeView((View) object);
            container.clearDisappearingChildren();
        }

        @Override
        public int getCount() {
            return displayPhotos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView scalableImageView = new ZoomImageView(context);

            String url = displayPhotos.get(position).getBigUrl();

            ImageLoader.displayImage(context, url, scalableImageView);
            container.addView(scalableImageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            return scalableImageView;
        }

        // forces all pages to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so matching is by
            // identity.
            return view == object;
        }
    }
}
