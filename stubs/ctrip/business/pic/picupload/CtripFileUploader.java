// Stand-in for the host's file uploader: POSTs each file's bytes to the image upload service
// (https://m.ctrip.com/restapi/upload/image) off the main thread, then calls process() per uploaded
// file and complete() with the results on the main thread. A file that fails to upload gives no result.
package ctrip.business.pic.picupload;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONObject;

public class CtripFileUploader {
    public static class ImageUploadOption {
        public String channel;
        public long maxSize;
        public boolean isPublic;
        public boolean needExif;
        public String filePath;
    }

    public static class ExtraConfig {
    }

    public static class UploadResultInfo {
        public String remoteFilePath;
    }

    public interface UploadFileListCallBack {
        void process(UploadResultInfo data);

        void complete(ArrayList<UploadResultInfo> data);
    }

    public void uploadImageFileList(final ArrayList<ImageUploadOption> options, ExtraConfig config, final UploadFileListCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ArrayList<UploadResultInfo> results = new ArrayList<>();
            for (ImageUploadOption option : options) {
                try {
                    byte[] bytes = Files.readAllBytes(Paths.get(option.filePath));
                    HttpURLConnection c = (HttpURLConnection) new URL("https://m.ctrip.com/restapi/upload/image?channel="
                            + URLEncoder.encode(String.valueOf(option.channel), "UTF-8") + "&public=" + option.isPublic).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(bytes);
                    }
                    if (c.getResponseCode() != 200) continue;
                    UploadResultInfo info = new UploadResultInfo();
                    info.remoteFilePath = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                            .optString("remoteFilePath");
                    results.add(info);
                    main.post(() -> callBack.process(info));
                } catch (Exception ignore) {
                    // no result for this file
                }
            }
            main.post(() -> callBack.complete(results));
        }, "host-upload").start();
    }
}
