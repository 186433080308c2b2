/*
 * Lazily created singleton that builds an in-memory album: addMedia reads a video's metadata,
 * wraps it in a VideoClip and updates the folder entries plus a newest-first media list. Entry 0
 * of folders is an aggregate whose count and cover track every added clip. Creating the instance
 * also runs MediaCacheInitializer.init() once.
 */
package com.elnenor.video.common.album;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.model.MediaClip;
import com.elnenor.video.utils.MediaCacheInitializer;
import com.elnenor.video.utils.MediaInfoReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlbumManager {
	private static volatile AlbumManager instance;

	static {
		String[] mediaColumns = {"bucket_display_name", "_data"};
	}

	private List<FolderItem> folders;
	private List<MediaClip> mediaList;

	private AlbumManager(Context context) {
		new ArrayList<>();
		folders = new ArrayList<>();
		mediaList = new ArrayList<>();
		context.getApplicationContext();
		new AtomicBoolean(false);
	}

	public static AlbumManager getInstance(Context context) {
		// Double-checked locking on a volatile field; the local copy avoids a second volatile read
		// on the fast path.
		AlbumManager temp = instance;
		if (temp == null) {
			synchronized (AlbumManager.class) {
				temp = instance;
				if (temp == null) {
					temp = new AlbumManager(context);
					instance = temp;
					MediaCacheInitializer.init();
				}
			}
		}
		return temp;
	}

	public void addMedia(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		VideoInfo2 videoInfo2 = MediaInfoReader.read(path);
		// Paths whose metadata cannot be read are ignored, adding nothing to folders or mediaList.
		if (videoInfo2 == null) {
			return;
		}
		MediaClip.VideoClip clip = new MediaClip.VideoClip(path, videoInfo2.duration);
		String s = new File(path).getParent();
		// Keeps only the last segment of the parent directory: "/sdcard/DCIM/Camera/a.mp4" yields
		// "Camera".
		int index = s.lastIndexOf("/");
		if (index >= 0 && index < s.length()) {
			s = s.substring(index + 1, s.length());
		}
		clip.folderName = s;
		if (clip.rotation == 90 || clip.rotation == 270) {
			clip.width = videoInfo2.height;
			clip.height = videoInfo2.width;
		} else {
			clip.width = videoInfo2.width;
			clip.height = videoInfo2.height;
		}
		// Entry 0 holds every media, so real folders start at index 1.
		if (folders.isEmpty()) {
			FolderItem all = new FolderItem();
			all.setCount(0);
			folders.add(all);
		}
		int i = 1;
		for (; i < folders.size(); i++) {
			if (folders.get(i).equals(s)) {
				folders.get(i).increaseCount();
				folders.get(i).setCover(clip.originalPath);
				break;
			}
		}
		// 未找到对应文件夹时新建
		if (i == folders.size()) {
			FolderItem item = new FolderItem();
			item.setCount(1);
			item.setCover(clip.originalPath);
			item.setName(s);
			folders.add(item);
		}
		folders.get(0).increaseCount();
		folders.get(0).setCover(clip.originalPath);

		// Inserted at the front, so mediaList is ordered newest added first.
		mediaList.add(0, clip);
	}
}
