package com.elnenor.edit.widget.Text;

import android.content.Context;

import com.elnenor.resource.FontRes;

import java.io.File;
import java.util.List;

/**
 * Font checks for the texts.
 */
public class Painter {
    /**
     * True when every font the text needs is at hand: a font given by path must be a file there.
     * A text with no fonts needs none.
     */
    public static boolean isFontExists(Context context, List<FontRes> fonts) {
        if (fonts == null) {
            return true;
        }
        for (FontRes font : fonts) {
            if (font == null) {
                continue;
            }
            if (font.m_res instanceof String) {
                if (!new File((String) font.m_res).isFile()) {
                    return false;
                }
            } else if (font.m_res == null) {
                return false;
            }
        }
        return true;
    }
}
