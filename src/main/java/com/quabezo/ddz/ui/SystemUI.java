/*
 * Hides and restores the Android system bars and hides them again after they reappear.
 * hideSystemUIByView applies the hide flags to a view. hideSystemUI and checkNHideSystemUI apply
 * them to the window's decor view, the latter only on devices without a permanent menu key or
 * hardware back key, and showSystemUI clears the hide flags. A visibility listener from
 * setSystemUIListenerByView calls hideByTimer when the bars become fully visible, which delays the
 * re-hide through the engine using the shared hideTick counter and static Timer, both guarded by
 * the SystemUI class lock.
 */
package com.quabezo.ddz.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressLint("NewApi")
public class SystemUI
{
    /**
     * Ticks left before the pending task hides the bars; 0 or less means no task is pending.
     */
    private static int hideTick = 0;
    /**
     * Shared by all callers; once destroy cancels it, java.util.Timer rejects new schedule calls
     * with IllegalStateException.
     */
    private static Timer hideTimer = new Timer();
    
    public static boolean checkDeviceHasNavigationBar(Context ctx)
    {
        boolean hasNavigationBar = false;
        
        // Below Ice Cream Sandwich the method always reports no navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            boolean hasMenuKey = ViewConfiguration.get(ctx).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            
            // Having neither key is taken to mean the device uses on-screen navigation keys.
            if (!hasMenuKey && !hasBackKey)
            {
                // this device has a navigation bar
                hasNavigationBar = true;
            }
        }
        
        return hasNavigationBar;
    }
    
    public static void hideSystemUIByView(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                                           // android 4.0
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            
            // Immersive sticky on KitKat and later keeps the bars hidden after a swipe briefly
            // brings them back; older versions only get them dimmed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // keep hiding
                                                              // anyway
            }
            else
            {
                flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE; // dim system bars
            }
            view.setSystemUiVisibility(flag);
        }
    }
    
    public static void setSystemUIListenerByView(View view)
    {
        
        if(view != null)
        {
	        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
	        {
	            @Override
	            public void onSystemUiVisibilityChange(int visibility)
	            {
	                switch (visibility)
	                {
	                    // visible
	                    case View.SYSTEM_UI_FLAG_VISIBLE:
	                        // Only an exact match with 0, meaning every flag is cleared, starts
	                        // the delayed re-hide; other combinations fall to default.
	                        hideByTimer();
	                        break;
	                    
	                    case View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN:
	                        synchronized (SystemUI.class)
	                        {
	                            // Setting -1 marks the bars as hidden: a pending task then
	                            // decrements to -2, skips the hide because the count is not 0, and
	                            // cancels itself, and the next hideByTimer schedules a new task.
	                            hideTick = -1;
	                        }
	                        break;
	                    
	                    default:
	                        break;
	                }
	            }
	        });
        }
        
    }
    
    public static void checkNHideSystemUI(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Same key test as checkDeviceHasNavigationBar, so only devices judged to have a
            // navigation bar get hidden.
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            
            if (!hasMenuKey && !hasBackKey)
            {
                
                View decor = activity.getWindow().getDecorView();
                
                hideSystemUIByView(decor);
            }
        }
    }
    
    public static void hideSystemUI(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            View decor = activity.getWindow().getDecorView();
            
            hideSystemUIByView(decor);
        }
    }
    
    public static void showSystemUI(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Keeps the layout flags so content stays full-screen behind the bars, but drops the
            // hide flags so the bars show.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }
    
    public void destroy()
    {
        // Cancels the static timer shared by every instance, not one owned by this instance.
        hideTimer.cancel();
    }
    
    public static synchronized void hideByTimer()
    {
        // Only one task is scheduled at a time; it ticks every 2 s until the count runs out, so a
        // call while one is pending sets the count to 2 and adds one more tick.
        if (hideTick <= 0)
        {
            hideTick = 1;
            hideTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.w("hideByTimer", "TimerTask run");
                    // Runs on the timer thread, so the count changes under the same lock as
                    // hideByTimer's.
                    synchronized (SystemUI.class)
                    {
                        hideTick--;
                        if (hideTick == 0) // Run out!
                        {
                            Cocos2dxHelper.hideSystemUI();
                        }
                        // A count below zero happens after the listener set -1; the task then
                        // stops without hiding.
                        if (hideTick <= 0)
                        {
                            cancel();
                        }
                    }
                }
            }, 2000, 2000);
        }
        else
        {
            // For example, the first call sets 1; a second call within 2 s sets 2, so the task
            // ticks to 1 at 2 s, then to 0 at 4 s and hides.
            hideTick = 2;
        }
    }
}
