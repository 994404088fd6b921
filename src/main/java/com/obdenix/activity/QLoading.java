/*
 * Startup activity that loads shared settings and the device phone number, then connects through
 * QAppMgr once a number is known. On a later launch, when the screen mode is no longer NONE, it
 * saves the settings. Unless auto-update is on, it then finishes and restarts the package through
 * ProcessKill. DownloadFiles fetches an APK into the external download folder while showing a
 * progress dialog. It offers the install only when the file's signing certificates match the
 * installed app's, then also finishes and calls ProcessKill. getPhoneNumber may show an input
 * dialog whose confirm button stores the number and connects.
 */
package com.obdenix.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class QLoading extends QBaseActivity {
	ImageView my_image;
	Button btnShowProgress;
	public static final int progress_bar_type = 0; 
	ProgressDialog mProgress;
	boolean	m_bShowDlg=false;
    public static boolean    blogin = false;
	private SharedPreferences mPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
	    super.onCreate(savedInstanceState);
	    if(savedInstanceState != null) { finish(); return; }
	    // NONE means no screen has been set yet in this process, and that is treated as a first
	    // launch.
	    if(m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.NONE)
	    {
	    	initGetData();
		    onSetScreenMode(QPTCMgr.SCREEN_MODE.LOADING);
			// With no number, the method returns before the layout is set. doConnect then runs
			// only when a number is confirmed in getPhoneNumber's input dialog.
			if(m_AppMgr.m_PhoneNumber==null || m_AppMgr.m_PhoneNumber.isEmpty()){
				showDialog(DLG_PHONENUMBER);
				return;
			}else{
				m_AppMgr.doConnect();
			}
		    // requestWindowFeature must run before setContentView, which is why it comes directly
		    // ahead of it.
		    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		    setProgressBarIndeterminateVisibility(true);
		    setContentView(R.layout.screen_loading);
	    }
	    else
	    {
	    	onSetScreenMode(QPTCMgr.SCREEN_MODE.APP_EXIT);
	    	initGetData();
    		// Settings are written back before the process is ended, so they survive the restart.
    		initSetData();
    		
	    	if(m_AppMgr.m_bAutoUpdate)
	    		m_AppMgr=QAppMgr.getInstance();
	    	else
	    	{
	    		finish();
	    		ProcessKill();
	    	}
	    }
	}

	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (m_hViewEvent != null)
			m_hViewEvent=null;
		if (m_hRecvEvent != null)
			m_hRecvEvent=null;
		finish();
	}
	
	@Override
	public void ProcessKill()
	{
		// Build.VERSION.SDK is the API level as a string; below 8, the package is restarted
		// directly on this thread.
		if(Integer.parseInt(Build.VERSION.SDK)  < 8) {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.restartPackage(getPackageName());
		} else {
			// The background thread polls until this process drops to background importance, then
			// restarts the package and ends.
			new Thread(new Runnable(){
				@Override
				public void run() {
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					String myProcess = getApplicationInfo().processName;
					// The loop does not sleep and only yields on each pass. It repeats until the
					// own process reaches background importance, and keeps looping if that process
					// never appears in the list.
					while(true) {
						for(ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
							if ( appProcess.processName.equals(myProcess) ) {
								// Larger importance values mean less important, so >=
								// IMPORTANCE_BACKGROUND matches once the app is no longer in the
								// foreground or visible.
								if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {  
									activityManager.restartPackage(getPackageName());
									return;
								} else {
									Thread.yield();
								}
								// Leaves the for loop once the own process entry is found, so the
								// while loop fetches a fresh process list.
								break;
							}
						}
					}
				}
			}, "Process Killer")
			.start();
		}
	}
	
	public void initGetData()
	{
		// Shared data is loaded first; the phone number lookup then overwrites whatever
		// m_PhoneNumber that load set.
		m_AppMgr.getSharedData(this);
		m_AppMgr.m_PhoneNumber = getPhoneNumber();
	}
	
	private void initSetData()
	{
		m_AppMgr.setSharedData(this);
	}

	public String getPhoneNumber(){
		TelephonyManager telManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String myPhoneNumber=telManager.getLine1Number();
		// A null number, or one shorter than 10 characters, counts as missing, and the stored
		// preference is tried instead.
		if(myPhoneNumber == null || myPhoneNumber.length() < 10){
			
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            myPhoneNumber = mPrefs.getString("PhoneNumber", null);
					
			// With no stored number, the dialog is shown and null is returned at once. The number
			// arrives later through the confirm button.
			if (myPhoneNumber == null) {
		        EditText ev = new EditText(this);
				new AlertDialog.Builder(this).setTitle("전화번호 입력")
					.setMessage("입력후 변경불가!")
					.setPositiveButton("확인", new  DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        String mPhoneNumber = ev.getText().toString();
					        SharedPreferences.Editor editor = mPrefs.edit();
					        editor.putString("PhoneNumber", mPhoneNumber);
					        editor.commit();
					        // Dashes are removed only from the in-memory number; the preference
					        // keeps the text exactly as typed.
					        m_AppMgr.m_PhoneNumber = mPhoneNumber.replace("-", "");
					        m_AppMgr.doConnect();
				        }})
					.setNegativeButton("취소", new  DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	dialog.dismiss();
				        }})
					.setCancelable(true)
					.setView(ev).show();
			}else{
				// Turns the country prefix into a leading zero, so "+821000000000" becomes
				// "01000000000".
				myPhoneNumber=myPhoneNumber.replace("+82", "0");
			}
		}else{
			myPhoneNumber=myPhoneNumber.replace("+82", "0");
		}
		
		return myPhoneNumber;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    m_bShowDlg = true;
	}
	
	@Override
    protected void onStop()	{
		super.onStop();
	}
	
	
	static final int DLG_PROGRESS=1;
	static final int DLG_PHONENUMBER=2;
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
        {
        // progress_bar_type is 0, distinct from DLG_PROGRESS (1) and DLG_PHONENUMBER (2), so the
        // three ids do not collide in this switch.
        case progress_bar_type :
	        	pDialog = new ProgressDialog(this);
	        	pDialog.setMessage("다운로드 중입니다.... 잠시만기다려주세요!");
	        	pDialog.setIndeterminate(false);
	        	pDialog.setMax(100);
	        	pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        	pDialog.setCancelable(true);
	        	pDialog.show();
	 
	        // The dialog is also kept in pDialog so that onProgressUpdate can move its bar.
	        return pDialog;
	        case DLG_PROGRESS:
	        	ProgressDialog progress = new ProgressDialog(this);
	        	progress.setMessage(getString(R.string.connecting));
	        	progress.setIndeterminate(true);
	        	progress.setCancelable(false);
	            return progress;
	        // This case only loads the default preferences into mPrefs; no dialog is built, so
	        // null is returned for this id.
	        case DLG_PHONENUMBER:
	        	mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	        }
		return null;
	}
	public class DownloadFiles extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier file whose name contains "ObdeNix" is deleted before the download, so a
			// stale APK is not installed.
			File pro = new File(Environment.getExternalStorageDirectory()+ "/download");
			// list() returns null when the folder is missing or unreadable, which is why the loop
			// is guarded.
			String files[] = pro.list();
			if(files!=null){
				for (int i = 0; i < files.length; i++) {
					String file = files[i];

					if (file.contains("ObdeNix")){
						
						File df = new File(pro + "/" + file);
						if (df.exists()) {
							df.delete();
						}
					}
				}
			}
			showDialog(progress_bar_type);
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				// Only the first URL argument is used.
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(),8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+ "/download/ObdeNix.apk");

				// Copies in 1 KB chunks from the 8 KB buffered stream.
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					// total is a long so total * 100 does not overflow int. For example, 512000 of
					// 1024000 bytes gives 51200000 / 1024000 = 50 percent.
					total += count;
					// publishing the progress....
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// Any failure during connect, read or write is only logged. onPostExecute still
				// runs and checks whatever file is at the fixed path.
				Log.e("Error: ", String.valueOf(e.getMessage()));
			}

			// The result is not used; onPostExecute finds the APK by its fixed path instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			File pro = new File(Environment.getExternalStorageDirectory()
					+ "/download/ObdeNix.apk");
			// The installer is started only when the downloaded file's certificate set equals the
			// installed app's. Otherwise an existing file is deleted, which covers partial
			// downloads and differently signed packages.
			if (hasOwnSignature(pro)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(pro),"application/vnd.android.package-archive");
				startActivity(intent);
			} else if (pro.exists()) {
				pro.delete();
			}
			// Both outcomes end the activity and restart the package, so the installer, if
			// started, continues on its own.
			finish();
			ProcessKill();

		}

		private boolean hasOwnSignature(File apk) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
				PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				// A missing or unparsable archive yields null info, and two empty sets would
				// compare equal, so both cases count as a mismatch.
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| installed.signatures == null || installed.signatures.length == 0) {
					return false;
				}
				// Set comparison ignores order and duplicates, so the same certificates listed in
				// a different order still match.
				return new HashSet<Signature>(Arrays.asList(archive.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

	}
	/**
	 * Shared between onCreateDialog, which creates it, and DownloadFiles.onProgressUpdate, which
	 * updates its bar.
	 */
	private ProgressDialog pDialog;


}
