/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.DefaultRenderersFactory). Renderers are not rebuilt. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
