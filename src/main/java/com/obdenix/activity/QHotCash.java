/*
 * Shows a list of report rows held by QAppMgr and lets the user pick a start and end date, request
 * rows for that range, open a withdrawal dialog and resize the header columns. The header
 * TextViews built in initColumn and the row cells built in ListItemAdapter take their widths from
 * one of QAppMgr's two column-size arrays, chosen by the static m_bSearchType flag. A search sends
 * the range through QAppMgr and shows a progress dialog; onRecvHotCash later refreshes the header,
 * copies QAppMgr's list into the adapter and closes that dialog. Dialogs go through showDialog, so
 * onCreateDialog builds each one once and onPrepareDialog refreshes it on every show.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QUtilMgr;
import com.obdenix.usercontorl.QUserAlert;
import com.obdenix.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QHotCash extends QBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory
{
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on the same
	 * values.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int DLG_PROGRESS = 2;
	static final int DLG_COLUMN_SIZE = 3;
	static final int DLG_MYMONEY_CALL = 4;

	/**
	 * Static, so the chosen label set and size array carry over to later instances of this screen;
	 * true selects m_ArColumn1 and m_ArHotReportColumnSize1, false the second set.
	 */
	private static boolean m_bSearchType = true;
	
	// 컬럼전용
	Button m_BtnColumnPlus;
	Button m_BtnColumnMinus;
	TextSwitcher m_SwitcherSize;
	TextView m_TvColumnTitle;
	TextView m_TvSelectColumn;
	Button m_BtnClose;

	private int mYearNow;
	private int mMonthNow;
	private int mDayNow;

	private int mYearF;
	private int mMonthF;
	private int mDayF;

	private int mYearT;
	private int mMonthT;
	private int mDayT;

	Button m_BtnDateF;
	Button m_BtnDateT;
	Button m_BtnSearch1;
	Button m_BtnSearch2;
	
	ListView m_ListView;
	ListItemAdapter m_ListAdapter;
	LinearLayout m_Llayout;

	// 컬럼 데이터
	static final String[] m_ArColumn1 = { "날짜", "금액", "내용" };
	static final String[] m_ArColumn2 = { "날짜", "금액", "내용" };

	/**
	 * Static so the static nested ListItemAdapter can read it; while true, recycled rows re-apply
	 * the stored column widths.
	 */
	private static boolean m_bUpdateColumn = false;

	// 조회기간 조정..
	private boolean m_bDate = true;

	// 컬럼 사이즈 변경 팝업용
	String m_ColumnTitle = "";
	/**
	 * Working width changed by the popup's plus and minus buttons; it reaches QAppMgr only when
	 * the popup is saved.
	 */
	int m_nTempColumnSize = 0; 

	//출금관련
	EditText editCallMoney = null;

	// 컬럼 사이즈 범위
	static final int MAX_COLUMN_SIZE = 300;
	/**
	 * Column widths are kept from 100 to 300 in steps of PLUS_COLUMN_SIZE, both in onPrepareDialog
	 * and in the plus and minus handlers.
	 */
	static final int MIN_COLUMN_SIZE = 100;
	static final int PLUS_COLUMN_SIZE = 5;
	
	/*-------------------------------------------------------------------
	 * Override Activity
	 ---------------------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 복원된 인스턴스는 바로 종료
		if (savedInstanceState != null)
		{
			// Returning before setContentView means none of the init steps run for a restored
			// instance.
			finish();
			return;
		}

		// open view
		m_AppMgr = QAppMgr.getInstance(this);
		onSetScreenMode(QPTCMgr.SCREEN_MODE.HOTCASH);
		setContentView(R.layout.screen_hotcash);

		// Init Column
		initColumn();

		// Init
		initList();

		// Init button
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

		// The handler references are cleared after super.onDestroy has run.
		if (m_hViewEvent != null)
			m_hViewEvent = null;
		if (m_hRecvEvent != null)
			m_hRecvEvent = null;
	}
	
	/*-------------------------------------------------------------------------
	 * private function
	 --------------------------------------------------------------------------*/

	private void initColumn()
	{
		// Init List Column
		m_Llayout = (LinearLayout)findViewById(R.id.ll_hot_report_list);

		// Each data column adds a header TextView whose id is its index into the size arrays, then
		// a 1-pixel white separator. Those ids match no case in onClick, so a header tap reaches
		// the default branch, and saveColumnSize uses the same id as the array index.
		for (int i = 0; i < QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
		{
			TextView Column = new TextView(this);
			Column.setId(i);
			Column.setTag("Column");
			// m_ArColumn1 must have at least REPORT_HOTMONEY_DATA_COUNT entries, or this index
			// throws.
			Column.setText(m_ArColumn1[i]);
			Column.setPadding(0, 5, 0, 5);
			Column.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			Column.setTextSize(20.0f);
			Column.setTextColor(Color.WHITE);
			Column.setBackgroundColor(Color.GRAY);
			Column.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			Column.setOnClickListener(this);
			// The first size array is used here whatever m_bSearchType holds; updateColumn applies
			// the chosen array later.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(m_AppMgr.m_ArHotReportColumnSize1[i], ViewGroup.LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(Column, lp);

			TextView spaceTextView = new TextView(this);
			spaceTextView.setTag("Space");
			spaceTextView.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(spaceTextView, lp2);
		}
	}

	private void initList()
	{
		// List에 필요한 변수 초기화
		m_ListView = (ListView)findViewById(R.id.lv_items_hot_report_list);

		// setAdapter
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
		m_ListView.setAdapter(m_ListAdapter);

		// enable filtering
		m_ListView.setTextFilterEnabled(true);
		m_ListView.setOnItemClickListener(this);
	}

	private void initControl()
	{
		// close
		m_BtnClose = (Button)findViewById(R.id.btn_report_list_close);
		m_BtnClose.setOnClickListener(this);

		// DateSearchF
		m_BtnDateF = (Button)findViewById(R.id.btn_report_list_date_f);
		m_BtnDateF.setOnClickListener(this);

		// DateSearchT
		m_BtnDateT = (Button)findViewById(R.id.btn_report_list_date_t);
		m_BtnDateT.setOnClickListener(this);

		// search1 -> 즉시출금 팝업
		m_BtnSearch1 = (Button)findViewById(R.id.btn_report_list_search1);
		m_BtnSearch1.setEnabled(true);
		m_BtnSearch1.setOnClickListener(this);

		// search2 -> 내역조회
		m_BtnSearch2 = (Button)findViewById(R.id.btn_report_list_search2);
		m_BtnSearch2.setEnabled(true);
		m_BtnSearch2.setOnClickListener(this);

		// Date Now..
		Calendar c = Calendar.getInstance();
		// Today, the start date and the end date all begin as the current date.
		mYearNow = mYearT = mYearF = c.get(Calendar.YEAR);
		mMonthNow = mMonthT = mMonthF = c.get(Calendar.MONTH);
		mDayNow = mDayT = mDayF = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay(true);
		updateDateDisplay(false);
		
		// 금액 가지고 있기.....
		m_AppMgr.sendCmd(11012);
		// The value is read straight after sendCmd(11012); -1 shows an alert and disables the
		// withdrawal button.
		if(m_AppMgr.m_nPossibleMoney ==-1)
		{
			QUserAlert.showAlert(this, "즉시출금", "출금 대상자가 아닙니다!\n 사무실에 문의하세요!", null);
			m_BtnSearch1.setEnabled(false);
		}

	}
	
	private void updateColumn()
	{
		// Children alternate header and separator, so j walks every child while i counts only
		// "Column" tags and indexes the arrays. For children header, separator, header, separator,
		// j runs 0 to 3 and i takes 0, then 1.
		int count = m_Llayout.getChildCount();
		int i = 0;
		for (int j = 0; j < count; j++)
		{
			TextView v = (TextView)m_Llayout.getChildAt(j);
			if (v.getTag().equals("Column") == true)
			{
				LinearLayout.LayoutParams lp;

				if (m_bSearchType == true)
				{
					lp = new LinearLayout.LayoutParams(m_AppMgr.m_ArHotReportColumnSize1[i], ViewGroup.LayoutParams.WRAP_CONTENT);
					v.setText(m_ArColumn1[i]);
				}
				else
				{
					lp = new LinearLayout.LayoutParams(m_AppMgr.m_ArHotReportColumnSize2[i], ViewGroup.LayoutParams.WRAP_CONTENT);
					v.setText(m_ArColumn2[i]);
				}

				v.setLayoutParams(lp);
				i++;
			}
		}
	}

	private void saveColumnSize()
	{
		// Stays null until ShowColumnDialog has chosen a header, and then nothing is saved.
		if (m_TvSelectColumn != null)
		{
			int id = m_TvSelectColumn.getId();
			if (m_bSearchType == true)
				m_AppMgr.m_ArHotReportColumnSize1[id] = m_nTempColumnSize;
			else
				m_AppMgr.m_ArHotReportColumnSize2[id] = m_nTempColumnSize;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(m_nTempColumnSize, ViewGroup.LayoutParams.WRAP_CONTENT);
			m_TvSelectColumn.setLayoutParams(lp);
			// Setting the flag makes DrawList's recycled rows pick up the new width; the activity
			// is then handed to setSharedData.
			m_bUpdateColumn = true;
			DrawList(); // 리스트 다시 그리기..
			m_AppMgr.setSharedData(this);
		}
	}

	/**
	 * Updates the date in the date button
	 * 
	 * @param b true for the start date, false for the end date
	 */
	private void updateDateDisplay(boolean b)
	{
		// One is added to the month because Calendar months start at 0, and pad keeps month and
		// day at two digits.
		if (b == true)
			m_BtnDateF.setText(new StringBuilder().append(mYearF).append("-").append(pad(mMonthF + 1)).append("-").append(pad(mDayF)).append(""));
		else
			m_BtnDateT.setText(new StringBuilder().append(mYearT).append("-").append(pad(mMonthT + 1)).append("-").append(pad(mDayT)).append(""));
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		LayoutInflater inflater = null;
		View convertView = null;
		AlertDialog.Builder builder = null;
		AlertDialog popup = null;

		switch (id)
		{
		case DLG_PROGRESS: // progress
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("데이타 로딩중...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
			
		case DATE_DIALOG_ID:
			// Seeded with the start date; onPrepareDialog resets it to whichever date is being
			// edited.
			return new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF, mDayF);

		// Built only once, because the buttons below close it with dismissDialog, which keeps it
		// cached, so m_TvColumnTitle, m_SwitcherSize and both size buttons stay bound to this one
		// dialog.
		case DLG_COLUMN_SIZE:
			inflater = LayoutInflater.from(this);

			convertView = inflater.inflate(R.layout.popup_column, null);
			// Column text
			m_TvColumnTitle = (TextView)convertView.findViewById(R.id.tv_column_title);

			// Textswitch
			m_SwitcherSize = (TextSwitcher)convertView.findViewById(R.id.switcher_column_size);
			m_SwitcherSize.setFactory(this);
			Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			m_SwitcherSize.setInAnimation(in);
			m_SwitcherSize.setOutAnimation(out);

			// minus button
			m_BtnColumnMinus = (Button)convertView.findViewById(R.id.btn_column_size_minus);
			m_BtnColumnMinus.setOnClickListener(this);

			// plus button
			m_BtnColumnPlus = (Button)convertView.findViewById(R.id.btn_column_size_plus);
			m_BtnColumnPlus.setOnClickListener(this);

			return new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("사이즈 변경").setView(convertView)

			.setPositiveButton("저 장", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					saveColumnSize();
					dismissDialog(DLG_COLUMN_SIZE);
				}
			}).setNegativeButton("닫 기", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dismissDialog(DLG_COLUMN_SIZE);
				}
			}).create();
			
		// Only the content is set here; the amounts and button listeners are wired in
		// onPrepareDialog. Because it is not cancelable, only its own buttons close it.
		case DLG_MYMONEY_CALL:
			//현재 머니와 입력창을 표현
			inflater = LayoutInflater.from(this);
			convertView = inflater.inflate(R.layout.popup_report_mymoney, null);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle("즉시출금");
			builder.setView(convertView);
			
			popup = builder.create();
			popup.setCancelable(false);
			return popup;
		}

		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		AlertDialog ad = null;
		TextView viewnTotalmoney = null;
		TextView viewnPossmoney = null;
		Button btnOK = null;
		Button btnCancel = null;

		switch (id)
		{
		case DATE_DIALOG_ID:
			// m_bDate is set by whichever date button opened the picker.
			if (m_bDate == true)
				((DatePickerDialog)dialog).updateDate(mYearF, mMonthF, mDayF);
			else
				((DatePickerDialog)dialog).updateDate(mYearT, mMonthT, mDayT);
			break;

		case DLG_COLUMN_SIZE:
			// Column text
			m_TvColumnTitle.setText(m_ColumnTitle);

			// 해더 테이블 데이타가 범위 벗어나도 비활성
			m_BtnColumnPlus.setEnabled(m_nTempColumnSize < MAX_COLUMN_SIZE ? true : false);
			m_BtnColumnMinus.setEnabled(m_nTempColumnSize <= MIN_COLUMN_SIZE ? false : true);

			// update text
			updateColumnSizeText();

			break;
			
		case DLG_MYMONEY_CALL:
			// The fields come from the dialog's own content, which was set in onCreateDialog.
			ad=(AlertDialog)dialog;
			viewnTotalmoney = (TextView)ad.findViewById(R.id.txt_ntotalmoney);
			viewnPossmoney = (TextView)ad.findViewById(R.id.txt_nPossibleMoney);
			
			viewnTotalmoney.setText(" " + QUtilMgr.formatMoney(m_AppMgr.m_nTotalMoney));
			viewnPossmoney.setText(" " + QUtilMgr.formatMoney(m_AppMgr.m_nPossibleMoney));
			viewnPossmoney.setTextColor(Color.BLUE);
			viewnTotalmoney.setTextColor(Color.BLUE);
			
			editCallMoney = (EditText)ad.findViewById(R.id.txt_outmoney);
			btnOK = (Button)ad.findViewById(R.id.btn_mymoneyok);
			btnCancel = (Button)ad.findViewById(R.id.btn_mymoneycancel);
			
			btnOK.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String szMoney = editCallMoney.getText().toString();
					int nMoney = 0;
					// Text that is not a number leaves nMoney at 0.
					try { nMoney = Integer.parseInt(szMoney); } catch(NumberFormatException e) {}

					//총가능머니와 출금가능 머니는 같아야 한다.
					if(m_AppMgr.m_nPossibleMoney > m_AppMgr.m_nTotalMoney || nMoney > m_AppMgr.m_nPossibleMoney)
					{
						Toast.makeText(QHotCash.this, "출금 가능금액이 아닙니다!\n 사무실에 문의하세요!", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Input that is empty, zero or not a number is refused with a toast.
					if(nMoney > 0)
					{
						m_AppMgr.sendCmd(11010, nMoney);
						// removeDialog discards the dialog, so the next show builds it again and
						// re-reads both amounts.
						removeDialog(DLG_MYMONEY_CALL);
					}
					else
					{
						Toast.makeText(QHotCash.this, "금액을 입력하세요", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
					
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					removeDialog(DLG_MYMONEY_CALL);					
				}
			});			
			break;
		}
	}

	private void updateColumnSizeText()
	{
		m_SwitcherSize.setText(String.valueOf(m_nTempColumnSize));
	}

	/*-------------------------------------------------------------------------
	 * Override interface-OnItemClickListener
	 --------------------------------------------------------------------------*/
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
	{
		// 상세정보를 띄운다
		QObjMgr.ObjHotMoneyReportList param = m_ListAdapter.getItem(position);
		StringBuffer sb = new StringBuffer();
		// One "[label] : value" line per data column, with labels taken from the current search
		// type.
		for (int i = 0; i < QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
		{
			if (m_bSearchType == true)
				sb.append("[" + m_ArColumn1[i] + "] : " + param.m_Data[i] + "\n");
			else
				sb.append("[" + m_ArColumn2[i] + "] : " + param.m_Data[i] + "\n");
		}

		QUserAlert.showAlert(this, "상세정보", sb, null);
	}

	/*-------------------------------------------------------------------------
	 * Override interface - OnClickListener
	 --------------------------------------------------------------------------*/
	@Override
	public void onClick(View v)
	{
		// Header TextViews from initColumn have ids 0, 1 and so on, which match no case here and
		// fall through to default.
		switch (v.getId())
		{
		// Close Button
		case R.id.btn_report_list_close:
			finish();
			break;

		// date button
		case R.id.btn_report_list_date_f:
			m_bDate = true;
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.btn_report_list_date_t:
			m_bDate = false;
			showDialog(DATE_DIALOG_ID);
			break;

		// search1 button
		case R.id.btn_report_list_search1:
			//금액보여줘야한다..
			m_AppMgr.sendCmd(11012);
			// Same check as in initControl; a value of -1 shows the alert and leaves both buttons
			// as they are.
			if(m_AppMgr.m_nPossibleMoney ==-1)
			{
				QUserAlert.showAlert(this, "즉시출금", "즉시 출금 대상자가 아닙니다!\n 사무실에 문의하세요!", null);
				break;
			}
			else
			{
				// The withdrawal path switches to the first label and size set, then disables its
				// own button and enables the other.
				m_bUpdateColumn = true;
				m_bSearchType = true;
				showDialog(DLG_MYMONEY_CALL);
				m_BtnSearch1.setEnabled(false);
				m_BtnSearch2.setEnabled(true);
			}
			break;

		// search2 button
		case R.id.btn_report_list_search2:
			// Switches to the second label and size set; the argument 1 makes ReportListSearch
			// send the request instead of only validating the dates.
			m_bUpdateColumn = true;
			m_bSearchType = false;
			ReportListSearch(1);
			m_BtnSearch1.setEnabled(true);
			m_BtnSearch2.setEnabled(false);
			break;

		// minus button
		case R.id.btn_column_size_minus:
			// Example: at 105 the test 100 >= 100 holds, so minus is disabled and the width
			// becomes 100.
			if (MIN_COLUMN_SIZE >= (m_nTempColumnSize - PLUS_COLUMN_SIZE))
			{
				m_BtnColumnMinus.setEnabled(false);
			}
			m_BtnColumnPlus.setEnabled(true);
			m_nTempColumnSize -= PLUS_COLUMN_SIZE;
			updateColumnSizeText();
			break;

		// plus button
		case R.id.btn_column_size_plus:
			// Example: at 295 the test 300 <= 300 holds, so plus is disabled and the width becomes
			// 300.
			if (MAX_COLUMN_SIZE <= (m_nTempColumnSize + PLUS_COLUMN_SIZE))
			{
				m_BtnColumnPlus.setEnabled(false);
			}
			m_BtnColumnMinus.setEnabled(true);
			m_nTempColumnSize += PLUS_COLUMN_SIZE;
			updateColumnSizeText();
			break;

		default:
			// Any click not matched above is treated as coming from a header TextView; the cast
			// relies on that.
			ShowColumnDialog((TextView)v); // 컬럼 사이즈 변경
			break;
		}
	}

	private void ShowColumnDialog(TextView v)
	{
		m_bUpdateColumn = false; // 이게 false면 안그려진다.. --;

		// set Column Size
		m_TvSelectColumn = v;

		m_ColumnTitle = "변경컬럼 : " + m_TvSelectColumn.getText().toString();

		ViewGroup.LayoutParams param = m_TvSelectColumn.getLayoutParams();
		// The width is read from the header's current layout params, as last set by initColumn,
		// updateColumn or saveColumnSize.
		m_nTempColumnSize = param.width;

		// popup open
		showDialog(DLG_COLUMN_SIZE);
	}

	private void ReportListSearch(int bBtn)
	{
		int nNowDate, nStartDate, nEndDate;
		long nCheckDay = 0;
		long DiffDay = 0;

		// Dates become yyyyMMdd integers, year times 10000 plus month times 100 plus day, in the
		// form getDiffByDay parses.
		nNowDate = mYearNow * 10000 + (mMonthNow + 1) * 100 + mDayNow;
		nStartDate = mYearF * 10000 + (mMonthF + 1) * 100 + mDayF;
		nEndDate = mYearT * 10000 + (mMonthT + 1) * 100 + mDayT;

		// A negative result means the start date is later than today.
		nCheckDay = getDiffByDay(nNowDate, nStartDate); // 시작일 검사..
		if (nCheckDay < 0)
		{
			QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}

		nCheckDay = getDiffByDay(nNowDate, nEndDate); // 끝일, 비교..
		if (nCheckDay < 0)
		{
			QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}

		// A positive result means the start date is after the end date; equal dates give 0 and
		// pass.
		DiffDay = getDiffByDay(nStartDate, nEndDate);

		if (0 < DiffDay)
		{
			QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
			return;
		}

		// With 0 the dates are only checked and nothing is sent.
		if (bBtn != 0)
		{
			// Example: an end date 64 days after the start gives -64 and is refused, while 63 days
			// gives -63 and is sent.
			if (DiffDay < -63)
			{
				QUserToast.showToast(this, "63일 이내로 선택해 주세요.");
				return;
			}

			// The progress dialog shown next is closed by onRecvHotCash when the reply arrives.
			m_AppMgr.sendHotMoneySearch(nStartDate, nEndDate);

			// 데이타 메세지가지 와서 표현이 될때까지 기다려야 된다
			showDialog(DLG_PROGRESS);
		}
	}

	/*-------------------------------------------------------------------------
	 * 조회기간
	 --------------------------------------------------------------------------*/
	// a - b 의 일수 차이 (yyyyMMdd)
	private long getDiffByDay(long a, long b) // yyyyMMdd
	{
		// Both integers are parsed as yyyyMMdd dates and a minus b is taken in milliseconds, so a
		// positive result means a is later.
		long diff = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date StartDate = null, EndDate = null;

		try
		{
			StartDate = sdf.parse(String.valueOf(a));
			EndDate = sdf.parse(String.valueOf(b));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		diff = StartDate.getTime() - EndDate.getTime();
		// Milliseconds are rounded to whole days, so a day that is 23 hours long, such as across a
		// daylight-saving change, still counts as 1.
		diff = Math.round(diff / (1000 * 24 * 60 * 60.0));

		return diff;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			// m_bDate decides which date the picked value replaces.
			if (m_bDate == true)
			{
				mYearF = year;
				mMonthF = month;
				mDayF = day;
			}
			else
			{
				mYearT = year;
				mMonthT = month;
				mDayT = day;
			}
			updateDateDisplay(m_bDate);

			// Any new date re-enables both buttons.
			m_BtnSearch1.setEnabled(true);
			m_BtnSearch2.setEnabled(true);
		}
	};

	private static String pad(int c)
	{
		// Example: pad(3) gives "03" and pad(12) gives "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/*-------------------------------------------------------------------------
	 * implements recv event
	 --------------------------------------------------------------------------*/
	@Override
	public void onRecvHotCash(Message msg)
	{
		// The header labels and widths are refreshed before the rows are rebuilt, so both use the
		// same search type.
		updateColumn();		// 컬럼 갱신..
		DrawList();			// 컬럼이넓어졋는지, 잔고갱신 시, 꼭다시 그려줘야 한다.. --; 
		dismissDialog(DLG_PROGRESS);
	}

	public void DrawList()
	{
		int i;
		int nSize = 0;
		QObjMgr.ObjHotMoneyReportList ObjPkt = null;

		// The adapter is emptied and refilled from QAppMgr's list on every call; nSize also goes
		// into the title and toast.
		m_ListAdapter.clear();
		nSize = m_AppMgr.m_Data.ListHotMoneyReportList.size();
		for (i = 0; i < nSize; i++)
		{
			ObjPkt = m_AppMgr.m_Data.ListHotMoneyReportList.get(i);
			m_ListAdapter.add(ObjPkt);
		}

		m_ListAdapter.notifyDataSetChanged();

		String Title = String.format("%s[검색 : %d 건]", getString(R.string.title_report_list), nSize);
		String Message = String.format("총 [ %d ] 건 조회되었습니다.\n\n당일내역은 검색되지 않습니다.", nSize);

		setTitle(Title);
		QUserToast.showToast(this, Message);
	}

	/*-------------------------------------------------------------------------
	 *  implements - ViewFactory
	 --------------------------------------------------------------------------*/
	@Override
	public View makeView()
	{
		// Called by the TextSwitcher after setFactory to create the views that show the column
		// width.
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(36);
		t.setTextColor(Color.WHITE);
		return t;
	}

	/*-------------------------------------------------------------------------
	 * private function
	 --------------------------------------------------------------------------*/
	private void threadSleep(int nSleep)
	{
		try
		{
			// Blocks the calling thread for nSleep milliseconds; any exception, interruption
			// included, is ignored.
			Thread.sleep(nSleep);
		}
		catch (Exception e)
		{

		}
	}

	/*-------------------------------------------------------------------------
	 * private class ViewItem
	 --------------------------------------------------------------------------*/
	private static class ViewItem
	{
		/**
		 * Row holder with one cell per data column, stored as the row view's tag.
		 */
		private TextView[] tv_text = new TextView[QObjMgr.REPORT_HOTMONEY_DATA_COUNT];
	}

	/*-------------------------------------------------------------------------
	 * private class ListItemAdapter
	 --------------------------------------------------------------------------*/
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjHotMoneyReportList>
	{
		private final LayoutInflater mLayoutInflater;
		private final Context m_context;
		private final QAppMgr mAppMgr;

		ListItemAdapter(Context context, QAppMgr appMgr)
		{
			// Resource 0 is passed because getView inflates its own row layout.
			super(context, 0);
			this.m_context = context;
			this.mAppMgr = appMgr;

			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewItem holder;

			QObjMgr.ObjHotMoneyReportList item = getItem(position);

			// A new row inflates the layout and adds a cell and a 1-pixel gray separator per
			// column; a recycled row reuses the cells kept in its holder.
			if (convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.item_report_list, parent, false);

				holder = new ViewItem();

				LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ll_report_list_item);

				for (int i = 0; i < QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
				{
					TextView tv = new TextView(m_context);
					holder.tv_text[i] = tv;
					setTextView(tv, i);
					tv.setText(item.m_Data[i]);

					TextView spaceTextView = new TextView(m_context);
					setSpaceTextView(spaceTextView);

					ll.addView(tv);
					ll.addView(spaceTextView);
				}
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewItem)convertView.getTag();
				for (int i = 0; i < QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
				{
					// Widths are re-applied only while m_bUpdateColumn is true; each cell then
					// gets setWidth(150) and text size 20 before its text.
					if (m_bUpdateColumn == true)
						updateItemSize(holder.tv_text[i], i);

					holder.tv_text[i].setWidth(150);
					holder.tv_text[i].setTextSize(20);
					holder.tv_text[i].setText(item.m_Data[i]);
				}
			}

			// 보기좋게...
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_item_gray1 : R.drawable.selector_item_gray2);
			// Rows alternate two background selectors by even or odd position.
			return convertView;
		}

		private void setTextView(TextView tv, int nTextViewNum)
		{
			tv.setPadding(5, 7, 0, 7);
			tv.setTextSize(20);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

			updateItemSize(tv, nTextViewNum);
		}

		private void setSpaceTextView(TextView spaceTextView)
		{
			spaceTextView.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
			spaceTextView.setLayoutParams(spaceLp);
		}

		private void updateItemSize(TextView tv, int nTextViewNum)
		{
			// The static m_bSearchType picks which QAppMgr size array gives this column's width.
			int normalWidthSize = m_bSearchType == true ? mAppMgr.m_ArHotReportColumnSize1[nTextViewNum] : mAppMgr.m_ArHotReportColumnSize2[nTextViewNum];
			tv.setLayoutParams(new LinearLayout.LayoutParams(normalWidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
