package com.elnenor.album.sites;

import com.elnenor.album.site.RatioUtils;

/**
 * The album opened from a material's intro page: the picked photo goes to the editor with the
 * material's params (RatioUtils).
 */
public class AlbumSite extends RatioUtils
{
}
