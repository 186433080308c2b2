/*
 * Plain data holder for one cloud photo: its ids, several image URLs, visibility, timestamps,
 * dimensions and file size, plus a local select flag. Every field except select is a String, so
 * callers must parse numeric values such as width, height and volume.
 */
package cn.garmevio.cloudalbumlibs.model;

public class PhotoInfo {
    /**
     * Read and written through getId and setId rather than accessors named after photoId.
     */
    private String photoId;//图片 ID
    private String folderId;//所属相册 ID
    private String userId;//用户 id
    /**
     * url, bigUrl, coverUrl and sourceUrl are independent fields. Setting one never fills in
     * another, so each must be set for whatever reads it.
     */
    private String url;//展示图片
    private String bigUrl;//大图
    private String coverUrl;//封面图
    private String sourceUrl;//原始图片URL
    private String isPublic;//是否公开
    /**
     * addTime/addDate and createAt/createDate are separate pairs with their own setters; none is
     * derived from another.
     */
    private String addTime;//添加时间
    private String addDate;//添加日期
    private String createAt;//创建时间
    private String createDate;//创建日期
    private String updateTime;//更新时间
    /**
     * width and height are Strings and stay null until set, so parse them with a null check.
     */
    private String width;//宽
    private String height;//高
    private String volume;//图片大小
    /**
     * Defaults to false, so a new PhotoInfo starts unselected until setSelect(true); its getter is
     * isSelect.
     */
    private boolean select;

    public String getAddDate() {
        return addDate;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return photoId;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getVolume() {
        return volume;
    }

    public String getWidth() {
        return width;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String photoId) {
        this.photoId = photoId;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
