package com.elnenor.home.been;

/**
 * The reply of the server's picture-upload settings API, as ManSettingBiz.getUploadUsrPicSetting
 * parses it (JSON to bean).
 */
public class UploadUserPicSetting
{
}
