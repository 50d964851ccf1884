/*
 * Delegates the connectivity check to DellApplication.isConnected for the given context.
 */
package com.pelmetro.network;

import android.content.Context;

import com.pelmetro.dell.DellApplication;

/**
 * 网络状态
 */
public class NetworkStateManager {

	public static boolean isNetworkAvailable(Context context) {
		return DellApplication.isConnected(context);
	}
}
