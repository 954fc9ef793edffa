/*
 * Manages a single web view laid over the activity, reached through the lazily created instance
 * from getInstance and driven from another thread. The two displayWebView forms create the
 * RelativeLayout and WebView on first use and reuse them afterward, then size, configure and
 * key-bind the view; only the width/height form adds a close button. updateURL loads a page and
 * moves focus to the view. removeWebView, triggered by the caller, the close button or the back
 * key, empties the layout and destroys the WebView but keeps the layout for reuse. All view work
 * is posted to the UI thread.
 */
package com.quabezo.ddz.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class SimpleWebView
{

  /**
   * Added once to the activity and never removed; it holds the WebView and, when one was built,
   * the close button.
   */
  private RelativeLayout mWebLayout;
  private WebView mWebView;
  /**
   * Static and optional: if it is unset, displayWebView falls back to the engine's activity and
   * stores that.
   */
  private static Activity mActivity = null;
  
  private static SimpleWebView mInstance;
  private void DLOG(String doc){
      android.util.Log.e("SimpleWebView", doc);
  }
  
  public static void setActivity(Activity act){
      mActivity = act;
  }
  
  public static Object getInstance(){
      // Returns Object rather than SimpleWebView; once created, the same instance is returned on
      // every call.
      if(mInstance == null) mInstance = new SimpleWebView();
      return mInstance;
  }
  
  public void displayWebView(final int width, final int height){
      DLOG("showWebView");
      
      if(mActivity == null) {
          DLOG("showWebView m_activity is null.");
          mActivity = Cocos2dxHelper.getActivity();
      } else DLOG("showWebView m_activity is ok.");
      
      mActivity.runOnUiThread(new Runnable()
      {
          @Override
          public void run(){
              // The layout is created once and reused across show and remove cycles, since
              // removeWebView clears only its children.
              if(mWebLayout == null){
                  mWebLayout = new RelativeLayout(mActivity);
                  mActivity.addContentView(mWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
              }
              
              // The close button is built only when the WebView is new, so showing an existing
              // view again does not add a second button.
              if(mWebView == null){
                  mWebView = new WebView(mActivity);
                  mWebLayout.addView(mWebView);
                  
                // display the close button.
                  try {
                      Button close_button = new Button(mActivity.getApplicationContext());
                      RelativeLayout.LayoutParams lp_button = new RelativeLayout.LayoutParams(
                    		  RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                      
                      InputStream stream = null;
                      // If the asset cannot be opened, the IOException is printed and the web view
                      // is shown without a close button.
                      stream = Cocos2dxHelper.getAssetManager().open("pub_ico_close2_n.png");
                      Drawable d = Drawable.createFromStream(stream, null);
                      close_button.setBackgroundDrawable(d);
                      
                      stream.close();
                      
                      // Pins the button to the top-right corner; because it is added after the
                      // WebView, it draws over the page.
                      lp_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                      lp_button.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                      
                      close_button.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                        	  Cocos2dxHelper.playEffect("button6.mp3", false);
                              removeWebView();
                          }
                          
                      });
                      mWebLayout.addView(close_button, lp_button);
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
              
              // The cast holds because the parent is a RelativeLayout. The margins are fixed at 0,
              // so the view starts at the layout's top-left corner with the given size.
              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();  
              layoutParams.leftMargin = 0;
              layoutParams.topMargin = 0;
              layoutParams.width = width;
              layoutParams.height = height;
              mWebView.setLayoutParams(layoutParams);
              
              mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
              mWebView.getSettings().setAppCacheEnabled(false);
              mWebView.getSettings().setJavaScriptEnabled(true);
              // Reflection lets the call fail with only a log line where the method does not
              // exist.
              try{
                  Method method = mWebView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
                  method.invoke(mWebView, "searchBoxJavaBridge_");
              }catch(Exception e){
                  Log.d("CommonWebView", "This API level do not support `removeJavascriptInterface`");
              }
              
              mWebView.setWebViewClient(new WebViewClient()
              {
                  @Override
                  public boolean shouldOverrideUrlLoading(WebView view, String url)
                  {
                      return false;
                  }
              });
              mWebView.setWebChromeClient(new WebChromeClient()); // support for JavaScript
              mWebView.setFocusable(true);
              mWebView.setFocusableInTouchMode(true);
              // Back is handled on key down only: it closes the view and returns true so the key
              // is consumed; other keys fall through to the WebView.
              mWebView.setOnKeyListener(new View.OnKeyListener(){
                  @Override
                  public boolean onKey(View v, int keyCode, KeyEvent event) {
                      if (event.getAction() == KeyEvent.ACTION_DOWN){
                          if(keyCode == KeyEvent.KEYCODE_BACK){
                              if(mWebView != null){
                                  removeWebView();
                                  return true;
                              }
                          }
                      }
                      return false;
                  }
              });
          }
      });
  }
  
  /**
   * Same as the other form, but positioned at x, y and with no close button of its own; if the
   * view was first created by the width/height form, its close button remains.
   */
  public void displayWebView(final int x, final int y, final int width, final int height){
      DLOG("showWebView");
      
      if(mActivity == null) {
          DLOG("showWebView m_activity is null.");
          mActivity = Cocos2dxHelper.getActivity();
      } else DLOG("showWebView m_activity is ok.");
      
      mActivity.runOnUiThread(new Runnable()
      {
          @Override
          public void run(){
              if(mWebLayout == null){
                  mWebLayout = new RelativeLayout(mActivity);
                  mActivity.addContentView(mWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
              }
              
              if(mWebView == null){
                  mWebView = new WebView(mActivity);
                  mWebLayout.addView(mWebView);
                  
              }
              
              // For example, x=100, y=50, width=600, height=400 gives a 600 by 400 view whose
              // top-left corner is 100 px right and 50 px down.
              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();  
              layoutParams.leftMargin = x;
              layoutParams.topMargin = y;
              layoutParams.width = width;
              layoutParams.height = height;
              mWebView.setLayoutParams(layoutParams);
              
              mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
              mWebView.getSettings().setAppCacheEnabled(false);
              mWebView.getSettings().setJavaScriptEnabled(true);
              try{
                  Method method = mWebView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
                  method.invoke(mWebView, "searchBoxJavaBridge_");
              }catch(Exception e){
                  Log.d("CommonWebView", "This API level do not support `removeJavascriptInterface`");
              }
              
              mWebView.setWebViewClient(new WebViewClient()
              {
                  @Override
                  public boolean shouldOverrideUrlLoading(WebView view, String url)
                  {
                      return false;
                  }
              });
              mWebView.setWebChromeClient(new WebChromeClient()); // support for JavaScript
              mWebView.setFocusable(true);
              mWebView.setFocusableInTouchMode(true);
              mWebView.setOnKeyListener(new View.OnKeyListener(){
                  @Override
                  public boolean onKey(View v, int keyCode, KeyEvent event) {
                      if (event.getAction() == KeyEvent.ACTION_DOWN){
                          if(keyCode == KeyEvent.KEYCODE_BACK){
                              if(mWebView != null){
                                  removeWebView();
                                  return true;
                              }
                          }
                      }
                      return false;
                  }
              });
          }
      });
  }
  
  public void updateURL(final String url){
      DLOG("updateURL："+url);
      // Expects displayWebView to have run first; both post to the UI thread, so calling them in
      // order from one thread keeps that order.
      mActivity.runOnUiThread(new Runnable(){
          @Override
          public void run() {
              mWebView.loadUrl(url);
              // The view needs focus for its back-key listener to receive key events.
              mWebView.requestFocus();
              mWebView.requestFocusFromTouch();
          }
      });
  }
  
  public void removeWebView(){
      DLOG("removeWebView");
      // Checked on the calling thread before posting, so a call when nothing is shown posts
      // nothing.
      if(mWebLayout != null && mWebView != null){
          mActivity.runOnUiThread(new Runnable(){
              @Override
              public void run() {
                  // removeAllViews also drops the close button, which is rebuilt with the next new
                  // WebView from the width/height form.
                  mWebLayout.removeAllViews();
                  mWebView.destroy();
                  mWebView = null;
                  Cocos2dxGLSurfaceView.closeIMEKeyboard();
              }
          });
      }
  }
}
