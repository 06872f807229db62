// Stand-in for the host's image loader: decodes a local file path or file:// uri into the ImageView at once; anything else (no network fetch) shows the options' empty/fail image and reports a failure.
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileNotFoundException;

import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;

public class CtripImageLoader {
    private static final CtripImageLoader INSTANCE = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        displayImage(uri, view, options, null);
    }

    /**
     * In this stub the image is decoded on the caller's thread before the method returns, so the
     * loading image set with showImageOnLoading is never shown. The host loader loads in the
     * background and shows that image in the meantime.
     */
    public void displayImage(String uri, ImageView view, DisplayImageOptions options, DrawableInfoListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        Bitmap bitmap;
        try {
            bitmap = decode(uri, view, options);
        } catch (Exception e) {
            if (listener != null) {
                listener.onLoadingFailed(uri, view, e);
            }
            return;
        }
        Drawable drawable = toDrawable(view, bitmap, options);
        view.setImageDrawable(drawable);
        if (listener != null) {
            listener.onLoadingComplete(uri, view, drawable);
            listener.onLoadingComplete(uri, view, drawable, new CtripImageInfo(bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    public void loadBitmap(String uri, ImageView view, DisplayImageOptions options, ImageLoadListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        Bitmap bitmap;
        try {
            bitmap = decode(uri, view, options);
        } catch (Exception e) {
            if (listener != null) {
                listener.onLoadingFailed(uri, view, e);
            }
            return;
        }
        if (view != null) {
            view.setImageDrawable(toDrawable(view, bitmap, options));
        }
        if (listener != null) {
            listener.onLoadingComplete(uri, view, bitmap);
        }
    }

    // Decodes the local file, or shows the matching placeholder in the view and throws.
    private Bitmap decode(String uri, ImageView view, DisplayImageOptions options) throws Exception {
        if (uri == null || uri.length() == 0) {
            showRes(view, options.emptyUriImage);
            throw new IllegalArgumentException("empty image uri");
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        Bitmap bitmap = null;
        if (path.startsWith("/") && new File(path).isFile()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (options.resizeOptions != null) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int sample = 1;
                while (opts.outWidth / (sample * 2) >= options.resizeOptions.width
                        && opts.outHeight / (sample * 2) >= options.resizeOptions.height) {
                    sample *= 2;
                }
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
            }
            if (options.bitmapConfig != null) {
                opts.inPreferredConfig = options.bitmapConfig;
            }
            bitmap = BitmapFactory.decodeFile(path, opts);
        }
        if (bitmap == null) {
            showRes(view, options.failImage);
            throw new FileNotFoundException("not a readable local image: " + uri);
        }
        if (view != null && options.scaleType != null) {
            view.setScaleType(options.scaleType);
        }
        return bitmap;
    }

    private static Drawable toDrawable(ImageView view, Bitmap bitmap, DisplayImageOptions options) {
        if (options.roundParams != null && options.roundParams.radius > 0) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            rounded.setCornerRadius(options.roundParams.radius);
            return rounded;
        }
        return new BitmapDrawable(view.getResources(), bitmap);
    }

    private static void showRes(ImageView view, int resId) {
        if (view != null && resId != 0) {
            view.setImageResource(resId);
        }
    }
}
