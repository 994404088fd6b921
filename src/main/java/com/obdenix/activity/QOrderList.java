/*
 * Runs a delivery rider's main screen as one activity that switches among an order list, pickup
 * list, done list, notice list and menu layout. The switch follows the static tab_change value,
 * and onResume followed by init rebuilds the views on each tab change. Orders live in the shared
 * manager's lists under m_AppMgr.m_Data. Server messages arrive through the onRecv callbacks,
 * which rebuild or patch the matching adapter through ListItemAdd, ListItemAddSingle or
 * ListItemDelSingle. InsertListItem filters each order by vehicle type, radius and minimum fee and
 * stamps it with a sortable distance. While m_AppMgr.dontTouch is set, user actions only open a
 * reconnect progress dialog that RconnectCounterDown later dismisses.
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
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QUtilMgr;
import com.obdenix.usercontorl.FTPUtil;
import com.obdenix.usercontorl.QUserToast;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own item-click, click and long-click listener; the gesture listener methods at the
 * end of the class have empty bodies.
 */
public class QOrderList extends QBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener, GestureOverlayView.OnGestureListener{
	TextView m_TvCompanyTel;
	TextView m_TvRiderMoney;
    
	public static boolean blogin =false;
	private LinearLayout mLayout;
	private SharedPreferences mPrefs;
	/**
	 * Set to true in onItemClick when an order is taken with a single tap; nothing in this class
	 * sets it back to false.
	 */
	public static boolean m_AutoCalcel=false;

	/**
	 * Ids passed to showDialog and dispatched by onCreateDialog and onPrepareDialog; each must
	 * differ from the others and from progress_bar_type.
	 */
	final static int DLG_ORDER_REQ		= 1;
	final static int DLG_RADIUS_CHOICE	= 2;
	final static int DLG_NEAR_DISTANCE	= 3;
	final static int DLG_PROGRESS 		= 4;
	final static int DLG_PHONENUMBER 		= 5;
	final static int DLG_NOTICE			= 10;

	final static int TOUCH_LOCK = 100;
	final static int ORDER_ONE_TOUCH = TOUCH_LOCK + 1;
	private static final int SEND_THREAD_INFOMATION = 0;
	final static int DLG_MONEY_CHOICE = 35;
	static boolean bOldTouchLockMode = false;

	ProgressDialog mProgress;

	/**
	 * Dialog id for the horizontal download bar that DownloadFiles opens; it shares the
	 * onCreateDialog switch with the DLG_ ids, so its value 0 must not be reused by them.
	 */
	public final static int progress_bar_type = 0;
 	private ProgressDialog pDialog;
 	private final String DIV_NAME = "com.android.worldq";
	
	/**
	 * Reset to false in every onResume.
	 */
	boolean m_bTimerStart	= false;
	/**
	 * While true, the next run of m_TimerRunnableRousen clears it and reposts itself once, five
	 * seconds later.
	 */
	boolean m_bRousenStart	= false;
	/**
	 * Static order count: set to the size of ListOrder on each full rebuild of the order tab, and
	 * to the adapter count when an order is tapped.
	 */
	public static int m_CurrentOrderCnt = 0;
	
	boolean m_bShowDlg = false;
	
	/**
	 * The tab and toolbar buttons are static, so they outlive a single activity instance and point
	 * at whichever views init found most recently.
	 */
	public static Button m_BtnTab_Order;
	public static Button m_BtnTab_PickUp;
	public static Button m_BtnTab_OrderDone;
	public static Button m_BtnTab_Notice;
	public static Button m_BtnTab_Setting;
	/**
	 * The one-touch, touch-lock, network and money-sort buttons are looked up only in the
	 * order-tab branch of init, so on the other tabs they keep their earlier references.
	 */
	public static Button m_BtnOrderOneTouch;
	public static Button m_BtnTouchLock;
	public static Button m_BtnNetWork;
	public static Button m_BtnSortMoney;
		
	/**
	 * Selects the screen: 0 order list, 1 pickup list, 2 done list, 3 notice list, 4 menu layout.
	 * It is static, so a new instance opens on the last chosen tab.
	 */
	public static int tab_change = 0;

	/**
	 * Sorts orders by start memo text with the default-locale Collator, so Korean text follows
	 * dictionary order rather than raw char codes.
	 */
	private final static Comparator<QObjMgr.ObjOrder> SortGaNaDa = new Comparator<QObjMgr.ObjOrder>() { 
		private final Collator collator = Collator.getInstance();
       		    	
		public int compare(QObjMgr.ObjOrder basic, QObjMgr.ObjOrder obj) {
			return collator.compare(basic.m_SMemo, obj.m_SMemo);
		}

	};

	/**
	 * Ascending by m_SortID; for example ids 7, 2, 5 come out as 2, 5, 7.
	 */
	private final static Comparator<QObjMgr.ObjOrder> SortID = new Comparator<QObjMgr.ObjOrder>() { 		
		       		    	
		public int compare(QObjMgr.ObjOrder basic, QObjMgr.ObjOrder obj) {
			if (obj.m_SortID == basic.m_SortID)      return 0;
			else if (obj.m_SortID < basic.m_SortID) return 1;
			else 								  return -1;
		}
	};
	
	/**
	 * Ascending by m_Distance, the sentinel-adjusted value that InsertListItem writes;
	 * Distancesort reverses the result.
	 */
	private final static Comparator<QObjMgr.ObjOrder> sortarray = new Comparator<QObjMgr.ObjOrder>() {    	
		       		    	
		public int compare(QObjMgr.ObjOrder basic, QObjMgr.ObjOrder obj) {
			if (obj.m_Distance == basic.m_Distance)      return 0;
			else if (obj.m_Distance < basic.m_Distance) return 1;
			else 								  return -1;
		}
	};
	TextView m_TvSMemo;
	TextView m_TvDMemo;
	TextView m_TvType;	
	
	/**
	 * One adapter per tab; init creates only the adapter of the current tab, so the others may be
	 * null or left over from an earlier build.
	 */
	ListItemAdapter m_ListAdapter;
	ListItemAdapterPickUp m_PickUpListAdapter;
	ListItemAdapterDone m_DoneListAdapter;
	ListItemAdapter1 m_NoticeListAdapter;

	public static Button m_BtnReqOK;
	public static Button m_BtnReqCancel;
	
	ImageView my_image;
	/**
	 * ACtimer beeps while the order-request dialog is open; RCtimer polls dontTouch to close the
	 * reconnect dialog.
	 */
	CounterDown ACtimer= null;
	RconnectCounterDown RCtimer= null;	

	/**
	 * Static order picked last by a tap, read by onPrepareDialog and the request dialog's OK
	 * button; it stays set across instances.
	 */
	public static QObjMgr.ObjOrder m_ObjOrder;
	public Button btnShowProgress;

	Dialog m_DlgNotice;
	View m_TvDistance;

	/**
	 * Scratch buckets for Distancesort, cleared at the start of every call; share takes orders
	 * whose start memo holds the marker character and jasa takes the rest.
	 */
	List<QObjMgr.ObjOrder> share = new ArrayList<>();
	List<QObjMgr.ObjOrder> jasa = new ArrayList<>();
	List<QObjMgr.ObjOrder> etc = new ArrayList<>();
		
	/**
	 * Startup: rejects restored instances, starts the background service, loads settings or enters
	 * exit mode, then builds the current tab and asks the manager to refresh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
     
        // Keeping the screen on lets the list stay visible during work; the no-title request must
        // come before any setContentView call below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        // Save Instance Check
        if(savedInstanceState!=null) {
            finish();
            return;
        }
        
        /*	Doze Mode White List 설정	*/
        checkWhiteList();
       
        //백그라운드 서비스 실행
		Intent it = new Intent(m_AppMgr.SERVICE_NAME);
		// Setting the package makes the service intent explicit, which Android 5.0 and later
		// require for startService.
		it.setPackage(m_AppMgr.APK_PACKAGE_NAME);
		startService(it);

        //Data load
        if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.NONE) {
	        initGetData();
			try { 
				if (!m_AppMgr.m_NetMgr.isConnected()) m_AppMgr.doConnect();
			}catch(Exception e) {
				m_AppMgr = QAppMgr.getInstance(this);
			}
			try {
				// Blocks the UI thread for half a second after the connect attempt, before any
				// layout is set.
				Thread.sleep(500);
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
	    }else {
	    	// Any other mode means the app was already running; exit mode is set and, if an update
	    	// is pending, the download screen is opened.
	    	onSetScreenMode(QPTCMgr.SCREEN_MODE.APP_EXIT);
	    	if( m_AppMgr.m_bAutoUpdate==true) {
	    		m_AppMgr = QAppMgr.getInstance();
	    		startActivity(new Intent(this, DownloadActivity.class)); //서버로 업데이트 시켜주는 클래스로 가는소스
	    	}
	    }
       
		// Makes the hardware volume keys adjust the music stream, which the order sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// ScreenMode Check
		if (tab_change == 0) {
			setContentView(R.layout.screen_order_list);
			mLayout = (LinearLayout) findViewById(R.id.orderList);
			mLayout.setBackgroundResource(R.color.white);
			onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);		
			
			// With no phone number from the SIM or saved settings, the rider is asked to type one,
			// and the connection retry below still runs.
			if(m_AppMgr.m_PhoneNumber == null || m_AppMgr.m_PhoneNumber.isEmpty()){
				showDialog(DLG_PHONENUMBER);				
			}
			
			try { 
				if (!m_AppMgr.m_NetMgr.isConnected()) m_AppMgr.doConnect();
			}catch(Exception e) {
				m_AppMgr = QAppMgr.getInstance(this);
			}
		}else{			
			if (tab_change == 1) {
				setContentView(R.layout.screen_pickup_list);
				mLayout = (LinearLayout) findViewById(R.id.pickup_list);
				mLayout.setBackgroundResource(R.color.white);
				onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
			}else if (tab_change == 2) {
				setContentView(R.layout.screen_done_list);
				mLayout = (LinearLayout) findViewById(R.id.done_list);
				mLayout.setBackgroundResource(R.color.white);
				onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
			}else if (tab_change == 3) {
				
				setContentView(R.layout.screen_notice);
				mLayout = (LinearLayout) findViewById(R.id.notice_list);
				mLayout.setBackgroundResource(R.color.white);
				onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
			}else if (tab_change == 4) {			
				
				setContentView(R.layout.screen_menu);
				onSetScreenMode(QPTCMgr.SCREEN_MODE.MAIN_MENU);
			}
	     }

		// GPS STATE CHECK & MSG
		m_AppMgr = QAppMgr.getInstance(this);
		m_AppMgr.m_bGPSstate = QAppMgr.isAvailableGps(this);
		if(!m_AppMgr.m_bGPSstate)    alertCheckGPS();		

		
		// INIT
	    init();

        // Request 4105 is sent on every start except in ORDER_LATE mode.
        if ( m_AppMgr.m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LATE ) {
        	m_AppMgr.sendCmd(4105);
	    }
    }
    
    /**
     * Asks whether to report start of work; "yes" sends request 3104 and "no" only closes the box.
     * It is called from onResume and onItemClick while m_bAttend is false.
     */
    public void Work_On_Off() {
    	
 	   AlertDialog.Builder builder = new AlertDialog.Builder(QOrderList.this);
 	   builder.setMessage("출근 보고를 하시겠습니까?")
 	       .setCancelable(false)
 	       .setPositiveButton("예", new DialogInterface.OnClickListener() {
 	           public void onClick(DialogInterface dialog, int id) {
 	        	  dialog.dismiss();
 	        	  m_AppMgr.sendCmd(3104);
 	           }
 	       })
 	       .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
 	           public void onClick(DialogInterface dialog, int id) {
 	        	   dialog.cancel();
 	           }
 	       });
 	    	builder.show();
	}

	/**
	 * Rebuilds the views of the current tab and wires their listeners. Callers must have set
	 * tab_change first; for tabs 1 to 3 the layout must already be set, since only tab 0 sets its
	 * own layout here.
	 */
	private void init() {
    	if(tab_change==0){
		    // Sets the layout again even when onResume just set it, so every view of tab 0 is
		    // looked up fresh from the new hierarchy.
		    setContentView(R.layout.screen_order_list);
		    m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname_order);
	    	m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney_order);
		    ListView lv_items = (ListView) findViewById(R.id.lv_items);
		    // A new adapter is built empty; it is filled by ListItemAdd when the next order data
		    // arrives.
		    lv_items.setAdapter(m_ListAdapter = new ListItemAdapter(this, m_AppMgr));
		    lv_items.setTextFilterEnabled(true);
		    lv_items.setOnItemClickListener(this);

		    m_BtnSortMoney = (Button) findViewById(R.id.btn_orderlist_sortmoney);
		    m_BtnSortMoney.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {		
					showDialog(DLG_MONEY_CHOICE);
				}
			});
		    
		    m_BtnNetWork = (Button) findViewById(R.id.btn_orderlist_sortdist);
            // The button named for the network opens the radius choice, which needs a GPS fix;
            // while dontTouch is set it shows the reconnect dialog instead.
            m_BtnNetWork.setOnClickListener(new View.OnClickListener() {
            	
             	public void onClick(View v) {
             		if(m_AppMgr.dontTouch==false ) {
         	            if(m_AppMgr.m_bGPSstate) {
         	            	showDialog(DLG_RADIUS_CHOICE);
         	            }else {
         	            	QUserToast.showToast(QOrderList.this, "GPS 연결 후 사용 가능합니다."); 
         	            }
             		}else {
             			// Polls every 500 ms for up to 20 s; the progress dialog closes as soon as
             			// dontTouch clears, or when the time runs out.
             			RCtimer = new RconnectCounterDown(20000, 500);
	              		RCtimer.start();
	              		showDialog(DLG_PROGRESS);
             	   	}
             	}
            });

            // 터치잠금 버튼 눌렀을때 행동
            m_BtnTouchLock = (Button) findViewById(R.id.btn_orderlist_btnlock);
            // Toggles the display lock, which onItemClick checks before any order tap, and
            // persists it with setSharedData; the label shows the new state.
            m_BtnTouchLock.setOnClickListener(new View.OnClickListener() {
            	
            	public void onClick(View v) {
  
            		if(m_AppMgr.dontTouch==false ) {
	              		if (m_AppMgr.m_nOrderDisplayLock == true) {
	              			m_BtnTouchLock.setText("풀림");
		    				
		    				m_AppMgr.m_nOrderDisplayLock = false;
			  				m_AppMgr.setSharedData(QOrderList.this); 			
			  				
			  				QUserToast.showToast(QOrderList.this, "배차 잠금 해제합니다.");
		    				m_AppMgr.m_nOrderDisplayLock = false; 
		    	    	}else{
		    	    		m_BtnTouchLock.setText("잠금");
		    	    		m_AppMgr.m_nOrderDisplayLock = true; 	    		
		    	    		m_AppMgr.setSharedData(QOrderList.this);
		    	    		
			  				QUserToast.showToast(QOrderList.this, "배차 잠금 설정합니다.");
		    			}
            		}else {
            		   RCtimer = new RconnectCounterDown(20000, 500);
              		   RCtimer.start();
              		   showDialog(DLG_PROGRESS);
            		}
            	}
            });    
            
            m_BtnOrderOneTouch = (Button) findViewById(R.id.btn_orderlist_oneclick);
            // Toggles one-touch mode: when on, tapping an order sends the accept request at once;
            // when off, the tap opens the QOrderReq screen.
            m_BtnOrderOneTouch.setOnClickListener(new View.OnClickListener() {
            	
                public void onClick(View v) {

            		if(m_AppMgr.dontTouch==false ) {
	              	if (m_AppMgr.m_nOrderOneClick == true) {
	              			m_AppMgr.m_nOrderOneClick = false;
	              			m_AppMgr.setSharedData(QOrderList.this);	              			
	              			m_BtnOrderOneTouch.setText("투터치");	      
		    				
		    				QUserToast.showToast(QOrderList.this, "배차화면 사용합니다.");
		    			}else{
		    				m_AppMgr.m_nOrderOneClick = true;    	    				
			  				m_AppMgr.setSharedData(QOrderList.this);			  				
			  				m_BtnOrderOneTouch.setText("원터치");	
			  				
			  				QUserToast.showToast(QOrderList.this, "배차화면 사용 안합니다.");
		    			}
            		}else {
            		   RCtimer = new RconnectCounterDown(20000,500);
              		   RCtimer.start();
              		   showDialog(DLG_PROGRESS);
            		}
            	}
            });        
            
            
    		// Syncs the button labels with the saved flags and records a login flag in the
    		// "loginflg" preferences, which happens only when the connection is not held.
    		if(m_AppMgr.dontTouch==false ) {
                // 버튼 타이틀 글자 설정하는부분
                if (m_AppMgr.m_nOrderDisplayLock == true) {
	            	m_BtnTouchLock.setText("잠금");
	        	}
	            else{
	            	m_BtnTouchLock.setText("풀림");
	        	}
                if(m_AppMgr.m_nOrderOneClick == true){            		
                	m_BtnOrderOneTouch.setText("원터치");
            	}
                else { 
                	m_BtnOrderOneTouch.setText("투터치");
            	}              	
                
        		SharedPreferences pref = getSharedPreferences("loginflg", 0); 
        		SharedPreferences.Editor edit = pref.edit();
        		edit.putBoolean("loginval", true);
        		edit.commit();
        		
            }
    		else {
          	   RCtimer = new RconnectCounterDown(20000,500);
          	   RCtimer.start();
          	   showDialog(DLG_PROGRESS);
    		}
    	}else if(tab_change==1){	    	
		    // The pickup, done and notice tabs only attach an adapter; their rows arrive through
		    // the onRecv callbacks.
		    ListView lv_pickup_items = (ListView) findViewById(R.id.lv_pickup_items);
		    lv_pickup_items.setAdapter(m_PickUpListAdapter = new ListItemAdapterPickUp(this, m_AppMgr));
		    lv_pickup_items.setTextFilterEnabled(true);
		    lv_pickup_items.setOnItemClickListener(this);
     	}else if(tab_change==2){
		    ListView lv_done_items = (ListView) findViewById(R.id.lv_done_items);
		    lv_done_items.setAdapter(m_DoneListAdapter = new ListItemAdapterDone(this, m_AppMgr));
		    lv_done_items.setTextFilterEnabled(true);
		    lv_done_items.setOnItemClickListener(this);
    	}else if(tab_change==3){
		    ListView lv_items = (ListView) findViewById(R.id.lv_items);
		    lv_items.setAdapter(m_NoticeListAdapter = new ListItemAdapter1(this));
		    lv_items.setTextFilterEnabled(true);
		    lv_items.setOnItemClickListener(this);
		}

        // The tab bar ids are looked up for every tab, so each list layout must contain all five
        // tab buttons.
        m_BtnTab_Order = (Button) findViewById(R.id.btn_orderlist_menu_order);
        m_BtnTab_PickUp = (Button) findViewById(R.id.btn_orderlist_menu_pickup);
        m_BtnTab_OrderDone = (Button) findViewById(R.id.btn_orderlist_menu_done);
        m_BtnTab_Notice = (Button) findViewById(R.id.btn_orderlist_menu_notice);
        m_BtnTab_Setting = (Button) findViewById(R.id.btn_orderlist_menu_set);
        m_BtnTab_Order.setOnClickListener(this);
        m_BtnTab_PickUp.setOnClickListener(this);
        m_BtnTab_OrderDone.setOnClickListener(this);
        m_BtnTab_Notice.setOnClickListener(this);
        m_BtnTab_Setting.setOnClickListener(this);
        
    	// Clears the padding on all toolbar buttons; the last four are the static ones found in
    	// the order-tab branch.
    	m_BtnTab_Order.setPadding(0,  0,  0,  0);
    	m_BtnTab_PickUp.setPadding(0,  0,  0,  0);
    	m_BtnTab_OrderDone.setPadding(0,  0,  0,  0);
    	m_BtnTab_Notice.setPadding(0,  0,  0,  0);
    	m_BtnTab_Setting.setPadding(0,  0,  0,  0);
    	m_BtnTouchLock.setPadding(0,  0,  0,  0);
    	m_BtnOrderOneTouch.setPadding(0,  0,  0,  0);
    	m_BtnNetWork.setPadding(0,  0,  0,  0);
    	m_BtnSortMoney.setPadding(0,  0,  0,  0);

    }
    
    /**
     * Non-cancelable prompt shown while GPS is off; the positive button opens the system location
     * settings.
     */
    private void alertCheckGPS() {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(" GPS를 켜주세요!")
               .setCancelable(false)
               .setPositiveButton("GPS 사용", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.dismiss();
                	   moveConfigGPS();
                   }
               })
               .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });    
         
        builder.show();
    }
    
    public void moveConfigGPS() {
        Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(gpsOptionsIntent);
    }  
    
    /**
     * Builds the managed dialogs once per id; onPrepareDialog refreshes their content on each
     * show. DLG_PHONENUMBER is shown directly and returns null, so the activity does not manage it
     * and a new one is built on every request.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			// The download bar is shown here as well as returned; DownloadFiles.onProgressUpdate
			// writes its progress through pDialog.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("다운로드 중입니다.... 잠시만기다려주세요!");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			pDialog.show();
			return pDialog;
		case DLG_PROGRESS:
			// Indeterminate, non-cancelable dialog; only RconnectCounterDown or a dismissDialog
			// call closes it.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.connecting));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		case DLG_ORDER_REQ :
			// Request popup for the tapped order; its text fields are kept in members so that
			// onPrepareDialog can fill them for each new order.
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.popup_order_req, null);

			m_TvSMemo = (TextView) v.findViewById(R.id.tv_order_req_smemo);
			m_TvDMemo = (TextView) v.findViewById(R.id.tv_order_req_dmemo);
			m_TvType = (TextView) v.findViewById(R.id.tv_order_req_type);
			m_BtnReqOK  = (Button) v.findViewById(R.id.btn_order_req_ok);
			m_BtnReqCancel = (Button) v.findViewById(R.id.btn_order_req_cancel);
			// 60 s in 1 s steps; every tick plays sound 0, so the popup beeps about once a second
			// until answered or timed out.
			ACtimer = new CounterDown(60000, 1000);        // 1분안에 타이머 끝내야 함.
			ACtimer.start();

			m_BtnReqOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_AppMgr.m_bPriState = false;
					m_AppMgr.m_bPriSoundState = false;
	  			  	// Clears the priority flags first, then sends request 2 with the order id; the
	  			  	// beeping stops before the popup closes.
	  			  	m_AppMgr.sendCmd(2,m_ObjOrder.m_OrderID,0);
	  			  	ACtimer.cancel();
	  			  	dismissDialog(DLG_ORDER_REQ);
	  		  }
	  	  });

	  	  m_BtnReqCancel.setOnClickListener(new View.OnClickListener() {
		  	  public void onClick(View v) {
		  		  dismissDialog(DLG_ORDER_REQ);
		  		  ACtimer.cancel();
		  	  }
	  	  });
			
			return new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.order_req_dialog_title).setView(v).setCancelable(false).create();
		case DLG_MONEY_CHOICE :
            // Preselects the entry whose value equals the saved minimum fee; if none matches, the
            // first entry is checked.
            int [] moneys = getResources().getIntArray(R.array.arr_order_money_value);
            int defmIndex = 0;
            for (int i = 0; i < moneys.length; i++) {
                if (moneys[i] == m_AppMgr.m_nMoneySort) {
                    defmIndex = i;
                    break;
                }
            }

            return new AlertDialog.Builder(QOrderList.this)
           .setTitle("오더요금 선택")
           .setSingleChoiceItems(R.array.arr_order_money, 
            		defmIndex,
             new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog,
                int which) {
            	  int [] moneys = getResources().getIntArray(R.array.arr_order_money_value);
                  // Guards the index against a labels array longer than the values array; a valid
                  // pick saves the minimum fee, refilters the list and persists the setting.
                  if(moneys.length > which){
                	  m_AppMgr.m_nMoneySort = moneys[which];
                	  ListItemAdd();

                	  m_AppMgr.setSharedData(QOrderList.this);
                  }
                  dialog.cancel();
              }
             }).setNegativeButton("닫기", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.cancel();
	                }
	        }).create();
        case DLG_RADIUS_CHOICE :
            // Same scheme for the radius: preselect the matching value, and on a pick store it,
            // persist it and rebuild the list through ListItemAdd.
            int [] distances = getResources().getIntArray(R.array.arr_order_distance_value);
            int defItem = 0;
            for (int i = 0; i < distances.length; i++) {
                if (distances[i] == m_AppMgr.m_nRadius) {
					defItem = i;
					break;
				}
            }

            return new AlertDialog.Builder(QOrderList.this)
           .setTitle("오더보기 반경선택")
           .setSingleChoiceItems(R.array.arr_order_distance,
            	defItem, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog,
                int which) {
            	  int [] distances = getResources().getIntArray(R.array.arr_order_distance_value);
                  if(distances.length > which){
                	  m_AppMgr.m_nRadius = distances[which];
                	  
                	  m_AppMgr.setSharedData(QOrderList.this);
      				  ListItemAdd();
      			  }
                  dialog.cancel();
              }
             }).setNegativeButton("닫기", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.cancel();
	                }
	        }).create();
        // Notice popup filled from DataNotice at creation; onPrepareDialog rewrites its title and
        // body so later notices show their own text.
        case DLG_NOTICE :        	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
			builder.setTitle(m_AppMgr.m_Data.DataNotice.m_Title);
			builder.setIcon(android.R.drawable.ic_dialog_info);

			builder.setMessage(m_AppMgr.m_Data.DataNotice.m_Body);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
	            public void onClick(DialogInterface dialog, int which)
				{
	            	dismissDialog(DLG_NOTICE);
	            }
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissDialog(DLG_NOTICE);
				}
			});			
			builder.setCancelable(true);
			return builder.create();
        case DLG_PHONENUMBER:
        	// The saved value is read but not used; the field starts empty.
        	mPrefs = PreferenceManager.getDefaultSharedPreferences(QOrderList.this); // 이걸로 받는다.
    	    @SuppressWarnings("unused")
			String stringPref = mPrefs.getString("PhoneNumber", null);
        	
    	    final EditText ev = new EditText(this);
        	
    	    new AlertDialog.Builder(QOrderList.this)
    	    .setTitle("전화번호 입력")
    	    .setMessage("입력후 변경불가!")
    	    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
    	    	
    	    	public void onClick(DialogInterface dialog, int which) {

       	    	 // Prefs keep the text as typed, while the in-memory number has its dashes removed
       	    	 // before the manager reconnects with it.
       	    	 String textValue = ev.getText().toString();
        	    	
       	    	 SharedPreferences.Editor editor = mPrefs.edit();
       	    	 editor.putString("PhoneNumber", textValue);
       	    	 m_AppMgr.m_PhoneNumber = textValue.replace("-", "");
       	    	 editor.commit();
       	    	 m_AppMgr.doConnect();
    	    }
    	   })
    	    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int which) {
    	        	dialog.dismiss();
    	        }
    	    })
    	    .setCancelable(true)
    	    .setView(ev)
    	    .show();
    	    break;
		}
		return null;
	}
	

	/**
	 * Refreshes a managed dialog before each show: the notice text, or the order popup's start and
	 * destination memos plus a vehicle-and-fee line.
	 */
	@Override
	  protected void onPrepareDialog(int id, Dialog dlg)
	  {

	  	switch(id)
	  	{
	  		case DLG_NOTICE:
	  			m_DlgNotice = dlg;
				String title 	= m_AppMgr.m_Data.DataNotice.m_Title;
				String msg 		= m_AppMgr.m_Data.DataNotice.m_Body;

				((AlertDialog)m_DlgNotice).setTitle(title);
				((AlertDialog)m_DlgNotice).setMessage(msg);
	  		break;
	  		case DLG_ORDER_REQ:
	  			// With no selected order it returns before the super call, so the popup keeps its
	  			// earlier text.
	  			if (m_ObjOrder == null){
				  return; 
	  		  }
	  		  // Restarts the beep timer, because the OK and cancel buttons cancelled it on the
	  		  // previous show.
	  		  ACtimer.start();
	  		  m_TvSMemo.setText(m_ObjOrder.m_SMemo);
	  		  m_TvDMemo.setText(m_ObjOrder.m_DMemo);
	  		String cName = m_ObjOrder.m_CMemo;

	  		// Reduces the car memo to one label by its first matching key character, checked in
	  		// this order; with no match the raw memo is shown.
	  		if (m_ObjOrder.m_CMemo.indexOf("오") != -1) cName = "오토바이";
	  		else if (m_ObjOrder.m_CMemo.indexOf("다") != -1) cName = "다마스";
	  		else if (m_ObjOrder.m_CMemo.indexOf("라") != -1) cName = "라보";
	  		else if (m_ObjOrder.m_CMemo.indexOf("트") != -1) cName = "트럭";
	  		else if (m_ObjOrder.m_CMemo.indexOf("지") != -1) cName = "지하철";

	  		// 요금 문자열("천.백")을 원 단위로 환산
	  		String strm = m_ObjOrder.m_MMemo;
	  		// Reads the fee text as thousands and hundreds: "12.5" gives 12000 + 500 = 12500, "12"
	  		// gives 12000. A bad second part keeps 12000, and a bad first part leaves 0.
	  		String[] fmon = strm.split("\\.");
	  		int fmoney = 0;
	  		int fmoney2 = 0;
	  		int resumon = 0;
	  		
	  		if(fmon.length > 0){
	  		try {
		  		fmoney = Integer.valueOf(fmon[0]).intValue() * 1000;
		  		if(fmon.length == 2) fmoney2 = Integer.valueOf(fmon[1]).intValue() * 100; 
		  		resumon = fmoney + fmoney2;
	  		} catch(Exception e){resumon=fmoney;}
	  		}
	  		String money = QUtilMgr.formatMoney(resumon) + "원";
	  		
	  		m_TvType.setText(cName + " : " + money);
	    }
	    // The base class receives the call after the fields are filled.
	    super.onPrepareDialog(id, dlg);
	}
	
	/**
	 * Also called directly by the tab buttons to switch tabs. It reloads settings, applies
	 * redirects requested through signmove, sets the tab layout and mode, asks the server for that
	 * tab's data, and then rebuilds views through init.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        // Requests the background service again when the manager holds no reference to it.
        if(m_AppMgr.m_Service == null) {
        	m_AppMgr.getserviceRcall(null);
		}
        initGetData();
		m_AppMgr = m_AppMgr.getInstance(this);
		m_AppMgr.initApp(this);
		
		// signmove 1 or 2 jumps to the pickup or done tab once; setting it back to -1 stops the
		// jump from repeating on the next resume.
		if (m_AppMgr.signmove == 1) {
			tab_change = 1;
			m_AppMgr.signmove = -1;
		}else if (m_AppMgr.signmove == 2) {
			tab_change = 2;
			m_AppMgr.signmove = -1;
		}	
		
		// The order tab restarts the manager timer and requests rider info through
		// GetCompanyTelRMoney; the views found here are replaced when init sets the layout again.
		if (tab_change == 0) {
			setContentView(R.layout.screen_order_list);	
			m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname_order);
	    	m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney_order);
			GetCompanyTelRMoney();

			m_AppMgr.ResetTimer();
			if (m_AppMgr.m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LIST) {
				setContentView(R.layout.screen_order_list);
			}		

			onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
			// A rider not yet at work is asked to report on each resume of the order tab.
			if (m_AppMgr.m_bAttend == false) {
				Work_On_Off();
			}
			// Request 1001 is sent only with orders switched on and no priority order pending.
			if(m_AppMgr.m_bOrderOnOff && m_AppMgr.m_bPriState == false) {
				m_AppMgr.sendCmd(1001);
			}
			
			// 오더 원터치 버튼 타이틀 글자 설정하는부분
		    if(m_AppMgr.m_nOrderOneClick == true) {
		    	if (m_BtnOrderOneTouch != null) m_BtnOrderOneTouch.setText("원터치");
			}
	        else {        	
	        	m_BtnOrderOneTouch.setText("투터치");
			}	        
	        
	        // 터치잠금 버튼 타이틀 글자 설정하는부분
	        if (m_AppMgr.m_nOrderDisplayLock == true) m_BtnTouchLock.setText("잠금");			
    		else m_BtnTouchLock.setText("풀림");
	        
		}else{
			// The pickup, done and notice tabs stop the manager timer before requesting their
			// lists.
			if (tab_change == 1) {
				m_AppMgr.m_Timer.cancel();
				m_AppMgr.m_Timer = null;
				onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
				setContentView(R.layout.screen_pickup_list);
				m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname);
		    	m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney);

				// After returning from a pickup, request 3411 with that id is sent once and the
				// flag and id are cleared; otherwise the plain list request 1002 goes out.
				if(m_AppMgr.m_bPickUpSend==true && m_AppMgr.m_nPickUpID!=0) { //픽업후 돌아왔을때 한번만 보낸다.
					m_AppMgr.sendCmd(3411,m_AppMgr.m_nPickUpID);
					m_AppMgr.m_bPickUpSend = false;
					m_AppMgr.m_nPickUpID = 0;
				}else{
					m_AppMgr.sendCmd(1002);
				}
				GetCompanyTelRMoney();     	
			}else if (tab_change == 2) {
				m_AppMgr.m_Timer.cancel();
				m_AppMgr.m_Timer = null;
				onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
				setContentView(R.layout.screen_done_list);
				m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname);
		    	m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney);
				// Done and notice lists are requested, with 1003 and 1004, only over a live
				// connection.
				if(m_AppMgr.m_NetMgr.isConnected()) m_AppMgr.sendCmd(1003);
				GetCompanyTelRMoney();     	
			}else if (tab_change == 3) {
				m_AppMgr.m_Timer.cancel();
				m_AppMgr.m_Timer = null;
				onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
				setContentView(R.layout.screen_notice);
				m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname);
		    	m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney);
				if(m_AppMgr.m_NetMgr.isConnected()) m_AppMgr.sendCmd(1004);
				GetCompanyTelRMoney();     	
			}

		}	
		if (m_AppMgr.m_bLoginSound == false) m_AppMgr.m_bLoginSound = true;

		m_bTimerStart = false;
	    
		// Marks the list as in front; onPause clears it.
		m_AppMgr.m_bOrderListFocus = true;
		m_AppMgr.m_bGPSstate = QAppMgr.isAvailableGps(this);

	    // init must come after the tab layout above, since it looks views up in it; the network
	    // icons and tab highlight are then applied to the new views.
	    init();
	    NetworkUpdate();
	    
	    SetBtn_Color(tab_change);
	}
  
	@Override
	protected void onPause() {
	    super.onPause();
		m_AppMgr.m_bOrderListFocus = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
  	    // Drops the inherited handler references so that later messages are not routed to this
  	    // destroyed screen.
  	    if (m_hViewEvent != null)   m_hViewEvent = null;
  	    if (m_hRecvEvent != null) 	m_hRecvEvent = null;
  	    finish();
  		
	}

	/**
	 * Taps go through the tab's adapter at that position. On the order tab the lock and attendance
	 * are checked first; other tabs ask for details with request 5 (orders) or 6 (notices) and the
	 * item id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(m_AppMgr.dontTouch==false) {
			if (tab_change == 0) {
				// With the display lock on, order taps are refused with a toast.
				if (m_AppMgr.m_nOrderDisplayLock == true) {
		    		QUserToast.showToast(QOrderList.this, "화면잠금 상태입니다!");
		    		return;
				}
				
				if(m_AppMgr.m_bAttend) {
					m_ObjOrder = m_ListAdapter.getItem(position);
					m_CurrentOrderCnt=m_ListAdapter.getCount();
					// One-touch accept: stops any priority timer, clears the priority and sound
					// flags, then sends request 10 with the order id.
					if (m_AppMgr.m_nOrderOneClick == true) {
						if(m_AppMgr.m_PriTimer != null) {
							m_AppMgr.m_PriTimer.cancel();
							m_AppMgr.m_PriTimer = null; 
						}
						if (m_AppMgr.m_bPriSoundState == true) {
							m_AppMgr.m_bPriSoundState = false;
						}
						m_AutoCalcel=true;
						m_AppMgr.bSoundRun = false;
						
						m_AppMgr.m_bPriState = false;
						m_AppMgr.sendCmd(10,m_ObjOrder.m_OrderID,0); 
					} else {
						Intent oq = new Intent(QOrderList.this, QOrderReq.class);
						startActivity(oq);		
					}
				}else {
					QUserToast.showToast(QOrderList.this,"출근 처리후 사용가능합니다");
					// The attendance prompt is offered again whenever an unreported rider taps an
					// order.
					if(!m_AppMgr.m_bAttend) Work_On_Off();
				}
			}else{
				if (tab_change == 1) {
					m_ObjOrder = m_PickUpListAdapter.getItem(position);
					m_AppMgr.sendCmd(5,m_ObjOrder.m_OrderID,0);     		
				}else if (tab_change == 2) {
					m_ObjOrder = m_DoneListAdapter.getItem(position);
					m_AppMgr.sendCmd(5,m_ObjOrder.m_OrderID,0);     		
				}else if (tab_change == 3) {
					QObjMgr.ObjNotice o = m_NoticeListAdapter.getItem(position);
					m_AppMgr.sendCmd(6,o.m_ID,0);
				}
			}
		}else {
			 // While the connection is held, any tap only opens the reconnect dialog.
			 RCtimer = new RconnectCounterDown(20000,500);
	      	 RCtimer.start();
	     	 showDialog(DLG_PROGRESS);
			
		}
	}

    /**
     * Cancellations, pickup and done updates each rebuild the current tab's list from the shared
     * data.
     */
    @Override
	public void onRecvOrderCancel(Message msg) {    	
		ListItemAdd();
	}
	@Override
	public void onRecvOrderS(Message msg) {
		// The order adapter exists only after tab 0 has been built, so the update is skipped
		// before that.
		if(m_ListAdapter==null) return;
		m_ListAdapter.clear();
		ListItemAdd();
	}

	@Override
	public void onRecvPickUpS(Message msg) {
		ListItemAdd();
	}

	@Override
	public void onRecvDoneS(Message msg) {
		ListItemAdd();
	}
	
	@Override
	public void onRecvRiderPos(Message msg) {
		Log("RiderPos()","OrderList!!");
	}

	/**
	 * Reports a changed delivery fee; the confirmation sends request 5 with the order id for types
	 * 0 to 5, and any other type only closes the box. The type is also stored in
	 * m_OrderChangeState.
	 */
	@Override
	public void onRecvOrderChange(Message msg) {
		final int OrderID 		= msg.arg1;
		final int OrderType 	= msg.arg2;

		AlertDialog.Builder builder = new AlertDialog.Builder(QOrderList.this);
		m_AppMgr.m_OrderChangeState = OrderType;
		builder.setMessage("탁송료가 변경되었습니다.").setCancelable(false)
			.setPositiveButton("확인",new DialogInterface.OnClickListener() {
       	           public void onClick(DialogInterface dialog, int id)
       	           {
       	        		dialog.dismiss();
       	        		switch (OrderType)
       		    		{
	       		    		case 0:
	       		    			m_AppMgr.sendCmd(5,OrderID,0);	
	       		    		break;
	       		    		case 1:
	       		    			m_AppMgr.sendCmd(5,OrderID,0);
	       		    		break;
	       		    		case 2:
	       		    			m_AppMgr.sendCmd(5,OrderID,0);
	       		    		break;
	       		    		case 3:
	       		    			m_AppMgr.sendCmd(5,OrderID,0);
	       		    		break;
       		    			case 4:
	       		    			m_AppMgr.sendCmd(5,OrderID,0);
	       		    		break;
	       		    		case 5:
	       		    			m_AppMgr.sendCmd(5,OrderID,0);
	       		    		break;
       		    		}
       	         }
       	     });
		builder.show();
	}

	/**
	 * arg1 selects the update: 1 adds the single order in obj with sound allowed, 10 clicks the
	 * pickup tab and then the order tab to rebuild both screens, and any other value rebuilds the
	 * whole order list.
	 */
	@Override
	public void onRecvOrder(Message msg) {
		final int type 	= msg.arg1;
		final QObjMgr.ObjOrder obj = (QObjMgr.ObjOrder)msg.obj;

		switch(type) {
			case 1:
				ListItemAddSingle(obj);
				break;

			case 10:
				m_BtnTab_PickUp. performClick();
				m_BtnTab_Order. performClick();
				break;
			default:
				m_ListAdapter.clear();
				ListItemAdd();
				break;
		}
	}

	/**
	 * A priority order rebuilds the list and then switches to the order tab, which returns at once
	 * if it is already shown.
	 */
	@Override
	public void onRecvOrderPri(Message msg) {
		ListItemAdd();
		m_BtnTab_Order. performClick();			
	}

	
    /**
     * A failed or deleted order is removed from the visible list by id; the shared list is left as
     * it is.
     */
    @Override
	public void onRecvOrderFail(Message msg) {
    	ListItemDelSingle(msg.arg1);
    }
    
	@Override
	public void onRecvOrderDel(Message msg) 
	{			 
		ListItemDelSingle(msg.arg1);
	}
	
    /**
     * Rebuilds the current tab's adapter from the shared lists. Order-tab rows pass through
     * InsertListItem with sound muted and are then sorted by m_nOrderSort: 0 by request id, 1 by
     * distance buckets, 2 by start memo.
     */
    public void ListItemAdd() {
    	if (tab_change == 0) {
    		final int cnt;
    		m_ListAdapter.clear();
			QObjMgr.ObjOrder obj = null;
			// Holding the list's monitor keeps other threads that lock it from changing it during
			// the copy; obj ends as its last element.
			synchronized(m_AppMgr.m_Data.ListOrder)
			{
    			cnt = m_AppMgr.m_Data.ListOrder.size();
    			m_CurrentOrderCnt = cnt;
    			
				for (int i = 0; i < cnt; i++) {
					obj = m_AppMgr.m_Data.ListOrder.get(i);
					InsertListItem(obj, true);
				}
			}
			
			switch(m_AppMgr.m_nOrderSort) {
				case 0:		//요청시간순 
					m_ListAdapter.sort(SortID);				
					break;
				case 1:		//거리순
					Distancesort(obj);
					break;
				case 2:		//가나다순
					m_ListAdapter.sort(SortGaNaDa);
					break;
			}			
			
			m_ListAdapter.notifyDataSetChanged();	
		}else{
			// Pickup and done rows are inserted at the top, so they appear in reverse of the
			// shared list order: A, B, C shows as C, B, A.
			if (tab_change == 1) {
				final int cnt;
				m_PickUpListAdapter.clear();
    			cnt = m_AppMgr.m_Data.ListPickUp.size();
				for (int i = 0; i < cnt; i++) {
					QObjMgr.ObjOrder obj = m_AppMgr.m_Data.ListPickUp.get(i);
					m_PickUpListAdapter.insert(obj, 0);
				}
				m_PickUpListAdapter.notifyDataSetChanged();	
			}else if (tab_change == 2) {
				final int cnt;
				m_DoneListAdapter.clear();
    			cnt = m_AppMgr.m_Data.ListDone.size();
				for (int i = 0; i < cnt; i++) {
					QObjMgr.ObjOrder obj = m_AppMgr.m_Data.ListDone.get(i);
					m_DoneListAdapter.insert(obj, 0);
				}
				m_DoneListAdapter.notifyDataSetChanged();	
			}
		}
	}


  	/**
  	 * Adds one arriving order with sound allowed, then re-sorts the whole adapter by the current
  	 * mode.
  	 */
  	public void ListItemAddSingle(QObjMgr.ObjOrder obj)    {

  		InsertListItem(obj, false);
  		switch(m_AppMgr.m_nOrderSort) {
			case 0:		//요청시간순 
				m_ListAdapter.sort(SortID);				
				break;
			case 1:	//거리순
				Distancesort(obj);
				break;
			case 2:		//가나다순
				m_ListAdapter.sort(SortGaNaDa);
				break;
		}
    	
    	m_ListAdapter.notifyDataSetChanged();	
    }


  	/**
  	 * Reorders the shared ListOrder and the adapter by distance, marker-tagged orders separate
  	 * from the rest. The list is sorted ascending and reversed, so each bucket fills farthest
  	 * first. Every bucket item is re-inserted at the top of the adapter, so the screen shows the
  	 * jasa block above the share block, each nearest first. Example: untagged 3 and 1 and tagged 2
  	 * and 5 show as 1, 3, 2, 5.
  	 */
  	public void Distancesort(QObjMgr.ObjOrder obj) {
		share.clear();
		jasa.clear();
		etc.clear();
		// The count is taken before the lock; the loop below trusts it to match the size of the
		// list.
		final int cnt = m_AppMgr.m_Data.ListOrder.size();		
		synchronized(m_AppMgr.m_Data.ListOrder) {
			String str;
			Collections.sort(m_AppMgr.m_Data.ListOrder,sortarray);
			Collections.reverse(m_AppMgr.m_Data.ListOrder);	
			for (int i = 0; i < cnt; i++) {				
				str = m_AppMgr.m_Data.ListOrder.get(i).m_SMemo;
				if (str.contains("ⓦ")) {					
					share.add(m_AppMgr.m_Data.ListOrder.get(i));
				}else if(!str.contains("ⓦ")) {
					jasa.add(m_AppMgr.m_Data.ListOrder.get(i));					
				}else {
					etc.add(m_AppMgr.m_Data.ListOrder.get(i));
				}
			}		
			
			// The shared list is refilled in bucket order, so after this call it holds share then
			// jasa, each farthest first.
			m_AppMgr.m_Data.ListOrder.clear();
			m_ListAdapter.clear();
			
			for (int k = 0; k < etc.size(); k++) {
				if (etc.size() > 0) {
					QObjMgr.ObjOrder obj1 = etc.get(k);
					m_AppMgr.m_Data.ListOrder.add(obj1);
					InsertListItem(obj1, true);    						
				}
			}
						
			for (int j = 0; j < share.size(); j++) {
				if (share.size() > 0) {
					QObjMgr.ObjOrder obj2 = share.get(j);
					m_AppMgr.m_Data.ListOrder.add(obj2);
					InsertListItem(obj2, true);
				}             					
			}
			
			for (int l = 0; l < jasa.size(); l++) {
				if (jasa.size() > 0) {
					QObjMgr.ObjOrder obj3 = jasa.get(l);
					m_AppMgr.m_Data.ListOrder.add(obj3);
					InsertListItem(obj3, true);
				}             					
			}				
		}		   	
	}
  	
  	/**
  	 * Computes an order's display distance and sort key, then inserts it at the top of the order
  	 * adapter if it passes the vehicle, radius and fee filters. btype true, used for bulk
  	 * rebuilds, suppresses the new-order sound.
  	 */
  	public void InsertListItem(QObjMgr.ObjOrder obj, boolean btype)
    {  
    	int nEditDistance;
    	int nDistance = 0;
    	int bGpsState = 0;
    	int bDisState = 0;
    	boolean bGicType = obj.m_bGic;
    	String strDistance = "--";
		// A positive saved longitude counts as a GPS fix; zero or negative counts as none.
		if (m_AppMgr.m_Data.SaveGPS.m_Longitude > 0.0) {
			bGpsState = 1;
    	}else{
    		bGpsState = 0;
    	}    		
			
    	// m_X of 0 means the order has no position, so no distance can be computed for it.
    	if (obj.m_X == 0) bDisState = 1;
    	else bDisState = 0;
    			
    	if (obj.m_SortID > 0) {
    		nEditDistance = 1;
    	} else {
    		nEditDistance = 0;
    	}

    	// Orders with the m_bGic flag skip every filter: they are inserted here once, tagged
    	// "[직]", and get no distance.
    	if (bGicType) {
    		m_ListAdapter.insert(obj, 0);
    		strDistance = "[직]";
    	}
    	else {
    		if (bDisState == 0 && bGpsState == 1) {
				nDistance = QUtilMgr.ComparePositionRange(obj.m_Long, obj.m_Lat,
								m_AppMgr.m_Data.SaveGPS.m_Longitude, m_AppMgr.m_Data.SaveGPS.m_Latitude);
    			// nDistance is shown in thousandths with one decimal: 2300 gives "2.3".
    			strDistance = String.format("%.1f", (float) (nDistance / 1000.0));
    		} else{
    			strDistance = "--";	
    			nDistance = 0;
    		}
    	}
    		
    	obj.m_Distance = nDistance;
    	obj.m_strDistance = strDistance;
    		
    		
    	// Sentinels push orders to the end of the ascending distance sort. A zero distance becomes
    	// 99, a missing position adds 1000000, and a positive m_SortID adds 2000000, so an
    	// unplaced order with a sort id ends at 3000099 while its label stays "99".
    	if (obj.m_Distance == 0 && bGicType == false) {
    		obj.m_Distance = 99;
    		obj.m_strDistance = "99";
    	} 
    		
    	if (bDisState == 1) obj.m_Distance += 1000000;
    		
    	if (nEditDistance == 1) {
    		obj.m_Distance += 2000000;
    	}
    	
    	// The fee memo is read as thousands: "12.5" gives 12500, which is compared with the
    	// minimum fee m_nMoneySort. A non-numeric memo makes parseDouble throw out of this method
    	// before any insert.
    	double speakmoney = Double.parseDouble(obj.m_MMemo) * 1000;

    	// 차종, 반경, 요금 조건에 맞는 오더만 목록에 추가
    	if (bGicType == false) {
	    	// The vehicle is picked from the car memo by key characters in this order; each
	    	// category first checks its on/off setting and returns at once when that category is
	    	// off.
	    	if(obj.m_CMemo.indexOf("오") >= 0) {
	    		if (!m_AppMgr.m_nOrderCarSort_Bike) return;
	    		// The radius test passes with no GPS fix, a radius of 0, or a distance within the
	    		// radius, e.g. 2300 against 3000.
	    		if(bGpsState == 0 || obj.m_bGic || m_AppMgr.m_nRadius == 0 || nDistance - m_AppMgr.m_nRadius <= 0) {
	    			// The fee test passes when the fee reaches the minimum or when no minimum is
	    			// set (0).
	    			if(speakmoney - m_AppMgr.m_nMoneySort >= 0 || m_AppMgr.m_nMoneySort == 0 || obj.m_bGic) {
	    				// 오토바이 오더는 알림음을 내지 않음
	    				m_ListAdapter.insert(obj, 0);
	    			}
	    		}
	    	}else if(obj.m_CMemo.indexOf("다") >= 0) {
	    		if (!m_AppMgr.m_nOrderCarSort_Dama) return;
	    		if(bGpsState == 0 || obj.m_bGic || m_AppMgr.m_nRadius == 0 || nDistance - m_AppMgr.m_nRadius <= 0) {
	    			if(speakmoney - m_AppMgr.m_nMoneySort >= 0 || m_AppMgr.m_nMoneySort == 0 || obj.m_bGic) {
	    				m_ListAdapter.insert(obj, 0);
	    				if (m_AppMgr.m_bOrderPreSound) {
	    					// During a bulk rebuild the row is still inserted but no sound plays;
	    					// single arrivals play the configured order sound.
	    					if (btype) return;
	    					onSoundPlayOrder(m_AppMgr.m_nOrderSound);
	    				} 
	    			}
	    		}
	    	}else if(obj.m_CMemo.indexOf("라") >= 0) {
	    		if (!m_AppMgr.m_nOrderCarSort_Rabo) return;
	    		if(bGpsState == 0 || obj.m_bGic || m_AppMgr.m_nRadius == 0 || nDistance - m_AppMgr.m_nRadius <= 0) {
	    			if(speakmoney - m_AppMgr.m_nMoneySort >= 0 || m_AppMgr.m_nMoneySort == 0 || obj.m_bGic) {
	    				m_ListAdapter.insert(obj, 0);
	    				if (m_AppMgr.m_bOrderPreSound) {
	    					if (btype) return;
	    					onSoundPlayOrder(m_AppMgr.m_nOrderSound);
	    				} 
	    			}
	    		}
	    	}else if(obj.m_CMemo.indexOf("지") < 0 && obj.m_CMemo.indexOf("서") < 0 && obj.m_CMemo.indexOf("박") < 0 && obj.m_CMemo.indexOf("꽃") < 0 && obj.m_CMemo.indexOf("케") < 0 && obj.m_CMemo.indexOf("기") < 0 && obj.m_CMemo.indexOf("대") < 0) {
	    		// Van orders are inserted without the category, radius or fee checks.
	    		if(obj.m_CMemo.indexOf("밴") >= 0 && !bGicType) {
	    			m_ListAdapter.insert(obj, 0);
	    			if (m_AppMgr.m_bOrderPreSound) {
	    					if (btype) return;
	    					onSoundPlayOrder(m_AppMgr.m_nOrderSound);
	    				} 
	    		}else {
	    			if (!m_AppMgr.m_nOrderCarSort_Truck) return;
	    			if(bGpsState == 0 || obj.m_bGic || m_AppMgr.m_nRadius == 0 || nDistance - m_AppMgr.m_nRadius <= 0) {
	    				if(speakmoney - m_AppMgr.m_nMoneySort >= 0 || m_AppMgr.m_nMoneySort == 0 || obj.m_bGic) {
	    					m_ListAdapter.insert(obj, 0);
	    					if (m_AppMgr.m_bOrderPreSound) {
	    						if (btype) return;
	    						onSoundPlayOrder(m_AppMgr.m_nOrderSound);
	    					} 
	    				}
	    			}
	    		}
	    	}else {
	    		if (!m_AppMgr.m_nOrderCarSort_Subway) return;
	    		if(bGpsState == 0 || obj.m_bGic || m_AppMgr.m_nRadius == 0 || nDistance - m_AppMgr.m_nRadius <= 0) {
	    			if(speakmoney - m_AppMgr.m_nMoneySort >= 0 || m_AppMgr.m_nMoneySort == 0 || obj.m_bGic) {
	    				m_ListAdapter.insert(obj, 0);
	    				if (m_AppMgr.m_bOrderPreSound) {
	    					if (btype) return;
	    					onSoundPlayOrder(m_AppMgr.m_nOrderSound);
	    				} 
	    			}
	    		}
	    	}
    	}
    }

    /**
     * Removes the first visible order with this id; the break matters because removal shortens the
     * adapter, so the saved count would run past its end.
     */
    public void ListItemDelSingle(int OrderID) {
    	final int cnt = m_ListAdapter.getCount();
    	
		for (int i = 0; i < cnt; i++) {
			QObjMgr.ObjOrder o = m_ListAdapter.getItem(i);
			if (o.m_OrderID == OrderID) {
				m_ListAdapter.remove(o);
				m_ListAdapter.notifyDataSetChanged();
				break;
			}
		}
    }
  
    /**
     * Sets the touch-lock button's icon from the GPS on/off flag: a right-side GPS icon when on, a
     * left-side network icon when off. A 3 s countdown then shows the online icon on the one-touch
     * button each second and the disconnected icon at the end. Any exception is swallowed, so
     * missing views only skip the update.
     */
    public void NetworkUpdate() {
    	try {
    		if (m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff) {    	   
    	    
    		   Drawable drawable;
    		   drawable = getResources().getDrawable(R.drawable.gps_on);
    	        
    		   m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    		   m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    	    
    		}else {
    	    
    		   Drawable drawable;
    		   drawable = getResources().getDrawable(R.drawable.network_on);
        
    	 	   m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    	 	   m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    		}
    	}catch(Exception e) {
    		 	
    	}
    
    	try {
    		CountDownTimer counter;
    		counter = new CountDownTimer(3000, 1000) {
				public void onFinish() {
					Drawable drawables;
					drawables = getResources().getDrawable(R.drawable.network_dis);
							
					m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);
					
				}
			    public void onTick(long millisUntilFinished) {
			    	Drawable drawables;
			    	drawables = getResources().getDrawable(R.drawable.network_online);
			    	m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			    	m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);  
			    }
    	    };
    	    counter.start();
    	}catch(Exception e) {
    		 	
    	}
    }
    
    /**
     * A heartbeat from the server; if an update is pending, the download screen opens and the flag
     * is cleared so it opens only once, then the network icons are refreshed.
     */
    @Override
	public void onRecvAlive(Message msg) {
    	if(m_AppMgr.m_bAutoUpdate) {
    		m_AppMgr = QAppMgr.getInstance();
    		startActivity(new Intent(this, DownloadActivity.class));
    		m_AppMgr.m_bAutoUpdate = false;
    	}
		Log("onRecAlive()","OrderList!!");

		NetworkUpdate();
	}
	
    @Override
	 public void onRousenNameUpdate(Message msg) {
        if(m_AppMgr.m_Data.SaveGPS.m_bGPSState) {
        	String rTime = (String)msg.obj;
    	}	
    }

	
    /**
     * Formats a distance the same way InsertListItem does: 1500 gives "1.5".
     */
    public static String GetStrDistance(int nDistance) {
		return  String.format("%.1f", (float) (nDistance / 1000.0));
	}
    
	/**
	 * Handles the tab bar and the distance button. Each tab stops the manager timer, sets mode and
	 * tab_change, and calls onResume directly to rebuild the screen; while dontTouch is set, only
	 * the reconnect dialog opens.
	 */
	@Override
	public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn_orderlist_menu_order:
					if(m_AppMgr.dontTouch==false ) {
						// Tapping the order tab while it is already shown does nothing.
						if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_LIST)
							return;
						onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
						tab_change = 0;
						onResume();
					}else {
						RCtimer = new RconnectCounterDown(20000, 500);
						RCtimer.start();
						showDialog(DLG_PROGRESS);
					}
					break;
				case R.id.btn_orderlist_menu_pickup:
					if(m_AppMgr.dontTouch==false ) {
						if (m_AppMgr.m_Timer != null) {
							m_AppMgr.m_Timer.cancel();
							m_AppMgr.m_Timer = null;
						}
						onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
						tab_change = 1;
						onResume();
					}else {
						RCtimer = new RconnectCounterDown(20000, 500);
						RCtimer.start();
						showDialog(DLG_PROGRESS);
					}
					break;
				case R.id.btn_orderlist_menu_done:
					if(m_AppMgr.dontTouch==false ) {
						if (m_AppMgr.m_Timer != null) {
							m_AppMgr.m_Timer.cancel();
							m_AppMgr.m_Timer = null;
						}
						onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
						tab_change = 2;
						onResume();
					}else {
						RCtimer = new RconnectCounterDown(20000, 500);
						RCtimer.start();
						showDialog(DLG_PROGRESS);
					}
					break;
				case R.id.btn_orderlist_menu_notice:
					if(m_AppMgr.dontTouch==false ) {
						if (m_AppMgr.m_Timer != null) {
							m_AppMgr.m_Timer.cancel();
							m_AppMgr.m_Timer = null;
						}

						tab_change = 3;
						onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
						onResume();
						SetBtn_Color(3);
					}else {
						RCtimer = new RconnectCounterDown(20000, 500);
						RCtimer.start();
						showDialog(DLG_PROGRESS);
					}
					break;
				case R.id.btn_orderlist_menu_set:
					if(m_AppMgr.dontTouch==false ) {
						// The settings tab opens QMainMenu as a separate activity and only
						// highlights the tab here.
						startActivity(new Intent(QOrderList.this, QMainMenu.class));
						SetBtn_Color(4);
					}else {
						RCtimer = new RconnectCounterDown(20000, 500);
						RCtimer.start();
						showDialog(DLG_PROGRESS);
					}
					break;
				// Reached only if the sort-distance button's click listener is this activity; init
				// gives that button its own listener with the same GPS check.
				case R.id.btn_orderlist_sortdist:
					if (m_AppMgr.m_bGPSstate) {
						showDialog(DLG_RADIUS_CHOICE);
					} else {
						QUserToast.showToast(QOrderList.this, "GPS 연결 후 사용 가능합니다.");
					}
					break;
			}
	}
	
	/**
	 * Tints the chosen tab's background red with SRC_ATOP and sets the others to full opacity; any
	 * other number tints none.
	 */
	public void SetBtn_Color(int btnnum) {
		Drawable drawnagal = m_BtnTab_Order.getBackground();
		Drawable drawpickup = m_BtnTab_PickUp.getBackground();
		Drawable drawdone = m_BtnTab_OrderDone.getBackground();
		Drawable drawnotice = m_BtnTab_Notice.getBackground();
		Drawable drawother = m_BtnTab_Setting.getBackground();
		switch (btnnum) {
			case 0:
				drawnagal.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
				drawpickup.setAlpha(255);
				drawdone.setAlpha(255);
				drawnotice.setAlpha(255);
				drawother.setAlpha(255);				
				break;
			case 1:
				drawnagal.setAlpha(255);
				drawpickup.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
				drawdone.setAlpha(255);
				drawnotice.setAlpha(255);
				drawother.setAlpha(255);	
				break;	
			case 2:
				drawnagal.setAlpha(255);
				drawpickup.setAlpha(255);
				drawdone.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
				drawnotice.setAlpha(255);
				drawother.setAlpha(255);
				break;
			case 3:
				drawnagal.setAlpha(255);
				drawpickup.setAlpha(255);
				drawdone.setAlpha(255);
				drawnotice.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
				drawother.setAlpha(255);
				break;
			case 4:
				drawnagal.setAlpha(255);
				drawpickup.setAlpha(255);
				drawdone.setAlpha(255);
				drawnotice.setAlpha(255);
				drawother.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
				break;						
			default:
				drawnagal.setAlpha(255);
				drawpickup.setAlpha(255);
				drawdone.setAlpha(255);
				drawnotice.setAlpha(255);
				drawother.setAlpha(255);
				break;
		}
	}
	
	/**
	 * Beep timer for the order popup: onTick plays sound 0 each interval, and onFinish cancels
	 * this timer through the ACtimer field.
	 */
	public class CounterDown extends CountDownTimer {
		public CounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ACtimer.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {	
			onSoundPlayOrder(0);			
		}
	}
	
	/**
	 * Closes the reconnect dialog on the first 500 ms tick after dontTouch clears, or when the 20
	 * s run ends.
	 */
	public class RconnectCounterDown extends CountDownTimer {
		public RconnectCounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			dismissDialog(DLG_PROGRESS);
			RCtimer.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(m_AppMgr.dontTouch==false ) {
				dismissDialog(DLG_PROGRESS);
				RCtimer.cancel();
			}
		}
	}
	
	/**
	 * Posted tasks run on the thread that created the activity.
	 */
	private Handler m_HandlerRousen = new Handler();
	private Runnable m_TimerRunnableRousen = new Runnable() {
		@Override
		public void run() {
			if (m_bRousenStart) {
				m_bRousenStart = false;
				m_HandlerRousen.postDelayed(this, 5000);
			}
		}
	};

	/**
	 * Both long-press handlers only show the GPS toast and return false, so the press is not
	 * consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, 
			android.view.View view, int position, long id) {		
		QUserToast.showToast(QOrderList.this, "GPS 연결 후 사용 가능합니다.");  
		return false;
	}

	@Override
	public boolean onLongClick(View view) {
		QUserToast.showToast(QOrderList.this, "GPS 연결 후 사용 가능합니다.");
		return false;
	}	
	
	
	/**
	 * Downloads an update package and installs it: old files with the package name in the external
	 * download folder are deleted first, the FTP download runs off the UI thread, and the
	 * installer is launched before the app's process is ended.
	 */
	public class DownloadFiles extends AsyncTask<String, String, String> { 

	      @Override
	      protected void onPreExecute() {
	    	  // list() returns null when the folder is missing or unreadable, so the loop is
	    	  // skipped then.
	    	  File myFile = new File(Environment.getExternalStorageDirectory() + "/download");
	    	  File file;
	    	  String[] list = myFile.list();
	    	  if (list != null) {
	    		  for(int j=0; j<list.length;j++) {
	    			  String fileName = list[j];
	    			  
	    				if(fileName.contains("ObdeNix")) {					
	    			    	 file = new File(myFile+"/"+fileName);
	    			    	 if(file.exists()) file.delete();
	    				}    		  
	    		  }
	    	  }

	         super.onPreExecute();
	         
	         // Shows the horizontal bar created under progress_bar_type.
	         showDialog(progress_bar_type);
	      }
	       
	      @Override
	      protected String doInBackground(String... f_url) {
	         try { 
	        	FTPUtil fUtil = new FTPUtil();
	        	// Download errors are swallowed, so onPostExecute still launches the installer on
	        	// whatever file is present.
	        	fUtil.DownloadContents("ObdeNix.apk");
	        	
	         } catch (Exception e) {    }
	         return null;
	      }
	       
	      @Override
	      protected void onProgressUpdate(String... progress) {
	         pDialog.setProgress(Integer.parseInt(progress[0]));
	      }

	      @Override
	      protected void onPostExecute(String file_url) {

	    	  File file = new File(Environment.getExternalStorageDirectory() + "/download/ObdeNix.apk");
	    	  Intent intent = new Intent(Intent.ACTION_VIEW);
	    	  intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	    	  startActivity(intent); 
	    	  finish();
	    	  ProcessKill();
	      }
	   }
	
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}
	
	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
	}
	
	/**
	 * Request 3200 asks for the rider info that onRecvTelMoney later parses.
	 */
	public void GetCompanyTelRMoney() {
    	m_AppMgr.sendCmd(3200);
    }
	
	/**
	 * Loads saved settings and then the phone number, so a number from the SIM overrides any
	 * stored one.
	 */
	public void initGetData() {
    	m_AppMgr.getSharedData(this);
    	m_AppMgr.m_PhoneNumber = getPhoneNumber();
    }

    private void initSetData() {
    	m_AppMgr.setSharedData(this);
    }

    /**
     * Row view holder shared by all four adapters; each fills only the fields its layout has.
     */
    private static class ViewItem {
        public TextView tv_text;
        private TextView tv_text1;
        private TextView tv_text2;
        private TextView tv_text3;
        private TextView tv_text4;
        private TextView tv_text5;
    }
    
    /**
     * Takes the SIM's line number with a "+82" prefix turned into a leading "0"; if the device
     * reports no number, the one saved by the phone-number dialog is used, which may be null.
     */
    public String getPhoneNumber(){
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = mgr.getLine1Number();
        if(phoneNum == null){
            mPrefs = PreferenceManager.getDefaultSharedPreferences(QOrderList.this); // 이걸로 받는다.
            phoneNum = mPrefs.getString("PhoneNumber", null);
        } else {
            phoneNum = phoneNum.replace("+82", "0");
        }

        return phoneNum;
    }
    
    /**
     * Finishes the activity and then restarts the package. On API levels below 8 this happens at
     * once; otherwise a background thread polls the running processes until this app's importance
     * reaches background or lower.
     */
    @Override
    public void ProcessKill(){
    	finish();

    	if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            ActivityManager am = (ActivityManager)    getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        } else {
            new Thread(new Runnable() {
      	     public void run() {
      	      ActivityManager am = (ActivityManager)  getSystemService(ACTIVITY_SERVICE);
      	      String strRunProcess = getApplicationInfo().processName;
      	      while (true) {
      	       List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
      	       for (ActivityManager.RunningAppProcessInfo procList : procInfos) {
      	        if (procList.processName.equals(strRunProcess)) {
      	         // Importance values grow as a process moves further from the foreground, so the
      	         // restart waits until the UI is no longer visible; until then the thread yields
      	         // and rescans.
      	         if (procList.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
      	          am.restartPackage(getPackageName());
      	          return;
      	         }
      	         Thread.yield();
      	         break;
      	        }
      	       }
      	      }
      	     }
      	    }, "Process Killer").start();
        }
		
	}
	
	/**
	 * A notice list update redraws the notice adapter from the shared list.
	 */
	@Override
	public void onRecvNoticeS(Message msg) {
		DrawList();
	}
	
	/**
	 * Parses the rider info text. The company number lies between the first "(" and ")", and the
	 * charge balance starts five characters after "충전금: " and ends three characters before "충전금
	 * 즉시출금계좌". For example, "...충전금: 15000원, 충전금 즉시출금계좌" yields 15000. The text views are updated
	 * only when both brackets are found after position 0.
	 */
	@Override
	public void onRecvTelMoney(Message msg) {
		String strinfo = m_AppMgr.m_strRInfo;
		int pa = strinfo.indexOf("(");
		int pb = strinfo.indexOf(")");
		int centel = strinfo.indexOf("충전금: ");
		int cemoney = strinfo.indexOf("충전금 즉시출금계좌") - 3;
		if(pa >0 && pb >0) {
			m_TvCompanyTel.setText("회사전화:" +  PhoneNumberUtils.formatNumber(strinfo.substring(pa+1,pb)));
			m_TvRiderMoney.setText("충전금:" + QUtilMgr.formatMoney(Integer.parseInt(strinfo.substring(centel+5, cemoney))) + "원");  
		}
		
	}

	@Override
	public void onRecvNoticeDetail(Message msg) {
		showDialog(DLG_NOTICE);
	}
	
	/**
	 * Copies the shared notices into the adapter in list order; unlike the order lists, these are
	 * appended rather than inserted at the top.
	 */
	public void DrawList() {
    	final int count;
    	QObjMgr.ObjNotice obj = null;
    	m_NoticeListAdapter.clear();

    	count = m_AppMgr.m_Data.ListNotice.size();
    	for(int i = 0 ; i < count ; i++) {
    		if(m_AppMgr.m_Data.ListNotice == null) return;

    		obj =   m_AppMgr.m_Data.ListNotice.get(i);
    		m_NoticeListAdapter.add(obj);
    	}
    	m_NoticeListAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Turns the screen upside down in portrait when the rotate setting is on, and uses normal
	 * portrait otherwise.
	 */
	public void DisplayRotate() {
		if(m_AppMgr.m_bDisplayRotate)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onRecvInVoice(Message msg) {
	}

	/**
	 * Opens the system uninstall screen for this package as a new task.
	 */
	private void goDeleteApp() {
		Uri uri = Uri.parse("package:" + "com.obdenix.activity");
		Intent delIntent = new Intent(Intent.ACTION_DELETE, uri);
		startActivity(delIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	/**
	 * From API 23 on, asks to be exempt from battery optimization when the app is not yet exempt,
	 * so the service keeps running in Doze.
	 */
	private void checkWhiteList()
	{
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= 23 && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
			setWhiteList();
		}
	}


	/**
	 * Non-cancelable explanation box whose one button sends the system request to ignore battery
	 * optimization for this package.
	 */
	private void setWhiteList()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		builder.setCancelable(false);
		builder.setTitle("권한이 필요합니다.").setMessage("배송앱을 절전기능에서 원할하게 사용하기 위해서는 해당 어플을 \"배터리 사용량 최적화\" 목록에서 제외하는 권한이 필요합니다.")
				.setPositiveButton("권한설정이동", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent   = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						intent.setData(Uri.parse("package:"+getPackageName()));
						startActivity(intent);
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Done-list rows: start memo, destination and fee in black on alternating gray backgrounds.
	 */
	private static class ListItemAdapterDone extends ArrayAdapter<QObjMgr.ObjOrder> {
		private final LayoutInflater mLayoutInflater;

		ListItemAdapterDone(Context context, QAppMgr appMgr) {
			super(context, 0);
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_done, parent, false);
				holder = new ViewItem();
				holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_item_smemo);
				holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_item_dmemo);
				holder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_item_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewItem) convertView.getTag();
			}
			// Even positions get the first gray selector and odd ones the second.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_item_gray1 : R.drawable.selector_item_gray2);
			QObjMgr.ObjOrder obj = getItem(position);
			holder.tv_text1.setTextColor(Color.BLACK);
			holder.tv_text2.setTextColor(Color.BLACK);
			holder.tv_text3.setTextColor(Color.BLACK);
			holder.tv_text1.setText(obj.m_SMemo);
			holder.tv_text2.setText("도착 : " + obj.m_DMemo);
			holder.tv_text3.setText(obj.m_MMemo);
			return convertView;
		}
	}

	/**
	 * Pickup rows are colored by order state: 4 red, 5 green, any other blue.
	 */
	private static class ListItemAdapterPickUp extends ArrayAdapter<QObjMgr.ObjOrder> {
		private final LayoutInflater mLayoutInflater;

		ListItemAdapterPickUp(Context context, QAppMgr appMgr) {
			super(context, 0);
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_pickup, parent, false);
				holder = new ViewItem();
				holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_item_state);
				holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_item_smemo);
				holder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_item_dmemo);
				holder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewItem) convertView.getTag();
			}
			QObjMgr.ObjOrder obj = getItem(position);
			int background = R.drawable.selector_item_blue1;
			if (obj.m_State == 4) {
				background = R.drawable.selector_item_red1;
			} else if (obj.m_State == 5) {
				background = R.drawable.selector_item_green1;
			}
			convertView.setBackgroundResource(background);
			holder.tv_text1.setTextColor(Color.BLACK);
			holder.tv_text2.setTextColor(Color.BLACK);
			holder.tv_text3.setTextColor(Color.BLACK);
			holder.tv_text4.setTextColor(Color.BLACK);
			holder.tv_text1.setText(obj.m_StateMemo);
			holder.tv_text2.setText(obj.m_SMemo);
			holder.tv_text3.setText("도착 : " + obj.m_DMemo);
			holder.tv_text4.setText(obj.m_MMemo);
			return convertView;
		}
	}

	/**
	 * Notice rows show only the title; the position's low bit alternates the two blue backgrounds.
	 */
	private static class ListItemAdapter1 extends ArrayAdapter<QObjMgr.ObjNotice> {
		private final LayoutInflater mLayoutInflater;

		ListItemAdapter1(Context context) {
			super(context, 0);
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_notice, parent, false);
				holder = new ViewItem();
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_item_notice);
				convertView.setTag(holder);
			} else {
				holder = (ViewItem) convertView.getTag();
			}
			if ((position & 1) == 0) {
				convertView.setBackgroundResource(R.drawable.selector_item_blue1);
			} else {
				convertView.setBackgroundResource(R.drawable.selector_item_blue2);
			}
			QObjMgr.ObjNotice obj = getItem(position);
			holder.tv_text.setText(obj.m_Title);
			return convertView;
		}
	}

	/**
	 * Order-list rows: distance, start, destination, fee and car memo, colored by the order's
	 * state memo. The distance and car-type columns are hidden according to the settings at
	 * inflate time, so a recycled row keeps the visibility it was built with.
	 */
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjOrder> {
		private final QAppMgr mAppMgr;
		private final LayoutInflater mLayoutInflater;

		ListItemAdapter(Context context, QAppMgr mAppMgr) {
			super(context, 0);
			this.mAppMgr = mAppMgr;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_order, parent, false);
				holder = new ViewItem();
				if (!mAppMgr.m_bOrderDistance) {
					holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_item_distance);
					holder.tv_text1.setVisibility(View.GONE);
				} else {
					holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_item_distance);
				}
				holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_item_smemo);
				holder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_item_dmemo);
				holder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_item_money);
				if (!mAppMgr.m_bOrderListCarTypeOnOff) {
					holder.tv_text5 = (TextView) convertView.findViewById(R.id.tv_item_cartype);
					holder.tv_text5.setVisibility(View.GONE);
				} else {
					holder.tv_text5 = (TextView) convertView.findViewById(R.id.tv_item_cartype);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewItem) convertView.getTag();
			}
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_item_gray1 : R.drawable.selector_item_gray2);
			holder.tv_text1.setTextColor(Color.BLACK);
			holder.tv_text2.setTextColor(Color.BLACK);
			holder.tv_text3.setTextColor(Color.BLACK);
			holder.tv_text4.setTextColor(Color.BLACK);
			holder.tv_text5.setTextColor(Color.BLACK);
			QObjMgr.ObjOrder obj = getItem(position);
			// 오더 상태 표시에 따라 색상 지정
			String state = obj.m_StateMemo.replace("/", "");
			if (state.equals("급")) {
				holder.tv_text1.setTextColor(Color.RED);
				holder.tv_text2.setTextColor(Color.RED);
				holder.tv_text3.setTextColor(Color.RED);
				holder.tv_text4.setTextColor(Color.RED);
				holder.tv_text5.setTextColor(Color.RED);
			} else if (state.equals("왕")) {
				convertView.setBackgroundColor(Color.parseColor("#4A4846"));
				holder.tv_text1.setTextColor(Color.YELLOW);
				holder.tv_text2.setTextColor(Color.YELLOW);
				holder.tv_text3.setTextColor(Color.YELLOW);
				holder.tv_text4.setTextColor(Color.YELLOW);
				holder.tv_text5.setTextColor(Color.YELLOW);
			} else if (state.equals("경")) {
				holder.tv_text1.setTextColor(Color.parseColor("#018907"));
				holder.tv_text2.setTextColor(Color.parseColor("#018907"));
				holder.tv_text3.setTextColor(Color.parseColor("#018907"));
				holder.tv_text4.setTextColor(Color.parseColor("#018907"));
				holder.tv_text5.setTextColor(Color.parseColor("#018907"));
			} else if (state.equals("급왕")) {
				convertView.setBackgroundColor(Color.parseColor("#FEFB89"));
				holder.tv_text1.setTextColor(Color.RED);
				holder.tv_text2.setTextColor(Color.RED);
				holder.tv_text3.setTextColor(Color.RED);
				holder.tv_text4.setTextColor(Color.RED);
				holder.tv_text5.setTextColor(Color.RED);
			} else if (state.equals("급경")) {
				convertView.setBackgroundColor(Color.parseColor("#95FE89"));
				holder.tv_text1.setTextColor(Color.RED);
				holder.tv_text2.setTextColor(Color.RED);
				holder.tv_text3.setTextColor(Color.RED);
				holder.tv_text4.setTextColor(Color.RED);
				holder.tv_text5.setTextColor(Color.RED);
			} else if (state.equals("계")) {
				convertView.setBackgroundColor(Color.parseColor("#87b3fe"));
				holder.tv_text1.setTextColor(Color.RED);
				holder.tv_text2.setTextColor(Color.RED);
				holder.tv_text3.setTextColor(Color.RED);
				holder.tv_text4.setTextColor(Color.RED);
				holder.tv_text5.setTextColor(Color.RED);
			}
			// Text sizes below 10 are reset to 18 and written back to the shared manager, so later
			// rows and screens see the corrected size.
			if (mAppMgr.m_nOrderTextSize < 10) {
				mAppMgr.m_nOrderTextSize = 18;
			}
			holder.tv_text2.setTextSize(mAppMgr.m_nOrderTextSize);
			holder.tv_text3.setTextSize(mAppMgr.m_nOrderTextSize);
			holder.tv_text4.setTextSize(mAppMgr.m_nOrderTextSize);
			holder.tv_text5.setTextSize(mAppMgr.m_nOrderTextSize);
			holder.tv_text1.setText(obj.m_strDistance);
			holder.tv_text2.setText(obj.m_SMemo);
			holder.tv_text3.setText(obj.m_DMemo);
			holder.tv_text4.setText(obj.m_MMemo);
			holder.tv_text5.setText(obj.m_CMemo);
			return convertView;
		}
	}

}
