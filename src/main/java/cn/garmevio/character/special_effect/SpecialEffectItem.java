/*
 * Renders a special effect, a background plus image, text and animated-image elements, into an
 * offscreen bitmap scaled to the parent size. initEffectRectInfo measures each element and unions
 * the rectangles into mItemRect and m_w/m_h; GetOutBmp chooses a scale, shrinks m_w/m_h by it and
 * draws background then elements into a new ARGB_8888 bitmap kept in m_bmp. Text, color and time
 * updates change the SpecialEffectInfo first and then call GetOutBmp again. setAnimInfo turns the
 * effect's animation alpha, offset, scale and rotation into the display matrix. mEffectInfo must
 * be non-null before GetOutBmp, the text updates or the color update.
 */
package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garmevio.character.special_effect.info.CharacterElementInfo;
import cn.garmevio.character.special_effect.info.ISpecialElementInfo;
import cn.garmevio.character.special_effect.info.ImageAnimElementInfo;
import cn.garmevio.character.special_effect.info.ImageElementInfo;
import cn.garmevio.character.special_effect.info.SpecialEffectInfo;
import cn.garmevio.character.special_effect.utils.CharacterElementUtils;
import cn.garmevio.character.special_effect.utils.ImageElementUtils;
import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;

public class SpecialEffectItem extends ShapeEx
{
    /**
     * Reference size: GetOutBmp scales by the smaller of parentWidth/1024 and parentHeight/1024.
     */
    public static final int BASE_WIDTH = 1024;
    public static final int BASE_HEIGHT = 1024;

    protected Context mContext;
    public SpecialEffectInfo mEffectInfo;
    protected Paint mPaint;
    /**
     * Union of all element and background rectangles in layout coordinates; GetOutBmp shifts its
     * top-left to the bitmap origin.
     */
    protected RectF mItemRect;

    /**
     * Parent size, used for the output scale and passed to element, background and time layout.
     */
    protected int mParentWidth;
    protected int mParentHeight;

    public float mOriginX;
    public float mOriginY;

    public CharacterElementUtils mCharacterElementUtils;
    public ImageElementUtils mImageElementUtils;

    protected boolean mEditable = false;

    public float mOffsetX;
    public float mOffsetY;

    protected float mLastCX;
    protected float mLastCY;

    protected boolean m_isUpdateText = false;
    protected boolean addFlag = true,changeScale=false;

    protected Matrix temp_matrix;


    public void setStartTime(long startTime)
    {
        if(mEffectInfo != null)
        {
            mEffectInfo.setStartTime(startTime);
        }
    }

    public void setEndTime(long endTime)
    {
        if(mEffectInfo != null)
        {
            mEffectInfo.setEndTime(endTime);
        }
    }

    /**
     * w and h are the parent size; nothing is measured or drawn until GetOutBmp or setCurTime
     * runs.
     */
    public SpecialEffectItem(Context context, SpecialEffectInfo info, int w, int h)
    {
        mCharacterElementUtils = new CharacterElementUtils();
        mImageElementUtils = new ImageElementUtils();
        mContext = context;
        mParentHeight = h;
        mParentWidth = w;

        mEffectInfo = info;
        mItemRect = new RectF();
        mPaint = new Paint();

        temp_matrix = new Matrix();
    }

    public Bitmap GetOutBmp()
    {
        // Visibility is read before measuring, yet the sizes below are updated even when the
        // effect is hidden.
        boolean show = mEffectInfo.checkShow();

        float scale_temp;
        float adjust_scale = 0.8f;

        // When the element list is non-null this resets m_w/m_h to the unscaled union size, so
        // repeated calls do not compound the scale.
        initEffectRectInfo();

        float wScale = (float) mParentWidth / BASE_WIDTH;
        float hScale = (float) mParentHeight / BASE_HEIGHT;
        // For a 1080x1920 parent wScale is 1.0547 and hScale 1.875, so scale is 1.0547.
        float scale = wScale < hScale ? wScale : hScale;
        // A 9:16 parent (ratio within 0.01 of 0.5625) or an exactly square one shrinks the scale
        // by 0.8: 1080x1920 gives 1.0547 * 0.8 = 0.84375.
        if(Math.abs(0.5625f - (float) mParentWidth / mParentHeight) < 0.01f || (float) mParentWidth / mParentHeight == 1)
        {
            scale_temp = scale * adjust_scale;
        } else
        {
            scale_temp = scale;
        }
        // Fill effects ignore the parent and keep the layout size at scale 1.
        scale = mEffectInfo.isFill() ? 1.0f : scale_temp;
        // Truncation: a 400x200 union at 0.84375 becomes 337x168.
        int w = (int) ((float) m_w * scale);
        int h = (int) ((float) m_h * scale);
        // Bitmap.createBitmap rejects a zero width or height, so an empty or tiny union returns
        // null here, leaving m_w/m_h at the unscaled size.
        if(w == 0 || h == 0){
            return null;
        }
        m_w = w;
        m_h = h;
        m_centerY = m_h / 2.0f;
        m_centerX = m_w / 2.0f;
        // A hidden effect returns null after the sizes are updated and leaves m_bmp as it was.
        if(!show)
        {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.save();
        temp_matrix.reset();
        // Translate then scale: the union's top-left, say (50,20), goes to (0,0), and the whole
        // union shrinks to fill w by h.
        temp_matrix.postTranslate(-mItemRect.left, -mItemRect.top);
        temp_matrix.postScale(scale,scale);
        canvas.setMatrix(temp_matrix);
        draw(canvas);
        canvas.restore();
        m_bmp = out;
        return out;
    }

    public void changeParentWH(int width, int height)
    {
        mParentHeight = height;
        mParentWidth = width;
    }


    @Override
    public void draw(Canvas canvas)
    {
        if(mEffectInfo == null)
        {
            return;
        }
        //先绘制背景
        mCharacterElementUtils.drawBackground(mContext,canvas, mEffectInfo, mEffectInfo.mBgImageInfo);
        //再绘制前景元素
        for(ISpecialElementInfo info: mEffectInfo.elements)
        {
            // Elements paint in list order over the background, so later ones cover earlier ones;
            // types other than these three are skipped.
            if(info instanceof ImageElementInfo)
            {
                ImageElementInfo imageInfo = (ImageElementInfo) info;
                mImageElementUtils.drawBmp(mContext, canvas, mPaint, imageInfo);
            }
            else if(info instanceof CharacterElementInfo)
            {
                CharacterElementInfo characterInfo = (CharacterElementInfo) info;
                // Text elements draw with the paint their info supplies, while both image kinds
                // share mPaint.
                Paint paint = characterInfo.getPaint(mContext);
                mCharacterElementUtils.draw(mContext, canvas, paint, characterInfo);
            }
            else if(info instanceof ImageAnimElementInfo)
            {
                ImageAnimElementInfo imageAnimInfo = (ImageAnimElementInfo) info;
                mImageElementUtils.drawBmp(mContext, canvas, mPaint, imageAnimInfo);
            }
        }
    }

    public void releaseMem()
    {
        if(mEffectInfo != null)
        {
            mEffectInfo.releaseMem();
        }
        // With m_bmp dropped, the next GetOutBmp or setCurTime creates a fresh bitmap.
        m_bmp = null;
    }

    /**
     * Starts from m_matrix, adds the show offset, then scales and rotates about the mapped center
     * of the m_w by m_h box, moved by that offset.
     */
    @Override
    protected void setAnimInfo(Paint paint, Matrix out)
    {
        if(mEffectInfo == null)
        {
            return;
        }
        // The animation alpha is set on the caller's paint, and out starts as a copy of m_matrix.
        paint.setAlpha(mEffectInfo.m_animAlpha);
        out.reset();
        out.set(m_matrix);

        float[] src = new float[8];
        float[] dst = new float[8];
        src[0] = 0;
        src[1] = 0;
        src[2] = m_w;
        src[3] = 0;
        src[4] = m_w;
        src[5] = m_h;
        src[6] = 0;
        src[7] = m_h;
        // Only corners 0 and 2 are used, since under an affine map the midpoint of a diagonal is
        // the box center: with m_matrix a translate of (100,50) and a 200x100 box they map to
        // (100,50) and (300,150), giving (200,100), and a dx of 10 makes cx 210.
        out.mapPoints(dst, src);
        // The pivot is the midpoint of the mapped opposite corners moved by the show offset, so
        // scale and rotation turn the layer in place at its offset center.
        float cx = (dst[0] + dst[4]) / 2 + mEffectInfo.m_showAnimDx;
        float cy = (dst[1] + dst[5]) / 2 + mEffectInfo.m_showAnimDy;
        out.postTranslate(mEffectInfo.m_showAnimDx, mEffectInfo.m_showAnimDy);
        out.postScale(mEffectInfo.m_animScaleX, mEffectInfo.m_animScaleY, cx, cy);
        out.postRotate(mEffectInfo.m_animRotate, cx, cy);
    }

    @Override
    public void initEffectRectInfo()
    {
        // RectF.union ignores empty rectangles and adopts the first non-empty one, so starting
        // from (0,0,0,0) does not pull the origin into the union.
        mItemRect.set(0, 0, 0, 0);
        if(mEffectInfo != null)
        {
            ArrayList<ISpecialElementInfo> elements = mEffectInfo.elements;
            if(elements != null)
            {
                for(ISpecialElementInfo info: elements)
                {
                    if(info instanceof ImageElementInfo)
                    {
                        ImageElementInfo imageInfo = (ImageElementInfo) info;
                        int[] bmpSize = imageInfo.GetBmpSize(mContext);
                        // computeBmpRect fills the element's mRectF from its bitmap size before it
                        // is unioned.
                        mImageElementUtils.computeBmpRect(imageInfo, bmpSize[0], bmpSize[1]);
                        //此处应该记录图片元素在每一帧停留时的rectF
                        mItemRect.union(info.mRectF);
                    }
                    else if(info instanceof CharacterElementInfo)
                    {
                        CharacterElementInfo characterInfo = (CharacterElementInfo) info;
                        // Text layout takes the parent size, so changeParentWH affects the next
                        // measure.
                        mCharacterElementUtils.computeElementRect(mContext, characterInfo, mParentWidth, mParentHeight);
                        //此处应该记录文字元素在每一帧停留时的rectF

                        mItemRect.union(info.mRectF);
                    }
                    else if(info instanceof ImageAnimElementInfo)
                    {
                        ImageAnimElementInfo imageAnimInfo = (ImageAnimElementInfo) info;
                        int[] bmpSize = imageAnimInfo.getBmpSize(mContext);
                        mImageElementUtils.computeBmpRect2(imageAnimInfo, bmpSize[0], bmpSize[1]);
                        if(imageAnimInfo.mRectF!=null){
                            mItemRect.union(imageAnimInfo.mRectF);
                        }
                    }
                }
                //更新背景图片的宽高
                if(mEffectInfo.mBgImageInfo != null)
                {
                    // The background is measured from the finished element union and then unioned
                    // in, so this must come after the loop.
                    RectF rectF = mCharacterElementUtils.computeBgRect(mItemRect, mParentWidth, mParentHeight, mEffectInfo.mBgImageInfo);
                    mItemRect.union(rectF);
                }
                // Rounded to nearest: a 337.6 wide union gives m_w 338; if elements is null these
                // sizes keep their earlier values.
                m_w = (int) (mItemRect.width() + 0.5f);
                m_h = (int) (mItemRect.height() + 0.5f);
                m_centerY = m_h / 2.0f;
                m_centerX = m_w / 2.0f;

            }
        }
    }

    public Bitmap UpdateText(String text, int cid)
    {
        // The old center is saved before GetOutBmp resets m_centerX/Y to the middle of the new
        // box.
        mLastCX = m_centerX;
        mLastCY = m_centerY;

        // cid counts text elements only: with elements [image, text, text], cid 1 selects the
        // second text; an empty text is stored as a single space.
        int eid = 0;
        for(ISpecialElementInfo info : mEffectInfo.elements)
        {
            if(info instanceof CharacterElementInfo)
            {
                if(eid == cid)
                {
                    CharacterElementInfo characterInfo = (CharacterElementInfo) info;
                    if(text.isEmpty())
                    {
                        text = " ";
                    }
                    characterInfo.showText=text;
                    return GetOutBmp();
                }
                eid++;
            }
        }
        // No matching text element returns null without redrawing.
        return null;
    }

    public Bitmap UpdateTexts(String[] texts, int[] ids)
    {
        return UpdateTexts(texts, ids, true);
    }

    public Bitmap UpdateTexts(String[] texts, int[] ids, boolean isRefreshOutBmp)
    {
        // Missing or mismatched arrays change nothing and return the current m_bmp.
        if(ids == null || texts == null || ids.length != texts.length)
        {
            return m_bmp;
        }

        mLastCX = m_centerX;
        mLastCY = m_centerY;

        // Unlike UpdateText, eid advances for every element, so ids are positions in the full
        // list: [image, text, text] with ids {1} sets the first text.
        int eid = 0;
        for(ISpecialElementInfo info : mEffectInfo.elements)
        {
            if(info instanceof CharacterElementInfo)
            {
                // If ids repeat an index the first match wins; empty entries in the caller's texts
                // array are replaced in place by a space.
                for(int i = 0;i<ids.length;i++)
                {
                    if(ids[i] == eid)
                    {
                        CharacterElementInfo characterInfo = (CharacterElementInfo) info;
                        if(texts[i].isEmpty())
                        {
                            texts[i] = " ";
                        }
                        characterInfo.showText = texts[i];
                        break;
                    }
                }
            }
            eid++;
        }

        // With isRefreshOutBmp false the texts are stored, m_bmp is not rebuilt and null is
        // returned.
        if(isRefreshOutBmp)
            return GetOutBmp();

        return null;

    }

    public void setScale(float scaleX, float scaleY)
    {
        SetScaleXY(scaleX, scaleY);
        changeScale = true;
    }

    public long getStartTime()
    {
        if(mEffectInfo!=null){
            return mEffectInfo.getStartTime();
        }
        // Without effect info the times read as 0.
        return 0L;
    }

    public long getEndTime()
    {
        if(mEffectInfo!=null){
            return mEffectInfo.getEndTime();
        }
        return 0L;
    }

    /**
     * Both ends are inclusive: start 1000 and end 3000 accept 3000 but not 3001.
     */
    public boolean checkVideoTextExist(long curTime){
        if(mEffectInfo!= null && curTime>=mEffectInfo.getStartTime() && curTime<=mEffectInfo.getEndTime()){
            return true;
        }
        return false;
    }

    public synchronized void setCurTime(long curTime)
    {
        if(mEffectInfo!=null){
            // The effect is advanced to curTime with the parent size, then the bitmap is rebuilt;
            // assigning the result also clears m_bmp when the effect is hidden at that time.
            mEffectInfo.setCurTime(mContext, curTime, mParentWidth, mParentHeight);
        }

        m_bmp= GetOutBmp();
    }

    public long getCurTime()
    {
        if(mEffectInfo!=null){
            return mEffectInfo.getCurTime();
        }
        return 0L;
    }

    /**
     * 更改文字颜色
     */
    public Bitmap updateTextColors(int[] charId, int[] textColors)
    {
        // Indexing matches UpdateTexts and counts every element; mismatched arrays return the
        // current m_bmp, otherwise the bitmap is always rebuilt.
        if(charId == null || textColors == null || charId.length!=textColors.length)
        {
            return m_bmp;
        }
        int eid = 0;
        for(ISpecialElementInfo info : mEffectInfo.elements)
        {
            if(info instanceof CharacterElementInfo)
            {
                for(int i = 0;i< charId.length;i++)
                {
                    if(charId[i] == eid)
                    {
                        CharacterElementInfo characterInfo = (CharacterElementInfo) info;
                        characterInfo.updateTextColor(mContext, textColors[i]);
                        break;
                    }
                }
            }
            eid++;
        }

        return GetOutBmp();
    }

    public long getDefaultAnimTime(){
        if(mEffectInfo!=null){
            return mEffectInfo.getDefaultAnimTime();
        }
        return 0L;
    }
}
