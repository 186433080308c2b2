package com.elnenor.videologlibs.resource;

/**
 * Codes are declared out of order; compare by value, not position.
 */
public @interface Type$PayState {
    int Code_0=0;
    int code_2=2;
    int Code_1=1;


    int Code_N1=-1;

}
