/*
 * Keeps a time-ordered set of special-effect items on top of a BaseDrawView, shows the ones whose
 * time span covers the current playback time, and draws each with its own animation paint and
 * matrix. Incoming times are shifted back by a title offset before visibility checks. setCurTime
 * lays out at most three visible items per call and frees the bitmaps of the rest. Newly added
 * items are placed lazily by their position code the first time they have a bitmap. Text edits can
 * shift an item's origin to keep its anchor still, and SetOutTextInfo copies items at a new output
 * size for export.
 */
package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import cn.garmevio.character.TextRectUtils;
import cn.garmevio.character.special_effect.info.CharacterElementInfo;
import cn.garmevio.character.special_effect.info.ISpecialElementInfo;
import cn.garmevio.character.special_effect.info.ISpecialInfo;
import cn.garmevio.character.special_effect.info.SpecialEffectInfo;
import cn.garmevio.character.special_effect.utils.ElementAnimMgr;
import cn.garmevio.character.videotext.VideoTextAnimImgLoader;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectView extends BaseDrawView {
    /**
     * Center of the selected item just before its text is replaced; written by UpdateText and
     * UpdateTexts.
     */
    protected float lastCX;
    protected float lastCY;
    /**
     * Last time given to setCurTime, already reduced by titleTime; AddEffect checks visibility
     * against it, and refreshUI adds titleTime back to replay the same moment.
     */
    private long curTime;
    /**
     * Offset subtracted from every absolute time passed to setCurTime and GetOutTextBmp, so item
     * start and end times are relative to it; set it before those calls.
     */
    private long titleTime;
    /**
     * Only SetOutTextInfo sets this, and since it is private nothing here clears it, so after an
     * export copy setCurTime stops calling invalidate.
     */
    private boolean skipInvalidate = false;

    public SpecialEffectView(Context context, int w, int h) {
        super(context, w, h);
    }

    /**
     * Runs once per item: it needs a bitmap and addFlag, and clears addFlag at once.
     * getPendantPoints overwrites the item's scale, so the scale is saved first and put back when
     * changeScale is set. The pivot becomes the origin, and the user offset is added on top so
     * later origin shifts keep the offset.
     */
    private void layoutItem(SpecialEffectItem item) {
        if (item != null && item.m_bmp != null && item.addFlag) {
            item.addFlag = false;
            float scaleX = item.m_scaleX;
            float scaleY = item.m_scaleY;

            PointF pivot = getPendantPoints((SpecialEffectInfo) item.m_ex, item);
            if (item.changeScale) {
                item.m_scaleX = scaleX;
                item.m_scaleY = scaleY;
            }

            item.m_x = pivot.x;
            item.m_y = pivot.y;

            item.mOriginX = item.m_x;
            item.mOriginY = item.m_y;

            item.m_x = item.mOriginX + item.mOffsetX;
            item.m_y = item.mOriginY + item.mOffsetY;
            GetShowMatrix(item.m_matrix, item);
        }
    }

    /**
     * Acts only when m_isUpdateText is set and a bitmap exists. It moves the origin against the
     * change of m_centerX/m_centerY since the last update, by how much depending on the position
     * code. Example: the center moves from 50 to 60 (dx = 10); "c" moves origin x by -20, "b" by
     * -10, "d" and "g" move only y. Codes not listed leave the origin alone. pos must be non-null,
     * since equals is called on it.
     */
    private void updateAnchorOffset(SpecialEffectItem item) {
        if (item.m_isUpdateText && item.m_bmp != null) {
            float dx = item.m_centerX - item.mLastCX;
            float dy = item.m_centerY - item.mLastCY;
            String pos = item.mEffectInfo.pos;
            if (pos.equals("c")) {
                item.mOriginX -= dx * 2;
            } else if (pos.equals("b")) {
                item.mOriginX -= dx;
            } else if (pos.equals("d")) {
                item.mOriginY -= dy;
            } else if (pos.equals("e")) {
                item.mOriginX -= dx;
                item.mOriginY -= dy;
            } else if (pos.equals("f")) {
                item.mOriginY -= dy;
                item.mOriginX -= dx;
            } else if (pos.equals("g")) {
                item.mOriginY -= dy;
            } else if (pos.equals("h")) {
                item.mOriginY -= dy;
                item.mOriginX -= dx;
            } else if (pos.equals("i")) {
                item.mOriginY -= dy;
                item.mOriginX -= dx;
            }

            // Position is always rebuilt as origin plus offset, the same rule layoutItem uses.
            item.m_x = item.mOriginX + item.mOffsetX;
            item.m_y = item.mOriginY + item.mOffsetY;

            // Storing the current center makes the next call measure only the new change, and
            // clearing the flag stops it from being applied twice.
            item.mLastCX = item.m_centerX;
            item.mLastCY = item.m_centerY;
            item.m_isUpdateText = false;
        }
    }

    public int AddEffect(SpecialEffectInfo info) {
        return AddEffect(info, true);
    }

    @Override
    protected void DrawItem(Canvas canvas, ShapeEx item) {
        if (item != null && item.m_bmp != null) {
            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            // The item matrix is rebuilt here, so position or scale changes since the last frame
            // show up without a separate layout step.
            GetShowMatrix(item.m_matrix, item);
            if (item instanceof SpecialEffectItem) {
                SpecialEffectItem sticker = (SpecialEffectItem) item;
                // Fills temp_paint and temp_matrix with the item's current animation state, which
                // the saveLayer and drawBitmap below then use.
                sticker.setAnimInfo(temp_paint, temp_matrix);
            }

            {
                // The paint is also given to saveLayer, so its alpha and other effects apply when
                // the whole layer is composited back on restore.
                canvas.saveLayer(0, 0, getWidth(), getHeight(), temp_paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(item.m_bmp, temp_matrix, temp_paint);
                canvas.restore();
            }
        }
    }

    public SpecialEffectItem GetCurSpecialEffectItem() {
        return GetSpecialEffectItemByIndex(mCurSelItemIndex);
    }

    /**
     * Same visibility rule as setCurTime: the first three items visible at the relative time get
     * the time and are returned, and every other item frees its memory. Returns an empty list when
     * nothing is visible or mItems is null.
     */
    public synchronized ArrayList<SpecialEffectItem> GetOutTextBmp(long curTime) {
        long time = curTime - titleTime;
        ArrayList<SpecialEffectItem> stickers = new ArrayList<SpecialEffectItem>();

        int index = 0;

        if (mItems != null) {
            for (ShapeEx item : mItems) {
                if (item instanceof SpecialEffectItem) {
                    SpecialEffectItem sticker = (SpecialEffectItem) item;

                    boolean timeBoo = sticker.checkVideoTextExist(time);

                    if (timeBoo) {
                        // at most three visible items keep their bitmaps
                        if (index < 3) {
                            sticker.setCurTime(time);
                            stickers.add(sticker);
                        } else {
                            sticker.releaseMem();
                        }
                        index++;
                    } else {
                        sticker.releaseMem();
                    }
                }
            }
        }

        return stickers;
    }

    public SpecialEffectItem GetSpecialEffectItemByIndex(int index) {
        SpecialEffectItem sticker = null;
        // Out-of-range indexes give null; an element that is not a SpecialEffectItem throws
        // ClassCastException from the cast.
        if (mItems != null && index >= 0 && index < mItems.size()) {
            sticker = (SpecialEffectItem) mItems.get(index);
        }

        return sticker;
    }

    /**
     * A null list or null parent does nothing; otherwise each item is copied by the single-item
     * overload.
     */
    public void SetOutTextInfo(ArrayList<SpecialEffectItem> items, int outW, int outH, ShapeEx parent) {
        if (items != null && parent != null) {
            for (SpecialEffectItem item : items) {
                SetOutTextInfo(item, outW, outH, parent);
            }
        }
    }

    public Bitmap UpdateText(int id, String text) {
        // Needs a valid selection. mItems is read without a null check, so it must exist.
        if (mItems.size() > 0 && mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
            SpecialEffectItem sticker = (SpecialEffectItem) mItems.get(mCurSelItemIndex);

            if (sticker != null) {
                lastCX = sticker.m_centerX;
                lastCY = sticker.m_centerY;
                // The returned bitmap replaces the old one. The anchor shift below only happens if
                // the item's m_isUpdateText flag is set.
                sticker.m_bmp = sticker.UpdateText(text, id);
                updateAnchorOffset(sticker);
                invalidate();
                return sticker.m_bmp;
            }
        }

        return null;
    }

    public Bitmap UpdateTexts(int[] ids, String[] texts) {
        if (mItems.size() > 0 && mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
            SpecialEffectItem sticker = (SpecialEffectItem) mItems.get(mCurSelItemIndex);
            if (sticker != null) {
                lastCX = sticker.m_centerX;
                lastCY = sticker.m_centerY;
                sticker.m_bmp = sticker.UpdateTexts(texts, ids);
                updateAnchorOffset(sticker);
                invalidate();
                return sticker.m_bmp;
            }
        }
        return null;
    }

    /**
     * Resizes origin and viewport to the output size, keeping the viewport's position and scale.
     * Each item's pivot keeps its offset from the viewport pivot, scaled by new over old displayed
     * size. Example: old width 1000, new 500, a pivot 200 right of the viewport pivot ends up 100
     * right. The old displayed size must be non-zero, or x and y become infinite or NaN.
     */
    public void changeViewWH(int outW, int outH) {
        float oldViewW = m_viewport.m_w * m_viewport.m_scaleX;
        float oldViewH = m_viewport.m_h * m_viewport.m_scaleY;
        float oldPx = m_viewport.m_x + m_viewport.m_centerX * m_viewport.m_scaleX;
        float oldPy = m_viewport.m_y + m_viewport.m_centerY * m_viewport.m_scaleY;

        m_origin.m_w = outW;
        m_origin.m_h = outH;
        m_origin.m_centerX = m_origin.m_w / 2f;
        m_origin.m_centerY = m_origin.m_h / 2f;
        m_viewport.m_w = m_origin.m_w;
        m_viewport.m_h = m_origin.m_h;
        m_viewport.m_centerX = m_origin.m_centerX;
        m_viewport.m_centerY = m_origin.m_centerY;

        float newViewW = m_viewport.m_w * m_viewport.m_scaleX;
        float newViewH = m_viewport.m_h * m_viewport.m_scaleY;

        GetShowMatrix(m_viewport.m_matrix, m_viewport);
        GetShowMatrix(m_origin.m_matrix, m_origin);

        float newPx = m_viewport.m_x + m_viewport.m_centerX * m_viewport.m_scaleX;
        float newPy = m_viewport.m_y + m_viewport.m_centerY * m_viewport.m_scaleY;

        int index = 0;
        for (ShapeEx e : mItems) {
            float pivotX = e.m_x + e.m_centerX * e.m_scaleX;
            float pivotY = e.m_y + e.m_centerY * e.m_scaleY;

            // Offsets are computed for every element, but only SpecialEffectItems are moved below.
            float x = (pivotX - oldPx) * newViewW / oldViewW;
            float y = (pivotY - oldPy) * newViewH / oldViewH;

            if (e instanceof SpecialEffectItem) {
                SpecialEffectItem sticker = (SpecialEffectItem) e;
                // Each sticker rebuilds its bitmap for the new parent size before its position is
                // set from the scaled offset.
                sticker.changeParentWH(Math.round(newViewW), Math.round(newViewH));
                sticker.m_bmp = sticker.GetOutBmp();

                e.m_x = x + newPx - e.m_centerX * e.m_scaleX;
                e.m_y = y + newPy - e.m_centerY * e.m_scaleY;

                // Memory rule as in setCurTime: after the first three visible items, visible
                // stickers release their bitmaps, and stickers not visible at their own current
                // time release theirs.
                boolean timeBoo = sticker.checkVideoTextExist(sticker.getCurTime());
                if (timeBoo) {
                    if (index >= 3) {
                        sticker.releaseMem();
                    }
                    index++;
                } else {
                    sticker.releaseMem();
                }
            }
        }
        invalidate();
    }

    /**
     * Each sticker frees its memory before the list is cleared. The shared loaders are left as
     * they are; releaseMem clears those.
     */
    public void deleteAllEffect() {
        if (mItems != null) {
            for (ShapeEx e : mItems) {
                if (e instanceof SpecialEffectItem) {
                    SpecialEffectItem sticker = (SpecialEffectItem) e;
                    sticker.releaseMem();
                }
            }
            mItems.clear();
        }
    }

    /**
     * Returns the index only when the removed element was a SpecialEffectItem. An out-of-range
     * index removes nothing and returns -1, and so does removing any other element type.
     */
    public int deleteEffect(int index) {
        int result = -1;
        if (index >= 0 && index < mItems.size()) {
            ShapeEx e = mItems.remove(index);
            if (e instanceof SpecialEffectItem) {
                SpecialEffectItem sticker = (SpecialEffectItem) e;
                sticker.releaseMem();
                result = index;
            }
        }
        return result;
    }

    public int deleteEffectByTime(long time) {
        // When nothing is visible at that time the index is -1, and deleteEffect then returns -1
        // without removing anything.
        int index = getEffectIndexByTime(time);
        return deleteEffect(index);
    }

    /**
     * Returns the removed item, or null when no item is visible at that time.
     */
    public SpecialEffectItem deleteEffectByTime1(long time) {
        int index = getEffectIndexByTime(time);
        SpecialEffectItem item = getEffectByIndex(index);
        deleteEffect(index);
        return item;
    }

    public List<SpecialEffectItem> getAllText() {
        List<SpecialEffectItem> res = new ArrayList<>();
        if (mItems != null) {
            for (ShapeEx e : mItems) {
                if (e instanceof SpecialEffectItem) {
                    SpecialEffectItem sticker = (SpecialEffectItem) e;
                    res.add(sticker);
                }
            }
        }
        return res;
    }

    public SpecialEffectItem getCurSelItemItem() {
        return getEffectByIndex(mCurSelItemIndex);
    }

    public long getDefaultAnimTime() {
        // -1 means no valid selection.
        if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
            SpecialEffectItem sticker2 = (SpecialEffectItem) mItems.get(mCurSelItemIndex);
            return sticker2.getDefaultAnimTime();
        }
        return -1;
    }

    public SpecialEffectItem getEffectByIndex(int index) {
        SpecialEffectItem e = null;
        if (mItems != null && mItems.size() > 0 && index >= 0 && index < mItems.size()) {
            e = (SpecialEffectItem) mItems.get(index);
        }
        return e;
    }

    /**
     * Returns the lowest list index whose item is visible at that time. The counter also counts
     * elements that are not SpecialEffectItems, so the result is a real mItems position.
     */
    public int getEffectIndexByTime(long time) {
        int index = 0;
        if (mItems != null) {
            for (ShapeEx e : mItems) {
                if (e instanceof SpecialEffectItem) {
                    SpecialEffectItem sticker = (SpecialEffectItem) e;
                    if (sticker.checkVideoTextExist(time)) {
                        return index;
                    }
                }
                index++;
            }
        }
        return -1;
    }

    public ArrayList<SpecialEffectItem> getEffectsByTime(long time) {
        ArrayList<SpecialEffectItem> list = new ArrayList<>();
        if (mItems != null) {
            for (ShapeEx e : mItems) {
                if (e instanceof SpecialEffectItem) {
                    SpecialEffectItem sticker = (SpecialEffectItem) e;
                    if (sticker.checkVideoTextExist(time)) {
                        list.add(sticker);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Sets the item's scale as a side effect, then places it with TextRectUtils. If half the
     * item's width or height comes within 1 pixel of the viewport's displayed size, the scale
     * becomes screen width / 720 (1080 gives 1.5); otherwise 1. itemWidth / 2 is integer division.
     */
    protected PointF getPendantPoints(SpecialEffectInfo mEffectInfo, ShapeEx mEx) {
        String position = mEffectInfo.pos;
        int itemWidth = mEx.m_w;
        int itemHeight = mEx.m_h;
        float vx, vy;
        vx = m_viewport.m_w * m_viewport.m_scaleX;
        vy = m_viewport.m_h * m_viewport.m_scaleY;

        if (itemWidth / 2 >= vx - 1 || itemHeight / 2 >= vy - 1) {
            mEx.m_scaleX = mEx.m_scaleY = ShareData.m_screenWidth * 1 / 720f;
        } else {
            mEx.m_scaleX = mEx.m_scaleY = 1f;
        }

        // Top-left of the viewport after scaling about its center. Example: m_x 0, centerX 360,
        // scale 0.5 gives px = 180.
        float px = m_viewport.m_x + m_viewport.m_centerX - m_viewport.m_centerX * m_viewport.m_scaleX;
        float py = m_viewport.m_y + m_viewport.m_centerY - m_viewport.m_centerY * m_viewport.m_scaleY;

        float[] mViewPointSize = new float[]{px, py};
        float[] mOffset = new float[]{mEffectInfo.offset_x, mEffectInfo.offset_y};
        float[] mViewSize = new float[]{vx, vy};
        int[] mEffectSize = new int[]{itemWidth, itemHeight};
        return TextRectUtils.getEditablePoints(mViewPointSize, mOffset, position, mViewSize, mEffectSize, mEx);
    }

    /**
     * Both selected-time getters return -1 when the selection index is out of range.
     */
    public long getSelectEndTime() {
        long time = -1;
        if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
            SpecialEffectItem sticker = (SpecialEffectItem) mItems.get(mCurSelItemIndex);
            time = sticker.getEndTime();
        }
        return time;
    }

    public long getSelectStartTime() {
        long time = -1;
        if (mCurSelItemIndex >= 0 && mCurSelItemIndex < mItems.size()) {
            SpecialEffectItem sticker = (SpecialEffectItem) mItems.get(mCurSelItemIndex);
            time = sticker.getStartTime();
        }
        return time;
    }

    /**
     * Always false while UI input is disabled. The item's unscaled rectangle corners (top-left,
     * top-right, bottom-right, bottom-left) go with its freshly rebuilt matrix to
     * TextRectUtils.isSelected, so rotation and scale are taken into account.
     */
    public boolean isClickItem(SpecialEffectItem item, float x, float y) {
        boolean click = false;
        if (item != null && m_uiEnabled) {
            GetShowMatrix(item.m_matrix, item);
            float[] pts = new float[8];
            pts[0] = 0;
            pts[1] = 0;
            pts[2] = item.m_w;
            pts[3] = 0;
            pts[4] = item.m_w;
            pts[5] = item.m_h;
            pts[6] = 0;
            pts[7] = item.m_h;

            click = TextRectUtils.isSelected(item.m_matrix, pts, x, y);
        }
        return click;
    }

    public void refreshUI() {
        // curTime is stored relative to titleTime, so adding titleTime back replays the same
        // moment and lays items out again.
        setCurTime(curTime + titleTime);
    }

    public void refreshVideoText() {
        setCurTime(curTime + titleTime);
    }

    /**
     * Also clears the VideoTextAnimImgLoader and ElementAnimMgr singletons, which are shared, so
     * their cached data goes for every user, not just this view.
     */
    public void releaseMem() {
        if (mItems != null) {
            for (ShapeEx item : mItems) {
                if (item instanceof SpecialEffectItem) {
                    SpecialEffectItem si = (SpecialEffectItem) item;
                    si.releaseMem();
                }
            }
        }
        VideoTextAnimImgLoader.getInstance().releaseMem();
        ElementAnimMgr.getInstance().clear();
    }

    /**
     * Visible items beyond the first three, and items not visible at this time, release their
     * memory. Only the first three are given the time, laid out (once, per addFlag) and
     * re-anchored after text changes.
     */
    public void setCurTime(long curTime) {
        long time = curTime - titleTime;
        this.curTime = time;
        int index = 0;
        for (ShapeEx item : mItems) {
            if (item instanceof SpecialEffectItem) {
                SpecialEffectItem sticker = (SpecialEffectItem) item;

                boolean timeBoo = sticker.checkVideoTextExist(time);
                if (timeBoo) {
                    // at most three visible items are laid out, the rest release their bitmaps
                    if (index < 3) {
                        sticker.setCurTime(time);
                        layoutItem(sticker);
                        updateAnchorOffset(sticker);
                        index++;
                    } else {
                        sticker.releaseMem();
                    }
                } else {
                    sticker.releaseMem();
                }
            }
        }
        if (!skipInvalidate) {
            invalidate();
        }
    }

    /**
     * Both time setters invalidate even when the index is out of range and nothing changed.
     */
    public void setEndTime(int index, long end) {
        if (index >= 0 && index < mItems.size()) {
            SpecialEffectItem si = (SpecialEffectItem) mItems.get(index);
            si.setEndTime(end);
        }
        invalidate();
    }

    public void setStartTime(int index, long start) {
        if (index >= 0 && index < mItems.size()) {
            SpecialEffectItem si = (SpecialEffectItem) mItems.get(index);
            si.setStartTime(start);
        }
        invalidate();
    }

    public void setTitleTime(long time) {
        this.titleTime = time;
    }

    /**
     * Start and end times default to 0.
     */
    public int AddEffect(SpecialEffectInfo info, boolean isLayout) {
        return AddEffect(info, 0, 0, isLayout);
    }

    public int AddEffect(SpecialEffectInfo info, long startTime, long endTime) {
        return AddEffect(info, startTime, endTime, true);
    }

    /**
     * Builds a new item from the same effect info, sized outW x outH, and adds it to this view.
     * The source center is mapped through the parent matrix and then scaled to output size.
     * Example: parent width 720 at scale 1 and outW 1080 give scale 1.5.
     */
    public void SetOutTextInfo(SpecialEffectItem in, int outW, int outH, ShapeEx parent) {
        if (in != null && parent != null) {
            SpecialEffectItem item = new SpecialEffectItem(getContext(), (SpecialEffectInfo) in.m_ex, outW, outH);
            float width = in.m_w;
            float height = in.m_h;

            float[] c0 = new float[]{in.m_x + in.m_centerX, in.m_y + in.m_centerY};
            float[] c1 = new float[2];
            float scale = outW / (parent.m_w * parent.m_scaleX);
            temp_matrix.reset();
            temp_matrix.postConcat(parent.m_matrix);
            temp_matrix.postScale(scale, scale);
            temp_matrix.mapPoints(c1, c0);

            skipInvalidate = true;

            item.m_bmp = item.GetOutBmp();
            item.m_x = c1[0] - item.m_centerX;
            item.m_y = c1[1] - item.m_centerY;
            // The scale makes the new item cover the source's displayed size times the output
            // scale, whatever bitmap size the new item has.
            item.m_scaleX = in.m_scaleX * width * scale / item.m_w;
            item.m_scaleY = in.m_scaleY * height * scale / item.m_h;
            item.m_degree = in.m_degree;

            // The matrix is built directly: move the item so its center sits on the mapped point,
            // then scale and rotate about that point.
            item.m_matrix.reset();
            item.m_matrix.postTranslate(c1[0] - item.m_centerX, c1[1] - item.m_centerY);
            item.m_matrix.postScale(item.m_scaleX, item.m_scaleY, c1[0], c1[1]);
            item.m_matrix.postRotate(item.m_degree, c1[0], c1[1]);

            item.setStartTime(in.getStartTime());
            item.setEndTime(in.getEndTime());
            mItems.add(item);
        }
    }

    public void AddEffect(SpecialEffectItem item) {

    }

    /**
     * Returns the new item's index, or -1 for null info. addFlag makes layoutItem place the item
     * the first time it has a bitmap. With isOnCreate set and the item visible at the stored
     * relative curTime, this happens now; otherwise it happens in a later setCurTime.
     */
    public int AddEffect(SpecialEffectInfo mEffectInfo, long times, long endTime, boolean isOnCreate) {
        if (mEffectInfo != null) {
            SpecialEffectItem item = new SpecialEffectItem(getContext(), mEffectInfo, m_viewport.m_w, m_viewport.m_h);
            // layoutItem casts m_ex to SpecialEffectInfo, so it must hold this info.
            item.m_ex = mEffectInfo;
            item.MAX_SCALE = 1.5F;

            ArrayList<ISpecialElementInfo> list = mEffectInfo.elements;
            if (list != null) {
                for (ISpecialInfo i : list) {
                    // One CharacterElementInfo anywhere in the elements makes the item editable.
                    if (i instanceof CharacterElementInfo) {
                        item.mEditable = true;

                        break;
                    }
                }
            }

            item.setStartTime(times);
            item.setEndTime(endTime);

            item.addFlag = true;
            if (isOnCreate) {
                if (item.checkVideoTextExist(curTime)) {
                    item.m_bmp = item.GetOutBmp();
                    layoutItem(item);
                }
            }

            mItems.add(item);
            mEffectInfo.resetAnim();
        } else {
            return -1;
        }
        return mItems.size() - 1;
    }

    public Bitmap UpdateTexts(int[] ids, String[] texts, SpecialEffectItem item) {
        return UpdateTexts(ids, texts, item, false);
    }

    /**
     * In temporary mode the item renders the text without its bitmap being replaced or the anchor
     * shifted, and its current bitmap is returned (null for a null item). In the other mode item
     * must be non-null.
     */
    public Bitmap UpdateTexts(int[] ids, String[] texts, SpecialEffectItem item, boolean tempoary) {
        if (tempoary) {
            if (item != null) {
                item.UpdateTexts(texts, ids,false);
                return item.m_bmp;
            }
            return null;
        } else {
            item.m_bmp = item.UpdateTexts(texts, ids,true);

            // Setting the flag makes updateAnchorOffset apply the origin shift for the change in
            // center.
            item.m_isUpdateText = true;

            updateAnchorOffset(item);

            invalidate();
            return item.m_bmp;
        }
    }
}
