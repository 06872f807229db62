// Stand-in for the host's image picker callback: receives the picked images or the cancel.
package ctrip.business.pic.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback {
    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images);

    void onPickCancel();
}
