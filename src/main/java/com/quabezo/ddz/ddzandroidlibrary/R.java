package com.quabezo.ddz.ddzandroidlibrary;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f0201bf;
	}
	
	public static final class string {
		public static final int app_name = 0x7f0b00fb;
		
		public static final int app_release_time = 0x7f0b00fc;
		
		public static final int app_exit_if_once_more = 0x7f0b00fd;
		
		public static final int downloading_the_package = 0x7f0b0102;
		
		public static final int app_tip_title = 0x7f0b00fe;
		
		public static final int app_exit_tip_message = 0x7f0b00ff;
		
		public static final int button_cancel_exit = 0x7f0b0100;
		
		public static final int button_sure_exit = 0x7f0b0101;
    }
	
	 public static final class style {
	        public static final int AppTheme = 0x7f0c0017;

	        public static final int AppBaseTheme = 0x7f0c0016;
    }
}
