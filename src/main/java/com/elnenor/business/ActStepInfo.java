/*
 * Plain data for one step: type, ids, default selection and neighbouring step names.
 */
package com.elnenor.business;

public class ActStepInfo
{
	public String type = "all";//stepType
	public int[] ids;
	public int defaultSel;
	public boolean mustChoose;
	public String nextStep = "", lastStep = "", subgroup = "";
}
