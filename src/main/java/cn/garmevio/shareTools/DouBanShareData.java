/*
 * Adds no fields and carries only what ShareBaseData defines.
 */
package cn.garmevio.shareTools;

public class DouBanShareData extends ShareBaseData{
}
