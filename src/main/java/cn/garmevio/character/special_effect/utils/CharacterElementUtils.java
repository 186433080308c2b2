/*
 * Lays out and paints special-effect text on a 1024-unit square, either as horizontal lines or as
 * vertical columns of one character per line. computeElementRect measures the text into
 * info.mTextRect and grows info.mRectF to cover any background, header and tailer images,
 * optionally refitting the font size to refW. draw later paints from those stored rects, so
 * measuring must run first and again after the text, font or layout changes. Measuring and drawing
 * reuse the same helpers for splitting, letter spacing and placement. Each run of text is painted
 * as shadow, strokes, fill with optional texture, then outer blur, under a matrix built from the
 * info's animation fields.
 */
package cn.garmevio.character.special_effect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.garmevio.character.Painter;
import cn.garmevio.character.special_effect.info.BgImageInfo;
import cn.garmevio.character.special_effect.info.CharacterElementInfo;
import cn.garmevio.character.special_effect.info.ISpecialInfo;
import cn.garmevio.character.special_effect.info.ImageElementInfo;

import java.util.ArrayList;

/**
 * Adds the text-element layout and paint passes to the image helpers it inherits, such as drawBmp
 * used for header and tailer images.
 */
public class CharacterElementUtils extends ImageElementUtils
{
    /**
     * Set on the texture layer's paint in drawText, so that when the layer is restored the texture
     * survives only where the filled text already has alpha.
     */
    protected PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Places each line from splitHorizontalStr, after letter spacing, through computeTextRect and
     * unions the results, then pads them by font_x_off and font_y_off. Stores the padded text rect
     * in info.mTextRect and its union with the background, header and tailer rects in info.mRectF,
     * and returns the padded text rect.
     */
    protected RectF ComputeHorizontalRect(Context ctx, Paint paint, String str, CharacterElementInfo info, int out_w, int out_h)
    {
        // Starts inverted (left > right), which RectF.union treats as empty, so the first
        // non-empty line rect replaces it. Lines of zero width, as from empty text, are skipped by
        // union, and the rect then stays inverted apart from the padding.
        RectF rect = new RectF(1024, 1024, 0, 0);
        ArrayList<String> ss = splitHorizontalStr(info, str);

        float off_x = info.offset_x;
        float off_y = info.offset_y;

        int total_line = ss.size();
        int stoke_size = 0;
        // Finds the widest entry in strokeSize. A null or empty array leaves 0, and the paint's
        // style is not changed.
        if(info.strokeSize != null && info.strokeSize.length > 0)
        {
            for(int i = 0; i < info.strokeSize.length; i++)
            {
                if(stoke_size < info.strokeSize[i])
                {
                    stoke_size = info.strokeSize[i];
                }
            }
        }

        if(stoke_size > 0)
        {
            // Measures with the paint in stroke mode at the widest stroke. The paint comes from
            // info.getPaint and is reused for drawing, which is why it is set back to FILL with
            // width 0 after the loop.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stoke_size);
        }
        float line_height = paint.descent() - paint.ascent();//行高
        float startY = computeLineY(info.pos, off_y, info.verticalspacing, total_line, paint);
        for (String s : ss) {
            String cur = buildWordspaceStr(s, paint, info.wordspace);

            RectF curRect = computeTextRect(cur, info, off_x, startY, paint, false);
            rect.union(curRect);
            // Each following line starts one line height plus verticalspacing lower.
            startY += line_height + info.verticalspacing;
            // For effect 1001 each later line is measured 15 units lower and the bottom grows by
            // 10 per line.
            if(info.effect_id == 1001)
            {
                startY += 15;
                rect.bottom += 10;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        rect.top -= info.font_y_off;//上下扩大
        rect.bottom += info.font_y_off;
        rect.left -= info.font_x_off;//左右扩大
        rect.right += info.font_x_off;

        // mTextRect keeps the padded text bounds, which autoSize and applyAnimMatrix use. mRectF
        // starts as a copy and only grows.
        info.mTextRect = new RectF(rect);
        info.mRectF = new RectF(info.mTextRect);//保存扩展前的rect
        if(info.mBgImageInfo != null)
        {
            RectF bg = computeBgRect(info.mTextRect, out_w, out_h, info.mBgImageInfo);
            info.mRectF.union(bg);
        }
        if(info.mHeaderImg != null)
        {
            // Header and tailer are anchored to the padded text rect, not to the background rect.
            RectF imageRect = computeHeaderRect(ctx, rect, info.mHeaderImg);
            info.mRectF.union(imageRect);
        }
        if(info.mTailerImg != null)
        {
            RectF imageRect = computeTailerRect(ctx, rect, info.mTailerImg, true);
            info.mRectF.union(imageRect);
        }
        return rect;
    }

    /**
     * Vertical layout: one character per line, taken from the start of str, up to maxLine
     * characters. Stroke, padding and image steps match the horizontal version, except that the
     * tailer is placed below the text.
     */
    protected RectF ComputeVerticalRect(Context ctx, Paint paint, String str, CharacterElementInfo info, int out_w, int out_h)
    {
        RectF rect = new RectF(1024, 1024, 0, 0);

        float off_x = info.offset_x;
        float off_y = info.offset_y;

        int stoke_size = 0;
        if(info.strokeSize != null && info.strokeSize.length > 0)
        {
            for(int i = 0; i < info.strokeSize.length; i++)
            {
                if(stoke_size < info.strokeSize[i])
                {
                    stoke_size = info.strokeSize[i];
                }
            }
        }

        if(stoke_size > 0)
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stoke_size);
        }
        float line_height = paint.descent() - paint.ascent();//行高
        // For example, "abcde" with maxLine 3 gives three lines, and the last two characters are
        // neither measured nor drawn.
        int total_line = str.length() > info.maxLine ? info.maxLine : str.length();//一共有几行

        float startY = computeLineY(info.pos, off_y, info.verticalspacing, total_line, paint);
        for(int i = 0; i < total_line; i++)
        {
            String cur = "" + str.charAt(i);

            // '$' is a line break in horizontal text. Here it still takes a slot, as a space.
            if(cur.equals("$"))
            {
                cur = " ";//替换空格
            }

            // Y is truncated to int, as drawVerticalText also does, so the measured and drawn
            // positions agree.
            int tmpY = (int)startY;
            RectF curRect = computeTextRect(cur, info, off_x, tmpY, paint, false);
            rect.union(curRect);
            startY += line_height + info.verticalspacing;

        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        rect.top -= info.font_y_off;
        rect.bottom += info.font_y_off;
        rect.left -= info.font_x_off;
        rect.right += info.font_x_off;

        info.mTextRect = new RectF(rect);
        info.mRectF = new RectF(info.mTextRect);
        if(info.mBgImageInfo != null)
        {
            RectF bg = computeBgRect(info.mTextRect, out_w, out_h, info.mBgImageInfo);
            info.mRectF.union(bg);
        }
        if(info.mHeaderImg != null)
        {
            RectF imageRect = computeHeaderRect(ctx, rect, info.mHeaderImg);
            info.mRectF.union(imageRect);
        }
        if(info.mTailerImg != null)
        {
            RectF imageRect = computeTailerRect(ctx, rect, info.mTailerImg, false);
            info.mRectF.union(imageRect);
        }

        return rect;
    }


    /**
     * Widens letter spacing by putting non-breaking spaces between characters. The count is
     * wordspace divided by the width of one such space, rounded half up. Example: wordspace 20
     * with a space 8 wide gives (int)(2.5 + 0.5) = 3 between each pair and none after the last
     * character. A wordspace under half a space, or a negative one, adds none. Null or empty input
     * is returned unchanged.
     */
    protected String buildWordspaceStr(String s, Paint paint, float wordspace)
    {
        if(!TextUtils.isEmpty(s))
        {
            float dimension = wordspace;
            float spaceWidth = paint.measureText("\u00A0");
            int spaceCount = (int)((dimension / spaceWidth) + 0.5f);
            StringBuilder sb = new StringBuilder();
            int strLen = s.length();
            for(int i = 0; i < strLen; i++)
            {
                sb.append(s.charAt(i));
                if(i < strLen - 1)
                {
                    for(int k = 0; k < spaceCount; k++)
                    {
                        sb.append("\u00A0");
                    }
                }
            }
            s = sb.toString();
        }
        return s;
    }
    /**
     * Pads the text rect by the background paddings. Each fill flag then grows it evenly on both
     * sides to exactly outW or outH. Example: a width of 400 with outW 1024 moves each side out by
     * 312. The result is also stored in info.mRectF, which drawBackground uses.
     */
    public RectF computeBgRect(RectF srcRect, int outW, int outH, BgImageInfo info)
    {
        RectF rect = new RectF(srcRect);

        rect.left -= info.paddingLeft;
        rect.right += info.paddingRight;
        rect.top -= info.paddingTop;
        rect.bottom += info.paddingBottom;

        //移动一下背景图起位置
        if(info.bgImgFillH)
        {
            float dx = (outW - rect.width()) / 2f;
            rect.left -= dx;
            rect.right += dx;
        }
        if(info.bgImgFillV)
        {
            float dy = (outH - rect.height()) / 2f;
            rect.top -= dy;
            rect.bottom += dy;
        }
        info.mRectF = rect;
        return rect;
    }

    /**
     * Measures using the typeset value. Any value other than the two handled ones leaves the rects
     * unchanged.
     */
    public void computeElementRect(Context ctx, CharacterElementInfo info, int out_w, int out_h)
    {
        String text = getEditableText(info);
        Paint paint = null;
        if (info.typeset.equals("横排")) {
            paint = info.getPaint(ctx);
            ComputeHorizontalRect(ctx, paint, text, info, out_w, out_h);
        } else if (info.typeset.equals("竖排")) {
            paint = info.getPaint(ctx);
            ComputeVerticalRect(ctx, paint,text, info, out_w, out_h);
        }
        // Rescales the font so the padded text width matches refW. Example: size 40, refW 300 and
        // a width of 600 give 20. Changes under 1 are ignored, and the size is capped at
        // getDefPaintSize. The text is then measured again with the new size. mRate keeps its
        // first value, because computeTextRect sets it only while it is 0.
        if(info.autoSize == 1)//自动大小
        {
            float size = info.getPaint(ctx).getTextSize();
            float newSize = info.refW * size / info.mTextRect.width();
            if(Math.abs(newSize - size) < 1.0)//边界太小就不变了
            {
                newSize = size;
            }
            if(newSize > info.getDefPaintSize())//不超过默认字号
            {
                newSize = info.getDefPaintSize();
            }
            info.getPaint(ctx).setTextSize(newSize);
            if (info.typeset.equals("横排")) {
                ComputeHorizontalRect(ctx, info.getPaint(ctx), text, info, out_w, out_h);
            } else if (info.typeset.equals("竖排")) {
                ComputeVerticalRect(ctx, info.getPaint(ctx), text, info, out_w, out_h);
            }
        }
    }

    /**
     * Puts the header left of the text: its right edge is paddingX left of rect.left and its top
     * is paddingY below rect.top. It is sized from GetBmpSize (index 0 width, index 1 height) and
     * stored in header.mRectF.
     */
    protected RectF computeHeaderRect(Context context, RectF rect, ImageElementInfo header)
    {
        RectF headerRectF = new RectF();
        int [] size = header.GetBmpSize(context);
        headerRectF.right = rect.left - header.paddingX;
        headerRectF.top = rect.top + header.paddingY;
        headerRectF.bottom = headerRectF.top + size[1];
        headerRectF.left = headerRectF.right - size[0];
        header.mRectF = headerRectF;
        return headerRectF;
    }

    /**
     * Horizontal: the tailer starts paddingX right of the text. Vertical: its top is paddingY
     * below the text and its right edge is at rect.left + paddingX, so it extends leftward from
     * there.
     */
    protected RectF computeTailerRect(Context context, RectF rect, ImageElementInfo tailer, boolean bHor)
    {
        RectF tailerRectF = new RectF();
        int [] size = tailer.GetBmpSize(context);

        if(bHor)
        {
            tailerRectF.top = rect.top + tailer.paddingY;
            tailerRectF.bottom = tailerRectF.top + size[1];
            tailerRectF.left = rect.right + tailer.paddingX;
            tailerRectF.right = tailerRectF.left + size[0];
        }
        else
        {
            tailerRectF.top = rect.bottom + tailer.paddingY;
            tailerRectF.right = rect.left + tailer.paddingX;
            tailerRectF.bottom = tailerRectF.top + size[1];
            tailerRectF.left = tailerRectF.right - size[0];
        }

        tailer.mRectF = tailerRectF;
        return tailerRectF;
    }


    /**
     * Paints using the rects stored by computeElementRect. Elements with isDraw false are skipped.
     */
    public void draw(Context ctx, Canvas canvas, Paint paint, CharacterElementInfo info)
    {
        if(!info.isDraw)
        {
            return;
        }
        String ps = getEditableText(info);
        if (info.typeset.equals("横排")) {
            drawHorizontalText(ctx, canvas, paint,ps, info);
        } else if (info.typeset.equals("竖排")) {
            drawVerticalText(ctx, canvas, paint, ps, info);
        }

    }


    /**
     * Draws by the type GetBmp returns. A nine-patch is stretched to mRectF rounded to whole
     * pixels, with no animation. A Picture or Bitmap is mapped through computeImageMatrix, which
     * includes animation. A null info or any other type draws nothing.
     */
    public void drawBackground(Context ctx, Canvas canvas, ISpecialInfo character, BgImageInfo info)
    {
        if(info != null)
        {
            Object bmp = info.GetBmp(ctx, character.res_path);
            if(bmp instanceof NinePatchDrawable)
            {
                Rect rect = new Rect();
                rect.left = Math.round(info.mRectF.left);
                rect.top = Math.round(info.mRectF.top);
                rect.right = Math.round(info.mRectF.right);
                rect.bottom = Math.round(info.mRectF.bottom);

                NinePatchDrawable bgImgNine = (NinePatchDrawable)bmp;
                bgImgNine.setBounds(rect);
                bgImgNine.draw(canvas);
            }
            else if(bmp instanceof Picture)
            {
                drawPicture(canvas, (Picture)bmp, info);
            }
            else if(bmp instanceof Bitmap)
            {
                drawBitmapImage(canvas, (Bitmap)bmp, info);
            }
        }
    }

    protected void drawHeaderImg(Context ctx, Canvas canvas, ImageElementInfo header)
    {
        if(header != null)
        {
            drawBmp(ctx, canvas, new Paint(), header);
        }
    }

    protected void drawTailerImg(Context ctx, Canvas canvas, ImageElementInfo tailer)
    {
        if(tailer != null)
        {
            drawBmp(ctx, canvas, new Paint(), tailer);
        }
    }

    /**
     * Images are drawn first and outside the animation matrix, so the text is painted over them
     * and only the text moves with that matrix.
     */
    protected void drawHorizontalText(Context ctx, Canvas canvas, Paint paint, String str, CharacterElementInfo info)
    {
        ArrayList<String> ss = splitHorizontalStr(info, str);
        Matrix matrix = new Matrix();

        //背景图
        drawBackground(ctx, canvas, info, info.mBgImageInfo);

        //文字头部图标
        drawHeaderImg(ctx, canvas, info.mHeaderImg);
        //文字尾部图标
        drawTailerImg(ctx, canvas, info.mTailerImg);


        float line_height = paint.descent() - paint.ascent();		//行高
        // Must match the measuring pass: the same line count, line split and letter spacing.
        float startY = computeLineY(info.pos, info.offset_y, info.verticalspacing, ss.size(), paint);
        float y = 0;

        //横排处理动画
        applyAnimMatrix(info, info.mTextRect, matrix);

        // save and restore limit the animation matrix to this element's text.
        canvas.save();
        canvas.concat(matrix);
        for (String s : ss) {
            String cur = buildWordspaceStr(s, paint, info.wordspace);
            drawText(canvas, ctx, info, cur, new float[]{info.offset_x, startY + y}, paint);
            y += line_height + info.verticalspacing;
        }
        canvas.restore();
    }

    /**
     * Paints one run of text as shadow, strokes, fill (textured if a texture bitmap exists), then
     * blur, each one over the previous.
     */
    protected void drawText(Canvas canvas, Context ctx, CharacterElementInfo info, String ps, float [] start, Paint paint)
    {
        Paint tmpPaint = new Paint();

        // With isDraw true the rect gets no font-metric padding, and computeTextPosition finds the
        // baseline from its center.
        RectF textF = computeTextRect(ps, info, start[0], start[1], paint, true);
        float mPoint[] = computeTextPosition(textF, paint);
        tmpPaint.setColor(0xFFCCCCCC);
        drawShadow(canvas, info, ps, mPoint, paint);
        drawStroke(canvas, info, ps, mPoint, paint);

        //合成纹理处理
        int testLayer  = canvas.saveLayer(textF.left, textF.top, textF.left + 2048, textF.top + 2048, null , Canvas.ALL_SAVE_FLAG);//创建图层
        canvas.drawText(ps, mPoint[0], mPoint[1] , paint);

        Bitmap textureBmp = info.getTextureBmp(ctx);
        if(textureBmp != null)
        {
            Paint texturePaint = new Paint();
            texturePaint.setXfermode(mXfermode);
            // The inner layer holds the texture stretched over the whole text rect. Restoring it
            // applies SRC_IN against the fill text.
            canvas.saveLayer(textF.left, textF.top, textF.left+2048, textF.top+2048, texturePaint , Canvas.ALL_SAVE_FLAG);
            Rect src = new Rect(0, 0, textureBmp.getWidth(), textureBmp.getHeight());
            tmpPaint.reset();
            tmpPaint.setAntiAlias(true);
            canvas.drawBitmap(textureBmp, src, textF, tmpPaint);
            canvas.restore();
        }
        // Pops back to the depth before the outer layer, so the textured text is merged onto the
        // canvas before the blur is drawn.
        canvas.restoreToCount(testLayer);//去掉图层，后续画的东西不影响
        // Drawn outside the layers. The OUTER blur paints only the halo outside the glyph shapes.
        drawBlur(canvas, info, ps, mPoint, paint);

    }

    /**
     * Vertical counterpart of drawHorizontalText: one character per line, with y truncated to int
     * as in ComputeVerticalRect.
     */
    protected void drawVerticalText(Context ctx, Canvas canvas, Paint paint, String str, CharacterElementInfo info)
    {
        float y = 0;

        float line_height = paint.descent() - paint.ascent();
        int total_line = str.length() > info.maxLine ? info.maxLine : str.length();//一共有几行
        float startY = computeLineY(info.pos, info.offset_y, info.verticalspacing, total_line, paint);
        Matrix matrix = new Matrix();

        //背景图
        drawBackground(ctx, canvas, info, info.mBgImageInfo);

        //文字头部图标
        drawHeaderImg(ctx, canvas, info.mHeaderImg);
        //文字尾部图标
        drawTailerImg(ctx, canvas, info.mTailerImg);

        applyAnimMatrix(info, info.mTextRect, matrix);

        canvas.save();
        canvas.concat(matrix);
        for(int i = 0; i < total_line; i++)
        {
            String cur = "" + str.charAt(i);
            if(cur.equals("$"))
            {
                cur = " ";//替换空格
            }
            int tmpY = (int)(startY + y);
            drawText(canvas, ctx, info, cur, new float[] {info.offset_x, tmpY}, paint);
            y += line_height + info.verticalspacing;
        }
        canvas.restore();
    }

    /**
     * The first time, takes the first wenan entry as showText and keeps it. Returns null when
     * neither showText nor wenan is set.
     */
    protected String getEditableText(CharacterElementInfo info)
    {
        if (info != null && info.showText == null && info.wenan != null && !info.wenan.isEmpty()) {
            info.showText = info.wenan.get(0);
        }
        return info.showText;
    }


    /**
     * True when either fill flag is set. A null info gives false.
     */
    public boolean isFill(BgImageInfo info)
    {
        return info!=null?(info.bgImgFillV || info.bgImgFillH):false;
    }

    /**
     * Splits text into at most maxLine lines: a '$' segment of up to maxNum characters becomes one
     * line, and a longer one is cut into maxNum-sized pieces. Example: maxNum 4, maxLine 3 and
     * "abcdefghij$xy" give "abcd", "efgh", "ij", and "xy" is dropped.
     */
    protected ArrayList<String> splitHorizontalStr (CharacterElementInfo info, String str) {
        // The regex "[$]" matches a literal '$'. split drops trailing empty strings ("ab$" gives
        // one line) but keeps leading ones ("$ab" gives an empty line, then "ab").
        String [] ends = str.split("[$]");
        ArrayList<String> content = new ArrayList<>();
        for (int i = 0; i < ends.length; i++) {
            if (ends[i].length() <= info.maxNum) {
                if (content.size() < info.maxLine) {
                    content.add(ends[i]);
                }
            } else {
                String s = ends[i];
                while (s.length() > info.maxNum) {
                    if(content.size() >= info.maxLine)
                    {
                        break;
                    }
                    content.add(s.substring(0, info.maxNum));
                    s = s.substring(info.maxNum, s.length());
                }
                if (s != null && !s.equals("") ) {
                    if (content.size() < info.maxLine) {
                        content.add(s);
                    }
                }
            }
        }
        return content;
    }

    /**
     * Maps the picture's own width and height onto the info's mRectF, with animation, through
     * computeImageMatrix.
     */
    private void drawPicture(Canvas canvas, Picture pic, ISpecialInfo character)
    {
        if(pic == null)
        {
            return;
        }

        canvas.save();
        int w = pic.getWidth();
        int h = pic.getHeight();

        Matrix drawM = computeImageMatrix(w, h, character);
        canvas.concat(drawM);
        pic.draw(canvas);
        canvas.restore();
    }


    /**
     * Runs only when shadow_c is not 0. With shadow_r > 0 the text is drawn in the shadow color
     * with a blurred shadow layer offset by shadow_x and shadow_y. Otherwise a sharp copy is drawn
     * shifted by those offsets. Shader and mask filter are cleared so the shadow is a plain color.
     */
    private void drawShadow(Canvas canvas, CharacterElementInfo character, String str, float[] mPoint, Paint paint)
    {
        if(character.shadow_c != 0)
        {
            Paint sPaint = new Paint();
            sPaint.set(paint);

            sPaint.setShader(null);
            sPaint.setMaskFilter(null);
            int sColor = Painter.SetColorAlpha(character.m_animAlpha, Painter.GetAlpha(character.shadow_c), character.shadow_c);
            sPaint.setColor(sColor);
            float dWidth = 0;
            float dHeight = 0;
            if(character.shadow_r > 0)
            {
                sPaint.setColor(sColor);
                sPaint.setShadowLayer(character.shadow_r, character.shadow_x, character.shadow_y, sColor);
            }
            else
            {
                sPaint.setShadowLayer(0, 0, 0, 0);
                sPaint.setColor(sColor);
                dWidth = character.shadow_x;
                dHeight = character.shadow_y;
            }
            canvas.drawText(str, mPoint[0] + dWidth, mPoint[1] + dHeight, sPaint);
        }
    }

    /**
     * Draws one outline for each strokeSize entry, in array order, so later entries paint over
     * earlier ones. strokeColor needs an entry for each stroke.
     */
    private void drawStroke(Canvas canvas,CharacterElementInfo character,String str, float [] mPoint, Paint paint)
    {

        if(character.strokeSize != null && character.strokeSize.length > 0)
        {
            TextPaint sPaint = new TextPaint();
            sPaint.set(paint);

            sPaint.setShader(null);
            sPaint.setMaskFilter(null);
            sPaint.setShadowLayer(0, 0, 0, 0);

            for(int i = 0; i < character.strokeSize.length; i++)
            {

                sPaint.setStyle(Paint.Style.STROKE);
                sPaint.setStrokeWidth(character.strokeSize[i]);
                sPaint.setColor(character.strokeColor[i]);
                // Coming after setColor, this replaces the color's own alpha with the animation
                // alpha.
                sPaint.setAlpha(character.m_animAlpha);
                canvas.drawText(str, mPoint[0], mPoint[1], sPaint);
            }
        }
    }

    /**
     * Draws with filtering, using the animation alpha and the mapping from computeImageMatrix.
     */
    private void drawBitmapImage(Canvas canvas, Bitmap bitmap, ISpecialInfo character)
    {
        if(bitmap == null)
        {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(character.m_animAlpha);
        canvas.drawBitmap(bitmap, computeImageMatrix(w, h, character),
                paint);
    }

    /**
     * Maps w by h onto mRectF, then applies animation. Example: w 100, h 50 and rect
     * (10,20,210,120) translate to (10,20) and scale by 2 about that point, so the mapped corners
     * give a center of (110,70).
     */
    private Matrix computeImageMatrix(int w, int h, ISpecialInfo character)
    {
        Matrix matrix = new Matrix();

        float[] src = new float[8];
        float[] dest = new float[8];

        RectF drawRectf = new RectF(character.mRectF);
        matrix.reset();
        matrix.postTranslate(drawRectf.left, drawRectf.top);
        matrix.postScale(drawRectf.width()  / (float)w, drawRectf.height() / (float)h, drawRectf.left, drawRectf.top);

        src[0] = src[1] = 0;//左上角
        src[2] = w; src[3] = 0;//右上角
        src[4] = w; src[5] = h;//右下角
        src[6] = 0; src[7] = h;//左下角

        matrix.mapPoints(dest,src);
        float centerX = (dest[0] + dest[4]) / 2;
        float centerY = (dest[1] + dest[5]) / 2;

        float dScaleX = character.m_animScaleX;
        float dScaleY = character.m_animScaleY;

        // The scale and rotation pivot is the center before the show offset is applied, so scaling
        // also scales that offset: dx 10 with scale 2 moves the image by 20.
        matrix.postTranslate(character.m_showAnimDx, character.m_showAnimDy);
        matrix.postScale(dScaleX,dScaleY,centerX,centerY);

        matrix.postRotate(character.m_animRotate, centerX, centerY);
        return matrix;
    }

    /**
     * Only when blur is 1 and blurRadius is positive. The color comes from Painter.SetColorAlpha
     * with m_animAlpha and blurColor.
     */
    private void drawBlur (Canvas canvas, CharacterElementInfo info, String str, float [] mPoint, Paint p) {
        if (info.blur == 1 && info.blurRadius > 0) {
            Paint paint = new Paint();
            paint.set(p);
            int color = Painter.SetColorAlpha(info.m_animAlpha, info.blurColor);
            paint.setColor(color);
            float rd = info.blurRadius;
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(rd, BlurMaskFilter.Blur.OUTER);
            paint.setMaskFilter(blurMaskFilter);
            canvas.drawText(str, mPoint[0], mPoint[1], paint);
        }
    }

    /**
     * Pivots on the center of mTextRect taken before the show offset, as computeImageMatrix does.
     * The static rotation is applied before the animated one.
     */
    private void applyAnimMatrix(CharacterElementInfo character, RectF drawRectf, Matrix matrix)
    {
        float [] center = new float[2];
        center[0] = drawRectf.centerX();
        center[1] = drawRectf.centerY();

        matrix.reset();
        matrix.postTranslate(character.m_showAnimDx, character.m_showAnimDy);
        matrix.postScale(character.m_animScaleX,character.m_animScaleY, center[0], center[1]);
        matrix.postRotate(character.rotation, center[0], center[1]);
        matrix.postRotate(character.m_animRotate, center[0], center[1]);
    }

    /**
     * Returns the y of the first line. Positions d, e and f center the block, g, h and i rest it
     * on the bottom, and any other pos returns offset_y. Example: line height 50, spacing 10 and 3
     * lines span 120. Centered with offset_y 0, that gives -60, so the lines sit at -60, 0 and 60
     * around the middle. At the bottom it gives -120.
     */
    private float computeLineY(String pos, float offset_y, int verticalspacing,int totalLine, Paint paint)
    {
        float lineHeight = paint.descent() - paint.ascent();
        int gapCount = totalLine - 1;
        float totalHeight = lineHeight * gapCount + verticalspacing * gapCount;//首行到末行的距离
        if(pos.equals("e") || pos.equals("d") || pos.equals("f"))//上下居中
        {
            totalHeight /= 2;
        }
        else if(!pos.equals("g") && !pos.equals("h") && !pos.equals("i"))//靠上时直接用偏移
        {
            return offset_y;
        }
        float ret = (int)(offset_y - totalHeight);
        return ret;
    }

    /**
     * Places one line on the 1024 square by pos code. a, d and g start at x. b, e and h are
     * centered at 512 with x scaled by mRate. c, f and i end at 1024 + x. Vertically, a to c start
     * at y, d to f are centered at 512 + y, and g to i end at 1024 + y. Example: "e" with width
     * 200, height 60 and x, y of 0 gives (412,482,612,542).
     */
    private RectF computeTextRect(String str, CharacterElementInfo info, float x, float y, Paint paint, boolean isDraw)
    {
        RectF ret = new RectF();

        String ps = str;
        String pos = info.pos;

        // A null string is measured as "-".
        if(ps == null)
        {
            ps = "-";
        }

        float textWidth = paint.measureText(ps);
        float textTop = paint.ascent();
        float textBottom = paint.descent();
        float textHeight = textBottom - textTop;
        float left;
        float right;
        float top;
        float bottom;
        // Kept from the first measured line, relative to refW, and reused after any font size
        // change.
        if(info.mRate == 0)
        {
            info.mRate = textWidth / info.refW;
        }

        if("a".equals(pos))//左上角
        {
            left = x;
            top = y;
            right = left + textWidth;
            bottom = top + textHeight;
        }
        else if("b".equals(pos))//上居中
        {
            left = 1024 / 2f - textWidth / 2f + x * info.mRate;
            top = y;
            right = left + textWidth;
            bottom = top + textHeight;
        }
        else if("c".equals(pos))//右上角
        {
            right = 1024 + x;
            left = right - textWidth;
            top = y;
            bottom = top + textHeight;
        }
        else if("d".equals(pos))//左
        {
            left = x;
            top = 1024 / 2f - textHeight / 2f + y;
            right = left + textWidth;
            bottom = top + textHeight;
        }
        else if("e".equals(pos))//水平垂直居中
        {
            left = 1024 / 2f - textWidth / 2f + x * info.mRate;
            top = 1024 / 2f - textHeight / 2f +  y;
            right = left + textWidth;
            bottom = top + textHeight;
        }
        else if("f".equals(pos))//右
        {
            right = 1024 + x;
            left = right - textWidth;
            top = 1024  / 2f - textHeight / 2f + y;
            bottom = top + textHeight;
        }
        else if("g".equals(pos))//左下角
        {
            left = x;
            bottom = 1024 + y;
            right = left + textWidth;
            top = bottom - textHeight;
        }
        else if("h".equals(pos))//下居中
        {
            left = 1024/2f-textWidth/2f + x * info.mRate;
            bottom = 1024 + y;
            right = left + textWidth;
            top = bottom - textHeight;
        }
        else if("i".equals(pos))//右下角
        {
            right = 1024 + x;
            left = right - textWidth;
            bottom = 1024 + y;
            top = bottom - textHeight;
        }
        else
        {
            // An unknown pos gives a zero rect, which union ignores.
            left = top = right = bottom = 0;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        if(isDraw)//画之前计算 对齐
        {
            ret.left = left;
            ret.top = top;
            ret.right = right;
            ret.bottom = bottom;
        }
        else
        {
            ret.left = left;
            ret.top = top + (metrics.top - metrics.ascent);
            ret.right = right;
            ret.bottom = bottom - (metrics.top - metrics.ascent);
        }
        return ret;
    }

    /**
     * Places the baseline so the middle of the font's top-to-bottom extent sits at the rect's
     * center. Example: top -40 and bottom 10 give a baseline of centerY + 15. x follows the
     * paint's alignment.
     */
    private float[] computeTextPosition(RectF drawRectf, Paint paint)
    {
        float[] mPoint = new float[2];
        Paint.FontMetrics met = paint.getFontMetrics();

        float baseline = drawRectf.centerY() + (met.bottom - met.top)/2 - met.bottom;
        mPoint[1] = baseline;
        Paint.Align align = paint.getTextAlign();
        switch (align)
        {
            case LEFT:
            {
                mPoint[0] = drawRectf.left;
                break;
            }
            case CENTER:
            {
                mPoint[0] = drawRectf.centerX();
                break;
            }
            case RIGHT:
            {
                mPoint[0] = drawRectf.right;
                break;
            }
        }
        return mPoint;
    }
}
