/*
 * Plain holder of a label, a size and an enabled flag.
 */
package com.elnenor.render;

public class RenderState {
	public String label;
	public int width;
	public int height;
	public boolean enabled;
}
