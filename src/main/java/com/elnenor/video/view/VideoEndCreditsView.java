/*
 * Lays out an end-credits overlay with an icon, a nickname and a music name, scaled to the screen
 * width and a picture ratio. The ratio type feeds getRatioScale, which feeds getImageScale and
 * getTextScale. applyTheme uses these values to size the icon, the compound drawables and the
 * text. setRatios stores the ratio first, then re-applies the nickname and theme so the new scale
 * takes effect.
 */
package com.elnenor.video.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import com.elnenor.videolibs.R;

@Deprecated
public class VideoEndCreditsView extends FrameLayout
{
	private ImageView iconView;
	private TextView nickNameView;
	private TextView musicNameView;
	private int ratioType;
	private String musicName;
	private String nickName;
	private boolean lightBackground;


	protected VideoEndCreditsView(Context context)
	{
		super(context);
	}

	private void applyTheme(boolean light)
	{
		// The flag is stored so setRatios can re-apply the same theme later; light keeps white
		// text, otherwise the text turns black.
		lightBackground = light;
		int color=Color.WHITE;
		Drawable nickNameDrawable=null;
		Drawable musicNameDrawable=null;
		// 两种状态使用同一张图标，仅文字颜色不同
		if (lightBackground)
		{
			iconView.setImageResource(R.mipmap.p2m_selfie_guide_page_003c);
			nickNameDrawable=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.mipmap.p2m_selfie_guide_page_003c));
			musicNameDrawable=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.mipmap.p2m_selfie_guide_page_003c));
		}
		else
		{
			iconView.setImageResource(R.mipmap.p2m_selfie_guide_page_003c);
			nickNameDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.p2m_selfie_guide_page_003c));
			musicNameDrawable=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.mipmap.p2m_selfie_guide_page_003c));
			color = Color.BLACK;
		}
		// The nickname drawable is shifted down by a 2-unit offset, scaled together with its size,
		// so it sits lower than the music drawable, whose bounds start at 0.
		nickNameDrawable.setBounds(0,(int) (ShareData.PxToDpi_xxhdpi(2)*getImageScale()),(int) (nickNameDrawable.getIntrinsicWidth()*getImageScale()),(int) ((nickNameDrawable.getMinimumHeight() + ShareData.PxToDpi_xxhdpi(2))*getImageScale()));
		nickNameView.setCompoundDrawables(nickNameDrawable,null,null,null);
		nickNameView.setCompoundDrawablePadding(ShareData.PxToDpi_xxhdpi(15));
		nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.5f*getTextScale());
		nickNameView.setTextColor(color);

		musicNameDrawable.setBounds(0,0,(int) (musicNameDrawable.getIntrinsicWidth()*getImageScale()),(int) (musicNameDrawable.getMinimumHeight()*getImageScale()));
		musicNameView.setCompoundDrawables(musicNameDrawable,null,null,null);
		musicNameView.setCompoundDrawablePadding(ShareData.PxToDpi_xxhdpi(15));
		musicNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.5f*getTextScale());
		musicNameView.setTextColor(color);
		// The icon is scaled through view scale rather than bounds, so its layout size stays
		// unscaled.
		iconView.setScaleX(getImageScale());
		iconView.setScaleY(getImageScale());
	}

	//视频效果装饰条按画面比例缩放
	private float getImageScale()
	{
		// Example: a 1080-wide screen with ratioType 1 gives 1080*0.5/1080 = 0.5.
		return (ShareData.m_screenWidth*getRatioScale()/1080.0f);
	}

	private float getRatioScale()
	{
		// Type 1 maps to 0.5 and type 4 to 0.8; every other value, including the default 0, maps
		// to 0.6.
		switch (ratioType)
		{
			case 1:
				return 0.5f;
			case 4:
				return 0.8f;
		}
		return 0.6f;
	}
	private float getTextScale()
	{
		// Example: image scale 0.6 and m_resScale 1.5 give 1.2, so the nickname text becomes
		// 14.5*1.2 = 17.4 dip.
		return getImageScale()*3/ShareData.m_resScale;
	}
	public void setMusicName(String musicName)
	{
		this.musicName = musicName;
		// A null or empty name hides the view instead of showing blank text.
		if (TextUtils.isEmpty(this.musicName))
		{
			musicNameView.setVisibility(View.GONE);
		} else {
			musicNameView.setVisibility(View.VISIBLE);
			musicNameView.setText(musicName);
		}
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
		if (TextUtils.isEmpty(this.nickName))
		{
			nickNameView.setVisibility(View.GONE);
		} else {
			int count = nickName.length();
			int maxCount = 15;
			// Keeps at most 15 characters and appends an ellipsis only when the name is longer: a
			// 20-character name shows its first 15 plus "...", while a 15-character name is shown
			// whole.
			count = count >= maxCount ? maxCount : nickName.length();
			String realNickName = nickName.substring(0, count) + (nickName.length() > 15 ? "..." : "");
			nickNameView.setText(realNickName);
			nickNameView.setVisibility(View.VISIBLE);
		}
	}

	public void setRatios(int ratioType)
	{
		this.ratioType = ratioType;
		// Re-runs with the stored nickname and theme flag; ratioType must be assigned first
		// because applyTheme reads it through getImageScale.
		setNickName(nickName);
		applyTheme(lightBackground);
	}

}
