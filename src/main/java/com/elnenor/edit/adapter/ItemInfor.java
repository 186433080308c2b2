/*
 * Holds the display state of one selectable item: a selected flag, one image resource for each of
 * the over and out states, a title, and one title colour for each state.
 */
package com.elnenor.edit.adapter;

public class ItemInfor{

    /**
     * The false default never applies, because the only constructor always sets this field.
     */
    private boolean selected=false;
    /**
     * The over and out values are separate resource ids. Callers choose between them using the
     * selected flag.
     */
    private int img_res_over;
    private int img_res_out;
    private String m_showTitle;
    /**
     * Colours are stored as strings, and this class never parses them.
     */
    private String title_color_over;
    private String title_color_out;

    public ItemInfor(boolean selected, int img_res_over, int img_res_out, String m_showTitle, String title_color_over, String title_color_out) {
        this.selected = selected;
        this.img_res_over = img_res_over;
        this.img_res_out = img_res_out;
        this.m_showTitle = m_showTitle;
        this.title_color_over = title_color_over;
        this.title_color_out = title_color_out;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getImg_res_over() {
        return img_res_over;
    }

    public void setImg_res_over(int img_res_over) {
        this.img_res_over = img_res_over;
    }

    public int getImg_res_out() {
        return img_res_out;
    }

    public void setImg_res_out(int img_res_out) {
        this.img_res_out = img_res_out;
    }

    public String getM_showTitle() {
        return m_showTitle;
    }

    public void setM_showTitle(String m_showTitle) {
        this.m_showTitle = m_showTitle;
    }

    public String getTitle_color_over() {
        return title_color_over;
    }

    public void setTitle_color_over(String title_color_over) {
        this.title_color_over = title_color_over;
    }

    public String getTitle_color_out() {
        return title_color_out;
    }

    public void setTitle_color_out(String title_color_out) {
        this.title_color_out = title_color_out;
    }
}
