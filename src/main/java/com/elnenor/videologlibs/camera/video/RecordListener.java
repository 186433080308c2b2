package com.elnenor.videologlibs.camera.video;

/**
 * 录制过程的回调
 */
public interface RecordListener<WRAPPER, SEGMENT_FILES> {
    /**
     * Only onStart and onFinish carry the wrapper; onStop, onPause and onResume carry nothing.
     */
    void onStart(WRAPPER wrapper);

    void onStop();

    void onFinish(WRAPPER wrapper);

    void onPause();
    void onResume();

    /**
     * 记录进度
     *
     * @param state            录制状态，{@link State}
     * @param current          当前时长
     * @param total            总时长
     * @param currentFrameSize 当前帧的大小
     * @param currentId        当前视频段Id
     */
    void onRecordProgress(int state, float current, long total, int currentFrameSize, long currentId);

    void onSegmentAdded(long mDeletedId, String newPath, SEGMENT_FILES segmentFiles);
}
