/*
 * Shows a full-screen progress dialog while a list of images is copied and added to the system
 * album. The views and the filtered screen capture are built inside the constructor, so the
 * capture shows the screen as it is when getInstance runs. show starts a thread-pool task that
 * handles each image in turn and posts each count update through mHandler to the tip text and
 * SquareLoadingView. When that view reports completion, the tip changes and the dialog dismisses
 * itself 200 ms later.
 */
package com.elnenor.album.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.bloglibs.R;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.PhotoPicker.ImageStore;
import com.elnenor.album.AlbumUtil;
import com.elnenor.album.customview.PhotoStoreNew;
import com.elnenor.image.filter;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public class FakeGlassLoading extends FullScreenDlg {

    protected int mIvResId;
    protected String mTip;
    protected RelativeLayout mRl_Back;
    protected Bitmap mGasBitMap;
    protected boolean mIsSetMiss;
    protected Activity mActivity;
    private SquareLoadingView mLoadingView;
    private TextView mTvTip;
    /**
     * mFinishNum is raised on the worker thread and read in the posted runnables; mTotalNum is the
     * list size, which sets the progress ratio.
     */
    private int mFinishNum;
    private int mTotalNum;


    private List<ImageStore.ImageInfo> mImageInfos = new ArrayList<>();
    /**
     * Created on the thread that builds the dialog, so posts run on that thread's looper; building
     * it on the main thread keeps view updates on the UI thread.
     */
    private Handler mHandler = new Handler();


    private FakeGlassLoading(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        // Runs in every constructor, so the screen capture is taken when getInstance runs, not
        // when show runs.
        initView();
    }

    private FakeGlassLoading(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        mActivity = activity;
        initView();
    }

    private FakeGlassLoading(Activity activity) {
        this(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
    }

    private void initView() {
        mRl_Back = new RelativeLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        AddView(mRl_Back, layoutParams);
        View view = LayoutInflater.from(mActivity).inflate(com.elnenor.mancamera2017.R.layout.album_save_loading, null);
        mLoadingView = (SquareLoadingView) view.findViewById(com.elnenor.mancamera2017.R.id.square_view);
        mLoadingView.setLoadingListener(new SquareLoadingView.FinishListener() {
            public void onProgress(int currentProgress) {

            }

            @Override
            public void onFinish() {
                mTvTip.setText("保存成功");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
        mTvTip = (TextView) view.findViewById(com.elnenor.mancamera2017.R.id.tv_save_tip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRl_Back.addView(view, params);
        setFakeGlassBg();
    }


    protected void setFakeGlassBg() {
        Bitmap bitmap = AlbumUtil.captureWithStatusBar(mActivity);
        if (bitmap != null) {
            mGasBitMap = filter.fakeGlass(bitmap, ResourceCompat.getColor(mActivity, com.elnenor.mancamera2017.R.color.black_70));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mGasBitMap);
            mRl_Back.setBackground(bitmapDrawable);
        }
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    public static FakeGlassLoading getInstance(Context context, List<ImageStore.ImageInfo> imageInfos) {
        FakeGlassLoading exportDlg = new FakeGlassLoading((Activity) context);
        exportDlg.setExportImages(imageInfos);
        return exportDlg;
    }

    public void setExportImages(List<ImageStore.ImageInfo> imageInfos) {
        // A null or empty list is ignored, leaving mTotalNum at 0; show then finds nothing to
        // save, so the progress division never runs.
        if (imageInfos != null && imageInfos.size() > 0) {
            mImageInfos.addAll(imageInfos);
            mTotalNum = imageInfos.size();
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs off the UI thread, so the file copies and album inserts do not block the views; the
        // views are changed only through mHandler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (ImageStore.ImageInfo imageInfo : mImageInfos) {
                    // Entries with an empty image path are skipped and not counted.
                    if (!TextUtils.isEmpty(imageInfo.image)) {
                        // The count is raised before the copy, so with 3 images the first pass
                        // shows "(1/3)" and progress 1/3 ≈ 0.333 while the first image is still
                        // being copied.
                        mFinishNum++;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTvTip.setText("正在保存(" + mFinishNum + "/" + mTotalNum + ")");
                                mLoadingView.setCurrentProgress(mFinishNum * 1.0f / mTotalNum);
                            }
                        });
                        AlbumFileUtils.fileCopyAndScanDuplicated(mActivity, imageInfo.image);
                        PhotoStoreNew.addPhotoToSystemAlbum(getContext(), imageInfo);
                    }
                }
            }
        };
        // The task is queued and show returns at once; nothing here waits for it to finish.
        ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (mGasBitMap != null) {
            mGasBitMap.recycle();
            mGasBitMap = null;
        }
        // Clearing the views after the bitmap is recycled drops the drawable that still points at
        // it.
        mRl_Back.removeAllViews();
    }

}
