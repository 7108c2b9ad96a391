/*
 * Renders a QR code and feeds it to the scan screen's decoder, then checks how the screen
 * finishes. A URL comes back under the scan-URL result code with the text as an extra, while plain
 * text finishes with no result.
 */
package com.renlevio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.renlevio.data.BaseConstant;
import com.renlevio.weexutil.WeexTestBase;
import com.vallatix.elt.util.QRCodeUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest extends WeexTestBase {
    /** Opens the scan screen and shows it a QR code of text. */
    static ShadowActivity scan(String text) {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The decode must give a non-null result and finish the activity before its shadow's
        // result is read.
        assertNotNull(a.scannerView.decodeBitmap(QRCodeUtil.createQRCode(a, text, 300, 300)));
        assertTrue(a.isFinishing());
        return shadowOf(a);
    }

    @Test
    public void urlCodeIsHandedBackAndPlainTextJustFinishes() {
        ShadowActivity url = scan("https://example.com/x?id=7");
        assertEquals(BaseConstant.RESULT_SCAN_URL_CODE, url.getResultCode());
        assertEquals("https://example.com/x?id=7", url.getResultIntent().getStringExtra(BaseConstant.SCAN_URL_DATA));
        ShadowActivity text = scan("just some text");
        assertEquals(0, text.getResultCode()); // RESULT_CANCELED
        assertNull(text.getResultIntent());
    }
}
