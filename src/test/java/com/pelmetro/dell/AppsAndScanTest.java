/*
 * Robolectric tests that start from a logged-in home screen and follow three of its buttons:
 * recommended apps through to a finished download, the points mall web page, and the QR scanner
 * through to the page its code opens. Each step reads the intent the previous activity fired with
 * next and starts it with start, both from UserTest. StandIn.until polls while asynchronous work
 * lands, and expected bodies come from StandIn.get for the same URL.
 */
package com.pelmetro.dell;

import static com.pelmetro.dell.UserTest.next;
import static com.pelmetro.dell.UserTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelmetro.dell.activity.DownLoadAppActivity;
import com.pelmetro.dell.activity.HomeActivity;
import com.pelmetro.dell.activity.RecommendAppActivity;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.util.GlobalVariable;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's recommended apps with a download, the points mall page and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class AppsAndScanTest {

	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Shared globals are reset before each test so earlier state does not leak: the context
		// becomes the test application and sqliteManager is nulled.
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		StandIn.await();
		// Logs in as user 5 with this name, which appears later in the mall and scan URLs.
		UserTest.loggedIn("5", "staff@mail.example");
		home = StartTest.home();
	}

	@Test
	public void recommendedAppsAreListedAndTheChosenOneDownloads() throws Exception {
		home.findViewById(R.id.recommend_btn).performClick();
		RecommendAppActivity apps = start(RecommendAppActivity.class, next(home, RecommendAppActivity.class));
		ListView list = (ListView) apps.findViewById(R.id.listview);
		// The adapter is set only after loading, so the test polls until it appears.
		StandIn.until(() -> list.getAdapter() != null);
		// The list wraps its adapter because it has header views; unwrapping makes the count cover
		// app rows only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(3, rows.getCount());
		// Builds row 0 straight from the adapter, without laying out the list.
		View row = rows.getView(0, null, list);
		assertEquals("门店助手", ((TextView) row.findViewById(R.id.title)).getText().toString());

		row.findViewById(R.id.download).performClick();
		Intent download = next(apps, DownLoadAppActivity.class);
		String url = download.getStringExtra("url");
		// The URL travels as an intent extra; the saved file is expected under the files
		// directory, named after the URL's last segment.
		assertEquals("http://service.example/download/store_helper.apk", url);
		DownLoadAppActivity loader = start(DownLoadAppActivity.class, download);
		// The loader finishes itself when done, so isFinishing marks the end of the download.
		StandIn.until(loader::isFinishing);
		File file = new File(loader.getFilesDir(), "store_helper.apk");
		assertEquals("下载完成: " + file.getPath(), ShadowToast.getTextOfLatestToast());
		// The file must hold exactly the body served for that URL, read as UTF-8.
		assertEquals(StandIn.get(url), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void pointsMallOpensTheUsersExchangePage() throws Exception {
		home.findViewById(R.id.teail_btn).performClick();
		// The mall opens UserForgetPwdActivity, checked here as a titled web page.
		Intent mall = next(home, UserForgetPwdActivity.class);
		UserForgetPwdActivity page = start(UserForgetPwdActivity.class, mall);

		assertEquals("积分商城", ((TextView) page.findViewById(R.id.title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
		// The username is URL-encoded in this query, so "@" becomes "%40".
		assertEquals("http://shop.example/api/integral/exchange/?username=staff%40mail.example", url);
		assertTrue(StandIn.get(url).contains("可用积分: 60"));
	}

	/**
	 * NATIVE graphics makes setPixel and PNG compression produce a real image for the scanner to
	 * read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedCodeIsShownAndOpensItsPageWithTheUsername() throws Exception {
		home.findViewById(R.id.user_btn).performClick();
		// The scan button starts CaptureActivity for a result; its intent is reused below to
		// deliver that result.
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		File code = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
		// Encodes a 200x200 QR code whose content already has a query, so the username must be
		// joined with "&".
		BitMatrix matrix = new QRCodeWriter().encode("http://app.example/api/integral/exchange/?from=qr", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			// Black modules on white, set pixel by pixel from the matrix.
			for (int x = 0; x < 200; x++) image.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
		}
		try (FileOutputStream out = new FileOutputStream(code)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Hands the PNG to the scanner as the intent's data Uri.
		Activity scanner = start(CaptureActivity.class, new Intent(scan.intent).setData(Uri.fromFile(code)));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// Delivers the scanner's result intent to home as its activity result.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

		// Unlike the mall URL, the username here is not encoded and follows the existing query
		// after "&".
		String opened = "http://app.example/api/integral/exchange/?from=qr&username=staff@mail.example";
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(opened, shadowOf(dialog).getMessage().toString());
		// Confirming the dialog opens the page, and idling the main looper lets the click's posted
		// work run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = next(home, UserForgetPwdActivity.class);
		assertEquals("扫一扫", page.getStringExtra("title"));
		assertEquals(opened, page.getStringExtra("url"));
	}
}
