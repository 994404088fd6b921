/*
 * Popup for accepting the order selected in QOrderList, read through that class's static
 * m_ObjOrder. On open it stops the manager's priority alarm and starts a one-minute countdown that
 * plays the order sound each second. OK sends command 9 with the detail order ID and closes the
 * detail screen when the current mode is ORDER_DETAIL; otherwise it sends command 2 with the
 * selected order ID. Cancel stops the countdown and, if the priority state is still set, replays
 * the priority sound every five seconds on the manager's shared timer. m_Context points at this
 * popup from onCreate until onDestroy.
 */
package com.obdenix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QUtilMgr;

import java.util.Timer;
import java.util.TimerTask;

public class QOrderReq extends QBaseActivity {

	public static Context m_Context = null;
	public QOrderDetail m_orderdetail = null;

	TextView m_TvSMemo;
	TextView m_TvDMemo;
	TextView m_TvCancelReq;
	TextView m_TvType;
	View		m_TvDistance;
	Button m_BtnReqOK;
	Button m_BtnReqCancel;

	QObjMgr.ObjOrder ObjOrder = null;
	CounterDown ACtimer = null;

	public class CounterDown extends CountDownTimer {
		public CounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Nulling the field tells the button handlers and onDestroy that there is no timer
			// left to cancel.
			ACtimer.cancel();
			ACtimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onSoundPlayOrder(0);
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if ( savedInstanceState != null ) {
            finish();
            return;
        }
		
		m_AppMgr = QAppMgr.getInstance(this);
		
		setContentView(R.layout.popup_order_req);
		m_Context = this;

		init();		
		
		// Cancels the manager's priority timer and resets its sound flags, so the priority alarm
		// stops while this popup is open.
		if (m_AppMgr.m_bPriState) {
			//알람종료
			m_AppMgr.m_PriTimer.cancel();
			m_AppMgr.m_PriTimer = null;
			m_AppMgr.m_bPriState = false;
			m_AppMgr.m_bPriSoundState = false;
			m_AppMgr.bSoundRun = false;
		}

	}
	
	
	public void init() {
		
		ObjOrder = QOrderList.m_ObjOrder; 			// list 에서 선택한 곳에 대한 정보

		m_TvSMemo = (TextView) findViewById(R.id.tv_order_req_smemo);
		m_TvDMemo = (TextView) findViewById(R.id.tv_order_req_dmemo);
		m_TvCancelReq = (TextView) findViewById(R.id.tv_order_req_cancel_type);
		m_TvType = (TextView) findViewById(R.id.tv_order_req_type);
		m_BtnReqOK = (Button) findViewById(R.id.btn_order_req_ok);
		m_BtnReqCancel = (Button) findViewById(R.id.btn_order_req_cancel);

		// 콜 예약 메세지 설정
		if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_DETAIL) {
			m_TvCancelReq.setText(R.string.order_cancel_dialog_text);
		}
		
		// 60000 ms at 1000 ms ticks, so onTick plays the order sound about sixty times over one
		// minute.
		ACtimer = new CounterDown(60000, 1000);//1분
		ACtimer.start();

		m_TvSMemo.setText(ObjOrder.m_SMemo);
		m_TvDMemo.setText(ObjOrder.m_DMemo);

		// The vehicle type is chosen by the first matching syllable in the C memo, checked in this
		// order; if none matches, the raw memo is shown.
		String strCMemo = ObjOrder.m_CMemo;
		if (ObjOrder.m_CMemo.indexOf("오") != -1) {
			strCMemo = "오토바이";
		} else if (ObjOrder.m_CMemo.indexOf("다") != -1) {
			strCMemo = "다마스";
		} else if (ObjOrder.m_CMemo.indexOf("라") != -1) {
			strCMemo = "라보";
		} else if (ObjOrder.m_CMemo.indexOf("트") != -1) {
			strCMemo = "트럭";
		} else if (ObjOrder.m_CMemo.indexOf("지") != -1) {
			strCMemo = "지하철";
		}
		
		// The M memo is read as thousands and hundreds split at the dot: "12.5" gives 12*1000 +
		// 5*100 = 12500, shown as a formatted amount plus "원". A parse failure keeps what was set
		// before it, so "abc" gives 0 and "3.x" gives 3000.
		String[] asCharge = ObjOrder.m_MMemo.split("\\.");
		int nChargeLen = asCharge.length;
		int nNumInt = 0;
		int nNumSec = 0;
		if(nChargeLen > 0)
		{
			try {
				nNumInt = Integer.valueOf(asCharge[0]) * 1000;
				if(asCharge.length == 2)
					nNumSec = Integer.valueOf(asCharge[1]) * 100;
			} catch (Exception e) {
			}
		}
		
		String strMile = QUtilMgr.formatMoney(nNumInt + nNumSec) + "원";
		m_TvType.setText(strCMemo+" : "+strMile);
		
		m_BtnReqOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				m_AppMgr.m_bPriState = false;
				m_AppMgr.m_bPriSoundState = false;
				// In detail mode it confirms with command 9 and the detail order ID, and closes
				// the detail screen held by the manager.
				if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_DETAIL) {
					m_AppMgr.sendCmd(9, m_AppMgr.m_Data.DataODeatil.m_OrderID, 0);
					m_AppMgr.m_orderdetail.finish();
				} else {
					m_AppMgr.sendCmd(2, ObjOrder.m_OrderID, 0);
				}

				if( ACtimer != null ) {
					ACtimer.cancel();
					ACtimer = null;
				}
				finish();
			}
		});

		m_BtnReqCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if( ACtimer != null ) {
					ACtimer.cancel();
					ACtimer = null;
				}

				// The priority sound restarts only while m_bPriState is set. The timer is
				// recreated if onCreate nulled it, and bSoundRun stops a second repeating task
				// from being scheduled on the shared timer.
				if (m_AppMgr.m_bPriState) {
					if (m_AppMgr.m_PriTimer == null)
						m_AppMgr.m_PriTimer = new Timer();
					if (!m_AppMgr.bSoundRun) {
						m_AppMgr.bSoundRun = true;
						
						// The first play is after 5 seconds, and it repeats every 5 seconds until
						// the timer is cancelled.
						m_AppMgr.m_PriTimer.schedule(new TimerPlayPri(), 5000L, 5000L);
					}
				}
				
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown when the popup closes without either button being pressed, so the
		// order sound does not keep playing.
		if( ACtimer != null ) {
			ACtimer.cancel();
			ACtimer = null;
		}
		m_Context = null;
	}

	class TimerPlayPri extends TimerTask {
		@Override
		public void run() {
			m_AppMgr.PlayPriSound();			
		}
	}
	
	
	
}
