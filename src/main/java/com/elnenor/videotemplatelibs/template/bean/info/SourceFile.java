package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * A file of the template (entrance, tail or background), with how it is blended and, for the
 * background, the share of the frame its border takes.
 */
public class SourceFile implements Serializable {
    private static final long serialVersionUID = -3316283440938412279L;
    public String file;
    public int blendType;
    public float borderRatio;
}
