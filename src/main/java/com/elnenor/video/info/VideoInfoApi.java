/*
 * Interface, extending IPOCO, that exposes a version name and an update web URL as strings.
 */
package com.elnenor.video.info;

import cn.garmevio.pocointerfacelibs.IPOCO;

public interface VideoInfoApi extends IPOCO {
    String getVersionName();

    String GetUpdateMyWebUrl();
}
