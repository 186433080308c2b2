/*
 * Plain data holder for one face image record, read and written by FaceImgDBHelper. Each field
 * maps to one column of the FaceImg table, and the fields fall into two groups there:
 * insertOrUpdate writes the catalog fields (name, flags, paths, position), while updateFaceImgInfo
 * writes the download result fields (isDownLoad, coverFilePath, faceData, foundation and grinding
 * values).
 */
package com.garmevio.changeface_mp.model.bean;

import java.util.Arrays;

/**
 * 人脸图bean类
 */
public class FaceImg {
    /**
     * Filled only when read back from the autoincrement primary key column; insertOrUpdate never
     * writes it.
     */
    private int id;
    /**
     * Key the database helper uses to find, update and delete a row.
     */
    private long materialId;
    private String name;
    /**
     * Sort key for findAll, which returns rows in ascending position order.
     */
    private int position;
    /**
     * Stored as integer 1 or 0 and written only by updateFaceImgInfo, so an insert leaves the
     * column empty.
     */
    private boolean isDownLoad;
    /**
     * Rows stored with isBase 1 are the ones found by findBaseFaceImg and removed by
     * deleteBaseData.
     */
    private boolean isBase;
    private String coverFilePath;
    private String thumbFilePath;
    private String statId;
    private String downPath;
    private String timeStamp;
    private boolean isDeadLine;
    /**
     * Saved in the floatData column through MathUtil.floatToString and restored through
     * MathUtil.stringToFloat when read.
     */
    private float[] faceData;

    /**
     * This and the two strength values below are written only by updateFaceImgInfo, never by
     * insertOrUpdate.
     */
    private String foundationColor;
    private int foundationStrength;
    private int grindingStrength;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public boolean isBase() {
        return isBase;
    }

    public void setBase(boolean base) {
        isBase = base;
    }

    public String getCoverFilePath() {
        return coverFilePath;
    }

    public void setCoverFilePath(String coverFilePath) {
        this.coverFilePath = coverFilePath;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isDeadLine() {
        return isDeadLine;
    }

    public void setDeadLine(boolean deadLine) {
        isDeadLine = deadLine;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object's
     * data as well.
     */
    public float[] getFaceData() {
        return faceData;
    }

    public void setFaceData(float[] faceData) {
        this.faceData = faceData;
    }

    public String getFoundationColor() {
        return foundationColor;
    }

    public void setFoundationColor(String foundationColor) {
        this.foundationColor = foundationColor;
    }

    public int getFoundationStrength() {
        return foundationStrength;
    }

    public void setFoundationStrength(int foundationStrength) {
        this.foundationStrength = foundationStrength;
    }

    public int getGrindingStrength() {
        return grindingStrength;
    }

    public void setGrindingStrength(int grindingStrength) {
        this.grindingStrength = grindingStrength;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the face data values, or "null" when no array is set.
        return "FaceImg{" +
                "id=" + id +
                ", materialId=" + materialId +
                ", name='" + name + '\'' +
                ", position=" + position +
                ", isDownLoad=" + isDownLoad +
                ", isBase=" + isBase +
                ", coverFilePath='" + coverFilePath + '\'' +
                ", thumbFilePath='" + thumbFilePath + '\'' +
                ", statId='" + statId + '\'' +
                ", downPath='" + downPath + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", isDeadLine=" + isDeadLine +
                ", faceData=" + Arrays.toString(faceData) +
                ", foundationColor='" + foundationColor + '\'' +
                ", foundationStrength=" + foundationStrength +
                ", grindingStrength=" + grindingStrength +
                '}';
    }
}
