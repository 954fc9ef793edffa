/*
 * Builds an alert dialog from buttons registered beforehand with reset and addButton, and reports
 * taps back to native code through the native onClick, keyed by a delegate handle. The button map
 * is static and shared. show reads it on the UI thread and then clears it, so buttons must be
 * added before each show.
 */
package com.quabezo.ddz.ui;

import android.app.AlertDialog;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DDZAlert
{
	private static final String TAG = "DDZAlert";
	/**
	 * Keyed by the caller's index, which is passed back on click; adding the same index twice
	 * keeps only the later label.
	 */
	private static HashMap<Integer, String> buttons = new HashMap<Integer, String>();
	private static AlertDialog curAlert = null;

	public static void reset()
	{
		buttons.clear();
	}
	
	public static void addButton(int index, String label)
	{
		buttons.put(index, label);
	}
	
	public static void show(final String title, final String message, final long delegate)
	{
		// Built on the UI thread: the GL thread has no message loop for a dialog.
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final AlertDialog.Builder adb = new AlertDialog.Builder(Cocos2dxHelper.getActivity());
				adb.setCancelable(false);
				adb.setTitle(title);
				adb.setCancelable(false);
				adb.setMessage(message);
				int count=0;
				// Buttons are placed by the HashMap's iteration order, not by index: the first
				// three entries become negative, neutral and positive, and any further ones are
				// logged and dropped.
				for (Map.Entry<Integer, String> entry : buttons.entrySet())
				{
					count++;
					DDZAlertCallBack callBack = new DDZAlertCallBack(delegate, entry.getKey(), entry.getValue());
					if (count == 1)
					{
						adb.setNegativeButton(entry.getValue(), callBack);
					}
					else if (count == 2)
					{
						adb.setNeutralButton(entry.getValue(), callBack);
					}
					else if (count == 3)
					{
						adb.setPositiveButton(entry.getValue(), callBack);
					}
					else
					{
						Log.w(TAG, "Button '"+entry.getValue()+"' with index "+entry.getKey()+" ignored!");
					}
				}
				curAlert = adb.create();
				curAlert.show();
				// Clearing happens after the callbacks have copied each key and label, so later
				// addButton calls do not change this dialog.
				DDZAlert.reset();
			}
		});
	}
	
	public static void dismiss()
	{
		if(curAlert != null)
		{
			final AlertDialog ref = curAlert;
			Cocos2dxHelper.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e(TAG, "AlertDialog dismiss");
					ref.dismiss();
				}
			});
			curAlert = null;
		}
	}
	
	public static native void onClick(long delegate, int index, String label);
}
