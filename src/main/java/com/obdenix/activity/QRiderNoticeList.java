/*
 * Shows the rider notice list and a detail popup for a chosen notice. Each resume asks for the
 * list with command 2013 when the network manager reports a connection, and onRecvRiderNotic
 * rebuilds the adapter from m_AppMgr.m_Data.RiderNotice through DrawList. Tapping a row sends
 * command 17 with that notice's m_ID. onRecvRiderNoticDetail then opens DLG_NOTICE, whose title
 * and text are filled in onPrepareDialog. The list and the dialog both read data held by m_AppMgr.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.manager.QObjMgr;
import com.obdenix.manager.QPTCMgr;

public class QRiderNoticeList extends QBaseActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * Holder kept in each row view's tag, so recycled rows reach their text view without another
	 * findViewById.
	 */
	private static class ViewItem
	{
		TextView tv_text;
	}
	
	// 리스트 어댑터
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjNotice>
	{
		private final LayoutInflater mLayoutInflater;
		
		/**
		 * Resource id 0 is passed because getView inflates the row layout itself.
		 */
		ListItemAdapter( Context context )
		{
			super( context, 0 );
			mLayoutInflater = LayoutInflater.from( context );
		}
		
		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			ViewItem h;
			
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder attached; otherwise the holder stored earlier is reused.
			if( convertView == null )
			{
				convertView = mLayoutInflater.inflate( R.layout.item_notice, parent, false );
				
				// 어뎁터 내 컨트럴 찾기..
				h = new ViewItem();
				h.tv_text = (TextView)convertView.findViewById( R.id.tv_item_notice );
									
				convertView.setTag( h );
			}
			else
			{
				h = (ViewItem)convertView.getTag();
			}
			
			// 칼라
			if( ( position & 1 ) == 0 )
			{
				convertView.setBackgroundResource( R.drawable.selector_item_blue1 );
			}
			else
			{
				convertView.setBackgroundResource( R.drawable.selector_item_blue2 );
			}
			
			// Only the title is shown; position 3 shows the m_Title of the fourth item that
			// DrawList added.
			QObjMgr.ObjNotice objData = getItem( position );
			h.tv_text.setText( objData.m_Title );
			return convertView;
		}
	};
	
	
	ListItemAdapter m_ListAdapter;
	
	Button btn_close;
	
	@Override
    public void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        
        // 화면 On 유지
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
		// 다른 종멸로 악플이 실행되었을 경우에는 그냥 종료한다.
		if( savedInstanceState != null )
		{
			finish();
			return;
		}
        
        // 화면 모드 설정
        onSetScreenMode( QPTCMgr.SCREEN_MODE.NOTICE_LIST );
        
		setContentView( R.layout.screen_rider_notice );	
        
        // 화면 초기화
    	init();
    }
	
	protected void onResume()
	{
		super.onResume();
		
		// Without a connection the request is skipped and the adapter keeps whatever it already
		// holds.
		if( m_AppMgr.m_NetMgr.isConnected() )
		{
			m_AppMgr.sendCmd( 2013 );
		}
	}
    
	protected void onDestroy()
	{
		super.onDestroy();
	
		// Drops this screen's references to the two event objects from QBaseActivity once it is
		// destroyed.
		if( m_hViewEvent != null )
		{
			m_hViewEvent = null;
		}
		
		if( m_hRecvEvent != null )
		{
			m_hRecvEvent = null;
		}
		finish();
	}
	
    
    // 초기화
    void init()
    {
    	// 공지 목록
		ListView lv_items = (ListView)findViewById( R.id.lv_items );
		lv_items.setAdapter( m_ListAdapter = new ListItemAdapter( this ) );
		lv_items.setTextFilterEnabled( true );
		lv_items.setOnItemClickListener( this );

		// 종료버튼
    	btn_close = (Button)findViewById( R.id.btn_close );
    	
    	btn_close.setOnClickListener
    	( 
			// 클릭 이벤트가 발생하면 호출됨
			new View.OnClickListener() 
			{         
				public void onClick( View v ) 
				{   
					// 종료
					finish();
				}
			} 
    	);
    }

    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) 
    {
    	// The position indexes the adapter directly, so it follows the order in which DrawList
    	// added the notices.
    	QObjMgr.ObjNotice objData = m_ListAdapter.getItem( position );
    	m_AppMgr.sendCmd( 17, objData.m_ID, 0 ); 
    }
    
    // Dialog 처리
    static final int DLG_NOTICE = 1;
    Dialog m_DlgNotice;

    protected Dialog onCreateDialog( int id )
    {
       	Dialog	dialog;
        AlertDialog.Builder builder;

        Context mContext = QRiderNoticeList.this;

        switch( id )
        {
        // Built once with the DataNotice title and body; onPrepareDialog overwrites both before
        // every showing.
        case DLG_NOTICE:
    	    builder = new AlertDialog.Builder( mContext );
    	    builder.setTitle( m_AppMgr.m_Data.DataNotice.m_Title );
    	    builder.setIcon( android.R.drawable.ic_dialog_info );
    	    builder.setMessage( m_AppMgr.m_Data.DataNotice.m_Body );
    	    builder.setPositiveButton
    	    ( 
   			    "확인", new DialogInterface.OnClickListener() 
   			    {  public void onClick( DialogInterface dialog, int id ) 
   			    {
   				    // Dismissing rather than removing keeps the built dialog, so the next
   				    // showDialog only goes through onPrepareDialog.
   				    dismissDialog( DLG_NOTICE );
   			    } 
   			    } 
    	    );
    	    builder.setOnCancelListener
    	    ( 
       	        new DialogInterface.OnCancelListener()
       	        {
    	            public void onCancel( DialogInterface dialog )
    	            {
        	            // The back key, allowed by setCancelable, ends up in the same dismissal as
        	            // the OK button.
        	            dismissDialog( DLG_NOTICE );
    	            }
    	        } 
    	    );
    	    builder.setCancelable( true );
            dialog = builder.create();
            break;
        default:
           	dialog = super.onCreateDialog( id );
    	    break;
        }
        return dialog;
    }
    
    protected void onPrepareDialog( int id, Dialog dialog )
    {
    	switch( id )
        {
        case DLG_NOTICE:
        	
    	    // The casts below hold because DLG_NOTICE is always created as an AlertDialog.
    	    m_DlgNotice = dialog;
    	    
    	    String szTitle, szBody;
    	    
    	    // The title and body are read from DataRiderNotice at each showing, so the popup shows
    	    // whatever that object holds when showDialog runs.
    	    szTitle = m_AppMgr.m_Data.DataRiderNotice.m_Title;
    	    szBody = m_AppMgr.m_Data.DataRiderNotice.m_Body;
    	    
    	    ((AlertDialog)m_DlgNotice).setTitle( szTitle );
    	    ((AlertDialog)m_DlgNotice).setMessage( szBody );
    	    break;
        }
    	super.onPrepareDialog( id, dialog ) ;
    }
    
    // 공지사항 정보 받음....
    public void onRecvRiderNotic( Message msg )
    {     
    	DrawList();
    }
    
    // 공지사항 상세 정보 받음.....
	public void onRecvRiderNoticDetail(Message msg) {
		showDialog( DLG_NOTICE );
	}
	
    // 목록 생성
    public void DrawList()
	{	
    	QObjMgr.ObjNotice objData;

    	// Clearing first makes this a full replacement: after each call the adapter holds exactly
    	// the items of RiderNotice, in list order. An empty list leaves an empty screen.
    	m_ListAdapter.clear();
    	
    	int nCount = m_AppMgr.m_Data.RiderNotice.size();
    	
    	for( int i = 0; i < nCount; i++ )
    	{
    		objData = m_AppMgr.m_Data.RiderNotice.get( i );
    		m_ListAdapter.add( objData );
    	}
    	
		m_ListAdapter.notifyDataSetChanged();
	}
	
}
