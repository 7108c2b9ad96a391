/*
 * Draws the "content" attribute as a QR code bitmap 150 dp square and shows it in an ImageView.
 * The bitmap is kept in mBitmap, which content replaces and saveImage reads. saveImage writes that
 * bitmap to a new PNG under FileUtil.DIR_IMG, asks the media scanner to index it and reports the
 * result with a toast.
 */
package com.vallatix.elt.widgets.weexview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlevio.util.utils.ToastUtil;
import com.renlevio.viewutils.imageutil.BitMapUtil;
import com.renlevio.viewutils.imageutil.inter_face.Action;
import com.vallatix.elt.util.FileUtil;
import com.vallatix.elt.util.QRCodeUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.io.IOException;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class QrCodeView extends WXComponent<ImageView> {
    /**
     * Holds the QR bitmap from the last content call. It is null before the first call and after a
     * failed one.
     */
    private Bitmap mBitmap = null;

    public QrCodeView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the square bitmap to the view's bounds, so a view that is not square
        // shows a distorted code.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @WXComponentProp(name = "content")
    public void content(String content) {
        // Recycle the previous bitmap before building a new one, so at most one QR bitmap is held;
        // the view lets go of it first, as it must not draw a recycled bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            getHostView().setImageDrawable(null);
            mBitmap.recycle();
            mBitmap = null;
        }
        // Both sides are 150 dp turned into pixels; at a density of 2 that gives a 300 by 300
        // bitmap.
        mBitmap = QRCodeUtil.createQRCode(getContext(), content, AutoSizeUtils.dp2px(getContext(), 150), AutoSizeUtils.dp2px(getContext(), 150));
        // If generation fails, mBitmap stays null, the view shows nothing and saveImage reports that
        // no QR code exists.
        if (mBitmap != null) {
            getHostView().setImageBitmap(mBitmap);
        }
    }

    @JSMethod
    public void saveImage() {
        if (mBitmap != null) {
            try {
                // The file is named after the current time in milliseconds, so each save writes a
                // new file.
                final String path = FileUtil.DIR_IMG + File.separator + System.currentTimeMillis() + ".png";
                // The callback decides success by checking whether the file exists, not by its
                // argument.
                BitMapUtil.saveImg(mBitmap, path, new Action() {
                    @Override
                    public void call(Object o) {
                        if (new File(path).exists()) {
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));//更新相册
                            ToastUtil.showMessage("二维码保存成功");
                        } else {
                            ToastUtil.showMessage("二维码保存失败");
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showMessage("二维码保存失败");
            }
        } else {
            // Reached before any content is set or when QR generation failed.
            ToastUtil.showMessage("二维码不存在");
        }
    }
}
