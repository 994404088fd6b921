/*
 * Collects a rider's name, phone prefix, account holder, account number, rider type and bank into
 * the shared m_AppMgr.m_Certifiled array. It then swaps the layout to a WebView that posts to the
 * identity-check page. When the result page finishes loading, injected scripts read hidden element
 * values and pass them to JsObject, which fills the remaining slots. A "Y" result triggers
 * sendCertifiledInfo. The server's answer returns through onRecvCertifiled, which either schedules
 * a restart and kills the process or shows a failure alert.
 */
package com.obdenix.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class QRider_Certifiled1 extends QBaseActivity implements
		View.OnClickListener {
	static final int DIALOG_1 = 0;
	Spinner sp1;
	Spinner sp2;

	String PhoneNum;
	EditText editaccountnumber;// 계좌번호 입력
	EditText editaccountname;// 예금주 입력
	EditText editphone;
	EditText editsmart;// 휴대폰 번호
	EditText editname;// 이름 입력

	Button btn_continue;// 계속하기
	Button btn_close;// 닫기 버튼
	TextView text;

	private WebView mWebView;
	EditText et_name;
	LayoutInflater inflater;

	/**
	 * Both values are copied from m_AppMgr.m_kmcID[0] and [1] when the user continues, and are
	 * used by the WebView post and by SendPost.
	 */
	public String m_cpid = ""; // 회원사 ID
	public String m_urlcode = "";
	/**
	 * Bank codes that match arr_bank_list by position, so spinner position 3 sends items[3] as the
	 * bank code.
	 */
	int[] items = null;

	String postdata = null;
	/**
	 * onCreate replaces this with the stored "CertifyUrl" setting when there is one; page names
	 * are appended directly to it.
	 */
	String m_CertifyUrl = QAppMgr.CertifyUrl;	// 본인인증 페이지 주소

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 액티비티로 다이얼로그를 흉내냄
		setContentView(R.layout.popup_certified1);
		/* 전화번호 받아오기 */
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null; in that case the manager's number is used, and the
		// result is written back so both hold the same value.
		PhoneNum = mTelephonyMgr.getLine1Number();
		if (PhoneNum == null)	// 단말기 번호가 없으면 접속에 쓴 번호
			PhoneNum = m_AppMgr.m_PhoneNumber;
		m_AppMgr.m_PhoneNumber = PhoneNum;
		m_CertifyUrl = m_AppMgr.getSetting("CertifyUrl", QAppMgr.CertifyUrl);

		// Reconnects when the network manager reports no connection; any exception here re-fetches
		// the manager instance.
		try {
			if (!m_AppMgr.m_NetMgr.isConnected()) // 접속이 끊긴 상태
			{
				m_AppMgr.doConnect();
			}
		} catch (Exception e) {
			m_AppMgr = QAppMgr.getInstance(this);
		}

		init();
		/* 인증 정보 배열 */
		m_AppMgr.m_Certifiled = new String[10];

		m_AppMgr.m_CurScreenMode = QPTCMgr.SCREEN_MODE.NONE;

		// Only the "+82" country prefix is turned into a leading "0"; other "+" prefixes are left
		// as they are before formatNumber adds separators.
		if (PhoneNum.contains("+"))
			PhoneNum = PhoneNum.replace("+82", "0");

		PhoneNum = PhoneNumberUtils.formatNumber(PhoneNum);
		// The box shows the formatted number, while m_AppMgr.m_PhoneNumber keeps the unformatted
		// value set above.
		editsmart.setText(PhoneNum);

		m_AppMgr.m_certif = this;
	}

	public void init() {
		sp1 = (Spinner) findViewById(R.id.sp_certitied_cartype);
		sp2 = (Spinner) findViewById(R.id.sp_bankname);
		editphone = (EditText) findViewById(R.id.editphone);
		editaccountname = (EditText) findViewById(R.id.edaccountname);
		editaccountnumber = (EditText) findViewById(R.id.edaccountnumber);
		editsmart = (EditText) findViewById(R.id.editsmart);
		editname = (EditText) findViewById(R.id.editname);

		btn_continue = (Button) findViewById(R.id.btn_continu);
		btn_close = (Button) findViewById(R.id.btn_close);

		btn_continue.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		// The device number box cannot be edited, so slot 3 always comes from PhoneNum.
		editsmart.setFocusable(false);
		editsmart.setClickable(false);

		// 스피너 생성
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.arr_rider_type,
				android.R.layout.simple_spinner_item);
		// 스피너 생성
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.arr_bank_list,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);

		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter1);

		items = getResources().getIntArray(R.array.arr_bank_value);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_continu:

			// The slots are written before validation, so a rejected attempt leaves its values in
			// the array until the next attempt overwrites them.
			int bankIndex = sp2.getSelectedItemPosition();
			/* 인증 정보 저장 하는부분. */
			m_AppMgr.m_Certifiled[0] = editname.getText().toString();
			m_AppMgr.m_Certifiled[2] = editphone.getText().toString(); // 전화번호
																		// 앞자리
			m_AppMgr.m_Certifiled[3] = PhoneNum.replace("-", ""); // 디바이스 번호
			m_AppMgr.m_Certifiled[5] = editaccountname.getText().toString(); // 계죄번호
																				// 주인
			m_AppMgr.m_Certifiled[6] = editaccountnumber.getText().toString(); // 계조번호
			m_AppMgr.m_Certifiled[7] = Integer.toString(sp1
					.getSelectedItemPosition());// 라이더 종류
			m_AppMgr.m_Certifiled[8] = Integer.toString(items[bankIndex]); // 은행코드

			// Minimum lengths are name 2, account holder 2 and account number 5; only the first
			// failing check shows a toast.
			if (editname.getText().toString().length() < 2) {
				Toast.makeText(getApplicationContext(), "이름을 입력하세요", Toast.LENGTH_LONG).show();
			} else if (editaccountname.getText().toString().length() < 2) {
				Toast.makeText(getApplicationContext(), "예금주 명을 입력하세요", Toast.LENGTH_LONG)
						.show();
			} else if (editaccountnumber.getText().toString().length() < 5) {
				Toast.makeText(getApplicationContext(), "계좌번호를 입력하세요!", Toast.LENGTH_LONG)
						.show();
			} else {
				// Replaces the form with the WebView layout; from here mWebView is non-null, which
				// onKeyDown checks.
				setContentView(R.layout.screen_certifiled);

				mWebView = (WebView) findViewById(R.id.webview);

				WebChromeClient testChromeClient = new WebChromeClient();
				mWebView.setWebChromeClient(testChromeClient);

				mWebView.getSettings().setJavaScriptEnabled(true);

				m_cpid = m_AppMgr.m_kmcID[0];
				m_urlcode = m_AppMgr.m_kmcID[1];
				// A form-encoded body. phoneNo uses the manager's unformatted number, not the
				// dash-formatted PhoneNum.
				postdata = "cpId=" + URLEncoder.encode(m_cpid) + "&urlCode=" + URLEncoder.encode(m_urlcode) + "&phoneNo=" + URLEncoder.encode(m_AppMgr.m_PhoneNumber);

				mWebView.postUrl(m_CertifyUrl + "kmcis_web_sample_step02.asp", postdata.getBytes());
				mWebView.setWebViewClient(new WebViewClientClass());

				// Five names are bound, each to its own JsObject instance; each injected script in
				// onPageFinished calls one name.
				mWebView.addJavascriptInterface(new JsObject(),
						"injectedObject1");
				mWebView.addJavascriptInterface(new JsObject(),
						"injectedObject2");
				mWebView.addJavascriptInterface(new JsObject(),
						"injectedObject3");
				mWebView.addJavascriptInterface(new JsObject(),
						"injectedObject4");
				mWebView.addJavascriptInterface(new JsObject(),
						"injectedObject5");
				// Posts to the same step02 page in the background; onPostExecute does nothing with
				// the result.
				new SendPost().execute();
			}

			break;
		case R.id.btn_close:
			finish();
			// Runs after finish so the package is restarted once this screen has gone to the
			// background.
			ProcessKill();
			break;
		}

	}

	/**
	 * Receives the values read from the result page; each method fills one slot of m_Certifiled.
	 */
	private class JsObject {
		public void save_kcm_id(String linkkcm_id) {
			m_AppMgr.m_Certifiled[4] = linkkcm_id;

		}

		/**
		 * The name from the page is dropped, so slot 0 keeps the typed name.
		 */
		public void save_kcm_name(String linkkcm_name) {

		}

		public void save_kcm_berth(String linkkcm_berth) {
			m_AppMgr.m_Certifiled[1] = linkkcm_berth;// 생년월일
		}

		public void save_kcm_succes(String linkkcm_succes) {
			m_AppMgr.m_Certifiled[9] = linkkcm_succes;
		}

		/**
		 * The argument is ignored and the call acts as a trigger. This script is issued last, so
		 * slot 9 is set before it when the scripts run in order. The info is sent only when the
		 * result contains "Y".
		 */
		public void save_kcm_trence(String linkkcm_trence) {
			if (m_AppMgr.m_Certifiled[9].contains("Y")) {
				m_AppMgr.sendCertifiledInfo();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history while it can; otherwise the default handling
		// applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every navigation inside this WebView instead of handing it to another app.
			mWebView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The step04 page carries the result in element value attributes, for example
			// kcmresult and kcmgender. After the scripts are queued, the WebView is hidden.
			if (url.contains(m_CertifyUrl + "kmcis_web_sample_step04.asp")) {

				mWebView.loadUrl("javascript:var kcm_id = document.getElementById('kcmcertNum'); var linkkcm_id = kcm_id.getAttribute('value'); injectedObject1.save_kcm_id(linkkcm_id)");
				mWebView.loadUrl("javascript:var kcm_name = document.getElementById('kcmname'); var linkkcm_name = kcm_name.getAttribute('value'); injectedObject2.save_kcm_name(linkkcm_name)");
				mWebView.loadUrl("javascript:var kcm_berth = document.getElementById('kcmbirthDay'); var linkkcm_berth = kcm_berth.getAttribute('value'); injectedObject3.save_kcm_berth(linkkcm_berth)");
				mWebView.loadUrl("javascript:var kcm_succes = document.getElementById('kcmresult'); var linkkcm_succes = kcm_succes.getAttribute('value'); injectedObject4.save_kcm_succes(linkkcm_succes)");
				mWebView.loadUrl("javascript:var kcm_trence = document.getElementById('kcmgender'); var linkkcm_trence = kcm_trence.getAttribute('value'); injectedObject5.save_kcm_trence(linkkcm_trence)");
				mWebView.setVisibility(View.GONE);
			}
			if (url.contains(m_CertifyUrl + "kmcis_web_sample_step02.asp")) {

			}
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onRecvCertifiled(Message msg) {
		// A positive m_nCertifiler means success. The alert's button relaunches the app: it sets
		// an alarm for a copy of the launching intent 5000 ms ahead on the wall clock, moves the
		// task back, finishes, and kills the process so the alarm starts it fresh.
		if (m_AppMgr.m_nCertifiler > 0) {
			new AlertDialog.Builder(this)
					.setTitle("본인확인")
					.setMessage("정상적으로 처리 되었습니다!\n프로그램을 재 시작합니다!")
					.setNeutralButton("닫기",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg,
										int which) {
									PendingIntent i = PendingIntent
											.getActivity(
													getApplicationContext(),
													0,
													new Intent(getIntent()),
													PendingIntent.FLAG_IMMUTABLE);
									AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
									am.set(AlarmManager.RTC,
											System.currentTimeMillis() + 5000,
											i);
									moveTaskToBack(true);
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							}).show();
		} else {
			// On failure the screen stays open, so the user can correct the details and try again.
			m_AppMgr.ViewAlert("본인확인",
					"실패 하였습니다!\n정보를 확인후 다시 시도하세요!",
					QPTCMgr.ALERT_OPTION.RIDER_INFO);
		}
	}

	@Override
	public void ProcessKill() {

		finish();

		// 안드로이드 2.2 미만
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());

			// 안드로이드 2.2 이상
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					String name = getApplicationInfo().processName;
					while (true) {
						List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo i : list) {
							if (i.processName.equals(name)) {
								// A higher importance value means less important, so this waits
								// until the process has left the foreground; until then it yields
								// and polls again.
								if (i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
									am.restartPackage(getPackageName());
									return;
								} else {
									Thread.yield();
									break;
								}
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}

	private class SendPost extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return executeClient();
		}

		@Override
		protected void onPostExecute(String result) {
		}

		// Post 방식으로 데이터를 요청
		public String executeClient() {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Read again here and sent without the null fallback or formatting used in onCreate.
			String PhoneNum = mTelephonyMgr.getLine1Number();

			ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
			post.add(new BasicNameValuePair("cpId", m_cpid)); // 회원사
																// ID
			post.add(new BasicNameValuePair("urlCode", m_urlcode)); // 거래
																	// URL
			post.add(new BasicNameValuePair("certNum", "")); // 요청번호
			post.add(new BasicNameValuePair("date", ""));
			post.add(new BasicNameValuePair("certMet", ""));
			post.add(new BasicNameValuePair("nation", ""));
			post.add(new BasicNameValuePair("gender", ""));
			post.add(new BasicNameValuePair("birthDay", ""));
			post.add(new BasicNameValuePair("phoneNo", PhoneNum));
			post.add(new BasicNameValuePair("phoneCorp", ""));
			post.add(new BasicNameValuePair("plusInfo", ""));
			post.add(new BasicNameValuePair("extendVar", ""));
			post.add(new BasicNameValuePair("tr_url", ""));

			// HTTP 요청 설정
			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			// Both the connect timeout and the read timeout are 5 seconds.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpPost httpPost = new HttpPost(
					m_CertifyUrl + "kmcis_web_sample_step02.asp");

			UrlEncodedFormEntity entityRequest;
			try {
				entityRequest = new UrlEncodedFormEntity(post, "UTF-8");

				// 작성된 EntityRequest를 httpPost에 추가
				httpPost.setEntity(entityRequest);
				// Post 방식으로 전송

				client.execute(httpPost);
				// Returns the request entity's character set once the post succeeds; either
				// exception is logged and null is returned.
				return EntityUtils.getContentCharSet(entityRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
