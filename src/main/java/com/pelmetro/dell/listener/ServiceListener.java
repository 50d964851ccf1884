/*
 * Receives a parse result as a success flag, a code and data, and returns a boolean.
 */
package com.pelmetro.dell.listener;

/**
 * 数据解析监听接口类
 */
public interface ServiceListener {
	boolean analysisData(boolean isSuccess, int code,Object dataInfo);
}
