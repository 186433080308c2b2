/*
 * Empty subclass whose instances hold only inherited share fields.
 */
package cn.garmevio.shareTools;

public class RenRenShareData extends ShareBaseData{
}
