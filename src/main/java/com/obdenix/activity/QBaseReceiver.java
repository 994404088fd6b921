/*
 * Reads a SCREEN_MODE from the extra "QReceiverNext" of a broadcast and opens the matching screen
 * through a PendingIntent. Modes without a mapping open nothing.
 */
package com.obdenix.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdenix.manager.QPTCMgr;

public class QBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Class<?> mClass = null;
		// The broadcast must carry a SCREEN_MODE under this key, because switching on a null mode
		// throws.
		QPTCMgr.SCREEN_MODE mode = (QPTCMgr.SCREEN_MODE)bundle.getSerializable("QReceiverNext");
		
		switch(mode) {
		case LOADING:	
			mClass = QLoading.class;
			break;
		// Here APP_EXIT opens the order list, while QBaseActivity stops the service for the same
		// mode.
		case APP_EXIT:
			mClass = QOrderList.class;
			break;
		case RIDER_REPORT:
			mClass = QRiderReport.class;
			break;
		case RIDER_REPORT_LIST:
			mClass = QReportList.class;
			break;
		case ORDER_DETAIL:
			mClass = QOrderDetail.class;
			break;
		case ORDER_LATE:
			mClass = QOrderLate.class;
			break;
		case CUSTOMER_DETAIL:
			mClass = QCustomerDetail.class;
			break;
		case OPTION:
			mClass = QConfig.class;
			break;
		case CONSIGN_DETAIL:
			mClass = QConSing.class;
			break;
		case SIGN:
			mClass = QSign.class;
			break;
		case CONFIG:
			mClass = QConfig.class;
			break;
		case HOTCASH:
			mClass = QHotCash.class;
			break;
		case ORDER_LIST:
			mClass = QOrderList.class;
			break;
		case PICKUP_LIST:
			mClass = QOrderList.class;
			break;
		case DONE_LIST:
			mClass = QOrderList.class;
			break;
		case NOTICE_LIST:
			mClass = QOrderList.class;
			break;
		case MAIN_MENU:
			mClass = QMainMenu.class;
			break;
		}
		// mClass stays null for modes not listed, and then no screen is started.
		if(mClass != null)
			startActivity(context, mClass);
	}

    private void startActivity(Context aCtx, Class<?> aClass) {
    	Intent UIIntent = new Intent(aCtx, aClass);
    	
    	// With SINGLE_TOP, an order list already at the top of the stack is reused rather than
    	// stacked again.
    	if(aClass == QOrderList.class)
    			UIIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pi = PendingIntent.getActivity(aCtx, 0, UIIntent,0);
    	
        try {
			pi.send();
		} catch (PendingIntent.CanceledException e) {
			// If the PendingIntent was cancelled, the stack trace is printed and no screen opens.
			e.printStackTrace();
		}
    }
}
