/*
 * Holds a track's scenes and transition scenes plus cursor fields; its duration is the last
 * scene's end, or 0 when there are no scenes.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;

import java.util.List;

public class FragmentTrack
{
	public List<FragmentScene> scenes;
	public List<FragmentScene> transitionScenes;
	public FragmentScene currentScene;
	public int sceneIndex, transitionIndex;

	public int getDuration() {
		if (scenes != null && scenes.size() > 0) {
			return scenes.get(scenes.size() - 1).getSceneEnd();
		}
		return 0;
	}
}
