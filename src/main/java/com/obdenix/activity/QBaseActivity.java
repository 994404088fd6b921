/*
 * Serves as the shared base for the app's screens: it binds each screen to the QAppMgr singleton,
 * records the screen's SCREEN_MODE, and turns mode requests into activity launches through
 * onEventReceiver. Two handlers carry work onto the UI thread. m_hViewEvent shows toasts and
 * dialogs on whichever activity the manager currently holds. m_hRecvEvent routes numeric command
 * codes to the empty onRecv hooks that subclasses override. Exit runs AlertAppExit, then
 * ProcessKill: it sends a command, clears the stored login flag, stops the service, waits for the
 * process to reach the background, and ends it.
 */
package com.obdenix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QPTCMgr.ALERT_OPTION;
import com.obdenix.manager.QPTCMgr.SCREEN_MODE;
import com.obdenix.network.QNetworkMgr;
import com.obdenix.network.QNetworkPTC;
import com.obdenix.usercontorl.QUserAlert;
import com.obdenix.usercontorl.QUserToast;

public class QBaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	public QAppMgr m_AppMgr = null;
	/**
	 * NetWorkReset1 dereferences this field on a worker thread, so it must be set before that
	 * call.
	 */
	public QNetworkMgr m_NetMgr = null;

	/**
	 * The mode this screen reports to the manager. It is set by onSetScreenMode and reapplied in
	 * onResume and onInstance.
	 */
	public  SCREEN_MODE   m_ThisScreenMode = SCREEN_MODE.NONE;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The display stays on for as long as any screen derived from this class is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	// StrictMode 전체 허용
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // Installs a thread policy that allows every operation on the calling thread, so
            // StrictMode reports no violations for it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        // A non-null bundle means the system is recreating this activity, and it is closed at once
        // instead of restored. The return skips the manager lookup, so m_AppMgr stays null for
        // that instance.
        if(savedInstanceState != null){
            finish();
            return;
        }
        Log("onCreate()", TAG + "!!");
        
        // onResume later compares m_AppMgr.m_Activity with this, so the manager is expected to
        // record the activity passed here.
        m_AppMgr = QAppMgr.getInstance(this);
	}

	/**
	 * Call only after onCreate has set m_AppMgr, or the second line throws.
	 */
	public void onSetScreenMode(SCREEN_MODE i)
	{
		m_ThisScreenMode = i;
		m_AppMgr.setScreenMode(m_ThisScreenMode);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log("onResume()", TAG +  "!!");

		try
		{
			// If another screen has since become the manager's activity, for example after
			// returning from a detail screen, this re-fetches the manager with this activity and
			// reasserts its mode. Dialogs and toasts aimed at m_AppMgr.m_Activity then land here
			// again.
			if(!m_AppMgr.m_Activity.equals(this)) {
				m_AppMgr = QAppMgr.getInstance(this);
				m_AppMgr.setScreenMode(m_ThisScreenMode);
			}
		}	
		catch(Exception e)
		{
			// Any exception, for instance a null m_Activity, falls back to a plain re-fetch
			// without reapplying the screen mode.
			m_AppMgr = QAppMgr.getInstance(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log("onPause()", TAG +  "!!");
	}

	/**
	 * Maps an alert setting to an action. Values 0 to 3 play sounds 1 to 4, values 5 to 7 vibrate
	 * for 1, 2 or 3 seconds, and 12 plays sound 12. Values 4 and 8 to 11, and any other value, do
	 * nothing.
	 */
	public void onSoundPlayOrder(int Sound) {
		switch(Sound)
		{
		case 0:
			onSoundPlay(1);
			break;
		case 1:
			onSoundPlay(2);
			break;
		case 2:
			onSoundPlay(3);
			break;
		case 3:
			onSoundPlay(4);
			break;
		case 5:
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
			break;
		case 6:
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(2000);
			break;
		case 7:
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(3000);
			break;
		case 12:
			onSoundPlay(12);
			break;
		}
	}

	public void onSoundPlay(int Sound) {
		// When the service is missing, the app is re-initialised and this call plays no sound; the
		// caller has to play it again later.
		if (m_AppMgr.m_Service != null) 
		{
			m_AppMgr.m_Service.SoundPlay(Sound);	
		}
		else
		{
			m_AppMgr.initApp(this);
			Log.e(TAG, "SERVICE - NULL!!!!! ");
		}
	}
	
	public void onNotification(String aMsg1, String aMsg2, String aMsg3){
	    Notification notification;
		
		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

		notification = new Notification(android.R.drawable.ic_input_add, aMsg1, System.currentTimeMillis());

		onSoundPlay(11);				//상태바 메세지 알림음 
	    
	    // Removes any notification this app shows under id 1004.
	    notiManager.cancel(1004);
	}

	/**
	 * The disconnect runs on a separate named thread so the caller does not wait for the network
	 * teardown.
	 */
	public void NetWorkReset1() {
		new Thread(new Runnable()
		{
			public void run()
			{
				 m_NetMgr.disConnect();
			}
		}, "NetWorkDisconnet").start();
	}
	
	/**
	 * what 0 shows msg.obj as a toast. what 1 shows an alert from a String[] of {title, message},
	 * with an OK action chosen by arg1. what 3 plays sound 10 and shows a blocking dialog. what 5
	 * asks for confirmation before exiting. Every dialog attaches to m_AppMgr.m_Activity, the
	 * current screen, which need not be this one.
	 */
	public Handler m_hViewEvent = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				QUserToast.showToast(m_AppMgr.m_Activity, msg.obj.toString());
				break;
			case 1: {
					DialogInterface.OnClickListener positive = null;
					if (msg.arg1 == ALERT_OPTION.EXIT.ordinal()) {
						positive = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								onEventReceiver(SCREEN_MODE.APP_EXIT);
							}
						};
					} else if (msg.arg1 == ALERT_OPTION.RIDER_INFO.ordinal()) {
						positive = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The rider report opens only while both flags are false. Setting
								// m_bRiderInfoChk afterwards keeps later alerts of this kind from
								// opening it again.
								if (!m_AppMgr.m_bAttend && !m_AppMgr.m_bRiderInfoChk) {
									onEventReceiver(SCREEN_MODE.RIDER_REPORT);
								}
								m_AppMgr.m_bRiderInfoChk = true;
							}
						};
					}

					String[] obj = (String[]) msg.obj;
					
					QUserAlert.showAlert(m_AppMgr.m_Activity,
							obj[0], obj[1], positive);
				}
				break;
			case 3:
				{
					String[] obj = (String[]) msg.obj;
					// The payload must be exactly {title, message}. Any other length drops the
					// message with no sound and no dialog.
					if (obj.length != 2)
						break;

					onSoundPlay(10);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(m_AppMgr.m_Activity);
					builder.setTitle(obj[0]);
					builder.setMessage(obj[1]);
					builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
					// With cancel disabled, the user must tap OK; the empty listener only lets the
					// button dismiss the dialog.
					builder.setCancelable(false);
					builder.show();
				}
				break;
			case 2:
				{
					DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							onEventReceiver(SCREEN_MODE.APP_EXIT);
							finish();
						}
					};

					QNetworkPTC.ERROR err = (QNetworkPTC.ERROR) msg.obj;
					err.ordinal();
				}
				break;
			case 5:
				// Only the EXIT option produces the two-button dialog; any other arg1 is ignored.
				if (msg.arg1 == ALERT_OPTION.EXIT.ordinal()) {
					DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							onEventReceiver(SCREEN_MODE.APP_EXIT);
						}
					};
					DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					};

					String[] obj = (String[]) msg.obj;
					QUserAlert.showAlert(m_AppMgr.m_Activity,
							obj[0], obj[1], positive, negative);
				}
				break;
			}
		}
	};

	public void onEventReceiver(SCREEN_MODE Mode) {
		
		// Asking for the screen already shown does nothing, which keeps the same screen from being
		// stacked twice.
		if(Mode == m_AppMgr.m_CurScreenMode) {
			return;
		}

		Class<?> mClass = null;

		switch(Mode)
		{
		case ORDER_LIST:
			// The four list modes share QOrderList. The tab name stored in the manager tells that
			// screen which tab to select.
			m_AppMgr.m_SeletTabName = "TAB_ORDER";
			mClass = QOrderList.class;
			break;
		case PICKUP_LIST:
			m_AppMgr.m_SeletTabName = "TAB_PICKUP";
			mClass = QOrderList.class;
			break;

		case DONE_LIST:
			m_AppMgr.m_SeletTabName = "TAB_DONE";
			mClass = QOrderList.class;
			break;

		case NOTICE_LIST:
			m_AppMgr.m_SeletTabName = "TAB_NOTICE";
			mClass = QOrderList.class;
			break;

		case MAIN_MENU:
			m_AppMgr.m_SeletTabName = "TAB_MENU";
			mClass = QMainMenu.class;
			break;

		// From here on, modes leave m_SeletTabName at its previous value.
		case ORDER_DETAIL:
			mClass = QOrderDetail.class;
			break;
		case CUSTOMER_DETAIL:
			mClass = QCustomerDetail.class;
			break;
		case SIGN:
			mClass = QSign.class;
			break;
		case RIDER_REPORT:
			mClass = QRiderReport.class;
			break;
		case RIDER_REPORT_LIST:
			mClass = QReportList.class;
			break;
		case BANK_LIST:
			mClass = QBankReportList.class;
			break;
		case CONFIG:
			mClass = QConfig.class;
			break;
		case HOTCASH:
			mClass = QHotCash.class;
			break;
		case RIDER_NOTIC:
			mClass = QRiderNoticeList.class;
			break;
		case CONSIGN_DETAIL:
			mClass = QConSing.class;
			break;
		case ORDER_LATE:
			mClass = QOrderLate.class;
			break;

		// Modes not listed here, such as APP_EXIT, leave mClass null.
		default:
			break;
		}
		
		// APP_EXIT stops the background service through an intent limited to this package instead
		// of opening a screen.
		if(Mode == SCREEN_MODE.APP_EXIT){
			
			Intent it = new Intent(m_AppMgr.SERVICE_NAME);					//서비스 종료
			it.setPackage(m_AppMgr.APK_PACKAGE_NAME);	
			stopService(it);
		} 
		else {
			Intent intent = new Intent(this, mClass);
			startActivity(intent);
		}
	}

	public void AlertAppExit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.app_exit_title);
		ad.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		ad.setMessage(R.string.app_exit_msg);

		ad.setPositiveButton(R.string.app_exit_ok, new DialogInterface.OnClickListener() {

			public  void  onClick( DialogInterface  dialog,  int  which ) {

				// Command 3500 is sent only while the manager reports a logged-in user.
				boolean mChk = m_AppMgr.m_bLoginOK;

				if (mChk)
				{
					m_AppMgr.sendCmd(3500, 0, 0);
				}

				SharedPreferences mLoginInfo = getSharedPreferences( "loginflg", MODE_PRIVATE);
				SharedPreferences.Editor editor = mLoginInfo.edit();
				editor.putBoolean("bloginflg", false);
				// commit writes synchronously, so the cleared flag is stored before the process is
				// ended a few lines below.
				editor.commit();	
				
				onEventReceiver(SCREEN_MODE.APP_EXIT);
				
				// The order matters. The killer thread is started before the two-second sleep and
				// moveTaskToBack, which drop the process to the background that the thread waits
				// for. System.exit then ends the process if it is still running.
				ProcessKill();
				
				SystemClock.sleep(2000);
				
				//프로그램 강제종료
				moveTaskToBack(true);
				
				System.exit(0);
			}
		});

		ad.setNegativeButton(R.string.app_exit_cancel, null);

		ad.show();
	}

	public void ProcessKill() {
		
		finish();
		
		// Build.VERSION.SDK is a string, so it is parsed. On API levels below 8 the package
		// restarts immediately.
		if ( Integer.parseInt(Build.VERSION.SDK) < 8 ){		// 안드로이드 API 레벨이 8 미만일 때 처리한다.  
		    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);		    
		    am.restartPackage(getPackageName());  
	    } else {  
	    	// 프로세스가 백그라운드로 내려가면 패키지를 재시작하여 종료한다.
	    	Thread procKiller = new Thread(new Runnable()  
		    {  
		        public void run()  
		        {  
		            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);		  
		            String PROC_NAME = getApplicationInfo().processName;  		  
		            // Spins with yield until the process drops to background, then restarts the package
		            // and ends.
		            while (true) {  
		            	// Each pass finds this app's process by name. While its importance is
		            	// below IMPORTANCE_BACKGROUND it is still in front or visible, so the
		            	// thread yields and scans again. The break after a match starts the next
		            	// pass.
		            	for (ActivityManager.RunningAppProcessInfo proc : am.getRunningAppProcesses()) {  			
		            		if (proc.processName.equals(PROC_NAME)) {  
		            			if (proc.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
		            			{  
		            				Thread.yield();  
		            			}  
		            			else {  		  
		            				am.restartPackage(getPackageName());  
		            				return;
		            			}  			
		            			break;  
		            		}  		 
		            	}  		
		            }  
		        }  
		    }, "Process Killer");  		  
		    procKiller.start();  
	    }  
	}

	@Override
	public void onBackPressed() {
	    // On the four list screens, back asks whether to exit; on the main menu it is ignored;
	    // elsewhere it behaves normally.
	    switch(m_AppMgr.m_CurScreenMode) {
	    case ORDER_LIST:
	    case PICKUP_LIST:
	    case DONE_LIST:
	    case NOTICE_LIST:
			AlertAppExit();
	        break;
	    case MAIN_MENU:
	        break;
	    default:
	    	super.onBackPressed();
	        break;
	    }
	}
	
	@Override 
	protected void  onDestroy() {
		super.onDestroy();

		// The service is stopped each time an activity of this class is destroyed.
		Intent it = new Intent(m_AppMgr.SERVICE_NAME);					//서비스 종료
		it.setPackage(m_AppMgr.APK_PACKAGE_NAME);	
		stopService(it);
		
		// From here on, code reading these fields gets null instead of a handler.
		if(m_hViewEvent != null) {
			m_hViewEvent = null;
		}
		if(m_hRecvEvent != null) {
			m_hRecvEvent = null;
		}
		
		this.finish();	
	}

	/**
	 * Pushes the system-wide configuration through onConfigurationChanged so subclasses can react.
	 * The rotation that GetCurrentRotation returns is discarded.
	 */
	public void CurRotate() {
		Configuration conf = Resources.getSystem().getConfiguration();
		onConfigurationChanged(conf);	    
		GetCurrentRotation();
	}
	
	 public int GetCurrentRotation(){
	        // Returns the rotation of the default display as reported by Display.getOrientation.
	        return ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
	 }

	/**
	 * Does the same as onResume's re-binding step, but without the equality check.
	 */
	public void onInstance() {
		Log("호출은 되내~~~~~~~~~~~", TAG + "!!");
		m_AppMgr = QAppMgr.getInstance(this);
		m_AppMgr.setScreenMode(m_ThisScreenMode);
	}
	
	/**
	 * The body is empty, so calls to this method produce no output; this class uses
	 * android.util.Log.e directly where output is needed.
	 */
	public void Log(String aMsg, String aTag)
	{
	}

	/**
	 * The onRecv methods are hooks with empty bodies. Subclasses override the ones whose codes
	 * they handle, and the rest of the messages are ignored.
	 */
	public void onRecvAlive(Message aMsg) {
	}

	public void onRecvRiderPos(Message aMsg) {
	}

	public void onRecvSuccess(Message aMsg) {
	}

	public void onRecvReport(Message aMsg) {
	}

	public void onRecvOrder(Message aMsg) {
	}

	public void onRecvOrderPri(Message aMsg) {
	}
	
	public void onRecvOrderS(Message aMsg) {
	}

	public void onRecvInVoice(Message aMsg) {
	}
	
	public void onRecvReportList(Message aMsg) {
	}

	public void onRecvTelMoney(Message aMsg) {
	}
	
	public void onRecvOrderChange(Message aMsg) {
	}
	
	public void onRecvPickUpS(Message aMsg) {
	}
	
	public void onRecvDoneS(Message aMsg) {
	}
	
	public void onRecvNoticeS(Message aMsg) {
	}
	public void onRecvOrderDel(Message aMsg) {
	}
	public void onRecvOrderFail(Message aMsg) {
	}

	public void onRecvRiderNotic(Message aMsg) {
	}
	
	public void onRecvRiderNoticDetail(Message aMsg) {
	}
	
	public void onRecvNoticeDetail(Message aMsg) {
	}
	
	public void onRecvConSignGet(Message aMsg) {
	}

	public void onRecvConSignAdd(Message aMsg) {
	}

	public void onRecvOrderCancel(Message aMsg) {
	}
	public void onRecvPaySmart(Message aMsg) {
	}
	public void onRecvBankReportList(Message aMsg) {
	}
	public void onRousenNameUpdate(Message aMsg) {
	}
	public void onRecvHotCash(Message aMsg) {
	}
	public void onRecvOwnerInfo(Message aMsg) {
	}
	public void onRecvCertifiled(Message aMsg) {
	}


	/**
	 * Maps server command codes to hooks. Codes 1005 and 2001 both reach onRecvOrder, and any code
	 * not listed is dropped.
	 */
	public Handler m_hRecvEvent = new Handler() {
			public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 3500:
				onRecvRiderPos(msg);
				break;
			case 1001:
				onRecvOrderS(msg);
				break;
			case 1002:
				onRecvPickUpS(msg);
				break;
			case 1003:
				onRecvDoneS(msg);
				break;
			case 1004:
				onRecvNoticeS(msg);
				break;
				
			case 7000:
				onRousenNameUpdate(msg);
				break;
				
			case 1005:
				onRecvOrder(msg);
				break;

			case 2001:
				onRecvOrder(msg);
				break;
				
			case 2002:
				onRecvOrderPri(msg);
				break;
				
			case 4002:
				onRecvOrderDel(msg);
				break;
			case 4003:
				onRecvOrderFail(msg);
				break;
			case 11011:
				onRecvHotCash(msg);
				break;
			case 4004:
				onRecvOrderCancel(msg);
				break;
			case 4106:
				onRecvOrderChange(msg);
				break;
				
			case 3108:
				onRecvInVoice(msg);
				break;
			case 3006:
				onRecvReport(msg);
				break;
				
			case 2013:
				onRecvRiderNotic(msg);
				break;
				
			case 17:
				onRecvRiderNoticDetail(msg);
				break;
				
			case 6:
				onRecvNoticeDetail(msg);
				break;
				
			case 4101:
				onRecvConSignGet(msg);
				break;
				
			case 4102:
				onRecvConSignAdd(msg);
				break;
			case 4:
				onRecvSuccess(msg);
				break;
			case 4104:
				onRecvReportList(msg);
				break;
			case 5006:
				onRecvBankReportList(msg);
				break;
			case 3200:
				onRecvTelMoney(msg);
				break;
			case 3000:
				onRecvAlive(msg); 
				break;
				
			case 7777:
				onRecvPaySmart(msg);
				break;
			case 5005:
				onRecvOwnerInfo(msg);
				break;
			// As a case label, this QPTCMgr constant must be a compile-time constant different
			// from every literal code above.
			case QPTCMgr.CMD_CERTIFILED:
				onRecvCertifiled(msg);
				break;

			}
		}
	};
}
