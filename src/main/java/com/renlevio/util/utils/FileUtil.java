package com.renlevio.util.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * 缓存目录下的子目录（优先外部缓存），不存在则创建。
     */
    public static File getCacheDirectory(Context context, String dirName) {
        File root = context.getExternalCacheDir();
        if (root == null) root = context.getCacheDir();
        File dir = new File(root, dirName);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
