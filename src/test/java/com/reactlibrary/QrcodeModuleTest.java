/*
 * Checks createQRCode only through its callback. A good call gives [true, path], and the image at
 * that path decodes with ZXing back to the input. Empty data or an empty file name gives [false,
 * ""].
 */
package com.reactlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrcodeModuleTest {
    private final QrcodeModule module = (QrcodeModule) new QrcodePackage()
            .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    /**
     * The callback sets this field, and the assertions read it right after the call. So the
     * callback must run before createQRCode returns.
     */
    private Object[] result;

    @Test
    public void createsPngThatReadsBackAsTheText() throws Exception {
        // Chinese, ASCII and an umlaut together check that the text survives encoding.
        module.createQRCode("二维码 QR ü", 300, "a.png", args -> result = args);
        assertEquals(true, result[0]);
        Bitmap bitmap = BitmapFactory.decodeFile((String) result[1]);
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // Re-reads the stored pixels, one ARGB int each, so QRCodeReader checks the whole round
        // trip.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals("二维码 QR ü", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void emptyDataOrFileNameGivesFalse() {
        module.createQRCode("", 300, "a.png", args -> result = args);
        assertArrayEquals(new Object[] {false, ""}, result);
        // Cleared so the second assertion cannot pass on the first call's result.
        result = null;
        module.createQRCode("text", 300, "", args -> result = args);
        assertArrayEquals(new Object[] {false, ""}, result);
    }
}
