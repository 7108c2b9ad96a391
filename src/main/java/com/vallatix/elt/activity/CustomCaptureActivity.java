package com.vallatix.elt.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scan screen WXQRCodeModule starts through IntentIntegrator: zxing-android-embedded's
 * capture screen, declared in the manifest with the app's own orientation and theme.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
