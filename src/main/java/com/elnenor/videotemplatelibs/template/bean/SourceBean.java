/*
 * Describes a template's source: output size and frame rate, music, foreground, background, mask,
 * images, texts and per-layer filters, plus a resource directory and a duration that are set from
 * outside. Nested classes hold the data for each item, and the lookups for filters and blend type
 * answer -1 when nothing applies.
 */
package com.elnenor.videotemplatelibs.template.bean;

import android.text.TextUtils;

import com.elnenor.videotemplatelibs.template.bean.info.Background;
import com.elnenor.videotemplatelibs.template.bean.info.FilterData;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class SourceBean implements Serializable {

	private static final long serialVersionUID = 2006303960578596442L;

	public int width;
	public int height;
	public int frameRate;

	public Music music;
	public Foreground fg;
	public Background bg;

	public Mask mask;

	public List<Image> images;
	public List<Text> texts;

	public List<FilterData> filters;

	private String resDir;
	private long duration;

	public static class Music implements Serializable {

		private static final long serialVersionUID = 1431304866750297353L;
		public String file;
	}

	public static class Image implements Serializable {

		private static final long serialVersionUID = -8124196175341361386L;
		public String srcId;
		public String file;
		public int width;
		public int height;
		public int minSize;
		public int type;
		public float cropLeft;
		public float cropRight;
		public float cropTop;
		public float cropBottom;
		public int rotate;
		public int flags;
		public boolean needRepeat;
		public int startTime;

		/**
		 * Smaller of width and height; for example, 1080 by 1920 gives 1080.
		 */
		public int getMinSize() {
			return Math.min(width, height);
		}

		public int getMaxSize() {
			return Math.max(width, height);
		}
	}


	public static class Text implements Serializable {

		private static final long serialVersionUID = -3635785484673934868L;
		public String srcId;
		public String file;
		public int width;
		public int height;
		public int layerType; // 1 - on top

		public boolean isOnTopLayer() {
			return layerType == 1;
		}
	}

	public static class Mask implements Serializable {

		private static final long serialVersionUID = -8926599877507637696L;
		public String file;
		public int type;
	}

	public int getFgBlendType() {
		// -1 marks that no foreground is set.
		return fg != null ? fg.blend : -1;
	}

	/**
	 * Scans the filter groups in list order and returns the filterId of the first group that lists
	 * the layer id. Returns -1 when filters are null or empty, or when none match.
	 */
	public int getLayerFilter(int layer) {
		if (filters != null && filters.size() > 0) {
			for (FilterData data : filters) {
				for (FilterData.Layer l : data.layers) {
					if (l.id == layer) {
						return data.filterId;
					}
				}
			}
		}
		return -1;
	}

	public String getResDir() {
		// Appends a trailing separator to the stored field on the first call, so later calls and
		// the field itself carry it; a null or empty value stays as it is.
		if (!TextUtils.isEmpty(resDir)) {
			if (!resDir.endsWith(File.separator)) {
				resDir += File.separator;
			}
		}
		return resDir;
	}

	public List<FilterData> getFilters() {
		return filters;
	}

	public int getMinSize() {
		return Math.min(width, height);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setResDir(String resDir) {
		this.resDir = resDir;
	}
}
