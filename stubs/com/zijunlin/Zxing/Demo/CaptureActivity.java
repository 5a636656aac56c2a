/*
 * Stand-in for the bundled third-party QR scanner screen (com.zijunlin.Zxing.Demo), which no file
 * holds. The phone camera is a device, so its picture is a stand-in image file: the path under the
 * key "image" of the preferences "CaptureActivity", by default capture.png in the app's files
 * folder. The QR code in it is decoded with zxing core and returned as SCAN_RESULT (RESULT_OK), or
 * RESULT_CANCELED when no code decodes; the screen finishes at once.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class CaptureActivity extends Activity {

	public static final String PREFS = "CaptureActivity";
	public static final String KEY_IMAGE = "image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getSharedPreferences(PREFS, MODE_PRIVATE)
				.getString(KEY_IMAGE, new File(getFilesDir(), "capture.png").getPath());
		String text = decode(path);
		if (text != null) {
			Intent data = new Intent();
			data.putExtra("SCAN_RESULT", text);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static String decode(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
