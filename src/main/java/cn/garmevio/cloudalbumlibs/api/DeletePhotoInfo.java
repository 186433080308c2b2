/*
 * Reply for removing photos from a folder; the body is never read and decoding always reports
 * true.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

/**
 * 从文件夹中删除图片
 */
public class DeletePhotoInfo extends AbsBaseInfo {
    //没有特殊数据，直接返回成功
    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        return true;
    }
}
