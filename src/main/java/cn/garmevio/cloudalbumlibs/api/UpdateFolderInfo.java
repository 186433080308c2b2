/*
 * Decodes the folder record from an update reply into a private FolderInfo. DecodeMyData reads the
 * "ret_data" object and copies thirteen of its fields. Category and the two project fields are not
 * read.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONObject;

/**
 * 更新文件夹信息返回数据
 */
public class UpdateFolderInfo extends AbsBaseInfo {

    //所有的返回值信息
    private FolderInfo folderInfo;

    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject jData = (JSONObject) obj;
        JSONObject data = jData.getJSONObject("ret_data");
        // A new object each decode; a missing key throws partway and leaves it partly filled.
        folderInfo = new FolderInfo();
        folderInfo.setFolderId(data.getString("folder_id"));
        folderInfo.setUserId(data.getString("user_id"));
        folderInfo.setName(data.getString("name"));
        folderInfo.setSummary(data.getString("summary"));
        folderInfo.setPhotoCount(data.getString("photo_count"));
        folderInfo.setCoverImgUrl(data.getString("cover_img_url"));
        folderInfo.setParentId(data.getString("parent_id"));
        folderInfo.setSize(data.getString("size"));
        folderInfo.setOrderIndex(data.getString("order_index"));
        folderInfo.setIsPublic(data.getString("is_open"));
        folderInfo.setStatus(data.getString("status"));
        folderInfo.setCreatedTime(data.getString("add_time"));
        folderInfo.setUpdatedTime(data.getString("update_time"));
        return true;
    }
}
