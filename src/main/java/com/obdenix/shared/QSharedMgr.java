/*
 * Wraps one SharedPreferences file held in a static field, so all instances share the file from
 * the most recent setContext call. setContext must run before getEditor or any getter, which
 * otherwise throw NullPointerException on the null field.
 */
package com.obdenix.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class QSharedMgr  {
	private static final String	PREFS_NAME	= "QtechPrefs";
 
	private static SharedPreferences  m_SharedData = null;
	
	
	public void setContext(Context ctx) {
		// Mode 0 is Context.MODE_PRIVATE.
		m_SharedData = ctx.getSharedPreferences(PREFS_NAME, 0);
	}
	private void savePreferences(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences("pref_login",0);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean("loginflg", true);
		edit.commit();
	}
	private void getPreferences(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences("pref",0);
		pref.getString("hi", "");
	}
	
	public SharedPreferences.Editor getEditor() {

		return m_SharedData.edit();
	}
	
	public String getString(String key,String defValue) {

		return  m_SharedData.getString(key, defValue);
	}
	
	public int getInt(String key,int defValue) {
		
		return  m_SharedData.getInt(key, defValue);
	}
	public boolean getBoolean(String key,boolean defValue) {
		
		return  m_SharedData.getBoolean(key, defValue);
	}

}
