package com.obdenix.manager;

public class QPTCMgr {
	// View Event
	static public final int VIEW_EVENT_TOAST = 0;
	static public final int VIEW_EVENT_ALERT = 1;
	static public final int VIEW_EVENT_ERROR = 2;
	static public final int VIEW_EVENT_NOTICE = 3;
	static public final int VIEW_EVENT_MAP_ALERT = 5;
	
	// Alert Option
	public enum ALERT_OPTION {NONE, RIDER_INFO, EXIT, MAP_DOWN_OPTION};
	
	// Screen Mode
	public enum SCREEN_MODE {NONE, LOADING, ORDER_LIST, PICKUP_LIST, DONE_LIST, NOTICE_LIST, MAIN_MENU, HOTCASH, RIDER_REPORT, RIDER_REPORT_LIST, ORDER_DETAIL, CUSTOMER_DETAIL, OPTION, CONSIGN_DETAIL, SIGN, CONFIG, APP_EXIT, ORDER_CANCEL, ORDER_LATE, RIDER_NOTIC, BANK_LIST, OWNER_INFO};

	// Tag
	public final static String TAG_DEF = "QAppMgr";
	public final static String TAG_RECV = "QRecv";
	public final static String TAG_SEND = "QSend";
	public final static String TAG_RECEIVER_CUR = "QReceiverCur";
	public final static String TAG_RECEIVER_NEXT = "QReceiverNext";
	
	// base command
	public final static int G_TOST_MESSAGE = 4;
	
	// PTC Mgr
	public final static int CLIENT = 0x00E0DD1C;
	public final static int SERVER = 0x0418A6E8;
	
	// CMD Define
	public final static int CMD_LOGIN = 1;
	public final static int CMD_REQUEST = 2;
	public final static int CMD_SUCCESS = 4;
	public final static int CMD_BECHA_TO_START = 3;
	
	public final static int CMD_ORDER = 2001;
	public final static int CMD_ORDERPRI = 2002;
	public final static int CMD_NOTICE_MSG = 2003;
	public final static int CMD_LOGINFAIL = 2005;
	/**
	 * CMD_ORDERCANCEL (4004) and CMD_ORDER_CANCEL (2008) differ only by an underscore but carry
	 * different codes. Choose by value, not by name.
	 */
	public final static int CMD_ORDERCANCEL = 4004;
	public final static int CMD_ORDER_CANCEL = 2008;
	public final static int CMD_ORDERDEL = 4002;
	public final static int CMD_LOGINOK = 4011;
	public final static int CMD_REORDER = 4005;
	public final static int CMD_DONES = 1003;
	public final static int CMD_ORDERFAIL = 4003;
	public final static int CMD_ORDERS = 1001;
	public final static int CMD_NOTICES = 1004;
	public final static int CMD_PICKUPS = 1002;
	public final static int CMD_ALIVE = 3000;
	public final static int CMD_ORDEROK = 2007;
	public final static int CMD_REPORT = 3006;
	public final static int CMD_INVOICE = 3108;
	/**
	 * Small values below 100 sit alongside the four-digit codes, so the numeric range alone does
	 * not indicate a command's group.
	 */
	public final static int CMD_ORDER_BECHA = 10;
	public final static int CMD_AUTOORDER = 1005;
	public final static int CMD_CU_DETAIL = 13;		// 고객 상세보기
	public final static int CMD_N_DETAIL = 6;		// 공지사항 상세보기
	public final static int CMD_O_DETAIL = 5;		// 주문상세 보기
	public final static int CMD_REORDER_REQ = 9;	// 주문재전송
	public final static int CMD_RELOGIN = 14;		// 접속 유지
	public final static int CMD_RIDER_POS = 3500; 	// 거리계산
	public final static int CMD_RIDER_POS_SAVE = 3501; 	// 거리계산 GPS 유지 
	public final static int CMD_RIDER_NOTIC = 2013; 	// 공지 상세내용 보기
	public final static int CMD_RIDER_NOTIC_DETAIL = 17; 	// 공지 상세내용 보기
	
	public final static int CMD_ATTEND = 3104; 		// 출근
	public final static int CMD_WORK_OFF = 3105; 	// 퇴근
	public final static int CMD_ROUSEN_NAME_UPDATE = 7000; 	// 기사명 업데이트
	public final static int CMD_ORDER_GPS_TIME = 3107; 		// 서버시간(GPS지연시) 구해오는 커맨드
	
	public final static int CMD_REPORT_GET = 4103; 		// 오늘의 외상내역 조회
	public final static int CMD_REPORT_LIST = 4104; 	// 월별 외상마감 내역 조회
	public final static int CMD_BANK_REPORT_GET = 5006; 	// 은행계좌 조회
	public final static int CMD_CONSIGN_ADD = 4102; 	// 탁송정보 입력	
	public final static int CMD_CONSIGN_GET = 4101; 	// 탁송내역 조회
	public final static int CMD_ORDER_LATE = 4105; // 주문 지연 추가
	public final static int CMD_ORDER_CHANGE = 4106;	// 주문 변경시 전달하는 커맨드
	
	public final static int CMD_PICKUP = 3411; 					// 고객 픽업 하기
	public final static int CMD_SIGN = 3410; 						// 결제하기
	public final static int CMD_NEWSIGN = 3413; 						// 탁송 결제하기
	/**
	 * The 11009 to 11013 block is a contiguous range. Keep any new API commands outside values
	 * already taken.
	 */
	public final static int CMD_CARD_RESULT = 11009; 		// 탁송 결과 요청[API]
	public final static int CMD_MONEYCALL = 11010; 		// 오더콜
	public final static int CMD_MONEYCALL_REPORT = 11011; 		// 오더콜 내역 조회
	public final static int CMD_MONEYCALL_SEARCH = 11012; 		// 오더콜 검색
	public final static int CMD_GET_APIKEY = 11013;			// 구글키 조회
	public final static int CMD_PAY_SMART = 7777;
	public final static int CMD_CERTIFILED = 3600;			// 본인인증 정보 전송
}
