// Stand-in for the host's image display options: placeholders, decode config, scale type, corners and size limit (cache and fade flags are accepted and ignored).
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class DisplayImageOptions {
    int emptyUriImage;
    int loadingImage;
    int failImage;
    RoundParams roundParams;
    Bitmap.Config bitmapConfig;
    ImageView.ScaleType scaleType;
    ImageResizeOptions resizeOptions;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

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

        public Builder setRoundParams(RoundParams roundParams) {
            options.roundParams = roundParams;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            options.bitmapConfig = config;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setFadeDuration(int millis) {
            return this;
        }

        public Builder setImageResizeOptions(ImageResizeOptions resizeOptions) {
            options.resizeOptions = resizeOptions;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
