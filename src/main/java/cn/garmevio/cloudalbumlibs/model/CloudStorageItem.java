/*
 * Plain data holder for an account's cloud storage figures: registration and update times, album
 * and photo counts, and space figures in both raw and converted form. Every field is public and
 * also has a getter and setter, so both ways of access reach the same values.
 */
package cn.garmevio.cloudalbumlibs.model;

public class CloudStorageItem {
    public String createdTime;// 注册日期
    /**
     * Counts are held as Strings, not numbers, so callers must parse folderCount and photoCount
     * before doing arithmetic.
     */
    public String folderCount;// 相册数量
    /**
     * The three format fields hold the converted counterparts of the raw free, max and used
     * figures below.
     */
    public long formatFreeVolume;// 转换后的剩余空间
    public long formatMaxVolume;// 最大空间
    public long formatUsedVolume;//已用空间
    public long freeVolume;// 剩余空间
    public long maxVolume;// 最大空间
    public String photoCount;// 照片数量
    public String updatedTime;// 上次更新时间
    /**
     * Unlike freeVolume and maxVolume, usedVolume is a String, so comparing or summing the three
     * needs a parse first.
     */
    public String usedVolume;// 已用空间
    public String userId;// 用户 id

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFolderCount() {
        return folderCount;
    }

    public long getFormatFreeVolume() {
        return formatFreeVolume;
    }

    public long getFormatMaxVolume() {
        return formatMaxVolume;
    }

    public long getFormatUsedVolume() {
        return formatUsedVolume;
    }

    public long getFreeVolume() {
        return freeVolume;
    }

    public long getMaxVolume() {
        return maxVolume;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getUsedVolume() {
        return usedVolume;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setFolderCount(String folderCount) {
        this.folderCount = folderCount;
    }

    public void setFormatFreeVolume(long formatFreeVolume) {
        this.formatFreeVolume = formatFreeVolume;
    }

    public void setFormatMaxVolume(long formatMaxVolume) {
        this.formatMaxVolume = formatMaxVolume;
    }

    public void setFormatUsedVolume(long formatUsedVolume) {
        this.formatUsedVolume = formatUsedVolume;
    }

    public void setFreeVolume(long freeVolume) {
        this.freeVolume = freeVolume;
    }

    public void setMaxVolume(long maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUsedVolume(String usedVolume) {
        this.usedVolume = usedVolume;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
