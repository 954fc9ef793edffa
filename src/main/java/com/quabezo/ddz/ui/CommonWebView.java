/*
 * Shows one WebView at a time inside a full-screen LinearLayout that init adds over the activity's
 * content, and lets callers on other threads position it, point it at a URL and remove it. init
 * must run first, because displayWebView, updateURL and removeWebView all read the static activity
 * and layout it stores. Each of these posts its work with runOnUiThread, so calls made from one
 * thread run on the UI thread in the order they were made: displayWebView, then updateURL, then
 * removeWebView.
 */
package com.quabezo.ddz.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CommonWebView
{
	static WebView _webView;
	static LinearLayout _webLayout;
	public static Activity actInstance;
	
	/**
	 * Although this is an instance method, it sets only static state, so a later call replaces the
	 * stored activity and adds another layout.
	 */
	public void init(Activity instance)
	{
		CommonWebView.actInstance = instance;
		_webLayout = new LinearLayout(actInstance);
		actInstance.addContentView(_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	// 打开网页视图
    public static void displayWebView(final int x, final int y, final int width, final int height)
    {
    	actInstance.runOnUiThread(new Runnable()
    	{
    		@Override
			public void run()
    		{
    			_webView = new WebView(actInstance);
		    	_webLayout.addView(_webView);
		    	
		    	// The cast holds because addView gave the view LinearLayout.LayoutParams. The
		    	// margins offset the view from the layout's top-left corner: for example, x=40 and
		    	// y=100 put it 40 px right and 100 px down.
		    	LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) _webView.getLayoutParams();  
	    		linearParams.leftMargin = x;
	    		linearParams.topMargin = y;
				linearParams.width = width;
				linearParams.height = height;
				_webView.setLayoutParams(linearParams);
				
				_webView.setBackgroundColor(Color.TRANSPARENT);
				_webView.setFocusable(true);
				_webView.setFocusableInTouchMode(true);
		    	_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		    	_webView.getSettings().setAppCacheEnabled(false);
				_webView.getSettings().setJavaScriptEnabled(true);
				CookieManager.getInstance().setAcceptCookie(true);
				try{
					// The method is looked up by reflection, so on API levels where it is absent
					// the call is skipped and only logged.
					Method method = _webView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
					method.invoke(_webView, "searchBoxJavaBridge_");
				}catch(Exception e){
					Log.d("CommonWebView", "This API level do not support `removeJavascriptInterface`");
				}
		    	_webView.setWebViewClient(new WebViewClient()
		    	{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						// Returning false lets the WebView load every link itself instead of
						// handing it to another app.
						return false;
					}
		    	});
		    	_webView.setWebChromeClient(new WebChromeClient());
    		}
    	});
    }

    public static void updateURL(final String url)
    {
    	actInstance.runOnUiThread(new Runnable()
    	{
    		@Override
			public void run()
    		{
    			_webView.loadUrl(url);
	    	}
    	});
    }
    
    public static void removeWebView()
    {
    	actInstance.runOnUiThread(new Runnable()
    	{
    		@Override
			public void run()
    		{
    	    	// The null check makes repeated calls harmless, and clearing the field means a
    	    	// later updateURL needs a new displayWebView first.
    	    	if(_webView != null){
    	    		_webLayout.removeView(_webView);
    	    		_webView.destroy();
    	    		_webView = null;
    	    	}
    		}
    	});
    }
    
	public static Object getJavaActivity()
	{
		return actInstance;
	}
	
	public static void openUrl(String url)
	{
		Cocos2dxHelper.openUrl(url);
	}
}
