package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity: sets up Cocos2dxHelper and a frame layout holding
 * the GL view, lets the subclass see that layout through b4SetContentView, then shows it.
 */
public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.addView(new Cocos2dxGLSurfaceView(this));
		b4SetContentView(frameLayout);
		setContentView(frameLayout);
	}

	protected void b4SetContentView(View view) {
	}
}
