/*
 * Shows one order's details from m_AppMgr.m_Data.DataODeatil and sends its commands. onCreate
 * binds the buttons once, and onResume redraws on every return, so data changed while another
 * screen was on top shows up. DrawDetail sets m_AppMgr.m_nSignType, and both the sign button and
 * the navigation choice in onClick read it. A restored instance finishes at once, and so does any
 * resume while m_AppMgr.signmove is not -1.
 */
package com.obdenix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QUtilMgr;
import com.obdenix.usercontorl.QUserToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 오더 상세보기: DataODeatil 을 보여주고 고객정보, 탁송, 서명, 취소요청, 길안내를 연다.
 */
public class QOrderDetail extends QBaseActivity implements View.OnClickListener {

	TextView m_TvDetail;
	Button m_BtnSign;
	Button m_BtnConSign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.screen_order_detail);
		m_TvDetail = (TextView) findViewById(R.id.tv_order_detail);
		m_BtnSign = (Button) findViewById(R.id.btn_detail_sign);
		m_BtnConSign = (Button) findViewById(R.id.btn_detail_consign);
		m_BtnSign.setOnClickListener(this);
		m_BtnConSign.setOnClickListener(this);
		findViewById(R.id.btn_detail_customer).setOnClickListener(this);
		findViewById(R.id.btn_detail_cancel).setOnClickListener(this);
		findViewById(R.id.btn_detail_navi).setOnClickListener(this);
		findViewById(R.id.btn_detail_close).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 서명을 마치고 돌아오면 목록의 해당 탭으로 넘긴다.
		if (m_AppMgr.signmove != -1) {
			finish();
			return;
		}
		// The activity registers itself on each resume, not in onCreate, so m_AppMgr.m_orderdetail
		// points at it only while it is shown past the check above.
		m_AppMgr.m_orderdetail = this;
		onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_DETAIL);
		DrawDetail();
	}

	/**
	 * Rebuilds all detail text and button states from the current order on each call, so it can be
	 * called again after the data changes.
	 */
	public void DrawDetail() {
		QObjMgr.ObjOrderDetail d = m_AppMgr.m_Data.DataODeatil;
		// 픽업(5) 전이면 출발지 서명, 이후면 도착지 서명
		m_AppMgr.m_nSignType = (d.m_State == 5) ? 1 : 0;

		StringBuilder sb = new StringBuilder();
		sb.append("오더번호 : ").append(d.m_OrderID).append('\n');
		sb.append("출발 : ").append(d.m_SMemo).append(' ').append(d.m_SCuName).append(' ').append(d.m_SChName).append('\n');
		sb.append("도착 : ").append(d.m_DMemo).append(' ').append(d.m_DCuName).append(' ').append(d.m_DChName).append('\n');
		sb.append("고객 : ").append(d.m_CuName).append(' ').append(d.m_ChName).append('\n');
		sb.append("차종 : ").append(d.m_CarType).append("  ").append(d.m_MType).append('\n');
		sb.append("요금 : ").append(QUtilMgr.formatMoney(d.m_Money)).append("원\n");
		sb.append("적요 : ").append(d.m_Remark);
		m_TvDetail.setText(sb.toString());

		// Sign type 0 checks m_nStartSign and type 1 checks m_nDestSign; e.g. state 5 gives type
		// 1, the second label, and the button is shown only when m_nDestSign > 0.
		boolean bSign = (m_AppMgr.m_nSignType == 0) ? m_AppMgr.m_nStartSign > 0 : m_AppMgr.m_nDestSign > 0;
		m_BtnSign.setText(m_AppMgr.m_nSignType == 0 ? "출발지 서명" : "도착지 서명");
		m_BtnSign.setVisibility(bSign ? View.VISIBLE : View.GONE);
		m_BtnConSign.setVisibility(d.m_bCaba ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every button works on the order that is shown now, read at click time.
		int nOrderID = m_AppMgr.m_Data.DataODeatil.m_OrderID;
		switch (v.getId()) {
		case R.id.btn_detail_customer:
			m_AppMgr.sendCmd(13, nOrderID, 0);
			break;
		case R.id.btn_detail_consign:
			m_AppMgr.sendCmd(4101, nOrderID, 0);
			break;
		case R.id.btn_detail_sign:
			onEventReceiver(QPTCMgr.SCREEN_MODE.SIGN);
			break;
		case R.id.btn_detail_cancel:
			startActivity(new Intent(this, QOrderReq.class));
			break;
		case R.id.btn_detail_navi:
			// Sign type 0 asks KimGiSaRun for 1 and type 1 asks for 2; a null result opens
			// nothing, and any other result is URL-decoded and opened as an ACTION_VIEW intent.
			String scheme = m_AppMgr.m_Service.m_KimGiSa.KimGiSaRun(m_AppMgr.m_nSignType == 0 ? 1 : 2);
			if (scheme != null) {
				try {
					// The catch is only needed for compiling, since utf-8 is always a supported
					// charset.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(scheme, "utf-8"))));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_detail_close:
			finish();
			break;
		}
	}

	@Override
	public void onRecvPaySmart(Message msg) {
		// arg1 결제 결과, arg2 오더번호
		QUserToast.showToast(this, "오더 " + msg.arg2 + (msg.arg1 == 0 ? " 카드결제 완료" : " 카드결제 실패 (" + msg.arg1 + ")"));
		// After the toast, command 5 is sent with the order number for either result, success or
		// failure.
		m_AppMgr.sendCmd(5, msg.arg2, 0);
	}
}
