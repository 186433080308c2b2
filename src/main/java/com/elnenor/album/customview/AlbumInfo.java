/*
 * Mutable holder for one album's name, item count, path, cover, time and id, read and written
 * through plain accessors, with the count also adjustable in steps.
 */
package com.elnenor.album.customview;

public class AlbumInfo {
	private String name;
	private int count = 0;
	public String path;
	private String cover;
	private long time;
	private String albumId;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTime() {
		return this.time;
	}

	@Override
	public String toString() {
		return "Name: " + name + ", Count: " + count + ", Cover: " + cover;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int nums) {
		count = nums;
	}

	public String getName() {
		return name;
	}

	/**
	 * Copies all six fields into a new instance without calling super.clone(), so no Cloneable is
	 * needed; the strings are shared, not copied.
	 */
	@Override
	public AlbumInfo clone() {
		AlbumInfo tmp = new AlbumInfo();
		tmp.name = name;
		tmp.count = count;
		tmp.cover = cover;
		tmp.path = path;
		tmp.time = time;
		tmp.albumId = albumId;
		return tmp;
	}

	/**
	 * Adds the argument to count with no bounds check, so a negative value lowers it.
	 */
	public void increaseCount(int adds) {
		count += adds;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
