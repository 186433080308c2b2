/*
 * Callback for reporting load progress as an int, or a load failure.
 */
package com.elnenor.specialActivity.glide;

public interface ProgressListener {

    public void onProgress(int p);

    public void onLoadFail();
}
