/*
 * Application entry point that adds nothing beyond BDGameApplication's own startup.
 */
package com.baidu.bdgamesdk.demo.utils;

import com.baidu.gamesdk.BDGameApplication;

public class DemoApplication extends BDGameApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
