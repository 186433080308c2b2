/*
 * Empty marker interface that ListItem implements; it adds no methods.
 */
package com.elnenor.camera.recyclerView.my;

public interface ItemMarker {//Marker
}
