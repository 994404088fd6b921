/*
 * Turns a payment result broadcast into app manager event 7777, carrying the integer "result"
 * extra (default -1) and the "orderid" extra parsed to an int.
 */
package com.obdenix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdenix.manager.QAppMgr;

public class QPaySmartReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		QAppMgr appMgr = QAppMgr.getInstance();

		int nResult = -1, nOrderID = 0; 
		String strOrderID;
		nResult = intent.getIntExtra("result", -1);
		strOrderID = intent.getExtras().get("orderid").toString();
		
		// A non-numeric order ID becomes 0 rather than ending the receiver with an exception.
		try
		{
			nOrderID = Integer.valueOf(strOrderID);
		}
		catch(Exception e)
		{nOrderID = 0;}

		appMgr.SendRecvEvent(7777, nResult, nOrderID);
		
	}
}
