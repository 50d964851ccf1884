/*
 * Keeps one process-wide IWXAPI and offers static helpers to register the app, open the client,
 * share a web page to the timeline, and report whether the timeline is supported. getInstance must
 * run first, because it creates api with the fixed app id. Until then, every other static method
 * dereferences a null api and throws NullPointerException. The returned WXApiUtil has no state of
 * its own; all state lives in the two static fields.
 */
package com.pelmetro.dell.v2.share.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.uitl.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXApiUtil {
	private static final String TAG = "WXApiUtil";
	/**
	 * Compared against getWXAppSupportAPI in getWXSurrpot; a reported value at or above it counts
	 * as timeline supported.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static IWXAPI api = null;
	private static WXApiUtil wxApiUtil = null;

	private WXApiUtil() {
	}

	public static void regApp() {
		boolean isSuc = api.registerApp("YOUR_WX_APP_ID");
		LogUtil.d(TAG, "regApp -->  " + isSuc);
	}

	public static void openWX(final Context context) {
		Toast.makeText(context, "launch result = " + api.openWXApp(),
				Toast.LENGTH_LONG).show();
	}

	public static WXApiUtil getInstance(Context context) {
		// Lazy creation: the Context is used only on the first call, and later calls get the same
		// instance with their Context ignored.
		if (wxApiUtil == null) {
			wxApiUtil = new WXApiUtil();
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
			LogUtil.d(TAG, "IWXAPI " + api);
		}
		return wxApiUtil;

	}

	/**
	 * 发送网页消息
	 */
	public static void sendWebPage(Context context) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = "http://www.baidu.com";
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
		msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.home_new);
		// The thumbnail is decoded from a bundled drawable and turned into bytes by
		// Util.bmpToByteArray before it is attached.
		msg.thumbData = Util.bmpToByteArray(thumb, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Targets the timeline scene; the boolean from sendReq is only logged, so a failed send is
		// not reported to the caller.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		boolean isSuc = api.sendReq(req);
		LogUtil.d(TAG, "sendWebPage -->  " + isSuc);
	}

	/**
	 * Appends the current time in milliseconds to type, giving "webpage" followed by the millis
	 * digits; a null type yields the millis alone, and two calls in the same millisecond repeat a
	 * value.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static void getWXSurrpot(Context context) {
		// Both branches show the version in hex and differ only in the supported or not supported
		// line.
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(
					context,
					"wxSdkVersion = " + Integer.toHexString(wxSdkVersion)
							+ "\ntimeline supported", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					context,
					"wxSdkVersion = " + Integer.toHexString(wxSdkVersion)
							+ "\ntimeline not supported", Toast.LENGTH_LONG)
					.show();
		}
	}

}
