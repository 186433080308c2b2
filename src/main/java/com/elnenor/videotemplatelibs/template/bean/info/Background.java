package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * The background of an edit template's source data.
 */
public class Background implements Serializable {
    private static final long serialVersionUID = -6153040766962358431L;
}
