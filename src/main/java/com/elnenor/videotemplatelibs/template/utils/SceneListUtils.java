package com.elnenor.videotemplatelibs.template.utils;

import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Works on a template's scene list, the timeline of cuts (its rhythm points) in milliseconds.
 */
public class SceneListUtils {

    /**
     * Readies a list parsed from a template's data.json: drops empty entries, puts the scenes in
     * time order, gives each a filter list and tells each how long the scene after it lasts.
     */
    public static void resolve(List<Scene> scenes) {
        if (scenes == null) {
            return;
        }
        scenes.removeAll(Collections.singleton((Scene) null));
        Collections.sort(scenes, new Comparator<Scene>() {
            @Override
            public int compare(Scene a, Scene b) {
                return Integer.compare(a.getSceneStart(), b.getSceneStart());
            }
        });
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            if (scene.filters == null) {
                scene.filters = new ArrayList<>();
            }
            scene.nextSceneDuration = i + 1 < scenes.size() ? scenes.get(i + 1).getDurationMillisecond() : 0;
        }
    }

    /**
     * The scenes of the part of the timeline from start to end, as copies moved to begin at 0;
     * scenes that reach over either edge are cut there. Null for a null list.
     */
    public static ArrayList<Scene> clipScenes(List<Scene> scenes, int start, int end) {
        if (scenes == null) {
            return null;
        }
        ArrayList<Scene> result = new ArrayList<>();
        for (Scene scene : scenes) {
            int s = Math.max(scene.getSceneStart(), start);
            int e = Math.min(scene.getSceneEnd(), end);
            if (e > s) {
                Scene copy = copy(scene);
                copy.setSceneTime(s - start, e - start);
                result.add(copy);
            }
        }
        resolve(result);
        return result;
    }

    /**
     * Makes target the timeline of current up to start, followed by target's own scenes moved to
     * begin at start.
     */
    public static void mergeSceneList(List<Scene> target, List<Scene> current, int start) {
        if (target == null) {
            return;
        }
        List<Scene> merged = new ArrayList<>();
        if (current != null) {
            merged.addAll(clipScenes(current, 0, Math.max(0, start)));
        }
        for (Scene scene : target) {
            if (scene == null) {
                continue;
            }
            Scene copy = copy(scene);
            copy.setSceneTime(scene.getSceneStart() + start, scene.getSceneEnd() + start);
            merged.add(copy);
        }
        target.clear();
        target.addAll(merged);
        resolve(target);
    }

    private static Scene copy(Scene scene) {
        Scene copy = new Scene();
        copy.setSceneTime(scene.getSceneStart(), scene.getSceneEnd());
        copy.transitionId = scene.transitionId;
        copy.setTransitionDuration(scene.getTransitionDuration());
        copy.speedType = scene.speedType;
        copy.reverseType = scene.reverseType;
        copy.filters = scene.filters != null ? new ArrayList<FilterInfo>(scene.filters) : new ArrayList<FilterInfo>();
        return copy;
    }
}
