/*
 * Accepts a move-photo reply without reading its body; decoding always succeeds.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

public class MovePhotoInfo extends AbsBaseInfo {
    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        return true;
    }
}
