/*
 * Serializable edit data: an output width and height plus a list of edit items.
 */
package com.elnenor.videotemplatelibs.template.bean;

import com.elnenor.videotemplatelibs.template.bean.info.EditItem;

import java.io.Serializable;
import java.util.List;

public class EditBean implements Serializable {

	private static final long serialVersionUID = 5153146282321832717L;

	public int width;
	
	public int height;
	
	public List<EditItem> items;
}
