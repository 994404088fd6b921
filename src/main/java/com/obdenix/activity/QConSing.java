/*
 * Shows a form for one record held in m_AppMgr.m_Data.DataConSign and sends the edited values
 * back. init copies the record's text fields into edit boxes and parses its start and end
 * date-times into two sets of pick fields, F for start and T for end, which four buttons then
 * display. The date and time buttons set m_bDate and open a picker dialog; onPrepareDialog loads
 * that set into the picker, and the listeners write the chosen values back and refresh the button
 * label. The add button copies the boxes and labels into the record and calls
 * m_AppMgr.sendConSign, and onRecvConSignAdd shows a toast chosen by the result code.
 */
package com.obdenix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.obdenix.manager.QAppMgr;
import com.obdenix.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QConSing extends QBaseActivity implements View.OnClickListener
{
	/**
	 * F fields hold the start date and time, and T fields hold the end; months are 0-based, as in
	 * both Date and DatePicker.
	 */
	private int mHourF;
	private int mMinuteF;
	private int mDayF;
	private int mMonthF;
	private int mYearF;
	private int mHourT;
	private int mMinuteT;
	private int mDayT;
	private int mMonthT;
	private int mYearT;
	/**
	 * Ids passed to showDialog, which the Activity hands to onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;
	static final int DLG_PROGRESS	= 3;

	/**
	 * True while a picker edits the start fields and false for the end fields; onClick sets it
	 * before each dialog opens.
	 */
	private boolean m_bDate = true;
	
	
	EditText m_EditConSignNum;
	EditText m_EditStartPos;
	EditText m_EditEndPos;
	EditText m_EditConSignCom;
	EditText m_EditCarNum;
	EditText m_EditETCMemo;
	Button m_BtnSDate;
	Button m_BtnSTime;
	Button m_BtnEDate;
	Button m_BtnETime;
	Button m_BtnAdd;
	Button m_BtnClose;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		// When the activity is recreated from saved state it finishes instead of restoring the
		// form.
		if (savedInstanceState != null)
		{
			finish();
			return;
		}
		m_AppMgr = QAppMgr.getInstance(this);
		setContentView(R.layout.screen_consign);
		init();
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
		if (m_hViewEvent != null)
			m_hViewEvent = null;
		if (m_hRecvEvent != null)
			m_hRecvEvent = null;
		finish();
	}	
	private void init()
	{	
		m_EditConSignNum = (EditText)findViewById(R.id.et_consign_num);
		m_EditConSignNum.setText(m_AppMgr.m_Data.DataConSign.m_ConSignNum);
		m_EditStartPos = (EditText)findViewById(R.id.et_start_pos);
		m_EditStartPos.setText(m_AppMgr.m_Data.DataConSign.m_StartPos);
		m_EditEndPos = (EditText)findViewById(R.id.et_end_pos);
		m_EditEndPos.setText(m_AppMgr.m_Data.DataConSign.m_EndPos);
		m_EditConSignCom = (EditText)findViewById(R.id.et_consign_com);
		m_EditConSignCom.setText(m_AppMgr.m_Data.DataConSign.m_ConSignCom);
		m_EditCarNum = (EditText)findViewById(R.id.et_car_num);
		m_EditCarNum.setText(m_AppMgr.m_Data.DataConSign.m_CarNum);
		m_EditETCMemo = (EditText)findViewById(R.id.et_consign_memo);
		m_EditETCMemo.setText(m_AppMgr.m_Data.DataConSign.m_ETCMemo);

		m_BtnSDate = (Button)findViewById(R.id.btn_consign_sdate);
		m_BtnSDate.setOnClickListener(this);
		m_BtnSTime = (Button)findViewById(R.id.btn_consign_stime);
		m_BtnSTime.setOnClickListener(this);
		m_BtnEDate = (Button)findViewById(R.id.btn_consign_edate);
		m_BtnEDate.setOnClickListener(this);
		m_BtnETime = (Button)findViewById(R.id.btn_consign_etime);
		m_BtnETime.setOnClickListener(this);
		m_BtnAdd = (Button)findViewById(R.id.btn_consign_add);
		m_BtnAdd.setOnClickListener(this);
		m_BtnClose = (Button)findViewById(R.id.btn_consign_close);
		m_BtnClose.setOnClickListener(this);
		
		// Mode 1 disables the button, and onConSignAddClick also refuses to send in that mode;
		// mode 2 only changes the label.
		if(m_AppMgr.m_Data.DataConSign.m_nMode == 1)
		{
			m_BtnAdd.setEnabled(false);
			m_BtnAdd.setText("수 정");
		}
		else if(m_AppMgr.m_Data.DataConSign.m_nMode == 2)
		{
			m_BtnAdd.setText("수 정");
		}

		// Start and end dates come in the form yyyy-MM-dd HH:mm:ss; seconds are not used, so a date
		// without them parses too. If parsing fails the exception is only printed, and the Date used
		// below stays null.
		SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateStartTime = null;
		Date dateEndTime = null;
		try 
		{
			dateStartTime = dateFormat.parse(m_AppMgr.m_Data.DataConSign.m_StartDate);
			dateEndTime = dateFormat.parse(m_AppMgr.m_Data.DataConSign.m_EndDate);
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		// getYear counts from 1900 and getMonth is 0-based; for example 2015-03-05 09:05 gives
		// mYearF 2015, mMonthF 2, mDayF 5, mHourF 9, mMinuteF 5.
		mYearF = dateStartTime.getYear() + 1900;
		mYearT = dateEndTime.getYear() + 1900;
		mMonthF = dateStartTime.getMonth();
		mMonthT = dateEndTime.getMonth();
		mDayF = dateStartTime.getDate();
		mDayT = dateEndTime.getDate();
		mHourF = dateStartTime.getHours();
		mHourT = dateEndTime.getHours();
		mMinuteF = dateStartTime.getMinutes();
		mMinuteT = dateEndTime.getMinutes();

		// Fills all four button labels from the values just parsed.
		updateDateDisplay(true);
		updateTimeDisplay(true);
		updateDateDisplay(false);
		updateTimeDisplay(false);
	}


    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) 
        {
        	// m_bDate still holds the side chosen when the dialog was opened, so the picked date
        	// goes into the matching set.
        	if(m_bDate == true)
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
        }
    };
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	    new TimePickerDialog.OnTimeSetListener() 
	{
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	    {
        	if(m_bDate == true)
        	{
                mHourF = hourOfDay;
                mMinuteF = minute;	
        	}
        	else
        	{
                mHourT = hourOfDay;
                mMinuteT = minute;	
        	}
            updateTimeDisplay(m_bDate);
	    }
	};
	   
	/**
	 * The Activity creates each dialog once and reuses it, so these start values only seed the
	 * first showing; onPrepareDialog sets the correct start or end values before every show. The
	 * false argument selects a 12-hour time picker.
	 */
	protected Dialog onCreateDialog(int id) 
	{
	    switch (id) 
	    {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this,
	                    mDateSetListener,
	                    mYearF, mMonthF, mDayF);
	    case TIME_DIALOG_ID:
	        return new TimePickerDialog(this,
                	mTimeSetListener, mHourF, mMinuteF, false);
	    case DLG_PROGRESS:
	    {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
	    }
	    }
	    return null;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
	    switch (id) 
	    {
	    // Runs before each show of a reused dialog, and m_bDate picks which set is loaded into the
	    // picker.
	    case DATE_DIALOG_ID:
	    	if(m_bDate == true)
	    	{
	            ((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
	    	}
	    	else
	    	{
	            ((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
	    	}
	        break;
	    case TIME_DIALOG_ID:
	    	if(m_bDate == true)
	    	{
	            ((TimePickerDialog) dialog).updateTime(mHourF, mMinuteF);
	    	}
	    	else
	    	{
	            ((TimePickerDialog) dialog).updateTime(mHourT, mMinuteT);
	    	}
	        break;
	    }
	}
	  
	/**
	 * The month is shifted to 1-based and zero-padded, but the day is not padded; for example year
	 * 2015, month 2, day 5 shows "2015-03-5". onConSignAddClick builds the stored date from this
	 * label.
	 */
	private void updateDateDisplay(boolean bStart) 
	{
		if(bStart == true)
		{
			m_BtnSDate.setText(
				new StringBuilder()
	            .append(mYearF).append("-")
	            .append(pad(mMonthF + 1)).append("-")
	            .append(mDayF).append(""));
			
		}
		else
		{
			m_BtnEDate.setText(
			new StringBuilder()
	            .append(mYearT).append("-")
	            .append(pad(mMonthT + 1)).append("-")
	            .append(mDayT).append(""));
			
		}
	}
	/**
	 * Both parts are zero-padded, so hour 9 and minute 5 show "09:05".
	 */
	private void updateTimeDisplay(boolean bStart) 
	{
		if(bStart == true)
		{
			m_BtnSTime.setText(
		    	new StringBuilder().append(pad(mHourF)).append(":")
		    	               .append(pad(mMinuteF)));
		}
		else
		{
			m_BtnETime.setText(
			    	new StringBuilder().append(pad(mHourT)).append(":")
			    	               .append(pad(mMinuteT)));
			
		}
	}

	/**
	 * The date and time buttons set m_bDate before showDialog so that onPrepareDialog and the set
	 * listeners act on the same side; close goes through onBackPressed.
	 */
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
		case R.id.btn_consign_add:
			onConSignAddClick();
			break;
		case R.id.btn_consign_stime:
			m_bDate = true;
			showDialog(TIME_DIALOG_ID);
			break;
		case R.id.btn_consign_etime:
			m_bDate = false;
			showDialog(TIME_DIALOG_ID);
			break;
		case R.id.btn_consign_close:
			onBackPressed();
			break;
		case R.id.btn_consign_sdate:
			m_bDate = true;
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_consign_edate:
			m_bDate = false;
			showDialog(DATE_DIALOG_ID);
			break;
		}
	}

	private void onConSignAddClick()
	{
		// Outside mode 1 it reads every box and the four labels, stores them in DataConSign with
		// m_nAcceptType set to 1, and then asks the manager to send the record.
		if(m_AppMgr.m_Data.DataConSign.m_nMode != 1)
		{
			String ConSignNum = m_EditConSignNum.getText().toString();
			ConSignNum.replace("'", "''");
			String StartPos = m_EditStartPos.getText().toString();
			StartPos.replace("'", "''");
			String EndPos = m_EditEndPos.getText().toString();
			EndPos.replace("'", "''");
			String ConSignCom = m_EditConSignCom.getText().toString();
			ConSignCom.replace("'", "''");
			String CarNum = m_EditCarNum.getText().toString();
			CarNum.replace("'", "''");
			// The date and time button labels are joined with a space and zero seconds, for example
			// "2015-03-5 09:05:00", the format that init parses.
			String StartDate = m_BtnSDate.getText() + " " + m_BtnSTime.getText() + ":00";
			StartDate.replace("'", "''");
			String EndDate = m_BtnEDate.getText() + " " + m_BtnETime.getText() + ":00";
			EndDate.replace("'", "''");
			String ETCMemo = m_EditETCMemo.getText().toString();
			ETCMemo.replace("'", "''");

			m_AppMgr.m_Data.DataConSign.m_nAcceptType = 1;
			m_AppMgr.m_Data.DataConSign.m_ConSignNum = ConSignNum;
			m_AppMgr.m_Data.DataConSign.m_StartPos = StartPos;
			m_AppMgr.m_Data.DataConSign.m_EndPos = EndPos;
			m_AppMgr.m_Data.DataConSign.m_ConSignCom = ConSignCom;
			m_AppMgr.m_Data.DataConSign.m_CarNum = CarNum;
			m_AppMgr.m_Data.DataConSign.m_StartDate = StartDate;
			m_AppMgr.m_Data.DataConSign.m_EndDate = EndDate;
			m_AppMgr.m_Data.DataConSign.m_ETCMemo = ETCMemo;
			
			m_AppMgr.sendConSign();
		}
	}
	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) 
	{
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);
	}
	/**
	 * Chooses one of three fixed toast texts from msg.arg1: one for 1, another for 2, and a third
	 * for any other value.
	 */
	public void onRecvConSignAdd(Message msg)
	{
		if (msg.arg1 == 1)
		{
			QUserToast.showToast(this, "탁송정보가 변경되었습니다.");

		}
		else if (msg.arg1 == 2)
		{
			QUserToast.showToast(this, "탁송정보가 등록되었습니다.");

		}
		else
		{
			QUserToast.showToast(this, "탁송정보 변경실패!!!");
		}
	}

}
