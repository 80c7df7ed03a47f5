/*
 * Handles the boot-completed broadcast by submitting a BootCompletedJob to the JobDispatcher. The
 * job's callback forwards both success and failure to a DefaultResultCallback. Any exception
 * thrown while submitting is logged instead of escaping onReceive.
 */
package com.batch.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.batch.android.a.Keep;
import com.batch.android.c.JobDispatcher;
import com.batch.android.c.Logger;
import com.batch.android.l.a.BatchMessage;
import com.batch.android.p.a.ResultCallback;
import com.batch.android.p.a.a.DefaultResultCallback;

import java.util.List;

/**
 * Broadcast receiver for boot completed
 */
@Keep
public class BootCompletedBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			JobDispatcher.getInstance(context).submit(new BootCompletedJob(context, new ResultCallback() {
				// A fresh default callback is created for each broadcast, together with its
				// wrapping anonymous callback.
				private ResultCallback defaultCallback = new DefaultResultCallback(); 

				@Override
				public void onSuccess(List<BatchMessage> messages) {
					defaultCallback.onSuccess(messages);
				}

				@Override
				public void onFailure(FailReason reason) {
					defaultCallback.onFailure(reason);
				}
			}));
		}
		catch (Exception e) {
			Logger.error("Error in BOOT_COMPLETED BroadcastReceiver : " + e.toString());
		}
	}
}
