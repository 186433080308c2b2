/*
 * Reports the size of a result; the cached loader treats zero or less as having no result.
 */
package com.elnenor.resourcelibs;

public interface ResourceSizer<ResType, ResArrType> {
    int sizeOf(ResArrType result);
}
