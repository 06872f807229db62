// Stand-in for the host's bitmap load listener: told when a load starts, fails or completes.
package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, ImageView view);

    void onLoadingFailed(String imageUri, ImageView view, Throwable error);

    void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap);
}
