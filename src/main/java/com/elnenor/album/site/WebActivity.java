/*
 * WebPage variant that reports back navigation as disabled and inherits everything else.
 */
package com.elnenor.album.site;

public class WebActivity extends WebPage {

    @Override
    public boolean isBackEnabled() {
        return false;
    }
}
