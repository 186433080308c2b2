/*
 * Wraps a template's per-scene position lists together with its source and edit data, and answers
 * size, music and filter queries. When sourceData is missing it falls back to 0, -1 or null.
 */
package com.elnenor.videotemplatelibs.template.bean;

import android.text.TextUtils;

import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

import java.io.Serializable;
import java.util.List;

public class TemplateData implements Serializable {

	private static final long serialVersionUID = -5264766743137828912L;
	public List<List<PositionInfo>> positionList;
	public SourceBean sourceData;
	public EditBean editData;

	public int getLayerFilter(int layer) {
		return sourceData != null ? sourceData.getLayerFilter(layer) : -1;
	}

	public String getMusic() {
		return sourceData != null ? (sourceData.music != null ? sourceData.music.file : null) : null;
	}

	public int getWidth() {
		return sourceData != null ? sourceData.width : 0;
	}

	public int getHeight() {
		return sourceData != null ? sourceData.height : 0;
	}

	public int getFrameRate() {
		return sourceData != null ? sourceData.frameRate : 0;
	}

	public int getSize() {
		return positionList != null ? positionList.size() : 0;
	}

	public int getFirstFrameTime(String lutName) {
		// Multiplies the scene index by the frame rate; for example, index 2 at 25 gives 50. The
		// result is 0 when there is no source data.
		return getFirstIndex(lutName) * getFrameRate();
	}

	/**
	 * Returns the index of the first scene list that contains a position whose src equals lutName.
	 * A result of 0 also stands for no match or an empty name.
	 */
	public int getFirstIndex(String lutName) {
		if (positionList != null && !TextUtils.isEmpty(lutName)) {
			for (int i = 0; i < positionList.size(); i++) {
				List<PositionInfo> scene = positionList.get(i);
				for (int j = 0; j < scene.size(); j++) {
					PositionInfo info = scene.get(j);
					if (lutName.equals(info.src)) {
						return i;
					}
				}
			}
		}
		return 0;
	}
}
