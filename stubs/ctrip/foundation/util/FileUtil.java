// Stand-in for the host's file helper: the media folder on external storage, existence checks and recursive deletes.
package ctrip.foundation.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    public static String MEDIA_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media";

    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static void delDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
