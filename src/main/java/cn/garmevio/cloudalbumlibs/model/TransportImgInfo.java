/*
 * Tracks one image in a transfer list: its name, path, size, target album, selection and edit
 * flags, a status code and a progress value. setProgress only stores progress. The registered
 * listener sees the value only when updateProgress is called, so callers set first and then
 * notify.
 */
package cn.garmevio.cloudalbumlibs.model;

public class TransportImgInfo {

    /**
     * stop starts false and canEdit starts true; the other flags and numbers start at false or 0,
     * so status begins as 0.
     */
    private boolean stop = false;
    private String imgName;
    private String toAlbumName;
    private String url;
    private boolean canEdit = true;
    private boolean select;//选择状态
    private String imgPath;
    private String imgVolume;
    private float progress;
    /**
     * These codes have the same values as TransportItem's UPLOADING, DOWNLOADING, ERROR and
     * WAITTING constants.
     */
    private int status;//0正在上传 1正在下载 2错误 3等待中
    /**
     * Holds a single listener; setProgressListener replaces any earlier one rather than adding
     * another.
     */
    private onProgressListener progressListener;
    private String folderId;
    private int acid;

    public int getAcid() {
        return acid;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgVolume() {
        return imgVolume;
    }

    public float getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getToAlbumName() {
        return toAlbumName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isStop() {
        return stop;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgVolume(String imgVolume) {
        this.imgVolume = imgVolume;
    }

    /**
     * Only stores the value; no listener hears of it until updateProgress runs.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressListener(onProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setToAlbumName(String toAlbumName) {
        this.toAlbumName = toAlbumName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sends the current progress to the listener, or does nothing if none is set. For example,
     * setProgress(0.5f) followed by updateProgress() delivers 0.5f.
     */
    public void updateProgress() {
        if (progressListener != null) {
            progressListener.updateProgress(progress);
        }
    }

    public interface onProgressListener {
        public void updateProgress(float progress);
    }
}
