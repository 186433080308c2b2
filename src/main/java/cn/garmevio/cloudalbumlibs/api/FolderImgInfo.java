/*
 * Decodes the photos of one folder into PhotoInfo objects. DecodeMyData reads the "ret_data"
 * object, then its nested "img_data" array. It maps each element's fields onto a new PhotoInfo and
 * appends it to mPhotoInfos.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.cloudalbumlibs.model.PhotoInfo;
import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取某个文件夹中的图片信息
 */
public class FolderImgInfo extends AbsBaseInfo{

    /**
     * Null until the first decode; each decode replaces it with a new list rather than appending.
     */
    public List<PhotoInfo> mPhotoInfos;

    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject jDatas = (JSONObject) obj;
        JSONObject data = jDatas.getJSONObject("ret_data");
        // The image array sits one level inside ret_data, whereas the folder list reply has
        // ret_data itself as the array.
        JSONArray jImgArray = data.getJSONArray("img_data");
        // Created before the loop, so an empty img_data array yields an empty, non-null list.
        mPhotoInfos = new ArrayList<PhotoInfo>();
        for(int i = 0; i < jImgArray.length(); i++){
            JSONObject item = jImgArray.getJSONObject(i);
            PhotoInfo photoInfo = new PhotoInfo();
            // Every key is read with getString, so an element missing any of them throws.
            // mPhotoInfos then keeps only the photos parsed before it.
            photoInfo.setId(item.getString("photo_id"));
            photoInfo.setUserId(item.getString("user_id"));
            photoInfo.setUrl(item.getString("photo_url"));
            photoInfo.setVolume(item.getString("photo_volume"));
            photoInfo.setWidth(item.getString("width"));
            photoInfo.setHeight(item.getString("height"));
            photoInfo.setIsPublic(item.getString("is_public"));
            photoInfo.setCreateAt(item.getString("create_at"));
            photoInfo.setAddTime(item.getString("add_time"));
            photoInfo.setUpdateTime(item.getString("update_time"));
            photoInfo.setBigUrl(item.getString("big_photo_url"));
            photoInfo.setCoverUrl(item.getString("cover_img_url"));
            photoInfo.setSourceUrl(item.getString("source_photo_url"));
            photoInfo.setCreateDate(item.getString("create_date"));
            photoInfo.setAddDate(item.getString("add_date"));

            mPhotoInfos.add(photoInfo);
        }
        return true;
    }
}
