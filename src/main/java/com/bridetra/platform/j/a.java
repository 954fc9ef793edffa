/*
 * Handles SDK callbacks: every listed view event type is accepted and ignored, feature id 10001
 * passes VT_FloatView to b_2.c().b().a while other ids do nothing, and the Context overload always
 * answers its callback with b(1).
 */
package com.bridetra.platform.j;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.b_2;
import com.bridetra.platform.c.b;
import com.bridetra.platform.c.c;
import com.bridetra.platform.c_2;

public class a implements com.bridetra.platform.b.a {
	public void a(c viewType, b eventType,
			Object data, int num) {
		
		switch (eventType) {
		case ET_BackToLastView:
			break;
		case ET_LoadFailedByNetwork:
			break;
		case ET_LoadFailedByNeedLogin:
			break;
		case ET_LoadFailedByTimeOut:
			break;
		case ET_LoadFailedByOther:
			break;
		}

	}

	public void a(int fid, IDKSDKCallBack callBack) {
		if (fid == 10001) {
			b_2.c().b().a(c.VT_FloatView, null);
		}
	}

	@Override
	public void a(Context context, c_2 callback) {
		callback.b(1);
	}

}
