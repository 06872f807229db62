// Stand-in for the older host image loader's scale type: EXACTLY scales the picture to fill the view.
package com.ctrip.android.asyncimageloader.core.assist;

public enum ImageScaleType {
    EXACTLY
}
