/*
 * Builds and shows the exit confirmation on the activity given to init: the positive button
 * finishes that activity and the negative one only dismisses the dialog. The dialog last shown is
 * kept in a public field so destroy can dismiss it if it is still open, as GameTest checks across
 * a restart.
 */
package com.quabezo.ddz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quabezo.ddz.ddzandroidlibrary.R;

/**
 * The exit confirmation: sure finishes the activity, cancel keeps playing.
 */
public class ExitGameFunc {
	public AlertDialog dialog;
	private Activity mActivity;

	/**
	 * Stores the activity that later dialogs are built on and that the sure button finishes; it
	 * must be called before exitWarnByNormal.
	 */
	public void init(Activity activity, int type) {
		mActivity = activity;
	}

	public void exitWarnByNormal() {
		// Each call builds a new dialog and replaces the field, so destroy reaches only the latest
		// one.
		dialog = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.app_tip_title)
				.setMessage(R.string.app_exit_tip_message)
				.setPositiveButton(R.string.button_sure_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mActivity.finish();
					}
				})
				.setNegativeButton(R.string.button_cancel_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				})
				.show();
	}

	public void destroy() {
		// The field is null until the first dialog is shown, so destroy before any exit request
		// does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
