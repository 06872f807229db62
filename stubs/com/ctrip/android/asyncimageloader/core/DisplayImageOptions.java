// Stand-in for the older host image loader's display options (+ Builder): placeholders, decode config, scale type and
// corners are kept for the loader; the delay, cache and reset flags are accepted and ignored.
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.ctrip.android.asyncimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptions {
    int emptyUriImage;
    int loadingImage;
    int failImage;
    Bitmap.Config bitmapConfig;
    ImageScaleType scaleType;
    RoundedBitmapDisplayer displayer;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder imageScaleType(ImageScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder delayBeforeLoading(int millis) {
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            options.emptyUriImage = resId;
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            options.loadingImage = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            options.failImage = resId;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            options.bitmapConfig = config;
            return this;
        }

        public Builder displayer(RoundedBitmapDisplayer displayer) {
            options.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
