package com.elnenor.resourceShop;

import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * How the shop decides whether a theme is locked (ThemeUnlockInfo.applyTheme, which the themes list
 * and the intro use): a theme with no unlock way is free; a share or rating unlock holds until the
 * theme is marked unlocked; a limited-free theme stays locked without a purchase record, and shows as
 * limited-free while it can still be had.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeUnlockRulesTest {
    private static ThemeUnlockInfo apply(String unlock, int unlocked, String goodsId) {
        ThemeRes theme = new ThemeRes();
        theme.m_unlock_type = unlock;
        theme.m_Isunlock = unlocked;
        if (goodsId != null) {
            theme.goodsInfo = new ThemeRes.GoodsInfo();
            theme.goodsInfo.goodsId = goodsId;
        }
        ThemeUnlockInfo info = new ThemeUnlockInfo();
        info.locked = true;
        info.applyTheme(theme, ResType.FILTER);
        return info;
    }

    @Test
    public void eachUnlockWayKeepsItsOwnLock() {
        ThemeUnlockInfo free = apply(null, 0, null);
        assertFalse(free.locked);
        assertEquals("free", free.unlockType);

        assertTrue(apply("share_weixin", 0, null).locked);
        assertFalse(apply("share_weixin", 1, null).locked);
        assertEquals("5star", apply("5star", 0, null).unlockType);

        ThemeUnlockInfo limited = apply("limitFree", 0, "5002");
        assertTrue(limited.locked);
        assertEquals("limitFree", limited.unlockType);
    }
}
