package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

/**
 * One item of an edit template's edit data.
 */
public class EditItem implements Serializable {
    private static final long serialVersionUID = 8819740281693317650L;
}
