/*
 * Shows a terms page in a WebView with JavaScript and zoom enabled. The OK button sends command
 * 3109, sets m_bInvoice to true and closes the screen.
 */
package com.obdenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obdenix.manager.QAppMgr;

public class QWebView extends QBaseActivity {
	
	Button	btn_ok;
	
	String yak_url = "http://download.example/file_down/obdenix_fr_conf.html";
	
	public QAppMgr m_AppMgr = null;
	
	int orderid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qweb_view);
			
		m_AppMgr = QAppMgr.getInstance(this);
		
		WebView web = (WebView) findViewById(R.id.webView);
		
		// Used to decode the page when it does not declare its own character set.
		web.getSettings().setDefaultTextEncodingName("euc-kr");
		
		web.getSettings().setJavaScriptEnabled(true);		

		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);

		web.setWebViewClient(new WebViewClient());
        web.loadUrl(yak_url);
		
		init();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stores the "orderid" extra from any returned result, defaulting to 0 when it is absent.
		orderid = data.getIntExtra("orderid", 0);
	}
	public void init(){
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The command is sent and the flag set before finish, so both are in place when
				// the previous screen resumes.
				m_AppMgr.sendCmd(3109);
				m_AppMgr.m_bInvoice = true;
				finish();
			}
		});
	}
}
