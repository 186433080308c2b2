/*
 * Holds one transition slot's id and duration for the player. Static helpers build a pair of
 * slots, map an id to its GL transition object, and classify ids. Ids 4099 to 4114 all have bit
 * 0x1000 set, so they count as instant and get a single slot. Ids 1, 2, 19 and 20 do not, so they
 * get two slots and are the ids needsSecondPass accepts.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.util.SparseArray;

import com.elnenor.videosupportlibs.player.Slot;

/**
 * 转场画面
 */
public final class TransitionItem implements Slot
{

    /**
     * These are RGBA colours in the 0..1 range. The mask transitions here return WHITE as their
     * mask vector.
     */
    public static final float[] BLACK = new float[]{0, 0, 0, 1};
    public static final float[] WHITE = new float[]{1, 1, 1, 1};


    public final int transitionId;

    public TransitionItem(int transitionId, int duration)
    {
        this.transitionId = transitionId;
        this.duration = duration;
    }

    /**
     * The Slot duration, which setDuration writes back.
     */
    @Override
    public int getDuration()
    {
        return duration;
    }

    @Override
    public boolean isInstant()
    {
        // Instant-ness is decided purely by the id bit test, not by the duration.
        return isInstantTransition(transitionId);
    }

    @Override
    public int getId()
    {
        return transitionId;
    }

    /**
     * The field is public, so it can change either directly or through setDuration.
     */
    public int duration;

    @Override
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * 创建转场画面
     *
     * @param transitionId 转场画面id
     */
    public static TransitionItem[] createPair(int transitionId, @TransitionSpeed int speed, boolean splitResource)
    {
        // The array always has two slots, and id 0 leaves both null. Instant ids fill only the
        // first slot with the full duration. Other ids fill both, each with half unless
        // splitResource, e.g. speed 2 gives 1000, so 500 per slot.
        TransitionItem[] items = new TransitionItem[2];
        if (transitionId == 0)
        {
            return items;
        }

        int duration = speedToDuration(speed);
        if (isInstantTransition(transitionId))
        {
            // 瞬时的转场
            items[0] = new TransitionItem(transitionId, duration);
        }
        else
        {
            if (!splitResource)
            {
                duration = duration / 2;
            }

            items[0] = new TransitionItem(transitionId, duration);
            items[1] = new TransitionItem(transitionId, duration);
        }
        return items;
    }

    /**
     * Maps an id to a new GlTransition, falling back to ResourceTransition for unlisted ids,
     * including 0. The inners array is a cache owned by the caller. Only id 4100 uses it, under
     * key 4099, so every TwoPassFadeTransition built with the same array wraps one shared
     * StaticShaderTransition. Ids 4113 and 4114 build a fresh inner transition on each call.
     */
    public static GlTransition createTransition(Context context, int transitionId, SparseArray<GlTransition> inners)
    {
        GlTransition glTransition;
        switch (transitionId)
        {
            case 1:
                // 蒙板掩盖
                glTransition = new MaskWipeTransition(context);
                break;
            case 19:
                // 蒙板透视
                // 蒙板渐变
                glTransition = new MaskFadeTransition(context);
                break;
            case 2:
                // 白画面
                glTransition = new WhiteTransition(context);
                break;
            case 20:
                // 白色闪光效果
                glTransition = new WhiteFlashTransition(context);
                break;
            case 4099:
                glTransition = new StaticShaderTransition(context);
                break;
            case 4100:
            {
                // shares one inner transition per id
                GlTransition inner = inners.get(4099);
                if (inner == null)
                {
                    inner = new StaticShaderTransition(context);
                    inners.put(4099, inner);
                }
                glTransition = new TwoPassFadeTransition(inner);
            }
            break;
            case 4101:
                // 拉远的效果的转场
                glTransition = new ZoomOutTransition(context);
                break;
            case 4102:
                // 拉近的效果的转场
                glTransition = new ZoomInTransition(context);
                break;
            case 4103:
                // 顺时针旋转拉远的效果的转场
                glTransition = new ZoomOutCwTransition(context);
                break;
            case 4104:
                // 顺时针旋转拉近的效果的转场
                glTransition = new ZoomInClockwiseTransition(context);
                break;
            case 4105:
                // 上进入下
                glTransition = new TopToBottomTransition(context);
                break;
            case 4106:
                // 下进入上
                glTransition = new BottomToTopTransition(context);
                break;
            case 4107:
                // 左进入右
                glTransition = new LeftToRightTransition(context);
                break;
            case 4108:
                // 右进入左
                glTransition = new RightToLeftTransition(context);
                break;
            case 4109:
                // 上进入下（模糊）
                glTransition = new TopToBottomBlurTransition(context);
                break;
            case 4110:
                // 下进入上（模糊）
                glTransition = new BottomToTopBlurTransition(context);
                break;
            case 4111:
                // 左进入右（模糊）
                glTransition = new LeftToRightBlurTransition(context);
                break;
            case 4112:
                // 右进入左（模糊）
                glTransition = new RightToLeftBlurTransition(context);
                break;
            case 4113:
            {
                Spin360RightTransition inner = new Spin360RightTransition(context);
                // 中心放大拉伸（模糊）
                glTransition = new CenterZoomBlurTransition(inner);
            }
            break;
            case 4114:
            {
                // 摇头转场
                LowerRotateLeftTransition inner = new LowerRotateLeftTransition(context);
                glTransition = new ChainedTransition(inner);
            }
            break;
            default:
                glTransition = new ResourceTransition(context);
                break;
        }
        return glTransition;
    }


    /**
     * QUICK gives 500, SLOW gives 1000, and any other value gives 700.
     */
    private static int speedToDuration(@TransitionSpeed int speed)
    {
        int duration = 700;
        if (speed == TransitionSpeed.SLOW)
        {
            duration = 1000;
        }
        else if (speed == TransitionSpeed.QUICK)
        {
            duration = 500;
        }
        return duration;
    }

    /**
     * 是否立即切换
     * (瞬时转场、无叠加效果)
     *
     * @param transitionId 转场id
     */
    public static boolean isInstantTransition(final int transitionId)
    {
        // 0x1000 is 4096: 4108 & 4096 is nonzero, so that id is instant, while 19 & 4096 is 0, so
        // 19 is not.
        return (transitionId & 0x1000) != 0;
    }

    public static boolean needsSecondPass(final int transitionId)
    {
        // These four ids are exactly the non-instant ids with their own case in createTransition.
        return transitionId == 19 || transitionId == 20 || transitionId == 1 || transitionId == 2;
    }
}
