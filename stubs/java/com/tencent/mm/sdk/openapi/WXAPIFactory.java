// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat Android SDK (not served by
// any registry). There is no WeChat client here: registering succeeds, everything that needs the
// client reports that it is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * Context and appId are ignored here, unlike the SDK, whose handle is bound to them.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}

			/** 0: no WeChat client installed */
			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}
		};
	}
}
