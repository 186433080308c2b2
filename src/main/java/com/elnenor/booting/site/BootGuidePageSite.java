/*
 * Leaves the boot guide, either back to the previous site or forward to the camera or the home
 * page. MakePage keeps the context that onBack and decideToGoWhere pass to the framework, so the
 * guide page must be built first.
 */
package com.elnenor.booting.site;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.BootGuidePage;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.SettingTagMgr;

import java.util.HashMap;

public class BootGuidePageSite extends BaseSite
{
	private Context mContext;
	public BootGuidePageSite()
	{
		super(106);
	}
	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new BootGuidePage(context, this);
	}

	public void onBack()
	{
		MyFramework.SITE_Back(mContext, null, 0);
	}

	/**
	 * Reads the camera-on-enter setting: exactly "1" opens the camera with that flag in the
	 * params, while an empty or any other value opens the home page with no params. Both branches
	 * use the same transition.
	 */
	public void decideToGoWhere()
	{
		String value = SettingTagMgr.GetTagValue(mContext, "cmr_open_camera_when_enter");
		if(!TextUtils.isEmpty(value) && value.equals("1"))
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("cmr_open_camera_when_enter", true);
			MyFramework.SITE_Open(mContext, true, CameraPageSite.class, params, new AnimatorHolder() {
				@Override
				public void doAnimation(View oldView, View newView, AnimatorHolder.AnimatorListener lst) {
					// Fades only the incoming view from transparent to opaque over 1000 ms; the
					// old view is not animated here.
					AlphaAnimation newAnim = new AlphaAnimation(0.0f, 1.0f);
					newAnim.setDuration(1000);

					// Forwards the start and end of the view animation to the framework listener,
					// which is otherwise never told that the transition began or finished; repeats
					// are ignored.
					Animation.AnimationListener animLst = new Animation.AnimationListener() {
						public void onAnimationEnd(Animation arg0) {
							lst.OnAnimationEnd();
						}

						public void onAnimationRepeat(Animation arg0) {
						}

						public void onAnimationStart(Animation animation) {
							lst.OnAnimationStart();
						}
					};

					newAnim.setAnimationListener(animLst);
					newView.startAnimation(newAnim);
				}
			});
		}
		else
		{
			MyFramework.SITE_Open(mContext, true, HomePageSite.class, null, new AnimatorHolder() {
				@Override
				public void doAnimation(View oldView, View newView, AnimatorHolder.AnimatorListener lst) {
					AlphaAnimation newAnim = new AlphaAnimation(0.0f, 1.0f);
					newAnim.setDuration(1000);

					Animation.AnimationListener animLst = new Animation.AnimationListener() {
						public void onAnimationEnd(Animation arg0) {
							lst.OnAnimationEnd();
						}

						public void onAnimationRepeat(Animation arg0) {
						}

						public void onAnimationStart(Animation animation) {
							lst.OnAnimationStart();
						}
					};

					newAnim.setAnimationListener(animLst);
					newView.startAnimation(newAnim);
				}
			});
		}
	}
}
