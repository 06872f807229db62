// Stand-in for the host's share-file helper: trims a folder to its newest files and writes bitmaps as JPEG files; also tells whether a network is connected.
package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class CTUtil {
    private static final int KEEP_FILES = 20;

    public static void trimShareFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= KEEP_FILES) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = KEEP_FILES; i < files.length; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            }
        }
    }

    public static boolean checkNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
