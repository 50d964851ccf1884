// Stand-in for com.zxing.activity.CaptureActivity, the camera QR-code scanner the app starts from
// HomeActivity (there is no camera here). It decodes a QR image file with zxing core instead of
// camera frames: the file path is the start intent's data Uri. It returns the text as the extra
// "result" with RESULT_OK, or RESULT_CANCELED when there is no image or no code in it.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri image = getIntent().getData();
		Bitmap bitmap = null;
		// decodeStream, not decodeFile: under Robolectric's native graphics on JDK 17 decodeFile fails closing its descriptor
		if (image != null) {
			try (InputStream in = new FileInputStream(image.getPath())) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// no such file: nothing scanned
			}
		}
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
		} else {
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			try {
				String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (ReaderException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
