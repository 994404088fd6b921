/*
 * Downloads an APK from a configurable address into external storage with a progress bar, then
 * hands it to the system package installer. The button opens a warning dialog whose only button
 * calls downloadPackage, which shows the progress dialog and starts DownloadThread. The thread
 * sends STATUS_READY (content length), STATUS_RUNNING (running byte count) and then STATUS_DONE or
 * STATUS_ERROR to m_handler on the main thread, which updates the dialog and installs. The screen
 * stays on and a wake lock is held until onDestroy, which also sends code 1 to the MainTabHandler
 * singleton.
 */
package com.obdenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.obdenix.shared.QSharedMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadActivity extends Activity{
	
	/**
	 * Codes carried in Message.what from DownloadThread to m_handler: READY once, RUNNING per
	 * chunk, then DONE or ERROR.
	 */
	protected static final int STATUS_READY = 0;
	protected static final int STATUS_RUNNING = 1;
	protected static final int STATUS_DONE = 2;
	protected static final int STATUS_ERROR = 3;

	/**
	 * Created in downloadPackage before the thread starts, so it exists when m_handler first
	 * touches it.
	 */
	protected ProgressDialog m_dialog;
	
	/**
	 * Set only on STATUS_ERROR; lets a single back press close the screen without the two-press
	 * confirmation.
	 */
	protected boolean m_bDownloadError = false;
	
	String path = "https://www.app-download.example";
	String filename = "obdenix.apk";
	/**
	 * Fallback address; onCreate passes it as the default when reading the stored "DownloadUrl"
	 * setting.
	 */
	protected String m_url = String.format("%s/%s", path, filename);
	/**
	 * Absolute path of the saved APK, set by DownloadThread before writing and read by
	 * installPackate; empty until a download starts.
	 */
	protected String m_strLocation = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		
		// 다운로드 주소 설정값
		QSharedMgr setting = new QSharedMgr();
		setting.setContext(this);
		m_url = setting.getString("DownloadUrl", m_url);
		
		// 메인 타이틀
		Window win = getWindow();
		win.setTitle(getResources().getString(R.string.app_name));
		
		// 화면 자동 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 실시간 화면 표시
		PowerManager pm;
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired here and released only in onDestroy.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "...");
		m_wakeLock.acquire();
		
		Button button = (Button) findViewById(R.id.download_button1);
		button.setBackgroundResource(R.drawable.button_bg_emerald);
        // The dialog is not cancelable and its single button starts the download, so the warning
        // must be acknowledged first.
        button.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
        		builder.setIcon(R.drawable.icon);
        		builder.setTitle("경고");
        		builder.setMessage("현재 이단말기에 스크린필터,블루라이트외 눈보호용 필터링 관련앱을 설치하여 사용하고 있으면 \n" + getResources().getString(R.string.app_name) +
        				" 자동다운로드 후 설치버튼이 동작 되지 않습니다.\n" +
        				"필히 해당 필터앱을 종료하시고 자동업그레이드를 하시기바랍니다.");
        		builder.setCancelable(false);
        		builder.setNegativeButton("다운로드설치", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				downloadPackage();
        			}
        		});
        		AlertDialog dialog = builder.create();
        		dialog.show();
        	}
        });
	}
	
	/**
	 * The dialog is shown before the thread starts so progress messages always find m_dialog set.
	 */
	protected void downloadPackage() {
		m_dialog = new ProgressDialog(this);
		m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_dialog.setTitle("다운로드");
		m_dialog.setMessage("잠시만 기다려 주세요.");
		m_dialog.setProgress(0);
		m_dialog.show();
		
		DownloadThread dt = new DownloadThread(m_handler);
		dt.start();
	}
	
	
	
	/**
	 * Built during activity construction, so it runs on the main thread and may touch the dialog
	 * safely.
	 */
	protected Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 다운로드를 취소하고 닫은 화면에는 더 표시하지 않는다.
			if(isFinishing()) return;
			switch(msg.what) {
				case STATUS_READY:
					// Content length, known to be positive because the thread sends READY only
					// when total > 0.
					Integer total = (Integer)msg.obj;
					setMax(total);
					break;
				case STATUS_RUNNING:
					// Cumulative bytes written so far, not the size of the last chunk.
					Integer current = (Integer)msg.obj;
					m_dialog.setProgress(current);
					break;
				case STATUS_DONE:
					// Fills the bar even when fewer bytes than the content length arrived.
					m_dialog.setProgress(m_dialog.getMax());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_dialog.dismiss();
					
					// Starts the installer and finishes this activity.
					installPackate();			//자동 업그레이드
					
					break;
				case STATUS_ERROR:
					m_dialog.dismiss();
					m_bDownloadError = true;
					Toast.makeText(DownloadActivity.this, "다운로드 오류. 삭제 후 홈페이지에서 설치해 주세요.", Toast.LENGTH_LONG).show();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * All UI updates from this thread go through messages to the handler it was given.
	 */
	protected class DownloadThread extends Thread
	{
		protected Handler m_handler = null;
		
		DownloadThread(Handler h) 
		{ 
			m_handler = h; 
		}
		
        public void run()
        {
        	try
        	{
	        	URL url = new URL(m_url);
	        	Log.e("MyAppsUrl", m_url);
	            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	            conn.setRequestMethod("GET"); 
	            conn.setDoInput(true);
	            conn.connect();
	            
	            // Returns -1 when the server sends no length and 0 for an empty body; both take
	            // the else branch and report STATUS_ERROR.
	            int total = conn.getContentLength();
	            
	            if(total > 0)
	            {
		            Message msg = m_handler.obtainMessage();
		            msg.what = STATUS_READY;
		            msg.obj = new Integer( total );
		            m_handler.sendMessage(msg);
		            
		            // Each read fills up to 1 MiB; every chunk posts one progress message and is
		            // followed by a 50 ms pause.
		            byte[] buf = new byte[1024*1024];	//1M
		            
		            // Fixed file name in the external storage root; FileOutputStream overwrites an
		            // existing file of that name.
		            m_strLocation = String.format("%s/%s", Environment.getExternalStorageDirectory().toString(), filename);

		            File file = new File( m_strLocation );
		            InputStream is = conn.getInputStream();
		            FileOutputStream fos = new FileOutputStream(file);

		            int readBytesTotal = 0, readBytes = 0;
		            
		            // Ends when the activity is finishing (user cancelled with back) or when read
		            // returns -1 at end of stream.
		            while (!isFinishing() && (readBytes = is.read(buf)) > 0) 
		            {
		                fos.write(buf, 0, readBytes);
		                readBytesTotal += readBytes;
		                Integer current = new Integer(readBytesTotal);
		    			msg = m_handler.obtainMessage();
		    			msg.what = STATUS_RUNNING;
		    			msg.obj = current;
		    			m_handler.sendMessage(msg);

		            	Thread.sleep(50);
		            }
		            
		            fos.close();
		            is.close();
		            
		            conn.disconnect();
		            
		            // Also sent after a cancelled loop, but the handler ignores it once the
		            // activity is finishing.
		            m_handler.sendEmptyMessage(STATUS_DONE);
	            }
	            else m_handler.sendEmptyMessage(STATUS_ERROR);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		// Any failure, such as a bad URL, an I/O error or an interrupted sleep, ends in
        		// the error toast.
        		m_handler.sendEmptyMessage(STATUS_ERROR);
        	}
        }
	} // end thread

	protected void setMax(int total) {
		m_dialog.setMax(total);
	}
	
	/**
	 * Opens the saved file as a package archive by file URI, then finishes, which runs onDestroy.
	 */
	public void installPackate() {
		Intent intent_install = new Intent(Intent.ACTION_VIEW);
		  intent_install.setDataAndType(Uri.fromFile(new File(m_strLocation)), "application/vnd.android.package-archive");
		
		  intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_install);
		finish();
	}
	
	
	protected PowerManager.WakeLock m_wakeLock = null;
	 @Override
	 protected void onDestroy()
	 {
		 if(m_wakeLock != null) 
			 { m_wakeLock.release(); }
		 
		 	// Tells the main tab's handler this screen closed; does nothing if no handler is
		 	// registered there.
		 	MainTabHandler.getInstance().sendMessage(1);
		 	
		 super.onDestroy();
	 }
	 
	 
	@Override
	public void onBackPressed() {
	    // After a failed download there is nothing to cancel, so one press closes.
	    if(m_bDownloadError == true)
	    {
        	super.onBackPressed();
        	return;
	    }
		
		// 마지막으로 back 버튼이 눌려진 시간이 2 초보다 크다면 mBackPressedCount 변수를  0 으로 초기화 해준다.
	    if (System.currentTimeMillis() - mLastBackPressedTime > 2000) {
	    	mBackPressedCount = 0;
	    }

	    // 0 이면 처음으로 back 버튼이 눌려진 것이다.
	    if (mBackPressedCount == 0) {
	        // Example: a press at 0 ms records the time and shows the toast; a press at 1,500 ms
	        // finds the count at 1 and closes; a press at 2,500 ms instead resets the count and
	        // shows the toast again.
	        mBackPressedCount++;
	        mLastBackPressedTime = System.currentTimeMillis();
	        Toast.makeText(this, "다운로드 취소를 원하시면 '뒤로' 버튼을 한 번 더 누르십시오.", Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	// 메인 탭 핸들러에 알린 후 창을 닫는다.
	    	MainTabHandler.getInstance().sendMessage(1);
	    	// onDestroy then sends code 1 to the main tab handler again.
	    	super.onBackPressed();
	    }

	}
	
	//자신이 만든 Back 버튼 콜백 함수를 처리하기 위해 포함하는 변수.
	private int mBackPressedCount = 0;
	/**
	 * Time of the first press of the current two-press window, in epoch milliseconds.
	 */
	private long mLastBackPressedTime = 0;
	 
	private void AppInfo()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("package:com.korea.TroubleShooter"));
		startActivity(intent);
		finish();
	}

	private void PackageList()
	{
	}
}
