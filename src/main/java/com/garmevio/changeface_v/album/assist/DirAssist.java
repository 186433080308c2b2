/*
 * Drives the album's directory picker: a header row that, when tapped, slides a list of
 * directories down over the photo grid behind a blurred snapshot of the screen. One lazily created
 * animator runs both ways, and the shared flag mVaFlagToOpen tells its listeners which way to go.
 * Picking a directory looks up its files in the data manager, retitles the header, reloads the
 * detail grid and closes the list. The detail helper on the activity must already exist before any
 * animation or pick, since both reach into it.
 */
package com.garmevio.changeface_v.album.assist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.frame.util.ScreenUtils;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.album.activity.AlbumActivity;
import com.garmevio.changeface_v.album.adapter.PickListAdapter;
import com.garmevio.changeface_v.album.bean.MediaFile;
import com.garmevio.changeface_v.album.manager.DataManager;
import com.garmevio.changeface_v.view.RadioImageView;
import com.garmevio.changeface_v.view.blurkit.BlurKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DirAssist {

    private int dirCoverSize = 0;
    /**
     * The directory name comes from a view tag that the list adapter sets on each row.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String dirName = (String) v.getTag(R.id.pick_dir_name);

            HashMap<String, List<MediaFile>> allMap = DataManager.getInstance().getAll();
            // Concatenating with an empty string turns a null name into the key "null" instead of
            // passing null; a name with no entry falls back to an empty list, so the grid is
            // cleared rather than failing.
            List<MediaFile> photos = allMap.get("" + dirName);
            if (photos == null) {
                photos = new ArrayList<>();
            }

            refresh(dirName);
            albumActivity.detailAssist.refresh(dirName, photos);
            // Unlike the header tap, this path does not check whether an animation is already
            // running before closing.
            animatorAlbum(false);
            isOpen = false;
        }
    };
    private int screenHeight = 0;
    private int marginBottom = 0;
    private PickListAdapter mPickListAdapter;
    private TextView mTvDirName;
    private RecyclerView mRvAlbum;
    private ImageView mIvBlur;
    private LinearLayout mLlDirAlbum;
    private RadioImageView mIvTitleThum;
    // 动画参数
    private boolean isOpen = false; // true为打开 false为关闭
    /**
     * Direction of the current or next run of the shared animator; true means opening. The
     * listeners read it, so it must be set before start.
     */
    private boolean mVaFlagToOpen;
    private ValueAnimator mVaOpen; // 动画
    private AlbumActivity albumActivity;

    public DirAssist(AlbumActivity albumActivity) {
        this.albumActivity = albumActivity;
        this.dirCoverSize = (int) albumActivity.getResources().getDimension(R.dimen.xx_102);
        this.marginBottom = (int) albumActivity.getResources().getDimension(R.dimen.xx_360);

        screenHeight = ScreenUtils.getScreenTotalHeight(albumActivity);

        mTvDirName = (TextView) albumActivity.findViewById(R.id.tv_dirname_album);
        mRvAlbum = (RecyclerView) albumActivity.findViewById(R.id.rv_album);
        mIvBlur = (ImageView) albumActivity.findViewById(R.id.iv_blur_album);
        mIvTitleThum = (RadioImageView) albumActivity.findViewById(R.id.iv_title_arrow);
        mLlDirAlbum = (LinearLayout) albumActivity.findViewById(R.id.ll_dir_album);

        // Starts in the closed state: blur hidden and transparent, list height zero, matching
        // isOpen being false.
        mIvBlur.setAlpha(0f);
        mIvBlur.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramsRvAlubm = (RelativeLayout.LayoutParams) mRvAlbum.getLayoutParams();
        paramsRvAlubm.height = 0;
        mRvAlbum.setLayoutParams(paramsRvAlubm);
        mRvAlbum.setLayoutManager(new LinearLayoutManager(albumActivity, LinearLayoutManager.VERTICAL, false));
        mPickListAdapter = new PickListAdapter(albumActivity, itemClickListener);
        mRvAlbum.setAdapter(mPickListAdapter);

        // Taps during a running animation are ignored, so the open flag and the animation
        // direction cannot drift apart.
        mLlDirAlbum.setOnClickListener(v -> {
            if (mVaOpen != null && mVaOpen.isRunning()) {
                return;
            }
            isOpen = !isOpen;
            animatorAlbum(isOpen);
        });
        // The blur only ever closes the list; it does nothing before the first animation or while
        // one is running.
        mIvBlur.setOnClickListener(v -> {
            if (mVaOpen == null || mVaOpen.isRunning()) {
                return;
            }
            if (!isOpen) {
                return;
            }
            isOpen = !isOpen;
            animatorAlbum(isOpen);
        });
    }

    public void refresh(String dirName) {
        mTvDirName.setText(dirName);
    }

    private void animatorAlbum(boolean isOpen) {
        // Space for the list is the full screen height less the header row, e.g. 1920 − 160 = 1760
        // px.
        final int allHeight = screenHeight - mLlDirAlbum.getHeight();

        mVaFlagToOpen = isOpen;
        if (mVaFlagToOpen) {
            mIvTitleThum.setIsChoose(true);
        } else {
            mIvTitleThum.setIsChoose(false);
        }
        // The animator and its listeners are created once and reused; the update listener keeps
        // the allHeight from this first call.
        if (mVaOpen == null) {
            mVaOpen = ValueAnimator.ofFloat(0f, 1f);
            mVaOpen.setDuration(350);
            mVaOpen.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                // Closing plays the same 0-to-1 run reversed: an animated value of 0.25 gives
                // fraction 0.75, so with 1760 px the list is 1320 px tall and the blur is 75%
                // opaque.
                if (!mVaFlagToOpen) {
                    fraction = 1 - fraction;
                }
                mIvBlur.setAlpha(fraction);

                RelativeLayout.LayoutParams paramsRvAlubm = (RelativeLayout.LayoutParams) mRvAlbum.getLayoutParams();
                int height = (int) (allHeight * fraction);
                PLog.d("DirAssist", "animatorAlbum: height = " + height);
                paramsRvAlubm.height = (int) (allHeight * fraction);
                mRvAlbum.setLayoutParams(paramsRvAlubm);
            });
            mVaOpen.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When opening, the directory list is reloaded and the blur is made visible
                    // before it fades in.
                    if (mVaFlagToOpen) {
                        mPickListAdapter.refresh();
                        mIvBlur.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When closing, the blur is hidden only after it has faded out, so it stops
                    // catching taps.
                    if (!mVaFlagToOpen) {
                        mIvBlur.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // A synthetic cancel event ends any press or scroll in progress on the detail grid before
        // the list covers it.
        albumActivity.detailAssist.getRv().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

        if (mVaFlagToOpen) {
            // Only opening takes a new snapshot; closing keeps showing the last one while it
            // fades.
            Bitmap blur = BlurKit.getInstance().fastBlur(albumActivity.getWindow().getDecorView(), 25, 0.12f);
            Bitmap above = Bitmap.createBitmap(albumActivity.getWindow().getDecorView().getWidth(),
                    albumActivity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(above);
            Matrix m = new Matrix();
            // The blurred bitmap is enlarged about 8.4 times per axis as it is drawn into a bitmap
            // the size of the decor view, then the blurred source is recycled.
            m.postScale(1.0f / 0.119f, 1.0f / 0.119f);      //关键
            c.drawBitmap(blur, m, null);
            if (!blur.isRecycled()) {
                blur.recycle();
            }
            mIvBlur.setImageBitmap(above);
        }

        // start restarts the animator from the beginning in whichever direction mVaFlagToOpen now
        // holds.
        mVaOpen.start();
    }
}
