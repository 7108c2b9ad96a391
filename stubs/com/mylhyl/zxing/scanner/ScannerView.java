// Stand-in for mylhyl's com.mylhyl.zxing.scanner.ScannerView: zxing-android-embedded's camera view plus zxing decoding.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes one code from the camera between onResume and onPause, or from a Bitmap with
 * decodeBitmap, and reports it to the listener on the calling (main) thread.
 */
public class ScannerView extends FrameLayout {
    private final DecoratedBarcodeView barcodeView;
    private OnScannerCompletionListener listener;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new DecoratedBarcodeView(context);
        barcodeView.setStatusText("");
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                report(result.getResult(), result.getBitmap());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                // only the final result is reported
            }
        });
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        barcodeView.resume();
    }

    public void onPause() {
        barcodeView.pause();
    }

    /** Decodes a code in the bitmap; reports and returns it, or returns null when none is found. */
    public Result decodeBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
        report(result, bitmap);
        return result;
    }

    private void report(Result result, Bitmap bitmap) {
        if (listener != null) listener.onScannerCompletion(result, ResultParser.parseResult(result), bitmap);
    }
}
