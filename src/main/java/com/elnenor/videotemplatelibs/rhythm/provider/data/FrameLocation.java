/*
 * Three location values, held by FrameInfo.location in this package.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

public enum FrameLocation {
    NORMAL,
    HEAD,
    TAIL
    }
