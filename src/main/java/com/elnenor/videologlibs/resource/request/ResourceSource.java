/*
 * Declares an empty interface with no methods, constants or behavior.
 */
package com.elnenor.videologlibs.resource.request;

public interface ResourceSource {
}
