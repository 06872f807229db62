// Stand-in for the older host's image loader: displays through the host's current loader (ctrip.business.imageloader.CtripImageLoader,
// which decodes local files and shows the placeholders otherwise); it keeps no caches, so clearing them has nothing to do.
package com.ctrip.android.asyncimageloader.core;

import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.RoundParams;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void clearDiskCache() {
    }

    public void clearMemoryCache() {
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        ctrip.business.imageloader.DisplayImageOptions.Builder b = new ctrip.business.imageloader.DisplayImageOptions.Builder()
                .showImageForEmptyUri(options.emptyUriImage).showImageOnLoading(options.loadingImage)
                .showImageOnFail(options.failImage).setBitmapConfig(options.bitmapConfig);
        if (options.scaleType == ImageScaleType.EXACTLY) {
            b.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (options.displayer != null) {
            b.setRoundParams(new RoundParams(options.displayer.cornerRadiusPixels, 0, 0));
        }
        CtripImageLoader.getInstance().displayImage(uri, view, b.build());
    }
}
