/*
 * Activity lifecycle, result and new-intent hooks that SDKWrapper forwards to each registered
 * listener.
 */
package com.quabezo.ddz.sdks;

import android.content.Intent;

public interface SDKListener {
	void onPause();

	void onResume();

	void onDestroy();

	void onStart();

	void onStop();

	void onRestart();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
