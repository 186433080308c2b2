/*
 * Defines a package-private Runnable whose run method performs no work.
 */
package com.elnenor.edit.widget.graffiti;

class DrawTask implements Runnable {
    @Override
    public void run() {
    }
}
