package com.baidu.gamesdk;

/**
 * Stand-in for the game SDK's answer callback, a sign-in service.
 */
public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
