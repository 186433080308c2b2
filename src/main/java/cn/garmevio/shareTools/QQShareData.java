/*
 * Empty subclass that holds only the fields inherited from ShareBaseData.
 */
package cn.garmevio.shareTools;

public class QQShareData extends ShareBaseData{
}
