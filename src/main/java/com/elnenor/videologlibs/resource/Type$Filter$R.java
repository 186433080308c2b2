package com.elnenor.videologlibs.resource;

/**
 * Distinct bits, so both can be combined: Picture | Interface = 3.
 */
public @interface Type$Filter$R {
    int Picture = 1;
    int Interface = 1 << 1;
}
