// Stand-in for the host's drawable load listener: told when a load starts, fails or completes, with the image size.
package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.CtripImageInfo;

public interface DrawableInfoListener {
    void onLoadingStarted(String imageUri, ImageView view);

    void onLoadingFailed(String imageUri, ImageView view, Throwable error);

    void onLoadingComplete(String imageUri, ImageView view, Drawable drawable);

    void onLoadingComplete(String imageUri, ImageView view, Drawable drawable, CtripImageInfo imageInfo);
}
