package cn.garmevio.shareTools;

/**
 * Adds nothing to ShareBaseData; only the type distinguishes Sina data.
 */
public class SinaShareData extends ShareBaseData{
}
