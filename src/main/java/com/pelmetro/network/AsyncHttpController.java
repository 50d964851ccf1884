/*
 * Runs each HTTP request on a new thread and checks connectivity first. It reports through one of
 * three listener callbacks: onComplete with the body, onException for transport, status or
 * JSON-status failures, or onError when no network is available.
 */
package com.pelmetro.network;

import android.content.Context;

import com.pelmetro.abstracts.RequestListener;

/**
 * 异步线程网络请求控制器
 */
public class AsyncHttpController {
    
    public static void request(final Context context, final String url, final HttpParameters requestHeaders, final String httpMethod,
                               final RequestListener listener) {
        // All callbacks run on this background thread, so any UI work must be handed back to the
        // main thread by the listener.
        new Thread() {
            @Override
            public void run() {
                if (NetworkStateManager.isNetworkAvailable(context)) {
                    try {
                        String respone = HttpController.requestUrl(url,httpMethod,requestHeaders);
                        listener.onComplete(respone);
                    } catch (HttpException e) {
                        listener.onException(e);
                    }
                } else {
                    listener.onError("\u7f03\ufffd\ufffd\ufffd\ufffd\ufffd");
                }
            }
        }.start();
    }
}
