/*
 * Manages the material strip at the bottom of the face-change screen and the preview image above
 * it, as one shared instance whose fields belong to whichever screen last called bindView.
 * bindView stores the views, file paths and face coordinates, shows a first preview, builds a
 * horizontal list and registers presenterListener, whose data are posted to the adapter through
 * FaceConfig's handler. Clicking a downloaded item scrolls it toward the centre and runs
 * startChange, which builds the result on FaceConfig's singleExecutor and posts it back to the
 * preview. Clicking an item that is not downloaded goes through network and wifi checks before
 * downloading, with progress posted to the adapter. clearAll drops the bound views and bitmap, and
 * getNowScrollX lets a caller keep the scroll offset for the next bindView.
 */
package com.garmevio.changeface_v.change.assist;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import androidx.appcompat.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.frame.util.ScreenUtils;
import com.garmevio.changeface_mp.frame.util.bitmap.BmpUtils;
import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.presenter.FaceMPManager;
import com.garmevio.changeface_mp.presenter.OnDownMaterialListener;
import com.garmevio.changeface_mp.presenter.OnGetDataListener;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.adapter.FaceMaterialAdapter;
import com.garmevio.changeface_v.change.toast.ChangeToast;

import java.util.Arrays;
import java.util.List;

/**
 * 变脸底部素材的帮助类，主要做一些素材初始化，素材点击变脸的操作
 */
public class FaceMaterialAssist {
    /**
     * Lazily created and held for the life of the process, so the views stored below outlive their
     * screen unless clearAll is called.
     */
    private static FaceMaterialAssist instance;
    private FaceMaterialAssist(){}

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static FaceMaterialAssist getInstance(){
        if(instance == null){
            synchronized (FaceMaterialAssist.class){
                if(instance == null){
                    instance = new FaceMaterialAssist();
                }
            }
        }
        return instance;
    }

    //底部的素材items
    private RecyclerView rvChangeMaterial;
    //需要展示变脸的View
    private ImageView ivPicRender;
    //等待的动画View
    private ImageView ivCheckWait;

    //是否正在变脸（等待动画显示中）
    private boolean isShow = false;

    /**
     * Set by bindView and set to null by clearAll; the adapter and selection below follow the same
     * lifetime.
     */
    AppCompatActivity activity;
    FaceMaterialAdapter faceMaterialAdapter;
    /**
     * Item clicks index this list with the adapter position, so it is expected to match the list
     * last given to the adapter.
     */
    List<FaceImg> mFaceImgList;

    //当前在使用的变脸FaceImg
    FaceImg chooseFaceImg;

    //源文件的地址
    private String sourceFilePath;
    //人脸填充的地址
    private String changeFilePath;
    //源文件的脸部坐标
    private float[] sourceData;

    /**
     * Starts true; once the user picks direct download (type 1) in the wifi dialog it becomes
     * false, and bindView and clearAll never reset it, so later downloads skip the dialog.
     */
    private boolean isCheckWifi = true;
    //上次素材recycleView的滑动距离
    private int lastScrollX;
    //获取到素材数据
    private OnGetDataListener presenterListener = new OnGetDataListener() {
        @Override
        public void onGetData(final List<FaceImg> faceImgList) {
            // The list is stored at once on the calling thread, while the adapter update and
            // preselection are posted to the shared handler.
            mFaceImgList = faceImgList;
            //设置素材列表
            FaceConfig.getInstance().handler.post(() -> {
                // The adapter is null after clearAll, so data arriving late only updates
                // mFaceImgList.
                if(faceMaterialAdapter != null){
                    faceMaterialAdapter.setFaceImgList(faceImgList);
                }
                //如果有素材data
                if(faceImgList != null && faceImgList.size() > 0){
                    // Only the first item is checked; if it is not a base item nothing is
                    // preselected and chooseFaceImg keeps its earlier value.
                    FaceImg faceImg = faceImgList.get(0);
                    //如果第一个是基础素材，那么选中它
                    if(faceImg.isBase() && faceMaterialAdapter != null){
                        chooseFaceImg = faceImg;
                        faceMaterialAdapter.setChooseFaceImg(faceImg);
                    }
                }

            });
        }
    };

    private Bitmap renderBitmap;

    /**
     * Fields are set before initView because it reads activity, both paths and sourceData; the
     * listener is registered after the adapter exists so posted data find it.
     */
    public void bindView(AppCompatActivity activity, RecyclerView rvChangeMaterial, ImageView ivPicRender,
                         ImageView ivCheckWait, String sourceFilePath, String changeFilePath,float[] sourceData,int lastScrollX){
        this.activity = activity;
        this.rvChangeMaterial = rvChangeMaterial;
        this.ivPicRender = ivPicRender;
        this.ivCheckWait = ivCheckWait;
        this.sourceFilePath = sourceFilePath;
        this.changeFilePath = changeFilePath;
        this.sourceData = sourceData;

        //初始化为false
        isShow = false;

        initView(lastScrollX);
        initListener();
    }
    public FaceImg getChooseFaceImg(){
        return chooseFaceImg;
    }
    //获取当前素材列表移动距离，保存状态
    public int getNowScrollX(){
        return lastScrollX;
    }
    /**
     * Recycles renderBitmap, so nothing may keep drawing it afterwards. Source paths, sourceData,
     * mFaceImgList, lastScrollX and isCheckWifi are kept for the next bindView.
     */
    public void clearAll(){
        if(this.renderBitmap != null && !this.renderBitmap.isRecycled()){
            this.renderBitmap.recycle();
        }
        this.renderBitmap = null;
        isShow = false;
        activity = null;
        rvChangeMaterial = null;
        ivPicRender = null;
        ivCheckWait = null;
        chooseFaceImg = null;
        FaceMPManager.getInstance().clearOnGetDataListener();
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        valueAnimator = null;

        faceMaterialAdapter = null;

        MsgShowAssist.getInstance().clearAll();
    }


    /**
     * Returns null after clearAll until bindView loads a new preview.
     */
    public Bitmap getRenderBitmap(){
        return this.renderBitmap;
    }

    private void initListener() {
        //设置获取素材数据的监听
        FaceMPManager.getInstance().setOnGetDataListener(presenterListener);
    }

    private void initView(int lastScrollX) {
        // The target width comes from a dimension resource, truncated to whole pixels.
        int bmpW =  (int) activity.getResources().getDimension(R.dimen.xx_1080);
        //changeFilePath可能为空
        if(!TextUtils.isEmpty(changeFilePath)){
            this.renderBitmap = BmpUtils.createBitmapDefaultsize2(activity, changeFilePath, bmpW);
        }
        else{
            Bitmap bitmap = BmpUtils.createBitmapDefaultsize2(activity, sourceFilePath, bmpW);
            //加载人脸绘制
            this.renderBitmap = FaceMPManager.getInstance().drawFacePoints(bitmap, sourceData);
        }
        ivPicRender.setImageBitmap(this.renderBitmap);

        initRecyclerView(lastScrollX);
    }
    //初始化素材列表
    private void initRecyclerView(int scrollX) {
        // Seeds the offset used by the centring math; this method does not scroll the new list
        // itself.
        this.lastScrollX = scrollX;
        faceMaterialAdapter = new FaceMaterialAdapter(activity);
        rvChangeMaterial.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        rvChangeMaterial.setAdapter(faceMaterialAdapter);
        rvChangeMaterial.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is kept by summing dx from every scroll. The clamp keeps it at zero
                // or above: at 30, a dx of -50 gives 0, not -20.
                lastScrollX += dx;
                //防止越界
                if(lastScrollX < 0){
                    lastScrollX = 0;
                }
                PLog.d("FaceMaterialAssist", "onScrolled: dx = " + dx + " lastScrollX = " + lastScrollX);
            }
        });

        //设置素材的点击事件
        faceMaterialAdapter.setItemClickListener(position -> {
            PLog.d("FaceMaterialAssist", "initRecyclerView: 开始变脸");
            // The click position indexes mFaceImgList directly.
            FaceImg faceImg = mFaceImgList.get(position);
            //如果已经下载，那么执行变脸
            if(faceImg.isDownLoad()){
               toChangeFace(faceImg, position);
            }
            else{
                //如果没有下载，那么开始下载操作
                toDownloadFaceImg(faceImg);
            }
        });
    }
    //动画上一帧已经滚动的距离
    private int speedDistance;
    private ValueAnimator valueAnimator;
    //执行变脸的工作
    private void toChangeFace(FaceImg faceImg, int position) {
        //如果当前正在变脸，那么直接跳过
        if(isShow){

        }
        else{
            // Centring math: with changeW 255, tmp 27 and screenW 1080, centerDis is 825/2 = 412,
            // so position 3 gives posX 3*255+27-412 = 380; at lastScrollX 100 the list must move
            // 280.
            int tmp = (int) activity.getResources().getDimension(R.dimen.xx_27);
            //素材的宽度
            int changeW = (int) activity.getResources().getDimension(R.dimen.xx_255);
            //屏幕宽度
            int screenW = ScreenUtils.getScreenWidth(activity);
            //目标居中时候到屏幕左边的距离
            int centerDis = (screenW - changeW)/2;
            //需要滚动到的位置
            int posX = position * changeW + tmp - centerDis;
            //需要改变的距离
            int changeDis = posX - lastScrollX;
            PLog.d("FaceMaterialAssist", "initRecyclerView: posX = " + posX + " position = " + position);
            PLog.d("FaceMaterialAssist", "initRecyclerView: transX = " + changeDis + " lastScrollX = " + lastScrollX);
            // Each frame scrolls by the gain since the last frame, so the steps add up to
            // changeDis. With changeDis 280 and frames 0, 70, 140, 280, the list scrolls 0, 70, 70
            // and 140.
            speedDistance = 0;
            //使用平移动画让屏幕居中
            if(valueAnimator != null){
                // Cancelling stops an earlier animation, which would otherwise keep scrolling by
                // its own deltas at the same time.
                valueAnimator.cancel();
            }
            valueAnimator = ValueAnimator.ofInt(0, changeDis);
            valueAnimator.setDuration(250);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                // scrollBy fires onScrolled, which adds the same dx to lastScrollX, so the offset
                // follows the animation.
                rvChangeMaterial.scrollBy(value - speedDistance, 0);
                speedDistance = value;
            });
            // The scroll and the face change start together; startChange does not wait for the
            // animation.
            valueAnimator.start();

            //执行变换
            startChange(faceImg);
        }
    }

    //执行下载的操作
    private void toDownloadFaceImg(FaceImg faceImg) {
        // Only a true result continues; otherwise nothing is downloaded.
        boolean isHaveNet = MsgShowAssist.getInstance().checkAndShowNetDialog(activity);
        //如果有网络
        if(isHaveNet){
            //如果需要检查wifi
            if(isCheckWifi){
                // A true return downloads at once. Otherwise only a later callback with type 1
                // downloads, and it also turns off further wifi checks; other types do nothing.
                boolean isDownOnNoWifi = MsgShowAssist.getInstance().checkAndShowWifiDialog(activity, type -> {
                    //如果选择了直接下载
                    if(type == 1){
                        //之后不再检查wifi
                        isCheckWifi = false;
                        downMaterial(faceImg);
                    }
                });
                //如果可以直接下载
                if(isDownOnNoWifi){
                    downMaterial(faceImg);
                }
            }
            //如果不需要检查wifi
            else{
                downMaterial(faceImg);
            }
        }
    }
    //下载素材
    private void downMaterial(FaceImg faceImg) {
        // Every callback is posted to the handler and checks the adapter, which is null after
        // clearAll. Success and failure both close the loading state of the faceImg passed in
        // here, not the img argument.
        FaceMPManager.getInstance().downMaterial(faceImg, new OnDownMaterialListener() {
            @Override
            public void onDownSuccess(FaceImg img) {
                FaceConfig.getInstance().handler.post(() -> {
                    if(faceMaterialAdapter != null){
                        faceMaterialAdapter.setCloseFaceImgLoading(faceImg);
                    }
                });
            }

            @Override
            public void onDownFail(String errorStr) {
                // The error text is shown as a centred toast only while an activity is still
                // bound.
                FaceConfig.getInstance().handler.post(() -> {
                    if(faceMaterialAdapter != null){
                        faceMaterialAdapter.setCloseFaceImgLoading(faceImg);
                    }
                    if (activity != null) {
                        showMsg(activity,errorStr);
                    }
                });
            }

            @Override
            public void onDownProgress(int progress) {
                FaceConfig.getInstance().handler.post(() -> {
                    if(faceMaterialAdapter != null){
                        faceMaterialAdapter.setFaceImgLoadingProgress(faceImg, progress);
                    }
                });
            }
        });
    }


    //显示消息
    final void showMsg(AppCompatActivity activity, String msg) {
        ChangeToast.showWithGravity(activity, msg, Gravity.CENTER);
    }

    //开始变脸工作
    public void startChange(FaceImg faceImg){
        //用于统计
        FaceTJManager.getInstance().trackMaterial(String.valueOf(faceImg.getMaterialId()));
        FaceTJManager.getInstance().trackClick("P520_B01_M01_P05_L1_F02");

        // Selection is recorded only while the list is bound.
        if(faceMaterialAdapter != null){
            this.chooseFaceImg = faceImg;
            faceMaterialAdapter.setChooseFaceImg(faceImg);
        }
        //显示等待View
        showCheckWaitView(ivCheckWait, true);

        // The task uses the activity held in a local, so it keeps working if clearAll nulls the
        // field; sourceFilePath and sourceData are still read from the fields when it runs.
        final AppCompatActivity act = activity;
        FaceConfig.getInstance().singleExecutor.execute(()->{
            //目标宽度
            int bmpW =  (int) act.getResources().getDimension(R.dimen.xx_1080);
            Bitmap srcBitmap = BmpUtils.createBitmapDefaultsize2(act, sourceFilePath, bmpW);
            // Color.parseColor throws IllegalArgumentException if the material's foundation colour
            // string cannot be parsed, which ends this task before any result is posted.
            Bitmap tmpBmp = FaceMPManager.getInstance().beauty(srcBitmap, sourceData, Color.parseColor(faceImg.getFoundationColor()), faceImg.getFoundationStrength(), faceImg.getGrindingStrength());

            PLog.d("FaceMaterialAssist", "startChange: sourceFilePath = " + sourceFilePath + " srcBitmap = " + srcBitmap
                    + " tmpBmp = " + tmpBmp);

            //素材的换脸
            PLog.d("FaceMaterialAssist", "startChange: faceImg.getCoverFilePath() = " + faceImg.getCoverFilePath()
            + " BitmapFactory.decodeFile(faceImg.getCoverFilePath()) = " + BitmapFactory.decodeFile(faceImg.getCoverFilePath()));
            PLog.d("FaceMaterialAssist", "startChange: faceImg.getFaceData() = " + Arrays.toString(faceImg.getFaceData()));
            // The beautified source and its face coordinates are passed with the decoded cover
            // image and the material's face data.
            Bitmap resultBitmap = FaceMPManager.getInstance().swap(tmpBmp, sourceData,
                    BitmapFactory.decodeFile(faceImg.getCoverFilePath()), faceImg.getFaceData());
            // The wait view is hidden on both success and failure, which also clears isShow so the
            // next click is accepted.
            FaceConfig.getInstance().handler.post(()->{
                showCheckWaitView(ivCheckWait, false);
                PLog.d("FaceMaterialAssist", "initRecyclerView: 结束变脸 " + resultBitmap);
                // A null or recycled result leaves the previous preview on screen.
                if(resultBitmap == null || resultBitmap.isRecycled()){
                    PLog.d("FaceMaterialAssist", "initRecyclerView: 变脸失败");
                }
                else{
                    PLog.d("FaceMaterialAssist", "startChange: srcBitmap.width = " + srcBitmap.getWidth()
                            + " height = " + srcBitmap.getHeight());
                    PLog.d("FaceMaterialAssist", "startChange: resultBitmap.width = " + resultBitmap.getWidth()
                            + " height = " + resultBitmap.getHeight());
                    if(ivPicRender != null){
                        // The result is kept only while a preview view is bound; after clearAll it
                        // is not stored.
                        this.renderBitmap = resultBitmap;
                        ivPicRender.setImageBitmap(this.renderBitmap);
                    }
                }
            });
        });
    }

    /**
     * 显示或者关闭加载动画
     * @param isShow 是否显示
     */
    public void showCheckWaitView(ImageView imageView, boolean isShow){
        // isShow changes only when a view is given, and the view's drawable must be an
        // AnimationDrawable or the cast throws ClassCastException.
        if(imageView != null){
            this.isShow = isShow;
            if(isShow){
                imageView.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) (imageView.getDrawable());
                animationDrawable.start();
            }
            else{
                AnimationDrawable animationDrawable = (AnimationDrawable) (imageView.getDrawable());
                animationDrawable.stop();
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
