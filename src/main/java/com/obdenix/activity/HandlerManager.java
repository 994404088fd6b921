/*
 * Holds one registered Handler and its tag and forwards messages to it. Every send method returns
 * silently while no handler is registered, so callers need no null check. setHandler replaces any
 * earlier registration, while removeHandler clears it only when given the same instance, so a
 * component that was replaced cannot unregister its successor.
 */
package com.obdenix.activity;

import android.os.Handler;
import android.os.Message;

public class HandlerManager {
	
	protected Handler mHandler = null; 
	protected String mTag = "";

	public void setHandler(Handler handler, String tag)
	{ mHandler = handler; mTag = tag; }

	// 등록된 Handler와 같을 때만 해제한다.
	public void removeHandler(Handler handler)
	{ 
	    if(mHandler == handler)
        {
        	mHandler = null;
        	mTag = "";
        }
	}

	public Handler getHandler() { return mHandler; }

	public void sendMessage(int what)
	{
		if(mHandler == null) return;
		mHandler.sendEmptyMessage(what);
	}
	public void sendMessage(int what, Object obj)
	{
		if(mHandler == null) return;
		// obtainMessage takes a Message from the handler's pool instead of allocating a new one.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	public void sendMessage(int what, int arg1, int arg2)
	{
		if(mHandler == null) return;
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mHandler.sendMessage(msg);
	}
	public void sendMessage(int what, int arg1, String obj)
	{
		if(mHandler == null) return;
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	public void sendMessageDelayed(int what, long millis)
	{
		if(mHandler == null) return;
		mHandler.sendEmptyMessageDelayed(what, millis);
	}
	public void sendMessageDelayed(int what, Object obj, long millis)
	{
		if(mHandler == null) return;
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessageDelayed(msg, millis);
	}
}
