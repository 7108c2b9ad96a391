/*
 * Renders text as a QR code bitmap: zxing's QRCodeWriter builds a module matrix at the requested
 * size, and each matrix cell becomes one black or white ARGB pixel.
 */
package com.vallatix.elt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * Black-on-white QR code of the text (UTF-8), width x height px; null for empty text or when
     * zxing cannot encode it.
     */
    public static Bitmap createQRCode(Context context, String text, int width, int height) {
        // A zero or negative size cannot back a pixel array or bitmap, so it returns null just as
        // empty text does.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN counts quiet-zone modules around the code; 1 keeps the white border narrow.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so cell (x, y) lands at y * width + x; for
                    // width 200, cell (3, 2) is index 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
