/*
 * A text element of an effect: holds font, size, alignment, blur, shadow and texture settings and
 * builds the TextPaint for them lazily on the first getPaint. It owns optional header, tailer and
 * background images and forwards start, end and current time, memory release and duration queries
 * to them so they stay on the same timeline. Visibility and duration combine its own state with
 * theirs. The update methods change colour, shadow and typeface on the live paint, creating the
 * paint first if needed.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.garmevio.character.FileUtil;
import cn.garmevio.character.Painter;
import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class CharacterElementInfo extends ISpecialElementInfo {
	/**
	 * File name that is joined with res_path to load the texture bitmap.
	 */
	public String tetureImg;
	/**
	 * Cached texture; resetPaintFont clears it so the next getTextureBmp reloads it.
	 */
	public Bitmap textureBmp;
	public int size;
	public int verticalspacing = 0;//竖排间距
	public float wordspace = 2;//竖排行间距
	public float letterSpacing = 0;//横排行间距
	public String align;
	public int maxLine = -1;
	public int maxNum = -1;
	/**
	 * Only the value 2 turns on a blur mask, using blurRadius as its radius.
	 */
	public int blur;
	public int blurColor = 0xFF1122AA;
	public float blurRadius = 1;
	public int fontStyle;
	public int autoSize = 0;
	public String typeset;
	public ArrayList<String> wenan;
	public String fontPath;
	public String showText;
	public String font;
	public float font_x_off;
	public float font_y_off;
	public float rotation;
	public RectF mTextRect;
	public BgImageInfo mBgImageInfo;
	public ImageElementInfo mHeaderImg;
	public ImageElementInfo mTailerImg;
	public int[] strokeColor;
	public int[] strokeSize;
	protected TextPaint mPaint;
	/**
	 * Set by resetPaintFont; makes the next getPaint reapply the font.
	 */
	private boolean fontDirty = false;
	public boolean isDraw = true;
	public float mRate = 0;
	public float refW;
	public float refH;

	/**
	 * Builds the paint once from the current fields; font must be non-null because applyFont trims
	 * it.
	 */
	private void initPaint(Context context){
		mPaint = new TextPaint();
		applyFont(context);
		mPaint.setColor(color);
		int defSize = Integer.valueOf(size + "");
		mPaint.setTextSize(defSize);
		mPaint.setAntiAlias(true);
		mPaint.setLetterSpacing(letterSpacing);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(strokeSize != null){
            int length = strokeSize.length;
        }
		// Any align other than center or right, null included, falls back to left.
		if(!"center".equals(align) && !"right".equals(align)){
			mPaint.setTextAlign(Paint.Align.LEFT);
		}else if("center".equals(align)){
			mPaint.setTextAlign(Paint.Align.CENTER);
		}else{
			mPaint.setTextAlign(Paint.Align.RIGHT);
		}
		applyStyle(context);
		hasAnim();//模糊效果
		// The shadow colour starts as 0; updateShadowColor sets the real colour later.
		mPaint.setShadowLayer(shadow_r, shadow_x, shadow_y, 0);
	}

	private void applyStyle(Context context){
	}

	/**
	 * Only installs the blur mask filter; values of blur other than 2 leave the paint without one.
	 */
	private void hasAnim(){
		BlurMaskFilter mMaskFilter = null;
		switch (blur){
			case 2:
				mMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
				break;
			default:
				break;
		}
		if(mMaskFilter != null)mPaint.setMaskFilter(mMaskFilter);
	}

	private void applyFont(Context context){
		Typeface tf = null;
		// With a fontPath the font is first looked for on disk under that folder; if that file is
		// missing, it is loaded from fonts/ in the assets.
		String fname = font.trim();
		if(!TextUtils.isEmpty(fontPath))fname = fontPath + File.separator + font.trim();
		if(new File(fname).exists()){
			tf = Painter.readFont(fname, font.trim());
		}else{
			fname = "fonts/"+font.trim();
			tf = Painter.readFont(context, fname);
		}
        if(tf != null){
            // fontStyle 0 to 3 selects normal, bold, italic or bold italic; other values, or a
            // font that failed to load, keep the paint's current typeface.
            switch (fontStyle){
                case 0:
                    mPaint.setTypeface(tf);
                    break;
                case 1:
                    mPaint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    break;
                case 2:
                    mPaint.setTypeface(Typeface.create(tf, Typeface.ITALIC));
                    break;
                case 3:
                    mPaint.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC));
                    break;
            }
        }
	}

	/**
	 * Returns the shared paint; alpha is reapplied from m_animAlpha on every call, which overrides
	 * any alpha carried by the colour set earlier.
	 */
	public Paint getPaint(Context context){
		if (mPaint == null) {
			initPaint(context);
		}
		if(fontDirty){
			applyFont(context);
			applyStyle(context);
			fontDirty = false;
		}
		mPaint.setAlpha(m_animAlpha);
		return mPaint;
	}

	public float getDefPaintSize(){
		return Integer.valueOf(size + "");
	}

	/**
	 * The paint must already exist; the font is not reloaded until the next getPaint.
	 */
	public void resetPaintFont(){
		fontDirty = true;
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setShader(null);
		textureBmp = null;
	}

	/**
	 * Cached after a successful load; while loading fails, it is retried on each call.
	 */
	public Bitmap getTextureBmp(Context context){
		if(textureBmp == null){
			textureBmp = GetBmp(context, getPath(tetureImg, res_path));
		}
		return textureBmp;
	}

	/**
	 * Reads the raw bytes from disk, or from the assets when no file exists at that path, and
	 * decodes them; returns null for an empty path or no data.
	 */
	public Bitmap GetBmp(Context context,String path)
	{
		if(!TextUtils.isEmpty(path))
		{
			byte[] buf = null;
			if(FileUtil.isFileExists(path))
			{
				buf = CommonUtils.ReadFile(path);
			}else
			{
				buf = FileUtil.getAssetsData(context, path);
			}

			if(buf != null && buf.length != 0)
			{
				return BitmapFactory.decodeByteArray(buf, 0, buf.length);
			}
		}
		return null;
	}

	protected String getPath(String fileName, String resPath){
		if(!TextUtils.isEmpty(resPath) && !TextUtils.isEmpty(fileName)){
			return resPath + File.separator + fileName;
		}
		return null;
	}

	@Override
	public void setCurTime(Context context, long curTime, int imgW, int imgH) {
		// The children receive the same time and image size, so their animation stays in step with
		// the text.
		super.setCurTime(context, curTime,imgW,imgH);
		//子元素设置时间
		if(mHeaderImg != null)mHeaderImg.setCurTime(context, curTime, imgW, imgH);
		if(mTailerImg != null)mTailerImg.setCurTime(context, curTime, imgW, imgH);
		if(mBgImageInfo != null)mBgImageInfo.setCurTime(context, curTime, imgW, imgH);
	}

	@Override
	public void setEndTime(long endTime){
		super.setEndTime(endTime);
		if(mHeaderImg != null)mHeaderImg.setEndTime(endTime);
		if(mTailerImg != null)mTailerImg.setEndTime(endTime);
		if(mBgImageInfo != null)mBgImageInfo.setEndTime(endTime);
	}

	@Override
	public void setStartTime(long startTime){
		super.setStartTime(startTime);
		if(mHeaderImg != null)mHeaderImg.setStartTime(startTime);
		if(mTailerImg != null)mTailerImg.setStartTime(startTime);
		if(mBgImageInfo != null)mBgImageInfo.setStartTime(startTime);
	}

	@Override
	public boolean checkShow() {
		// Visible if the text has any alpha or a header or tailer image is visible; the background
		// image is not consulted.
		if(m_animAlpha > 0)
		{
			return true;
		}
		if(mHeaderImg != null && mHeaderImg.checkShow())
		{
			return true;
		}
		if(mTailerImg != null && mTailerImg.checkShow())
		{
			return true;
		}
		return super.checkShow();
	}

	@Override
	public void releaseMem() {
		super.releaseMem();
		if(mBgImageInfo != null){
			mBgImageInfo.releaseMem();
		}
		if(mHeaderImg != null){
			mHeaderImg.releaseMem();
		}
		if(mTailerImg != null){
			mTailerImg.releaseMem();
		}
	}

	@Override
	public long getDefaultAnimTime() {
		// The longest of the text's own animation and each child's: 2040 for the text and 3040 for
		// the header gives 3040.
		long time = getElementAnimTime();
		if(mBgImageInfo != null){
			long tmp = mBgImageInfo.getDefaultAnimTime();
			time = time > tmp ? time : tmp;
		}
		if(mHeaderImg != null){
			long tmp = mHeaderImg.getDefaultAnimTime();
			time = time > tmp ? time : tmp;
		}
		if(mTailerImg != null){
			long tmp = mTailerImg.getDefaultAnimTime();
			time = time > tmp ? time : tmp;
		}
		return time;
	}

	public void updateTextColor(Context context, int newColor){
		getPaint(context);//防止paint为空
		color = newColor;
		mPaint.setColor(newColor);
	}

	public void updateShadowColor(Context context, int newColor){
		getPaint(context);
		shadow_c = newColor;
		// shadow_c keeps the colour as given, while the paint gets it with the current animation
		// alpha applied.
		newColor = Painter.SetColorAlpha(m_animAlpha, newColor);
		mPaint.setShadowLayer( shadow_r, shadow_x, shadow_y, newColor);
	}

	/**
	 * Uses the same style mapping as applyFont; a null typeface leaves the paint unchanged.
	 */
	public void updateFont(Context context, Typeface typeface){
		getPaint(context);//防止paint为空
		if(typeface != null){
			switch (fontStyle){
				case 0:
					mPaint.setTypeface(typeface);
					break;
				case 1:
					mPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
					break;
				case 2:
					mPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
					break;
				case 3:
					mPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
					break;
			}
		}
	}
}
