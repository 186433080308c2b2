package com.elnenor.video.watermarksync.model;

import com.elnenor.resource.MyLogoRes;
import com.elnenor.video.cache.WatermarkJson;

/**
 * One user's watermark as the sync keeps it: the local id in the logo list, the server's object
 * id, the owner (user id as text), the picture path, the fonts it uses (a JSON array as text),
 * the save time and title, and the pending delete/modify flags.
 */
public class Watermark {
    private int localId;
    private int objectId;
    private String userId;
    private String path;
    private String resArray;
    private String saveTime;
    private String title;
    private boolean editable = true;
    private boolean shouldDelete;
    private boolean shouldModify;

    public Watermark() {
    }

    public Watermark(int objectId, String userId, String path, String title) {
        this.objectId = objectId;
        this.userId = userId;
        this.path = path;
        this.title = title;
    }

    public int getLocalId() { return localId; }
    public void setLocalId(int localId) { this.localId = localId; }
    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getResArray() { return resArray; }
    public void setResArray(String resArray) { this.resArray = resArray; }
    public String getSaveTime() { return saveTime; }
    public void setSaveTime(String saveTime) { this.saveTime = saveTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public boolean shouldDelete() { return shouldDelete; }
    public void setShouldDelete(boolean shouldDelete) { this.shouldDelete = shouldDelete; }
    public boolean shouldModify() { return shouldModify; }
    public void setShouldModify(boolean shouldModify) { this.shouldModify = shouldModify; }

    /** The logo-list entry for this watermark (user id must be numeric). */
    public MyLogoRes changeToMyLogoRes() {
        MyLogoRes res = new MyLogoRes();
        res.m_id = localId;
        res.m_userId = Integer.parseInt(userId);
        res.mUniqueObjectId = objectId;
        res.m_name = title;
        res.m_res = path;
        res.mSaveTime = saveTime;
        res.m_editable = editable;
        res.mShouldDelete = shouldDelete;
        res.mShouldModify = shouldModify;
        res.m_resArr = WatermarkJson.getInstance().jsonToFonts(resArray);
        return res;
    }
}
