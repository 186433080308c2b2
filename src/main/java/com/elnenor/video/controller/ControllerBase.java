/*
 * Abstract GL filter base whose constructor passes null to GlFilterBase.
 */
package com.elnenor.video.controller;

import com.elnenor.video.effect.gl.GlFilterBase;

public abstract class ControllerBase extends GlFilterBase {


    protected ControllerBase() {
        super(null);
    }
}
