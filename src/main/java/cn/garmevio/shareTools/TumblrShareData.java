package cn.garmevio.shareTools;

/**
 * Adds nothing to ShareBaseData and holds only the inherited fields.
 */
public class TumblrShareData extends ShareBaseData{
}
