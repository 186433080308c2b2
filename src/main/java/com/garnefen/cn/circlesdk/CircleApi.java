/*
 * Process-wide client that hands an image, optional text and an app key to another installed app
 * through an explicit ACTION_SEND intent. Callers get the single instance, attach a
 * CircleMultiInfo and a static listener, then call share. share checks that the target package is
 * installed at version code 17 or above, then shareToCircle launches the intent from mContext as
 * an Activity. Outcomes are reported to the listener as a code and message, and
 * handleCallBackMessage turns a returned intent into a delayed success or cancel report.
 */
package com.garnefen.cn.circlesdk;

import BaseDataType.CircleMultiInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class CircleApi implements ICIRCLEAPI {

	private static CircleApi instance = null;

	/**
	 * Only values above zero are sent; the default -1, or any key of zero or less, ends a share
	 * with CODE_WITHOUT_APPKEY.
	 */
	int APP_KEY=-1;

	final String PACKAGE_NAME="com.garnefen.circle";
	final String TARGET_ACTIVITY="com.garnefen.circle.XAlien";

	Context mContext;
	CircleMultiInfo mMultiInfo=null;

	
	public final static int SHARE_SUCCESS=0x0;
	public final static int SHARE_CANCEL=0x1;


	
	/**
	 * Status codes passed to the listener from share and shareToCircle. They lie apart from the
	 * SHARE_SUCCESS and SHARE_CANCEL values used for returned results.
	 */
	final int CODE_SUCCESS          =  10000;
	final int CODE_UNINSTALL_APP    =  10001;
	final int CODE_WITHOUT_DATA     =  10002;
	final int CODE_WITHOUT_APPKEY   =  10003;
	final int CODE_UNSUPPORT_VERSON =  10004;
	final int CODE_WITHOUT_PICTURE  =  10005;
	final int CODE_ILLEGAL_URI      =  10006;
	

	/**
	 * Bound to the looper of the thread that first builds the instance; the delayed result
	 * callbacks run there.
	 */
	Handler mMessageHandler=new Handler();

	/**
	 * Static, so it is set apart from the instance and shared by it; each report checks it for
	 * null first.
	 */
	private static OnCallBackListener mCallBackListener;

	// 静态工厂方法
	public static synchronized CircleApi getInstance(Context context,int appkey) {
		// Only the first call's appkey is kept; later calls return that instance with the new context.
		// Launching casts this context to Activity.
		if (instance == null) {
			instance = new CircleApi(context,appkey);
		} else {
			instance.mContext=context;
		}
		return instance;
	}

	private CircleApi(Context context,int appkey){
		mContext=context;
		APP_KEY=appkey;
	}

	@Override
	public void setAPPKey(int appkey) {
		APP_KEY=appkey;
	}

	@Override
	public void handleCallBackMessage(Intent data,Context context) {

		((Activity)context).finish();

		if(data!=null){

			Bundle extras = data.getExtras();
			int shareResult=extras.getInt("backtype");

			if(shareResult==SHARE_CANCEL&&mCallBackListener!=null){
				
				// The report is posted 800 ms later on mMessageHandler rather than delivered
				// during this call.
				mMessageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCallBackListener.OnMessage(SHARE_CANCEL, "取消分享");
					}
				}, 800);
				

			}
			
			if(shareResult==SHARE_SUCCESS&&mCallBackListener!=null){
				
				mMessageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCallBackListener.OnMessage(SHARE_SUCCESS, "分享成功");
					}
				}, 800);
				

			}

		}

	}

	@Override
	public boolean share(){
		
		// Stays false unless all three checks pass. True only means shareToCircle ran, and that
		// can still report a bad Uri, a missing key or a missing picture.
		boolean result=false;
		
		if(isInstallCircle()){
			
			if(isSupportVersion()){
				
				if(mMultiInfo!=null){
					
					result=true;
					shareToCircle();
					
				}else{
					
					if(mCallBackListener!=null){
						mCallBackListener.OnMessage(CODE_WITHOUT_DATA, "缺少分享数据");
					}
					
				}
				
			}else{
				
				if(mCallBackListener!=null){
					mCallBackListener.OnMessage(CODE_UNSUPPORT_VERSON, "当前版本在一起不支持分享");
				}
				
			}
	
		}else{
			
			if(mCallBackListener!=null){
				mCallBackListener.OnMessage(CODE_UNINSTALL_APP, "没有安装在一起");
			}
			
		}
		
		return result;
		
	}
	
	public static void setOnCallBackListener(OnCallBackListener listener){
		mCallBackListener=listener;
	}
	
	@Override
	public void attachInfo(CircleMultiInfo info) {
		
		mMultiInfo=info;
		
	}

	
	
	private void linkToAppMarket(){

        try {
            Uri uri = Uri.parse("market://details?id=" + PACKAGE_NAME);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        }catch (Exception e){
            Toast.makeText(mContext,"您没有安装应用市场",Toast.LENGTH_SHORT).show();
        }

	}
	
	/**
	 * Instance flags, cleared when an image or key is added; withoutImage is set back to true only
	 * after a launch.
	 */
	boolean withoutImage =true;
	boolean withoutKey   =true;
	
	private void shareToCircle(){
		
		try{
			
			Intent circleintent=new Intent();
			circleintent.setClassName(PACKAGE_NAME,TARGET_ACTIVITY);
			circleintent.setAction(Intent.ACTION_SEND);
			circleintent.setType("image/*");
			circleintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			//文字
			if(mMultiInfo.getTextObject()!=null)
			circleintent.putExtra("circle.share.text", mMultiInfo.getTextObject().text);
			
	
			//图片
			if(mMultiInfo.getImageObject()!=null&&mMultiInfo.getImageObject().imgUri!=null){	
				
				//去除没有scheme的Uri
				if(!checkUri(mMultiInfo.getImageObject().imgUri)){
					
					if(mCallBackListener!=null){
						mCallBackListener.OnMessage(CODE_ILLEGAL_URI, "Uri不合法");
					}	
					
					// A Uri without a scheme stops here, before the key check or any launch.
					return;
					
				}
				
				withoutImage =false;
				
				circleintent.putExtra("circle.share.imgpath", mMultiInfo.getImageObject().imgUri);
				
			}
			
			
			// 添加appname
			if(APP_KEY>0){
				withoutKey=false;
				circleintent.putExtra("circle.share.appname", APP_KEY);
			}
			
			if(withoutKey){
				if(mCallBackListener!=null){
					mCallBackListener.OnMessage(CODE_WITHOUT_APPKEY, "APPKEY不合法");
				}
			}else{
				
				circleintent.putExtra("circle.share.time", System.currentTimeMillis());
				circleintent.putExtra("circle.share.packagename", getPackageName());
				
				if(!withoutImage){
					
					// Reset before launching, so the next share must supply an image again.
					withoutImage=true;
					
					((Activity)mContext).startActivityForResult(circleintent,291);
					
					// Reported as soon as startActivityForResult returns, before the target app
					// answers.
					if(mCallBackListener!=null){
						mCallBackListener.OnMessage(CODE_SUCCESS, "启动分享");
					}
					
				}else{
					
					if(mCallBackListener!=null){
						mCallBackListener.OnMessage(CODE_WITHOUT_PICTURE, "没有添加要分享的图片");
					}
					
				}
				
			}
	
		}catch(Exception e){
			
			// Any exception, including a ClassCastException when mContext is not an Activity, ends
			// in this toast with no listener report.
			Toast.makeText(mContext, "启动分享失败", Toast.LENGTH_SHORT).show();
			
		}
		
	}

	/*
	* 判断Uri是否带有scheme
	* */
	private boolean checkUri(Uri uri){
		// Accepts any Uri with a scheme, such as content or file. A Uri parsed from a bare path
		// like /a.jpg has a null scheme and is rejected.
		if(uri.getScheme()!=null){
			return true;
		}
		return false;
	}
	
	@Override
	public String getPackageName() {
		
		return mContext.getPackageName();
		
	}
	
	
	private boolean isSupportVersion(){
		
		if(getVersionCode()>=17){
			return true;
		}
		return false;
		
	}
	
	
	private int getVersionCode(){
		
		// Stays 0 when the package is not found, so isSupportVersion then fails.
		int versionCode=0;
		
		try {
			
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(PACKAGE_NAME,0);
			versionCode=packageInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
		
		return versionCode;

	}

	private boolean isInstallCircle(){
		
		boolean result=true;
		
		try {
			
			synchronized(CircleApi.class){
				
				mContext.getPackageManager().getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
			
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			
			result=false;

		}
		
		return result;
		
	}
	
	
	public interface OnCallBackListener{
		public void OnMessage(int status,String msg);
	}
	

}
