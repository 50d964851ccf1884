/*
 * Checked failure carrying either a message prefixed with its status code, such as "404 Not
 * Found", or a wrapped cause.
 */
package com.pelmetro.network;

/**
 * 网络请求失败: HTTP 状态码或接口返回的 status 非 1, 或连接异常
 */
public class HttpException extends Exception {

	public HttpException(String message, int statusCode) {
		super(statusCode + " " + message);
	}

	public HttpException(Exception cause) {
		super(cause);
	}
}
