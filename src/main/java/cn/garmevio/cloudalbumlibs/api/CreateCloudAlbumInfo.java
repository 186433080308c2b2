/*
 * Decodes the folder record returned by the server into public string fields and into a FolderInfo
 * holding the same values. CloudAlbumController uses this type for both the create and the update
 * calls, and passes folderInfo on in its success notifications. DecodeMyData first reads every key
 * of "ret_data" into the flat fields, then copies them into the new FolderInfo.
 */
package cn.garmevio.cloudalbumlibs.api;

import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONObject;

/**
 * 创建文件夹
 */
public class CreateCloudAlbumInfo extends AbsBaseInfo {

    /**
     * Rebuilt on each decode and filled from the string fields below only after all of them have
     * been read.
     */
    public FolderInfo folderInfo;//文件夹信息

    public String folderId; //文件夹ID
    public String userId; //创建者用户ID
    public String folderName;//文件夹名称
    public String folderSummary; //文件夹标签
    public String categoryId; //相册分类
    public String photoCount; //文件夹中图片数量
    public String albumCoverImgUrl; //相册封面
    public String parentId; //父文件夹ID
    public String size; //文件夹总体积
    public String orderIndex; //排序
    public String isPublic; //是否公开
    public String status; //状态
    public String projectName;//关联项目名
    public String projectGroup;//关联项目组
    public String createdTime; //创建时间
    public String updatedTime; //更新时间

    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject jData = (JSONObject) obj;
        JSONObject data = jData.getJSONObject("ret_data");
        // The empty FolderInfo is assigned before any key is read. If a getString below throws,
        // folderInfo stays empty, earlier fields hold the new values, and later fields keep
        // whatever they held before.
        folderInfo = new FolderInfo();
        folderId = data.getString("folder_id");
        userId = data.getString("user_id");
        folderName = data.getString("name");
        folderSummary = data.getString("summary");
        categoryId = data.getString("cat_id");
        photoCount = data.getString("photo_count");
        albumCoverImgUrl = data.getString("cover_img_url");
        parentId = data.getString("parent_id");
        size = data.getString("size");
        orderIndex = data.getString("order_index");
        isPublic = data.getString("is_open");
        status = data.getString("status");
        projectName = data.getString("project_name");
        // Unlike AlbumFolderInfo, project_group is read with getString here, so a reply without it
        // throws.
        projectGroup = data.getString("project_group");
        createdTime = data.getString("add_time");
        updatedTime = data.getString("update_time");


        // Copying happens only after all sixteen reads succeeded, so a non-empty folderInfo means
        // the whole record was present.
        folderInfo.setFolderId(folderId);
        folderInfo.setUserId(userId);
        folderInfo.setName(folderName);
        folderInfo.setSummary(folderSummary);
        folderInfo.setCategoryId(categoryId);
        folderInfo.setPhotoCount(photoCount);
        folderInfo.setCoverImgUrl(albumCoverImgUrl);
        folderInfo.setParentId(parentId);
        folderInfo.setSize(size);
        folderInfo.setOrderIndex(orderIndex);
        folderInfo.setIsPublic(isPublic);
        folderInfo.setStatus(status);
        folderInfo.setProjectName(projectName);
        folderInfo.setProjectGroup(projectGroup);
        folderInfo.setCreatedTime(createdTime);
        folderInfo.setUpdatedTime(updatedTime);
        return true;
    }
}
