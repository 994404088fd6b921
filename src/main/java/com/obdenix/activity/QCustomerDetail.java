/*
 * Shows the customer detail screen. A fresh create lays out the screen, registers the activity in
 * m_AppMgr.m_customerdteail, sets the screen mode and writes each field of DataCDeatil on its own
 * line into one TextView; a restored instance finishes at once.
 */
package com.obdenix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;

/**
 * 고객 상세보기: DataCDeatil 을 보여준다.
 */
public class QCustomerDetail extends QBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.screen_customer_detail);
		m_AppMgr.m_customerdteail = this;
		onSetScreenMode(QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL);

		QObjMgr.ObjCustomerDetail c = m_AppMgr.m_Data.DataCDeatil;
		((TextView) findViewById(R.id.tv_customer_detail)).setText("고객 : " + c.m_Customer + "\n부서 : " + c.m_Quarter
				+ "\n담당 : " + c.m_Charge + "\n전화1 : " + c.m_Tel1 + "\n전화2 : " + c.m_Tel2 + "\n위치 : " + c.m_Position);
	}
}
