/*
 * Runs a two-step image pick. The album or camera result, which the host activity forwards to
 * onActivityResult, starts the system crop, and the crop result calls the listener. The camera
 * target and the crop output live in static fields shared by every caller, so only one pick should
 * run at a time. The crop's path stays readable through getFileName until the next crop starts.
 */
package com.vallatix.elt.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Album pick or camera shot, then the system crop; the cropped file's path is getFileName().
 * The host activity's results must be handed to onActivityResult.
 */
public class TakePhotoUtil {
    /**
     * These request codes tell onActivityResult which step answered, so they must not clash with
     * other request codes the host activity uses.
     */
    public static final int REQUEST_ALBUM = 2001;
    public static final int REQUEST_CAMERA = 2002;
    public static final int REQUEST_CROP = 2003;
    private static final int CROP_SIZE = 300;

    private static File cameraFile;
    private static File cropFile;

    public interface SelectImageListener {
        /** The crop is done; its file is getFileName(). */
        void selectPic();
    }

    public static void selectFromAlbumCrop(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** Takes a photo into DIR_IMG/name, to be cropped when the camera answers. */
    public static void takePhotoCrop(Activity activity, String name) {
        // The camera writes to the EXTRA_OUTPUT URI, so onActivityResult crops from this
        // remembered file and not from the result intent.
        cameraFile = new File(imgDir(), name);
        Uri uri = FileProvider.getUriForFile(activity, FileUtil.AUTHORITY, cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                        SelectImageListener listener) {
        // A cancelled or failed step ends the flow without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            crop(activity, data.getData());
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            // If cameraFile is null, as when no takePhotoCrop ran in this process, this branch is
            // skipped and the result is dropped.
            crop(activity, FileProvider.getUriForFile(activity, FileUtil.AUTHORITY, cameraFile));
        } else if (requestCode == REQUEST_CROP && cropFile != null) {
            // The listener is used only here, so callers may pass null for album and camera
            // results but not for the crop result.
            listener.selectPic();
        }
    }

    /** Absolute path of the last crop's output. */
    public static String getFileName() {
        return cropFile == null ? null : cropFile.getAbsolutePath();
    }

    private static void crop(Activity activity, Uri source) {
        // A millisecond timestamp names each crop output, so every crop writes a new file and
        // cropFile moves to it.
        cropFile = new File(imgDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, FileUtil.AUTHORITY, cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of putting the image
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // the grant flags cover the clip data too, so the cropper may write the output
        intent.setClipData(ClipData.newRawUri(null, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private static File imgDir() {
        File dir = new File(FileUtil.DIR_IMG);
        // The result of mkdirs is ignored; whether the directory already exists or creation fails,
        // the same File is returned.
        dir.mkdirs();
        return dir;
    }
}
