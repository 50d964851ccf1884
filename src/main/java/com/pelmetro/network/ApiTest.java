/*
 * Sends a user-info request for uid "1" and prints the response; exceptions and network errors are
 * ignored.
 */
package com.pelmetro.network;

import android.content.Context;

import com.pelmetro.abstracts.RequestListener;
import com.pelmetro.netword.api.ApiRequest;

public class ApiTest {
	public static void run(Context mContext) {
		ApiRequest request = new ApiRequest(mContext);
		request.getUserInfo("1", new RequestListener() {

			@Override
			public void onException(HttpException e) {

			}

			@Override
			public void onError(String e) {

			}

			@Override
			public void onComplete(String respone) {
				// Runs on the request's background thread.
				System.out.println("获取用户信息：" + respone);
			}
		});
	}
}
