/*
 * Loads the background image attached to an effect element from a resource folder, either on disk
 * or in the app assets. GetBmp resolves image against the given folder and returns a cached
 * drawable object whose type depends on the extension: an SVG Picture tinted with the current
 * animation alpha, a nine-patch drawable for .9.png, or a decoded Bitmap otherwise. Animated
 * instances rebuild it on every call, and the raw SVG bytes kept in data mean that only parsing
 * repeats. releaseMem drops both caches.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import cn.garmevio.character.FileUtil;
import cn.garmevio.character.Painter;
import cn.garmevio.ninepatch.ImageLoadingResult;
import cn.garmevio.ninepatch.NinePatchChunk;
import cn.garmevio.svg.SVG;
import cn.garmevio.svg.SVGParser;
import cn.garmevio.tianutils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BgImageInfo extends ISpecialInfo{
	public String image;
	public float paddingLeft;
	public float paddingRight;
	public float paddingTop;
	public float paddingBottom;
    public Object mBmp;
    public boolean bgImgFillH = false;
    public boolean bgImgFillV = false;
    private byte[] data;//缓存数据, 防止重复加载数据

	/**
	 * Returns null when image or path is empty, when the file cannot be read, or when parsing
	 * fails; callers have to check the runtime type of the result.
	 */
	public Object GetBmp(Context context,String path)
	{
	    String pathStr = getPath(image, path);
	    // A nonzero animation_id discards the cached result, so the SVG is reparsed with the alpha
	    // of the current frame.
	    if(animation_id != 0){
	        mBmp = null;
        }
        if(mBmp == null){
            if(!TextUtils.isEmpty(pathStr)){
                if(pathStr.endsWith(".svg")){
                    byte[] buf = data;
                    if(buf == null){
                        // A file on disk wins; otherwise the same path is looked up in the assets.
                        if(FileUtil.isFileExists(pathStr)){
                            buf = CommonUtils.ReadFile(pathStr);
                        }else{
                            buf = FileUtil.getAssetsData(context, pathStr);
                        }
                        data = buf;
                    }
                    if(buf != null && buf.length > 0){
                        try{
                            // Full white with m_animAlpha as its alpha is passed to the parser, so
                            // the SVG's fade follows the animation.
                            int c = Painter.SetColorAlpha(m_animAlpha, 0xffffffff);
                            SVG svg = SVGParser.getSVGFromString(new String(buf), null, c, true, null);
                            RectF rectF = svg.getLimits();
                            mBmp = svg.getPicture();
                            // When the SVG bounds do not start at the origin, the picture is
                            // re-recorded shifted by -left and -top so its content starts at 0,0;
                            // bounds starting at 12,8 move everything 12 left and 8 up.
                            if(rectF != null && (rectF.left != 0 || rectF.top != 0)){
                                Picture picture = new Picture();
                                Canvas canvas = picture.beginRecording(svg.getPicture().getWidth(), svg.getPicture().getHeight());
                                canvas.translate(-rectF.left, -rectF.top);
                                svg.getPicture().draw(canvas);
                                mBmp = picture;
                                picture.endRecording();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }else if(pathStr.endsWith(".9.png")){//.9.png
                    InputStream stream = null;
                    if(FileUtil.isFileExists(pathStr)) {
                        stream = FileUtil.getSDStream(pathStr);
                    }else{
                        stream = FileUtil.getAssetsStream(context, pathStr);
                    }
                    if(stream != null){
                        ImageLoadingResult info = NinePatchChunk.createChunkFromRawBitmap(context, stream, 160);
                        if(info != null){
                            NinePatchDrawable bg = info.getNinePatchDrawable(context.getResources(), null);
                            bg.setDither(true);
							bg.setFilterBitmap(true);
							mBmp = bg;
                        }
                        // The stream is closed whether or not a chunk was produced.
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // Any other extension is decoded straight from the disk path without
                    // consulting the assets, so a missing file leaves mBmp null.
                    mBmp = BitmapFactory.decodeFile(pathStr);
                }
            }
        }
		return mBmp;
	}
	
	/**
	 * Joins folder and file name; returns null if either is empty.
	 */
	protected String getPath(String fileName, String resPath){
        if(!TextUtils.isEmpty(resPath) && !TextUtils.isEmpty(fileName)){
			return resPath + File.separator + fileName;
		}
		return null;
	}

	@Override
	public void releaseMem() {
	    mBmp = null;
	    data = null;
	}

    @Override
    public long getDefaultAnimTime() {
        // The duration comes only from this element's own frame list.
        return getElementAnimTime();
    }
}
