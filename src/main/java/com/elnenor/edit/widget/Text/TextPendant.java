package com.elnenor.edit.widget.Text;

import java.util.ArrayList;

/**
 * One text decoration, the m_ex of its shape. A picture text (isJson false) shows pic, placed by
 * align (an anchor "a".."i", left to right, top to bottom) and offsetX/offsetY; a template text
 * (isJson true) is drawn from its template's words and pictures, which are read from zipPath.
 * res is the resource it came from.
 */
public class TextPendant {
    public boolean isJson;
    public String zipPath;
    public Object res;
    public Object pic;
    public String align;
    public float offsetX;
    public float offsetY;

    /**
     * The template's words and pictures, in drawing order.
     */
    ArrayList<FontInfo> fonts = new ArrayList<>();
    ArrayList<ImgInfo> imgs = new ArrayList<>();
}
