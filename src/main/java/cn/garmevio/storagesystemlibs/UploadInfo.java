package cn.garmevio.storagesystemlibs;

/**
 * Temporary upload credentials from the app's backend: the storage keys and token, the bucket and
 * its endpoint, when they expire, and for each file its object key and the URL it will have.
 */
public class UploadInfo
{
	public String mAccessKeyId;
	public String mAccessKeySecret;
	public String mSecurityToken;
	public String mBucketName;
	public String mEndpoint;
	public String mExpire;
	public String[] mKeys;
	public String[] mUrls;
}
