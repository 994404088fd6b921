package com.obdenix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class QEksysMap extends QBaseActivity {
	
	public static String PCDS;
	public static String PCTN;
	public static String PLAT;
	public static String PLON;
	public static String PRMC;
	public static String PRSC;
	public static String PRUE;
	public static String PTEL;

	@Override
    public void onCreate( Bundle savestate) {
		super.onCreate(savestate);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// buildUpon lets each appendQueryParameter add an encoded key=value pair, so non-ASCII
		// values are percent-encoded in the built URI.
		final Uri.Builder b = Uri.parse("shopnavi://search").buildUpon();
				
		b.appendQueryParameter("PCTN", "\u5360\uc388\uad5e\u733f\uc499\uc619??\u30ab");
		b.appendQueryParameter("PLAT", "37.5000000"); //위도
		b.appendQueryParameter("PLON", "127.0000000"); //경도 
		b.appendQueryParameter("PRUE", "route"); //경로 찾기 
		b.appendQueryParameter("PNME", "dd");
		b.appendQueryParameter("PCID", "YOUR_PCID");
		b.appendQueryParameter("PTEL", "01000000000"); //전화번호
		b.appendQueryParameter("PRMC", "YOUR_PRMC");
		b.appendQueryParameter("PRSC", "YOUR_PRSC");
		b.appendQueryParameter("PCDS", "WGS84_D"); //좌표 시스템 
		b.appendQueryParameter("PSCH", "search"); //검색만 

		Uri uri = b.build();
		// FLAG_ACTIVITY_NEW_TASK opens the target app in its own task rather than on top of this
		// activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {	// 내비게이션 앱이 없는 단말기
			e.printStackTrace();
		}
	}

}
