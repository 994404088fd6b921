/*
 * Runs as a started, unbound Android service that keeps the latest device position in
 * m_AppMgr.m_Data.SaveGPS. On creation it gets the shared app manager, registers separate network
 * and GPS listeners, creates the sound manager, takes a Wi-Fi lock and a screen-bright wake lock,
 * and creates a QKimGiSaService. Every fix goes through updateWithNewLocation, where the
 * m_bGpsOnOff flag decides whether a network fix may overwrite a recent GPS one. onDestroy removes
 * both listeners and releases the wake lock, and it releases the Wi-Fi lock only when the sound
 * manager was created.
 */
package com.obdenix.activity;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.obdenix.manager.QAppMgr;
import com.obdenix.rousen.QKimGiSaService;
import com.obdenix.sound.QSoundMgr;

public class QBaseService extends Service implements LocationListener
{
	private final String TAG		= "LunchSelector";
	/**
	 * Log tag for the errors caught in onCreate.
	 */
	private final String TAG_SERVICE 	= "SQBaseService";

	/**
	 * Set by setloc and also read by updateWithNewLocation for the time of the last GPS fix; stays
	 * null if getting the service fails, which onDestroy checks.
	 */
	private LocationManager mLocMan;
	private QAppMgr m_AppMgr = null;

	private QSoundMgr m_Sound = null;

	/**
	 * Created once by setKimGiSaService from m_AppMgr, and stays null if that constructor throws,
	 * because the exception is swallowed.
	 */
	public QKimGiSaService m_KimGiSa = null;
	
	private WifiManager.WifiLock 	m_wifiLock 	= null;
	private PowerManager.WakeLock 	m_wakeLock 	= null;

	@Override
	public void onCreate() 
	{
		super.onCreate();

		try
		{
			// A location request that fails (no permission, no provider) is reported and the
			// later setup steps still run.
			m_AppMgr = QAppMgr.getInstance(this);
			
			try
			{
				setloc();
			}catch (Exception e){
				Log.e(TAG_SERVICE, "setloc", e);
			}
			// An exception in any of these four steps reaches the outer catch and skips the steps
			// after it; setKimGiSaService runs after m_AppMgr is set because it passes the manager
			// to the constructor.
			setSoundManager();
			setWifiManager();
			setPowerManager();
			setKimGiSaService();
		}catch (Exception e){
			Log.e(TAG_SERVICE, "onCreate", e);
		}

	}
	

	private void setloc()
	{

		mLocMan = (LocationManager) this.getSystemService(LOCATION_SERVICE);

		
		// Each provider reports to its own listener, at most about every 300 ms and with no
		// minimum distance; if the network request throws, the GPS request below is never made.
		mLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300, 0, netListener);
		mLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300, 0, gpsListener);
	}

	private void setSoundManager()
	{
		// The null guard keeps an existing manager, so a second call does not create another one.
		if(m_Sound == null)
		{
			m_Sound = new QSoundMgr();
			m_Sound.init(this.getApplication());
		}
	}
	
	/**
	 * Does nothing until setSoundManager has created the manager.
	 */
	public void SoundPlay(int nSound)
	{
		if(m_Sound != null)
			m_Sound.play(nSound);
	}
	
	private void setKimGiSaService()
	{
		try
		{
			if(m_KimGiSa == null)
				m_KimGiSa = new QKimGiSaService(m_AppMgr);
		}catch (Exception e){
		}
	}
	
	private void setWifiManager()
	{
		if(m_wifiLock == null)
		{
			WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Service.WIFI_SERVICE);
			m_wifiLock = wifiManager.createWifiLock("wifilock");
			// With reference counting, each acquire needs its own release; here there is one
			// acquire, matched by the single release in onDestroy.
			m_wifiLock.setReferenceCounted(true);
			m_wifiLock.acquire();
		}
	}
	
	private void setPowerManager()
	{
		if(m_wakeLock == null)
		{
	        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	        // The screen-bright lock keeps the screen on and bright for as long as the service
	        // holds it.
	        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
	        m_wakeLock.acquire();
		}
	}
	
	/**
	 * Copies a fix into SaveGPS. While m_bGpsOnOff is true, GPS fixes win, and a network fix is
	 * taken only if the last GPS fix is more than 2 seconds old. Taking that network fix clears
	 * the flag, so later network fixes are stored directly until the next GPS fix sets it.
	 */
	public void updateWithNewLocation(Location loc, String strProvider)
	{
			// The GPS listener sets the flag just before this call; a network fix leaves it as it is,
			// so it only takes the else branch below when no recent GPS fix holds the position.
			boolean isGPSOnOff = m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff;

			if(isGPSOnOff)
			{	
				if(LocationManager.GPS_PROVIDER.equals(strProvider))
				{
					m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
					m_AppMgr.m_Data.SaveGPS.m_Latitude = loc.getLatitude();
					m_AppMgr.m_Data.SaveGPS.m_Longitude = loc.getLongitude();
					m_AppMgr.m_Data.SaveGPS.m_TempAltitude = loc.getAltitude();
					m_AppMgr.m_Data.SaveGPS.m_ProviderName = loc.getProvider();
				}
				else
				{
					// Network fixes are only taken once the last GPS fix is older than 2 seconds
					long GPSTime = mLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER).getTime();
					long currentTime = System.currentTimeMillis();

					// Worked example: a GPS fix at 10.0 s and a network fix at 11.5 s differ by
					// 1500 ms, so the network fix is dropped; a network fix at 12.5 s differs by
					// 2500 ms and is stored.
					if(currentTime - GPSTime > 2000)
					{
						m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
						m_AppMgr.m_Data.SaveGPS.m_Latitude = loc.getLatitude();
						m_AppMgr.m_Data.SaveGPS.m_Longitude = loc.getLongitude();
						m_AppMgr.m_Data.SaveGPS.m_TempAltitude = loc.getAltitude();
						m_AppMgr.m_Data.SaveGPS.m_ProviderName = loc.getProvider();
						
						m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff = false;
					}
					
				}
			}
			else
			{	
				m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
				m_AppMgr.m_Data.SaveGPS.m_Latitude = loc.getLatitude();
				m_AppMgr.m_Data.SaveGPS.m_Longitude = loc.getLongitude();
				m_AppMgr.m_Data.SaveGPS.m_TempAltitude = loc.getAltitude();
				m_AppMgr.m_Data.SaveGPS.m_ProviderName = loc.getProvider();
			}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Null when setloc failed before it got the service, and in that case there are no
		// listeners to remove.
		if(mLocMan != null)
		{
			mLocMan.removeUpdates(gpsListener);
			mLocMan.removeUpdates(netListener);
		}
		
		if(m_Sound != null)
		{
			if(m_wifiLock != null)
			{
				m_wifiLock.release();
				m_wifiLock = null;
			}
		}

		if(m_wakeLock != null)
		{
			m_wakeLock.release();
			m_wakeLock = null;
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	LocationListener gpsListener = new LocationListener() 
	{
		public void onLocationChanged(Location location) 
		{
			// Setting the flag first sends every GPS fix into the first branch, where it is stored
			// without the age check.
			m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff = true;
			updateWithNewLocation(location, LocationManager.GPS_PROVIDER);
		}

		public void onProviderDisabled(String arg0) 
		{

		}

		public void onProviderEnabled(String arg0) 
		{

		}

		public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
		{

		}
	};
	
	LocationListener netListener = new LocationListener() 
	{
		public void onLocationChanged(Location location) 
		{
			try
			{
				// Fetches the manager again with this service as context when it or its data is
				// missing; any exception from that lookup or from the update is swallowed here.
				if(m_AppMgr == null || m_AppMgr.m_Data == null || m_AppMgr.m_Data.SaveGPS == null)
				{
					m_AppMgr = QAppMgr.getInstance(QBaseService.this);
				}
				
				updateWithNewLocation(location, LocationManager.NETWORK_PROVIDER);
			}catch(Exception e)
			{
			}
		}

		public void onProviderDisabled(String arg0) 
		{

		}

		public void onProviderEnabled(String arg0) 
		{

		}

		public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
		{

		}
	};
	
	@Override
	public void onLocationChanged(Location arg0) 
	{
		// Clearing the flag first sends this fix to the else branch, where it is stored without
		// the GPS-age check.
		m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff = false;
		updateWithNewLocation(arg0, LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void onProviderDisabled(String arg0) 
	{
		
	}

	@Override
	public void onProviderEnabled(String arg0) 
	{
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
	{
		
	}
}
