/*
 * Runs on the looper of the thread that creates it, which is the main thread because MainActivity
 * builds it in a field initializer. It handles one message, which clears MainActivity's back-press
 * count so the next back press shows the quit hint again.
 */
package com.evterel;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	
	public static final int backPressResetMessage = 10088;
	/**
	 * Delay in milliseconds: 3 * 1000 = 3000, the window in which a second back press quits.
	 */
	public static final int backPressDefaultDelay = 3*1000;

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case backPressResetMessage:
			activity.backPressCount = 0;
			break;
		}
	}
}
