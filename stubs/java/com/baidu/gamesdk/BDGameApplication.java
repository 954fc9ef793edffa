package com.baidu.gamesdk;

import android.app.Application;

/**
 * Stand-in for the game SDK's application class, a sign-in service: it sets nothing up.
 */
public class BDGameApplication extends Application {
}
