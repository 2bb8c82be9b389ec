/*
 * Exposes to React Native, under the name QRCodeEncodeManager, a method that encodes text into a
 * QR code bitmap and writes it as a PNG into a qrcode folder under the app's private files
 * directory. The result goes back through the callback as a success flag and the saved file path,
 * where an empty path stands for failure.
 */
package com.reactlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;

public class QrcodeModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;
    private String fileName;

    public QrcodeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "QRCodeEncodeManager";
    }

    @ReactMethod
    public void createQRCode(String data, int dimension, String fileName, Callback cb) {
        // Null or empty text or file name returns (false, "") at once, without encoding anything.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(fileName)) {
            cb.invoke(false, "");
            return;
        }
        Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode(data, dimension);
        String path = saveImageToFiles(context, qrCode, fileName);
        // Success is derived from the path: saveImageToFiles returns "" on a write error or a
        // failed compress, so any non-empty path means the PNG was written.
        cb.invoke(!path.equals(""), path);
    }


    private static String saveImageToFiles(Context context, Bitmap bmp, String fileName) {
        //生成路径
        String root = context.getFilesDir().getAbsolutePath() + File.separator + "qrcode";
        //创建文件夹
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            File file = new File(dir, fileName);
            FileOutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 does not change the output; a false result
            // becomes an empty path below.
            boolean compress = bmp.compress(Bitmap.CompressFormat.PNG, 80, outStream);
            outStream.flush();
            outStream.close();
            Uri uri = Uri.fromFile(file);
            return compress ? uri.getPath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
