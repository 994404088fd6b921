/*
 * Lists pickup orders from the app manager's shared pickup list. On resume it requests the list
 * with command 1002 while connected, unless a pickup send is pending with a nonzero ID. In that
 * case it clears the pending pair instead of requesting. Replies for the pickup list and for order
 * cancellations both rebuild the adapter. Tapping a row sends command 5 with that order's ID.
 */
package com.obdenix.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;

public class QPickUpList extends QBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private final String DIV_NAME = "com.android.worldq";

	ListItemAdapter m_ListAdapter;

	QObjMgr.ObjOrder m_ObjOrder = null;

	static private class ViewItem {
		private TextView tv_text1;
		private TextView tv_text2;
		private TextView tv_text3;
		private TextView tv_text4;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (savedInstanceState != null) {
			finish();
			return;
		}

		m_AppMgr = QAppMgr.getInstance(this);

		onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);

		setContentView(R.layout.screen_pickup_list);

		init();
	}

	private void init() {
		// view init
		final ListView lv_pickup_items = (ListView) findViewById(R.id.lv_pickup_items);
		lv_pickup_items
				.setAdapter(m_ListAdapter = new ListItemAdapter(this,m_AppMgr));
		lv_pickup_items.setTextFilterEnabled(true);
		lv_pickup_items.setOnItemClickListener(this);

	}

	// onResume
	@Override
	protected void onResume() {
		super.onResume();
		// Skips one refresh right after a pickup send. Both fields are reset here, so the next
		// resume requests the list again.
		if (m_AppMgr.m_bPickUpSend && m_AppMgr.m_nPickUpID != 0) {
			m_AppMgr.m_bPickUpSend = false;
			m_AppMgr.m_nPickUpID = 0;
		} else {
			if (m_AppMgr.m_NetMgr.isConnected())
				m_AppMgr.sendCmd(1002);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjOrder> {

		private final LayoutInflater mLayoutInflater;

		/**
		 * Resource id 0 is passed because getView inflates item_pickup itself, so the base class
		 * never uses it.
		 */
		ListItemAdapter(Context context, QAppMgr appMgr) {
			super(context, 0);
			mLayoutInflater = LayoutInflater.from(context);

		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewItem viewItem;
			if (convertView == null) {

				convertView = mLayoutInflater.inflate(
						R.layout.item_pickup, parent,
						false);

				viewItem = new ViewItem();

				viewItem.tv_text1 = (TextView) convertView
						.findViewById(R.id.tv_item_state);
				viewItem.tv_text2 = (TextView) convertView
						.findViewById(R.id.tv_item_smemo);
				viewItem.tv_text3 = (TextView) convertView
						.findViewById(R.id.tv_item_dmemo);
				viewItem.tv_text4 = (TextView) convertView
						.findViewById(R.id.tv_item_time);

				// Tag만들기
				convertView.setTag(viewItem);
			} else
				viewItem = (ViewItem) convertView.getTag();

			// Bind the data efficiently with the holder.
			final QObjMgr.ObjOrder OrderList = getItem(position);

			// Background by order state: 4 is red, 5 is green and any other state is blue1. It is
			// set on each bind because recycled rows keep the previous background.
			int nBackColor = R.drawable.selector_item_blue1;
			switch (OrderList.m_State) {
			case 4:
				nBackColor = R.drawable.selector_item_red1;
				break;
			case 5:
				nBackColor = R.drawable.selector_item_green1;
				break;
			}
			convertView.setBackgroundResource(nBackColor);
			// Text colour is reset to black on every bind, so a recycled row never keeps another
			// colour.
			viewItem.tv_text1.setTextColor(Color.BLACK);
			viewItem.tv_text2.setTextColor(Color.BLACK);
			viewItem.tv_text3.setTextColor(Color.BLACK);
			viewItem.tv_text4.setTextColor(Color.BLACK);

			viewItem.tv_text1.setText(OrderList.m_StateMemo);
			viewItem.tv_text2.setText(OrderList.m_SMemo);
			viewItem.tv_text3.setText("도착 : " + OrderList.m_DMemo);
			viewItem.tv_text4.setText(OrderList.m_MMemo);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		m_ObjOrder = m_ListAdapter.getItem(position);

		m_AppMgr.sendCmd(5,
							m_ObjOrder.m_OrderID, 0);
	}

	public void onRecvPickUpS(Message msg) {
		ListItemAdd();
	}

	public void onRecvOrderCancel(Message msg) {
		ListItemAdd();
	}

	/**
	 * Inserting each entry at index 0 reverses the shared list, so [A, B, C] is shown as C, B, A,
	 * with the last entry on top.
	 */
	public void ListItemAdd() {

		m_ListAdapter.clear();
		int nSize = m_AppMgr.m_Data.ListPickUp.size();
		for (int i = 0; i < nSize; i++) {
			final QObjMgr.ObjOrder orderList = m_AppMgr.m_Data.ListPickUp.get(i);
			m_ListAdapter.insert(orderList,0);
		}
		m_ListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int nViewID = v.getId();
		switch (nViewID) {
		}
	}

}
