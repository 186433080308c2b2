/*
 * Decodes a storage-quota reply into a CloudStorageItem. DecodeMyData reads the "ret_data" object
 * and copies each of five volume values only when its key is present, so absent keys leave the
 * item's own defaults in place.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.cloudalbumlibs.model.CloudStorageItem;
import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONObject;

/**
 * 获取云存储空间数据
 */
public class CloudStorageInfo extends AbsBaseInfo{

    /**
     * Null until the first decode; each decode replaces it with a new item.
     */
    public CloudStorageItem storageItem;
    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject jDatas = (JSONObject) obj;
        JSONObject data = jDatas.getJSONObject("ret_data");
        storageItem = new CloudStorageItem();
        if(data.has("free_volume")){
            // getLong throws if the present value cannot be read as a number, even though the key
            // check passed.
            storageItem.setFreeVolume(data.getLong("free_volume"));
        }
        if(data.has("max_volume")){
            storageItem.setMaxVolume(data.getLong("max_volume"));
        }
        if(data.has("format_used_volume")){
            storageItem.setFormatUsedVolume(data.getLong("format_used_volume"));
        }
        if(data.has("format_max_volume")){
            storageItem.setFormatMaxVolume(data.getLong("format_max_volume"));
        }
        if(data.has("format_free_volume")){
            storageItem.setFormatFreeVolume(data.getLong("format_free_volume"));
        }
        return true;
    }
}
