/*
 * Loads and renders one image element. Plain images decode to a Bitmap, .svg files are parsed into
 * a Picture tinted by color and shadow settings scaled by m_animAlpha, .svga files drive an SVGA
 * drawable, and frame sequences are fetched through the shared VideoTextAnimImgLoader. DoFrameAnim
 * finds the frame that covers showTime and requests it with a newline-joined key. The callback
 * splits that key back apart to set m_bmp and frameInfo. The SVGA drawable exists only after
 * initSvgaDataIfNeeded, which GetBmpSize calls for .svga files, so DoFrameAnim draws no SVGA
 * frames before that.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.garmevio.character.FileUtil;
import cn.garmevio.character.Painter;
import cn.garmevio.character.videotext.AnimFrameInfo;
import cn.garmevio.character.videotext.ImageAnimInfo;
import cn.garmevio.character.videotext.VideoTextAnimImgLoader;
import cn.garmevio.svg.SVG;
import cn.garmevio.svg.SVGParser;
import cn.garmevio.tianutils.CommonUtils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class ImageElementInfo extends ISpecialElementInfo
{
	public Object m_bmp;
	public ImageAnimInfo[] m_frameAnimInfos;
	public float paddingX;
	public float paddingY;
	public AnimFrameInfo frameInfo;

	/**
	 * makeBmp decodes without storing the result or caching bytes. onLoadFinished turns a key such
	 * as "dir/a.png\n1\n3" into m_frameAnimInfos[1], frame 3.
	 */
	private VideoTextAnimImgLoader.VideoTextAnimImgLoadCallback loadCallback = new VideoTextAnimImgLoader.VideoTextAnimImgLoadCallback()
	{
		@Override
		public Bitmap makeBmp(Context context, String key)
		{
			return (Bitmap)GetBmp(context, key, false, false);
		}

		@Override
		public void onLoadFinished(String key, Bitmap bmp)
		{
			// An empty key is ignored. Otherwise the key needs three parts with numeric indexes,
			// or split indexing or parseInt throws.
			if(!TextUtils.isEmpty(key))
			{
				// key: path \n animation index \n frame index
				String[] tmp = key.split("\n");
				int i = Integer.parseInt(tmp[1]);
				int j = Integer.parseInt(tmp[2]);

				releaseFrameAnims();
				m_bmp = bmp;
				frameInfo = m_frameAnimInfos[i].getAnimFrameInfoByIndex(j);
			}
		}
	};

	private SVGAVideoEntity svgaEntity;
	private SVGADrawable svgaDrawable;
	/**
	 * Raw bytes of an SVG file, kept only when the element has element animation. Once set, these
	 * bytes are used for any path passed to GetBmp.
	 */
	protected byte[] m_svgCache;

	/**
	 * For an .svg file with element animation, the bytes are cached but the Picture is not kept in
	 * m_bmp. Each call therefore rebuilds it with the current m_animAlpha.
	 */
	public Object GetBmp(Context context)
	{
		if(m_bmp == null)
		{
			String path = getPath(file);
			boolean useCache = false;
			boolean setBmp = true;
			if(path != null && path.endsWith(".svg"))
			{
				if(hasElementAnim())
				{
					useCache = true;
					setBmp = false;
				}
			}

			return GetBmp(context, path, setBmp, useCache);
		}
		return m_bmp;
	}

	protected String getPath(String key)
	{
		// Returns null when res_path is empty, which makes GetBmp return null.
		return TextUtils.isEmpty(res_path) ? null : res_path + File.separator + key;
	}

	protected Object GetBmp(Context context, String path, boolean setBmp, boolean cacheSvgData)
	{
		Object bmp = null;
		if(!TextUtils.isEmpty(path))
		{
			byte[] cache = m_svgCache;

			if(cache == null)
			{
				// The file system is tried first, and assets only for relative paths. A missing
				// absolute path yields no data.
				if(FileUtil.isFileExists(path))
				{
					cache = CommonUtils.ReadFile(path);
				}
				else if(!path.startsWith("/"))
				{
					cache = FileUtil.getAssetsData(context, path);
				}

				// Stored even when null, so a failed read is retried on the next call.
				if(cacheSvgData)
				{
					m_svgCache = cache;
				}
			}

			if(cache != null && cache.length > 0)
			{
				if(path.endsWith(".svg"))
				{
					int tmpAlpha = Painter.GetAlpha(shadow_c);
					Integer maskColor = null;
					// A mask colour is applied only when color is non-zero, with its alpha scaled
					// by m_animAlpha.
					if(color != 0)
					{
						maskColor = Painter.SetColorAlpha(m_animAlpha, color);
					}
					HashMap<String, Object> map = new HashMap<>();
					map.put("shadow_c", Painter.SetColorAlpha(m_animAlpha, tmpAlpha, shadow_c));  // 设置阴影
					map.put("shadow_x", shadow_x);
					map.put("shadow_y", shadow_y);
					map.put("shadow_r", shadow_r);
					SVG svg = SVGParser.getSVGFromString(new String(cache), null, maskColor, true, map);
					RectF rectF = svg.getLimits();
					Picture picture = svg.getPicture();
					// When the SVG bounds do not start at the origin, the picture is re-recorded
					// shifted back. For example, left 10 and top 5 draw everything 10 to the left
					// and 5 up. The original width and height are kept.
					if(rectF != null && (rectF.left != 0 || rectF.top != 0))
					{
						picture = new Picture();
						Canvas canvas = picture.beginRecording(svg.getPicture().getWidth(), svg.getPicture().getHeight());
						canvas.translate(-rectF.left, -rectF.top);
						svg.getPicture().draw(canvas);
						picture.endRecording();
					}
					bmp = picture;
				}
				else
				{
					bmp = BitmapFactory.decodeByteArray(cache, 0, cache.length);
				}
				if(setBmp)
				{
					m_bmp = bmp;
				}
			}
		}
		return bmp;
	}

	/**
	 * Sets alpha to 255 and clears m_bmp. It returns true when an SVGA frame is drawn, and
	 * otherwise whether a frame load was requested.
	 */
	@Override
	protected boolean DoFrameAnim(Context context, long showTime, long length, int viewWidth, int viewHeight)
	{
		boolean ret = true;
		boolean loaded = false;

		m_animAlpha = 255;
		//序列帧动画
		if(m_frameAnimInfos != null)
		{
			int time = 0;
			int curTime = 0;

			m_bmp = null;
			String path;

			// Times accumulate across all animations. With animation 0 frames of 40 and 40 ms and
			// animation 1 frames of 100 ms, showTime 90 falls in 80–180 and selects animation 1,
			// frame 0. Null entries add no time. A showTime past the total loads nothing, so m_bmp
			// stays null.
			for(int i = 0; i < m_frameAnimInfos.length; i++)
			{
				if(m_frameAnimInfos[i] != null)
				{
					curTime = time;
					for(int j = 0; j < m_frameAnimInfos[i].m_frames.length; j++)
					{
						time = curTime + m_frameAnimInfos[i].m_frames[j].duration;
						if(showTime >= curTime && showTime < time)
						{
							path = getPath(m_frameAnimInfos[i].imageName);
							// This key format is what onLoadFinished parses back into indexes.
							String key = path + "\n" + i + "\n" + j;

							VideoTextAnimImgLoader.getInstance().setVideoTextAnimImgLoadCallback(loadCallback);
							VideoTextAnimImgLoader.getInstance().loadBmp(context, key, path);
							loaded = true;
							break;
						}
						curTime = time;
					}
					if(loaded)
					{
						break;
					}
				}
			}
		}

		//svga 组件文件
		if(svgaDrawable != null && mRectF.width() > 0 && mRectF.height() > 0)
		{
			// Frame duration uses integer division. At 25 fps that is 40 ms, so showTime 130 gives
			// frame 3.
			int currentFrame = (int)(showTime / (1000 / svgaEntity.getFPS()));
			svgaDrawable.setCurrentFrame(currentFrame);
			// A new bitmap the size of mRectF, rounded up, is created on every call.
			Bitmap soure = Bitmap.createBitmap((int)Math.ceil(mRectF.width()), (int)Math.ceil(mRectF.height()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(soure);
			svgaDrawable.draw(canvas);
			m_bmp = soure;
			ret = true;
		}
		else
		{
			ret = loaded;
		}
		return ret;
	}

	public AnimFrameInfo getCurAnimFrameInfo()
	{
		return this.frameInfo;
	}

	//动画长度
	@Override
	public long getDefaultAnimTime()
	{
		// Takes the longest of the property, frame-sequence and SVGA durations.
		long propertyAnimTime = this.getElementAnimTime();
		long frameAnimTime = hasAnim();
		long svgaAnimTime = getSvgaAnimTime();
		if(propertyAnimTime < frameAnimTime)
		{
			propertyAnimTime = frameAnimTime;
		}

		if(propertyAnimTime < svgaAnimTime)
		{
			propertyAnimTime = svgaAnimTime;
		}

		return propertyAnimTime;
	}

	@Override
	protected boolean hasFrameAnim()
	{
		if(m_frameAnimInfos != null && m_frameAnimInfos.length > 0)
		{
			return true;
		}
		return super.hasFrameAnim();
	}

	private long getSvgaAnimTime()
	{
		long svgaTime = 0;
		if(svgaEntity != null)
		{
			// For example, 50 frames at 25 fps give 50 × 40 = 2000 ms.
			svgaTime += svgaEntity.getFrames() * (1000 / svgaEntity.getFPS());
		}
		return svgaTime;
	}

	/**
	 * Sums every frame duration across all frame animations. When cycle is 0 it adds one more 40
	 * ms step (1000 / 25).
	 */
	private long hasAnim()
	{
		long animTime = 0;

		if(m_frameAnimInfos != null)
		{
			for(int i = 0; i < m_frameAnimInfos.length; i++)
			{
				if(m_frameAnimInfos[i].m_frames != null)
				{
					for(int j = 0; j < m_frameAnimInfos[i].m_frames.length; j++)
					{
						animTime += m_frameAnimInfos[i].m_frames[j].duration;
					}
				}
			}
		}

		if(cycle == 0)
		{
			animTime += 1000 / 25;
		}

		return animTime;
	}

	@Override
	public void releaseMem()
	{
		super.releaseMem();
		m_bmp = null;
		m_svgCache = null;
		releaseFrameAnims();
	}

	private void releaseFrameAnims()
	{
		if(m_frameAnimInfos != null)
		{
			int len = m_frameAnimInfos.length;
			for(int i = 0; i < len; i++)
			{
				m_frameAnimInfos[i].releaseMem();
			}
		}
	}

	@Override
	public boolean checkShow()
	{
		if(m_animAlpha > 0)
		{
			return true;
		}
		return super.checkShow();
	}

	private InputStream openFileStream(String filePath)
	{
		File file = new File(filePath);
		if(!file.exists() || (int)file.length() < 0)
		{
			// Returns null when the file is absent. An open failure is printed and also yields
			// null.
			return null;
		}
		InputStream istream = null;
		try
		{
			istream = new FileInputStream(file);
		}
		catch(Throwable throwable)
		{
			throwable.printStackTrace();
		}

		return istream;
	}

	/**
	 * Unlike the other element class, this returns a fresh array each call. It stays 0,0 when
	 * nothing can be measured.
	 */
	public int[] GetBmpSize(Context context)
	{
		int[] ret = new int[2];
		if(m_frameAnimInfos != null && m_frameAnimInfos.length > 0)
		{
			if(m_frameAnimInfos[0] != null && m_frameAnimInfos[0].m_frames != null)
			{
				ret[0] = m_frameAnimInfos[0].m_frames[0].w;
				ret[1] = m_frameAnimInfos[0].m_frames[0].h;
			}
		}
		else
		{
			if(file.endsWith(".svga"))
			{
				initSvgaDataIfNeeded(context);
				if(svgaEntity != null)
				{
					ret[0] = (int)svgaEntity.getVideoSize().getWidth();
					ret[1] = (int)svgaEntity.getVideoSize().getHeight();
				}
			}
			else
			{
				Object bmp = GetBmp(context);
				if(bmp instanceof Bitmap)
				{
					ret[0] = ((Bitmap)bmp).getWidth();
					ret[1] = ((Bitmap)bmp).getHeight();
				}
				else if(bmp instanceof Picture)
				{
					ret[0] = ((Picture)bmp).getWidth();
					ret[1] = ((Picture)bmp).getHeight();
				}
			}

		}
		return ret;
	}

	/**
	 * Parses only while svgaEntity is null, so a failed parse is retried on the next call. The
	 * drawable is set not to clear and to centre its content.
	 */
	protected void initSvgaDataIfNeeded(Context context)
	{
		if(svgaEntity == null)
		{
			InputStream inputStream = openFileStream(getPath(file));
			SVGAParser svgaParser = new SVGAParser(context);
			svgaEntity = svgaParser.parse(inputStream, getPath(file));
			if(svgaEntity != null)
			{
				svgaEntity.setAntiAlias(true);
				svgaDrawable = new SVGADrawable(svgaEntity, new SVGADynamicEntity());
				svgaDrawable.setCleared(false);
				svgaDrawable.setScaleType(ImageView.ScaleType.CENTER);
			}

		}
	}
}
