package com.renlevio.util.utils;

import android.os.Handler;
import android.os.Looper;

import com.renlevio.ViewUtils;
import com.renlevio.inter_face.Action;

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

/**
 * 下载到缓存目录 "download"，在主线程回调本地路径；失败时回调 null。
 */
public class DownLoadUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public void downLoad(final String url, final Action<String> action) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = new File(FileUtil.getCacheDirectory(ViewUtils.getApplicationContext(), "download"),
                Integer.toHexString(url.hashCode()) + "_" + url.length());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("download failed: " + url + " " + e);
                main.post(() -> action.call(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                        }
                        path = file.getAbsolutePath();
                    } else {
                        LogUtil.e("download failed: " + url + " code " + response.code());
                    }
                } catch (IOException e) {
                    LogUtil.e("download failed: " + url + " " + e);
                    file.delete();
                } finally {
                    response.close();
                }
                final String result = path;
                main.post(() -> action.call(result));
            }
        });
    }
}
