/*
 * Shows the completed orders held in m_AppMgr.m_Data.ListDone and lets the user pick one. On
 * resume it sends command 1003 if the network is connected. The onRecvDoneS and onRecvOrderCancel
 * callbacks then rebuild the adapter from ListDone, with the last entry shown first. Tapping a row
 * stores that order in m_ObjOrder and sends command 5 with its order ID. ListItemAdapter binds
 * three memo fields of each order into a recycled row view.
 */
package com.obdenix.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;

public class QDoneList extends QBaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Last order the user tapped; it is set in onItemClick just before its ID is sent.
	 */
	QObjMgr.ObjOrder	m_ObjOrder = null;
	ListItemAdapter		m_ListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // A non-null bundle means the system is recreating the activity, so it closes instead of
	    // rebuilding its state.
	    if(savedInstanceState != null) { finish(); return; }
	    m_AppMgr = QAppMgr.getInstance(this);
	    onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
	    setContentView(R.layout.screen_done_list);
	    init();
	}

	private void init()				
	{
		ListView list = (ListView)findViewById(R.id.lv_done_items);		
		// The adapter starts empty; rows appear only after ListItemAdd copies ListDone into it.
		m_ListAdapter = new ListItemAdapter(this,m_AppMgr);
		list.setAdapter(m_ListAdapter);
		list.setTextFilterEnabled(true);
		list.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without a connection no request is sent, so the list keeps whatever rows it already had.
		if(m_AppMgr.m_NetMgr.isConnected())
			m_AppMgr.sendCmd(1003);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (m_hViewEvent != null)
			m_hViewEvent=null;
		if (m_hRecvEvent != null)
			m_hRecvEvent=null;
		finish();
	}

	/**
	 * Holds a row's three text views so getView looks them up once per inflated row, not on every
	 * bind.
	 */
	private static class ViewItem {
		private TextView tv_text1;
		private TextView tv_text2;
		private TextView tv_text3;
	}

	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjOrder> 
	{
		private final LayoutInflater mLayoutInflater;
		ListItemAdapter(Context c,QAppMgr appmgr) {
			super(c, 0);
			mLayoutInflater = LayoutInflater.from(c);
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewItem holder;
	        if (convertView == null) {
	            convertView = mLayoutInflater.inflate(R.layout.item_done, parent, false);

	            holder = new ViewItem();
	            holder.tv_text1 = (TextView)convertView.findViewById(R.id.tv_item_smemo);
	            holder.tv_text2 = (TextView)convertView.findViewById(R.id.tv_item_dmemo);
	            holder.tv_text3 = (TextView)convertView.findViewById(R.id.tv_item_money);

	            convertView.setTag(holder);
	        } else {
	            holder = (ViewItem)convertView.getTag();
	        }

			// Even positions get gray1 and odd positions get gray2, so positions 0, 1, 2 show
			// gray1, gray2, gray1. Because the background is set on every bind, a recycled row
			// never keeps its old shade.
			final int mod = position%2;
	        if(mod==0) 
	        	convertView.setBackgroundResource(R.drawable.selector_item_gray1);
	        else 
	        	convertView.setBackgroundResource(R.drawable.selector_item_gray2);
	        
	        QObjMgr.ObjOrder ord = getItem(position);
	        // The colors are reset on every bind so a recycled view never carries over a color set
	        // elsewhere.
	        holder.tv_text1.setTextColor(Color.BLACK);
	        holder.tv_text2.setTextColor(Color.BLACK);
	        holder.tv_text3.setTextColor(Color.BLACK);

	        holder.tv_text1.setText(ord.m_SMemo);
	        holder.tv_text2.setText("도착 : "+ord.m_DMemo);
	        holder.tv_text3.setText(ord.m_MMemo);
	        
	        return convertView;
	    }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		m_ObjOrder = m_ListAdapter.getItem(position);
		m_AppMgr.sendCmd(5, m_ObjOrder.m_OrderID,0);
	}

	@Override
	public void onRecvDoneS(Message msg) 
	{
		ListItemAdd();
	}
	@Override
	public void onRecvOrderCancel(Message msg) 
	{
		ListItemAdd();
	}
	public void ListItemAdd()				
	{
		// Clearing first means repeated callbacks replace the rows instead of adding duplicates.
		m_ListAdapter.clear();
		int size = m_AppMgr.m_Data.ListDone.size();
		for(int i=0; i < size;i++)
		{
			QObjMgr.ObjOrder Order = m_AppMgr.m_Data.ListDone.get(i);
			// Inserting each order at index 0 reverses ListDone, so entries A, B, C are displayed
			// as C, B, A.
			m_ListAdapter.insert(Order,0);
		}
		m_ListAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
	}
}
