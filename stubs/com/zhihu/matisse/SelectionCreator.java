// Stand-in for Matisse's com.zhihu.matisse.SelectionCreator: collects the pick options, then opens the system picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

/**
 * All options except the MIME types and maxSelectable are stored and never read here, unlike
 * Matisse, which applies them in its own picker screen.
 */
public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private final boolean mediaTypeExclusive;
    private boolean countable;
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private int maxSelectable = 1;
    private int gridExpectedSize;
    private int orientation;
    private float thumbnailScale;
    private GlideEngine imageEngine;
    private OnSelectedListener onSelectedListener;
    private boolean showSingleMediaType;
    private boolean originalEnable;
    private int maxOriginalSize;
    private boolean autoHideToolbar;
    private OnCheckedListener onCheckedListener;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator countable(boolean countable) { this.countable = countable; return this; }

    public SelectionCreator capture(boolean capture) { this.capture = capture; return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { this.captureStrategy = strategy; return this; }

    public SelectionCreator maxSelectable(int max) { this.maxSelectable = max; return this; }

    public SelectionCreator gridExpectedSize(int size) { this.gridExpectedSize = size; return this; }

    public SelectionCreator restrictOrientation(int orientation) { this.orientation = orientation; return this; }

    public SelectionCreator thumbnailScale(float scale) { this.thumbnailScale = scale; return this; }

    public SelectionCreator imageEngine(GlideEngine engine) { this.imageEngine = engine; return this; }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) { this.onSelectedListener = listener; return this; }

    public SelectionCreator showSingleMediaType(boolean single) { this.showSingleMediaType = single; return this; }

    public SelectionCreator originalEnable(boolean enable) { this.originalEnable = enable; return this; }

    public SelectionCreator maxOriginalSize(int sizeMb) { this.maxOriginalSize = sizeMb; return this; }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean hide) { this.autoHideToolbar = hide; return this; }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) { this.onCheckedListener = listener; return this; }

    /**
     * Opens the system picker (ACTION_GET_CONTENT) for the chosen types; the activity gets the
     * answer in onActivityResult under requestCode, read it with Matisse.obtainResult/obtainPathResult.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker is opened instead of Matisse's own screen, so grid size, thumbnails,
        // capture and the listeners have no effect.
        intent.setType("image/*");
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) types[i++] = type.toString();
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // maxSelectable only switches multiple choice on or off, and the system picker does not
        // limit how many items are picked, as Matisse does.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
