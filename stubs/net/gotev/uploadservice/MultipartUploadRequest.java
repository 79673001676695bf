// Replacement for upload-service 3.x's MultipartUploadRequest (that API is not served here): sends the
// file and parameters as a multipart/form-data POST on a thread of its own, trying again up to maxRetries times.
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipartUploadRequest {
    private final String uploadId;
    private final String serverUrl;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private File file;
    private String fileParameterName;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        File upload = new File(path);
        if (!upload.isFile()) {
            throw new FileNotFoundException(path);
        }
        // Keeps only the last file added, whereas the library's request sends every file added to
        // it.
        file = upload;
        fileParameterName = parameterName;
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * Ignores the config, so no notification is shown, whereas the library shows upload progress
     * in one.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        // Runs on a plain thread rather than the library's upload service, and retries at once
        // without waiting between attempts.
        new Thread(() -> {
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    send();
                    return;
                } catch (IOException e) {
                    Log.w("UploadService", "upload " + uploadId + " failed, try " + (attempt + 1), e);
                }
            }
        }).start();
        return uploadId;
    }

    private void send() throws IOException {
        String boundary = "----" + uploadId;
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter.getKey()
                        + "\"\r\n\r\n" + parameter.getValue() + "\r\n");
            }
            if (file != null) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParameterName
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                Files.copy(file.toPath(), out);
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        }
        int code = conn.getResponseCode();
        conn.disconnect();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code);
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
