// Stand-in for com.tencent.mm.sdk.openapi.WXWebpageObject of the WeChat Android SDK (not served by
// any registry): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
