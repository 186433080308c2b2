/*
 * Adds nothing to ShareBaseData and holds only inherited fields.
 */
package cn.garmevio.shareTools;

public class InstagramShareData extends ShareBaseData{
}
