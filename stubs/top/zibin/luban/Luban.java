// Stand-in for Luban (top.zibin.luban.Luban): JPEG compression of image files on a worker thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each file: onStart, then onSuccess with the compressed copy in the target dir (or the file
 * itself when it is at most ignoreBy KB), or onError; callbacks come on the main thread.
 */
public class Luban {
    /** Longer side, in px, that larger images are scaled down to. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<File> files = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<File> list) {
        files.addAll(list);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban");
        final List<File> todo = new ArrayList<>(files);
        new Thread(() -> {
            for (int i = 0; i < todo.size(); i++) {
                main.post(() -> { if (listener != null) listener.onStart(); });
                try {
                    final File out = compress(todo.get(i), dir, i);
                    main.post(() -> { if (listener != null) listener.onSuccess(out); });
                } catch (final Exception e) {
                    main.post(() -> { if (listener != null) listener.onError(e); });
                }
            }
        }, "luban").start();
    }

    private File compress(File src, File dir, int index) throws IOException {
        if (!src.isFile()) throw new IOException("no such file: " + src);
        if (src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) throw new IOException("not an image: " + src);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        // Doubles the sample size while the decoded long side would stay at least 1280 px, then
        // scales down to 1280. For example, a 4000 px side gets inSampleSize 2, decodes to 2000
        // and is scaled to 1280. Luban itself picks the sample size from the image's aspect ratio
        // instead.
        opts.inSampleSize = 1;
        while (longSide / (opts.inSampleSize * 2) >= MAX_SIDE) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bitmap == null) throw new IOException("cannot decode: " + src);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (Math.max(w, h) > MAX_SIDE) {
            float scale = (float) MAX_SIDE / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
