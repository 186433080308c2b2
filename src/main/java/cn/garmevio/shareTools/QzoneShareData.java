/*
 * Adds no fields and carries only what ShareBaseData declares.
 */
package cn.garmevio.shareTools;

public class QzoneShareData extends ShareBaseData{
}
