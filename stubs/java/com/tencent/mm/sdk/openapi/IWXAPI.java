// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat Android SDK (not served by any
// registry): only the members v2/share/mm/WXApiUtil and AppRegister call.
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle to the WeChat client, as WXAPIFactory.createWXAPI gives it.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean openWXApp();

	boolean sendReq(SendMessageToWX.Req req);

	int getWXAppSupportAPI();
}
