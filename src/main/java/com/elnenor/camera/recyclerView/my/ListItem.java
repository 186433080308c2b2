/*
 * List entry with a type, an enabled flag (true by default) and an untyped payload; BaseItem binds
 * Integer payloads as drawables.
 */
package com.elnenor.camera.recyclerView.my;

public class ListItem implements ItemMarker {
    public int type;
    public boolean enabled = true;
    public Object data;

    public boolean isEnabled() {
        return enabled;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
