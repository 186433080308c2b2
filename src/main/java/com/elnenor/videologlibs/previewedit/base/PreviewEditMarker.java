package com.elnenor.videologlibs.previewedit.base;

/**
 * 预览编辑marker
 */
public interface PreviewEditMarker {
}
