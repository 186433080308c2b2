/*
 * Decodes a server reply listing album folders into FolderInfo objects. The base class hands the
 * parsed reply to DecodeMyData. That method walks the "ret_data" array and maps each element's
 * fields onto a new FolderInfo, which it appends to the public folderList.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumFolderInfo extends AbsBaseInfo{
    /**
     * Created once per object and never cleared, so each decode call appends its entries after any
     * already present.
     */
    public List<FolderInfo> folderList = new ArrayList<FolderInfo>();

    //返回信息
    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject jData = (JSONObject) obj;
        // getJSONArray throws when "ret_data" is absent or not an array, and the exception leaves
        // DecodeMyData through its throws clause.
        JSONArray jArray = jData.getJSONArray("ret_data");
        for(int i = 0; i < jArray.length(); i++){
            FolderInfo folderInfo = new FolderInfo();
            JSONObject object = (JSONObject) jArray.get(i);
            folderInfo.setFolderId(object.getString("folder_id"));
            folderInfo.setUserId(object.getString("user_id"));
            folderInfo.setName(object.getString("name"));
            folderInfo.setSummary(object.getString("summary"));
            folderInfo.setCategoryId(object.getString("cat_id"));
            folderInfo.setPhotoCount(object.getString("photo_count"));
            folderInfo.setCoverImgUrl(object.getString("cover_img_url"));
            folderInfo.setParentId(object.getString("parent_id"));
            folderInfo.setSize(object.getString("size"));
            folderInfo.setOrderIndex(object.getString("order_index"));
            folderInfo.setIsPublic(object.getString("is_open"));
            folderInfo.setStatus(object.getString("status"));
            folderInfo.setProjectName(object.getString("project_name"));
            // Only project_group uses optString, so a missing key here gives a default instead of
            // throwing. Every other key is read with getString, which throws when absent and ends
            // the loop partway, with earlier folders already added.
            folderInfo.setProjectGroup(object.optString("project_group"));
            folderInfo.setCreatedTime(object.getString("add_time"));
            folderInfo.setUpdatedTime(object.getString("update_time"));
            folderList.add(folderInfo);
        }
        // Reached only after every element parsed; an empty array still returns true with no
        // folders added.
        return true;
    }
}
