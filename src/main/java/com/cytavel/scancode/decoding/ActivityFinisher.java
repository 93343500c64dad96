/*
 * Closes the wrapped activity when a dialog is cancelled, when a dialog button is clicked, or when
 * it is run as a task. Clicks go through a double-tap guard first, so a repeated tap does nothing.
 */
package com.cytavel.scancode.decoding;

import android.app.Activity;
import android.content.DialogInterface;

import com.cytavel.atlas.utils.DoubleTapGuard;

@SuppressWarnings("unused")
public final class ActivityFinisher implements
        DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
		Runnable {

	private final Activity activity;
	private final DoubleTapGuard clickThrottle;

	public ActivityFinisher(final Activity activity) {
		clickThrottle = new DoubleTapGuard();
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		run();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int i) {
		if (!clickThrottle.isNotDoubleTap()) {
			return;
		}
		run();
	}

	@Override
	public void run() {
		activity.finish();
	}

}
