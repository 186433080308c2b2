/*
 * Adds an ID (-1 until assigned), tjId, a local flag and optional MusicRhythmData to the paragraph
 * duration state.
 */
package com.elnenor.videologlibs.vlog.bean;

import androidx.annotation.Nullable;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class ParagraphBean extends AbsParagraphBean{
    private static final long serialVersionUID = 5928335098027895533L;
    public int id = -1;
    public int tjId = 0;
    public boolean isLocal;
    @Nullable
    public MusicRhythmData ex;
}
