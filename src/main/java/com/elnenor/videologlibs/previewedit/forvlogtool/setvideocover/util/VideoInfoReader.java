/*
 * Returns an AVInfo filled by AVUtils.avInfo when that call reports success, and null otherwise.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.util;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

public class VideoInfoReader
{
    public static AVInfo read(final String videoPath, final boolean info)
    {
        AVInfo avInfo = new AVInfo();
        if (AVUtils.avInfo(videoPath, avInfo, info))
        {
            return avInfo;
        }
        else
        {
            return null;
        }
    }
}
