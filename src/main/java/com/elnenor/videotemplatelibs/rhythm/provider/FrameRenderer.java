/*
 * Produces video frames for a FragmentTrack one call at a time, stepping a millisecond cursor by
 * 1000 / fps. Each nextFrame finds the scene covering the cursor and releases or resets the one
 * before it. It opens decoders for up to three scenes from there, and for the first scene when on
 * the last. It then fills a RenderData with the current frame, the next scene's frame and progress
 * during a transition, every overlay active at that time, and the background. setData must come
 * before nextFrame; seek, reset and release move the cursor or act on all decoders.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import com.elnenor.videotemplatelibs.rhythm.provider.data.FragmentTrack;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FrameRenderer {

    /**
     * Scenes drawn on top whenever their span covers the cursor.
     */
    private List<FragmentScene> overlays;
    private FragmentScene background;
    private int position = 0;
    /**
     * Cursor step; 33 until setData derives 1000 / fps.
     */
    private int frameIntervalMs = 33;
    private long totalDuration;
    private List<FragmentScene> scenes;
    /**
     * Filter sent only for normal fragments; others get -1.
     */
    private int filterId = -1;
    private Context context = null;

    public FrameRenderer(Context context) {
        this.context = context;
    }

    /**
     * Returns the first scene whose transition end lies after time, or -1. A scene with a
     * transition is checked one frame ahead: with 33 ms frames and a transition ending at 2000,
     * time 1970 checks 2003 and already selects the next scene.
     */
    private int findSceneIndex(int time) {
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                FragmentScene scene = scenes.get(i);
                //需要加一帧
                int targetTime = time + (scene.needDrawTransition() ? frameIntervalMs : 0);
                if (scene.getTransitionEndTime() > targetTime) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * fps must be non-zero; layer.sceneIndex is used as the filter id.
     */
    public synchronized void setData(FragmentTrack layer, int fps) {
        if (layer != null) {
            scenes = layer.scenes;
            frameIntervalMs = 1000 / fps;
            overlays = layer.transitionScenes;
            background = layer.currentScene;
            filterId = layer.sceneIndex;
            totalDuration = layer.getDuration();
        }

    }

    /**
     * 获取单帧数据
     *
     * @return 视频图像数据
     */
    public synchronized RenderData nextFrame() {
        if (scenes == null) {
            return null;
        }
        int index = findSceneIndex(position);
        if (index < 0 || index >= scenes.size()) {
            return null;
        }
        int next = index + 1;
        int prev = index - 1;
        // True on the last scene of a track with two or more scenes.
        boolean endFlag = index == scenes.size() - 1 && scenes.size() > 1;

        if (prev >= 0) {
            //释放掉前一个
            FragmentScene prevFragment = scenes.get(prev);
            if (prevFragment != null) {
                // This case holds only in a two-scene track, where scene 0 is reset instead of
                // released and opened again just below.
                if (prev <= 0 && endFlag) {
                    prevFragment.resetDecoder();
                } else {
                    prevFragment.releaseDecoder();
                }
            }
        }

        int fragmentPrefetchCount = 3;
        for (int i = 0; i < fragmentPrefetchCount; i++) {
            if (index + i < scenes.size()) {
                FragmentScene fragment = scenes.get(index + i);
                if (fragment != null) {
                    fragment.createDecoder(context);
                }
            }
        }
        if (endFlag) {
            FragmentScene fragment = scenes.get(0);
            if (fragment != null) {
                fragment.createDecoder(context);
            }
        }

        RenderData data = new RenderData();
        FragmentScene currentFragment = scenes.get(index);
        // For a null scene entry an empty RenderData comes back and the cursor does not move.
        if (currentFragment != null) {
            //初始化解码
            currentFragment.createDecoder(context);
            //获取当前画面数据
            FrameInfo frame = currentFragment.nextFrameInfo(position);
            data.current = frame;
            if (frame == null || frame.data == null) {
                DebugLog.log("***", "** frame data is null");
            }
            FragmentScene nextFragment = null;
            if (next < scenes.size()) {
                nextFragment = scenes.get(next);
            }
            //当前帧属于转场时间范围内
            if (nextFragment != null) {
                boolean needTransition = currentFragment.needDrawTransition();
                if (needTransition) {
                    boolean start = currentFragment.isDrawTransition(position);
                    if (start) {
                        nextFragment.createDecoder(context);
                        data.next = nextFragment.nextFrameInfo(position);
                        // Elapsed time over transition length: start 1800, length 400 and position
                        // 1900 give 0.25.
                        float progress = (float) (position - currentFragment.getTransitionStartTime()) / currentFragment.getTransitionDuration();
                        data.transitionId = currentFragment.transitionId;
                        data.transitionProgress = progress;
                    }
                }
            }
            if (overlays != null) {
                if (data.fgs == null) {
                    data.fgs = new ArrayList<>();
                }
                for (FragmentScene f : overlays) {
                    // Both ends are inclusive; overlay frames without data are dropped.
                    if (f.getSceneEnd() >= position && f.getSceneStart() <= position) {
                        f.createDecoder(context);
                        FrameInfo fgImage = f.nextFrameInfo(position);
                        if (fgImage != null && fgImage.data != null) {
                            data.fgs.add(fgImage);
                        }
                    }
                }
            }
            // Background appears only under normal fragments once its start has passed, and
            // carries its border ratio.
            if (background != null && background.getSceneStart() <= position && currentFragment.isNormalFragment()) {
                background.createDecoder(context);
                FrameInfo bg = background.nextFrameInfo(position);
                if (bg != null && bg.data != null) {
                    bg.borderRatio = background.getBorderRatio();
                    data.bg = bg;
                }
            }
            data.filterId = currentFragment.isNormalFragment() ? filterId : -1;
            data.pts = position;
            // Also ends when the current scene yielded no frame.
            data.end = position >= totalDuration || data.current == null;
            position = position + frameIntervalMs;
        }
        return data;
    }

    /**
     * Rewinds to 0 and resets every decoder rather than releasing it; before setData only the
     * cursor changes.
     */
    public synchronized void reset() {
        position = 0;
        if (scenes == null)
            return;
        for (FragmentScene fragment : scenes) {
            if (fragment != null) {
                fragment.resetDecoder();
            }
        }
        if (overlays != null) {
            for (FragmentScene fragment : overlays) {
                fragment.resetDecoder();
            }
        }
        if (background != null) {
            background.resetDecoder();
        }
    }

    /**
     * Releases every decoder but keeps the cursor and the scene data.
     */
    public synchronized void release() {
        if (scenes == null)
            return;
        for (FragmentScene fragment : scenes) {
            if (fragment != null) {
                fragment.releaseDecoder();
            }
        }
        if (overlays != null) {
            for (FragmentScene fragment : overlays) {
                fragment.releaseDecoder();
            }
        }
        if (background != null) {
            background.releaseDecoder();
        }
    }

    public synchronized boolean seek(int time) {
        //靠近结尾时回退三帧
        if (time + frameIntervalMs > getDuration()) {
            time = (int) (getDuration() - frameIntervalMs * 3);
        }
        if (time < 0) {
            time = 0;
        }

        position = time;
        // Uses findSceneAt, which lacks nextFrame's one-frame transition lookahead; the scene
        // seeks relative to its own start.
        FragmentScene currentFragment = findSceneAt(time);
        boolean toFrame = false;
        if (currentFragment != null) {
            currentFragment.createDecoder(context);
            toFrame = currentFragment.seekTo(time - currentFragment.getSceneStart());
        }
        if (scenes != null && scenes.size() > 0) {
            for (FragmentScene fragment : scenes) {
                if (fragment != null && fragment != currentFragment) {
                    fragment.resetDecoder();
                }
            }
        }
        // Overlays and background that have not ended yet are opened and seeked relative to their
        // own start. The returned value is the result of the last seek made.
        if (overlays != null) {
            for (FragmentScene fragment : overlays) {
                if (time < fragment.getSceneEnd()) {
                    fragment.createDecoder(context);
                    toFrame = fragment.seekTo(time - fragment.getSceneStart());
                }
            }
        }
        if (background != null && time < background.getSceneEnd()) {
            background.createDecoder(context);
            toFrame = background.seekTo(time - background.getSceneStart());
        }

        return toFrame;
    }

    public long getDuration() {
        return totalDuration;
    }

    /**
     * First scene ending after time; null if none.
     */
    private FragmentScene findSceneAt(int time) {
        if (scenes != null) {
            for (FragmentScene scene : scenes) {
                if (scene.getSceneEnd() > time) {
                    return scene;
                }
            }
        }
        return null;
    }
}
