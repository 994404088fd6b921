/*
 * A shared in-memory store of plain data records, with no methods of its own. Its static counts
 * set the array sizes used by the report records. Single "current" instances hold the record being
 * shown or edited, and Vector lists hold batches of orders, notices and reports. Every field is
 * public and mutable, so any code holding the instance reads and writes the same state; Vector
 * only synchronizes single calls.
 */
package com.obdenix.manager;

import java.util.Vector;

public class QObjMgr {
	/**
	 * These counts are static but not final, and each report object reads them once when it is
	 * created. Changing a count later leaves existing arrays at their old length.
	 */
	public static int REPORT_DATA_COUNT = 7;
	public static int BANK_REPORT_DATA_COUNT = 4;
	public static int REPORT_HOTMONEY_DATA_COUNT = 3;
	public static int REPORT_HOT_DATA_COUNT = 3;
	
	//Application
	public ObjNotice DataNotice = new ObjNotice();
	public ObjNotice DataRiderNotice = new ObjNotice();
	public ObjOrder DataOrder = new ObjOrder();
	/**
	 * Same type as DataOrder but a separate instance, so writing one never changes the other.
	 */
	public ObjOrder DataDone = new ObjOrder();
	public ObjOrderDetail DataODeatil = new ObjOrderDetail();
	public ObjCustomerDetail DataCDeatil = new ObjCustomerDetail();
	public ObjConSign DataConSign = new ObjConSign();
	public ObjSaveGPS SaveGPS = new ObjSaveGPS();
	public ObjOwnerInfo DataOwnerInfo = new ObjOwnerInfo();
	
	//Service
	public Vector<ObjOrder> ListOrder = new Vector<ObjOrder>();
	/**
	 * Vectors start empty, never null, so callers can iterate them before any data arrives.
	 */
	public Vector<ObjOrder> ListDone = new Vector<ObjOrder>();
	public Vector<ObjOrder> ListPickUp = new Vector<ObjOrder>();
	public Vector<ObjNotice> ListNotice = new Vector<ObjNotice>();
	public Vector<ObjNotice> RiderNotice = new Vector<ObjNotice>();
	/**
	 * Holds boxed Integer values, so reading an element into an int unboxes it, and a null element
	 * would throw.
	 */
	public Vector<Integer> ListRiderReport = new Vector<Integer>();
	
	public Vector<ObjReportList> ListReportList = new Vector<ObjReportList>();
	public static class ObjReportList{
		/**
		 * With the current count this array has 7 slots, each null until filled, so readers must
		 * check for null before using a slot.
		 */
		public String[] m_Data = new String[REPORT_DATA_COUNT];
		/**
		 * Sized by BANK_REPORT_DATA_COUNT, currently 4 slots, and independent of m_Data.
		 */
		public String[] m_BankData = new String[BANK_REPORT_DATA_COUNT];
	}
	
	public Vector<ObjHotMoneyReportList> ListHotMoneyReportList = new Vector<ObjHotMoneyReportList>();
	public static class ObjHotMoneyReportList{
		/**
		 * Three slots per entry, also null until assigned.
		 */
		public String[] m_Data = new String[REPORT_HOTMONEY_DATA_COUNT];
	}
	
	/**
	 * All strings default to "" and all numbers to 0, so a new order can be displayed before any
	 * field is set.
	 */
	public static class ObjOrder{
		public int m_OrderID = 0;
		public int m_State = 0;
		public String m_StateMemo = "";
		public String m_SMemo = "";
		public String m_DMemo = "";
		public String m_MMemo = "";
		public String m_CMemo = "";
		public String m_BMemo = "";
		public String m_SType = "";
		public int m_OCoID = 0;
		/**
		 * Integer m_X and m_Y sit beside double m_Long and m_Lat, so a position can be stored in
		 * either form, and each form is written separately.
		 */
		public int m_X = 0;
		public int m_Y = 0;
		public double m_Long = 0;
		public double m_Lat = 0;
		/**
		 * m_strDistance holds a text form of this value, and nothing here keeps the two in step.
		 */
		public int m_Distance = 0;	// Distances
		public String m_strDistance = "";
		public boolean m_bGic = false;
		public int m_SortID = 0;
		public long m_PTime = 0;
	}
	
	public static class ObjNotice{
		public int m_ID = 0;
		public String m_Title = "";
		public String m_Body = "";
	}
	
	public static class ObjOrderDetail{
		public int m_OrderID = 0;
		public int m_State = 0;
		public int m_CostTac = 0;
		public int m_CCash = 0;
		public int m_Money = 0;
		public int m_PayType = 0;
		public int m_PayResult = 0;
		/**
		 * These are short, not int, so values outside -32768 to 32767 cannot be stored.
		 */
		public short m_invoice = 0;
		public short m_invoice_check = 0;
		public boolean m_bCaba = false;
		public String m_CuName = "";
		public String m_ChName ="";
		public String m_SMemo = "";
		public String m_SCuName = "";
		public String m_SChName = "";
		public String m_DMemo = "";
		public String m_DCuName ="";
		public String m_DChName = "";
		public String m_Remark = "";
		public String m_MType = "";
		public String m_CarType = "";
		public String m_CForm = "";
		public String m_Company = "";
		public String m_CDong = "";
		public String m_CoNo = "";
		public boolean m_byway = false;
	}
	
	public static class ObjCustomerDetail{
		public String m_Customer = "";
		public String m_Quarter = "";
		public String m_Charge = "";
		public String m_Tel1 = "";
		public String m_Tel2 = "";
		public String m_Position = "";
		public int m_nX = 0;
		public int m_nY = 0;
	}

	public static class ObjOwnerInfo{
		public String m_FreightName = "";
		public String m_WorkNumber = "";
		public String m_CompanyName = "";
		public String m_OwnerName = "";
		public String m_Uptea = "";
		public String m_UpJong = "";
		public String m_CompanyAddr = "";
		public String m_CompanyTel = "";
		public String m_CompanyPostAddr = "";
		public String m_CompanyEmail = "";
	}

	public static class ObjConSign{
		public int m_nOrderID = 0;
		public int m_nMode = 0;
		public int m_nAcceptType = 0;
		public int m_nAcceptUser = 0;
		public String m_ConSignNum = "";
		public String m_StartPos = "";
		public String m_EndPos = "";
		public String m_ConSignCom = "";
		public String m_CarNum = "";
		public String m_StartDate = "";
		public String m_EndDate = "";
		public String m_ETCMemo = "";
	}
	
	/**
	 * Holds one set of coordinates plus a second m_Temp set, and all of them start at 0.
	 */
	public static class ObjSaveGPS{
		public double m_Longitude = 0;
		public double m_Latitude = 0;
		public double m_Altitude = 0;
		
		public double m_TempLongitude = 0;
		public double m_TempLatitude = 0;
		public double m_TempAltitude = 0;
		
		public boolean m_bGPSSend = false;
		public boolean m_bGPSState = false;
		/**
		 * Of the flags declared here, only this one starts true.
		 */
		public boolean m_bGPSView = true;
		public boolean m_bGPSRecvUpdate = false;
		public String m_ProviderName = "";
		
		public boolean m_bGpsOnOff = false;
		public boolean m_bNetworkProvider = false;
		public boolean m_bNetworkProviderSned = false;
		public boolean m_bGPSProvider = false;
		public boolean m_bGPSProviderSend = false;
		
		public boolean m_bGPSLockStart = false;
		public boolean m_bGPSLockFix = false;
		public boolean m_bGPSLockStop = false;
	}
	
	/**
	 * Holds nothing but a distance, defaulting to 0.
	 */
	public static class Deviceitem{
		public int m_Distance = 0;	// Distances
	}
}
