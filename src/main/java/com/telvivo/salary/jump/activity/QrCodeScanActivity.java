package com.telvivo.salary.jump.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码接单. Has no layout of its own: it asks the camera for a photo, reads the QR code in it and
 * opens ApplyDetailActivity with the text as "KEY_CONTENT". A cancelled photo just closes; an
 * unreadable one shows a toast and closes.
 */
public class QrCodeScanActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_CAMERA = 1;

    /**
     * Longest side the photo is scaled down to before decoding, to keep the pixel array small.
     */
    private static final int MAX_SIDE = 2048;

    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        mPhotoFile = new File(dir, "qr_scan.jpg");
        // A recreated screen is still waiting for the camera's result.
        if (savedInstanceState == null) {
            takePhoto();
        }
    }

    private void takePhoto() {
        // An old photo must not be read if the camera returns without writing a new one.
        mPhotoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAMERA) return;
        if (resultCode == RESULT_OK) {
            String text = decodeQrCode(mPhotoFile.getAbsolutePath());
            mPhotoFile.delete();
            if (text == null) {
                Toast.makeText(getApplicationContext(), "无法识别二维码", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(this, ApplyDetailActivity.class).putExtra("KEY_CONTENT", text));
            }
        }
        finish();
    }

    /**
     * Returns the QR code's text, or null when the file is not an image or holds no readable code.
     * A normal pass is tried first, then one with TRY_HARDER.
     */
    private String decodeQrCode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            // falls through to the harder pass
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return reader.decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
