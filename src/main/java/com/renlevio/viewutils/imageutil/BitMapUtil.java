package com.renlevio.viewutils.imageutil;

import android.graphics.Bitmap;

import com.renlevio.viewutils.imageutil.inter_face.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtil {

    /**
     * 以 PNG 保存到 path（自动建目录），完成后以 path 回调。
     */
    public static void saveImg(Bitmap bitmap, String path, Action<String> action) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed: " + path);
            }
            out.flush();
        }
        if (action != null) action.call(path);
    }
}
