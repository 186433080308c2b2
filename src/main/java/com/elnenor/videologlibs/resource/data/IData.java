/*
 * Marker contract making resource data both Serializable and Cloneable, with no methods of its
 * own.
 */
package com.elnenor.videologlibs.resource.data;

import java.io.Serializable;

public interface IData extends Serializable, Cloneable {
}
