/*
 * Holds one sticker's settings, parsed from sticker.json into its public fields, plus the playback
 * state that picks which frame of its sequence to draw. A renderer calls checkIsNeedLoadNext once
 * per drawn frame to get the frame index. It then calls loadBitmapByInterval to decode that frame
 * and reads the frame size through getBmpWidth and getBmpHeight. Frame timing combines a count of
 * draw calls with elapsed wall-clock time. Stickers with an action name play only while an action
 * is reported through setHasAction. resetAllState returns playback to the first frame.
 */
package com.elnenor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class StickerEntity {

    private static final String TAG = StickerEntity.class.getName();

    private Context mContext;// 使用getAssets方式解析贴纸资源
    /* ----------- 以下属性，都用于解析 sticker.json 文件，请不要随意删改属性名-------- */
    public float m_scale;// 贴纸缩放因子
    public int m_subType;// 贴纸id
    public String m_subTypeName;// 贴纸名
    public String shapeType;// 贴纸分类[face, head, watermark...]
    public float m_offsetX;// 贴纸在X轴上的位移
    public float m_offsetY;// 贴纸在Y轴上的位移
    public float m_control;// 贴纸用于控制滤镜的缩放因子
    public int m_cutimg;// 是否对贴纸资源进行裁切
    public int m_tier;// 贴纸层级
    public String m_action;// 动作资源名，如 eye_blink.action
    private boolean mIsActionRes;// 是否为动作资源 -> 如果为true，便根据 m_imgs 的最后一帧的索引切换下一帧进行绘制
    public String[] url_imgs;// 贴纸序列帧资源名（支持网络和本地）文件名

    public Object[] m_imgs;// 根据 url_imgs 转换的 资源id (本地存在则转换为 R.drawable 资源id, 否则转换为文件名)
    public float[] m_interval;// 帧率
    /* ---------------------------------------------------------*/

    private float mMinInterval = .05f;// 最大的帧率
    private int layer;// 贴纸所在图层
    private int mImgIndex;// 当前绘制的帧索引
    private int mLastImgIndex = -1;// 上一次绘制的帧索引
    private float mInterval = -1;// 当前绘制帧时的帧率
    private long mFirstTime = -1;// 当前绘制帧的上一次时间
    private int mTimeCount = 0;// 次数计算，用于计算当前帧率 需要绘制多少次才能切换到下一帧
    private int mBmpWidth;// 帧资源的宽度
    private int mBmpHeight;// 帧资源的高度
    private boolean mHasAction;// 是否已经检测到动作
    private boolean mAnimStart;// 动作贴纸是否开启动画
    private int mLayerCompositeMode = 1;
    private float mLayerOpaqueness = 1.0f;

    public StickerEntity() {

    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void resetAllState() {
        // Setting mLastImgIndex and mInterval to -1 makes the next draw treat frame 0 as newly
        // started and load its duration.
        mImgIndex = 0;
        mLastImgIndex = -1;
        mInterval = -1;
        mFirstTime = -1;
        mHasAction = false;
        mAnimStart = false;
    }

    public void setHasAction(boolean hasAction) {
        this.mHasAction = hasAction;
    }

    /**
     * 检查是否需要切换到下一帧，然后返回索引
     *
     * @return 返回将要绘制的帧索引
     */
    public int checkIsNeedLoadNextByTimes(boolean isDraw, boolean isRecord) {
        // Frames advance only on draw calls and never while recording. A frame lasting at most
        // 0.05 s advances on every draw. Longer frames need a draw count and elapsed time. For a
        // 0.5 s frame the threshold is (int)(0.5/0.05) - 1 = 9, so the frame can advance on the
        // tenth draw after it began, and only once 450 ms have passed. Otherwise it advances on a
        // later draw. The index wraps to 0 after the last frame.
        if (m_imgs != null && m_imgs.length > 0) {
            if (isRecord) return mImgIndex;// 如果是录制状态，则直接返回索引，录制是并不会根据 "时间" 切换帧

            // 根据图片持续时长进行计算
            if (isDraw) {
                // mInterval is still -1 before the first draw, so that call advances nothing and
                // only sets up frame 0 further down.
                if (mInterval <= mMinInterval) {
                    mTimeCount = -1;
                    if (mInterval != -1) {
                        mImgIndex++;
                        mImgIndex %= m_imgs.length;
                    }
                } else {
                    if (mTimeCount >= (int) (mInterval / mMinInterval) - 1) {
                        // A start time of -1 skips the time test, so the draw count alone decides.
                        if (mFirstTime == -1 || !(System.currentTimeMillis() - mFirstTime < (mInterval - mMinInterval) * 1000)) {
                            mTimeCount = -1;
                            mImgIndex++;
                            mImgIndex %= m_imgs.length;
                        }
                    }
                }
            }

            // 如果是动作贴纸，则根据姿态 and 当前的动画state来确定是否可以向下一帧切换
            if (mIsActionRes) {
                // For action stickers, starting and stopping are decided only at frame 0. A
                // reported action starts the animation. Once the action is gone, the animation
                // stops only after the final frame has been drawn and the index has wrapped back
                // to 0.
                if (mImgIndex == 0) {
                    if (mHasAction && !mAnimStart) {
                        mAnimStart = true;
                    } else if (!mHasAction && mAnimStart) {
                        // 当前动画已绘制最后一帧后重置state
                        if (mLastImgIndex == m_imgs.length - 1) {
                            mAnimStart = false;
                        }
                    }
                }

                // 动画结束后，将索引重置为0，进入等待阶段
                if (!mAnimStart) {
                    // While waiting, the index is pinned at 0 and the method returns before the
                    // timing update, so no duration or draw count is recorded until the animation
                    // starts.
                    mImgIndex = 0;
                    return mImgIndex;
                }
            }

            if (isDraw) {
                // A new index loads its duration from m_interval at the same position, so
                // m_interval needs an entry for every frame. mTimeCount climbs from the -1 set
                // above to 0 on this draw.
                if (mImgIndex != mLastImgIndex) {
                    // 存在索引变化（重置或变为下一帧）,则更新总时长，并记录最新的开始计时时间
                    mInterval = m_interval[mImgIndex];
                    mFirstTime = System.currentTimeMillis();
                    mLastImgIndex = mImgIndex;
                }

                mTimeCount++;
            }
        }
        return mImgIndex;
    }

    public int checkIsNeedLoadNext(boolean isDraw, boolean isRecord) {
        return checkIsNeedLoadNextByTimes(isDraw, isRecord);
    }

    /**
     * The single-argument form always treats the call as not recording.
     */
    public int checkIsNeedLoadNext(boolean isDraw) {
        return checkIsNeedLoadNext(isDraw, false);
    }

    public int getCurrentIndex() {
        return mImgIndex;
    }

    /**
     * Decodes the frame at the current index without advancing it, and keeps the given context for
     * asset loading. When no frame exists or decoding yields nothing, the stored width and height
     * become 0.
     */
    public Bitmap loadBitmapByInterval(Context context) {
        Bitmap bmp;
        Object nextSticker = getNextSticker(mImgIndex);

        if (nextSticker != null) {
            this.mContext = context;
            bmp = getBitmap(context, nextSticker);
        } else {
            bmp = null;
        }

        if (bmp == null) {
            mBmpWidth = 0;
            mBmpHeight = 0;
        } else {
            mBmpWidth = bmp.getWidth();
            mBmpHeight = bmp.getHeight();
        }

        return bmp;
    }

    public int getBmpWidth() {
        return mBmpWidth;
    }

    public int getBmpHeight() {
        return mBmpHeight;
    }

    public Object getNextSticker(int index) {
        // Gives null for a missing frame array or an index outside 0 to length minus 1.
        if (m_imgs != null && index > -1 && index < m_imgs.length) return m_imgs[index];

        return null;
    }

    private Bitmap getBitmap(Context context, Object res) {
        Bitmap bitmap = null;
        // Integer entries are decoded as resource ids, and strings starting with "/" as absolute
        // file paths. Any other string is read as a path inside the app's assets. Blank strings
        // and other types give null.
        if (res instanceof Integer) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), (int) res);
        } else if (res instanceof String) {
            if (res == null | res.toString().trim().equals("")) return null;

            String path = res.toString();

            if (path.startsWith("/")) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                bitmap = getAssetsBitmap(path);
            }
        }

        return bitmap;
    }

    private Bitmap getAssetsBitmap(String assets) {
        Bitmap bitmap = null;
        // Needs mContext, which is set by setContext or loadBitmapByInterval. Without it, or when
        // opening the asset throws IOException, the method returns null.
        if (mContext != null) {
            try {
                InputStream open = mContext.getAssets().open(assets);
                bitmap = BitmapFactory.decodeStream(open);
                open.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public Object[] getImgs() {
        return m_imgs;
    }

    public void setScale(float scale) {
        // Scales of zero or below are stored as 1.0, and getScale repairs a non-positive value
        // written directly into the public field in the same way.
        m_scale = scale <= 0 ? 1.0f : scale;
    }

    public float getScale() {
        if (m_scale <= 0) {
            m_scale = 1.0f;
        }

        return m_scale;
    }

    public void setTransX(float transX) {
        m_offsetX = transX;
    }

    public float getTransX() {
        return m_offsetX;
    }

    public void setTransY(float transY) {
        m_offsetY = transY;
    }

    public float getTransY() {
        return m_offsetY;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setTier(int tier) {
        m_tier = tier;
    }

    public int getTier() {
        return m_tier;
    }

    public void setCutimg(int cutimg) {
        this.m_cutimg = cutimg;
    }

    public int getCutimg() {
        return m_cutimg;
    }

    public void setMinScale(float minScale) {
        this.m_control = minScale;
    }

    public float getMinScale() {
        return m_control;
    }

    public void setAction(String action) {
        this.m_action = action;
        // Setting a non-empty action name marks the sticker as an action sticker, and setting an
        // empty one clears that mark.
        mIsActionRes = !TextUtils.isEmpty(action);
    }

    public String getAction() {
        return m_action;
    }

    public void setIsActionRes(boolean isActionRes) {
        this.mIsActionRes = isActionRes;
    }

    public boolean isActionRes() {
        // The flag is recomputed from m_action on every call, so this replaces any value given to
        // setIsActionRes.
        mIsActionRes = !TextUtils.isEmpty(m_action);
        return mIsActionRes;
    }

    public int getLayerCompositeMode() {
        return mLayerCompositeMode;
    }

    public void setLayerCompositeMode(int layerCompositeMode) {
        mLayerCompositeMode = layerCompositeMode;
    }

    public float getLayerOpaqueness() {
        return mLayerOpaqueness;
    }

    public void setLayerOpaqueness(float layerOpaqueness) {
        mLayerOpaqueness = layerOpaqueness;
    }

    @Override
    public String toString() {
        // The frame and interval arrays appear only as sizes, with 0 for a null array.
        return "StickerEntity{" +
                "scale=" + m_scale +
                ", transX=" + m_offsetX +
                ", transY=" + m_offsetY +
                ", layer=" + layer +
                ", tier=" + m_tier +
                ", cutimg=" + m_cutimg +
                ", minScale=" + m_control +
                ", imgSize=" + (m_imgs == null ? 0 : m_imgs.length) +
                ", fpsSize=" + (m_interval == null ? 0 : m_interval.length) +
                '}';
    }
}
