// Stand-in for the older host image loader's rounded-corner displayer: the corner radius in pixels.
package com.ctrip.android.asyncimageloader.core.display;

public class RoundedBitmapDisplayer {
    public final int cornerRadiusPixels;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        this.cornerRadiusPixels = cornerRadiusPixels;
    }
}
