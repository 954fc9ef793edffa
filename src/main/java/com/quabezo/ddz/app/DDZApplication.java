/*
 * Keeps the running Application in a static field, set when onCreate runs, so static code can
 * reach it and look up resource IDs by name and type in the app's own package.
 */
package com.quabezo.ddz.app;

import android.app.Application;

public class DDZApplication extends Application{
	
	private static DDZApplication app;
	
	public static DDZApplication getInstance() {
		return app;
	}
	
	
	 /**
     * 根据资源名获取资源ID
     * 
     * @param name
     *            资源名
     * @param type
     *            资源类型
     * @return 资源ID, 如果没有返回0
     */
    public static int getResourceId(String name, String type) {
    	if (app == null) {
    		 getInstance();
    	}
        return app.getResources().getIdentifier(name, type,
        		app.getPackageName());
    }
    
   
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Until this runs, getInstance returns null.
		app = this;
	}

}
