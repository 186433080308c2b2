/*
 * Concrete subclass of ControllerBase whose three GL hooks (draw preparation, texture binding and
 * program linking) each throw AbstractMethodError when invoked.
 */
package com.elnenor.video.controller;

public class VideoController extends ControllerBase {

    @Override
    protected void onPrepareDraw() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onBindTexture(int idx) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onLinkProgram(int program) {
        throw new AbstractMethodError();
    }
}
