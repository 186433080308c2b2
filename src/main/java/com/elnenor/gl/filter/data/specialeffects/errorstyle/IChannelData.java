package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * The data of one colour channel of a double-image or RGB-dislocate effect; the effect data hold it
 * and hand it on as it is.
 */
public interface IChannelData {
}
