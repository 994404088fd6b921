/*
 * Shows the shipper and company details for the order currently held in the shared manager data.
 * Each time the screen resumes, it shows a progress dialog and sends request 5005 with that order
 * ID. The reply arrives through onRecvOwnerInfo, which copies the ten DataOwnerInfo fields into
 * the edit boxes and closes the dialog. The views must be bound in onCreate before that reply
 * arrives. The close button and the back key both just finish the activity.
 */
package com.obdenix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;

public class QOwnerInfo extends QBaseActivity implements View.OnClickListener {

	/**
	 * Bound in onCreate to et_report_1 through et_report_10 in this order, and filled only by
	 * UpdateData.
	 */
	EditText m_editFreightName;
	EditText m_editWorkNumber;
	EditText m_editCompanyName;
	EditText m_editOwnerName;
	EditText m_editUptea;
	EditText m_editUpJong;
	EditText m_editCompanyAddr;
	EditText m_editCompanyTel;
	EditText m_editCompanyPostAddr;
	EditText m_editCompanyEmail;

	/**
	 * Id used by showDialog and dismissDialog; onCreateDialog builds the progress dialog for it.
	 */
	final int DLG_PROGRESS = 1;
	
	//////////////////////////////////////////////////////////////////////////
	// Super
	//////////////////////////////////////////////////////////////////////////
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance closes at once instead of rebuilding, so this screen only runs from
		// a fresh launch; the return skips the view lookups below.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		
		// m_AppMgr must be set here, because onResume reads the order ID and sends the request
		// through it.
		m_AppMgr = QAppMgr.getInstance(this);
		onSetScreenMode(QPTCMgr.SCREEN_MODE.OWNER_INFO);

		setContentView(R.layout.screen_owner_info);
						
		Button btnClose = (Button)findViewById(R.id.btn_report_close);
		
		m_editFreightName = (EditText)findViewById(R.id.et_report_1);
		m_editWorkNumber = (EditText)findViewById(R.id.et_report_2);
		m_editCompanyName = (EditText)findViewById(R.id.et_report_3);
		m_editOwnerName = (EditText)findViewById(R.id.et_report_4);
		m_editUptea = (EditText)findViewById(R.id.et_report_5);
		m_editUpJong = (EditText)findViewById(R.id.et_report_6);
		m_editCompanyAddr = (EditText)findViewById(R.id.et_report_7);
		m_editCompanyTel = (EditText)findViewById(R.id.et_report_8);
		m_editCompanyPostAddr = (EditText)findViewById(R.id.et_report_9);
		m_editCompanyEmail = (EditText)findViewById(R.id.et_report_10);
		
		btnClose.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The order ID comes from the order-detail data already loaded in the manager, and the
		// request is resent on every resume.
		int nOrderID = m_AppMgr.m_Data.DataODeatil.m_OrderID;
		// The dialog stays up until onRecvOwnerInfo dismisses it; since it is cancelable, the user
		// can also close it with back.
		showDialog(DLG_PROGRESS);
		// 화주 정보 요청
		m_AppMgr.sendCmd(5005, nOrderID);
	}
	
	@Override
	public void onRecvOwnerInfo(Message msg) {
		// Fills the views before removing the dialog, using whatever DataOwnerInfo holds when the
		// reply handler runs.
		UpdateData();
		dismissDialog(DLG_PROGRESS);
	}
	
	@Override
	protected void onDestroy() {
				
		super.onDestroy();
		finish();
	}	
	
	/**
	 * showDialog keeps the created dialog per id, so this normally builds the progress dialog
	 * once; other ids go to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog;
		switch(id) {
		case DLG_PROGRESS: 
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("데이타 요청중...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			
			dialog = progressDialog;
			break; 

		default: 
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Copies each owner field into its edit box as it is, with no formatting.
	 */
	public void UpdateData() {
		
		m_editFreightName.setText(m_AppMgr.m_Data.DataOwnerInfo.m_FreightName);
		m_editWorkNumber.setText(m_AppMgr.m_Data.DataOwnerInfo.m_WorkNumber);
		m_editCompanyName.setText(m_AppMgr.m_Data.DataOwnerInfo.m_CompanyName);
		m_editOwnerName.setText(m_AppMgr.m_Data.DataOwnerInfo.m_OwnerName);
		m_editUptea.setText(m_AppMgr.m_Data.DataOwnerInfo.m_Uptea);
		m_editUpJong.setText(m_AppMgr.m_Data.DataOwnerInfo.m_UpJong);
		m_editCompanyAddr.setText(m_AppMgr.m_Data.DataOwnerInfo.m_CompanyAddr);
		m_editCompanyTel.setText(m_AppMgr.m_Data.DataOwnerInfo.m_CompanyTel);
		m_editCompanyPostAddr.setText(m_AppMgr.m_Data.DataOwnerInfo.m_CompanyPostAddr);
		m_editCompanyEmail.setText(m_AppMgr.m_Data.DataOwnerInfo.m_CompanyEmail);
	}
		
    @Override
    public void onBackPressed() {
    	finish();
    } 
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			//////////////////////////////////////////////////////////////////////////
			// Common
			//////////////////////////////////////////////////////////////////////////		
			case R.id.btn_report_close: { onBackPressed(); } break;
		}		
	}
}
