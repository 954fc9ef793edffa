/*
 * Callback with three hooks: a result code with string data, an error, and completion.
 */
package com.quabezo.ddz.sdks;

public interface SDKCallBack {
	void onDataBack(int resultID, String result);

	void onError();

	void onComplete();
}
