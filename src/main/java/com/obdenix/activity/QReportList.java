/*
 * Shows a report list as a scrollable table whose header row and data rows take their per-column
 * widths from the app manager's two width arrays, one for each search type. Two date buttons
 * choose a start and an end day. A search button checks the range, asks the app manager to send
 * the query and shows a progress dialog. onRecvReportList then relabels the header for the chosen
 * type, refills the adapter from the manager's report list and dismisses the dialog. Tapping a
 * header opens a dialog that steps that column's width in fives; saving writes the width back,
 * redraws the rows and calls the manager's setSharedData.
 */
package com.obdenix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QObjMgr.ObjReportList;
import com.obdenix.manager.QPTCMgr.SCREEN_MODE;
import com.obdenix.usercontorl.QUserAlert;
import com.obdenix.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Acts as the click listener for its own buttons and the header cells, as the row tap listener,
 * and as the ViewFactory that supplies views to the size TextSwitcher.
 */
public class QReportList extends QBaseActivity implements OnClickListener , OnItemClickListener, ViewFactory
{
	/**
	 * Ids passed to showDialog; they must differ so the switches in onCreateDialog and
	 * onPrepareDialog can tell the dialogs apart.
	 */
	static final int DATE_DIALOG_ID	= 1;
	static final int DLG_PROGRESS	= 2;
	static final int DLG_COLUMN_SIZE= 3;
	
	// 컬럼타이틀
	static final String[] m_ArColumn1				= { "배차", "출발동", "도착동", "구분", "요금", "발주사", "탁송료" };
	/**
	 * Labels used when the search type is not 0; both label arrays are indexed
	 * 0..REPORT_DATA_COUNT-1, so each needs at least that many entries.
	 */
	static final String[] m_ArColumn2				= { "날짜", "현금건수", "현금금액", "외상건수", "외상금액", "탁송료", "총합계" };
	/**
	 * Width bounds in pixels that turn the size buttons on and off, with a step of 5 per press.
	 */
	static final int MIN_COLUMN_SIZE				= 100;
	static final int MAX_COLUMN_SIZE				= 300;
	static final int PLUS_COLUMN_SIZE				= 5;
	
	// 컨트롤
	LinearLayout m_Llayout;	// 컬럼 표시용
	
	ListView m_ListView;
	ListItemAdapter m_ListAdapter;
	
	Button m_BtnSearch1;
	Button m_BtnSearch2;
	TextView m_TvColumnTitle;
	TextSwitcher m_SwitcherSize;
	Button m_BtnColumnPlus;
	Button m_BtnColumnMinus;
	TextView m_TvSelectColumn;
	
	// 상단 컨트롤
	Button m_BtnClose;
	Button m_BtnDateF;
	Button m_BtnDateT;
	
	// Data
	String m_ColumnTitle		= "";
	/**
	 * Working width while the size dialog is open; it is copied from the tapped header and written
	 * back only when the user saves.
	 */
	int m_nTempColumnSize		= 0;
	
	// 날짜용
	private int mYearT;
	private int mMonthT;
	private int mDayT;
	
	private int mYearF;
	private int mMonthF;
	private int mDayF;
	
	private int mYearNow;
	private int mMonthNow;
	private int mDayNow;
	/**
	 * Chooses which date the shared picker edits: true means the start date, false the end date;
	 * it is set by the date button before the dialog is shown.
	 */
	private boolean m_bDate = true;

	// 컬럼 클릭용
	private static boolean m_bUpdateColumn		= false;
	/**
	 * Both flags are static so the static ListItemAdapter can read them. True selects the first
	 * label set and width array 1. m_bUpdateColumn tells recycled rows to reapply their widths.
	 */
	private static boolean m_bSearchType		= true;
	
	// 날짜 변경 이벤트시
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		// Stores the pick into the start or end fields according to m_bDate and refreshes only
		// that button. It then re-enables both search buttons, so a search that already ran can
		// run again on the new dates.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			if( m_bDate == true )
			{
				mYearF = year;
				mMonthF = monthOfYear;
				mDayF = dayOfMonth;
			}
			else
			{
				mYearT = year;
				mMonthT = monthOfYear;
				mDayT = dayOfMonth;
			}
			
			updateDateDisplay(m_bDate);
			m_BtnSearch1.setEnabled(true);
			m_BtnSearch2.setEnabled(true);
		}
	};
	
	// Life Cycle
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A recreated instance finishes at once instead of rebuilding from saved state, and the
		// return skips all further setup.
		if( savedInstanceState != null ){		finish();				return; }
		// 초기화
		m_AppMgr = QAppMgr.getInstance(this);
		
		// 화면 설정
		onSetScreenMode(SCREEN_MODE.RIDER_REPORT_LIST);
		setContentView(R.layout.screen_report_list);
		
		// 컬럼 표시 (새 화면은 검색1 형식으로 시작한다)
		m_bSearchType = true;
		// The flag is static and may still hold the last instance's value, so it is reset before
		// the adapter reads it; initColumn always starts with the first label set.
		initColumn();
		
		// 리스트 초기화
		initList();
		
		// 컨트롤 초기화
		initControl();
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/** 
	 * 컬럼 초기화
	 */
	private void initColumn()
	{
		m_Llayout = (LinearLayout)findViewById(R.id.ll_report_list);

		// Each column adds two children: a clickable header tagged "Column" and a 1-pixel white
		// spacer tagged "Space". updateColumn relies on these tags.
		for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
		{
			// Create a new TextView button
			LinearLayout.LayoutParams params;
			TextView tv = new TextView(this);
			// The header's id is its column index; saveColumnSize uses it to index the width
			// array, and onClick's default branch sends these ids to the size dialog.
			tv.setId(i);
			tv.setTag("Column");
			tv.setText(m_ArColumn1[i]);
			tv.setPadding(0, 5, 0, 5);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20.0f);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.GRAY);
			tv.setEllipsize(TruncateAt.MARQUEE);
			tv.setOnClickListener(this);
			params = new LinearLayout.LayoutParams(m_AppMgr.m_ArReportColumnSize1[i], LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(tv, params);
			
			tv = new TextView(this);
			tv.setTag("Space");
			tv.setBackgroundColor(Color.WHITE);
			params = new LinearLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(tv, params);
		}
	}
	
	private void initList()
	{
		m_ListView = (ListView)findViewById(R.id.lv_items_report_list);
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
		m_ListView.setAdapter(m_ListAdapter);
		m_ListView.setTextFilterEnabled(true);
		m_ListView.setOnItemClickListener(this);
	}
	
	private void initControl()
	{
		// 상단 컨트롤
		m_BtnClose = (Button) findViewById(R.id.btn_report_list_close);
		m_BtnClose.setOnClickListener(this);
		
		m_BtnDateF = (Button) findViewById(R.id.btn_report_list_date_f);
		m_BtnDateF.setOnClickListener(this);

		m_BtnDateT = (Button) findViewById(R.id.btn_report_list_date_t);
		m_BtnDateT.setOnClickListener(this);
		
		m_BtnSearch1 = (Button) findViewById(R.id.btn_report_list_search1);
		m_BtnSearch1.setEnabled(true);
		m_BtnSearch1.setOnClickListener(this);
		
		m_BtnSearch2 = (Button) findViewById(R.id.btn_report_list_search2);
		m_BtnSearch2.setEnabled(true);
		m_BtnSearch2.setOnClickListener(this);
		
		// 날짜
		final Calendar c = Calendar.getInstance();
        // All three dates start at today. The "Now" values are captured once here and later serve
        // as the limit for the future-date check.
        mYearNow = mYearT = mYearF = c.get(Calendar.YEAR);
        mMonthNow = mMonthT = mMonthF = c.get(Calendar.MONTH);
        mDayNow = mDayT = mDayF = c.get(Calendar.DAY_OF_MONTH);
        
        // display the current date
        updateDateDisplay(true);
        updateDateDisplay(false);
	}
	
	/**
	 * 컬럼 변경/복원
	 */
	private void updateColumn()
	{
		// List Size 설정
		final int ChildCount = m_Llayout.getChildCount();
		// Walks every child but advances nDataIndex only on headers, skipping the spacers; for
		// example, child 2 is the second header, so it gets index 1. Every child is cast to
		// TextView.
		for( int i=0,nDataIndex=0 ; i< ChildCount; i++ )
		{
			TextView tv = (TextView)m_Llayout.getChildAt(i);

			// 컬럼만 조사
			if( tv.getTag().equals("Column") == true )
			{
				LinearLayout.LayoutParams params;
				
				if( m_bSearchType == true )
				{
					params = new LinearLayout.LayoutParams(m_AppMgr.m_ArReportColumnSize1[nDataIndex], LayoutParams.WRAP_CONTENT);
					tv.setText(m_ArColumn1[nDataIndex]);
				}
				else
				{
					params = new LinearLayout.LayoutParams(m_AppMgr.m_ArReportColumnSize2[nDataIndex], LayoutParams.WRAP_CONTENT);
					tv.setText(m_ArColumn2[nDataIndex]);
				}
				
				tv.setLayoutParams(params);
				nDataIndex++;
			}
		}
	}
	
	private void saveColumnSize()
	{
		// Stays null until a header has been tapped, so saving before that does nothing.
		if( m_TvSelectColumn != null )
		{
			int nIndex = m_TvSelectColumn.getId();
			
			// Writes into the array for the active type, so each search type keeps its own column
			// widths.
			if( m_bSearchType == true )
				m_AppMgr.m_ArReportColumnSize1[nIndex] = m_nTempColumnSize;
			else
				m_AppMgr.m_ArReportColumnSize2[nIndex] = m_nTempColumnSize;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m_nTempColumnSize, LayoutParams.WRAP_CONTENT);
			m_TvSelectColumn.setLayoutParams(params);
			
			// Set so that DrawList's rebinding of recycled rows applies the new width;
			// ShowColumnDialog had cleared it.
			m_bUpdateColumn = true;
			DrawList();
			
			// 컬럼 사이즈 저장
			m_AppMgr.setSharedData(this);
		}
	}
	
	/* 
	 * 날짜 텍스트 설정
	 */
	private void updateDateDisplay(boolean bDate) 
	{
		if( bDate )
		{
			// Calendar months are zero-based, hence the +1; month index 2 and day 9 give "-03-09".
			m_BtnDateF.setText(new StringBuilder().append(mYearF).append("-").append(pad(mMonthF + 1)).append("-").append(pad(mDayF)).append(""));
		}
		else
		{
			m_BtnDateT.setText(new StringBuilder().append(mYearT).append("-").append(pad(mMonthT + 1)).append("-").append(pad(mDayT)).append(""));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// 다이얼로그 종류에 따라서 다이얼로그를 생성
		switch(id) 
		{
			case DLG_PROGRESS:
			{
				// 단순 프로그레스 다이얼로그
		        ProgressDialog progressdialog = new ProgressDialog(this);
		        progressdialog.setMessage("데이타 로딩중...");
		        progressdialog.setIndeterminate(true);
		        // Back closes the progress dialog but does not stop the request already sent.
		        progressdialog.setCancelable(true);
		        return progressdialog;
			}
			
			case DATE_DIALOG_ID:
			{
				// 날짜 선택 다이얼로그
		        return new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF, mDayF);
			}
			
			case DLG_COLUMN_SIZE:
			{
				// 컬럼 사이즈 뷰 인플레이션
		        LayoutInflater factoryColumnSize = LayoutInflater.from(this);
		        View columnSizeView = factoryColumnSize.inflate(R.layout.popup_column, null);
		        
		        // 사이즈 Title 지정
		        m_TvColumnTitle = (TextView) columnSizeView.findViewById(R.id.tv_column_title);
		        
		        // 컬럼 사이즈
		        m_SwitcherSize = (TextSwitcher) columnSizeView.findViewById(R.id.switcher_column_size);
		        // The factory must be set before setText, because the switcher gets the two views
		        // it alternates between from makeView.
		        m_SwitcherSize.setFactory(this);
		        
		        // 애니메이션
		        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		        m_SwitcherSize.setInAnimation(in);
		        m_SwitcherSize.setOutAnimation(out);
		        
		        // - 버튼
		        m_BtnColumnMinus = (Button) columnSizeView.findViewById(R.id.btn_column_size_minus);
		        m_BtnColumnMinus.setOnClickListener(this);
		        
		        // + 버튼
		        m_BtnColumnPlus = (Button) columnSizeView.findViewById(R.id.btn_column_size_plus);
		        m_BtnColumnPlus.setOnClickListener(this);
		        
		        return new AlertDialog.Builder(this)
		            .setIcon(android.R.drawable.ic_dialog_info)
		            .setTitle("사이즈 변경")
		            .setView(columnSizeView)
		            .setPositiveButton("저 장", new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog, int whichButton) 
		                {
		                	saveColumnSize();
		                    // Dismissed rather than removed, so the dialog and its views are
		                    // reused and onPrepareDialog refreshes them on the next show.
		                    dismissDialog(DLG_COLUMN_SIZE);
		                }
		            })
		            .setNegativeButton("닫 기", new DialogInterface.OnClickListener() 
		            {
		                public void onClick(DialogInterface dialog, int whichButton) 
		                {
		                    dismissDialog(DLG_COLUMN_SIZE);
		                }
		            })
		            .create();
			}
		}
		
		// Ids the switch does not handle produce no dialog.
		return null;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id) 
		{
			case DATE_DIALOG_ID:
			{
				// The single picker is shared, so it is reset to whichever date button opened it.
				if( m_bDate == true )
					((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
				else
					((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
				break;
			}
			
			case DLG_COLUMN_SIZE:
			{
				m_TvColumnTitle.setText(m_ColumnTitle);
				
				// Button states come from the current working width; for example, 300 disables
				// plus and 100 disables minus.
				if( m_nTempColumnSize >= MAX_COLUMN_SIZE )
					m_BtnColumnPlus.setEnabled(false);
				else
					m_BtnColumnPlus.setEnabled(true);
				
				if( m_nTempColumnSize <= MIN_COLUMN_SIZE )
					m_BtnColumnMinus.setEnabled(false);
				else
					m_BtnColumnMinus.setEnabled(true);
				
				updateColumnSizeText();
				break;
			}
		}
	}
	
	private void updateColumnSizeText()
	{
		// The switcher fades between the old value and the new one.
		m_SwitcherSize.setText(String.valueOf(m_nTempColumnSize));
	}
	
	/* 
	 * 리스트 클릭 이벤트
	 */
	@Override
	public void onItemClick(AdapterView<?> AdapterView, View arg1, int index, long arg3) 
	{
		// 리스트 데이타를 받아온다.
		ObjReportList ListItem = m_ListAdapter.getItem(index);
		
		// 항목별로 한 줄씩 표시한다.
		StringBuffer sb = new StringBuffer();
		// Builds one line per column, pairing the active type's label with the item's value at the
		// same index.
		for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
		{
			if( m_bSearchType == true )
				sb.append("[" + m_ArColumn1[i] + "] : " + ListItem.m_Data[i] + "\n");
			else
				sb.append("[" + m_ArColumn2[i] + "] : " + ListItem.m_Data[i] + "\n");
		}
		
		// 상세정보 표시
		QUserAlert.showAlert(this, "상세정보", sb, null);
	}
	
	/* 
	 * 클릭 이벤트
	 */
	@Override
	public void onClick(View v) 
	{
		// The fixed button ids are matched first. Any other id is treated as a column header,
		// which is how headers with ids 0 and up reach ShowColumnDialog.
		switch(v.getId()) 
		{
			// 닫기
			case R.id.btn_report_list_close:
			{
				finish();
				break;
			}
			
			// 날짜
			case R.id.btn_report_list_date_f:
			{
				m_bDate = true;
				showDialog(DATE_DIALOG_ID);
				break;
			}
			
			case R.id.btn_report_list_date_t:
			{
				m_bDate = false;
				showDialog(DATE_DIALOG_ID);
				break;
			}
			
			// 검색1
			case R.id.btn_report_list_search1:
			{
				// The flag is set so rows redrawn for the result pick up the widths of the new
				// type. The buttons toggle even when validation fails; a date change re-enables
				// both.
				m_bUpdateColumn = true;
				ReportListSearch(0);
				m_BtnSearch1.setEnabled(false);
				m_BtnSearch2.setEnabled(true);
				break;
			}
			
			// 검색2
			case R.id.btn_report_list_search2:
			{
				m_bUpdateColumn = true;
				ReportListSearch(1);
				m_BtnSearch1.setEnabled(true);
				m_BtnSearch2.setEnabled(false);
				break;
			}
			
			// - 사이즈 감소
			case R.id.btn_column_size_minus:
			{
				// Checks before subtracting: at 105, the next value is 100, so minus is disabled
				// and the width becomes 100.
				if( m_nTempColumnSize - PLUS_COLUMN_SIZE <= MIN_COLUMN_SIZE )
				{
					m_BtnColumnMinus.setEnabled(false);
				}
				
				m_BtnColumnPlus.setEnabled(true);
				m_nTempColumnSize -= PLUS_COLUMN_SIZE;
				updateColumnSizeText();
				
				break;
			}
			
			// + 사이즈 증가
			case R.id.btn_column_size_plus:
			{
				// At 295, the next value is 300, so plus is disabled and the width becomes 300.
				if( m_nTempColumnSize + PLUS_COLUMN_SIZE >= MAX_COLUMN_SIZE )
				{
					m_BtnColumnPlus.setEnabled(false);
				}
				
				m_BtnColumnMinus.setEnabled(true);
				m_nTempColumnSize += PLUS_COLUMN_SIZE;
				updateColumnSizeText();
				
				break;
			}
			
			// 컬럼 클릭
			default:
			{
				ShowColumnDialog((TextView)v);
				break;
			}
		}
	}
	
	private void ShowColumnDialog(TextView tv)
	{
		// Cleared so rows are not resized until a save sets the flag again.
		m_bUpdateColumn		= false;
		m_TvSelectColumn	= tv;
		m_ColumnTitle		= "변경컬럼 : " + tv.getText().toString();
		// The starting value is the header's current layout width.
		m_nTempColumnSize	= tv.getLayoutParams().width;
		showDialog(DLG_COLUMN_SIZE);
	}
	
	/** 
	 * 기사의 일별 정산 리스트를 가져온다
	 */
	private void ReportListSearch(int nType)
	{
		// Encodes each date as a yyyyMMdd integer, year*10000 + month*100 + day, with the
		// zero-based month raised by 1. Month index 11 and day 5 end in 1205.
		int nDateNow = (mYearNow * 10000) + ((mMonthNow + 1) * 100) + mDayNow;
		int nDateF =  (mYearF * 10000) + ((mMonthF + 1) * 100) + mDayF;
		int nDateT =  (mYearT * 10000) + ((mMonthT + 1) * 100) + mDayT;
		
		// 현재일보다 뒤에 있는 날짜는 선택할 수 없다.
		if( getDiffByDay(nDateNow, nDateF) < 0)
		{
			QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}
		if( getDiffByDay(nDateNow, nDateT) < 0)
		{
			QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}
		
		// 검색 기간은 7일(타입 0) 또는 31일 이내로 제한한다.
		// 날짜 차이를 체크한다
		long dfDate = getDiffByDay(nDateF, nDateT);
		// dfDate is start minus end in days, so a valid range gives zero or less. Type 0 rejects
		// an end date more than 7 days after the start (for example -8); other types allow up to
		// 31.
		if( nType == 0 && dfDate < -7 )
		{
			QUserToast.showToast(this, "7일 이내로 선택해 주세요.");
			return;
		}
		else if( nType != 0 && dfDate < -31 )
		{
			QUserToast.showToast(this, "31일 이내로 선택해 주세요.");
			return;
		}
		
		// 종료일이 시작일 보다 전에 있지 않아야 한다.
		if( dfDate > 0)
		{
			// A positive difference means the start date is after the end date.
			QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
			return;
		}
		
		// 리스트 요청
		m_bSearchType = (nType == 0);
		m_AppMgr.sendReportSearch(nDateF, nDateT, nType);
		showDialog(DLG_PROGRESS);
	}
	
	private long getDiffByDay(long nDate1, long nDate2)
	{
		// Parses the yyyyMMdd integers and returns (date1 - date2) in whole days; the result is
		// positive when nDate1 is the later date.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date d1 = null;
		Date d2 = null;
		
		try 
		{
			d1 = format.parse(String.valueOf(nDate1));
			d2 = format.parse(String.valueOf(nDate2));
		} catch (ParseException e) { e.printStackTrace(); }
		
		// Get msec from each, and subtract.
		long diff1 = d1.getTime() - d2.getTime();
		// Rounding to whole days keeps a gap shortened by a daylight-saving shift at its full
		// count.
		long diff2 = Math.round(diff1 / (1000 * 60 * 60 * 24.0));
		return diff2;
	}
	
	private static String pad(int c) 
	{
        // Pads to two digits: 3 gives "03" and 12 gives "12".
        if (c >= 10)
                return String.valueOf(c);
        else
                return "0" + String.valueOf(c);
	}
	
	/** 
	 * 정산 리스트를 받았다.
	 */
	@Override
	public void onRecvReportList(Message msg)
	{
		// The header is relabeled before the rows are drawn, so both use the same m_bSearchType.
		updateColumn();
		DrawList();
		dismissDialog(DLG_PROGRESS);
	}
	
	/** 
	 * 리스트 그리기
	 */
	public void DrawList()
	{
		// 어댑터 클리어
		m_ListAdapter.clear();
		
		// 현재 리스트 설정
		Vector<ObjReportList> List = m_AppMgr.m_Data.ListReportList;
		
		// 리스트 추가
		final int ListCount = List.size();
		// Each add is followed by a 10 ms sleep on the calling thread, so 30 rows add about 300
		// ms.
		for( int i=0;i<ListCount;i++)
		{
			ObjReportList ListItem = List.get(i);
			
			// 어댑터에 리스트 추가
			m_ListAdapter.add(ListItem);
			threadSleep(10);
		}
		
		// Notified once after all adds, so the list rebinds a single time.
		m_ListAdapter.notifyDataSetChanged();
		
		String FormatCount		= "총 [ %d ] 건 조회되었습니다.\n\n당일내역은 검색되지 않습니다.";
		final String FormatTitle	= "%s[검색 : %d 건]"; 
		
		// The window title repeats the base title with the row count.
		final String ListTitle	= String.format(FormatTitle, getString(R.string.title_report_list), ListCount);
		final String ListCountMsg= String.format(FormatCount, ListCount);
		
		// 타이틀 변경
		setTitle(ListTitle);
		QUserToast.showToast(this, ListCountMsg);
	}
	
	/*
	 * 컬럼 사이즈 표시용 뷰 생성
	 */
	@Override
	public View makeView() 
	{
	    // Called by the TextSwitcher to create the large white centered text views that show the
	    // width.
	    TextView t = new TextView(this);
	    t.setGravity(Gravity.CENTER);
	    t.setTextSize(36);
	    t.setTextColor(Color.WHITE);
	    return t;
	}
	
	/** 
	 * 쓰레드 슬립
	 */
	private void threadSleep(int nTime)
	{
		// wait
		try { Thread.sleep(nTime); } catch (Exception e) { };
	}
	
	/** 
	 * 고속화를 위해서 ViewItem Adapter를 분리
	 */
	private static class ViewItem
	{
		/**
		 * Holds one TextView per column, created when the row is first inflated, so reuse needs no
		 * lookups.
		 */
		private TextView[] tv_text		= new TextView[QObjMgr.REPORT_DATA_COUNT];
	}
	
	/*
	 * 리스트 아답터
	 */
	private static class ListItemAdapter extends ArrayAdapter<ObjReportList> 
	{
		/**
		 * The adapter is a static class: it reads the outer class's static flags and gets widths
		 * through the manager passed in.
		 */
		private final Context m_context;
		private final LayoutInflater mLayoutInflater;
		private final QAppMgr mAppMgr;
		
		ListItemAdapter(Context context, QAppMgr AppMgr) 
		{
			// A resource id of 0 is passed because getView inflates its own layout.
			super(context, 0);
			m_context = context;
			mAppMgr = AppMgr;
			mLayoutInflater = LayoutInflater.from(context);
		}
		
		/* 
		 * 뷰를 리턴
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// 현재 보여줄 항목을 선택
			ObjReportList CurrentItem = getItem(position);
			
			// 처음 한번만 생성을 한다.
			ViewItem Holder = null;
			
			// A new row builds its column cells with widths set in setTextView. A recycled row
			// reuses its holder and reapplies widths only while m_bUpdateColumn is true.
			if( convertView == null) 
			{
				// Create a new TextView
				convertView = mLayoutInflater.inflate(R.layout.item_report_list, parent, false);
				Holder = new ViewItem();
				
				// 원본 LinearLayout[CD] 지정
				LinearLayout dynamicRow = (LinearLayout) convertView.findViewById(R.id.ll_report_list_item);
				
				// 실제 사용되는 테이블
				for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
				{
					// 텍스트 생성
					TextView tv = new TextView(m_context);
					Holder.tv_text[i] = tv;
					setTextView(tv, i);
					tv.setText(CurrentItem.m_Data[i]);
					
					// 경계선 생성
					TextView tvs = new TextView(m_context);
					setSpaceTextView(tvs);
					
					// 생성된 텍스트 추가
					dynamicRow.addView(tv);
					dynamicRow.addView(tvs);
				}
				
				convertView.setTag(Holder);
			}
			else 
			{
				Holder= (ViewItem)convertView.getTag();
				
				for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
				{
					if( m_bUpdateColumn == true )
					{
						updateItemSize(Holder.tv_text[i], i);
					}
					
					Holder.tv_text[i].setText(CurrentItem.m_Data[i]);
				}
			}
			
			// Even positions use gray1 and odd positions use gray2, which gives alternating row
			// shading.
			int nSelectItem = position % 2;
			
			// 색상을 선택
			convertView.setBackgroundResource(nSelectItem == 0 ? ((R.drawable.selector_item_gray1)) : (R.drawable.selector_item_gray2));

			return convertView;
		}
		
		/** 
		 * 텍스트 뷰 설정
		 * @param tv
		 */
		private void setTextView(TextView tv, int nIndex)
		{
			tv.setPadding(5, 7, 0, 7);
			tv.setTextSize(20.0f);
			tv.setEllipsize(TruncateAt.MARQUEE);
			updateItemSize(tv, nIndex);
		}
		
		/** 
		 * 경계선 텍스트 뷰 설정
		 * @param tv
		 */
		private void setSpaceTextView(TextView tv)
		{
			tv.setBackgroundColor(Color.GRAY);
			// A 1-pixel divider that fills the row's height.
			tv.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
		}
		
		/** 
		 * 텍스트뷰 사이즈 설정
		 * @param tv
		 * @param nIndex
		 */
		private void updateItemSize(TextView tv, int nIndex)
		{
			// The width array is chosen by the static type flag, so it matches the header that
			// updateColumn sized.
			int width= m_bSearchType ? mAppMgr.m_ArReportColumnSize1[nIndex] : mAppMgr.m_ArReportColumnSize2[nIndex];
			tv.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		}
	}
}
