/*
 * Single release hook shared by the transition filters that own GL or native resources.
 */
package com.elnenor.video.effect.transition;

public interface Releasable {
    void release();
}
