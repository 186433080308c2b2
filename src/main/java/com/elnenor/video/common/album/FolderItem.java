/*
 * Mutable holder for one album folder's name, cover path and clip count; toString prints all
 * three.
 */
package com.elnenor.video.common.album;

public class FolderItem {
    private String name;
    private String cover;
    private int count = 0;

    public void setCount(int count){
        this.count = count;
    }

    public void setName(String name){
        this.name = name;
    }

    @Override
    public String toString() {
        return "Name: " + this.name + ", Count: " + this.count + ", Cover: " + this.cover;
    }

    /**
     * Count starts at 0; AlbumManager sets 1 for a new folder and increments the aggregate entry
     * on every add.
     */
    public void increaseCount(){
        count++;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
