/*
 * Keeps two start/end duration pairs for a paragraph and uses orderType to choose which pair
 * counts as the scene's clip duration. setClipDuration decides how the two pairs are written for
 * reset, sync, random and ordered cases.
 */
package com.elnenor.videologlibs.vlog.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

public abstract class AbsParagraphBean implements IData {
    public PairImpl<Long, Long> defaultDuration = new PairImpl<>(0L, 0L);
    public PairImpl<Long, Long> orderDuration = new PairImpl<>(0L, 0L);
    public OrderType orderType = OrderType.ORDER;

    @NonNull
    @Size(2)
    public long[] getSceneClipDuration() {
        long start = 0, end = 0;
        if (orderType == OrderType.RANDOM) {
            start = defaultDuration.first;
            end = defaultDuration.second;
        } else if (orderType == OrderType.ORDER) {
            start = orderDuration.first;
            end = orderDuration.second;
        }
        return new long[]{start, end};
    }

    /**
     * The checks run in order: reset zeroes both pairs, sync copies sceneDuration into both, and
     * only then is the orderType argument used. The argument does not change the orderType field.
     * Example: ORDER with scene {1000, 3000}, orderDurationTmp {0, 500} and isFirst false sets
     * default to {0, 500} and order to {1000, 3000}. With isFirst true, order becomes {0, 0}.
     */
    public void setClipDuration(OrderType orderType, @NonNull @Size(2) long[] sceneDuration,
                                @NonNull @Size(2) long[] orderDurationTmp, boolean isFirst, boolean isReset, boolean needSync) {
        long start = sceneDuration[0];
        long end = sceneDuration[1];
        if (isReset) {//重置
            defaultDuration.set(0L, 0L);
            orderDuration.set(0L, 0L);
        } else if (needSync) {//同步
            orderDuration.set(start, end);
            defaultDuration.set(start, end);
        } else {
            if (orderType == OrderType.RANDOM) {
                defaultDuration.set(start, end);
                orderDuration.set(0L, 0L);
            } else if (orderType == OrderType.ORDER) {
                if (isFirst) {//第一次
                    start = 0;
                    end = 0;
                }
                defaultDuration.set(orderDurationTmp[0], orderDurationTmp[1]);
                orderDuration.set(start, end);
            }
        }
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }
}
