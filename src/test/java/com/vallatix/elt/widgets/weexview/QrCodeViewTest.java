/*
 * Tests qrCodeView. saveImage with no content shows an error toast. Setting content draws a QR
 * code into the host ImageView, and the test decodes that bitmap back with
 * ScannerView.decodeBitmap. saveImage then writes a PNG under FileUtil.DIR_IMG and announces it
 * with a media-scan broadcast, and the test decodes that file as well. Clearing the content must
 * leave a view that still lays out and draws.
 */
package com.vallatix.elt.widgets.weexview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.mylhyl.zxing.scanner.ScannerView;
import com.renlevio.weexutil.*;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.vallatix.elt.util.FileUtil;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.util.List;

/**
 * Native graphics gives real pixels, which decoding needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeViewTest extends WeexTestBase {
    @Test
    public void contentShowsQrCodeThatSaveImageWritesAsPng() {
        WeexActivity a = open(JS + "main.js");
        WXSDKInstance page = weex(a);
        // A component that has no content yet is expected to toast "QR code does not exist".
        page.callComponentMethod(page.createComponent("qrCodeView", null), "saveImage");
        assertEquals("二维码不存在", toast());

        WXComponent qr = page.createComponent("qrCodeView", null);
        page.setComponentProp(qr, "content", "https://example.com/a");
        ScannerView zxing = new ScannerView(a);
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.getHostView()).getDrawable()).getBitmap();
        assertEquals("https://example.com/a", zxing.decodeBitmap(shown).getText());

        page.callComponentMethod(qr, "saveImage");
        assertEquals("二维码保存成功", toast());
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        // The last broadcast is expected to be the media scan, and its data path is the saved
        // file.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File png = new File(scan.getData().getPath());
        assertEquals(FileUtil.DIR_IMG, png.getParent());
        // The saved file must decode to the same text, not merely exist.
        assertEquals("https://example.com/a", zxing.decodeBitmap(BitmapFactory.decodeFile(png.getPath())).getText());

        page.setComponentProp(qr, "content", ""); // no code for it: the old one goes and the view still draws
        qr.getHostView().layout(0, 0, 50, 50);
        // The test passes if drawing 50 by 50 with no code does not throw.
        qr.getHostView().draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }
}
