/*
 * Handles an incoming broadcast by starting StarUpServiceListener as a service, using an explicit
 * intent that also carries an action string.
 */
package com.pelmetro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetro.service.listener.StarUpServiceListener;

public class BootStartupBroadcast extends BroadcastReceiver {
	private Intent mIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new intent is built on each broadcast, and the field keeps only the latest one.
		mIntent = new Intent(context, StarUpServiceListener.class);
		mIntent.setAction("com.pelmetro.service.listener.StarUpServiceListener");
		context.startService(mIntent);

	}
}
