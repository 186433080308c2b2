package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * One foreground layer of a template: the picture or video drawn over the clips, how it is blended
 * (a GPUBlendFilterType value) and an optional reference file it is blended with.
 */
public class Foreground implements Serializable {
    private static final long serialVersionUID = -1526046530183442771L;
    public String file;
    public int blend;
    public String reference;
}
