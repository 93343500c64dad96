package com.cytavel.userbundle.business.versionupdate.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an apk over HTTP into the app's download folder, reporting start, progress, the
 * finished file or failure to its listener on the main thread. The title and description name the
 * download to the user.
 */
public class ApkDownloadTask {

    public interface DownloadListener2 {
        void onDownloadStart();

        void onProgress(int currentBytes, int totalBytes, int accumulativeNetFlow);

        void onDownloadComplete(File file);

        default void onDownloadFailed(String message) {
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String title;
    private final String description;
    private final String fileName;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener2 listener;
    private Call call;

    public ApkDownloadTask(Context context, String title, String description, String fileName, String url) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.fileName = fileName;
        this.url = url;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public File getTargetFile() {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        return new File(dir != null ? dir : context.getFilesDir(), fileName);
    }

    public void start() {
        if (listener != null) {
            listener.onDownloadStart();
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(e.getMessage());
            return;
        }
        call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail("HTTP " + response.code());
                        return;
                    }
                    final File file = getTargetFile();
                    final int total = (int) body.contentLength();
                    int done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int current = done;
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onProgress(current, total, current);
                                }
                            });
                        }
                    }
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onDownloadComplete(file);
                        }
                    });
                } catch (IOException e) {
                    fail(e.getMessage());
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void fail(final String message) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onDownloadFailed(message);
            }
        });
    }
}
