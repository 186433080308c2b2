/*
 * Keeps one file writer per encoder output format for a segment and sends samples, finishing,
 * deletion and flags to them by track index. addTrack chooses the writer from the mime prefix,
 * opens it, hands it the format and gives out indices in the order tracks are added. buildFiles
 * collects each writer's file into a new SegmentFiles, which replaces the stored one only when its
 * check passes. Rotation is held here and copied into built file sets. The start, stop and release
 * hooks are empty.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MuxerCore {
    private String dir;
    private SegmentFiles segmentFiles;
    private int rotate;
    private ArrayList<EncoderFileBase> tracks;

    /**
     * The directory and rotation are read once from the given files. setRotate can later change
     * the rotation, but the directory stays the same.
     */
    public MuxerCore(SegmentFiles file) {
        if (file == null)
            throw new NullPointerException("file is null");
        segmentFiles = file;
        dir = segmentFiles.getDir();
        rotate = segmentFiles.getRotate();
        tracks = new ArrayList<>(2);
    }

    private EncoderFileBase getTrack(int trackIndex) {
        // An out-of-range index yields null, so every index-based forwarder below silently ignores
        // unknown tracks.
        if (tracks != null && trackIndex >= 0 && trackIndex < tracks.size()) {
            return tracks.get(trackIndex);
        }
        return null;
    }
    private EncoderFileBase findTrackByType(int trackType) {
        // A negative type, or no tracks at all, finds nothing.
        if (tracks == null || tracks.isEmpty() || trackType < 0)
            return null;
        for (EncoderFileBase track : tracks) {
            if (track != null && track.getType() == trackType) {
                return track;
            }
        }
        return null;
    }

    public int getRotate() {
        return rotate;
    }
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
    /**
     * Returns -1 for a null format, an empty mime, or a mime that is neither video nor audio.
     * Otherwise it returns the new index: "video/avc" added first gets 0, and an audio format
     * added next gets 1.
     */
    public synchronized int addTrack(MediaFormat format) {
        if (format != null) {
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(mime))
                return -1;
            EncoderFileBase track = null;
            if (mime.startsWith("video/"))
                track = new H264Writer(segmentFiles != null ? segmentFiles.getH264File() : null, dir);
            else if (mime.startsWith("audio/"))
                track = new AdtsFileEncoder(segmentFiles != null ? segmentFiles.getAacFile() : null, dir);
            if (track != null) {
                // Opening must come before onFormatChanged, because the h264 writer writes its
                // codec config only when it is open.
                track.open();
                track.onFormatChanged(format);
                // Index assignment and insertion share one lock on the list, so two concurrent
                // adds cannot get the same index.
                synchronized (tracks) {
                    final int trackIndex = tracks.size();
                    tracks.add(trackIndex, track);
                    return trackIndex;
                }
            }
        }
        return -1;
    }
    public SegmentFiles buildFiles() {
        // With no tracks, the SegmentFiles given to the constructor is returned unchanged.
        if (tracks == null || tracks.isEmpty()) {
            return segmentFiles;
        }
        synchronized (tracks) {
            // A fresh set is built on every call, so the rotation and files reflect the current
            // state.
            final SegmentFiles files = new SegmentFiles(dir);
            files.setRotate(rotate);
            for (EncoderFileBase track : tracks) {
                // 0: h264, 1: aac
                if (track.fileType == 0) {
                    files.setH264File(track.getFile());
                } else if (track.fileType == 1) {
                    files.setAacFile(track.getFile());
                }
            }
            // When the check fails, the previously stored set is kept and returned.
            if (files.check())
                segmentFiles = files;
        }
        return segmentFiles;
    }

    public void writeSample(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean key) {
        EncoderFileBase track = getTrack(trackIndex);
        if (track != null) {
            track.writeFrame(byteBuf, bufferInfo, key);
        }
    }

    public void finishTrack(int trackIndex) {
        EncoderFileBase track = getTrack(trackIndex);
        if (track != null) {
            track.finish();
        }
    }

    /**
     * The meaning of type belongs to the writer; an unknown index is ignored.
     */
    public void deleteTrackSegmentByType(int trackIndex, int type) {
        EncoderFileBase track = getTrack(trackIndex);
        if (track != null) {
            track.deleteSegmentByType(type);
        }
    }

    public void deleteSegmentById(long id) {
        // 0: video track type, 1: audio track type
        EncoderFileBase videoEncoderFileBase = findTrackByType(0);
        // The audio track's segment is dropped only when a video track exists and its own drop
        // returned more than -1.
        if (videoEncoderFileBase == null || videoEncoderFileBase.deleteSegmentById(id) <= -1)
            return;
        EncoderFileBase audioEncoderFileBase = findTrackByType(1);
        if (audioEncoderFileBase != null) {
            audioEncoderFileBase.deleteSegmentById(id);
        }
    }

    public void setTrackFlags(int trackIndex, boolean overLimit, boolean disk) {
        EncoderFileBase track = getTrack(trackIndex);
        if (track != null) {
            track.setFlags(overLimit, disk);
        }
    }

    /**
     * Called by SegmentMuxer when all its encoders have started; currently does nothing, as do
     * onStop and onRelease.
     */
    public void onStart() {

    }

    public void onStop() {

    }

    public void onRelease() {

    }

}
