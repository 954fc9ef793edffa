package com.baidu.gamesdk;

/**
 * Stand-in for the game SDK's result codes, a sign-in service.
 */
public class ResultCode {
	public static final int INIT_SUCCESS = 0;
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CANCEL = -20;
	public static final int LOGIN_FAIL = -21;
}
