/*
 * Turns rhythm data (a template plus the user's images and videos) into one of three products: a
 * video fragment track, an audio decoder timeline, or finished background-audio files on disk.
 * buildSceneProviderData picks a scene builder by orderType. Each scene builder lays an optional
 * entrance scene, the body scenes and an optional tail scene end to end on one running start time,
 * and places foreground and background layers from the end of the entrance. buildAudioTimeline
 * picks an audio timeline builder in the same way, and build renders the audio with AVUtils. All
 * durations add onto one shared start-time cursor per build, with 2000 used wherever a length is
 * unknown.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;
import android.text.TextUtils;

import app.media.decode.AudioFrameDecoder;
import app.media.decode.PcmFrameDecoder;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FragmentTrack;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameLocation;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ImageSource;
import com.elnenor.videotemplatelibs.rhythm.provider.data.Timeline;
import com.elnenor.videotemplatelibs.rhythm.provider.data.TimelineItem;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.template.bean.info.ForegroundInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.bean.info.SourceFile;
import com.elnenor.videotemplatelibs.utils.DebugLog;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.xx.entity.CoverFrame;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;


/**
 * Holds only static methods and keeps no state, so separate calls share nothing apart from the
 * asset manager handed to AVUtils.
 */
public class RhythmDataBuilder {

    /**
     * Returns null when rhythmData is null, or when a RANDOM order has no template scenes. ORDER
     * goes to buildOrderScenes and ORDER_SCENE goes to buildOrderSceneTimeline. Every other order
     * type, RANDOM included, goes to buildRandomSceneTimeline. A track that was built then gets
     * quality stored in transitionIndex and the template's filterId stored in sceneIndex.
     */
    public static FragmentTrack buildSceneProviderData(Context context, MusicRhythmData rhythmData, int quality) {

        // The asset manager is set before any builder runs, because the builders probe files
        // through AVUtils.avInfo. With a null context the call is skipped, and the builders still
        // run.
        if (context != null) {
            AVUtils.setAssetManager(context.getAssets());
        }
        if (rhythmData == null) {
            return null;
        }

        // The non-empty check applies only to RANDOM. Any other order type that falls through to
        // the random builder passes that builder's guard as long as sceneList is not null, even
        // when the list is empty. In that case the track holds at most the entrance and tail
        // scenes.
        if (rhythmData.orderType == OrderType.RANDOM && (rhythmData.templateData == null || rhythmData.templateData.sceneList == null || rhythmData.templateData.sceneList.size() < 1)) {
            return null;
        }

        FragmentTrack info = null;
        if (rhythmData.orderType == OrderType.ORDER) {
            info = buildOrderScenes(context, rhythmData, quality);
        }else if(rhythmData.orderType == OrderType.ORDER_SCENE){
            info = buildOrderSceneTimeline(context, rhythmData, quality);
        }  else {
            info = buildRandomSceneTimeline(context, rhythmData, quality);
        }

        // info is null when a builder's own guard rejects the data. In that case neither index is
        // set and null is returned.
        if (info != null) {
            info.transitionIndex = quality;
            if (rhythmData.templateData != null) {
                info.sceneIndex = rhythmData.templateData.filterId;
            }
        }

        return info;
    }

    /**
     * Builds two parallel audio lists. secondaryItems mirror the video layout: silence for the
     * entrance, one window per image (the video's own audio or silence), then silence for the
     * tail. primaryItems carry the real entrance audio, music repeated up to the tail, silence for
     * any gap, and the tail audio. Example: entrance 3000, a photo with no duration, and a 4000
     * clip with audio give secondary windows [0,3000], [3000,5000] and [5000,9000], so tailStart
     * is 9000.
     */
    private static Timeline buildOrderTimeline(Context context, MusicRhythmData rhythmData, int channel, int sampleRate) {
        if (rhythmData == null || rhythmData.templateData == null) {
            return null;
        }
        Timeline timeline = new Timeline();
        timeline.secondaryItems = new ArrayList<>();
        MusicTemplateBean templateBean = rhythmData.templateData;
        int startTime = 0;
        // entranceEnd stays 0 unless the entrance probes to a positive duration. Later steps use 0
        // to mean there is no entrance.
        int entranceEnd = 0;
        int tailStart = 0;
        int tailDuration = 0;
        if (templateBean.hasEntrance()) {
            String entrancePath = templateBean.entrance.file;
            AVInfo avInfo = new AVInfo();
            // If the probe fails or the duration is 0, the entrance is left out of both lists
            // entirely, and the images start at 0.
            if (AVUtils.avInfo(entrancePath, avInfo, false) && avInfo.duration > 0) {
                // The secondary list only gets silence of the entrance's length here. The
                // entrance's real audio goes into primaryItems further down.
                PcmFrameDecoder pcmFrameDecoder = new PcmFrameDecoder(sampleRate, channel, avInfo.duration);
                int end = entranceEnd + avInfo.duration;
                DecoderWindow decoderWindow = new DecoderWindow(startTime, end, pcmFrameDecoder);
                timeline.secondaryItems.add(decoderWindow);
                startTime = end;
                entranceEnd = end;
            }
        }
        if (rhythmData.images != null && rhythmData.images.size() > 0) {
            for (int i = 0; i < rhythmData.images.size(); i++) {
                Image image = rhythmData.images.get(i);
                if (image.isVideo()) {
                    AVInfo avInfo = new AVInfo();
                    // The probe's result is ignored. If the probe fails, avInfo keeps its default
                    // fields, and the audio check below decides whether the window is silent.
                    AVUtils.avInfo(image.getPath(), avInfo, false);
                    // A positive clip duration wins. Otherwise the whole file's probed duration is
                    // used, so a 6000 video with no clip gives a 6000 window.
                    int duration = image.getClipDuration();
                    if (duration <= 0) {
                        duration = avInfo.duration;
                    }
                    // Audio is taken from the video only when an audio codec is reported and the
                    // audio duration is positive. Otherwise a silent window of the same length
                    // keeps later windows aligned with the video scenes.
                    if (avInfo.audioCodecId >= 0 && avInfo.audioDuration > 0) {

                        AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
                        params.sampleRate = sampleRate;
                        params.channelCount = channel;

                        params.path = image.getPath();
                        params.startMs = image.getStart();
                        params.durationMs = image.getClipDuration();
                        // Only the last image gets a 1000 fade. With three images, index 2 fades
                        // and indexes 0 and 1 do not.
                        params.fadeMs = i == rhythmData.images.size() - 1 ? 1000 : 0;
                        //从视频中截取音频
                        AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
                        audioFrameDecoder.open(params);
                        int end = startTime + duration;
                        DecoderWindow decoderWindow = new DecoderWindow(startTime, end, audioFrameDecoder);
                        timeline.secondaryItems.add(decoderWindow);
                        startTime = end;
                    } else {
                        int end = startTime + duration;
                        PcmFrameDecoder pcmFrameDecoder = new PcmFrameDecoder(sampleRate, channel, duration);
                        DecoderWindow decoderWindow = new DecoderWindow(startTime, end, pcmFrameDecoder);
                        timeline.secondaryItems.add(decoderWindow);
                        startTime = end;
                    }
                } else {
                    // Photos with no positive duration of their own last 2000, which matches the
                    // default in createImageScene, so audio and video stay the same length.
                    int duration = image.getDuration() > 0 ? image.getDuration() : 2000;
                    PcmFrameDecoder pcmFrameDecoder = new PcmFrameDecoder(sampleRate, channel, duration);
                    int end = startTime + duration;
                    DecoderWindow decoderWindow = new DecoderWindow(startTime, end, pcmFrameDecoder);
                    timeline.secondaryItems.add(decoderWindow);
                    startTime = end;
                }
            }
        }
        // tailStart marks where the image section ends. The music fill below stops exactly here,
        // so the tail is never covered by music.
        tailStart = startTime;
        if (templateBean.hasTail()) {
            String tailFile = templateBean.tail.file;
            AVInfo avInfo = new AVInfo();
            // The tail counts only when the probe succeeds and reports a positive duration.
            // Otherwise tailDuration stays 0 and no tail window appears in either list.
            if (AVUtils.avInfo(tailFile, avInfo, false)) {
                int duration = avInfo.duration;
                if (duration > 0) {
                    PcmFrameDecoder pcmFrameDecoder = new PcmFrameDecoder(sampleRate, channel, duration);
                    DecoderWindow decoderWindow = new DecoderWindow(tailStart, tailStart + duration, pcmFrameDecoder);
                    timeline.secondaryItems.add(decoderWindow);
                    tailDuration = duration;
                }
            }
        }
        // The primary list is created only when there is music, an entrance or a tail. If there
        // are none of these, primaryItems is not assigned here and only secondaryItems carry
        // audio.
        if (templateBean.hasMusic() || entranceEnd > 0 || tailDuration > 0) {
            timeline.primaryItems = new ArrayList<>();
            // The cursor is reset to the end of the entrance, so primary windows start after the
            // entrance window covering [0, entranceEnd].
            startTime = entranceEnd;
            if (entranceEnd > 0) {
                AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
                params.sampleRate = sampleRate;
                params.channelCount = channel;
                // The entrance decoder gets no start or duration, so it decodes from the beginning
                // of the file for the window [0, entranceEnd].
                params.path = templateBean.entrance.file;
                //从视频中截取音频
                AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
                audioFrameDecoder.open(params);
                DecoderWindow decoderWindow = new DecoderWindow(0, entranceEnd, audioFrameDecoder);
                timeline.primaryItems.add(decoderWindow);
            }
            if (templateBean.hasMusic()) {

                // Each pass lays one more copy of the music from startTime, using a new decoder
                // each time. Example: entranceEnd 3000, tailStart 9000 and musicDuration 5000 give
                // [3000,8000], then [8000,13000] cut to [8000,9000].
                while (startTime < tailStart) {
                    int duration = rhythmData.musicDuration;
                    if (duration <= 0) {
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(templateBean.music, avInfo, false);
                        // With no configured music duration, the remaining file length is used.
                        // For example, a 60000 file with musicStartTime 10000 gives 50000.
                        duration = avInfo.duration - rhythmData.musicStartTime;
                    }
                    // A non-positive duration stops the loop. Without this the cursor would never
                    // move and the loop would never end. The gap is then filled with silence
                    // below.
                    if (duration <= 0) {
                        break;
                    }
                    int end = startTime + duration;
                    // The last music window is cut at tailStart, so the loop exits with startTime
                    // exactly equal to tailStart.
                    if (end > tailStart) {
                        end = tailStart;
                    }
                    AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
                    params.sampleRate = sampleRate;
                    params.channelCount = channel;
                    params.path = rhythmData.templateData.music;
                    params.startMs = rhythmData.musicStartTime;
                    params.durationMs = rhythmData.musicDuration;
                    AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
                    audioFrameDecoder.open(params);
                    if(end >= tailStart){
                        params.fadeMs = 1000;
                    }

                    DecoderWindow decoderWindow = new DecoderWindow(startTime, end, audioFrameDecoder);
                    timeline.primaryItems.add(decoderWindow);
                    startTime = end;
                }
            }
            // Fills whatever music did not cover with silence. Example: no music, entranceEnd
            // 3000, tailStart 9000 gives one silent window [3000,9000].
            if (startTime < tailStart) {
                PcmFrameDecoder pcmFrameDecoder = new PcmFrameDecoder(sampleRate, channel, tailStart - startTime);
                DecoderWindow decoderWindow = new DecoderWindow(startTime, tailStart, pcmFrameDecoder);
                timeline.primaryItems.add(decoderWindow);
                startTime = tailStart;
            }
            // By this point startTime equals tailStart, because the music loop, the silence
            // filler, or both left it there. The tail audio therefore runs over [tailStart,
            // tailStart + tailDuration], matching its secondary window.
            if (tailDuration > 0) {
                AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
                params.sampleRate = sampleRate;
                params.channelCount = channel;
                params.path = templateBean.tail.file;
                AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
                audioFrameDecoder.open(params);
                DecoderWindow decoderWindow = new DecoderWindow(startTime, startTime + tailDuration, audioFrameDecoder);
                timeline.primaryItems.add(decoderWindow);
            }
        }

        return timeline;
    }

    /**
     * Builds one body scene for each template scene, not each image. Images are handed out in a
     * cycle, and each scene keeps the start and length the template gives it. images must be
     * non-empty whenever sceneList is non-empty, because the image index is taken modulo
     * images.size().
     */
    private static FragmentTrack buildOrderSceneTimeline(Context context, MusicRhythmData rhythmData, int quality) {
        if (rhythmData == null || rhythmData.templateData == null || rhythmData.templateData.sceneList == null || rhythmData.images == null) {
            return null;
        }

        FragmentTrack trackInfo = null;
        List<FragmentScene> sceneList = new ArrayList<>();
        List<FragmentScene> fgSceneList = null;
        FragmentScene bgScene = null;
        int startTime = 0;
        MusicTemplateBean poetryTemplateData = rhythmData.templateData;
        if (poetryTemplateData.hasEntrance()) {
            String entrancePath = poetryTemplateData.entrance.file;
            int videoFlag = isVideoFile(entrancePath) ? 1 : 0;
            Image entranceImage = new Image(entrancePath, videoFlag, new CoverFrame());
            FragmentScene entranceFragment = createImageScene(entranceImage, startTime, quality, false);
            // The entrance is kept only with a positive duration. Its length then shifts every
            // template scene and the foreground and background layers later.
            if (entranceFragment != null && entranceFragment.getDurationMillisecond() > 0) {
                entranceFragment.setFragmentLocation(FrameLocation.HEAD);
                startTime += entranceFragment.getDurationMillisecond();
                sceneList.add(entranceFragment);
            }
        }

        ArrayList<Scene> scenes = poetryTemplateData.sceneList;
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            // Example of the cycle: five scenes and two images use images 0, 1, 0, 1, 0.
            Image image = rhythmData.images.get(i%rhythmData.images.size());
            FragmentScene fragmentScene = new FragmentScene(scene, true);
            fragmentScene.transitionId = scene.transitionId;
            fragmentScene.setTransitionDuration(scene.getTransitionDuration());
            ImageSource source = new ImageSource(true);
            source.image = image;
            if (image.isVideo()) {
                AVInfo avInfo = new AVInfo();
                AVUtils.avInfo(image.getPath(), avInfo, true);
                source.videoInfo = avInfo;
            }
            // Template start times are relative to the body. Example: an entrance of 3000 and a
            // scene start of 4000 place the scene at 7000.
            int sceneStart = scene.getSceneStart() + startTime;
            fragmentScene.setSource(source, quality);
            fragmentScene.setSceneTime(sceneStart, sceneStart + scene.getDurationMillisecond());
            sceneList.add(fragmentScene);
        }

        // Foreground is skipped when the template hides it in ordered mode. A foregroundList, when
        // present, takes priority over the single fg file. Each layer starts after the entrance
        // and, for stills, lasts the template duration cast to int.
        if (poetryTemplateData.hasFg() && !poetryTemplateData.fg.isDismissOnOrder()) {
            fgSceneList = new ArrayList<>();
            ForegroundInfo fgInfo = poetryTemplateData.fg;
            List<Foreground> fgs = fgInfo.foregroundList;
            if (fgs != null) {
                for (Foreground foreground : fgs) {
                    FragmentScene fragmentScene = createForegroundScene(foreground, startTime, quality, (int) poetryTemplateData.duration);
                    if (fragmentScene != null) {
                        fgSceneList.add(fragmentScene);
                    }
                }
            } else {
                FragmentScene fragmentScene = createSceneFromFile(fgInfo.file, fgInfo.blendType, null, startTime, quality, (int) poetryTemplateData.duration, false);
                if (fragmentScene != null) {
                    fgSceneList.add(fragmentScene);
                }
            }
        }
        if (poetryTemplateData.hasBg()) {
            bgScene = createBackgroundScene(poetryTemplateData.bg, startTime, quality, (int) poetryTemplateData.duration, true);
        }
        // The end is taken from the last scene added, which is the last template scene. It does
        // not check which scene ends latest. With no scenes and no entrance, it stays at
        // startTime.
        int endTime = startTime;
        if (sceneList.size() > 0) {
            FragmentScene lastFragment = sceneList.get(sceneList.size() - 1);
            endTime = lastFragment.getSceneEnd();
        }

        // The tail is appended at endTime. The cursor is not moved, because nothing else is placed
        // after it.
        if (poetryTemplateData.hasTail()) {
            String tailPath = rhythmData.templateData.tail.file;
            int videoFlag = isVideoFile(tailPath) ? 1 : 0;
            Image tailImage = new Image(tailPath, videoFlag, new CoverFrame());
            FragmentScene tailFragment = createImageScene(tailImage, endTime, quality, false);
            if (tailFragment != null && tailFragment.getDurationMillisecond() > 0) {
                tailFragment.setFragmentLocation(FrameLocation.TAIL);
                sceneList.add(tailFragment);
            }
        }
        // The foreground list is stored in transitionScenes and the background in currentScene.
        // Either stays null when the template has no such layer.
        trackInfo = new FragmentTrack();
        trackInfo.scenes = sceneList;
        trackInfo.transitionScenes = fgSceneList;
        trackInfo.currentScene = bgScene;
        return trackInfo;
    }

    /**
     * Creates one FragmentBuilder per template scene and lets them draw media from a single shared
     * MediaProvider until each reports that it is finished. It then joins their fragments after
     * the entrance, and adds foreground, background and tail as the ordered builders do.
     */
    private static FragmentTrack buildRandomSceneTimeline(Context context, MusicRhythmData rhythmData, int quality) {
        if (rhythmData == null
                || rhythmData.templateData == null
                || rhythmData.templateData.sceneList == null
                || rhythmData.images == null) {
            return null;
        }
        DebugLog.log("SceneToFragment", "*** Scenes size:" + rhythmData.templateData.sceneList.size());
        ArrayList<Scene> scenes = rhythmData.templateData.sceneList;

        List<FragmentScene> fgSceneList = null;
        FragmentScene bgScene = null;
        List<FragmentBuilder> fragmentBuilderList = new ArrayList<>();
        MediaProvider mediaProvider = new MediaProvider(context, rhythmData.images);
        List<FragmentScene> fragmentList = new ArrayList<>();
        int startTime = 0;
        SourceFile entranceFile = rhythmData.templateData.entrance;
        if (entranceFile != null && !TextUtils.isEmpty(entranceFile.file)) {
            String entrancePath = entranceFile.file;
            int videoFlag = isVideoFile(entrancePath) ? 1 : 0;
            Image entranceImage = new Image(entrancePath, videoFlag, new CoverFrame());
            FragmentScene entranceScene = createImageScene(entranceImage, startTime, quality, false);
            if (entranceScene != null && entranceScene.getDurationMillisecond() > 0) {
                entranceScene.setFragmentLocation(FrameLocation.HEAD);
                startTime += entranceScene.getDurationMillisecond();
                fragmentList.add(entranceScene);
            }
        }
        for (int i = 0; i < scenes.size(); i++) {
            // The first builder gets no incoming transition. Builder i gets the transition
            // duration of scene i-1, so scene transitions [500, 800] give builders 0 and 500.
            int transTime = 0;
            if (i > 0) {
                transTime = scenes.get(i - 1).getTransitionDuration();
            }

            // Every builder receives the same startTime, the end of the entrance. Any further
            // spacing between scenes is left to FragmentBuilder itself.
            FragmentBuilder builder = new FragmentBuilder(scenes.get(i), quality, startTime, transTime);
            fragmentBuilderList.add(builder);
        }

        // keep feeding media to the builders until every one of them is finished
        boolean sceneFinished = false;
        // Each pass calls build once on every unfinished builder in list order, so media from the
        // provider is handed out to the builders in turn, one at a time. The loop exits only after
        // a full pass finds every builder finished.
        while (!sceneFinished) {
            sceneFinished = true;
            for (int i = 0; i < fragmentBuilderList.size(); i++) {
                if (!fragmentBuilderList.get(i).isFinished()) {
                    fragmentBuilderList.get(i).build(mediaProvider);
                    sceneFinished = false;
                }
            }
        }
        // Fragments are joined in builder order, which is template scene order, after the entrance
        // scene already in the list.
        for (int i = 0; i < fragmentBuilderList.size(); i++) {
            FragmentBuilder builder = fragmentBuilderList.get(i);
            fragmentList.addAll(builder.getFragments());
        }
        DebugLog.log("SceneToFragment", "*** Fragment size:" + fragmentList.size());
        for (int i = 0; i < fragmentList.size(); i++) {
            DebugLog.log("SceneToFragment", "*** fragmentInfo:" + fragmentList.get(i).toString());
        }
        if (rhythmData.templateData.hasFg() && !rhythmData.templateData.fg.isDismissOnOrder()) {
            fgSceneList = new ArrayList<>();
            ForegroundInfo fgInfo = rhythmData.templateData.fg;
            List<Foreground> fgs = fgInfo.foregroundList;
            if (fgs != null) {
                for (Foreground foreground : fgs) {
                    FragmentScene fragmentScene = createForegroundScene(foreground, startTime, quality, (int) rhythmData.templateData.duration);
                    if (fragmentScene != null) {
                        fgSceneList.add(fragmentScene);
                    }
                }
            } else {
                FragmentScene fragmentScene = createSceneFromFile(fgInfo.file, fgInfo.blendType, null, startTime, quality, (int) rhythmData.templateData.duration, false);
                if (fragmentScene != null) {
                    fgSceneList.add(fragmentScene);
                }
            }
        }
        if (rhythmData.templateData.hasBg()) {
            bgScene = createBackgroundScene(rhythmData.templateData.bg, startTime, quality, (int) rhythmData.templateData.duration, true);
        }
        // The tail is placed after the last joined fragment, or at startTime when there are no
        // fragments.
        int endTime = startTime;
        if (fragmentList.size() > 0) {
            FragmentScene lastFragment = fragmentList.get(fragmentList.size() - 1);
            endTime = lastFragment.getSceneEnd();
        }
        if (rhythmData.templateData.hasTail()) {
            String tailPath = rhythmData.templateData.tail.file;
            int videoFlag = isVideoFile(tailPath) ? 1 : 0;
            Image tailImage = new Image(tailPath, videoFlag, new CoverFrame());
            FragmentScene tailFragment = createImageScene(tailImage, endTime, quality, false);
            if (tailFragment != null && tailFragment.getDurationMillisecond() > 0) {
                tailFragment.setFragmentLocation(FrameLocation.TAIL);
                fragmentList.add(tailFragment);
            }
        }
        FragmentTrack trackInfo = new FragmentTrack();
        trackInfo.scenes = fragmentList;
        trackInfo.transitionScenes = fgSceneList;
        trackInfo.currentScene = bgScene;
        return trackInfo;
    }

    /**
     * Returns null for an empty path. A still image lasts defDur. A video lasts its probed
     * duration when the probe succeeds, and otherwise falls back to defDur. A non-empty ref is
     * built the same way, from the same start and with blend type 0, and is attached as the extra
     * scene.
     */
    private static FragmentScene createSceneFromFile(String path, int blendType, String ref, int start, int quality, int defDur, boolean isSingleTrack) {
        if (!TextUtils.isEmpty(path)) {
            FragmentScene fragmentScene = new FragmentScene();
            fragmentScene.setBlendType(blendType);
            int videoFlag = isVideoFile(path) ? 1 : 0;
            Image fg = new Image(path, videoFlag, new CoverFrame());
            ImageSource fgImageSource = new ImageSource(false);
            fgImageSource.image = fg;
            int duration = defDur;
            // videoFlag is the 0/1 form Image expects. It also decides whether to probe the file,
            // so stills never touch AVUtils.
            if (videoFlag != 0) {
                AVInfo avInfo = new AVInfo();
                if (AVUtils.avInfo(path, avInfo, true)) {
                    duration = avInfo.duration;
                    fgImageSource.videoInfo = avInfo;
                }
            }
            fragmentScene.setSceneTime(start, start + duration);
            fragmentScene.setSource(fgImageSource, quality, isSingleTrack);

            if (!TextUtils.isEmpty(ref)) {
                // ref is passed as null in this call, so the recursion is at most one level deep.
                FragmentScene refFgScene = createSceneFromFile(ref, 0, null, start, quality, defDur, isSingleTrack);
                fragmentScene.setExtraScene(refFgScene);
            }
            return fragmentScene;
        }
        return null;
    }

    /**
     * Maps the Foreground fields onto createSceneFromFile, passing its reference file so it can be
     * attached as the extra scene.
     */
    private static FragmentScene createForegroundScene(Foreground file, int start, int quality, int defDur) {
        if (file == null) {
            return null;
        }
        return createSceneFromFile(file.file, file.blend, file.reference, start, quality, defDur, false);
    }

    /**
     * Works like createSceneFromFile for a single background file, and also copies the border
     * ratio and blend type. It returns null only for a null file. An empty file path is not
     * checked here, so it becomes a still scene lasting defDur.
     */
    private static FragmentScene createBackgroundScene(SourceFile file, int start, int quality, int defDur, boolean singleTrack) {
        if (file != null) {
            FragmentScene bgScene = new FragmentScene();
            bgScene.setBorderRatio(file.borderRatio);
            bgScene.setBlendType(file.blendType);
            int videoFlag = isVideoFile(file.file) ? 1 : 0;
            Image bg = new Image(file.file, videoFlag, new CoverFrame());
            ImageSource bgImageSource = new ImageSource(false);
            bgImageSource.image = bg;
            int duration = defDur;
            if (videoFlag != 0) {
                AVInfo avInfo = new AVInfo();
                if (AVUtils.avInfo(file.file, avInfo, true)) {
                    bgImageSource.videoInfo = avInfo;
                    duration = avInfo.duration;
                }
            }
            bgScene.setSceneTime(start, start + duration);
            bgScene.setSource(bgImageSource, quality, singleTrack);
            return bgScene;
        }
        return null;
    }

    /**
     * ORDER uses buildOrderTimeline and every other order type uses buildAudioOnlyTimeline. Both
     * private builders take channel before sampleRate, so the arguments are swapped into that
     * order here. On success channel is stored, and sampleRate is stored in trackIndex.
     */
    public static Timeline buildAudioTimeline(Context context, MusicRhythmData rhythmData, int sampleRate, int channel) {
        if (rhythmData == null) {
            return null;
        }
        Timeline timeline = null;
        if (rhythmData.orderType == OrderType.ORDER) {
            timeline = buildOrderTimeline(context, rhythmData, channel, sampleRate);
        } else {
            timeline = buildAudioOnlyTimeline(context, rhythmData, channel, sampleRate);
        }
        if (timeline != null) {
            timeline.channel = channel;
            timeline.trackIndex = sampleRate;
        }
        return timeline;
    }

    /**
     * Returns null for a missing image or an empty path. Stills default to 2000 unless their own
     * duration is positive. Videos use the clip duration when positive, and otherwise the probed
     * length. Example: a video with clip duration 0 that probes to 7000 spans [start, start +
     * 7000].
     */
    private static FragmentScene createImageScene(Image image, int start, int quality, boolean isSingleTrack) {
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            return null;
        }
        FragmentScene scene = new FragmentScene();
        ImageSource imageSource = new ImageSource(isSingleTrack);
        imageSource.image = image;

        int duration = 2000;
        imageSource.setRotation(image.getRotate());
        // getStart is stored as the layer index and getClipDuration as the index, exactly as
        // written.
        imageSource.setLayerIndex(image.getStart());
        imageSource.setIndex(image.getClipDuration());
        if (image.isVideo()) {
            AVInfo avInfo = new AVInfo();
            // The probe's result is ignored. A failed probe leaves avInfo at its defaults, and
            // that value is used as the duration when no clip duration is set.
            AVUtils.avInfo(image.getPath(), avInfo, true);
            imageSource.videoInfo = avInfo;
            duration = image.getClipDuration() > 0 ? image.getClipDuration() : avInfo.duration;
        } else if (image.getDuration() > 0) {
            duration = image.getDuration();
        }
        scene.setSource(imageSource, quality);
        scene.setSceneTime(start, start + duration);
        return scene;
    }

    /**
     * Lays primary windows one after another: entrance audio, one pass of the music, then tail
     * audio. Unlike buildOrderTimeline, no silence is inserted, so an entrance without an audio
     * stream leaves no gap and the music starts at 0.
     */
    private static Timeline buildAudioOnlyTimeline(Context context, MusicRhythmData rhythmData, int channel, int sampleRate) {
        if (rhythmData.templateData == null) {
            return null;
        }
        Timeline timeline = new Timeline();
        timeline.primaryItems = new ArrayList<>();
        int startTime = 0;

        if (rhythmData.templateData.hasEntrance()) {
            AVInfo avInfo = new AVInfo();
            String entrancePath = rhythmData.templateData.entrance.file;
            // The entrance is used only when the probe succeeds and reports an audio stream with a
            // positive duration. Its window length is the overall media duration, not
            // audioDuration.
            if (AVUtils.avInfo(entrancePath, avInfo, false) && avInfo.audioCodecId >= 0 && avInfo.audioDuration > 0) {
                AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
                params.sampleRate = sampleRate;
                params.channelCount = channel;
                params.path = entrancePath;
                //从视频中截取音频
                AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
                audioFrameDecoder.open(params);
                int end = startTime + avInfo.duration;
                DecoderWindow decoderWindow = new DecoderWindow(startTime, end, audioFrameDecoder);
                timeline.primaryItems.add(decoderWindow);
                startTime = end;
            }
        }

        if (rhythmData.templateData != null && rhythmData.templateData.hasMusic()) {
            AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
            params.sampleRate = sampleRate;
            params.channelCount = channel;
            params.path = rhythmData.templateData.music;
            params.startMs = rhythmData.musicStartTime;
            params.durationMs = rhythmData.musicDuration;
            // The music fades over 1000 only when no tail follows it, so the tail audio starts
            // without a fade-out before it.
            params.fadeMs = rhythmData.templateData.hasTail() ? 0 : 1000;
            AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
            audioFrameDecoder.open(params);
            // The fallback here is the whole file length, with musicStartTime not subtracted.
            // Example: a 60000 file with no musicDuration gives a 60000 window whatever the start
            // offset.
            int duration = rhythmData.musicDuration;
            if (duration <= 0) {
                AVInfo avInfo = new AVInfo();
                AVUtils.avInfo(rhythmData.templateData.music, avInfo, false);
                duration = avInfo.duration;
            }
            int end = startTime + duration;
            DecoderWindow decoderWindow = new DecoderWindow(startTime, end, audioFrameDecoder);
            timeline.primaryItems.add(decoderWindow);
            startTime = end;
        }
        if (rhythmData.templateData != null && rhythmData.templateData.hasTail()) {
            String tailPath = rhythmData.templateData.tail.file;

            AVInfo avInfo = new AVInfo();
            if (AVUtils.avInfo(tailPath, avInfo, false) && avInfo.audioCodecId >= 0 && avInfo.audioDuration > 0) {
                AudioFrameDecoder.AudioParams params = new AudioFrameDecoder.AudioParams();
                params.sampleRate = sampleRate;
                params.channelCount = channel;
                params.path = tailPath;
                //从视频中截取音频
                AudioFrameDecoder audioFrameDecoder = new AudioFrameDecoder(context);
                audioFrameDecoder.open(params);
                // The tail window ends the list, so the cursor is not advanced after it.
                int end = startTime + avInfo.duration;
                DecoderWindow decoderWindow = new DecoderWindow(startTime, end, audioFrameDecoder);
                timeline.primaryItems.add(decoderWindow);
            }
        }
        return timeline;
    }

    /**
     * Renders the audio to files. Each segment (entrance, each image, tail) becomes its own AAC
     * file, either extracted audio or silence, and the segments are joined into a faded bgm file.
     * Separately, the music is repeated to cover the image section and is delayed by the entrance
     * length. Returns null on bad input or when joining fails. Otherwise it returns the bgm path,
     * the music path (which may be null), and the entrance-plus-images duration.
     */
    public static TimelineItem build(Context context, MusicRhythmData rhythmData, int quality, String basePath) {
        if (context == null || rhythmData == null || rhythmData.images == null || TextUtils.isEmpty(basePath)) {
            return null;
        }
        // The trailing slash matters because every output name below is built by plain string
        // concatenation onto basePath.
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        File baseFile = new File(basePath);
        baseFile.mkdirs();
        AVUtils.setAssetManager(context.getAssets());

        //生成背景音乐
        String tmpPath = FileUtils2.getTempDir(context);
        File tmpFile = new File(tmpPath);
        tmpFile.mkdirs();

        int startTime = 0;
        List<String> audioList = new ArrayList<>();
        // The entrance segment always uses this fixed name in the temp directory, so repeated runs
        // overwrite it.
        String startAudio = tmpPath + "entrance.aac";
        int startDuration = 0;
        if (rhythmData.templateData != null && rhythmData.templateData.hasEntrance()) {
            String entrancePath = rhythmData.templateData.entrance.file;
            // Only an existing video file has its audio extracted. Anything else, including a
            // still image, becomes 2000 of silence at 44100.
            if (isVideoFile(entrancePath) && new File(entrancePath).exists()) {
                AVInfo avInfo = new AVInfo();
                AVUtils.avInfo(entrancePath, avInfo, false);
                int duration = avInfo.duration;
                startDuration = duration;
                // If extraction fails or leaves no file, silence of the same probed length is
                // written in its place, so the segment keeps its length.
                if (!AVUtils.avAudioExtract(entrancePath, startAudio) || !new File(startAudio).exists()) {
                    AVUtils.avAudioCreateBlankAudio(startAudio, 44100, duration);
                }
                audioList.add(startAudio);
            } else {
                AVUtils.avAudioCreateBlankAudio(startAudio, 44100, 2000);
                startDuration = 2000;
                audioList.add(startAudio);
            }
            startTime += startDuration;
        }

        for (int i = 0; i < rhythmData.images.size(); i++) {
            int duration = 2000;
            // The name is string concatenation of the digits of the current time followed by the
            // index, not a sum. This keeps names distinct within one loop.
            String audioPath = tmpPath + System.currentTimeMillis() + i + ".aac";
            boolean hasAudio = false;
            Image image = rhythmData.images.get(i);
            if (image.isVideo()) {
                AVInfo avInfo = new AVInfo();
                AVUtils.avInfo(image.getPath(), avInfo, false);
                duration = image.getClipDuration();
                if (duration <= 0) {
                    duration = avInfo.duration;
                }

                hasAudio = AVUtils.avAudioExtract(image.getPath(), audioPath);
                // When the image has a clip, the extracted audio is trimmed to getStart through
                // getEnd and the untrimmed file is deleted. Without a clip, the whole track is
                // kept.
                if (hasAudio && image.getClipDuration() > 0) {


                    String tmpAudio = tmpPath + System.currentTimeMillis() + i + "_clip.aac";
                    AVUtils.avClip(audioPath, image.getStart(), image.getEnd(), tmpAudio);
                    new File(audioPath).delete();
                    audioPath = tmpAudio;
                }
            } else {
                if (image.getDuration() > 0) {
                    duration = image.getDuration();
                }
            }
            // Stills, and videos whose audio could not be extracted, get silence matching the
            // duration used for the video. Example: a 3500 still gives 3500 of silence.
            if (!hasAudio) {
                AVUtils.avAudioCreateBlankAudio(audioPath, 44100, duration);
            }
            audioList.add(audioPath);
            // startTime sums the entrance and the image durations only. The tail added below is
            // never counted in it.
            startTime += duration;
        }

        if (rhythmData.templateData != null && rhythmData.templateData.hasTail()) {
            String tailPath = rhythmData.templateData.tail.file;
            String tailAudio = tmpPath + "tail.aac";
            if (isVideoFile(tailPath) && new File(tailPath).exists()) {
                AVInfo avInfo = new AVInfo();
                AVUtils.avInfo(tailPath, avInfo, false);
                int duration = avInfo.duration;
                if (!AVUtils.avAudioExtract(tailPath, tailAudio) || !new File(tailAudio).exists()) {
                    AVUtils.avAudioCreateBlankAudio(tailAudio, 44100, duration);
                }
                audioList.add(tailAudio);
            } else {
                // A tail that is not an existing video becomes 2000 of silence, matching the
                // default still length used for the tail scene.
                AVUtils.avAudioCreateBlankAudio(tailAudio, 44100, 2000);
                audioList.add(tailAudio);
            }
        }
        String repeatAudio = basePath + "repeat" + System.currentTimeMillis() + ".aac";
        if (rhythmData.templateData != null && rhythmData.templateData.hasMusic()) {

            // The music is repeated to cover only the image section. Example: entrance 3000 and
            // images totalling 7000 give startTime 10000, so the music covers 7000.
            boolean ok = AVUtils.avAudioRepeat(rhythmData.templateData.music, quality, -1, startTime - startDuration, repeatAudio);
            File repeatFile = new File(repeatAudio);
            // A failed call, a missing file or an empty file all set musicPath to null in the
            // result. The bgm is still produced.
            if (!ok || !repeatFile.exists() || repeatFile.length() <= 0) {
                repeatAudio = null;
            } else {
                String tmpAudio = basePath + "repeat" + System.currentTimeMillis() + ".aac";
                // The processed copy replaces the raw repeat only on success. On failure the
                // unprocessed repeat file is kept.
                boolean suc = AVUtils.avAudioVolume(repeatAudio, 1, false, 0, true, 1000, tmpAudio);
                if (suc) {
                    new File(repeatAudio).delete();
                    repeatAudio = tmpAudio;
                }
                // A silent lead-in the length of the entrance is placed before the music, so the
                // music starts where the images start. If the join fails, the music is kept
                // without the lead-in, and the blank file is deleted either way.
                if (startDuration > 0) {
                    String blank = tmpPath + "blank_entrance.aac";
                    AVUtils.avAudioCreateBlankAudio(blank, 44100, startDuration);

                    String[] files = {blank, repeatAudio};

                    tmpAudio = basePath + "repeat" + System.currentTimeMillis() + ".aac";
                    if (AVUtils.avConcat(files, tmpAudio)) {
                        repeatAudio = tmpAudio;
                    }
                    new File(blank).delete();
                }
            }
        }

        // audioList is empty only when there is no entrance, no image and no tail. In that case
        // null is returned.
        if (audioList.size() > 0) {
            String outAudio = basePath + "bgm" + System.currentTimeMillis() + ".aac";
            String[] files = new String[audioList.size()];
            files = audioList.toArray(files);
            boolean suc = AVUtils.avConcat(files, outAudio);
            // Every segment file is deleted whether or not the join succeeded, so a failed join
            // leaves no segment files behind.
            for (int i = 0; i < files.length; i++) {
                String file = files[i];
                new File(file).delete();
            }

            if (suc) {
                File audioFile = new File(outAudio);
                if (audioFile.exists() && audioFile.length() > 0) {
                    String tmpAudio = basePath + "bgm" + System.currentTimeMillis() + ".aac";
                    // The same processing as the music is applied to the joined bgm. On failure
                    // the unprocessed bgm is kept.
                    suc = AVUtils.avAudioVolume(outAudio, 1, false, 0, true, 1000, tmpAudio);
                    if (suc) {
                        new File(outAudio).delete();
                        outAudio = tmpAudio;
                    }
                }

                TimelineItem audioInfo = new TimelineItem();
                audioInfo.sourcePath = outAudio;
                // The duration is the entrance plus the images. It excludes the tail, even though
                // the tail audio is part of the bgm file.
                audioInfo.duration = startTime;
                audioInfo.musicPath = repeatAudio;
                return audioInfo;
            }
        }

        return null;
    }

    /**
     * Builds one scene per image in image order, and cycles the template scenes only to borrow
     * filters and transitions. Scenes that draw a transition pull the next start back by half the
     * transition. Example: a scene spanning [0,2000] with a 500 transition starts the next scene
     * at 1750.
     */
    private static FragmentTrack buildOrderScenes(Context context, MusicRhythmData rhythmData, int quality) {
        if (rhythmData == null || rhythmData.images == null || rhythmData.templateData == null) {
            return null;
        }

        FragmentTrack trackInfo = null;
        List<FragmentScene> sceneList = new ArrayList<>();
        List<FragmentScene> fgSceneList = null;
        FragmentScene bgScene = null;
        int startTime = 0;
        MusicTemplateBean poetryTemplateData = rhythmData.templateData;
        if (poetryTemplateData.hasEntrance()) {
            String entrancePath = poetryTemplateData.entrance.file;
            int videoFlag = isVideoFile(entrancePath) ? 1 : 0;
            Image entranceImage = new Image(entrancePath, videoFlag, new CoverFrame());
            FragmentScene entranceFragment = createImageScene(entranceImage, startTime, quality, false);
            // Unlike the other builders, this one keeps the entrance without checking for a
            // positive duration, and takes the cursor from the scene's end.
            if (entranceFragment != null) {
                entranceFragment.setFragmentLocation(FrameLocation.HEAD);
                sceneList.add(entranceFragment);
                startTime = entranceFragment.getSceneEnd();
            }
        }
        // Foreground and background are anchored at the end of the entrance and use the template
        // duration as the default length for stills.
        if (poetryTemplateData.hasFg() && !poetryTemplateData.fg.isDismissOnOrder()) {
            fgSceneList = new ArrayList<>();
            ForegroundInfo fgInfo = poetryTemplateData.fg;
            List<Foreground> fgs = fgInfo.foregroundList;
            if (fgs != null) {
                for (Foreground foreground : fgs) {
                    FragmentScene fragmentScene = createForegroundScene(foreground, startTime, quality, (int) poetryTemplateData.duration);
                    if (fragmentScene != null) {
                        fgSceneList.add(fragmentScene);
                    }
                }
            } else {
                FragmentScene fragmentScene = createSceneFromFile(fgInfo.file, fgInfo.blendType, null, startTime, quality, (int) poetryTemplateData.duration, false);
                if (fragmentScene != null) {
                    fgSceneList.add(fragmentScene);
                }
            }
        }
        if (poetryTemplateData.hasBg()) {
            bgScene = createBackgroundScene(poetryTemplateData.bg, startTime, quality, (int) poetryTemplateData.duration, true);
        }

        for (int i = 0; i < rhythmData.images.size(); i++) {
            int sceneSize = 0;
            if (poetryTemplateData.sceneList != null) {
                sceneSize = poetryTemplateData.sceneList.size();
            }
            Image image = rhythmData.images.get(i);
            FragmentScene scene = createImageScene(image, startTime, quality, false);

            if (scene != null) {
                // With no template scenes, image scenes keep whatever defaults FragmentScene gives
                // them. Otherwise image i takes template scene i modulo the scene count.
                if(sceneSize>0) {
                    Scene templateScene = poetryTemplateData.sceneList.get(i%sceneSize);
                    scene.filters = templateScene.getFilters();
                    scene.transitionId = templateScene.transitionId;
                    scene.setTransitionDuration(templateScene.getTransitionDuration());
                    // Filter changes apply to stills only, so video scenes keep the template
                    // filters unchanged.
                    if (!rhythmData.images.get(i).isVideo()) {
                        // From the second image onward, any OPEN_SCENE filter is removed by
                        // building a new list without it. This leaves only the first still able to
                        // carry it.
                        if (i != 0 && scene.checkFilter(GPUFilterType.OPEN_SCENE.getValue()) != null) {
                            List<FilterInfo> fs = templateScene.getFilters();
                            List<FilterInfo> tmp = new ArrayList<>();
                            if (fs != null) {
                                for (FilterInfo filterInfo : fs) {
                                    if (filterInfo.filterId != GPUFilterType.OPEN_SCENE.getValue()) {
                                        tmp.add(filterInfo);
                                    }
                                }
                            }
                            scene.filters = tmp;
                        }
                        // A smooth-step filter is added when it is missing, so every still ends up
                        // with exactly one from this step, whatever the template supplied.
                        if (scene.checkFilter(GPUFilterType.getSmoothStepType().getValue()) == null) {
                            FilterInfo info = new FilterInfo();
                            info.filterId = GPUFilterType.getSmoothStepType().getValue();
                            scene.filters.add(info);
                        }
                    }
                }
                sceneList.add(scene);
                startTime = scene.getSceneEnd();
                // Pulling the cursor back by half the transition makes this scene and the next
                // overlap for that long. Example: a scene ending at 6000 with a transition of 800
                // starts the next scene at 5600.
                if (scene.needDrawTransition()) {
                    startTime -= scene.getTransitionDuration() / 2;
                }
            }
        }

        // The tail starts at the cursor, which already includes any pullback from the last image's
        // transition.
        if (rhythmData.templateData != null && rhythmData.templateData.hasTail()) {
            String tailPath = rhythmData.templateData.tail.file;
            int videoFlag = isVideoFile(tailPath) ? 1 : 0;
            Image tailImage = new Image(tailPath, videoFlag, new CoverFrame());
            FragmentScene tailFragment = createImageScene(tailImage, startTime, quality, false);
            if (tailFragment != null && tailFragment.getDurationMillisecond() > 0) {
                tailFragment.setFragmentLocation(FrameLocation.TAIL);
                sceneList.add(tailFragment);
            }
        }
        trackInfo = new FragmentTrack();
        trackInfo.scenes = sceneList;
        trackInfo.transitionScenes = fgSceneList;
        trackInfo.currentScene = bgScene;
        return trackInfo;
    }

    /**
     * The type is looked up from the path's file name using the JDK's built-in file name map. The
     * file's contents are never read.
     */
    private static String getMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(path);
    }

    /**
     * True only for a non-empty path whose mapped type contains "video/". Paths with an unknown
     * extension map to null and count as stills.
     */
    private static boolean isVideoFile(String path) {
        String mimeType = getMimeType(path);
        return !TextUtils.isEmpty(path) && mimeType != null && mimeType.contains("video/");
    }
}
