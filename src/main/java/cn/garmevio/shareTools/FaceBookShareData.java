/*
 * Empty subclass whose instances hold only the inherited share fields.
 */
package cn.garmevio.shareTools;

public class FaceBookShareData  extends ShareBaseData{
}
