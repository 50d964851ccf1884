/*
 * Receives a request outcome: a text reply, a stream reply, or a failure message.
 */
package com.pelmetro.dell.listener;

import java.io.InputStream;

/**
 * 网络请求返回数据监听接口类
 */
public interface RequestListener {
	void onReponse(String response);
	void onFailReponse(String message);
	void onReponse(InputStream inputStream);
}
