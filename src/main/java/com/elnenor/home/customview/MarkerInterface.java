/*
 * Empty interface with no methods; it declares only the type itself.
 */
package com.elnenor.home.customview;

public interface MarkerInterface {
}
