package cn.garmevio.character.videotext;

import java.io.Serializable;

/**
 * One line group of a video text template: the words shown ('$' starts a new line), at most
 * m_maxLine lines of at most m_maxNum characters, drawn at (m_x, m_y) of the template in
 * m_size px and m_color, aligned by m_align (0 left, 1 centre, 2 right).
 */
public class CharInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String m_showText = "";
    public int m_maxLine = 1;
    public int m_maxNum = 20;
    public float m_x;
    public float m_y;
    public float m_size = 40;
    public int m_color = 0xFFFFFFFF;
    public int m_align = 1;

    /** The lines to draw: the text cut to m_maxLine lines of m_maxNum characters. */
    public String[] getLines() {
        String[] lines = (m_showText == null ? "" : m_showText).split("\\$", -1);
        int n = Math.max(1, Math.min(lines.length, m_maxLine > 0 ? m_maxLine : lines.length));
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            String l = lines[i];
            out[i] = m_maxNum > 0 && l.length() > m_maxNum ? l.substring(0, m_maxNum) : l;
        }
        return out;
    }
}
