package com.baidu.gamesdk;

/**
 * Stand-in for the game SDK's settings, a sign-in service: it keeps the screen orientation.
 */
public class BDGameSDKSetting {
	public enum Orientation {
		LANDSCAPE, PORTRAIT
	}

	private Orientation orientation;

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public Orientation getOrientation() {
		return orientation;
	}
}
