/*
 * Declares one callback that returns a millisecond value for an integer argument.
 */
package com.elnenor.videologlibs.resource;

public interface MillisecondProvider {
    long getMillisecond(int number);
}
