/*
 * Annotation type holding three int speed constants: 0, 1 and 2.
 */
package com.elnenor.video.render2.transition;

public @interface TransitionSpeed {

    int NORMAL = 0;

    int QUICK = 1;

    int SLOW = 2;
}
