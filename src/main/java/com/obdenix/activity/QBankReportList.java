/*
 * Shows a bank report as a table whose date range the user picks and whose column widths they can
 * change. initColumn builds a header row of TextViews sized from the width arrays on m_AppMgr, and
 * the static ListItemAdapter sizes each row's cells from the same arrays. A search checks the From
 * and To dates, sends the request through m_AppMgr and shows a progress dialog.
 * onRecvBankReportList then refreshes the headers, refills the list and closes that dialog.
 * Tapping a header opens a resize dialog that edits a temporary width; saving writes it back to
 * the arrays, persists it and redraws. The static flags m_bSearchType and m_bUpdateColumn are
 * shared with the adapter.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr.ObjReportList;
import com.obdenix.manager.QPTCMgr.SCREEN_MODE;
import com.obdenix.usercontorl.QUserAlert;
import com.obdenix.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.obdenix.manager.QObjMgr.BANK_REPORT_DATA_COUNT;

/**
 * ViewSwitcher.ViewFactory is implemented so the size TextSwitcher in the column dialog can get
 * its child views from makeView.
 */
public class QBankReportList extends QBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {

	LinearLayout m_Llayout;
	
	ListView m_ListView;
	ListItemAdapter m_ListAdapter;

	// Button
	Button m_BtnClose;
	Button m_BtnSearch1;
	Button m_BtnColumnPlus;
	Button m_BtnColumnMinus;

	Button m_BtnDateF;
	Button m_BtnDateT;
	TextSwitcher m_SwitcherSize;

	// 검색 구분.
	private static boolean m_bSearchType = true;
	// 화면 컬럼 길게 하기
	private static boolean m_bUpdateColumn = false;

	/**
	 * Bounds and step, in layout width units, for the resize dialog's plus and minus buttons.
	 */
	static final int MAX_COLUMN_SIZE = 300;
	static final int MIN_COLUMN_SIZE = 100;
	static final int PLUS_COLUMN_SIZE = 5;

	TextView m_TvColumnTitle;
	TextView m_TvSelectColumn;

	String m_ColumnTitle = "";
	/**
	 * Width being edited in the resize dialog; it is copied from the selected header and only
	 * written back when the user saves.
	 */
	int m_nTempColumnSize = 0;

	/**
	 * Header labels indexed by column; initColumn reads indices 0 to BANK_REPORT_DATA_COUNT - 1,
	 * so the array needs at least that many entries.
	 */
	static final String[] m_ArColumn1 = { "날짜",    "입출금액", "합계잔액", "비고" };

	// 날짜선택
	private int mYearNow;
	private int mMonthNow;
	private int mDayNow;

	private int mYearF;
	private int mMonthF;
	private int mDayF;
	private int mYearT;
	private int mMonthT;
	private int mDayT;
	/**
	 * True while the date dialog edits the From date, false for the To date; onClick sets it
	 * before showDialog so onPrepareDialog and the listener act on the same side.
	 */
	private boolean m_bDate = true;

	/**
	 * Ids passed to showDialog, onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int DLG_PROGRESS = 2;
	static final int DLG_COLUMN_SIZE = 3;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores the picked date on the side m_bDate selects, refreshes that button's label
			// and re-enables search, which is disabled after each search.
			if (m_bDate == true) {
				mYearF = year;
				mMonthF = monthOfYear;
				mDayF = dayOfMonth;
			} else {
				mYearT = year;
				mMonthT = monthOfYear;
				mDayT = dayOfMonth;
			}

			updateDateDisplay(m_bDate);
			m_BtnSearch1.setEnabled(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A recreated instance closes itself instead of rebuilding, so the screen ends after a
		// restore with saved state.
		if ( savedInstanceState != null )
		{
			finish();
			return;
		}
		
		// Singleton App Manager
		m_AppMgr = QAppMgr.getInstance(this);
		onSetScreenMode(SCREEN_MODE.RIDER_REPORT_LIST);

		// Content View
		setContentView(R.layout.screen_bank_report_list);
		// Init Column
		initColumn();
		// Initialize ListView
		initList();
		// Initailize Cotrol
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

	// Column Init
	private void initColumn()
	{
		// *** Column Title
		// Column Size 설정하기위해서
		m_Llayout = (LinearLayout) findViewById(R.id.ll_report_list);

		// Each column gets a header TextView followed by a 1-pixel white separator, so the
		// children alternate header, separator. Columns 1 and 2 are right-aligned and the others
		// centered. The header id is the column index, which saveColumnSize later uses to index
		// the width arrays.
		for (int i = 0; i < BANK_REPORT_DATA_COUNT; i++)
		{
			TextView tv = new TextView(this);
			if ( i == 1 || i == 2 )
				tv.setGravity(Gravity.RIGHT);
			else
				tv.setGravity(Gravity.CENTER);

			tv.setId(i);
			tv.setTag("Column");
			tv.setText(m_ArColumn1[i]);
			tv.setPadding(0, 5, 0, 5);
			tv.setTextSize(20);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.GRAY);
			tv.setEllipsize(TruncateAt.MARQUEE);
			tv.setOnClickListener(this);

			// The initial header width comes from the first width array, matching the default
			// search type.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( m_AppMgr.m_ArReportColumnSize1[i], LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(tv, params);

			TextView space = new TextView(this);
			space.setTag("Space");
			space.setBackgroundColor(Color.WHITE);
			params = new LinearLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(space, params);
		}		
	}

	// 리스트 Init
	private void initList()
	{
		// Get a handle to the ListView
		m_ListView = (ListView) findViewById(R.id.lv_items_report_list);

		// Create Adapter
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);

		// Set the adapter to the ListView
		m_ListView.setAdapter(m_ListAdapter);

		// Enable text filtering
		m_ListView.setTextFilterEnabled(true);

		// Set the Listener
		m_ListView.setOnItemClickListener(this);
	}

	// 컨트롤 Init
	private void initControl()
	{
		// Close Button
		m_BtnClose = (Button) findViewById(R.id.btn_report_list_close);
		m_BtnClose.setOnClickListener(this);

		// 날자 선택
		m_BtnDateF = (Button) findViewById(R.id.btn_report_list_date_f);
		m_BtnDateF.setOnClickListener(this);
		m_BtnDateT = (Button) findViewById(R.id.btn_report_list_date_t);
		m_BtnDateT.setOnClickListener(this);

		// 각종 검색
		m_BtnSearch1 = (Button) findViewById(R.id.btn_report_list_search1);
		m_BtnSearch1.setEnabled(true);
		m_BtnSearch1.setOnClickListener(this);

		// 현재 날자
		final Calendar c = Calendar.getInstance();
		// Both the From and To dates start at today, and today's date is kept for the range checks
		// in BankReportListSearch.
		mYearNow = c.get(Calendar.YEAR);
		mYearT = mYearF = mYearNow;
		mMonthNow = c.get(Calendar.MONTH);
		mMonthT = mMonthF = mMonthNow;
		mDayNow = c.get(Calendar.DAY_OF_MONTH);
		mDayT = mDayF = mDayNow;

		// display the current date (this method is below)
		updateDateDisplay(true);
		updateDateDisplay(false);
	}

	// 컬럼 갱신
	private void updateColumn()
	{
		// column counts headers only, since separators sit between them: child 0 is column 0,
		// child 2 is column 1.
		int column = 0;
		int childCount = m_Llayout.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			TextView columnView = (TextView) m_Llayout.getChildAt(i);
			// Children tagged "Space" are separators and are skipped.
			if (columnView.getTag().equals("Column"))
			{
				LayoutParams params = null;
				// Only the first search type sets a width and label here, both read from the
				// type-1 arrays.
				if ( m_bSearchType == true )
				{
					params = new LinearLayout.LayoutParams(m_AppMgr.m_ArReportColumnSize1[column], LayoutParams.WRAP_CONTENT);
					columnView.setText(m_ArColumn1[column]);
				}
				columnView.setLayoutParams(params);
				column++;
			}
		}
	}

	private void saveColumnSize()
	{
		// Works only after ShowColumnDialog has picked a header. The header's id selects the slot
		// in whichever width array m_bSearchType chooses.
		if (m_TvSelectColumn != null)
		{
			int columnId = m_TvSelectColumn.getId();
			if (m_bSearchType == true)
			{
				m_AppMgr.m_ArReportColumnSize1[columnId] = m_nTempColumnSize;
			}
			else
			{
				m_AppMgr.m_ArReportColumnSize2[columnId] = m_nTempColumnSize;
			}

			LayoutParams params = new LayoutParams(m_nTempColumnSize, LayoutParams.WRAP_CONTENT);
			m_TvSelectColumn.setLayoutParams(params);
			// Setting this flag makes recycled rows in getView reapply their widths, so the redraw
			// below shows the new size.
			m_bUpdateColumn = true;

			DrawList();
			m_AppMgr.setSharedData(this);
		}
	}

	// updates the date we display in the TextView
	private void updateDateDisplay(boolean bFrom)
	{
		// Shows yyyy-MM-dd; for example month index 2 and day 5 become "-03-05".
		if ( bFrom == true )
		{
			// Month is 0 based, add 1
			m_BtnDateF.setText(new StringBuilder().append(mYearF).append("-").
					append(pad(mMonthF + 1)).append("-").append(pad(mDayF)).append(""));
		}
		else
		{
			// Month is 0 based, add 1
			m_BtnDateT.setText(new StringBuilder().append(mYearT).append("-").
					append(pad(mMonthT + 1)).append("-").append(pad(mDayT)).append(""));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each dialog is built once per id; later showDialog calls reuse it and onPrepareDialog
		// refreshes its contents.
		switch (id)
		{
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF, mDayF);

			case DLG_PROGRESS:
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage("데이타 로딩중...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				return dialog;

			case DLG_COLUMN_SIZE:
				// Inflate your custom layout for the dialog
				LayoutInflater li = LayoutInflater.from(this);
				// The popup's views are kept in fields so onPrepareDialog and onClick can reach
				// them while the dialog is reused.
				View layout = li.inflate(R.layout.popup_column, null);

				m_TvColumnTitle = (TextView) layout.findViewById(R.id.tv_column_title);

				m_SwitcherSize = (TextSwitcher) layout.findViewById(R.id.switcher_column_size);
				m_SwitcherSize.setFactory(this);
				Animation in_1 = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				Animation out_1 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				m_SwitcherSize.setInAnimation(in_1);
				m_SwitcherSize.setOutAnimation(out_1);

				m_BtnColumnMinus = (Button) layout.findViewById(R.id.btn_column_size_minus);
				m_BtnColumnMinus.setOnClickListener(this);
				m_BtnColumnPlus = (Button) layout.findViewById(R.id.btn_column_size_plus);
				m_BtnColumnPlus.setOnClickListener(this);

				return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("사이즈 변경")
					.setView(layout)
					.setPositiveButton("저 장", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Save applies the temporary width before dismissing; the negative
							// button dismisses without saving, so the edited width is dropped.
							saveColumnSize();
							dismissDialog(DLG_COLUMN_SIZE);
						}
					})
					.setNegativeButton("닫 기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(DLG_COLUMN_SIZE);
						}
					}).create();
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case DATE_DIALOG_ID:
				// The date dialog is reused for both sides, so it is reset to the date m_bDate
				// selects before each show.
				if ( m_bDate == true )
					((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
				else
					((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
				break;

			case DLG_COLUMN_SIZE:
				m_TvColumnTitle.setText(m_ColumnTitle);
				// Buttons start out disabled at a bound; for example, a width of 300 disables
				// plus.
				m_BtnColumnPlus.setEnabled(m_nTempColumnSize < MAX_COLUMN_SIZE);
				m_BtnColumnMinus.setEnabled(m_nTempColumnSize > MIN_COLUMN_SIZE);
				updateColumnSizeText();
				break;
		}
	}

	private void updateColumnSizeText()
	{
		String text = String.valueOf(m_nTempColumnSize);
		m_SwitcherSize.setText(text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Builds one "[label] : value" line per column for the detail popup.
		ObjReportList info = m_ListAdapter.getItem(position);
		StringBuffer msg = new StringBuffer();
		
		for (int i = 0; i < BANK_REPORT_DATA_COUNT; i++)
		{
			if ( m_bSearchType == true )
				msg.append("["+ m_ArColumn1[i] +"] : "+ info.m_BankData[i] +"\n");
			
		}
			
		QUserAlert.showAlert(this, "상세정보", msg, null);
	}

	// OnClickListener implememtation
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_report_list_close:
				finish();
				break;
			// m_bDate must be set before showDialog so onPrepareDialog shows the right date.
			case R.id.btn_report_list_date_f:
				m_bDate = true;
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.btn_report_list_date_t:
				m_bDate = false;
				showDialog(DATE_DIALOG_ID);
				break;
			// Type 0 is the 7-day search. The button stays disabled until a date is picked again.
			case R.id.btn_report_list_search1:
				m_bUpdateColumn = true;
				m_bSearchType = true;
				BankReportListSearch(0);
				m_BtnSearch1.setEnabled(false);
				break;
			// This case only changes the flags and enables search; no request is sent.
			case R.id.btn_report_list_search2:
				m_bUpdateColumn = true;
				m_bSearchType = false;
				m_BtnSearch1.setEnabled(true);
				break;
			case R.id.btn_column_size_minus:
				// Subtracts 5 first and then compares; 105 becomes 100 and disables minus. A width
				// that is not a multiple of 5, such as 103, becomes 98.
				if (MIN_COLUMN_SIZE >= (m_nTempColumnSize = m_nTempColumnSize - PLUS_COLUMN_SIZE))
					m_BtnColumnMinus.setEnabled(false);
				m_BtnColumnPlus.setEnabled(true);
				updateColumnSizeText();
				break;
			case R.id.btn_column_size_plus:
				// Adds 5 first and then compares; 295 becomes 300 and disables plus.
				if (MAX_COLUMN_SIZE <= (m_nTempColumnSize = m_nTempColumnSize + PLUS_COLUMN_SIZE))
					m_BtnColumnPlus.setEnabled(false);
				m_BtnColumnMinus.setEnabled(true);
				updateColumnSizeText();
				break;
			// Any other clicked view is treated as a header, since the headers' click listener is
			// this activity.
			default:
				// Column title clicked
				ShowColumnDialog((TextView) v);
				break;
		}
	}
	
	private void ShowColumnDialog(TextView v )
	{
		// Copies the title and current width into fields before showDialog, because
		// onPrepareDialog reads them. Clearing m_bUpdateColumn stops recycled rows from resizing
		// until a save.
		m_bUpdateColumn = false;
		m_TvSelectColumn = v;
		m_ColumnTitle = "변경컬럼 : " + m_TvSelectColumn.getText().toString();
		m_nTempColumnSize = m_TvSelectColumn.getLayoutParams().width;
		showDialog(DLG_COLUMN_SIZE);		
	}

	@SuppressWarnings("deprecation")
	private void BankReportListSearch(int  nType) {
		// current date 가 end date 보다 이전이면 기각
		int nYearNow = mYearNow * 10000 + (mMonthNow+1 ) * 100 + mDayNow;
		int nYearStart = mYearF * 10000 + (mMonthF+1 ) * 100 + mDayF;
		int nYearEnd = mYearT * 10000 + (mMonthT+1 ) * 100 + mDayT;
		// getDiffByDay returns the first date minus the second in days, so a negative value means
		// the start is after today.
		long nDiff1 = getDiffByDay(nYearNow, nYearStart );
		if ( nDiff1 < 0 )
		{
			QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}
		
		if ( getDiffByDay(nYearNow, nYearEnd ) < 0 )
		{
			QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}
		
		// start minus end: a 7-day span gives -7, which passes for type 0, while -8 is rejected.
		// Any other type allows 31 days.
		long nDiff2 = getDiffByDay(nYearStart, nYearEnd );
		if ( nType == 0 )
		{
			if ( nDiff2 < -7 )
			{
				QUserToast.showToast(this, "7일 이내로 선택해 주세요.");
				return;
			}
		}
		else
		{
			if ( nDiff2 < -31 )
			{
				QUserToast.showToast(this, "31일 이내로 선택해 주세요.");
				return;
			}
		}
		
		// A positive difference means the start date falls after the end date.
		if ( nDiff2 > 0 )
		{
			QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
			return;
		}
		
		// 리스트 받기.
		m_AppMgr.sendBankReportSearch(nYearStart, nYearEnd );
		// Show the loading dialog until the list arrives
		showDialog(DLG_PROGRESS);
	}
	
	/**
	 * Parses both integers as yyyyMMdd, subtracts the milliseconds and rounds to whole days.
	 */
	private long getDiffByDay(long nDate1, long nDate2 )
	{
		long nDiff = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		Date date1 = null;
		Date date2 = null;

		try {
		    date1 = sdf.parse(String.valueOf(nDate1));
		    date2 = sdf.parse(String.valueOf(nDate2));
		} catch (ParseException e) {
		    e.printStackTrace();
		}

		long diff = date1.getTime() - date2.getTime();

		// The difference is rounded to whole days, so a day that is shorter or longer because of a
		// DST change still counts as one, for example 23 hours becomes 1.
		nDiff = Math.round(diff / (24 * 60 * 60 * 1000.0));
		
		return nDiff;
	}
	
	// 현재 날짜 출력 포멧
	private static String pad(int c)
	{
		// Pads to two digits: 7 becomes "07" and 12 stays "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	public void onRecvReportList(Message msg)
	{
		// Same steps as onRecvBankReportList: reapply header widths, refill the list, then close
		// the progress dialog opened by the search.
		updateColumn();
		DrawList();
		dismissDialog(DLG_PROGRESS);
	}
	
	@Override
	public void onRecvBankReportList(Message p_Msg) 
	{
		updateColumn();
		DrawList();
		dismissDialog(DLG_PROGRESS);
	}

	// Screen Update
	public void DrawList()
	{
		// Rebuilds the adapter from m_AppMgr's current list. Each row waits 10 ms on the calling
		// thread, so 50 rows add about half a second.
		m_ListAdapter.clear();

		final int count = m_AppMgr.m_Data.ListReportList.size();
		for (int i = 0; i < count; i++) {
			ObjReportList info = m_AppMgr.m_Data.ListReportList.get(i);
			m_ListAdapter.add(info);
			threadSleep(10);
		}

		// Notify the Data Change1
		m_ListAdapter.notifyDataSetChanged();

		// update Count
		final String title = String.format("%s[검색 : %d 건]", getString(R.string.title_bank_report_list), count);
		// The same count is used for the title and the toast.
		final String msg = String.format("총 [ %d ] 건 조회되었습니다.\n\n당일내역은 검색되지 않습니다.", count);
		// Title 변경
		setTitle(title);

		QUserToast.showToast(this, msg);
	}

	@Override
	public View makeView()
	{
		// Child view for the size TextSwitcher: large, centered, white text.
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(36);
		t.setTextColor(Color.WHITE);
		return t;
	}

	private void threadSleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (Exception e) {}
	}


	/**
	 * Being static, the adapter reads the outer class's static m_bSearchType and m_bUpdateColumn
	 * to pick and reapply widths.
	 */
	private static class ListItemAdapter extends ArrayAdapter<ObjReportList>
	{
		private final Context m_context;
		private final QAppMgr mAppMgr;
		private final LayoutInflater mLayoutInflater;

		ListItemAdapter(Context context, QAppMgr appMgr)
		{
			// The resource id is 0 because getView inflates its own row layout.
			super(context, 0);
			m_context = context;
			mAppMgr = appMgr;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ObjReportList info = getItem(position);
			ViewItem item;

			// A new row gets one TextView per column, each followed by a 1-pixel gray separator,
			// and keeps its cells in a ViewItem tag. A recycled row reuses those cells and resizes
			// them only while m_bUpdateColumn is true.
			if (convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.item_report_list, parent, false);
				item = new ViewItem();

				LinearLayout ll_report_list_item = (LinearLayout) convertView.findViewById(R.id.ll_report_list_item);
				for (int i = 0; i < BANK_REPORT_DATA_COUNT; i++)
				{
					item.tv_text[i] = new TextView(m_context);
					setTextView(item.tv_text[i], i);
					item.tv_text[i].setText(info.m_BankData[i]);
					
					TextView space = new TextView(m_context);
					setSpaceTextView(space);
					
					ll_report_list_item.addView(item.tv_text[i]);
					ll_report_list_item.addView(space);
				}
				convertView.setTag(item);
			}
			else
			{
				item = (ViewItem) convertView.getTag();
				for ( int i = 0; i < BANK_REPORT_DATA_COUNT; i++ )
				{
					if ( m_bUpdateColumn == true )
					{
						updateItemSize(item.tv_text[i], i);
					}
					item.tv_text[i].setText(info.m_BankData[i]);
				}
			}
			
			// 리스트 2줄 바탕 UI
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_item_gray1 : R.drawable.selector_item_gray2);
			
			// The row background alternates between two drawables by even or odd position.
			return convertView;
		}
		
		// TextView 설정
		private void setTextView(TextView pTextView, int pnIndex) 
		{
			pTextView.setPadding(5, 7, 0, 7);
			pTextView.setTextSize(20);
			pTextView.setEllipsize(TruncateAt.MARQUEE);
			updateItemSize(pTextView, pnIndex);
		}
		
		// 구분 라인
		private void setSpaceTextView(TextView pTextView)
		{
			pTextView.setBackgroundColor(Color.GRAY);
			pTextView.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
		}

		/**
		 * Picks the width from the first or second array according to m_bSearchType.
		 */
		private void updateItemSize(TextView tv_text, int pnIndex)
		{
			int nSize = 0;
			if ( m_bSearchType == true )
				nSize = mAppMgr.m_ArReportColumnSize1[pnIndex];
			else
				nSize = mAppMgr.m_ArReportColumnSize2[pnIndex];
			LayoutParams params = new LinearLayout.LayoutParams(nSize, LayoutParams.WRAP_CONTENT);
			tv_text.setLayoutParams(params);
		}
		
	}

	/**
	 * Holder for a row's cells, one per column.
	 */
	private static class ViewItem
	{
		private TextView[] tv_text = new TextView[BANK_REPORT_DATA_COUNT];
	}
}
