/*
 * Main Cocos2d-x game activity. The native library is loaded at class load. onCreate publishes the
 * instance in a static field, then sets up the platform and SDK wrappers, the video player, the
 * web view and the exit helper, and later lifecycle callbacks are forwarded to PlatformWrapper.
 * The back key asks the platform to exit the game only when this activity is on top, and the
 * system UI is hidden on devices with a navigation bar.
 */
package com.quabezo.ddz;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.quabezo.ddz.sdks.SDKWrapper;
import com.quabezo.ddz.ui.CommonWebView;
import com.quabezo.ddz.ui.SystemUI;
import com.quabezo.ddz.utils.ExitGameFunc;
import com.quabezo.ddz.utils.PlayVideo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DDZAndroid extends Cocos2dxActivity {
	public static CommonWebView commonWebView;
	private static final String TAG = DDZAndroid.class.getSimpleName();
	static {
		System.loadLibrary("game");
	}
    
	public static ExitGameFunc exitGameFunc = new ExitGameFunc(); // 退出游戏功能
	public static DDZAndroid DDZAndroidActiity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigned before the wrappers are initialised, so the static reference is already set
		// while they run.
		DDZAndroidActiity = this;
		PlatformWrapper.initSDK(this);
		SDKWrapper.init(this);
		SDKWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		PlayVideo.SetActivity(this);
		commonWebView = new CommonWebView();
		commonWebView.init(this);
		
		exitGameFunc.init(this, 1);
	}
 
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ){
		Log.e("DDZ", "DDZAndroid onKeyUp");
		 if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0) ){ 
			 ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);  
			 // Reads the top activity of the newest running task; the check passes when its class
			 // name contains TAG, the simple name DDZAndroid.
			 ComponentName cn = am.getRunningTasks(1).get(0).topActivity; 
			 Log.d(TAG, "isTopActivity = " + cn.getClassName());
			if(cn.getClassName().contains(TAG)){  
		       PlatformWrapper.gameExit();
			}  
		 }
		 // Every key-up is consumed, not only back.
		 return true;
		//返回true是当你按手机的返回键不让Activity消失 
		//此方法没有在创建Activity的时候被调用 
	} 	

	@Override
	protected void onDestroy() {
		Log.e("DDZ", "DDZAndroid onDestroy");
		exitGameFunc.destroy();
		PlatformWrapper.destroy();
		super.onDestroy(); 
		// Ends the whole process right after teardown.
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformWrapper.newIntent(intent);
	}
	
	@Override
	protected void onPause(){
		Log.e("DDZ", "DDZAndroid onPause");
		super.onPause(); 
		PlatformWrapper.pause();
		
		// A video still playing when the activity pauses is skipped.
		if(!PlayVideo.isVideoFinished())
			PlayVideo.skipVideo();
	}
	
	
	@Override
	protected void onResume(){
		Log.e("DDZ", "DDZAndroid onResume");
		super.onResume(); 
		PlatformWrapper.resume();
	}	
	@Override
	protected void onStop() {
		super.onStop();
		PlatformWrapper.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformWrapper.restart();
		// An exit dialog left open when the activity stopped is dismissed on return.
		if(exitGameFunc.dialog != null)
			exitGameFunc.dialog.dismiss();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && SystemUI.checkDeviceHasNavigationBar(this)) {
			SystemUI.hideSystemUI(this);
		}
	}
	
    @Override
    protected void b4SetContentView(View arg) {
	    if(SystemUI.checkDeviceHasNavigationBar(this)){
        	SystemUI.hideSystemUIByView(arg);
        	SystemUI.setSystemUIListenerByView(arg);        	
        }
    }
}
