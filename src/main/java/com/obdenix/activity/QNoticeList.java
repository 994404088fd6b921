/*
 * Shows a list of notice titles taken from the app manager's shared notice data. On resume it
 * sends command 1004 while connected, and the reply, handled by onRecvNoticeS, rebuilds the
 * adapter from the shared notice list. Tapping a row sends command 6 with that notice's ID. The
 * detail reply arrives in onRecvNoticeDetail, which shows a dialog whose title and body are read
 * from the shared notice data. The adapter holds the notice objects and reuses row views through a
 * holder stored in each row's tag.
 */
package com.obdenix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;

public class QNoticeList extends QBaseActivity implements AdapterView.OnItemClickListener {

	static final int DLG_NOTICE = 1;

	Dialog m_DlgNotice;

	ListItemAdapter m_ListAdapter;

	static private class ViewItem {

		TextView tv_text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A non-null saved state means the system is recreating the activity, so it finishes at
		// once instead of rebuilding the screen.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);

		setContentView(R.layout.screen_notice);

		init();

	}

	// onResume
	@Override
	protected void onResume() {
		super.onResume();

		// The list is only requested here; it is filled later, when the reply reaches
		// onRecvNoticeS.
		if (m_AppMgr.m_NetMgr.isConnected())
			m_AppMgr.sendCmd(1004);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_hViewEvent != null) {
			m_hViewEvent = null;
		}
		if (m_hRecvEvent != null)
			m_hRecvEvent = null;
		finish();
	}

	void init() {
		// view init
		final ListView lv_items = (ListView) findViewById(R.id.lv_items);
		lv_items.setAdapter(m_ListAdapter = new ListItemAdapter(this));
		lv_items.setTextFilterEnabled(true);
		lv_items.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final QObjMgr.ObjNotice ntc = m_ListAdapter.getItem(position);
		// Only requests the tapped notice's detail; the dialog opens when that reply reaches
		// onRecvNoticeDetail.
		m_AppMgr.sendCmd(6, ntc.m_ID, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// onCreateDialog runs once per id and the dialog is then reused, so the text set here is
		// only the first notice's; onPrepareDialog refreshes it on each show.
		case DLG_NOTICE: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(m_AppMgr.m_Data.DataNotice.m_Title);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(m_AppMgr.m_Data.DataNotice.m_Body);
			builder.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// dismissDialog hides the managed dialog but keeps it, so the next
							// showDialog reuses it through onPrepareDialog.
							dismissDialog(DLG_NOTICE);
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissDialog(DLG_NOTICE);
				}
			});
			builder.setCancelable(true);
			return builder.create();
		}
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DLG_NOTICE: {
			// Runs on every showDialog, so the reused dialog always shows the most recently
			// received notice rather than the one it was created with.
			m_DlgNotice = dialog;
			String strTitle = m_AppMgr.m_Data.DataNotice.m_Title;
			String strBody = m_AppMgr.m_Data.DataNotice.m_Body;
			((AlertDialog) m_DlgNotice).setTitle(strTitle);
			((AlertDialog) m_DlgNotice).setMessage(strBody);
		}
		}
		super.onPrepareDialog(id, dialog);
	}

	private static class ListItemAdapter extends
			ArrayAdapter<QObjMgr.ObjNotice> {
		private final LayoutInflater mLayoutInflater;
		ListItemAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout, so the base
			// class never uses it.
			super(context, 0);
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			ViewItem viewItem;
			// A null convertView means there is no recycled row: inflate one and cache its text
			// view in a holder set as the tag, so reused rows skip findViewById.
			if (convertView == null) {
				
				convertView = mLayoutInflater.inflate(
						R.layout.item_notice, parent, false);
				
				viewItem = new ViewItem();
				viewItem.tv_text = (TextView) convertView
						.findViewById(R.id.tv_item_notice);
			
				convertView.setTag(viewItem);
			}
			else
				viewItem = (ViewItem) convertView.getTag();

			// Alternates backgrounds by row parity: positions 0, 2, 4 get blue1 and 1, 3, 5 get
			// blue2. It is set on every call because a recycled row keeps its previous background.
			if ((position & 1) == 0) {
				convertView.setBackgroundResource(R.drawable.selector_item_blue1);
			} else {
				convertView.setBackgroundResource(R.drawable.selector_item_blue2);
			}
			// Bind the data efficiently with the holder.
			final QObjMgr.ObjNotice ntc = getItem(position);
			viewItem.tv_text.setText(ntc.m_Title);

			return convertView;
		}
	}

	@Override
	public void onRecvNoticeS(Message msg) {
		DrawList();
	}

	@Override
	public void onRecvNoticeDetail(Message msg) {
		showDialog(QNoticeList.DLG_NOTICE);
	}

	/**
	 * Clears the adapter and copies the shared notice list into it in the same order, then tells
	 * the list view to redraw.
	 */
	public void DrawList() {
		m_ListAdapter.clear();
		int nSize = m_AppMgr.m_Data.ListNotice.size();
		for (int i = 0; i < nSize; i++) {
			final QObjMgr.ObjNotice ntc = m_AppMgr.m_Data.ListNotice.get(i);
			m_ListAdapter.add(ntc);
		}
		m_ListAdapter.notifyDataSetChanged();
	}
}
