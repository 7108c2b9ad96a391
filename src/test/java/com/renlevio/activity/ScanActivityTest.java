package com.renlevio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renlevio.data.BaseConstant;
import com.renlevio.manager.AppManager;
import com.vallatix.elt.util.QRCodeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    @After
    public void close() {
        AppManager.getAppManager().finishAllActivity();
    }

    /** Opens the scan screen and shows it a QR code of text. */
    private static ScanActivity scan(String text) {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertNotNull(a.scannerView.decodeBitmap(QRCodeUtil.createQRCode(a, text, 300, 300)));
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void urlCodeIsHandedBackAndPlainTextJustFinishes() {
        ScanActivity url = scan("https://example.com/x?id=7");
        assertEquals(BaseConstant.RESULT_SCAN_URL_CODE, shadowOf(url).getResultCode());
        assertEquals("https://example.com/x?id=7", shadowOf(url).getResultIntent().getStringExtra(BaseConstant.SCAN_URL_DATA));

        ScanActivity text = scan("just some text");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertNull(shadowOf(text).getResultIntent());
    }
}
