package cn.garmevio.storagesystemlibs;

/**
 * One file to upload: its local path and suffix (".jpg", ".mp4"), whether it goes to the cloud
 * album, and once uploaded the URL it is reached at.
 */
public class StorageStruct
{
	public String mPath;
	public String mFileSuffix;
	public boolean mIsAlbum;
	public String mMyUrl;
}
