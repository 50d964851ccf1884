// Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage of the WeChat Android SDK (not served by
// any registry): only the members v2/share/mm/WXApiUtil uses.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * Takes only a web page here; the SDK's constructor takes any IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
