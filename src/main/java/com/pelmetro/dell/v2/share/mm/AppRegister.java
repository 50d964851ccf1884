/*
 * On any broadcast it receives, creates an IWXAPI with no app id, registers the fixed app id with
 * it, then drops the api.
 */
package com.pelmetro.dell.v2.share.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

}
