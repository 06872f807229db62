// Stand-in for the host's image picker: no gallery; hands back the file path a host or test set in nextPickedPath, else cancels.
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class ImagePicker {
    // The path the next pick returns (used once); null means the user cancels.
    public static String nextPickedPath;

    public static class ImageInfo {
        public String originImagePath;
    }

    public ImagePicker(Activity activity) {
    }

    /**
     * This stub ignores maxCount, maxBytes and allowCamera and never hands back more than one
     * image. The host picker lets the user choose up to maxCount images.
     */
    public void openImagePicker(int maxCount, int maxBytes, boolean allowCamera, final ImagePickerCallback callback) {
        final String path = nextPickedPath;
        nextPickedPath = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (path == null) {
                    callback.onPickCancel();
                    return;
                }
                ImageInfo info = new ImageInfo();
                info.originImagePath = path;
                ArrayList<ImageInfo> images = new ArrayList<>();
                images.add(info);
                callback.onPickSuccess(images);
            }
        });
    }
}
