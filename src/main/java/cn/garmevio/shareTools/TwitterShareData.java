package cn.garmevio.shareTools;

/**
 * Adds nothing to ShareBaseData; only the type distinguishes Twitter data.
 */
public class TwitterShareData extends ShareBaseData{
}
