/*
 * Runs one shared client for a dispatch server: it holds the network manager, the QObjMgr data
 * store, the preference-backed settings and the session flags that activities and the service read
 * directly. Incoming packets enter through onReceive, which checks the 8-byte header and hands the
 * body to one Recv handler per command. Each handler reads a fixed-size block, then the
 * variable-length strings whose sizes came in that block, stores the result in m_Data or in fields
 * here, and tells the bound activity through Handler messages or onEventReceiver. Outgoing packets
 * are built by the sendCmd overloads, which always prefix getHead. A java.util.Timer repeatedly
 * requests auto orders, sends the position and checks for late orders, and a failed send or a bad
 * header leads to doReConnect, which retries five seconds later. getInstance(QBaseActivity) must
 * run before any network call, because only that path builds m_NetMgr.
 */
package com.obdenix.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obdenix.activity.QBaseActivity;
import com.obdenix.activity.QBaseService;
import com.obdenix.activity.QCustomerDetail;
import com.obdenix.activity.QLoading;
import com.obdenix.activity.QOrderDetail;
import com.obdenix.activity.QOrderList;
import com.obdenix.activity.QRider_Certifiled1;
import com.obdenix.activity.R;
import com.obdenix.manager.QObjMgr.ObjHotMoneyReportList;
import com.obdenix.manager.QObjMgr.ObjNotice;
import com.obdenix.manager.QObjMgr.ObjOrder;
import com.obdenix.manager.QObjMgr.ObjReportList;
import com.obdenix.manager.QPTCMgr.ALERT_OPTION;
import com.obdenix.network.QNetworkMgr;
import com.obdenix.network.QNetworkPTC;
import com.obdenix.shared.QSharedMgr;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in the single g_AppMgr instance. Timer tasks run on each Timer's own background
 * thread, so sendCmd, doReConnect and the order lists can be reached from that thread as well as
 * from whichever thread calls onReceive.
 */
public class QAppMgr 
{
	/**
	 * Compared in RecvLoginOK with the version the server reports; any other non-zero value sets
	 * m_bAutoUpdate and stops the login there.
	 */
	public static final int VERSION = 159;
	
	public static final String YegiTel = "1600-0000";
	public static final String DownloadUrl = "http://download.example/obdenix.apk";
	public static final String CardDownloadUrl = "http://203.0.113.10/paysmart/apk/ps.apk";
	public static final String CertifyUrl = "https://203.0.113.10:8001/";
	public static final String HelpUrl = "http://download.example/help/";
	public static final String ShopNaviDownloadUrl = "http://download.example/ObdeNix_ShopNavi.apk";
	/**
	 * Saved under key_shopnavi by setSharedData.
	 */
	public boolean m_bShopNavi=false;
	public boolean m_bShopNaviUsed=false;
	
	
	/**
	 * Default server endpoints; doConnect first looks up the keys "ServerIP", "ServerIP_Backup"
	 * and "PORT" in preferences through getSetting and only falls back to these values when a key
	 * is absent.
	 */
	static final int PORT = 8547;
	static final String ServerIP = "203.0.113.2";
	static final String ServerIP_Backup = "203.0.113.3";
	static final int MAX_RECONNECTED_COUNT = 4;
	
	public QBaseActivity m_Activity = null;								// 엑티비티 참조자
	public QBaseService m_Service = null;								// 서비스 참조자
	public QNetworkMgr m_NetMgr = null;									// 네트워크 관리 객체
	public QObjMgr m_Data = null;										// 데이터 관리 객체
	public QSharedMgr m_SharedMgr = null;								// SharedPreferences Manager
	public QLoading m_Loading = null;									// Loading
	/**
	 * Process-wide singleton, created by whichever getInstance overload runs first; the
	 * no-argument getInstance returns null until then.
	 */
	public static QAppMgr g_AppMgr;
	private SharedPreferences mPrefs;

	/**
	 * Kept by setScreenMode; several handlers branch on the current screen to decide which list to
	 * edit and whether to notify.
	 */
	public QPTCMgr.SCREEN_MODE m_CurScreenMode = QPTCMgr.SCREEN_MODE.NONE;
	public QPTCMgr.SCREEN_MODE m_PrevScreenMode = QPTCMgr.SCREEN_MODE.NONE;
		
	public String SERVICE_NAME = "com.android.action.SQBASEDIV_SERVICE";
	public String APK_PACKAGE_NAME = "com.obdenix.activity";
	
	
	/**
	 * Owns the three periodic tasks scheduled by ResetTimer. destroyTimer, doReConnect,
	 * RecvOrderChange and RecvOrderGPSTime cancel it and set it to null, because a cancelled Timer
	 * cannot schedule again.
	 */
	public Timer m_Timer = null;										// 타이머
	/**
	 * One-shot timer used by doReConnect to run TimerNetWorkStop five seconds later.
	 */
	public Timer m_NerWorkStop = null;

	/**
	 * Encoded as EUC-KR into the zero-filled 32-byte block sent by sendLogin and sendReLogin;
	 * bytes beyond 32 are cut off.
	 */
	public String m_PhoneNumber = "";									// 폰 번호
	public String m_SeletTabName = "TAB_ORDER";
	public boolean m_bAutoUpdate = false;
	
	//VO에서 사용될 설정 코드들---------------------------------------------------------------------------------
	
	public  boolean m_bLoginOK = false;									
	public  boolean m_bLoginSound = false;								// 처음 접속시 로그인 소리.
	public  boolean m_bRiderInfoChk = false;							// 기사 정보
	/**
	 * Starts true, so RecvAttend discards incoming attendance data until RecvLoginOK overwrites
	 * this flag with the server's value.
	 */
	public  boolean m_bAttend = true;									// 출근유무
	/**
	 * Set from the login packet; onReceive only processes list refreshes 1001 to 1003 while it is
	 * true.
	 */
	public boolean m_bOrderOnOff = false;
	public boolean m_bRecvAlive=false;
	/**
	 * Set as soon as any parsed order has state 3 and kept true until RecvOrderS resets it for the
	 * next list refresh; it decides whether the repeating TimerPlayPri sound runs.
	 */
	public	boolean m_bPriState = false;								// 직접처리 오더가 있는지
	/**
	 * Makes the priority notification show once per priority episode; RecvOrderDel clears it when
	 * a type 4 order is deleted, so the next one notifies again.
	 */
	public boolean m_bPriSoundState = false;					// 처음 직접 처리 상태체크
	public boolean m_bOrderListFocus = false;
	public boolean	m_bGPSstate = false;							// GPS 설정 상태
	
	/**
	 * RecvLoginOK clears both reconnect fields when a login arrives while m_bReConnected and
	 * m_bLoginOK are both set.
	 */
	public int m_nReConnectedCnt = 0;
	public boolean m_bReConnected = false;							
	/**
	 * Group id taken from the first field of the login packet; each order's call group is compared
	 * with it to decide whether "ⓦ" is put in front of the start text.
	 */
	public long m_nCallGroup = 0;
	public String m_strRInfo = "";
	public String m_strRattend = "";								// 출근정보 저장
	public String m_strOrderFail = "";									// 오더실패 오더 정보
	/**
	 * From the login packet; when true, every order from another company gets the "ⓦ" prefix, with
	 * no group checks.
	 */
	public boolean	m_bNotGroup = false;							// 콜 그룹 사용 유무
	/**
	 * Own company id from the login packet; orders carrying the same id are never prefixed.
	 */
	public long m_rInCoID = 0;											// 콜 회사의 고유 코드.
	public boolean m_bCuLocate = false;								// 회사위치
	public short m_nStartSign = 0;										// 접수서명
	public short m_nDestSign = 0;											// 배송서명
	public short	m_TimeDelay = 0;									// 시간 지연
	public short m_CarType = 0;										// 바이크  차량종류
	public int m_Invoice_check = 0;									// 계산서 계산 유/무
	public int m_nPickUpID = 0;
	public boolean m_bPickUpSend = false;								// 접수 전송 여부
	//SharedPreferences----------------------------------------------------------------------------------------
	
	public int m_nSignType = 0;										// 서명 모드
	public int m_nOrderSound = 0;										// 오더 소리.
	public int m_nOrderTextSize = 0; 									// 텍스트 사이즈
	/**
	 * getSharedData also samples the GPS provider state, but only when this is 1.
	 */
	public int m_nOrderSort = 1;										// 오더정렬(0:번호순 1:거리순).
	/**
	 * getSharedData reads this from key_order_distance_list and then again from key_order_radius,
	 * so the second key wins; setSharedData writes the same value under both keys.
	 */
	public int m_nRadius = 0;
	public int m_nMoneySort = 0;
	
	public boolean m_bRousenStart=false;
	public boolean m_bOrderDistance = true;							// 오더목록거리표시 유무
	public boolean m_bOrderListCarTypeOnOff = true;					// 오더목록차종표시 유무
	public boolean m_bOrderPriSound = true;							// 직오더가있을경우 소리알림
	public boolean m_bDisplayRotate = false;							// 화면 자동회전 유무
	
	public String m_sPhoneNumber = "";
	
	/**
	 * Per-vehicle list filter flags; each defaults to true when its preference key is absent.
	 */
	public boolean m_nOrderCarSort_Bike = true;												// 오더 차량소트
	public boolean m_nOrderCarSort_Dama = true;
	public boolean m_nOrderCarSort_Rabo = true;
	public boolean m_nOrderCarSort_Truck = true;
	public boolean m_nOrderCarSort_Subway = true;
	
	
	public boolean m_nOrderOneClick = false;	// 원클릭 처리 유무
	public boolean m_nOrderDisplayLock = false;	// 디스플레이 계속 온 유무
	public boolean m_bOrderPreSound =true;	// 명일 예약알림 소리
	public boolean m_bKimgisaSearch=false;
	public boolean m_bInvoice = false;									// 계산서 확인 여부
	
	
	
	//VO에서 사용될 보고서 부분---------------------------------------------------------------------------------
	public int[]	m_ArReportColumnSize1 = new int[QObjMgr.REPORT_DATA_COUNT];			 
	/**
	 * These width arrays, like m_ArReportColumnSize1 above, hold one saved width per report
	 * column; getSharedData fills them from keys built as a prefix plus the column index.
	 */
	public int[]	m_ArReportColumnSize2 = new int[QObjMgr.REPORT_DATA_COUNT];
	public int[]	m_ArHotReportColumnSize1 = new int[QObjMgr.REPORT_HOT_DATA_COUNT];			 
	public int[]	m_ArHotReportColumnSize2 = new int[QObjMgr.REPORT_HOT_DATA_COUNT];

	
	
	//-------------------------------------------------------------------------------------------------------------
	
	
	public QNetworkMgr qMgr = null;
	public QOrderDetail m_orderdetail = null;
	public QCustomerDetail m_customerdteail = null;
	static private final Activity QOrderDetail = null;
	
	/**
	 * The timer periods below are in milliseconds.
	 */
	boolean m_bTimerStart = false;					// 오더 주기적으로 갱신 여부			
	/**
	 * Period of TimerAutoOrder; RecvOrderGPSTime replaces it with seconds times 1000 from the
	 * server.
	 */
	public static int TM_AutoOrder = 7000;			// 자동오더 요청 시간  7초 마다
	public static final int TM_PRISOUND = 5000; // 5초마다
	/**
	 * Period of TimerRIDERPOS, also replaced by RecvOrderGPSTime.
	 */
	static int TM_RIDERPOS = 10000;					// 위치 정보 보내는 시간
	/**
	 * 5 * 60 * 1000 = 300000 ms, so the late-order check first runs five minutes after ResetTimer
	 * and every five minutes after that.
	 */
	static final int TM_LATECHECK = 5 * 60 * 1000; // 지연오더 확인시간
	/**
	 * Recreated by PreWavSoundPlay on each priority sound, after the previous player has been
	 * released.
	 */
	public MediaPlayer background;	// 직접 호출 배경음을 위함
	public Timer m_PriTimer = null;

	
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the singleton, so Update
	 * runs ViewError on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set in initApp to the activity's m_hViewEvent, the same handler given to the network
	 * manager.
	 */
	Handler mHandler;
	/**
	 * Guards m_PriTimer so TimerPlayPri is scheduled only once; every place that cancels
	 * m_PriTimer resets it to false.
	 */
	public  boolean bSoundRun=false;
	public boolean bDivIsInstall = false;			// 배차프로그램이 설치 유무
	public boolean bDivIsRun = false;				// 배차프로그램 실행 유무
	public boolean bDivCall = false;				// 배차프로그램 콜
	/**
	 * Starts at -1; RecvSign sets 1 for modes other than 1 and RecvOrderSuccess sets 2.
	 */
	public int signmove=-1;							// 서명 상태
	/**
	 * True after either the primary or the backup connect in doConnect succeeds, false when both
	 * fail.
	 */
	public boolean bnetconnect=false;				// 접속 성공 여부
	public int m_nPossibleMoney = 0;					//정산가능금액
	public int m_nTotalMoney = 0;					//총금액
	
	public String m_CardApiKey = "";
	
	public int m_LateOrderID = 0;					// 지연 오더 아이디
	public short m_LateTime = 0;						// 지연된 시간
	public String m_LateSdong = "";								// 지연 접수지
	public String m_LateDdong = "";								// 지연 배송지
	
	public int testorderid = 0;
	
	/**
	 * Reconnect guard: doReConnect sets it, and while it is true the core sendCmd does not start
	 * another reconnect and TimerAutoOrder skips its tick. It is cleared after a successful
	 * primary connect or after TimerAutoOrder sends successfully.
	 */
	public boolean dontTouch = false;
	
	/**
	 * Order count from the list header in RecvOrderS; it is also the number of records that method
	 * reads.
	 */
	public int m_NewOrderCount = 0;	
	public int m_OrderChangeState = 100;
	
	// 본인인증
	public String[] m_Certifiled = new String[10];					// 인증 정보
	public QRider_Certifiled1 m_certif = null;
	public String[] m_kmcID = {"", ""};								// 회원사 ID, 거래 URL 코드
	/**
	 * Result value from the 4-byte body of the certification reply, set in RecvCertifiled before
	 * the activity is notified.
	 */
	public int m_nCertifiler = 0;										// 인증 결과
	/**
	 * Each call rebinds m_Activity, so the most recent activity receives every later event and
	 * dialog.
	 */
	public static QAppMgr getInstance(QBaseActivity activity)
	{
		// The service path may already have created the instance with only m_Data, so a null
		// m_NetMgr rather than a null instance decides whether initApp runs.
		if(g_AppMgr == null)
			g_AppMgr = new QAppMgr();
		// 서비스가 먼저 만든 경우도 여기서 초기화한다.
		if(g_AppMgr.m_NetMgr == null)
			g_AppMgr.initApp(activity);

		// Bound after initApp, so handlers that fire during setup still reach the previous
		// activity, if there was one.
		g_AppMgr.setActivity(activity);
		
		return g_AppMgr;
	}

	/**
	 * Builds only the instance and m_Data; the network, preferences and timers stay null until an
	 * activity calls the other overload.
	 */
	public static QAppMgr getInstance(QBaseService sv)
	{
		if(g_AppMgr == null)
		{
			g_AppMgr = new QAppMgr();
			g_AppMgr.m_Data = new QObjMgr();
		}

		g_AppMgr.setService(sv);

		return g_AppMgr;
	}

	/**
	 * Returns null if neither getInstance overload has run yet.
	 */
	public static QAppMgr getInstance()
	{
		return g_AppMgr;
	}
	/**
	 * Rebinds the service on the singleton, not on this instance.
	 */
	public void getserviceRcall(QBaseService sv)
	{
		g_AppMgr.setService(sv);
	}
	
	/**
	 * Each member is built only when null, so later calls keep the existing connection, data and
	 * timer and only move the view handler to the new activity.
	 */
	public void initApp(QBaseActivity activity)
	{
		if(m_Data==null)
			m_Data = new QObjMgr();
		
		if(m_SharedMgr==null)
			m_SharedMgr = new QSharedMgr();
		
		if(m_Timer==null)
			m_Timer = new Timer();
		
		if(m_NetMgr==null)
			m_NetMgr = new QNetworkMgr(this);
	
		// Network events from m_NetMgr are posted to this activity's m_hViewEvent from here on.
		m_NetMgr.SetHandler(activity.m_hViewEvent);
		mHandler = activity.m_hViewEvent;
	}

	public void setActivity(QBaseActivity activity)
	{
		m_Activity = activity;
	}

	private void setService(QBaseService sv)
	{
		m_Service = sv;
	}

	/**
	 * Records the previous mode only on a real change, so setting the same mode twice keeps
	 * m_PrevScreenMode on the last different screen.
	 */
	public void setScreenMode(QPTCMgr.SCREEN_MODE mode)
	{
		if(m_CurScreenMode != mode)
		{
			m_PrevScreenMode = m_CurScreenMode;
			m_CurScreenMode = mode;
			
			Log("setScreenMode", "PrevScreen : "+m_PrevScreenMode+", CurScreen : "+m_CurScreenMode);
		}
	}

	// 타이머를 삭제한다.
	public void destroyTimer()
	{
		// 타이머 생성시 제거
		if(m_Timer!=null)
		{
			// Cancelling stops all three periodic tasks, and setting null lets ResetTimer or
			// initApp build a new Timer.
			m_Timer.cancel();
			m_Timer = null;
		}
		if(m_PriTimer != null){
			m_PriTimer.cancel();
			m_PriTimer = null;
		}
	}

	// this is app object close
	public void destroyApp()
	{
		// Timers stop first so no periodic task sends on a socket that is about to close; after
		// this only m_NetMgr, m_Data and m_SharedMgr are null, and getInstance(activity) will
		// rebuild them.
		Log.e("ERROR", "접속종료 여기니1: ");
		destroyTimer();
		if(m_NetMgr != null){
			m_NetMgr.disConnect();
			m_NetMgr = null;
		}
		if(m_Data != null)
		{
			m_Data = null;
		}

		if(m_SharedMgr != null)
		{
			m_SharedMgr = null;
		}
		
		m_Activity.m_NetMgr.m_bConnected = false;
	}

	// 설정값을 읽어온다.
	public void getSharedData(Context context)
	{
		// Any exception, for example m_SharedMgr still null before initApp, is swallowed, and
		// every field not yet read keeps its previous value.
		try
		{
			m_SharedMgr.setContext(context);
			
			m_nOrderSound = m_SharedMgr.getInt(context.getString(R.string.key_order_sound), 0);
			
			// With no saved value the text size is 18 and the sort mode 1 (distance, per the field
			// comment).
			m_nOrderTextSize = m_SharedMgr.getInt(context.getResources().getString(R.string.key_order_text_size), 18);
			
			m_nRadius = m_SharedMgr.getInt(context.getResources().getString(R.string.key_order_distance_list), 0);
			
			m_nMoneySort = m_SharedMgr.getInt(context.getResources().getString(R.string.key_order_money_list), 0);
			
			m_nOrderSort = m_SharedMgr.getInt(context.getResources().getString(R.string.key_order_sort), 1);
			
			// Reads m_nRadius a second time under a different key; this value replaces the one
			// read above.
			m_nRadius = m_SharedMgr.getInt(context.getString(R.string.key_order_radius), 0);
			
			m_bRousenStart = m_SharedMgr.getBoolean(context.getString(R.string.key_rousen), false);
			
			m_bOrderDistance = m_SharedMgr.getBoolean(context.getString(R.string.key_order_distance), true);
			
			m_bOrderListCarTypeOnOff = m_SharedMgr.getBoolean(context.getString(R.string.key_order_cartype_onoff), true);
			
			m_bOrderPriSound = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_pri_sound), true);
			
			m_bDisplayRotate = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_display_rotate), false);
	
			m_nOrderCarSort_Bike = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_car_sort_bike), true);
			m_nOrderCarSort_Dama = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_car_sort_dama), true);
			m_nOrderCarSort_Rabo = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_car_sort_rabo), true);
			m_nOrderCarSort_Truck = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_car_sort_truck), true);
			m_nOrderCarSort_Subway = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_car_sort_subway), true);
			
			m_nOrderDisplayLock = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_displaylock), false);
			m_nOrderOneClick = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_oneclick), false);
			m_bOrderPreSound = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_order_pre_sound), true);
			
			
			m_bKimgisaSearch = m_SharedMgr.getBoolean(context.getResources().getString(R.string.key_kimgisa), false);
			
			// 보고서 설정값
			for(int i = 0; i< QObjMgr.REPORT_DATA_COUNT; ++i)
			{
				// Keys are the prefix plus the index, e.g. "KEY_REPORT_COLUMN1_0",
				// "KEY_REPORT_COLUMN1_1", each with default width 150.
				String strkey1 = "KEY_REPORT_COLUMN1_"+String.valueOf(i);
				m_ArReportColumnSize1[i] = m_SharedMgr.getInt(strkey1, 150);
		
				String strkey2 = "KEY_REPORT_COLUMN2_"+String.valueOf(i);
				m_ArReportColumnSize2[i] = m_SharedMgr.getInt(strkey2, 150);
			}

			// 핫머니 보고서 설정
			for(int i = 0; i< QObjMgr.REPORT_HOT_DATA_COUNT; ++i)
			{
				String strkey1 = "KEY_HOT_REPORT_COLUMN1_"+String.valueOf(i);
				// Column index 1 defaults to 180 and every other index to 250, so with three
				// columns the defaults are 250, 180, 250.
				if(i==1){m_ArHotReportColumnSize1[i] = m_SharedMgr.getInt(strkey1, 180);}
				else{m_ArHotReportColumnSize1[i] = m_SharedMgr.getInt(strkey1, 250);}
				String strkey2 = "KEY_HOT_REPORT_COLUMN2_"+String.valueOf(i);
				if(i==1){m_ArHotReportColumnSize2[i] = m_SharedMgr.getInt(strkey2, 180);}
				else{m_ArHotReportColumnSize2[i] = m_SharedMgr.getInt(strkey2, 250);}

			}
		
			// GPS availability is sampled only for sort mode 1; otherwise m_bGPSstate keeps
			// whatever value it had.
			if(m_nOrderSort == 1)
				m_bGPSstate = isAvailableGps(context);
		}
		
		catch(Exception ex)
		{
			
		}
	}	

	// 설정값을 저장한다.
	public void setSharedData(Context context)
	{
		// Writes every setting back through one editor; nothing is stored until commit at the end.
		m_SharedMgr.setContext(context);
		SharedPreferences.Editor editor = m_SharedMgr.getEditor();
		
		editor.putInt(context.getString(R.string.key_order_sound), m_nOrderSound);
		editor.putInt(context.getString(R.string.key_order_text_size), m_nOrderTextSize);	
		editor.putInt(context.getString(R.string.key_order_distance_list), m_nRadius);
		editor.putInt(context.getString(R.string.key_order_money_list), m_nMoneySort);
		
		editor.putInt(context.getString(R.string.key_order_sort), m_nOrderSort);
		// The same m_nRadius value goes to both key_order_distance_list above and key_order_radius
		// here.
		editor.putInt(context.getString(R.string.key_order_radius), m_nRadius);
		editor.putBoolean(context.getString(R.string.key_rousen), m_bRousenStart);
		editor.putBoolean(context.getString(R.string.key_shopnavi), m_bShopNavi);
		editor.putBoolean(context.getString(R.string.key_order_distance), m_bOrderDistance);
		editor.putBoolean(context.getString(R.string.key_order_cartype_onoff), m_bOrderListCarTypeOnOff);
		editor.putString(context.getString(R.string.key_phone_number), m_sPhoneNumber);
		
		editor.putBoolean(context.getString(R.string.key_order_pri_sound), m_bOrderPriSound);
		editor.putBoolean(context.getString(R.string.key_display_rotate), m_bDisplayRotate);
		
		
		editor.putBoolean(context.getString(R.string.key_order_car_sort_bike), m_nOrderCarSort_Bike);
		editor.putBoolean(context.getString(R.string.key_order_car_sort_dama), m_nOrderCarSort_Dama);
		editor.putBoolean(context.getString(R.string.key_order_car_sort_rabo), m_nOrderCarSort_Rabo);
		editor.putBoolean(context.getString(R.string.key_order_car_sort_truck), m_nOrderCarSort_Truck);
		editor.putBoolean(context.getString(R.string.key_order_car_sort_subway), m_nOrderCarSort_Subway);
		
		editor.putBoolean(context.getString(R.string.key_order_displaylock), m_nOrderDisplayLock);
		editor.putBoolean(context.getString(R.string.key_order_oneclick), m_nOrderOneClick);
		editor.putBoolean(context.getString(R.string.key_order_pre_sound), m_bOrderPreSound);
		editor.putBoolean(context.getString(R.string.key_kimgisa), m_bKimgisaSearch);
		// 보고서 셋팅
		for(int i = 0; i< QObjMgr.REPORT_DATA_COUNT; ++i)
		{
			editor.putInt("KEY_REPORT_COLUMN1_"+String.valueOf(i), m_ArReportColumnSize1[i]);
			editor.putInt("KEY_REPORT_COLUMN2_"+String.valueOf(i), m_ArReportColumnSize2[i]);
		}

		// 핫머니 보고서 셋팅
		for(int i = 0; i< QObjMgr.REPORT_HOT_DATA_COUNT; ++i)
		{
			editor.putInt("KEY_HOT_REPORT_COLUMN1_"+String.valueOf(i), m_ArHotReportColumnSize1[i]);
			editor.putInt("KEY_HOT_REPORT_COLUMN2_"+String.valueOf(i), m_ArHotReportColumnSize2[i]);
		}

		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	// 서버 접속 (실패시 백업 서버로 접속)
	public void doConnect()
	{
		// An existing connection is left as it is; the screen is not changed and dontTouch is not
		// cleared.
		if(m_NetMgr.isConnected())
		{
			Log("doConnect", "연결되있다");
		}
		else
		{
			// Host and port come from preferences through getSetting, so a bound m_Activity is
			// needed for the context.
			if(m_NetMgr.connect(getSetting("ServerIP", ServerIP), getSetting("PORT", PORT)))
			{
				bnetconnect=true;
				Log("doConnect", "연결성공");	

				// After a reconnect the user stays on any of the four list or menu screens; any
				// other screen, such as a detail view, is sent back to the order list.
				if(m_CurScreenMode!=QPTCMgr.SCREEN_MODE.ORDER_LIST&&m_CurScreenMode!=QPTCMgr.SCREEN_MODE.PICKUP_LIST&&m_CurScreenMode!=QPTCMgr.SCREEN_MODE.DONE_LIST&&m_CurScreenMode!=QPTCMgr.SCREEN_MODE.MAIN_MENU)
				{
					onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
				}
				
				// Clears the guard that doReConnect set, so failed sends can start a new reconnect
				// again.
				dontTouch = false;
			}else
			{
            	// The backup host uses the same "PORT" setting, and its success always jumps to
            	// the order list whatever the current screen.
            	if (m_NetMgr.connect(getSetting("ServerIP_Backup", ServerIP_Backup), getSetting("PORT", PORT))){
            		bnetconnect=true;
            		onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
            	}else {
            		bnetconnect=false;
				}
            	
			
				// Runs whenever the primary connect fails, after the backup attempt, whether that
				// attempt succeeded or not.
				Log.e("ERROR", "접속시도 못하고 있다 : ");
				SlowEventStart();
			}
		}
	}

	// 설정값(없으면 코드의 기본값)
	public String getSetting(String key, String defValue)
	{
		// The shared manager is pointed at m_Activity before each lookup.
		m_SharedMgr.setContext(m_Activity);
		return m_SharedMgr.getString(key, defValue);
	}

	public int getSetting(String key, int defValue)
	{
		m_SharedMgr.setContext(m_Activity);
		return m_SharedMgr.getInt(key, defValue);
	}

	/**
	 * Only builds the task stored in second; it has no effect until some Timer schedules it, at
	 * which point it calls Update.
	 */
	public void SlowEventStart(){
		second = new TimerTask() {     
			@Override     
			public void run() {         
				Update(); 
			}
		};
	}
	
	
	
	/**
	 * Posts ViewError to the handler bound at construction, so the reconnect starts on that Looper
	 * thread and not on a timer thread.
	 */
	protected void Update(){  
		Runnable updater = new Runnable(){         
			public void run(){            
				ViewError(m_NetMgr.getLastError());
			}
		};
		handler.post(updater);
	}
	private TimerTask second;
	
	/**
	 * Disconnects now and connects again after five seconds; calls made during that gap replace
	 * the pending one-shot, so several failures collapse into one attempt five seconds after the
	 * last call.
	 */
	public void doReConnect()
	{
		
		// Set before disconnecting so the send failures it causes, and auto-order ticks, do not
		// re-enter this method.
		dontTouch = true;
		m_NetMgr.disConnect();
		
		// Stopping the periodic timer keeps its tasks from sending on the closed socket;
		// TimerNetWorkStop calls ResetTimer to start them again.
		if(m_Timer!=null)
		{
			m_Timer.cancel();
			m_Timer = null;
		}
		
		// Any reconnect already pending is cancelled, so only the newest schedule survives.
		if(m_NerWorkStop!=null)
		{
			m_NerWorkStop.cancel();
			m_NerWorkStop = null;
		}
		
		// 5초 후 다시 접속한다.
		m_NerWorkStop = new Timer();
		// After 5000 ms TimerNetWorkStop runs doConnect and then ResetTimer, whether or not the
		// connect worked.
		m_NerWorkStop.schedule(new TimerNetWorkStop(), 5000);
	}
	
	
	
	
	/**
	 * bCmd is the 8-byte header already read from the socket; each handler below reads its own
	 * body from m_NetMgr, so a handler that reads the wrong number of bytes misaligns every later
	 * header.
	 */
	public void onReceive(byte[] bCmd)
	{
		if(bCmd == null)
			return;
		
		// Bytes 0 to 3 hold the server's fixed id and bytes 4 to 7 the command number.
		int nCID	= QUtilMgr.intFromByte(bCmd, 0);
		int nCMD	= QUtilMgr.intFromByte(bCmd, 4);
		
		Log("onReceive", "CID : "+nCID+", CMD : "+nCMD, "QRecv");
		
		// Any other id is treated as a stream out of step: the connection is reset and the header
		// is dropped.
		if(nCID != 68724456)
		{
			Log("서버커멘드 에러", "서버커멘드 에러");
			doReConnect();
			return;
		}
		
		// Commands with no body here, such as 3000, must not read anything; commands with no case
		// go to RecvError.
		switch(nCMD)
		{
		case 4	:RecvOrderSuccess(nCMD); break;
		case 5	:RecvOrderDetail(nCMD); break;
		case 6	:RecvNoticeDetail(nCMD); break;
		
		case 1001 :
		case 1002 :
		// List refreshes are handled only while orders are switched on from the login packet.
		case 1003 : if(m_bOrderOnOff)RecvOrderS(nCMD); break; // 오더 갱신
		case 1004 : RecvNoticeS(nCMD);break;// 부재공지 받기
		
		case 1005 : RecvAutoOrder(true, nCMD);break;
		
		case 3104 : RecvAttend(nCMD);break;// 출근정보 받기
		case 3105 : RecvWorkOff(nCMD);break; // 퇴근
		case 3107 : RecvOrderGPSTime(nCMD);break;
		// 2002 has no statements of its own and falls through to the single-order handling of
		// 2001, with nCMD still 2002.
		case 2002 :
		
		
		case 2001 : RecvOrder(false, nCMD);break;// 서버에서 오더 한개보내줌
		
		
		case 2003 : RecvNoticeMsg(nCMD);break;// 알림 받기(접속과 연관 없음)
		case 2005 : RecvLoginFail(nCMD); break;// 로그인 실패.
		case 2007 : RecvOrderOK(nCMD); break;// 오더 성공
		case 2013 : RecvRiderNoticeS(nCMD);break;// 기사용 공지요청
		case 3000 : RecvAlive(nCMD); break;
		case 3006 : RecvReport(nCMD); break; // 보고서 결과 받음
		case 3200 : RecvRiderInfo(nCMD); break;// 기사공제금 조회 결과 받음.
		case 3501 : RecvPosSave(nCMD); break;
		
		case 3410 : RecvSign(nCMD);break; // 서명
			
		case 11011 : RecvHotMoneyReportListS(nCMD); break;// 핫머니 정산 보고서 조회
		case 11012 : RecvPossibleMoney(nCMD); break;// 가용금액
		case 11013 : RecvApiKey(nCMD); break;
		
		case 13 : RecvCustomerDetail(nCMD);break;
		
		
		case 4002 : RecvOrderDel(nCMD); break;// 기사에 의한 오더 삭제 목록에 적용
		case 4003 : RecvOrderFail(nCMD); break;// 오더 실패
		case 4004 : RecvOrderCancel(nCMD); break;// 기사에 의한 오더 삭제 오더상세보기 관련
		case 4005 : RecvReOrder(nCMD); break;// 재접수 처리
		case 4011 : RecvLoginOK(nCMD);break;// 로그인 성공.
		
		case 4101 : RecvConSignGet(nCMD);break; //탁송 정보
		case 4102 : RecvConSignAdd(nCMD);break; //탁송 재접수 결과
		
		case 4104 : RecvReportListS(nCMD); break; // 보고서 목록 받기
		
		case 4105 : RecvOrderLate(nCMD); break;// 지연오더 
		case 4106 : RecvOrderChange(nCMD); break;// 오더 상태변경
		
		case 5006 : RecvBankReportListS(nCMD); break; // 금융권 보고서 목록 받기
		case 17 : RecvRiderNoticeDetail(nCMD);break;
		
		case 3108 : RecvInvoice(nCMD);break; //계산서
		case 5005 : RecvOwnerInfo(nCMD);break; // 화주 정보
		case QPTCMgr.CMD_CERTIFILED : RecvCertifiled(nCMD);break; // 본인인증 결과

		default:
		{
			// Unknown commands go here, and RecvError discards exactly 8 bytes.
			RecvError(nCMD);
			break;
		}
		}
	}
	
	
	/**
	 * Body: notice id, invoice flag and text length (three ints, 12 bytes), then the text.
	 * DataNotice is filled in both cases; flag 0 shows it as a notice dialog, and any other value
	 * sends an empty message 3108 to the activity.
	 */
	public void RecvInvoice(int nCMD)
	{
		
		// A null read means the block could not be read; the handler returns without touching
		// state.
		byte[] buf = m_NetMgr.readData(12);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int Noticeid = QUtilMgr.intFromByte(buf, offset[0],offset);
		int Invoice = QUtilMgr.intFromByte(buf, offset[0],offset);
		int nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nDataLen < 0){return;}
		
		byte[] buf2	= m_NetMgr.readData(nDataLen);
		if(buf2 == null)
		{
			return;
		}
		
		String strBody	= QUtilMgr.byteFromString(buf2);

		m_Data.DataNotice.m_ID = Noticeid;
		m_Data.DataNotice.m_Title = "메세지";
		m_Data.DataNotice.m_Body = strBody;
		// m_Activity is not null-checked on the else branch, unlike the ViewNotice path.
		if(Invoice==0)
			ViewNotice("메세지", strBody, Noticeid);
		else
			m_Activity.m_hRecvEvent.sendEmptyMessage(3108);
			
			
	}
	
	/**
	 * Body: order id and new state (two ints). The periodic timer is cancelled and not restarted
	 * here; the activity receives message 4106 with arg1 the order id and arg2 the state.
	 */
	public void RecvOrderChange(int nCMD){
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		if(m_Timer!=null)
		{
			m_Timer.cancel();
			m_Timer = null;
		}
		
		int[] offset = new int[1];
		offset[0] = 0;

		int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nState = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		SendRecvEvent(nCMD, nOrderID, nState);
	}
	/**
	 * Body: two shorts in seconds, the auto-order period and then the position period.
	 */
	public void RecvOrderGPSTime(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(4);
		if(buf == null){return;}
		
		if(m_Timer!=null)
		{
			m_Timer.cancel();
			m_Timer = null;
		}
	
		int[] offset = new int[1];
		offset[0] = 0;

		short order =  QUtilMgr.shortFromByte(buf, offset[0], offset);
		short gps =  QUtilMgr.shortFromByte(buf, offset[0],offset);
		
		// Seconds to milliseconds; e.g. order 7 and gps 10 give 7000 and 10000. A zero or negative
		// value makes ResetTimer's schedule call throw IllegalArgumentException, because Timer
		// needs a positive period.
		TM_AutoOrder = order * 1000;
		TM_RIDERPOS = gps * 1000;
		
		ResetTimer(); 
	};
	
	/**
	 * Always replaces m_Timer, so each of the three tasks first runs one full period after this
	 * call: with the defaults, auto order at 7 s, 14 s and so on, position at 10 s, and the late
	 * check at 5 minutes.
	 */
	public void ResetTimer()
	{
		
		// 타이머 생성시 제거
		if(m_Timer!=null)
		{
			m_Timer.cancel();
			m_Timer = null;
		}
		
		if(m_Timer==null)
		{
			m_Timer = new Timer();
			
			// Fixed-rate scheduling is not used; schedule with a period spaces each run from when
			// the previous one actually ran.
			m_Timer.schedule(new TimerAutoOrder(), TM_AutoOrder, TM_AutoOrder);		// 지정 시간마다 반복 처리한다.
			m_Timer.schedule(new TimerRIDERPOS(), TM_RIDERPOS, TM_RIDERPOS);
			m_Timer.schedule(new TimerSendLateOrder(), TM_LATECHECK, TM_LATECHECK);
		}

	}
	
	
	/**
	 * Body header: minor (short), record count (short), list number (int), 8 bytes, followed by
	 * count order records, each read by RecvAutoTicOrder.
	 */
	public void RecvAutoOrder(boolean bList, int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}

		int[] offset = new int[1];
		offset[0] = 0;
		
		// nMinor and nListNumber are read only to advance the offset.
		int nMinor	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nProcessCount	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListNumber	= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		// 오더 접수 처리
		for(int i = 0; i<nProcessCount; ++i)
		{
			if(nProcessCount>1)
				RecvAutoTicOrder(true, nCMD);
			else
				RecvAutoTicOrder(false, nCMD);
		}
		// 리스트 추가 처리후 리스트 갱신 명령을 던져준다.
		
		SendRecvEvent(nCMD);
	}
	
	/**
	 * Reads one order record after the header of 1005: a fixed 36-byte block, then six strings. It
	 * returns true when the order was inserted or replaced in ListOrder and false on a read
	 * failure or in priority mode.
	 */
	public boolean RecvAutoTicOrder(boolean bList, int nCMD)
	{
		// Fixed block: 8 single bytes (state, six string lengths, call type) then seven ints, 8 +
		// 28 = 36 bytes.
		byte[] buf = m_NetMgr.readData(36);
		if(buf == null)
			return false;
		
		int[] offset = new int[1];
		offset[0] = 0;
		// Bytes are signed in Java, so a length byte of 0x80 or more becomes a char above 65000,
		// not 128 to 255; lengths must stay below 128 to be read as sent.
		char nOrderState		= (char)(buf[offset[0]++]);
		char nStateLen			= (char)(buf[offset[0]++]);
		char nDdongLen			= (char)(buf[offset[0]++]);
		char nSdongLen			= (char)(buf[offset[0]++]);
		char nMemoLen			= (char)(buf[offset[0]++]);
		char nMemo2Len			= (char)(buf[offset[0]++]);
		char nMemo3Len			= (char)(buf[offset[0]++]);
		char nCallType			= (char)(buf[offset[0]++]);

		
		int 	nManageOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nCallGroup	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nOCoID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nX	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nY	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nInCoID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nListNumber	= QUtilMgr.intFromByte(buf, offset[0], offset);

		
		
		// 위에서 길이 정보 처리후 읽어온다.
		byte[] buf_Ddong = m_NetMgr.readData(nStateLen);
		// The six strings follow in the same order as their length bytes; a short read on any of
		// them drops the connection and the record.
		if(buf_Ddong == null){m_NetMgr.disConnect();return false;}
		
		byte[] buf_Sdong = m_NetMgr.readData(nDdongLen);
		if(buf_Sdong == null){m_NetMgr.disConnect();return false;}
		
		byte[] buf_Memo = m_NetMgr.readData(nSdongLen);
		if(buf_Memo == null){m_NetMgr.disConnect();return false;}
		
		byte[] buf_MMemo = m_NetMgr.readData(nMemoLen);
		if(buf_MMemo == null){m_NetMgr.disConnect();return false;}
		
		byte[] buf_CMemo = m_NetMgr.readData(nMemo2Len);
		if(buf_CMemo == null){m_NetMgr.disConnect();return false;}
		
		byte[] buf_BMemo = m_NetMgr.readData(nMemo3Len);
		if(buf_BMemo == null){m_NetMgr.disConnect();return false;}
		
		// 읽어온 데이터를 String타입으로 변환한다.
		String strStateMemo = QUtilMgr.byteFromString(buf_Ddong);
		String strSMemo	= QUtilMgr.byteFromString(buf_Sdong);
		String strDMemo = QUtilMgr.byteFromString(buf_Memo);
		String strmMemo = QUtilMgr.byteFromString(buf_MMemo);
		String strcMemo = QUtilMgr.byteFromString(buf_CMemo);
		String strbMemo = QUtilMgr.byteFromString(buf_BMemo);
	
		ObjOrder dataOrder = new ObjOrder();
		dataOrder.m_OrderID	= nManageOrderID;
		dataOrder.m_State = nOrderState;
		dataOrder.m_StateMemo = strStateMemo;
		
		dataOrder.m_SMemo = strSMemo;
		dataOrder.m_DMemo = strDMemo;
		dataOrder.m_MMemo = strmMemo;
		dataOrder.m_CMemo = strcMemo;
		dataOrder.m_BMemo = strbMemo;
		dataOrder.m_OCoID = nOCoID;
		dataOrder.m_X	= nX;
		dataOrder.m_Y	= nY;
		// An order counts as a priority order (m_bGic) when its state text contains the marker
		// "[직]".
		dataOrder.m_bGic = strStateMemo.indexOf("[직]") > -1 ? true : false;
	
		// Stays true once any state-3 record has been seen, until the next RecvOrderS resets it.
		if(!m_bPriState)
			m_bPriState = (nOrderState==3) ? true : false;

			
		// An X of 0 means no coordinates; otherwise QUtilMgr.Katec2LonLat converts X/Y, and its x
		// and y are stored as longitude and latitude.
		if(nX != 0){
			QUtilMgr.geodouble Long_Lat = QUtilMgr.Katec2LonLat(nX, nY);
			dataOrder.m_Long = Long_Lat.x;
			dataOrder.m_Lat = Long_Lat.y;
		}
		// In priority mode the sound repeats every TM_PRISOUND ms (5 s); bSoundRun keeps a second
		// record from scheduling it again. Otherwise any running sound timer is cancelled.
		if(m_bPriState)
		{
			if(m_PriTimer==null)
			{
				m_PriTimer = new Timer();
			}
			if(!bSoundRun){
				bSoundRun=true;
				m_PriTimer.schedule(new TimerPlayPri(), TM_PRISOUND, TM_PRISOUND);
			}
		}
		else
		{
			if(m_PriTimer!=null)
			{
				m_PriTimer.cancel();
				m_PriTimer = null;
				bSoundRun=false;
			}
		}

		// Priority mode replaces the normal insert: the notification shows once per episode, then
		// the list is trimmed and the record appended.
		if(m_bPriState)
		{
			if(!m_bPriSoundState)
			{
				ViewNotification("오더처리하세요!", "직권배차", "오더처리하세요!");
				m_bPriSoundState = true;
			}
			// Exceptions during the trim are swallowed, so a failure leaves the list partly
			// trimmed and sends no event.
			try // 리스트 뷰에서 value count 로 에러 발생시 처리
			{
				Iterator<ObjOrder> iter = m_Data.ListOrder.iterator();
				ObjOrder del = null;
				while(iter.hasNext())
				{
					del = iter.next();
					// Keeps only other state-3 orders and drops every other order plus the old
					// copy of this one; e.g. [A state 1, B state 3, C state 3 with this id]
					// becomes [B], then the new C is appended.
					if(del.m_State!=3 || del.m_OrderID==nManageOrderID) // 다른 직권 오더는 남긴다.
						iter.remove();
					del = null;
				}
				m_Data.ListOrder.add(dataOrder);
				SendRecvEvent(nCMD);
			}catch(Exception e)
			{;}
	
			return false;
		}
		
	
		
		// For auto orders the state text becomes m_SType unless it carries the priority marker.
		if(nCMD==1005) // 자동오더 요청 만큼만
		{
			if(!dataOrder.m_bGic)// 앞에 직 이 들어있는 문자(직 콜호출시 나오는 값) 가 아니면
				dataOrder.m_SType = strStateMemo;
		}
		

		// Inside this branch nInCoID always differs from m_rInCoID, so the company tests repeated
		// in the conditions below are always true (or false for ==). With grouping on, and
		// m_nCallGroup 10: call type 1 from group 20 gets "ⓦ"; type 3 from group 20 whose OCoID is
		// 10 does not; type 2 from group 10 does not.
		if(nInCoID != m_rInCoID)
		{
			if(!m_bNotGroup)
			{
				if(nCallType==1&&(m_nCallGroup!=nCallGroup&&nInCoID!=m_rInCoID))
				{ 
					// 전사공유
					dataOrder.m_SMemo = "ⓦ" + strSMemo;
					dataOrder.m_SortID = 1;
				}
				else if(!(m_nCallGroup==nCallGroup||((nCallType==4||nCallType==3)&&m_nCallGroup==dataOrder.m_OCoID)||nInCoID==m_rInCoID))
				{ 
					// 타그룹 오더 경우 그룹타이틀 아이콘처리
					dataOrder.m_SMemo = "ⓦ" + strSMemo;
					dataOrder.m_SortID = 1;
				}else{
					dataOrder.m_SMemo = strSMemo;
					dataOrder.m_SortID = 1;
				}
			}
			else
			{// 타그룹콜 허용유무. 비사용
				if(nInCoID!=m_rInCoID){
					dataOrder.m_SMemo = "ⓦ" + strSMemo;
					dataOrder.m_SortID = 1;
				}else{
					dataOrder.m_SMemo = strSMemo;
					dataOrder.m_SortID = 1;
				}
			}
		}else{
			dataOrder.m_SMemo = strSMemo;
		}
		
		
		dataOrder.m_SortID = 0;
		
		
		if(m_bPriState) return false;
			
		// 리스트에서 중복되는 오더가 있는지 체크
		boolean bInsert = true;
		// Duplicate check by order id: a match is replaced in place and keeps its position, with
		// no sound.
		int nCount = m_Data.ListOrder.size();
		for(int i = 0; i<nCount; ++i)
		{
			ObjOrder Order = m_Data.ListOrder.elementAt(i);
			if(Order.m_OrderID == nManageOrderID)
			{
				m_Data.ListOrder.setElementAt(dataOrder, i);
				bInsert = false;
				break;
			}
		}
		

		// New orders go to the front of the list and play the configured order sound.
		if(bInsert)
		{
			m_Data.ListOrder.insertElementAt(dataOrder, 0);
			
			m_Activity.onSoundPlayOrder(m_nOrderSound);	
		}
		// Sent as message 2001 whatever nCMD was; arg1 is 1 for a new order, 0 for a replaced one,
		// and obj is the order.
		SendRecvEvent(2001, (bInsert==true) ? 1 : 0, dataOrder);

	
		
		return true;
	}
	
	
	/**
	 * Body: order id (int), delay (short), text length (short), 8 bytes, then the text, which
	 * holds the start and destination places.
	 */
	public void RecvOrderLate(int nCMD)
	{

		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		short LTime = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		if(nLen < 0){return;}

		byte[] buf2 = m_NetMgr.readData(nLen);
		if(buf2 == null)
		{
			return;
		}
		String LDong = QUtilMgr.byteFromString(buf2);
		String	strSDong = null;
		String strDDong = null;
		

		// Exactly two parts fill both places: "A/B" gives start A and destination B; "A" or
		// "A/B/C" keep the whole text as start and leave the destination null.
		String[] strTemp = LDong.split("/");
		
		if(strTemp.length==2) // 출발과 도착지 다 있을때
		{
			strSDong = strTemp[0];
			strDDong = strTemp[1];
		}
		else
		{
			strSDong = LDong;
		}
		
		m_LateOrderID = OrderID;
		m_LateTime = LTime;
		m_LateSdong = strSDong;
		m_LateDdong = strDDong;
		
		// The ORDER_LATE screen reads the m_Late fields set above.
		onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LATE);
	}


	/**
	 * Same layout as RecvOrderFail (order id, text length, text) and shows the same failure alert,
	 * but sends no event to the activity.
	 */
	public void RecvPosSave(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nLen < 0){return;}
		
		byte[] buf2 = m_NetMgr.readData(nLen);
		if(buf2 == null)
		{
			return;
		}
		
		m_strOrderFail = QUtilMgr.byteFromString(buf2);
		// The text is kept in m_strOrderFail and also shown as an alert.
		ViewAlert("오더 실패", m_strOrderFail, QPTCMgr.ALERT_OPTION.RIDER_INFO);
	}
	
	/**
	 * Fixed 32-byte body turned into a string; there is no length field, so the whole block is
	 * read.
	 */
	public void RecvApiKey(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(32);
		if(buf == null){return;}
		
		m_CardApiKey = QUtilMgr.byteFromString(buf);
		
	}
	
	/**
	 * Body: total amount then available amount, two ints.
	 */
	public void RecvPossibleMoney(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		m_nTotalMoney = QUtilMgr.intFromByte(buf, offset[0], offset);
		m_nPossibleMoney  = QUtilMgr.intFromByte(buf, offset[0], offset);
		
	}

	/**
	 * Discards exactly 8 bytes; an unknown command with any other body length leaves the stream
	 * out of step, so the next onReceive fails the id check and reconnects.
	 */
	public void RecvError(int nCMD)
	{
		// The returned buffer is not used.
		m_NetMgr.readData(8);

		Log.e("ERROR", "CMD : "+nCMD);
	}
	
	/**
	 * Alive replies carry no body, so nothing is read before the event is passed on.
	 */
	public void RecvAlive(int nCMD)
	{
		Log("RecvAlive", "--------------- Alive ---------------");
		SendRecvEvent(nCMD);
	}
	
	
	/**
	 * Body: flag byte, reserved byte, text length (short), then the text.
	 */
	public void RecvAttend(int nCMD)
	{
		// Even when skipped, the body must be read: bytes 2 and 3 of the 4-byte block hold the
		// text length, e.g. 12 means 12 more bytes are read and thrown away.
		if(m_bAttend) // 이미 출근한 상태면 다시 출근시키지 않는다. 받은 내용은 읽고 버린다.
		{
			byte[] skip = m_NetMgr.readData(4);
			// A failed read counts as length 0, so nothing more is read.
			short nSkipLen = (skip == null) ? 0 : QUtilMgr.shortFromByte(skip, 2);
			if(nSkipLen > 0)
				m_NetMgr.readData(nSkipLen);
			return;
		}
		
		byte[] buf = m_NetMgr.readData(4);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		
		// A flag byte above 0 means at work; the value is stored before the text is read, so it
		// sticks even if the text read fails.
		m_bAttend = (buf[offset[0]++]>0)?true:false;
		char nReserved = (char)(buf[offset[0]++]);
		short ShortLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		if(ShortLen < 0){return;}

		
		byte[] buf2 = m_NetMgr.readData(ShortLen);
		if(buf2 == null)
		{
			return;
		}
		
		m_strRattend = QUtilMgr.byteFromString(buf2);
		
		ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.RIDER_INFO);
		Log("RecvAttend", "--------------- Attend ---------------");
	}
	

	/**
	 * Same layout as the attendance reply. The flag only picks the alert type and does not change
	 * m_bAttend: a set flag uses EXIT (ViewAlert sends what 5), a clear one RIDER_INFO.
	 */
	public void RecvWorkOff(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(4);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		
		boolean Work = (buf[offset[0]++]>0)?true:false;
		char nReserved = (char)(buf[offset[0]++]);
		short ShortLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		if(ShortLen < 0){return;}

		
		byte[] buf2 = m_NetMgr.readData(ShortLen);
		if(buf2 == null)
		{
			return;
		}
		
		m_strRattend = QUtilMgr.byteFromString(buf2);
		
		if(!Work){
		ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.RIDER_INFO);}
		else{
			ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.EXIT);
		}
		Log("RecvAttend", "--------------- Attend Out ---------------");
	}

	/**
	 * Body: two ints; a toast is shown and signmove moves to 2 for the sign screen.
	 */
	public void RecvOrderSuccess(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}

		int[] offset = new int[1];
		offset[0] = 0;
		
		int type = QUtilMgr.intFromByte(buf, offset[0], offset);
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		
	
		ViewToast(m_Activity.getString(R.string.msg_order_success));
		signmove=2;
	}	

	/**
	 * 24-byte block: two unused shorts (4), X and Y ints (8), then six string lengths as shorts
	 * (12), followed by the six strings in that order.
	 */
	public void RecvCustomerDetail(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(24);
		if(buf == null)
		{
			return;
		}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		// Read only to move the offset past 4 bytes.
		QUtilMgr.shortFromByte(buf, offset[0], offset);
		QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		int 	nX	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nY	= QUtilMgr.intFromByte(buf, offset[0], offset);

		short nCustomerLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nQuarterLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nChargeLen	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nTel1Len    = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nTel2Len		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nPositionLen	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		short[] arValue = {nCustomerLen, nQuarterLen, nChargeLen, nTel1Len, nTel2Len, nPositionLen};
		String[] arString = new String[6];
		
		for(int i = 0; i<6; ++i)
		{
			// A negative length or failed read returns before any DataCDeatil field is written, so
			// the previous detail stays whole and no screen change happens.
			if(arValue[i] < 0){return;}
			byte[] buf2	= m_NetMgr.readData(arValue[i]);
			if(buf2 == null)
			{
				return;
			}
			
			arString[i] = QUtilMgr.byteFromString(buf2);
		}
		
		// Fields are written only after all six strings have been read.
		m_Data.DataCDeatil.m_Customer	= arString[0];
		m_Data.DataCDeatil.m_Quarter	= arString[1];
		m_Data.DataCDeatil.m_Charge = arString[2];
		m_Data.DataCDeatil.m_Tel1 = arString[3];
		m_Data.DataCDeatil.m_Tel2 = arString[4];
		m_Data.DataCDeatil.m_Position = arString[5];
		m_Data.DataCDeatil.m_nX = nX;
		m_Data.DataCDeatil.m_nY = nY;

		onEventReceiver(QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL);
	}
	
	/**
	 * 20-byte block of ten short lengths, then ten strings in the same order, mapped one by one
	 * onto DataOwnerInfo.
	 */
	public void RecvOwnerInfo(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(20);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		String[] arString = new String[10];
		short[] arValue = new short[10];
		// Each call moves offset[0] forward by 2.
		for(int i = 0; i<10; ++i)
			arValue[i] = QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		// Returning early leaves DataOwnerInfo unchanged and sends no event.
		for(int i = 0; i<10; ++i)
		{
			if(arValue[i] < 0){return;}
			byte[] buf2	= m_NetMgr.readData(arValue[i]);
			if(buf2 == null)
			{
				return;
			}
			
			arString[i] = QUtilMgr.byteFromString(buf2);
		}
		
		m_Data.DataOwnerInfo.m_FreightName = arString[0];
		m_Data.DataOwnerInfo.m_WorkNumber = arString[1];
		m_Data.DataOwnerInfo.m_CompanyName = arString[2];
		m_Data.DataOwnerInfo.m_OwnerName = arString[3];
		m_Data.DataOwnerInfo.m_Uptea = arString[4];
		m_Data.DataOwnerInfo.m_UpJong = arString[5];
		m_Data.DataOwnerInfo.m_CompanyAddr = arString[6];
		m_Data.DataOwnerInfo.m_CompanyTel = arString[7];
		m_Data.DataOwnerInfo.m_CompanyPostAddr = arString[8];
		m_Data.DataOwnerInfo.m_CompanyEmail = arString[9];
		
		SendRecvEvent(nCMD);
	}
	
	/**
	 * 4-byte body; the result is stored before the event so the activity can read m_nCertifiler
	 * when it arrives.
	 */
	public void RecvCertifiled(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(4);
		if(buf == null){return;}
		
		m_nCertifiler = QUtilMgr.intFromByte(buf, 0);
		SendRecvEvent(nCMD);
	}
	
	/**
	 * 64-byte block: state and flag bytes plus a short (4), six ints (24), two invoice shorts (4),
	 * then sixteen string lengths as shorts (32), followed by the sixteen strings.
	 */
	public void RecvOrderDetail(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(64);
		if(buf == null)
		{
			return;
		}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		// A byte cast to char; states above 127 would sign-extend.
		char nOrderState = (char)(buf[offset[0]++]);
		// Used only as a flag (m_bCaba = value above 0); no bytes are read for it.
		char nCabaStateLen = (char)(buf[offset[0]++]);
		short nPriceLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
	
		
		// nPriceLen above is read only to advance the offset.
		int 	nOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nCostTac = QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nCCash	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nMoney	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nPayType	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nPayResult	= QUtilMgr.intFromByte(buf, offset[0], offset);
		short		nInvoice = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short		nInvoice_check = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nCustomerLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nQuaterLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nSDongLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		short nSCustomerLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nSChargeLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		short nDDongLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDCustomerLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDChargeLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);	
		
		short nRemarkLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nMTypeLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nCarLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nCFormLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nCompanyLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nCDongLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nCoNoLen		= QUtilMgr.shortFromByte(buf, offset[0], offset); 
		short nReservedLen		= QUtilMgr.shortFromByte(buf, offset[0], offset); 
		
		// The order here is the order the strings arrive in, and arString indexes 0 to 14 map onto
		// the detail fields below; index 15 is read and not stored.
		short[] arValue = {nCustomerLen, nQuaterLen, nSDongLen, nSCustomerLen, nSChargeLen, nDDongLen, nDCustomerLen, nDChargeLen, nRemarkLen, nMTypeLen, nCarLen, nCFormLen, nCompanyLen, nCDongLen, nCoNoLen, nReservedLen};
		String[] arString = new String[16];
		
		for(int i = 0; i<16; ++i)
		{
			if(arValue[i] < 0){return;}
			byte[] buf2	= m_NetMgr.readData(arValue[i]);
			if(buf2 == null)
			{
				return;
			}
			
			arString[i] = QUtilMgr.byteFromString(buf2);
		}
		m_Data.DataODeatil.m_OrderID	= nOrderID;
		m_Data.DataODeatil.m_State	= nOrderState;
		m_Data.DataODeatil.m_CostTac = nCostTac;
		m_Data.DataODeatil.m_CCash = nCCash;
		// Fields are written only after all sixteen strings were read, so a failed read keeps the
		// previous detail.
		m_Data.DataODeatil.m_bCaba = (nCabaStateLen>0) ? true : false;
		m_Data.DataODeatil.m_Money = nMoney;
		
		m_Data.DataODeatil.m_PayType = nPayType;
		m_Data.DataODeatil.m_PayResult = nPayResult;
		
		m_Data.DataODeatil.m_invoice = nInvoice;
		m_Data.DataODeatil.m_invoice_check = nInvoice_check;
		
		m_Data.DataODeatil.m_CuName = arString[0];
		m_Data.DataODeatil.m_ChName = arString[1];
		
		m_Data.DataODeatil.m_SMemo = arString[2];
		
		m_Data.DataODeatil.m_SCuName = arString[3];
		m_Data.DataODeatil.m_SChName = arString[4];
		
		m_Data.DataODeatil.m_DMemo = arString[5];
		
		m_Data.DataODeatil.m_DCuName = arString[6];
		m_Data.DataODeatil.m_DChName = arString[7];
		
		m_Data.DataODeatil.m_Remark = arString[8];
		
	
		m_Data.DataODeatil.m_MType = arString[9];
	
		m_Data.DataODeatil.m_CarType = arString[10];
		
		m_Data.DataODeatil.m_CForm = arString[11];
		
		m_Data.DataODeatil.m_Company = arString[12];
		m_Data.DataODeatil.m_CDong = arString[13];
		m_Data.DataODeatil.m_CoNo = arString[14];
		
		// A remark in the form "via#*#memo" splits into two parts; m_byway becomes true when the
		// part after the marker is non-empty. "A#*#" splits to one part, because split drops
		// trailing empty strings, so m_byway is left as it was.
		String[] strTemp = m_Data.DataODeatil.m_Remark.split("#\\*#");
		String strByWay = null;
		String strSMemo = null;
		if(strTemp.length==2) // 구분자 뒤에 경유지 내용이 있을때
		{
			strByWay = strTemp[0];
			strSMemo = strTemp[1];
			if(strSMemo.length()>0)
				m_Data.DataODeatil.m_byway = true;
		}
		// The marker is removed without a separator, so "A#*#B" is shown as "AB".
		m_Data.DataODeatil.m_Remark=m_Data.DataODeatil.m_Remark.replace("#*#", ""); 
		
		onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_DETAIL);
	}	


	/**
	 * Body: order id and outcome type. The order is removed from the done list; types 0 to 2 pick
	 * a toast text, any other gives the fallback.
	 */
	public void RecvReOrder(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
	
		
		int nOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int nType		= QUtilMgr.intFromByte(buf, offset[0], offset);
		boolean bFind = false;
		
		String msg = "";
		// Locked on ListDone so the scan and removal are not interleaved with other code locking
		// the same vector.
		synchronized(m_Data.ListDone)
		{
		int cntOrder = m_Data.ListDone.size();
		
		for(int i = 0; i < cntOrder; ++i)
		{
			ObjOrder order = m_Data.ListDone.elementAt(i);
			if(order.m_OrderID == nOrderID)
			{
				m_Data.ListDone.removeElementAt(i);
				bFind = true;
				break;
			}
		}
		
	
		
		// The toast is shown even when the order was not in the list.
		switch(nType)
		{
		case 0: msg = "재접수 처리"; break;
		case 1: msg = "재접수 처리 요금부과"; break;
		case 2: msg = "30초 경과 취소거부"; break;
		default: msg = "기타"; break;
		}
		}
		ViewToast(msg);
		
		// The activity hears about it only if an order was removed.
		if(bFind)
			SendRecvEvent(nCMD,nOrderID);
		
	}
	
	
	/**
	 * Body: order id, list number, text length (three ints, 12 bytes), then the cancel text. What
	 * is removed depends on the current screen; detail screens are closed afterwards and the text
	 * is shown as a notice.
	 */
	public void RecvOrderCancel(int nCMD)
	{
		// nListNumber is read only to advance the offset.
		byte[] buf = m_NetMgr.readData(12);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
	
		int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nListNumber = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nStrLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nStrLen < 0){return;}

		byte[] buf2	= m_NetMgr.readData(nStrLen);
		if(buf2 == null)
		{
			return;
		}
		
		String msg = QUtilMgr.byteFromString(buf2);
		
		// In each list branch, any state-3 order left in ListOrder stops the priority sound;
		// non-priority orders with the cancelled id are removed, while a state-3 order is kept
		// even if its id matches.
		if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_LIST) // 배차목록
		{
			synchronized(m_Data.ListOrder)
			{
				Iterator<ObjOrder> iter = m_Data.ListOrder.iterator();
				
				ObjOrder objorder = null;
				while(iter.hasNext())
				{
					objorder = iter.next();
					// Only the m_PriTimer sound is stopped; m_bPriState and m_bPriSoundState are
					// not changed here.
					if(objorder.m_State==3)
					{
						if(m_PriTimer!=null)
						{
							m_PriTimer.cancel();
							m_PriTimer = null;
							bSoundRun = false;
						}
					}else{
						if(objorder.m_OrderID==nOrderID)
						{
							iter.remove();
							objorder = null;
						}
					}
				}
			
				// Asks the server for a fresh order list after local removal.
				sendCmd(1001);
			}
		}
		else if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.PICKUP_LIST) // 픽업목록
		{
			// Also removes the order from the pickup list and then requests a fresh pickup list
			// with 1002.
			synchronized(m_Data.ListPickUp)
			{
				Iterator<ObjOrder> iter = m_Data.ListOrder.iterator();
				
				ObjOrder objorder = null;
				while(iter.hasNext())
				{
					objorder = iter.next();
					if(objorder.m_State==3)
					{
						if(m_PriTimer!=null)
						{
							m_PriTimer.cancel();
							m_PriTimer = null;
							bSoundRun = false;
						}
					}else{
						if(objorder.m_OrderID==nOrderID)
						{
							iter.remove();
							objorder = null;
						}
					}
				}
				
				// size() is read on each pass, and the loop stops at the first match.
				for(int j = 0; j<m_Data.ListPickUp.size(); ++j)
				{
					ObjOrder order = m_Data.ListPickUp.elementAt(j);
					if(order.m_OrderID == nOrderID)
					{
						m_Data.ListPickUp.removeElementAt(j);
						break;
					}
				}
				
				sendCmd(1002);
			}
			
			if(QOrderDetail!=null)
				QOrderDetail.finish();
		}
		else if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.DONE_LIST) // 완료목록
		{
			// On the done list, ListOrder is edited without a lock and the done list under its own
			// lock; no refresh is requested.
			Iterator<ObjOrder> iter = m_Data.ListOrder.iterator();
			
			ObjOrder objorder = null;
			while(iter.hasNext())
			{
				objorder = iter.next();
				if(objorder.m_State==3)
				{
					if(m_PriTimer!=null)
					{
						m_PriTimer.cancel();
						m_PriTimer = null;
						bSoundRun = false;
					}
				}else{
					if(objorder.m_OrderID==nOrderID)
					{
						iter.remove();
						objorder = null;
					}
				}
			}
			
			
			// Stops at the first done entry with the cancelled id.
			synchronized(m_Data.ListDone)
			{
				for(int j = 0; j<m_Data.ListDone.size(); ++j)
				{
					ObjOrder order = m_Data.ListDone.elementAt(j);
					if(order.m_OrderID == nOrderID)
					{
						m_Data.ListDone.removeElementAt(j);
						break;
					}
				}
			}
		}
		else if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.MAIN_MENU)
		{
			// On the main menu only ListOrder is edited, with the same rules as the list screens.
			Iterator<ObjOrder> iter = m_Data.ListOrder.iterator();
			
			ObjOrder objorder = null;
			while(iter.hasNext())
			{
				objorder = iter.next();
				if(objorder.m_State==3)
				{
					if(m_PriTimer!=null)
					{
						m_PriTimer.cancel();
						m_PriTimer = null;
						bSoundRun = false;
					}
				}else{
					if(objorder.m_OrderID==nOrderID)
					{
						iter.remove();
						objorder = null;
					}
				}
			}
		}


		// 여기서 오더 상세보기 중에 삭제명령에 의해 삭제가 이루어졌을경우 대처하기위함.
		if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_DETAIL || m_CurScreenMode == QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL)
		{	

			// The activity gets an event only when the cancelled order is the one in DataODeatil;
			// open detail screens are closed either way.
			if(nOrderID==m_Data.DataODeatil.m_OrderID) // 보고있는 오더가 취소된 경우
			{
				
				if(m_orderdetail!=null)
					m_orderdetail.finish();
				if(m_customerdteail!=null)
					m_customerdteail.finish();
				SendRecvEvent(nCMD, nOrderID);
			}else{
				if(m_orderdetail!=null)
					m_orderdetail.finish();
				if(m_customerdteail!=null)
					m_customerdteail.finish();
			}
				
		}
		
		// The two one-second sleeps hold the calling thread for about two seconds before the
		// notice is posted.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e){
			e.printStackTrace();
		} 
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e){
			e.printStackTrace();
		} 
		
		// The notice id is the cancelled order id.
		ViewNotice("오더 취소", msg, nOrderID);
	}
	
	/**
	 * Body: order id and type. The first ListOrder entry with that id is removed under the list
	 * lock; the activity is told only if one was found.
	 */
	public void RecvOrderDel(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		
		int nOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int nType	= QUtilMgr.intFromByte(buf, offset[0], offset);
		boolean bFind = false;
		
		// Keeps the last deleted id.
		testorderid = nOrderID;  
		
		synchronized(m_Data.ListOrder)
		{
			int cntList = m_Data.ListOrder.size();
			for(int i = 0; i<cntList; ++i)
			{
				ObjOrder order = m_Data.ListOrder.elementAt(i);
				
				if(order.m_OrderID == nOrderID)
				{
					// Type 4 also stops the priority sound and resets m_bPriSoundState, so the
					// next priority order raises the notification again.
					if(nType==4){ //오더가 직배차일경우 
						if(m_PriTimer!=null){
							m_PriTimer.cancel();
							m_PriTimer = null;
							bSoundRun = false;
							m_bPriSoundState = false; 
						}
					}
					m_Data.ListOrder.removeElementAt(i);  // 오더삭제
					bFind = true;
					break;
				}
			}
		}
		
		// arg1 carries the removed order id.
		if(bFind)
			SendRecvEvent(nCMD, nOrderID);
	}
	/**
	 * Body: order id, text length, then text; the text is kept in m_strOrderFail, shown as an
	 * alert and the activity gets the order id.
	 */
	public void RecvOrderFail(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nLen < 0){return;}
		
		byte[] buf2 = m_NetMgr.readData(nLen);
		if(buf2 == null)
		{
			return;
		}
		
		m_strOrderFail = QUtilMgr.byteFromString(buf2);
		ViewAlert("오더 실패", m_strOrderFail, QPTCMgr.ALERT_OPTION.RIDER_INFO);
		SendRecvEvent(nCMD, OrderID);
	}	

	/**
	 * After an order is accepted the server sends this block; its four strings are skipped and the
	 * full detail is requested with command 5.
	 */
	public void RecvOrderOK(int nCMD)
	{
		// 20 bytes: eight single bytes of which four are string lengths, then three ints (12).
		byte[] buf = m_NetMgr.readData(20);
		if(buf == null){return;}

		int[] offset = new int[1];
		offset[0] = 0;
		
		byte nReserved1 = buf[offset[0]++];
		byte nReserved2 = buf[offset[0]++];
		// As in the other byte fields, values of 0x80 or more sign-extend when cast to char.
		char nTypeLen = (char)(buf[offset[0]++]);
		char nResultLen = (char)(buf[offset[0]++]);
		char nCMemoLen = (char)(buf[offset[0]++]);
		char nFMemoLen = (char)(buf[offset[0]++]);
		byte nReserved3 = buf[offset[0]++];
		byte nReserved4 = buf[offset[0]++];
		
		int nOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		QUtilMgr.intFromByte(buf, offset[0], offset);
		QUtilMgr.intFromByte(buf, offset[0], offset);
	
		// The four strings are read as one run and thrown away; e.g. lengths 3, 4, 0 and 5 skip 12
		// bytes.
		int nLen = nTypeLen + nResultLen + nCMemoLen + nFMemoLen;
		m_NetMgr.readData(nLen);
		
		// Request body is the order id and 0, sent as two ints.
		sendCmd(5, nOrderID, 0);
	}
	
	/**
	 * Body: eleven counters of 4 bytes each (44 bytes), stored in order.
	 */
	public void RecvReport(int nCMD)
	{
		// Cleared first, so a failed read leaves an empty list and sends no event.
		m_Data.ListRiderReport.removeAllElements();
		
		byte[] buf = m_NetMgr.readData(44);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		for(int i = 0; i<11; i++)
		{
			int cntReport = QUtilMgr.intFromByte(buf, offset[0], offset);
			m_Data.ListRiderReport.add(cntReport);
		}
		
		SendRecvEvent(nCMD);
	}

	/**
	 * Body: text length (int), then the text, which is kept in m_strRInfo.
	 */
	public void RecvRiderInfo(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(4);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		int nLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nLen < 0){return;}
		
		byte[] buf2 = m_NetMgr.readData(nLen);
		if(buf2 == null)
		{
			return;
		}
		
		m_strRInfo = QUtilMgr.byteFromString(buf2);
	
		// On the main menu the text is shown as an alert; on any other screen the activity is told
		// and reads m_strRInfo itself.
		if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.MAIN_MENU)
		{
			ViewAlert("기사정보", m_strRInfo, QPTCMgr.ALERT_OPTION.RIDER_INFO);
		}
		else
		{
			SendRecvEvent(nCMD);
		}
	}

	/**
	 * Shows the server's error as an exit alert, then ends the process five seconds later.
	 */
	public void RecvLoginFail(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}

		int[] offset = new int[1];
		offset[0] = 0;
		
		
		//byte flag, byte ErrTitleLength, short ErrMsgLength, int ErrFlag, byte[] ErrTitle, byte[] ErrMsg
		
		
		char nReserved	= (char)buf[offset[0]++]; 				// 예비용
		// Title length comes from a single byte, the message length from a short; nErrorFlag is
		// read only to advance the offset.
		char nErrorTiltle	= (char)buf[offset[0]++]; 				// 에러 제목 길이
		short nErrorMessage	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int  nErrorFlag = QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nErrorMessage < 0){return;}
		
		
		byte[] buf2 = m_NetMgr.readData(nErrorTiltle);
		if(buf2 == null)
		{
			return;
		}
		
		byte[] buf3	= m_NetMgr.readData(nErrorMessage);
		if(buf3 == null)
		{
			return;
		}
		
		String title = QUtilMgr.byteFromString(buf2);
		String content = QUtilMgr.byteFromString(buf3);
		
		// EXIT makes ViewAlert post what 5.
		ViewAlert(title, content, QPTCMgr.ALERT_OPTION.EXIT);

		// Sleeping five seconds blocks the calling thread, so no further packets are processed
		// before ProcessKill; if the sleep is interrupted, the process is not killed.
		try {
			Thread.sleep(5000);
			m_Activity.ProcessKill();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Body: notice id, text length, text. The same DataNotice fields as RecvInvoice are filled,
	 * and the text is always shown as a notice dialog.
	 */
	public void RecvNoticeMsg(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int Noticeid = QUtilMgr.intFromByte(buf, offset[0],offset);
		int nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nDataLen < 0){return;}
		
		byte[] buf2	= m_NetMgr.readData(nDataLen);
		if(buf2 == null)
		{
			return;
		}
		
		String strBody	= QUtilMgr.byteFromString(buf2);

		m_Data.DataNotice.m_ID = Noticeid;
		m_Data.DataNotice.m_Title = "메세지";
		m_Data.DataNotice.m_Body = strBody;

		ViewNotice("메세지", strBody, Noticeid);
	}
	
	/**
	 * Header: minor, count (shorts) and a result int; count notice title records follow, each read
	 * by RecvNotice.
	 */
	public void RecvNoticeS(int nCMD)
	{
		// Cleared before reading, so a failed header read leaves an empty list and sends no event.
		m_Data.ListNotice.removeAllElements();
		
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		short  nMinor		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short  nNoticeCount	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int	   nResult		= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		// A failed record read returns from RecvNotice only; the loop still tries the remaining
		// records.
		for(int i = 0; i<nNoticeCount; ++i)
		{
			RecvNotice();
		}
		
		SendRecvEvent(nCMD);
	}

	/**
	 * Same layout as RecvNoticeS, but fills RiderNotice through RecvRiderNotice.
	 */
	public void RecvRiderNoticeS(int nCMD)
	{
		m_Data.RiderNotice.removeAllElements();
		
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		short  nMinor		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short  nNoticeCount	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int	   nResult		= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		for(int i = 0; i<nNoticeCount; ++i)
		{
			RecvRiderNotice();
		}
		
		SendRecvEvent(nCMD);
	}

	/**
	 * One list entry: id, title length, title. Only the id and title go into the list; the body
	 * comes later with command 6.
	 */
	public void RecvNotice()
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;

		int Noticeid = QUtilMgr.intFromByte(buf, offset[0],offset);
		int nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nDataLen < 0){return;}
		
		byte[] buf2	= m_NetMgr.readData(nDataLen);
		if(buf2 == null)
		{
			return;
		}
		
		// An entry is added only when both reads succeed.
		String strTitle	= QUtilMgr.byteFromString(buf2);
		
		ObjNotice DataNotice = new ObjNotice();
		DataNotice.m_ID = Noticeid;
		DataNotice.m_Title = strTitle;
		m_Data.ListNotice.add(DataNotice);
	}
	
	/**
	 * 8-byte block: reserved byte, title length byte, body length short, notice id int, then title
	 * and body.
	 */
	public void RecvNoticeDetail(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		// nReserved is read only to advance the offset.
		char nReserved = (char)(buf[offset[0]++]);
		char nTitleLen = (char)(buf[offset[0]++]);
		short nBodyLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		if(nBodyLen < 0){return;}
		
		
		
		int 	nNoticeID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] buf2	= m_NetMgr.readData(nTitleLen);
		if(buf2 == null)
		{
			return;
		}
		
		byte[] buf3	= m_NetMgr.readData(nBodyLen);
		if(buf3 == null)
		{
			return;
		}
		
		String strTitle	= QUtilMgr.byteFromString(buf2);
		String strBody = QUtilMgr.byteFromString(buf3);

		m_Data.DataNotice.m_ID = nNoticeID;
		m_Data.DataNotice.m_Title = strTitle;
		m_Data.DataNotice.m_Body = strBody;
		
		SendRecvEvent(nCMD);
	}
	
	/**
	 * Same entry layout as RecvNotice, added to RiderNotice.
	 */
	public void RecvRiderNotice()
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;

		int Noticeid = QUtilMgr.intFromByte(buf, offset[0],offset);
		int nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
		if(nDataLen < 0){return;}
		
		byte[] buf2	= m_NetMgr.readData(nDataLen);
		if(buf2 == null)
		{
			return;
		}
		
		String strTitle	= QUtilMgr.byteFromString(buf2);
		
		ObjNotice DataNotice = new ObjNotice();
		DataNotice.m_ID = Noticeid;
		DataNotice.m_Title = strTitle;
		
		m_Data.RiderNotice.add(DataNotice);
	}
	
	/**
	 * Same layout as RecvNoticeDetail, stored in DataRiderNotice and announced with command 17.
	 */
	public void RecvRiderNoticeDetail(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		char nReserved = (char)(buf[offset[0]++]);
		char nTitleLen = (char)(buf[offset[0]++]);
		short nBodyLen	  = QUtilMgr.shortFromByte(buf, offset[0], offset);
		if(nBodyLen < 0){return;}
		
		
		
		int 	nNoticeID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] buf2	= m_NetMgr.readData(nTitleLen);
		if(buf2 == null)
		{
			return;
		}
		
		byte[] buf3	= m_NetMgr.readData(nBodyLen);
		if(buf3 == null)
		{
			return;
		}
		
		String strTitle	= QUtilMgr.byteFromString(buf2);
		String strBody = QUtilMgr.byteFromString(buf3);

		m_Data.DataRiderNotice.m_ID = nNoticeID;
		m_Data.DataRiderNotice.m_Title = strTitle;
		m_Data.DataRiderNotice.m_Body = strBody;
		
		SendRecvEvent(nCMD);
	}
	/**
	 * Replaces one whole list (1001 orders, 1002 pickups, 1003 done) with the records that follow.
	 */
	public void RecvOrderS(int nCMD)
	{
		// Resetting here means the priority flag reflects only the records in this refresh.
		m_bPriState = false;	// 리스트 갱신 될때 수동 배차건이 있는지에 대한 flag 초기화
		m_NewOrderCount = 0;	// 새로운 오더 들어왓는지 상태처리
		
		// The target list is emptied before the header is read, so a failed read leaves it empty;
		// any other command returns without reading.
		switch(nCMD)
		{
			case 1001 : m_Data.ListOrder.removeAllElements(); break;// 접수
			case 1002 : m_Data.ListPickUp.removeAllElements(); break;// 픽업
			case 1003 : m_Data.ListDone.removeAllElements(); break;// 완료
			default: return;
		}
		
	
		
		// Header: minor (short), record count (short), list number (int); the count is kept in
		// m_NewOrderCount and each record is parsed by RecvOrder in list mode.
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		int[] offset = new int[1];
		offset[0] = 0;
		
		short nMinor	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		m_NewOrderCount = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int   nListNumber	= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		// 리스트로 들어온 오더 처리
		for(int i = 0; i<m_NewOrderCount; ++i)
		{
			RecvOrder(true, nCMD);
		}
	
		
		// The activity is notified only on one of the three list screens.
		if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_LIST || m_CurScreenMode == QPTCMgr.SCREEN_MODE.PICKUP_LIST || m_CurScreenMode == QPTCMgr.SCREEN_MODE.DONE_LIST)
		{
			SendRecvEvent(nCMD);

		}
	}
	
	/**
	 * Parses one order record with the same 36-byte layout and six strings as RecvAutoTicOrder. In
	 * list mode (bList) it appends to the list chosen by nCMD; otherwise it merges a single order
	 * into ListOrder.
	 */
	public void RecvOrder(boolean bList, int nCMD)
	{
		// A short read of the fixed block just returns; a short read of any string below also
		// drops the connection.
		byte[] buf = m_NetMgr.readData(36);
		if(buf == null){return;}

		int[] offset = new int[1];
		offset[0] = 0;
		char nOrderState		= (char)(buf[offset[0]++]);
		char nStateLen			= (char)(buf[offset[0]++]);
		char nDdongLen			= (char)(buf[offset[0]++]);
		char nSdongLen			= (char)(buf[offset[0]++]);
		char nMemoLen			= (char)(buf[offset[0]++]);
		char nMemo2Len			= (char)(buf[offset[0]++]);
		char nMemo3Len			= (char)(buf[offset[0]++]);
		char nCallType			= (char)(buf[offset[0]++]);

		
		int 	nManageOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nCallGroup	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nOCoID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nX	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nY	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nInCoID	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int 	nListNumber	= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		// 위에서 길이 정보 처리후 읽어온다.
		byte[] buf_Ddong = m_NetMgr.readData(nStateLen);
		// As in RecvAutoTicOrder, the six buffers are read in length-byte order.
		if(buf_Ddong == null){m_NetMgr.disConnect();return;}
		
		byte[] buf_Sdong = m_NetMgr.readData(nDdongLen);
		if(buf_Sdong == null){m_NetMgr.disConnect();return;}
		
		byte[] buf_Memo = m_NetMgr.readData(nSdongLen);
		if(buf_Memo == null){m_NetMgr.disConnect();return;}
		
		byte[] buf_MMemo = m_NetMgr.readData(nMemoLen);
		if(buf_MMemo == null){m_NetMgr.disConnect();return;}
		
		byte[] buf_CMemo = m_NetMgr.readData(nMemo2Len);
		if(buf_CMemo == null){m_NetMgr.disConnect();return;}
		
		byte[] buf_BMemo = m_NetMgr.readData(nMemo3Len);
		if(buf_BMemo == null){m_NetMgr.disConnect();return;}
		
		// 읽어온 데이터를 String타입으로 변환한다.
		String strStateMemo = QUtilMgr.byteFromString(buf_Ddong);
		String strSMemo	= QUtilMgr.byteFromString(buf_Sdong);
		String strDMemo = QUtilMgr.byteFromString(buf_Memo);
		String strmMemo = QUtilMgr.byteFromString(buf_MMemo);
		String strcMemo = QUtilMgr.byteFromString(buf_CMemo);
		String strbMemo = QUtilMgr.byteFromString(buf_BMemo);
	
		ObjOrder dataOrder = new ObjOrder();
		dataOrder.m_OrderID	= nManageOrderID;
		dataOrder.m_State = nOrderState;
		dataOrder.m_StateMemo = strStateMemo;
		
		dataOrder.m_SMemo = strSMemo;
		dataOrder.m_DMemo = strDMemo;
		dataOrder.m_MMemo = strmMemo;
		dataOrder.m_CMemo = strcMemo;
		dataOrder.m_BMemo = strbMemo;
		dataOrder.m_OCoID = nOCoID;
		dataOrder.m_X	= nX;
		dataOrder.m_Y	= nY;
		// The same "[직]" marker decides m_bGic here.
		dataOrder.m_bGic = strStateMemo.indexOf("[직]") > -1 ? true : false;
	
		if(!m_bPriState)
			m_bPriState = (nOrderState==3) ? true : false;

		
		if(nX != 0){
			QUtilMgr.geodouble Long_Lat = QUtilMgr.Katec2LonLat(nX, nY);
			dataOrder.m_Long = Long_Lat.x;
			dataOrder.m_Lat = Long_Lat.y;
		}
		// Same sound-timer rules as in RecvAutoTicOrder.
		if(m_bPriState)
		{
			if(m_PriTimer==null)
			{
				m_PriTimer = new Timer();
			}
			if(!bSoundRun){
				bSoundRun=true;
				m_PriTimer.schedule(new TimerPlayPri(), TM_PRISOUND, TM_PRISOUND);
			}
		}
		else
		{
			if(m_PriTimer!=null)
			{
				m_PriTimer.cancel();
				m_PriTimer = null;
				bSoundRun=false;
			}
		}

		
		// Priority records always go into ListOrder, whichever list is being refreshed, and skip
		// the grouping and list routing below.
		if(m_bPriState)
		{
			if(!m_bPriSoundState)
			{
				ViewNotification("오더처리하세요!", "직권배차", "오더처리하세요!");
				m_bPriSoundState = true;
			}

			// 상태가 2인 오더는 목록에서 제거한다.
			Iterator<ObjOrder> iter = m_Data.ListOrder.iterator();
			ObjOrder del = null;
			while(iter.hasNext())
			{
				del = iter.next();
				// Here only state-2 orders are removed; every other order, including an older copy
				// of this id, stays.
				if(del.m_State==2)
				{
					iter.remove();
					del = null;
				}
			}
			
			// Appended at the end, and the activity is told with the current command.
			m_Data.ListOrder.add(dataOrder);
			
			SendRecvEvent(nCMD);
			return;
		}

		
		// Only records from the 1001 order list store the state text as m_SType.
		if(nCMD==1001) // 접수 목록만
		{
			if(!dataOrder.m_bGic)// 앞에 직 이 들어있는 문자(직 콜호출시 나오는 값) 가 아니면
				dataOrder.m_SType = strStateMemo;
		}
		

		// Same company and group prefix rules as in RecvAutoTicOrder; see the example there.
		if(nInCoID != m_rInCoID)
		{
			if(!m_bNotGroup)
			{
				if(nCallType==1&&(m_nCallGroup!=nCallGroup&&nInCoID!=m_rInCoID))
				{ 
					// 전사공유
					dataOrder.m_SMemo = "ⓦ" + strSMemo;
					dataOrder.m_SortID = 1;
				}
				else if(!(m_nCallGroup==nCallGroup||((nCallType==4||nCallType==3)&&m_nCallGroup==dataOrder.m_OCoID)||nInCoID==m_rInCoID))
				{ 
					// 타그룹 오더 경우 그룹타이틀 아이콘처리
					dataOrder.m_SMemo = "ⓦ" + strSMemo;
					dataOrder.m_SortID = 1;
				}else{
					dataOrder.m_SMemo = strSMemo;
					dataOrder.m_SortID = 1;
				}
			}
			else
			{// 타그룹콜 허용유무. 비사용
				if(nInCoID!=m_rInCoID){
					dataOrder.m_SMemo = "ⓦ" + strSMemo;
					dataOrder.m_SortID = 1;
				}else{
					dataOrder.m_SMemo = strSMemo;
					dataOrder.m_SortID = 1;
				}
			}
		}else{
			dataOrder.m_SMemo = strSMemo;
		}
		
		
		dataOrder.m_SortID = 0;
		
		// 처리된 데이터를 리스트에 추가한다.
		if(bList)
		{
			// Commands other than 1001 to 1003 in list mode are parsed and then dropped.
			switch(nCMD)
			{
				case 1001 : m_Data.ListOrder.add(dataOrder); break;
				case 1002 : m_Data.ListPickUp.add(dataOrder); break;
				case 1003 : m_Data.ListDone.add(dataOrder); break;
				default: break;
			}
		}
		else
		{
			// Single orders (2001 and 2002) are merged into ListOrder.
			if(m_bPriState) return;
			
			// 리스트에서 중복되는 오더가 있는지 체크
			int nCount = 0;
			boolean bInsert = true;
			// Locked on ListOrder for the duplicate scan and replacement.
			synchronized(m_Data.ListOrder)
			{
				nCount = m_Data.ListOrder.size();
				for(int i = 0; i<nCount; ++i)
				{
					ObjOrder Order = m_Data.ListOrder.elementAt(i);
					if(Order.m_OrderID == nManageOrderID)
					{
						// An existing entry keeps its position; m_SType is set on the new object
						// for 1001 only.
						m_Data.ListOrder.setElementAt(dataOrder, i);
						
						if(nCMD==1001)
						{
							if(!dataOrder.m_bGic)
								m_Data.ListOrder.elementAt(i).m_SType = strStateMemo;
						}
					
						bInsert = false;
						
						break;
					}
				}

			}
			
			// New orders go to the front and play the order sound.
			if(bInsert)
			{
				m_Data.ListOrder.insertElementAt(dataOrder, 0);
			
				m_Activity.onSoundPlayOrder(m_nOrderSound);	
			}
			
			// arg1 is 1 for a new order and 0 for a replaced one; obj is the order.
			SendRecvEvent(nCMD,(bInsert==true) ? 1 : 0, dataOrder);
		}
	}
	
	/**
	 * Handles the login reply: applies the switches, checks the version, stores identity fields on
	 * the first login, and requests the order list.
	 */
	public void RecvLoginOK(int nCMD)
	{
		// 28 bytes: group id int, unused short, version short (8); six flag bytes (14); rate short
		// (16); company id int (20); two sign shorts (24); invoice int (28).
		byte[] buf = m_NetMgr.readData(28);
		if(buf == null){return;}

		int[] offset = new int[1];
		offset[0] = 0;
		
		// An int widened to long, so a negative int stays negative.
		long	uRiderID = QUtilMgr.intFromByte(buf, offset[0], offset);	// 그룹아이디로 사용함
		QUtilMgr.shortFromByte(buf, offset[0], offset);	
		short	nVersion	= QUtilMgr.shortFromByte(buf, offset[0], offset);	
		boolean bWork		= (buf[offset[0]++] >0) ? true : false;				// 출근유/무	
		char 	nReserved	= (char)(buf[offset[0]++]);
		boolean bOrder      = (buf[offset[0]++] >0) ? true : false;			// 오더 on/off	
		boolean bNoGroup      = (buf[offset[0]++] >0) ? true : false;				
		boolean bCuLocate      = ((buf[offset[0]++] >0) ? true : false);		  
		char 	nReserved3	= (char)(buf[offset[0]++]);
		short 	nRate	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		long 	nInCoID	= QUtilMgr.intFromByte(buf, offset[0], offset);					// 콜의 IID
		short 	nStartSign	= QUtilMgr.shortFromByte(buf, offset[0], offset);		// 출발지서명
		short 	nDestSign	= QUtilMgr.shortFromByte(buf, offset[0], offset);		// 도착지 서명
		int		NInvoice_check = QUtilMgr.intFromByte(buf, offset[0], offset);		// 계산서 출력 
		
		
		// These two switches are applied before the version check, so they take effect even when
		// the login stops below.
		m_bOrderOnOff = bOrder;
		m_bAttend = bWork;
	
		// Version 0 drops the connection and connects again at once, returning before the order
		// list is requested.
		if(nVersion==0)
		{
			m_NetMgr.disConnect();
			doConnect();
			return;
		}
		else if(nVersion!=QAppMgr.VERSION) // 기기 버전
		{
			// A version other than VERSION flags an update and stops; m_bConnected is not set.
			m_bAutoUpdate = true;
			return;
		}

		// Marks the connection usable, so sendCmd(int) stops sending a login first.
		m_NetMgr.m_bConnected= true;
				
		// A login after reconnect only resets the reconnect counters; group, company and sign
		// settings from the first login are kept.
		if(m_bReConnected&&m_bLoginOK)
		{
			m_nReConnectedCnt = 0;
			m_bReConnected = false;
		}
		else
		{
			// The first login copies the identity and feature fields used by order parsing and
			// signing.
			m_bAttend = bWork;
			

			m_bLoginOK = true;
			m_nCallGroup = uRiderID;	// 그룹 아이디
			m_bNotGroup = bNoGroup;
			m_rInCoID = nInCoID;
			m_bCuLocate = bCuLocate;   // 회사위치 표시 유무
			m_nStartSign = nStartSign;
			m_nDestSign = nDestSign;
			m_Invoice_check = NInvoice_check;
			
			// The first login only sets the static flag; any later login here also moves the
			// screen to the order list.
			if(!QOrderList.blogin){
				QOrderList.blogin=true;
			}
			else{
				// 이미 로그인된 상태면 Orderlist 화면으로 이동한다.
				onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
			}
			
		}	
		
		// 오더 목록 요청
		sendCmd(1001);		
		
		
	}
	
	
	
	
	/**
	 * 16-byte block of four ints, then eight fixed-width text fields (40, 40, 40, 40, 20, 24, 24,
	 * 256 bytes), the same layout sendConSign writes: 16 + 484 = 500 bytes.
	 */
	public void RecvConSignGet(int nCMD)
	{ 
		byte[] buf = m_NetMgr.readData(16);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		
		int ncOrderId	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int nMode			= QUtilMgr.intFromByte(buf, offset[0], offset);
		int nAcceptType	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int nAcceptUser			= QUtilMgr.intFromByte(buf, offset[0], offset);
	
		// The field widths are fixed, so the reads need no lengths from the header.
		byte[] buf2	= m_NetMgr.readData(40);
		byte[] buf3	= m_NetMgr.readData(40);
		byte[] buf4	= m_NetMgr.readData(40);
		byte[] buf5	= m_NetMgr.readData(40);
		byte[] buf6	= m_NetMgr.readData(20);
		byte[] buf7	= m_NetMgr.readData(24);
		byte[] buf8	= m_NetMgr.readData(24);
		byte[] buf9	= m_NetMgr.readData(256);
		
		m_Data.DataConSign.m_nOrderID = ncOrderId;
		m_Data.DataConSign.m_nMode = nMode;
		m_Data.DataConSign.m_nAcceptType = nAcceptType;
		m_Data.DataConSign.m_nAcceptUser = nAcceptUser;
		
		m_Data.DataConSign.m_ConSignNum = QUtilMgr.byteFromString(buf2);
		m_Data.DataConSign.m_StartPos = QUtilMgr.byteFromString(buf3);
		m_Data.DataConSign.m_EndPos = QUtilMgr.byteFromString(buf4);
		m_Data.DataConSign.m_ConSignCom = QUtilMgr.byteFromString(buf5);
		m_Data.DataConSign.m_CarNum = QUtilMgr.byteFromString(buf6);
		m_Data.DataConSign.m_StartDate = QUtilMgr.byteFromString(buf7);
		m_Data.DataConSign.m_EndDate = QUtilMgr.byteFromString(buf8);
		m_Data.DataConSign.m_ETCMemo = QUtilMgr.byteFromString(buf9);
		
		onEventReceiver(QPTCMgr.SCREEN_MODE.CONSIGN_DETAIL);
	}
	

	/**
	 * Body: order id and time mode; only the time mode is passed on as arg1 of message 4102.
	 */
	public void RecvConSignAdd(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int ncOrderId	= QUtilMgr.intFromByte(buf, offset[0], offset);
		int TimeMode			= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		SendRecvEvent(nCMD, TimeMode);
	}
	
	/**
	 * Body: one int mode. Mode 1 sends command 4 with the current detail order id and 6; any other
	 * mode prepares a sign step on the detail order.
	 */
	public void RecvSign(int nCMD)
	{
		byte[] buf = m_NetMgr.readData(4);
		if(buf == null){return;}
		
		int[] offset = new int[1];
		offset[0] = 0;
		
		int nMode = QUtilMgr.intFromByte(buf, offset[0], offset);
		int orderid = m_Data.DataODeatil.m_OrderID;
		
		// Uses the order in DataODeatil, so a detail must have been loaded first.
		if(nMode == 1)
		{
			sendCmd(4, orderid, 6);
		}
		else
		{
			
			// Detail state 5 and m_bPickUpSend record the pending sign; signmove 1 tells the sign
			// screen which step is active.
			m_Data.DataODeatil.m_State = 5;		// 서명을 위한 강제 우회 상태
			m_nPickUpID = orderid;
			m_bPickUpSend=true;
			signmove=1;
		}
		
	}

	/**
	 * Replaces ListReportList with count records, each read by RecvReportList; shares the list
	 * with the bank report reply.
	 */
	public void RecvReportListS(int nCMD)
	{
		// Cleared first, so a failed header read leaves an empty list and sends no event.
		m_Data.ListReportList.clear();
		
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		short  nMinor		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short  nReportCount	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int	   nResult		= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		// A record that fails part way is not added, but the loop continues with the next one.
		for(int i = 0; i<nReportCount; ++i)
		{
			RecvReportList();
		}
		
		SendRecvEvent(nCMD);
	}
	
	/**
	 * Unlike the plain report reply, all records come in one text block: records are separated by
	 * the character with code 3 and fields by code 2.
	 */
	public void RecvBankReportListS(int nCMD)
	{
		m_Data.ListReportList.clear();
		
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		short  nMinor		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short  nReportCount	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int	   nBuffer		= QUtilMgr.intFromByte(buf, offset[0], offset);
		// The int after the count is the length of the whole text block.
		if(nBuffer < 0){return;}
		
		byte[] buf2	= m_NetMgr.readData(nBuffer);
				
		if(buf2 == null){return;}
		String strReport	= QUtilMgr.byteFromString(buf2);
		// ""+(char)3 is a one-character String, so split sees no regex metacharacters.
		String[] strList = strReport.split(""+(char)3);
		
		// Stops at the smaller of the header count and the number of records found.
		for(int i = 0; i<nReportCount; ++i)
		{
			if(i >= strList.length)
				break;
			RecvBankReportList(strList[i]);
		}
		
		SendRecvEvent(nCMD);
	}
	
	/**
	 * Splits one record into fields and stores up to m_BankData.length of them; extra fields are
	 * dropped.
	 */
	public void RecvBankReportList(String strData)
	{
		ObjReportList _DataReport = new ObjReportList();
		
		String[] strData_Detail = null;	
		// A trailing empty field is dropped by split, so m_BankData keeps its default there.
		strData_Detail = strData.split(""+(char)2);

		
		for(int i=0;i<strData_Detail.length && i<_DataReport.m_BankData.length;i++){
			// Fields 1 and 2 are amounts; Integer.valueOf throws NumberFormatException for
			// non-numeric text, which leaves the handler without adding the record or sending the
			// event.
			if(i==1||i==2){
				strData_Detail[i] = QUtilMgr.formatMoney(Integer.valueOf(strData_Detail[i]));
			}
			_DataReport.m_BankData[i] = strData_Detail[i];
		}	
		
		m_Data.ListReportList.add(_DataReport);
	}
	
	/**
	 * A record starts with REPORT_DATA_COUNT int lengths, then that many strings; e.g. a count of
	 * 5 means a 20-byte length block.
	 */
	public void RecvReportList()
	{
		// All lengths come first, so the string reads below use the offsets in this one buffer.
		byte[] buf = m_NetMgr.readData(QObjMgr.REPORT_DATA_COUNT*4);
		if(buf == null){return;}
		
		ObjReportList _DataReport = new ObjReportList();
		
		int[] offset = new int[1];
		offset[0] = 0;
	
		for(int i = 0; i<QObjMgr.REPORT_DATA_COUNT; ++i)
		{
			int	   nBuffer		= QUtilMgr.intFromByte(buf, offset[0], offset);
			// A negative length or failed read returns without adding the partly filled record.
			if(nBuffer < 0){return;}
			
			byte[] buf2	= m_NetMgr.readData(nBuffer);
			if(buf2 == null){return;}
					
			String strTemp	= QUtilMgr.byteFromString(buf2);
			_DataReport.m_Data[i]=strTemp;
		}	
		
		// Only complete records are added.
		m_Data.ListReportList.add(_DataReport);
	}
	
	/**
	 * Same structure as RecvReportListS, filling ListHotMoneyReportList through
	 * RecvHotMoneyReportList.
	 */
	public void RecvHotMoneyReportListS(int nCMD)
	{
		m_Data.ListHotMoneyReportList.clear();
		
		byte[] buf = m_NetMgr.readData(8);
		if(buf == null){return;}
	
		int[] offset = new int[1];
		offset[0] = 0;
		short  nMinor		= QUtilMgr.shortFromByte(buf, offset[0], offset);
		short  nReportCount	= QUtilMgr.shortFromByte(buf, offset[0], offset);
		int	    nResult		= QUtilMgr.intFromByte(buf, offset[0], offset);
		
		for(int i = 0; i<nReportCount; ++i)
		{
			RecvHotMoneyReportList();
		}
		SendRecvEvent(nCMD);
	}
	
	/**
	 * Same layout as RecvReportList, with REPORT_HOTMONEY_DATA_COUNT fields.
	 */
	public void RecvHotMoneyReportList()
	{
		// Uses REPORT_HOTMONEY_DATA_COUNT, not the REPORT_HOT_DATA_COUNT used for column widths.
		byte[] buf = m_NetMgr.readData(QObjMgr.REPORT_HOTMONEY_DATA_COUNT*4);
		if(buf == null){return;}
		
		ObjHotMoneyReportList _DataReport = new ObjHotMoneyReportList();
		
		int[] offset = new int[1];
		offset[0] = 0;
	
		for(int i = 0; i<QObjMgr.REPORT_HOTMONEY_DATA_COUNT; ++i)
		{
			int	   nBuffer		= QUtilMgr.intFromByte(buf, offset[0], offset);
			if(nBuffer < 0){return;}
			
			byte[] buf2	= m_NetMgr.readData(nBuffer);
			if(buf2 == null){return;}
				
			String strTemp	= QUtilMgr.byteFromString(buf2);
			_DataReport.m_Data[i] = strTemp;
		}	
		
		m_Data.ListHotMoneyReportList.add(_DataReport);
		
	}
	
	
	
	
	
	// 기사 로그인 처리
	public void sendLogin()
	{
		// The login body is always 32 bytes: the phone number in EUC-KR, zero-padded, or cut at 32
		// bytes.
		try
		{
			// A new Java array is zero-filled, so unused bytes are sent as 0.
			byte[] buf = new byte[32];
			byte[] buf1	= m_PhoneNumber.getBytes("euc-kr");
			// A 40-byte number would send only its first 32 bytes.
			int nLen = Math.min(buf1.length, 32);
			
			System.arraycopy(buf1, 0, buf, 0, nLen);
			
			Log.e("ERROR", buf1+Integer.toString(nLen));
			sendCmd(1, buf, 32);
		}
		catch(UnsupportedEncodingException ex)
		{
			Log.e("ERROR", "로그인 커맨드에서 죽었다 ");
			ex.printStackTrace();
		}
	}
	
	
	// 다시 시작할때 로그인 요청 패킷을 날린다.
		public void sendReLogin()
		{
			// Same 32-byte body as sendLogin, sent as command 14.
			try
			{
				byte[] buf = new byte[32];
				byte[] buf1	= m_PhoneNumber.getBytes("euc-kr");
				int nLen = Math.min(buf1.length, 32);
				
				System.arraycopy(buf1, 0, buf, 0, nLen);
				sendCmd(14, buf, 32);
				
				Log.e("tag", "reLogin");
			}
	     	catch(UnsupportedEncodingException ex)
			{
				ex.printStackTrace();
			}
		}
		
	
	
	// 생존신호를 날린다.
	public void sendAlive()
	{
		// Header only; the reply is command 3000, handled by RecvAlive.
		sendCmd(3000);
	}
	
	// GPS위치를 보낸다.
	public void sendGPSPos()
	{
		// Sends only when the GPS flag is set and both coordinates are above 0, so unset 0 values
		// are skipped, and so are negative ones.
		if(m_Data.SaveGPS.m_bGPSState==false)
		{

		}
		else if(m_Data.SaveGPS.m_Longitude > 0 && m_Data.SaveGPS.m_Latitude > 0 )
		{
			// Both flags are cleared before sending, so the next update marks new data.
			m_Data.SaveGPS.m_bGPSRecvUpdate = false;
			m_Data.SaveGPS.m_bGPSSend = false;
			
			// 위치 변환
			QUtilMgr.geodata katec = QUtilMgr.LonLat2Katec(m_Data.SaveGPS.m_Longitude, m_Data.SaveGPS.m_Latitude);
			// Longitude and latitude are converted by QUtilMgr.LonLat2Katec and sent as two ints.
			sendCmd(3500, katec.x, katec.y);
			
			// Tells the activity through two messages: 3500 and 1001.
			SendRecvEvent(3500);
			m_Activity.m_hRecvEvent.sendEmptyMessage(1001);
		}
	}
	
	/**
	 * Plays the priority sound: a pri.wav file if fileScan finds one, otherwise built-in sound 7.
	 */
	public void PlayPriSound(){
		// The file played is always download/pri.wav directly under external storage, from
		// GetFile.
		if(fileScan(Environment.getExternalStorageDirectory()+"/"+"download"))
		{
			try {
				PreWavSoundPlay();
			    background.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// Used when no pri.wav file is found or the folder cannot be listed.
			m_Activity.onSoundPlay(7);
		}
		
	}
	
	// 본인인증 정보 전송 (문자열 길이 10개, 문자열 10개)
	public void sendCertifiledInfo()
	{
		// Packs the ten certification strings: ten short lengths (20 bytes) followed by the ten
		// EUC-KR byte strings; null entries count as empty.
		try
		{
			byte[][] arBytes = new byte[10][];
			// Starts at 20 for the length block; e.g. one 3-byte entry and nine empty ones give
			// 23.
			int nLen = 20;
			for(int i = 0; i<10; ++i)
			{
				arBytes[i] = (m_Certifiled[i] == null ? "" : m_Certifiled[i]).getBytes("euc-kr");
				nLen += arBytes[i].length;
			}
			
			byte[] bufSend = new byte[nLen];
			int nItemIndex = 0;
			// setByteWithShort returns the next write index, so after ten calls nItemIndex is 20.
			for(int i = 0; i<10; ++i)
				nItemIndex = QUtilMgr.setByteWithShort(bufSend, nItemIndex, (short)arBytes[i].length);
			// Strings follow with no separators, in the same order as their lengths.
			for(int i = 0; i<10; ++i)
			{
				System.arraycopy(arBytes[i], 0, bufSend, nItemIndex, arBytes[i].length);
				nItemIndex += arBytes[i].length;
			}
			
			sendCmd(QPTCMgr.CMD_CERTIFILED, bufSend, nLen);
		}
		catch(UnsupportedEncodingException e) {e.printStackTrace();}
	}
	
	// 탁송 재접수
	public void sendConSign()
	{
		// Builds the 500-byte reorder body in the layout RecvConSignGet reads: four ints, then
		// eight fixed-width fields.
		try
		{
			byte[] byte_ConSignNum= m_Data.DataConSign.m_ConSignNum.getBytes("euc-kr");
			byte[] byte_StartPos = m_Data.DataConSign.m_StartPos.getBytes("euc-kr");
			byte[] byte_EndPos = m_Data.DataConSign.m_EndPos.getBytes("euc-kr");
			byte[] byte_ConSignCom = m_Data.DataConSign.m_ConSignCom.getBytes("euc-kr");
			byte[] byte_CarNum = m_Data.DataConSign.m_CarNum.getBytes("euc-kr");
			byte[] byte_StartDate = m_Data.DataConSign.m_StartDate.getBytes("euc-kr");
			byte[] byte_EndDate = m_Data.DataConSign.m_EndDate.getBytes("euc-kr");
			byte[] byte_ETCMemo = m_Data.DataConSign.m_ETCMemo.getBytes("euc-kr");
		
			
			
			// Fixed size 500: 16 bytes of ints plus 40*4 + 20 + 24*2 + 256 = 484 bytes of text.
			byte[] bufSend = new byte[500];
			int nItemIndex = 0;
			nItemIndex = QUtilMgr.setByteWithInt(bufSend, nItemIndex, m_Data.DataConSign.m_nOrderID);
			nItemIndex = QUtilMgr.setByteWithInt(bufSend, nItemIndex, m_Data.DataConSign.m_nMode);
			nItemIndex = QUtilMgr.setByteWithInt(bufSend, nItemIndex, m_Data.DataConSign.m_nAcceptType);
			nItemIndex = QUtilMgr.setByteWithInt(bufSend, nItemIndex, m_Data.DataConSign.m_nAcceptUser);
			
			// Each field is cut at its width and zero-padded, because the index always moves by
			// the full width.
			int nLen = Math.min(byte_ConSignNum.length, 40);
			System.arraycopy(byte_ConSignNum, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 40;
			nLen = Math.min(byte_StartPos.length, 40);
			System.arraycopy(byte_StartPos, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 40;
			nLen = Math.min(byte_EndPos.length, 40);
			System.arraycopy(byte_EndPos, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 40;
			nLen = Math.min(byte_ConSignCom.length, 40);
			System.arraycopy(byte_ConSignCom, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 40;
			
			nLen = Math.min(byte_CarNum.length, 20);
			System.arraycopy(byte_CarNum, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 20;
			nLen = Math.min(byte_StartDate.length, 24);
			System.arraycopy(byte_StartDate, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 24;
			nLen = Math.min(byte_EndDate.length, 24);
			System.arraycopy(byte_EndDate, 0, bufSend, nItemIndex, nLen);
			nItemIndex += 24;
			nLen = Math.min(byte_ETCMemo.length, 256);
			// The last field is copied without moving the index; it ends exactly at byte 500.
			System.arraycopy(byte_ETCMemo, 0, bufSend, nItemIndex, nLen);

			// The full 500 bytes are always sent.
			sendCmd(4102, bufSend, 500);
		}
		catch(UnsupportedEncodingException e) {e.printStackTrace();}
		
	}

	// 헤더 뒤에 int 값과 문자열을 붙여 보낸다.
	public boolean sendCmd(int cmd, int body, int len, String body1) 
	{
		// len is used only in this log line; the packet size comes from the header and body.
		Log("SendCmd", "CID : 14736668, CMD : "+cmd+", Len : "+len, "QSend");
		
		boolean bRet = false;
		byte[] bufSend = getHead(cmd);
		if(body1 == null)
		{
			bRet = m_NetMgr.sendData(bufSend);
		}
		else
		{
			// Body is an int followed by a 48-byte text field, zero-padded or cut at 48 bytes.
			byte[] bContent = new byte[bufSend.length + 48 + 4];
			
			int nStartPos = bufSend.length;
			
			try 
			{
				byte[] byte_body1	= body1.getBytes("euc-kr");
				// Text longer than 48 bytes in EUC-KR is cut off.
				int arg2 = Math.min(byte_body1.length, 48);
	
				System.arraycopy(bufSend, 0, bContent, 0, bufSend.length);
				nStartPos = QUtilMgr.setByteWithInt(bContent, nStartPos, body);
				System.arraycopy(byte_body1, 0, bContent, nStartPos, arg2);
	
				bRet = m_NetMgr.sendData(bContent);
			}
			catch (UnsupportedEncodingException e) {e.printStackTrace();}
		}
		
		// 소켓 송신 에러에 대한 부분이다.
		if(!bRet)
		{
			// On failure this overload disconnects and goes through ViewError to doReConnect,
			// without the dontTouch check of the core overload.
			m_NetMgr.disConnect();
			ViewError(QNetworkPTC.ERROR.SEND_SOCKETERROR);
		}
		
		return bRet;
	}
	
	// 서명 데이터 전송 (오더아이디, 원본 사이즈, 서명 사이즈, 서명 데이터)
	public void sendSign(int nOrderID, short nLen, byte[] bufOriSign)
	{
		// Body: order id (int), original size (short), signature size (short), then the signature
		// bytes; e.g. a 300-byte signature gives a 308-byte body.
		int nOriSignSize = bufOriSign.length;
		
		// A signature longer than 32767 bytes wraps when its size is cast to short below.
		int nByte_SignIndex = 8 + nOriSignSize;
		byte [] byte_sign = new byte[nByte_SignIndex];

		// The data is copied at offset 8 first; the 8-byte prefix is written over the leading
		// zeros afterwards.
		System.arraycopy(bufOriSign, 0, byte_sign, 8, bufOriSign.length); // byte_sign 에 넣는다.
		
		// setByteWithInt and setByteWithShort return the next offset, so the three fields land at
		// 0, 4 and 6.
		int nOffSet = 0;
		nOffSet = QUtilMgr.setByteWithInt(byte_sign, nOffSet, nOrderID);
		nOffSet = QUtilMgr.setByteWithShort(byte_sign, nOffSet, nLen); // 오리지날 사이즈
		nOffSet = QUtilMgr.setByteWithShort(byte_sign, nOffSet, (short)(nOriSignSize)); 
		
		sendCmd(3413, byte_sign, nByte_SignIndex);

	}
	
	//RP PACKET SEND
	public void sendReportSearch(int nStart, int nEnd, int nType)
	{
		// Three ints: start, end and type.
		byte[] buf = new byte[12];
		
		int nOffSet = 0;
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nStart);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nEnd);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nType);
		
		sendCmd(4103, buf, 12);
	}
	
	//sBR PACKET SEND
	public void sendBankReportSearch(int nStart, int nEnd)
	{
		// The buffer is 12 bytes but only two ints are written, so the last 4 bytes are sent as 0.
		byte[] buf = new byte[12];
		
		int nOffSet = 0;
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nStart);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nEnd);
		
		sendCmd(5006, buf, 12);
	}
	
	//RP PACKET SEND
	public void sendHotMoneySearch(int nStart, int nEnd)
	{
		// Two ints, start and end.
		byte[] buf = new byte[8];
		
		int nOffSet = 0;
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nStart);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, nEnd);
		
		sendCmd(11011, buf, 8);
	}
	
	/**
	 * Header-only command; when not yet connected, a login is sent first, except for the login
	 * command itself.
	 */
	public boolean sendCmd(int nCMD)
	{
		// sendLogin calls the byte-array overload directly, so it never comes back here.
		if(!m_NetMgr.m_bConnected && nCMD != 1)
		{
			sendLogin();
		}
		
		// A null body makes the core overload send the 8-byte header alone.
		return sendCmd(nCMD, null, 0);
	}
	
	/**
	 * Sends one int as a 4-byte body.
	 */
	public boolean sendCmd(int nCMD, int nSIZE)
	{
		byte[] bufSIZE = new byte[4];
		QUtilMgr.setByteWithInt(bufSIZE, 0, nSIZE);
		return sendCmd(nCMD, bufSIZE, 4);
	}

	/**
	 * Sends two ints as an 8-byte body.
	 */
	public boolean sendCmd(int nCMD, int arg1, int arg2)
	{
		byte[] buf = new byte[8];
		
		int nOffSet = 0;
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, arg1);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, arg2);
		
		return sendCmd(nCMD, buf, 8);
	}

	/**
	 * Sends four ints as a 16-byte body.
	 */
	public boolean sendCmd(int nCMD, int arg1, int arg2, int arg3, int arg4)
	{
		byte[] buf = new byte[4*4];

		int nOffSet = 0;
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, arg1);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, arg2);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, arg3);
		nOffSet = QUtilMgr.setByteWithInt(buf, nOffSet, arg4);
		
		return sendCmd(nCMD, buf, 4*4);
	}

	/**
	 * Sends header plus the first nCount bytes of bData; a bData shorter than nCount makes
	 * arraycopy throw ArrayIndexOutOfBoundsException.
	 */
	public boolean sendCmd(int nCMD, byte[] bData, int nCount)
	{
	
		Log("SendCmd", "CID : 14736668, CMD : "+nCMD+", Len : "+nCount, "QSend");
	
		boolean bRet;
		byte[] bufSend = getHead(nCMD);

		if(bData == null)
		{
			bRet = m_NetMgr.sendData(bufSend);
		}
		else
		{
			// The body sits right after the 8-byte header.
			byte[] bContent = new byte[bufSend.length + nCount];
	
			System.arraycopy(bufSend, 0, bContent, 0, bufSend.length);
			System.arraycopy(bData, 0, bContent, bufSend.length, nCount);
	
			bRet = m_NetMgr.sendData(bContent);
		}
		
		// A failed send starts a reconnect unless one is already pending.
		if(!bRet)
		{		
			if(!dontTouch)			
				doReConnect();
		}
		
		return bRet;
	}
	
	// 기본 패킷을 생성해 내보내는 함수
	public byte[] getHead(int nCMD)
	{
		// Every outgoing header is 8 bytes: a fixed client id, then the command.
		byte[] bufSend = new byte[8];
		
		int nOffset = 0;
		// The client id here differs from the server id that onReceive checks.
		nOffset = QUtilMgr.setByteWithInt(bufSend, nOffset, 14736668);
		nOffset = QUtilMgr.setByteWithInt(bufSend, nOffset, nCMD);
		
		return bufSend;
	}

	// 지연오더 확인 요청
		public void sendLateOrder()
		{
			// Header only; the reply is command 4105, handled by RecvOrderLate.
			sendCmd(4105);
		}
	/**
	 * The error kind is ignored; every error leads to doReConnect.
	 */
	public void ViewError(QNetworkPTC.ERROR eError)
	{
		doReConnect();
	}

	/**
	 * Posts what 3 with obj {title, text} and arg1 the id; it does nothing when no activity or
	 * view handler is bound.
	 */
	public void ViewNotice(String strTitle, String strContents, int nId)
	{
		if(m_Activity == null || m_Activity.m_hViewEvent == null)
			return;
		
		String[] strData = {strTitle, strContents};
		
		Message msg= m_Activity.m_hViewEvent.obtainMessage();
		msg.what = 3;
		msg.obj = strData;
		msg.arg1 = nId;
		m_Activity.m_hViewEvent.sendMessage(msg);
	}
	
	/**
	 * Posts what 0 with the text as obj.
	 */
	public void ViewToast(String strMsg)
	{
		if(m_Activity == null || m_Activity.m_hViewEvent == null)
			return;
		
		Message msg= m_Activity.m_hViewEvent.obtainMessage();
		msg.what = 0;
		msg.obj = strMsg;
		m_Activity.m_hViewEvent.sendMessage(msg);
	}
	
	/**
	 * Posts {title, text} with what 5 for EXIT and 1 for any other option; arg1 carries the
	 * option's ordinal.
	 */
	public void ViewAlert(String strTitle, String strContents, ALERT_OPTION option)
	{
		if(m_Activity == null || m_Activity.m_hViewEvent == null)
			return;
		
		String[] strData = {strTitle, strContents};
		
		Message msg= m_Activity.m_hViewEvent.obtainMessage();
		
		// Compares ordinals, which is the same test as comparing the enum values.
		if(option.ordinal()==ALERT_OPTION.EXIT.ordinal())
		{
			msg.what = 5; // 5 EXIT 
			option = ALERT_OPTION.EXIT;
		}
		else
		{
			msg.what = 1; 	// 1 ALERT
		};
		
		msg.arg1 = option.ordinal();
		msg.obj = strData;
		m_Activity.m_hViewEvent.sendMessage(msg);
	}

	/**
	 * Calls the activity method directly, not through a Handler.
	 */
	public void ViewNotification(String strMsg, String strTitle, String strMTitle)
	{
		if(m_Activity == null)
			return;
		
		m_Activity.onNotification(strMsg, strTitle, strMTitle);
	}

	// 각 화면들을 연동 시켜준다.
	public void onEventReceiver(QPTCMgr.SCREEN_MODE mode)
	{
		// Screen changes are dropped while no activity is bound.
		if(m_Activity != null)
			m_Activity.onEventReceiver(mode);
	}

	/**
	 * The message is queued on the thread of m_hRecvEvent; it is dropped while no activity or
	 * handler is bound.
	 */
	public void SendRecvEvent(int nCMD)
	{
		if(m_Activity == null || m_Activity.m_hRecvEvent == null)
			return;
			
		m_Activity.m_hRecvEvent.sendEmptyMessage(nCMD);
	}
	
	/**
	 * arg1 usually carries an order id or a mode.
	 */
	public void SendRecvEvent(int nCMD, int argument1)
	{
		if(m_Activity == null || m_Activity.m_hRecvEvent == null)
			return;
		
		Message msg= m_Activity.m_hRecvEvent.obtainMessage();
		
		msg.what = nCMD;
		msg.arg1 = argument1;
		
		m_Activity.m_hRecvEvent.sendMessage(msg);
	}
	/**
	 * Used for order state changes: arg1 order id, arg2 state.
	 */
	public void SendRecvEvent(int nCMD, int argument1, int argument2)
	{
		if(m_Activity == null || m_Activity.m_hRecvEvent == null)
			return;
		
		Message msg= m_Activity.m_hRecvEvent.obtainMessage();
		
		msg.what = nCMD;
		msg.arg1 = argument1;
		msg.arg2 = argument2;
		
		m_Activity.m_hRecvEvent.sendMessage(msg);
	}
	
	/**
	 * Used for single orders: arg1 is 1 for a new order and 0 for a replaced one, obj is the
	 * order.
	 */
	public void SendRecvEvent(int nCMD, int argument1, Object obj)
	{
		if(m_Activity == null || m_Activity.m_hRecvEvent == null)
			return;
		
		Message msg= m_Activity.m_hRecvEvent.obtainMessage();
		
		msg.arg1 = argument1;
		msg.what = nCMD;
		msg.obj = obj;
	
		m_Activity.m_hRecvEvent.sendMessage(msg);
	}
	
	/**
	 * Runs every TM_RIDERPOS ms on m_Timer's thread.
	 */
	class TimerRIDERPOS extends TimerTask // 위치 전송 주기
	{
		public void run()
		{
			sendGPSPos();
		}
	}
	
	/**
	 * Runs every TM_PRISOUND ms on m_PriTimer's thread until that timer is cancelled.
	 */
	class TimerPlayPri extends TimerTask
	{
		public void run()
		{
			PlayPriSound();
		}
	}
	
	/**
	 * Runs every TM_LATECHECK ms.
	 */
	class TimerSendLateOrder extends TimerTask
	{
		public void run()
		{
			sendLateOrder();
		}
	}
	/**
	 * Runs every TM_AutoOrder ms; it asks for auto orders and sends an alive signal, or starts a
	 * reconnect when the connection is down.
	 */
	class TimerAutoOrder extends TimerTask // 자동오더 요청 주기
	{
		public void run()
		{
			// Skips ticks while a reconnect is pending.
			if(dontTouch)
				return;
			
			if(m_Service != null){
				Log.i("오토오더","오토오더");
			}
			
			// Two sends per tick: 1005 for auto orders and 3000 as an alive signal.
			if(m_NetMgr.isConnected()){
				sendCmd(1005); 
				sendCmd(3000);
				dontTouch = false;
			}else{
				// doReConnect cancels m_Timer, the timer running this task; the current run still
				// finishes. With the defaults, a down server is retried about every 5 s + 7 s = 12
				// s.
				doReConnect();
			}
			
		}
	}
	
	/**
	 * One-shot task from doReConnect.
	 */
	class TimerNetWorkStop extends TimerTask // 재접속 후 타이머 재시작
	{
		public void run()
		{
			// ResetTimer runs even if the connect failed, so the next auto-order tick notices and
			// reconnects again.
			doConnect();
			ResetTimer();
		}
	}
	
	/**
	 * Logs at info level under the fixed tag "QAppMgr".
	 */
	public void Log(String szTag, String szMsg)
	{
		Log.i("QAppMgr", szTag+" :: "+szMsg);
	}
	
	/**
	 * Logs at debug level under the caller's tag, e.g. "QRecv" or "QSend".
	 */
	public void Log(String szTag, String szMsg, String PreTag) // 로그값에 사용하는 태그값을 변수화시킴
	{
		Log.d(PreTag, szTag+" :: "+szMsg);
	}
	
	/**
	 * Reports whether the GPS location provider is enabled in system settings.
	 */
	public static boolean isAvailableGps(Context context)
	{
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// isProviderEnabled reflects the setting only, not whether a fix exists.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	
	/**
	 * Builds a new MediaPlayer on GetFile's path; the caller starts it.
	 */
	public void PreWavSoundPlay() throws IllegalArgumentException, IllegalStateException, IOException {
		// The previous player is released first so repeated sounds do not leave native players
		// open.
		if(background != null)
			background.release();
		background = new MediaPlayer();
        background.setDataSource(GetFile());
        background.prepare();
        background.setLooping(false);
        // The volume is 2.0 for both channels.
        background.setVolume( (float)2.0, (float)2.0 );
	}

	/**
	 * Fixed path: the "download" folder under external storage plus "/pri.wav".
	 */
	public String GetFile()
	{
		return Environment.getExternalStorageDirectory()+"/"+"download"+"/"+"pri.wav";
	}
		
	/**
	 * Returns true when a file in dirPath itself ends with "pri.wav"; subfolders are visited, but
	 * their results are not returned.
	 */
	public boolean fileScan(String dirPath)
	{
		boolean bFlag = false;
		
		// 접근할 폴더
		File dir = new File(dirPath);
		// listFiles returns null when the path is missing or not a folder.
		File[] fileList = dir.listFiles();
		
		// A null list throws NullPointerException at fileList.length; the outer catch turns that
		// into false.
		try{
			// 파일목록으로 가져오기
		   for(int i=0; i<fileList.length; i++)
		   {
		    File file = fileList[i];
		   
		    // 파일명을 뽑아와서
		    String fileName = file.getAbsolutePath();
		   
		    // 폴더일 경우 하위 폴더로 이동하도록...
		    if((file.isDirectory()))
		      fileScan(fileName);
		    
		    // 파일명이 pri.wav 로 끝나는지 확인한다.
		    else
		      {
		       	try
		       	{
			       	// The match is by the end of the full path, so any name ending in "pri.wav"
			       	// counts.
			       	if(fileName.endsWith("pri.wav"))	  
					{
						bFlag = true;
						break;
			        }
		       	} catch (NullPointerException ex) {}
		    }
		}
		}catch (Exception ex) {}
		
		// false when no match or any exception happened.
		return bFlag;
		
	}
	
	
	
}
