/*
 * Click listener for one alert button: it keeps the delegate handle, index and label captured when
 * the dialog was built, and on a tap forwards them to DDZAlert's native onClick on the GL thread
 * via SDKWrapper.
 */
package com.quabezo.ddz.ui;

import android.content.DialogInterface;

import com.quabezo.ddz.sdks.SDKWrapper;

public class DDZAlertCallBack implements DialogInterface.OnClickListener
{
	private long delegate;
	private int index;
	private String label;
	
	public DDZAlertCallBack(long delegate, int index, String label)
	{
		this.delegate = delegate;
		this.index = index;
		this.label = label;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		SDKWrapper.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				DDZAlert.onClick(delegate, index, label);
			}
		});
	}

}
