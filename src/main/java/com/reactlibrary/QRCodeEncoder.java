/*
 * Turns a string into a QR code bitmap. ZXing's QRCodeWriter builds a bit matrix, and each cell of
 * that matrix is then painted as one pixel of a new ARGB_8888 bitmap.
 */
package com.reactlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QRCodeEncoder {

    /**
     * Encodes data as UTF-8 into a dimension x dimension QR code, dark on white.
     */
    public static Bitmap syncEncodeQRCode(String data, int dimension) {
        BitMatrix matrix;
        try {
            // QRCodeWriter itself throws IllegalArgumentException for empty data, which is not
            // caught here.
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            // A WriterException, for example data too long for any QR version, is rethrown
            // unchecked. Callers then face one exception type for all bad input.
            throw new IllegalArgumentException(e);
        }
        // The bitmap is sized from the matrix and not from dimension, because ZXing widens the
        // matrix when dimension is too small for the code.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
