/*
 * Plain data holder for one row of the Photo table, filled by PhotoDao.readRow. createDate is a
 * boxed Long while duration is a primitive long. video mirrors the is_video column and is true
 * when that column holds 1.
 */
package com.elnenor.album.db;

public class Photo{

    private int id;
    /**
     * Boxed, so it stays null on a Photo built without calling setCreateDate.
     */
    private Long createDate;
    private String resPath;
    private boolean video;
    private long duration;
    private String serverName;
    private String userId;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }
    public String getResPath() {
        return resPath;
    }
    public boolean isVideo() {
        return video;
    }
    public void setVideo(boolean video) {
        this.video = video;
    }
    public Long getCreateDate() {
        return createDate;
    }
    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResPath(String resPath2) {
        this.resPath = resPath2;
    }

    public void setServerName(String string) {
        this.serverName = string;
    }

    public String getServerName() {
        return serverName;
    }

    public void setUserId(String string) {
        this.userId = string;
    }

    public String getUserId() {
        return userId;
    }
}
