/*
 * Holds one selectable item's type, index, title, icon and url; after construction only the
 * selection flag can change, through setSelected.
 */
package com.elnenor.edit.adapter;

public class ItemInfo {
    private int type;
    private String title;
    private String icon;
    private String url;
    private boolean selected = false;
    private int index;

    /**
     * The argument order (selected, type, index, title, icon, url) differs from the field order,
     * so callers must follow this signature.
     */
    public ItemInfo(boolean selected, int type, int index, String title, String icon, String url) {
        this.selected = selected;
        this.type = type;
        this.index = index;
        this.title = title;
        this.icon = icon;
        this.url = url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getIcon() {
        return this.icon;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getIndex() {
        return this.index;
    }
}
