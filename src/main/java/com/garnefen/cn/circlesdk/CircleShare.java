/*
 * Opens the target app's share activity with text plus one image or one video, and reports each
 * outcome through one static callback. Callers get the singleton, set content with
 * setShareContent, then call share(). share() checks that the app is installed and new enough
 * before startShare() validates the content and launches the activity with request code 291. The
 * host activity passes its result to onActivityResult, which turns the returned backtype into a
 * delayed success or cancel callback. The callback, the content and the flag fields are shared
 * across all calls on the one instance.
 */
package com.garnefen.cn.circlesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;

import model.ShareContent;
import util.ContentPathResolver;

/**
 * Singleton launcher for the com.garnefen.circle app. Results reach the static callback with code 0
 * or 1, or a code from 10000 to 10009.
 */
public class CircleShare implements ShareApi{
	
	/**
	 * Stays null until setShareContent is called; while it is null, share() reports code 10002.
	 */
	ShareContent shareContent = null;
	/**
	 * Passed as an extra only when positive; zero or the default -1 leads to code 10003.
	 */
	int appName = -1;
	private static CircleShare instance;
	private static ShareCallback callback;
	/**
	 * A Handler built with no argument binds to the looper of the thread that first constructs the
	 * singleton, so the delayed result callbacks run on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Reset to true at the start of each startShare and set false once the matching media passes
	 * validation; together with noVideo it selects codes 10005 and 10008.
	 */
	boolean noImage = true;
	/**
	 * Set false once a positive appName is seen and never set back to true in the shown code.
	 */
	boolean appKeyMissing = true;
	boolean noVideo = true;
	public interface ShareCallback {
		public void onResult(int code, String msg);
	}

	Context context;
	private CircleShare(Context context,int appName) {
		this.context = context;
		this.appName = appName;
	}

	/**
	 * Only the first call's appName is kept; each call replaces the context with the one given.
	 */
	public static synchronized CircleShare getInstance(Context context,int appName) {
		//判断是否需要重新实例化单例化对象
		if (instance == null) {
			instance = new CircleShare(context,appName);
		} else {
			instance.context = context;
		}
		return instance;
	}

	@Override
	public boolean share() {
		if(isCircleInstalled()){
			if(isVersionSupported()){
				if(shareContent != null){
					startShare();
					return true;
				}else{
					// With content missing and no callback registered, control falls through to
					// the final return false.
					if(callback!=null){
						callback.onResult(10002, "缺少分享数据");
						return false;
					}
				}
			}else{
				if(callback!=null){
					callback.onResult(10004,"当前版本在一起不支持分享");
				}
				return false;
			}
		}else{
			if(callback!=null){
				callback.onResult(10001,"没有安装在一起");
			}
			return false;
		}
		return false;
	}
	
	
    /**
     * Treats the Uri's path as a file path and accepts only .mp4 or .MP4 files lasting 2000 to
     * 300000 ms with both sides at most 2000 px, so a 1500 ms clip fails. A missing metadata value
     * makes Integer.valueOf throw, which is caught and gives false.
     */
    private boolean isValidVideo(Uri mVideoUri) {
        String videoPath = mVideoUri.getPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
			retriever.setDataSource(videoPath);
			int videoDuration = Integer.valueOf(retriever.
			        extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			int videoWidth = Integer.valueOf(retriever.
			        extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			int videoHeight = Integer.valueOf(retriever.
			        extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			if (videoDuration < 2000 || videoDuration > 300000
			        || videoWidth > 2000 || videoHeight > 2000) {
			    return false;
			}
			if(!videoPath.endsWith(".mp4") && !videoPath.endsWith(".MP4")){
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try{
				// Release runs on every path, and its own failure is ignored so it cannot replace
				// the result.
				retriever.release();
			}catch(Exception e){
			}
		}
        return true;
    }

	/**
	 * Returns 0 when the package is absent, which the version checks treat as too old.
	 */
	private int getCircleVersionCode() {
		int circleVersionCode = 0;
		try {
			circleVersionCode = context.getPackageManager().getPackageInfo("com.garnefen.circle", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return circleVersionCode;
	}

	private boolean isCircleInstalled() {
		// 获得PackageManager对象
		try {
			synchronized (CircleShare.class) {
				//"com.garnefen.circle" 为在一起的app包名
				context.getPackageManager().getPackageInfo("com.garnefen.circle",
						PackageManager.GET_ACTIVITIES);
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	

	private boolean isVersionSupported(){
		// 17 is the lowest versionCode accepted for any share; video also needs at least 30,
		// checked later in startShare.
		if(getCircleVersionCode()<17){  
			return false;
		}
		return true;
	}


	
	/**
	 * Media is validated and added to the intent first, then the app key, then the combination
	 * rules. Each failure reports its code and returns without launching, and an image failure
	 * returns before the video is examined.
	 */
	private void startShare() {
		
		try {

			//初始化

			noImage = true;
			noVideo = true;
			Intent intent = new Intent();
			intent.setClassName("com.garnefen.circle", "com.garnefen.circle.XAlien");
			//设置activity的跳转类型
			intent.setAction(Intent.ACTION_SEND);
			//为Activity设置一个新的任务栈
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(shareContent.getText()!=null){
				//文本
				intent.putExtra("circle.share.text", shareContent.getText().text);
			}
			if(shareContent.getImage()!=null){
				//图片
				if(shareContent.getImage().uri!=null){

					// A content Uri is rewritten in place to a file Uri built from the resolved
					// path. The existence check and the extra both see the file form, and the
					// stored content keeps the rewritten Uri.
					if ("content".equals(shareContent.getImage().uri.getScheme())) {
						shareContent.getImage().uri = Uri.parse("file://"+ContentPathResolver.getPath(shareContent.getImage().uri,context));
					}

					if(!isValidUri(shareContent.getImage().uri)){
						if(callback!=null){
							callback.onResult(10006, "Uri不合法");
						}
						return;
					}
					noImage = false;
					intent.putExtra("circle.share.imgpath", shareContent.getImage().uri);
					intent.putExtra("circle.share.imgui", shareContent.getImage().ui);
					intent.setType("image/*");
				}

			}
			if(shareContent.getVideo()!=null){
				//视频
				if(shareContent.getVideo().uri!=null){

					if ("content".equals(shareContent.getVideo().uri.getScheme())) {
						shareContent.getVideo().uri = Uri.parse("file://"+ContentPathResolver.getPath(shareContent.getVideo().uri,context));
					}

					if(!isValidUri(shareContent.getVideo().uri)){
						if(callback!=null){
							callback.onResult(10006, "Uri不合法");
						}
						return;
					}

					if(!isValidVideo(shareContent.getVideo().uri)){
						if(callback!=null){
							callback.onResult(10009, "视频不合规格");
						}
						return;
					}
					noVideo = false;
					intent.putExtra("circle.share.videopath", shareContent.getVideo().uri);
					intent.putExtra("circle.share.videoui", shareContent.getVideo().ui);
					intent.setType("video/*");
				}
			}
			if(appName>0){
				appKeyMissing = false;
				intent.putExtra("circle.share.appname", appName);
			}
			if(appKeyMissing){
                if(callback!=null){
                    callback.onResult(10003,"APPKEY不合法");
                }
				return;
			}
			intent.putExtra("circle.share.time", System.currentTimeMillis());
			intent.putExtra("circle.share.packagename",getPackageName());
			// Text alone is not enough: with neither image nor video, 10005 is reported and
			// nothing launches.
			if(noImage==true && noVideo==true){
				if(callback!=null){
					callback.onResult(10005,"请选择一张图片或者一个视频");
				}
			}else{
				// The video version check runs before the image-plus-video check, so on an app
				// below 30 sending both media yields 10007, not 10008.
				if((!noVideo)&&getCircleVersionCode()<30){
					//低版本在一起  不支持分享 视频
					if(callback!=null){
						callback.onResult(10007,"当前版本在一起不支持分享视频");
					}
					return;
				}
				if((!noVideo) && (!noImage)){
					if(callback!=null){
						callback.onResult(10008,"不能同时分享视频跟图片");
					}
					return;
				}
				((Activity)context).startActivityForResult(intent, 291);
				// Code 10000 only means the activity was started; the final outcome arrives later
				// through onActivityResult.
				if(callback!=null){
					callback.onResult(10000,"启动分享");
				}
			}
		} catch (Exception e) {
			// Any exception, including a failed Activity cast of the context, shows this toast and
			// sends no callback.
			Toast.makeText(context, "启动分享失败", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Static, so one listener serves the singleton; passing null silences every result.
	 */
	public static void setOnCallBackListener(ShareCallback shareCallback) {
		callback = shareCallback;
	}
	
	/**
	 * Finishes the given activity before reading the result. A backtype of 0 maps to code 0 and 1
	 * maps to code 1, each delivered 800 ms later; other values and a null Intent produce no
	 * callback.
	 */
	@Override
	public void onActivityResult(Intent data,Context context){
		((Activity)context).finish();
		if(data!=null){
			int code = data.getExtras().getInt("backtype");
			if(code == 0){
				if(callback!=null){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.onResult(0,"分享成功");
							// Clears every pending post on this handler, not just this one.
							handler.removeCallbacksAndMessages(null);
						}
					},800);
				}
			}
			if(code == 1){
				if(callback!=null){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.onResult(1,"取消分享");
							handler.removeCallbacksAndMessages(null);
						}
					},800);

				}
			}
		}
	}

	public String getPackageName(){
		return context.getPackageName();
	}

	@Override
	public void setShareContent(ShareContent content) {
		shareContent = content;
	}

	/**
	 * Passes only a Uri that has a scheme and whose path names an existing file; a Uri without a
	 * scheme fails.
	 */
	private boolean isValidUri(final Uri captureUri) {
		if (captureUri.getScheme() != null) {
			try {
				File file = new File(captureUri.getPath());
				return file.exists();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
}
