package com.elnenor.videologlibs.resource;

/**
 * Normal is 0 so it never shows as a set bit; Cartoon is 2.
 */
public @interface Type$Filter$T {
    int Normal = 0;
    int Special = 1;
    int Cartoon = 1 << 1;   //漫画
}
