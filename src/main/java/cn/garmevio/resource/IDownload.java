package cn.garmevio.resource;

/**
 * Something the download managers can fetch: it names its files (OnBuildPath), takes the local
 * paths back once they are on disk (OnBuildData) and hears how the download ended.
 */
public interface IDownload
{
	String GetSaveParentPath();

	void OnBuildPath(DownloadTaskThread.DownloadItem item);

	void OnBuildData(DownloadTaskThread.DownloadItem item);

	void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success);
}
