/*
 * Main menu grid of ten items whose icons and titles come from two parallel static arrays indexed
 * by position. Slot 7 switches between clock-in and clock-out according to m_AppMgr.m_bAttend, and
 * is updated in onResume, AttendRefrash and getView. A tap sends a command, opens another screen
 * through onEventReceiver with a screen mode, shows the phone number, or asks for confirmation of
 * attendance or exit. The onRecvOrderPri callback and the back key both close the menu.
 */
package com.obdenix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obdenix.manager.QPTCMgr;
import com.obdenix.manager.QUtilMgr;

public class QMainMenu extends QBaseActivity implements AdapterView.OnItemClickListener {
	
	public static boolean bMainMenuBack = false;
	public MenuAdapter		m_GridAdapter;
	
	/**
	 * final fixes only the array reference, not its elements. Because the array is static, the
	 * slot 7 swap is seen by every instance in the process.
	 */
	public static final int[] m_MenuIconID = {//0메세지 
												R.drawable.ic_info,
												//1 공지사항
												R.drawable.ic_rider_notic,
												//2 돌발상황 
												R.drawable.ic_report,
												//3 고객번호 
												R.drawable.ic_phone,
												//4 돌발상황 리스트 
												R.drawable.ic_report_list,
												//5 정산보고 
												R.drawable.ic_money,
												//6 환경설정 
												R.drawable.ic_option,
												//7 근무보고
												R.drawable.ic_work_off,
												//8 현금관리 
												R.drawable.ic_money,
												//9 어플종료 
												R.drawable.ic_app_exit
												};
	
	/**
	 * Must keep the same length and order as m_MenuIconID, since getView reads both at the same
	 * position and getCount uses the icon array's length.
	 */
	public static final int[] m_MenuTitle = {
												R.string.menu_title_info,//메모보기
												R.string.menu_title_rider_notic,//공지사항 
												R.string.menu_title_report,//발송보고
												R.string.menu_title_phone,//폰번호확인
												R.string.menu_title_report_list,//발송보고 리스트
												R.string.menu_title_bank_report,//은행보고
												R.string.menu_title_option,//환경설정
												R.string.menu_title_work_off,
												R.string.menu_title_hotcash,
												R.string.menu_title_app_exit
												};
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(savedInstanceState != null) {
        	finish();
        	return;
        }
        setContentView(R.layout.screen_menu);
        GridView gridView = (GridView) findViewById(R.id.gv_menu);
        gridView.setAdapter(m_GridAdapter = new MenuAdapter());
        gridView.setOnItemClickListener(this);
        
        onSetScreenMode(QPTCMgr.SCREEN_MODE.MAIN_MENU);
    }
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the attendance slot reflects any change made while another
		// screen was in front.
		if(!m_AppMgr.m_bAttend) {
			m_MenuIconID[7] = R.drawable.ic_work_on;
			m_MenuTitle[7] = R.string.menu_title_work_on;
			m_GridAdapter.notifyDataSetChanged();
		}
		else {
			m_MenuIconID[7] = R.drawable.ic_work_off;
			m_MenuTitle[7] = R.string.menu_title_work_off;
			m_GridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Performs the same update as onResume for callers outside the lifecycle; notifyDataSetChanged
	 * makes the grid redraw slot 7.
	 */
	public void AttendRefrash()
	{
		if(!m_AppMgr.m_bAttend) {
			m_MenuIconID[7] = R.drawable.ic_work_on;
			m_MenuTitle[7] = R.string.menu_title_work_on;
			m_GridAdapter.notifyDataSetChanged();
		}
		else {
			m_MenuIconID[7] = R.drawable.ic_work_off;
			m_MenuTitle[7] = R.string.menu_title_work_off;
			m_GridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Asks for confirmation first. Command 3105 is sent only while attending and 3104 only while
	 * not; cancel sends nothing.
	 */
	public void onWorkOff() {
		if(m_AppMgr.m_bAttend){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);     
			alert.setTitle("퇴근보고");    
			alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			alert.setMessage("퇴근보고를 하시겠습니까?");
			alert.setPositiveButton("퇴근보고", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichValue) {
					m_AppMgr.sendCmd(3105);
				}
			});
			alert.setNegativeButton("취소", null);
			alert.show();
		}
		else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);     
			alert.setTitle("출근보고");    
			alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			alert.setMessage("출근보고를 하시겠습니까?");
			alert.setPositiveButton("출근보고", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichValue) {
					m_AppMgr.sendCmd(3104);
				}
			});
			alert.setNegativeButton("취소", null);
			alert.show();
		}
	}

	@Override
	public void onItemClick(AdapterView av, View v, int pos, long id) 
	{
		// Positions match the array indexes. Position 0 sends 3200, 3 shows the formatted phone
		// number, 7 handles attendance and 9 asks to exit. The other positions switch screens.
		switch(pos) {
			case 0:
					m_AppMgr.sendCmd(3200);
			break;

			case 1:					// 공지사항 
				onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_NOTIC);
			break;
			
			case 2:					// 돌발상황 보고
				onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT);
			break;
			
			case 3:
				m_AppMgr.ViewAlert("번호확인", QUtilMgr.formatTelNumber(m_AppMgr.m_PhoneNumber) , QPTCMgr.ALERT_OPTION.NONE);
			break;
			
			case 4:// 돌발상황 보고 리스트 
				onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
			break;
			
			case 5:	// 정산보고
				onEventReceiver(QPTCMgr.SCREEN_MODE.BANK_LIST);
			break;


			case 6:	// 환경설정
				onEventReceiver(QPTCMgr.SCREEN_MODE.CONFIG);
			break;
			
			case 7:
				onWorkOff();
				break;
			case 8:
				onEventReceiver(QPTCMgr.SCREEN_MODE.HOTCASH);
			break;
			case 9:
				AlertAppExit();
			break;					
	    }
	} 
	


	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onRecvOrderPri(Message msg)
	{
		finish();
	}
	
	public class MenuAdapter extends BaseAdapter {
        @Override
        public View getView(int pos, View v, ViewGroup p) {
            if (v == null) {

                // Inflating with a null parent means the layout params on item_menu's root are not
                // applied.
                v = getLayoutInflater().inflate(R.layout.item_menu, null);
            }
            // Only the not-attending values are written here; the attending values depend on
            // onResume or AttendRefrash having set them.
            if(!m_AppMgr.m_bAttend) {
            	m_MenuIconID[7] = R.drawable.ic_work_on;
            	m_MenuTitle[7] = R.string.menu_title_work_on;
            }
            
            // getItem returns the position itself, so the index is the only data each cell
            // carries.
            Drawable m_Icon = getResources().getDrawable(m_MenuIconID[pos]);

            TextView MenuTitle=(TextView)v.findViewById(R.id.tv_menu_title);
            MenuTitle.setCompoundDrawablesWithIntrinsicBounds(null,m_Icon,null,null);
            MenuTitle.setText(m_MenuTitle[pos]);

            return v;
        }
        /**
         * The icon array holds ten entries, so positions run from 0 to 9.
         */
        @Override
        public final int getCount() { return m_MenuIconID.length; }
        @Override
        public final Object getItem(int pos) { return pos; }
        @Override
        public final long getItemId(int pos) { return pos; }

    }
}
