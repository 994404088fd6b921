/*
 * Shows the settings screen from R.xml.preferences and copies each changed preference into a field
 * of the shared QAppMgr. onResume registers this activity as the change listener and onPause
 * unregisters it, so changes are copied only while the screen is showing. Each change is matched
 * against every key: list values are stored as strings and parsed to int, and switches are read as
 * booleans with their own defaults. After the matching, setSharedData and getSharedData run for
 * every key, including keys that match nothing here. The display-rotate setting also applies the
 * screen orientation again.
 */
package com.obdenix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.obdenix.manager.QAppMgr;
import com.obdenix.preference.QVolumePreference;
import com.obdenix.usercontorl.QUserToast;

public class QConfig extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private QAppMgr m_AppMgr;
	private PreferenceScreen pcat;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		// When the activity is recreated from saved state it finishes instead of rebuilding the
		// screen.
		if (savedInstanceState != null)
		{
			finish();
			return;
		}
		m_AppMgr = QAppMgr.getInstance();
		addPreferencesFromResource(R.xml.preferences);
		initData();
		DisplayRotate();
	}

	/**
	 * Called from onCreate and again when the rotate key changes: true gives upside-down portrait,
	 * and false gives normal portrait.
	 */
	public void DisplayRotate()
	{
		if(m_AppMgr.m_bDisplayRotate == true)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}

	private void initData()
	{
		if(m_AppMgr!=null)
		{
			// The volume entry is a QVolumePreference, which gets an icon widget and is bound to
			// the music stream.
			QVolumePreference volumePreference = (QVolumePreference)getPreferenceScreen().findPreference(getString(R.string.key_sound_volume));
			volumePreference.setWidgetLayoutResource(R.layout.preference_item_icon);
			volumePreference.setStreamType(AudioManager.STREAM_MUSIC);
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if(key.equals(getString(R.string.key_order_text_size)))
		{
			// List preferences store strings, so the value is parsed; a missing key gives the
			// default "18", which becomes 18.
			String value = sharedPreferences.getString(key, "18");
			m_AppMgr.m_nOrderTextSize =Integer.valueOf(value);
		}
		
		if(key.equals(getString(R.string.key_order_sound)))
		{
			String value = sharedPreferences.getString(key, "0");
			m_AppMgr.m_nOrderSound =Integer.valueOf(value);
			// Plays the newly chosen sound through the manager's m_Activity.
			m_AppMgr.m_Activity.onSoundPlayOrder(m_AppMgr.m_nOrderSound);
		}

		if(key.equals(getString(R.string.key_order_distance_list)))
		{
			String value = sharedPreferences.getString(key, "0");
			m_AppMgr.m_nRadius =Integer.valueOf(value);
		}
		
		if(key.equals(getString(R.string.key_order_money_list)))
		{
			String value = sharedPreferences.getString(key, "0");
			m_AppMgr.m_nMoneySort =Integer.valueOf(value);
		}
		
		if(key.equals(getString(R.string.key_order_sort)))
		{
			String value = sharedPreferences.getString(key, "1");
			m_AppMgr.m_nOrderSort =Integer.valueOf(value);
		}
		
		// The car-type switches all default to true when the key is missing.
		if(key.equals(getString(R.string.key_order_car_sort_bike)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_nOrderCarSort_Bike = value;
		}

		if(key.equals(getString(R.string.key_order_car_sort_dama)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_nOrderCarSort_Dama = value;
		}

		if(key.equals(getString(R.string.key_order_car_sort_rabo)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_nOrderCarSort_Rabo = value;
		}

		if(key.equals(getString(R.string.key_order_car_sort_truck)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_nOrderCarSort_Truck= value;
		}

		if(key.equals(getString(R.string.key_order_car_sort_subway)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_nOrderCarSort_Subway = value;
		}
		
		if(key.equals(getString(R.string.key_rousen)))
		{
			boolean value = sharedPreferences.getBoolean(key, false);
			m_AppMgr.m_bRousenStart = value;
		}

		if(key.equals(getString(R.string.key_order_distance)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_bOrderDistance = value;
		}
		
		if(key.equals(getString(R.string.key_order_cartype_onoff)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_bOrderListCarTypeOnOff = value;
		}
		
		if(key.equals(getString(R.string.key_order_pri_sound)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_bOrderPriSound = value;
		}
		
		if(key.equals(getString(R.string.key_order_displaylock)))
		{
			boolean value = sharedPreferences.getBoolean(key, false);
			m_AppMgr.m_nOrderDisplayLock = value;
		}
	
		if(key.equals(getString(R.string.key_order_oneclick)))
		{
			boolean value = sharedPreferences.getBoolean(key, false);
			m_AppMgr.m_nOrderOneClick = value;
		}

		if(key.equals(getString(R.string.key_order_pre_sound)))
		{
			boolean value = sharedPreferences.getBoolean(key, true);
			m_AppMgr.m_bOrderPreSound = value;
		}

		if(key.equals(getString(R.string.key_kimgisa)))
		{
			boolean value = sharedPreferences.getBoolean(key, false);
			m_AppMgr.m_bKimgisaSearch = value;
			// Turning the switch on opens a market search for the named package, and the exception
			// is only printed when no market app handles the intent.
			if(m_AppMgr.m_bKimgisaSearch == true)
			{
				try {
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:com.locnall.KimGiSa")));
				} catch (ActivityNotFoundException e) {	// 마켓 앱이 없는 단말기
					e.printStackTrace();
				}
			}
		}
		// Runs for every changed key, matched or not, and writes the manager's shared data before
		// reading it back.
		m_AppMgr.setSharedData(this);
		m_AppMgr.getSharedData(this);
		

		if(key.equals(getString(R.string.key_display_rotate)))
		{
			boolean value = sharedPreferences.getBoolean(key, false);
			m_AppMgr.m_bDisplayRotate = value;
			DisplayRotate();
			
			int build = Build.VERSION.SDK_INT;
			// API level 8 shows a notice toast, because the reverse-portrait orientation is only
			// available from level 9.
			if(build == 8)
				QUserToast.showToast(this, "안드로이드 버젼 2.3(진저브레드)이상 사용가능");
		}
	}
	
}
