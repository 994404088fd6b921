/*
 * Hosts the tab container for the main screens and records the selected tab tag in
 * QAppMgr.m_SeletTabName whenever the tab changes. setTabChanged selects a tab by one of the
 * TAG_TAB constants. createTabContent returns a text view labelled from the requested tag. On
 * destroy it stops the app's background service, using the action name and package taken from
 * QAppMgr. onInit speaks a fixed Korean sentence through the talker field.
 */
package com.obdenix.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;

import java.util.Locale;

public class QMainForm extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory, TextToSpeech.OnInitListener{
	private static final String TAG = "QMainForm";
	private QAppMgr m_AppMgr=null;
	private TabHost m_TabHost = null;
	/**
	 * Tag strings that callers pass to setTabChanged to pick a tab.
	 */
	public static final String TAG_TAB_ORDER	= "TAB_ORDER";		// 미처리 주문
	public static final String TAG_TAB_PICKUP	= "TAB_PICKUP";		// 픽업
	public static final String TAG_TAB_NOTICE	= "TAB_NOTICE";		// 공지 및 쪽지
	public static final String TAG_TAB_MENU		= "TAB_MENU";		// 메뉴
	public static final String TAG_TAB_DONE		= "TAB_DONE";		// 처리완료
	public static final String TAG_TAB_HOTCASH	= "TAB_HOTCASH";
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once instead of restoring its state.
        if(savedInstanceState != null) { finish(); return; }
        
    	m_AppMgr = QAppMgr.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before any content is set, so this comes ahead of
        // getTabHost.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_TabHost = getTabHost();
    }
	@Override
	public View createTabContent(String s)
	{
		TextView aView = new TextView(this);
	    // Any tag other than tab1, tab2 or tab3 gets an empty text view.
	    if (s.equals("tab1")) {
	        aView.setText("탭컨텐츠 Indicator tab1 명 : " + s);
	    } else if (s.equals("tab2")){
	        aView.setText("탭컨텐츠 Indicator tab2 명 : " + s);
	    }else if (s.equals("tab3")){
	        aView.setText("탭컨텐츠 Indicator tab2 명 : " + s);
	    }
	    return aView;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finish();
		// setPackage limits the action-only intent to the app's own package; recent Android
		// versions reject implicit service intents.
		Intent intent = new Intent(m_AppMgr.SERVICE_NAME);
		intent.setPackage(m_AppMgr.APK_PACKAGE_NAME);
		stopService(intent);
	}
	public void setTabChanged(String ts)	{
		m_TabHost.setCurrentTabByTag(ts);
	}

	@Override
	public void onTabChanged(String m_SeletTabName)	{
		m_AppMgr.m_SeletTabName = m_SeletTabName;
	}
	public void Log(String sMessage, String sValue)	{
		Log.i(TAG, sMessage + " :: " + sValue);
	}
	TextToSpeech talker;
@Override
public void onInit(int arg0) {
	say("동산동에서 평일동으로 출발하는 오더 입니다.");
	
}

private void say(String text) {
	talker.setLanguage(Locale.KOREA);
	// QUEUE_FLUSH drops any speech still queued, so only this sentence is heard.
	talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
}
}
