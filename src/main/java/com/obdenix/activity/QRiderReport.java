/*
 * Shows a rider report in eleven text fields and hosts a withdrawal popup. Each resume opens a
 * progress dialog and sends command 3006. onRecvReport then writes m_AppMgr.m_Data.ListRiderReport
 * into the fields through UpdateData and dismisses the progress dialog that onResume showed. The
 * DLG_MYMONEY_CALL popup reads an amount and sends it with command 11010. The close button and the
 * back key both end the activity.
 */
package com.obdenix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QUtilMgr;

@SuppressLint("NewApi")
public class QRiderReport extends QBaseActivity implements View.OnClickListener 
{
	final int DLG_PROGRESS = 1;
	
	@Override
    public void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        
        // 화면 On 유지
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
		// 다른 종멸로 악플이 실행되었을 경우에는 그냥 종료한다.
		if( savedInstanceState != null )
		{
			finish();
			return;
		}


        m_AppMgr = QAppMgr.getInstance( this );
        
        // 화면 모드 설정
        onSetScreenMode( QPTCMgr.SCREEN_MODE.RIDER_REPORT );
        
		setContentView( R.layout.screen_report );	
		
		((Button)findViewById( R.id.btn_report_close )).setOnClickListener( this );
		
    }
	
	protected void onPause()
	{
		super.onPause();

	}
	
	protected void onResume()
	{
		super.onResume();
		
		// The spinner is shown before the request so it covers the wait; onRecvReport dismisses
		// it.
		showDialog(DLG_PROGRESS);
		m_AppMgr.sendCmd(3006);
	}
	
	public void onRecvReport(Message msg) 
	{
		UpdateData();
		dismissDialog(DLG_PROGRESS);		
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dlg = null;
		switch(id)
		{
		case DLG_PROGRESS:
		{
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("데이타 요청중...");
			progress.setIndeterminate(true);
			// Cancelable, so the back key can close the spinner even if no reply arrives.
			progress.setCancelable( true );
			
			dlg = progress;
		}
		break;
		case DLG_MYMONEY_CALL:
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			// The popup layout brings its own OK and cancel buttons, wired in onPrepareDialog, so
			// the builder adds none.
			View dialogView = inflater.inflate(R.layout.popup_report_mymoney, null); //popupView
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("즉시출금");
			dialogBuilder.setView(dialogView);
			AlertDialog ad = dialogBuilder.create();
			// The back key cannot close this popup; only its own buttons do.
			ad.setCancelable(false);
			dlg = ad;
		}break;
		default:
			dlg = super.onCreateDialog(id);
		}
		
		return dlg;
	}
	
	
	/**
	 * Field ids in display order: entry i of ListRiderReport goes into nResID[i].
	 */
	int[] nResID = { 
					R.id.et_report_1,
					R.id.et_report_2,
					R.id.et_report_3,
					R.id.et_report_4,
					R.id.et_report_5,
					R.id.et_report_6,
					R.id.et_report_7,
					R.id.et_report_8,
					R.id.et_report_9,
					R.id.et_report_10,
					R.id.et_report_11
	};
	
	public void UpdateData()
	{
		int n = m_AppMgr.m_Data.ListRiderReport.size();
		
		// The loop stops at the shorter of the two lengths. Report entries past the eleventh are
		// ignored, and with fewer entries the remaining fields keep their earlier text.
		for( int i = 0; i < n && i < nResID.length; i++ )
		{
			String szValue = "";
			String szTemp = QUtilMgr.formatMoney(m_AppMgr.m_Data.ListRiderReport.get(i));
			// The currency word follows after one space; if formatMoney returned "12,000", the
			// field would read "12,000 원".
			szValue = String.format("%s %s", szTemp, "원");  
			
			EditText et = (EditText)findViewById( nResID[i] );
			et.setText( szValue );
		}
	}
	
	// 출금
	static final int DLG_MYMONEY_CALL = 10;
	
	EditText editCallMoney =null;

	/**
	 * Both branches finish, so the back key and the close button, which calls this, end the screen
	 * whatever m_bAttend holds.
	 */
	public void onBackPressed()
	{
		if( m_AppMgr.m_bAttend == false )
			finish();
		else
		{
			finish();
		}
	}
	
	@SuppressLint("NewApi")
	protected void onPrepareDialog( int id, Dialog dialog ) 
	{
		switch(id)
		{
		case DLG_MYMONEY_CALL:
			{
    		    AlertDialog ad = (AlertDialog)dialog;
    		    
    		    // The dialog's own view, set in onCreateDialog, is searched.
    		    editCallMoney = (EditText)ad.findViewById(R.id.txt_outmoney);
    		    Button btnok = (Button)ad.findViewById(R.id.btn_mymoneyok);
    		    Button btnCancel = (Button)ad.findViewById(R.id.btn_mymoneycancel);
    		    
    		    // The listeners are set on each preparation and replace any left from an earlier
    		    // showing of the same dialog object.
    		    btnok.setOnClickListener(new View.OnClickListener() 
    		    {		
					@Override
					public void onClick(View v) 
					{
						// Empty or non-numeric input is refused with a toast.
						try {
							// parseInt also throws on decimals and on values outside the int
							// range, so those never reach sendCmd either.
							m_AppMgr.sendCmd(11010, Integer.parseInt(editCallMoney.getText().toString()));
						} catch(NumberFormatException e) {
							Toast.makeText(QRiderReport.this, "금액을 입력하세요", Toast.LENGTH_SHORT).show();
							// Returning here keeps the popup open so the amount can be corrected.
							return;
						}
						// removeDialog discards the dialog, so the next showing rebuilds it
						// through onCreateDialog with an empty amount field.
						removeDialog(DLG_MYMONEY_CALL);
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
		    }
			break;
		}
		super.onPrepareDialog( id, dialog );
	}

	@Override
	public void onClick(View v) 
	{
		switch( v.getId() )
		{
		case R.id.btn_report_close:
			onBackPressed();
			break;
		}
	}
	
}
