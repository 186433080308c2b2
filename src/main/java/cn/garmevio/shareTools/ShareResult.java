/*
 * Result of one share: code is compared with CODE_ constants 1 to 4. No field is set or checked
 * here.
 */
package cn.garmevio.shareTools;

public class ShareResult {

	public static final int CODE_SUCCESS = 1; //分享成功
	public static final int CODE_FAIL = 2; //分享失败
	public static final int CODE_CANCEL = 3; //取消分享
	public static final int CODE_NOFUNCTION = 4; //无权限做此功能
	
	public int shareType;//选择的分享类型
	public int code;//本次分享大概结果
	public String workId;
	public int msg;
}
