/*
 * Tracks one encoded track written into a single growing file, segmentPath, as a list of byte
 * ranges, one SegmentData per recorded segment. addSegment appends a range at startPos and
 * advances fileLen and dataLen; deletions only drop ranges and shrink dataLen, leaving the bytes
 * in the file. checkAndMergeFile then yields finalFile: the segment file itself when nothing was
 * dropped, otherwise a new file holding only the kept ranges. restore adopts a merged file as the
 * new segment file and renumbers offsets.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;

public class EncoderFile implements Cloneable, Serializable {

    private static final String TAG = "vv EncoderFile";
    private static final long serialVersionUID = -7156692003218242137L;

    /**
     * Lock for checkAndMergeFile; it is transient, so readObject must recreate it, or it would be
     * null after deserialization.
     */
    private transient volatile Object mSync = new Object();
    private String dir;
    /**
     * Total bytes appended to segmentPath, including ranges whose segments were later deleted.
     */
    private long fileLen;
    /**
     * Sum of len over kept segments; equals fileLen only when no bytes were skipped or deleted,
     * which lets merging reuse segmentPath.
     */
    private long dataLen; // 实际需要保存的视频/音频的时长
    /**
     * Byte offset where the next segment will start; set equal to fileLen after every update.
     */
    private long startPos;
    private String segmentPath;
    private ArrayList<SegmentData> segmentData = new ArrayList<>(); // 每段数据的记录
    /**
     * Cached merge result; cleared whenever segments change so the next checkAndMergeFile rebuilds
     * it.
     */
    private String finalFile;
    private String suffix;

    private EncoderFile() {

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mSync = new Object();
    }

    /**
     * 删除段落，不包含文件
     *
     * @param index 段落索引
     */
    private SegmentData deleteSegment(int index) {
        // An out-of-range index, including -1 on an empty list, returns null and changes nothing.
        if (index >= 0 && index < segmentData.size()) {
            SegmentData data = segmentData.remove(index);
            if (data != null) {
                // The bytes stay in the file; only dataLen shrinks, clamped at zero, and clearing
                // finalFile forces a fresh merge.
                dataLen -= data.len;
                if (dataLen < 0) dataLen = 0;
                finalFile = null;
            }
            return data;
        }
        return null;
    }


    private boolean isEmpty() {
        return segmentData == null || segmentData.isEmpty();
    }

    /**
     * 将分段的数据组合成一个文件
     */
    private synchronized String mergeSegment() {
        if (fileLen <= 0 || dataLen <= 0 || segmentData == null || segmentData.isEmpty()) return null;

        // 如果删除过段落，则生成新文件，否则沿用之前的文件名
        if (dataLen == fileLen) {
            return segmentPath;
        } else {
            return writeFile(null);
        }
    }

    /**
     * 有两处用途：1.生成最终文件，完全合并，{@link #mergeSegment()}
     * 2.单独生成某一个视频片段，index，{@link #mergeByIndex(int)}
     *
     * @param segment 指定位置的段落，非空，则只生成某一个段落，否则为合并文件
     * @return 生成文件的路径
     */
    private String writeFile(SegmentData segment) {
        // The name uses the current time in milliseconds, so each merge writes a new file in dir
        // with the track's suffix.
        String result = dir + "/" + System.currentTimeMillis() + "-merge." + suffix;
        FileOutputStream merge = null;
        try {
            merge = new FileOutputStream(result, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null only when the output cannot be opened; otherwise the path is returned after
        // copying, with copy errors just printed.
        if (merge != null) {
            RandomAccessFile avc = null;
            try {
                // 合并，或记录的时候短段删除时更新视频数据
                avc = new RandomAccessFile(segmentPath, "rw");

                byte[] test = new byte[1024 * 4]; // 写入文件
                int len;
                int total = 0;

                // 合并追加的文件， 指定段落
                if (segment != null) {
                    // Copies len bytes from start in 4 KB reads and trims the last one. Example:
                    // len 10000 gives reads ending at 4096, 8192 and 12288, and the last writes
                    // 10000 - 8192 = 1808 bytes.
                    avc.seek(segment.start);
                    while ((len = avc.read(test)) > 0) {
                        total += len;
                        if (total >= segment.len) {
                            merge.write(test, 0, (int) (segment.len - (total - len)));
                            break;
                        } else {
                            merge.write(test, 0, len);
                        }
                    }
                } else { // 合并追加的文件， 全部段落
                    // Kept segments are written back to back in list order, so deleted ranges and
                    // skipped bytes are left out.
                    for (SegmentData data : segmentData) {
                        if (data != null && data.len > 0) {
                            total = 0;
                            avc.seek(data.start);
                            while ((len = avc.read(test)) > 0) {
                                total += len;
                                if (total >= data.len) {
                                    merge.write(test, 0, (int) (data.len - (total - len)));
                                    break;
                                } else {
                                    merge.write(test, 0, len);
                                }
                            }
                        }
                    }
                }
                merge.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (avc != null) {
                    try {
                        avc.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                merge.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    /**
     * Advances the end of file and the next start by len without adding a segment, so these bytes
     * never join a merge and make dataLen differ from fileLen.
     */
    protected void addFileLen(long len) {
        startPos = fileLen = fileLen + len;
    }

    public EncoderFile(String dir, String segmentPath, String suffix) {
        this.dir = dir;
        this.segmentPath = segmentPath;
        this.suffix = suffix;
    }

    /**
     * 生成某个段落的文件
     */
    public synchronized String mergeByIndex(int index) {
        if (index < 0 || index >= segmentData.size()) return null;
        if (fileLen <= 0 || dataLen <= 0) return null;
        SegmentData data = segmentData.get(index);
        if (data == null || data.len <= 0) return null;

        // 如果删除过段落，则生成新文件，否则沿用之前的文件名
        if (data.len == fileLen) {
            // A segment as long as the whole file is the whole file, so its path is returned
            // without copying.
            return segmentPath;
        } else {
            return writeFile(data);
        }
    }

    public void onAddKeyFrame(int index) {

    }

    /**
     * 记录新增的一个段落，长度不大于0时忽略
     */
    public void addSegment(int type, long dataLength) {
        if (dataLength <= 0) return;

        SegmentData data = new SegmentData();
        data.type = type;
        // Each segment begins where the previous append ended, e.g. after segments of 100 and 50
        // bytes the next starts at 150.
        data.start = startPos;
        data.len = dataLength;
        segmentData.add(data);

        fileLen += dataLength;
        dataLen += dataLength;
        startPos = fileLen;

        // 添加一个段落后需要重新合并
        finalFile = null;
    }

    public ArrayList<SegmentData> getSegments() {
        return segmentData;
    }

    public String getFinalFile() {
        return finalFile;
    }

    public long getFileLen() {
        return fileLen;
    }

    /**
     * Merges at most once per set of segments: finalFile is reused until a change clears it.
     * Returns false for no segments or a failed merge.
     */
    public synchronized boolean checkAndMergeFile() {
        if (isEmpty()) return false;

        synchronized (mSync) {
            if (TextUtils.isEmpty(finalFile)) {
                finalFile = mergeSegment();
            }
        }

        if (TextUtils.isEmpty(finalFile)) return false;

        return true;
    }

    /**
     * A merged file other than segmentPath holds the kept ranges back to back, so starts are
     * renumbered from 0: lens 100 and 50 become starts 0 and 100, with fileLen and startPos 150.
     * The merged file then becomes the segment file.
     */
    void restore(int segmentsCount) {
        // 已经合并过文件，则以合并后的文件作为段落文件
        if (!TextUtils.isEmpty(finalFile)) {
            if (!finalFile.equals(segmentPath)) {
                long pos = 0;
                for (SegmentData data : segmentData) {
                    if (data != null && data.len > 0) {
                        data.start = pos;
                        pos += data.len;
                    }
                }
                fileLen = startPos = pos;
            }
            segmentPath = finalFile;
        }
    }

    public void setFinalFile(String finalFile) {
        this.finalFile = finalFile;
    }

    /**
     * Removes the first segment whose id matches and returns its index, or -1 when id is not
     * positive, the list is empty or nothing matches.
     */
    public int deleteSegmentById(long id) {
        if (id <= 0) return -1;
        if (segmentData == null || segmentData.isEmpty()) return -1;

        int index = -1;
        for (int i = 0; i < segmentData.size(); i++) {
            SegmentData data = segmentData.get(i);
            if (data != null && data.getId() == id) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            SegmentData data = segmentData.remove(index);
            if (data != null) {
                dataLen -= data.len;
                if (dataLen < 0) dataLen = 0;
            }
            finalFile = null;
        }
        return index;
    }

    /**
     * @param type -2：删除全部段落；-1：删除最后一段；其余非负值：按索引删除
     */
    public SegmentData deleteSegmentByType(int type) {
        // Returns the first segment of the cleared list, or null if the list was empty. dataLen
        // resets to 0; the file keeps its bytes, so the next segment starts at fileLen.
        if (type == -2) {
            if (!segmentData.isEmpty()) {
                SegmentData data = segmentData.get(0);
                dataLen = 0;
                startPos = fileLen;
                finalFile = null;
                segmentData.clear();
                return data;
            }

        } else if (type == -1) {
            // On an empty list this passes -1, which deleteSegment rejects, so null.
            return deleteSegment(segmentData.size() - 1);
        } else if (type >= 0) {
            return deleteSegment(type);
        }

        return null;
    }

    public long getStartPos() {
        return startPos;
    }

    /**
     * super.clone already copies every field, including finalFile and the mSync reference, so both
     * copies share one lock; the list is copied shallowly, so both lists hold the same SegmentData
     * objects.
     */
    @Override
    protected EncoderFile clone() {
        EncoderFile clone = null;
        try {
            clone = (EncoderFile) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clone != null) {
            clone.dir = dir;
            clone.segmentPath = segmentPath;
            clone.suffix = suffix;
            clone.fileLen = fileLen;
            clone.dataLen = dataLen;
            clone.startPos = startPos;

            if (segmentData != null) {
                clone.segmentData = (ArrayList<SegmentData>) segmentData.clone();
            }
        }
        return clone;
    }

    public long getDataLen() {
        return dataLen;
    }

    public String getSegmentPath() {
        return segmentPath;
    }

    public String getDir() {
        return dir;
    }
}
