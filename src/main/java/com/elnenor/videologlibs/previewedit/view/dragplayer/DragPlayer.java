/*
 * Shows either a still image or a looping video clip for a CropView.CropItem, stacked in one
 * frame. setSource picks the path: images load straight into the ImageView and report shown at
 * once, while videos raise an opaque mask and hand the path and crop range to a PlayerEngine. The
 * TextureView's surface lifecycle is forwarded to the engine, which may defer preparing until a
 * surface exists. When the engine reports playback start, the texture is resized to the clip's
 * aspect ratio and the mask is dropped. The box used for sizing comes from onMeasure or
 * setViewSize, so one of them must run before playback starts.
 */
package com.elnenor.videologlibs.previewedit.view.dragplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.previewedit.view.CropView;
import com.bumptech.glide.Glide;

public class DragPlayer extends FrameLayout{
    /**
     * onPrepare is relayed from the engine once a video is prepared. onShown fires when content is
     * visible: straight away for an image, or after the mask is hidden for a video.
     */
    public interface  DragPlayerCallback{
        void onPrepare();
        void onShown();
    }
    private PlayerEngine player;
    private TextureView textureView;
    private ImageView imageView;
    private View mask;
    /**
     * Kept so the delayed resize after onStart uses the item from the latest setSource call.
     */
    private CropView.CropItem currentItem;
    private TextureView.SurfaceTextureListener surfaceListener;
    private PlayerEngine.PlayerListener engineListener;

    private FrameLayout.LayoutParams layoutParams;
    /**
     * The box fitVideoSize fits into; whichever of onMeasure or setViewSize ran last sets it, and
     * it stays 0 until one of them runs.
     */
    private int viewHeight=0;
    private int viewWidth=0;
    private DragPlayerCallback callback;

    public DragPlayer(@NonNull Context context) {
        super(context);
        player=new PlayerEngine();
        initListeners();
        initViews();
    }

    /**
     * The order of addView sets the stacking: texture at the bottom, image above it, mask on top,
     * so the mask hides the texture until playback starts. Each child gets a fresh LayoutParams
     * even though the same field is reused.
     */
    private void initViews(){
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(surfaceListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textureView, layoutParams);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView,layoutParams);

        mask = new View(getContext());
        mask.setBackgroundColor(0xff000000);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mask, layoutParams);
    }

    private void initListeners(){
        surfaceListener=new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Wraps the new SurfaceTexture in a Surface; the engine runs any prepare that was
                // deferred for lack of a surface.
                player.onSurfaceAvailable(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself; the
                // engine resets and re-prepares when a new surface arrives.
                player.onSurfaceDestroyed();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };

        engineListener=new PlayerEngine.PlayerListener() {
            @Override
            public void onPrepare() {
                if(callback!=null){
                    callback.onPrepare();
                }
            }

            @Override
            public void onStart() {
                // Runs on every engine start, including each loop restart, so the resize and mask
                // hide repeat. postDelayed keeps the view changes on the UI thread whichever
                // thread the engine calls from.
                DragPlayer.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fitVideoSize(currentItem);
                        mask.setVisibility(GONE);
                        if(callback!=null){
                            callback.onShown();
                        }
                    }
                },300);
            }
        };
        player.setListener(engineListener);
    }

    /**
     * Pauses and drops pending loop work but keeps the prepared player, unlike release.
     */
    public void stop(){
        player.suspend();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the raw spec sizes and overwrites any values from setViewSize on every measure
        // pass.
        viewWidth=MeasureSpec.getSize(widthMeasureSpec);
        viewHeight=MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setDragPlayerCallback(DragPlayerCallback callback){
        this.callback=callback;
    }

    /**
     * The engine is reset first so any earlier clip stops and the engine is back in idle, the only
     * state in which prepare acts.
     */
    public void setSource(CropView.CropItem item){
        this.currentItem=item;
        player.reset();
        if(item.isVideo==0){
            mask.setVisibility(GONE);
            textureView.setVisibility(GONE);
            // Glide loads asynchronously, so onShown below can fire before the image is decoded.
            Glide.with(getContext()).load(item.path).into(imageView);
            imageView.setVisibility(VISIBLE);
            if(callback!=null){
                callback.onShown();
            }
        }else{
            mask.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            textureView.setVisibility(VISIBLE);
            // The crop bounds become the loop's start and end, in the milliseconds
            // MediaPlayer.seekTo takes.
            player.prepare(item.path,item.cropStart,item.cropEnd);
        }
    }

    /**
     * Fits the video box inside the view while keeping the clip's aspect ratio, limited by
     * whichever side runs out first. Example: a 1080x1920 view with a 1920x1080 clip at rotation 0
     * gives 0.5625 <= 1.78, so the width fills: vW=1080, vH=1080/1.78≈607.
     */
    public void fitVideoSize(CropView.CropItem item){
        if(item.isVideo==0){
            return;
        }
        float vW=0;
        float vH=0;
        float rW=item.width;
        float rH=item.height;
        int viewW=viewWidth;
        int viewH=viewHeight;
        if(1f*viewW/viewH<=rW/rH){
            // With rotation 90 or 270 the stored width and height swap on screen, so the ratio is
            // applied inverted. Example: the same clip rotated 90 gives vH=1920,
            // vW=1920/1.78≈1080.
            if(item.rotation==90||item.rotation==270){
                vH=viewHeight;
                vW=vH/(rW/rH);
            }else{
                vW=viewW;
                vH=vW/(rW/rH);
            }
        }else{
            if(item.rotation==90||item.rotation==270){
                vW=viewWidth;
                vH=vW*(rW/rH);
            }else{
                vH=viewH;
                vW=vH*(rW/rH);
            }
        }
        // Reuses the texture's existing LayoutParams; the float sizes are truncated, and CENTER
        // gravity centres the box in the frame.
        LayoutParams params=(LayoutParams)textureView.getLayoutParams();
        params.width=(int)vW;
        params.height=(int)vH;
        params.gravity=Gravity.CENTER;
        textureView.setLayoutParams(params);
    }

    public void release(){
        player.release();
    }

    /**
     * Restarts playback only if the last pause stopped a clip that was playing.
     */
    public void resume(){
        player.resumeIfNeeded();
    }

    /**
     * Overrides the measured box until the next onMeasure.
     */
    public void setViewSize(int width,int height){
        viewWidth=width;
        viewHeight=height;
    }

    public void pause(){
        player.pauseTemporarily();
    }

    public void seekTo(float position){
        player.seekTo(position);
    }

    public void setPlayRange(float start,float end){
        player.setRange(start,end);
    }

    /**
     * Optionally covers the texture again so no stale frame shows before the next source starts.
     */
    public void resetPlayer(boolean isShowMask){
        if(isShowMask){
            mask.setVisibility(VISIBLE);
        }
        player.reset();
    }
    public void showMask(){
        mask.setVisibility(VISIBLE);
    }

}
