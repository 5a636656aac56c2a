/*
 * Static helpers: a one-button alert whose button only dismisses it, and conversion between
 * bitmaps and byte arrays, written as PNG and read back from any format BitmapFactory decodes.
 */
package com.belnevel.HDCAMLIVE;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Utils {

	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence btnTitle) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(btnTitle, null).show();
	}

	/** PNG bytes of the bitmap; null for a null bitmap. */
	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap getBitmapFromByteArray(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
