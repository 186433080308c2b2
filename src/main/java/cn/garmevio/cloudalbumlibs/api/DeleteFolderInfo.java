/*
 * Accepts a delete-folder reply without reading its body; decoding always succeeds.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

/**
 * 删除文件夹返回
 */
public class DeleteFolderInfo extends AbsBaseInfo {
    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        return true;
    }
}
