/*
 * Popup for a delayed order that shows its start and destination memos and the delay in minutes,
 * all read from fields on the app manager. Confirming clears the manager's m_bPriState flag, sends
 * command 5 with the stored late order ID and closes the popup. Cancelling just closes it.
 */
package com.obdenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QPTCMgr;

public class QOrderLate extends QBaseActivity {

	TextView m_TvSMemo;
	TextView m_TvDMemo;
	TextView m_TvLateTime;
	Button m_BtnLateOK;
	Button m_BtnLateCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if ( savedInstanceState != null ) {
            finish();
            return;
        }
		
		m_AppMgr = QAppMgr.getInstance(this);
		
		setContentView(R.layout.popup_orderlate);

		onSetScreenMode( QPTCMgr.SCREEN_MODE.ORDER_LATE);
		
		init();	
		
	}
	
	public void init() {
		
		m_TvSMemo = (TextView)findViewById(R.id.tv_order_late_smemo);
		m_TvDMemo = (TextView)findViewById(R.id.tv_order_late_dmemo);
		m_TvLateTime = (TextView) findViewById(R.id.tv_order_late_time);
		m_BtnLateOK = (Button)findViewById(R.id.btn_order_late_ok);
		m_BtnLateCancel = (Button)findViewById(R.id.btn_order_late_cancel);
		
		m_TvSMemo.setText(m_AppMgr.m_LateSdong);
		m_TvDMemo.setText(m_AppMgr.m_LateDdong);
		// m_LateTime is a short, so a value of 15 shows as "지연시간 : 15분".
		String strLateTime = Short.toString(m_AppMgr.m_LateTime);
		m_TvLateTime.setText("지연시간 : " + strLateTime + "분");
		
		
		m_BtnLateOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//지연예약 완료
				m_AppMgr.m_bPriState = false;
				// Sends the stored late order ID with command 5, then closes the popup at once
				// without waiting for a reply.
				m_AppMgr.sendCmd(5, m_AppMgr.m_LateOrderID, 0);
				finish();
				
			}
		});

		m_BtnLateCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LateExit();
			}
		});
		
	}
	
	void LateExit() {
		finish();
	}
	
}
