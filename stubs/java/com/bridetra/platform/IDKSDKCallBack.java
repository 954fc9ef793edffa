package com.bridetra.platform;

/**
 * Stand-in for the platform SDK's function callback.
 */
public interface IDKSDKCallBack {
}
