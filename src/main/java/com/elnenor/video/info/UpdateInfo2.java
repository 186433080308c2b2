/*
 * Turns the inherited response code into an update flag. Codes 1002 and 1003 mean an update, while
 * 10001 and 1004 mean none. Every other code, 10002 included, also counts as an update.
 */
package com.elnenor.video.info;

import android.util.Log;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

/**
 * 更新
 */
public class UpdateInfo2 extends AbsBaseInfo {

    public boolean hasUpdate = false;

    @Override
    protected boolean DecodeMyData(Object out) throws Throwable {

        if (mCode == ResultCodes.CODE_PRIMARY || mCode == ResultCodes.CODE_THIRD || mCode == ResultCodes.CODE_SECOND || mCode == ResultCodes.CODE_FIRST) {
            Log.i("ret_code", String.valueOf(mCode));
            if (mCode == ResultCodes.CODE_SECOND || mCode == ResultCodes.CODE_FIRST) {
                hasUpdate = true;
            } else {
                hasUpdate = false;
            }
        } else {
            hasUpdate = true;
        }


        // The flag is both kept in the public field and returned as the decode result.
        return hasUpdate;

    }
}
