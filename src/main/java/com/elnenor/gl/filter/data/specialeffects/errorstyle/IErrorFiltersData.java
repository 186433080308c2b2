package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * The filters applied inside one rectangle of the error-style effect; the rectangle data hold it
 * and hand it on as it is.
 */
public interface IErrorFiltersData {
}
