package com.example.ddzandroidsolibrary;

public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f0201bf;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0016;

		public static final int AppTheme = 0x7f0c0017;
	}
}
