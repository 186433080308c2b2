/*
 * Extends ShapeEx with a flag, true by default, marking the text shape as local.
 */
package com.elnenor.edit.widget.Text;

import cn.garmevio.graphics.ShapeEx;

public class ShapeEx4 extends ShapeEx {
    public boolean m_isLocal = true; //文字mShape是否为本地
}
