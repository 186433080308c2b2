package com.elnenor.admasterlibs.data;

import org.json.JSONObject;

/**
 * What an ad activity uploads: the picture (and video) taken for it, the channel and statistic id
 * it belongs to, and where and with which extra fields the result is posted.
 */
public class UploadData
{
	public String mImgPath;
	public String mVideoPath;
	public String mChannelValue;
	public String mStatId;
	public String mPostApi;
	public JSONObject mPostParams;
}
