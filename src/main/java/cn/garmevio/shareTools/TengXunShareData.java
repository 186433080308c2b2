package cn.garmevio.shareTools;

/**
 * Adds nothing to ShareBaseData; only the type distinguishes TengXun data.
 */
public class TengXunShareData extends ShareBaseData{
}
