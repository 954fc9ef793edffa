package com.bridetra.platform;

import com.bridetra.platform.c.c;

/**
 * Stand-in for the platform SDK's singleton. Its views are a sign-in service's screens: the view
 * manager only keeps the type it was last asked to show.
 */
public class b_2 {
	private static final b_2 sInstance = new b_2();
	private final ViewManager viewManager = new ViewManager();

	public static class ViewManager {
		public c shownView;

		public void a(c viewType, Object data) {
			shownView = viewType;
		}
	}

	public static b_2 c() {
		return sInstance;
	}

	public ViewManager b() {
		return viewManager;
	}
}
