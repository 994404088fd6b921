package com.obdenix.rousen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdenix.activity.R;
import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QUtilMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class QKimGiSaService {
	
	boolean m_bReConnect =false;
	boolean	m_bKimInstall = false;
	public static final String KimGiSaKey = "YOUR_KIMGISA_API_KEY";
	String	m_PackageName =  "com.locnall.KimGiSa";
	String m_ClassName = "com.locnall.KimGiSa.Engine.SMS.CremoteActivity";

	QAppMgr m_AppMgr =null;
	
	int m_Longitude = 0;
	int m_Latitude = 0;
	public QKimGiSaService(QAppMgr m_AppMgr) {
		try
		{
			this.m_AppMgr = m_AppMgr;
			// Checked only here, so an app installed later is not seen until a new instance is
			// made.
			m_bKimInstall = isPackageInstalled(m_AppMgr.m_Activity,m_PackageName);
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static boolean isPackageInstalled(Context ctx, String pkgName){
		try {
			// Only NameNotFoundException gives false; other exceptions reach the constructor,
			// which catches them and leaves the flag false.
			ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public String KimGiSaRun(int Type)
	{
		String uid = null;

		if(IsInstall() == false)
		{
			OpenAlert();
			return null;
		}
		
		String cdong;
		// Type 0 uses m_CDong, 1 uses m_SMemo, and any other value uses m_DMemo.
		if(Type == 0)
			cdong = m_AppMgr.m_Data.DataODeatil.m_CDong;
		else if(Type == 1)
			cdong = m_AppMgr.m_Data.DataODeatil.m_SMemo;
		else
			cdong = m_AppMgr.m_Data.DataODeatil.m_DMemo;

		// "목적지/uid" 형식이면 분리한다.
		String strArray[] = cdong.split("/");
		
		// Only exactly two parts split: "A/B" gives destination "A" and uid "B"; "A" or "A/B/C"
		// stays whole and uid stays null, giving "uid=null".
		if(strArray.length == 2)
		{
			cdong = strArray[0];
			uid = strArray[1];
			
		}	
		
		QUtilMgr.geodouble g = QUtilMgr.Katec2LonLat(m_AppMgr.m_Data.DataCDeatil.m_nX,m_AppMgr.m_Data.DataCDeatil.m_nY);
		// Up to six decimals, rounded, so 127.12345678 becomes "127.123457".
		String strXLonLat = new DecimalFormat(".######").format(g.x);
		String strYLonLat = new DecimalFormat(".######").format(g.y);
		
		String scheme = "";
		scheme += "kimgisa://navigate?";
		scheme += cdong; 
		scheme += "&coord_type=wgs84&";
		scheme += "pos_x="+strXLonLat+"&";
		scheme += "pos_y="+strYLonLat+"&";
		scheme += "return_uri="+"com.obdenix.activity"+"&";
		scheme += "uid="+uid;
		scheme += "&key="+KimGiSaKey;

	    Toast mToast = new Toast(m_AppMgr.m_Activity.getBaseContext());
	    ImageView iv = new ImageView(m_AppMgr.m_Activity.getBaseContext());

	    iv.setImageResource(R.drawable.kimgisa);   
	    mToast.setView(iv);
	    mToast.setDuration(Toast.LENGTH_LONG);
	    mToast.setGravity(Gravity.CENTER, 0, 0);
	    mToast.show();
	    
		try 
		{
			// The whole string is encoded, so ":", "/", "?", "&" and "=" are escaped too; if
			// encoding fails, the unencoded string is returned.
			scheme = URLEncoder.encode(scheme, "utf-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		return scheme;
	}
	
	
	private void OpenAlert()
	{
		android.app.AlertDialog.Builder ADB = new AlertDialog.Builder(m_AppMgr.m_Activity);
		ADB.setTitle("김기사 실행");
		ADB.setMessage("김기사맵을 먼저 실행 하세요!!");
		ADB.setNegativeButton("닫기", null);
		ADB.show();
	}
	private void startActivity(Intent it) {
		
	}
	public boolean IsInstall()
	{
		return m_bKimInstall;
	}
}
