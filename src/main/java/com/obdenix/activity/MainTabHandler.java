/*
 * Lazily creates the single shared HandlerManager that other screens use to message the main tab.
 */
package com.obdenix.activity;

//메인 TAB
public class MainTabHandler extends HandlerManager{
	protected static MainTabHandler mMainTabHandler = null;
	
	public static MainTabHandler getInstance() {
		if(mMainTabHandler == null)
			mMainTabHandler = new MainTabHandler();
		
		return mMainTabHandler;
	}
}
