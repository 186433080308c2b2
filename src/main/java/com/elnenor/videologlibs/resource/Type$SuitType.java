package com.elnenor.videologlibs.resource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only flags, combinable bits: defaults | lib = 5.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Type$SuitType
{
    int defaults = 1;
    int suit = 1 << 1;
    int lib = 1 << 2;
}
