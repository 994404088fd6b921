/*
 * Captures a handwritten signature for the order in m_AppMgr.m_Data.DataODeatil and sends it as
 * point data. The inner SignView draws each finger stroke onto an off-screen bitmap. At the same
 * time it records the stroke in m_pData as a count followed by x, y pairs. The OK button checks
 * that enough data was recorded, packs the shorts into bytes and passes them to m_AppMgr.sendSign
 * along with m_nSignType, which also picks the title. SignView draws with the outer mPaint, so
 * strokes and clearing share that one paint object.
 */
package com.obdenix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdenix.manager.QAppMgr;
import com.obdenix.manager.QUtilMgr;
import com.obdenix.usercontorl.QUserAlert;

public class QSign extends QBaseActivity implements View.OnClickListener 
{
	SignView mSignView;
	
	Paint mPaint;
 
	/**
	 * Only points inside this range are stored; touches outside it are still drawn but not
	 * recorded.
	 */
	static final int m_SignWidth = 1280;
	static final int m_SignHeight = 1200;
	
	// Save버튼 버튼
	Button m_BtnOK;
	Button m_BtnClear;
	Button m_BtnCancel;

	@Override
    public void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        
		// 다른 종멸로 악플이 실행되었을 경우에는 그냥 종료한다.
		if( savedInstanceState != null )
		{
			finish();
			return;
		}

        setContentView( R.layout.screen_sign );
        
		m_AppMgr = QAppMgr.getInstance( this );
		
		// Sign type 0 gets the departure title, and any other value gets the arrival title.
		if( m_AppMgr.m_nSignType == 0 )
		{
			setTitle( "출발지 (필히! 정자로 입력하세요!)" );
		}
		else
		{
			setTitle( "도착지 (필히! 정자로 입력하세요!)" );
		}
        
		// 스케일 계산
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The view is sized at 640 by 360 density units, so at density 2.0 it is 1280 by 720
		// pixels.
		int mm = (int)( dm.density * 160 * 4 );
		int ss = (int)( dm.density * 90 * 4 );
		
		LinearLayout llayout = (LinearLayout)findViewById( R.id.llayout_sign );
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams( mm, ss );
		
		// btn
		m_BtnOK = (Button)findViewById( R.id.btn_sign_ok );
		
		m_BtnClear = (Button)findViewById( R.id.btn_sign_clear );
		m_BtnCancel = (Button)findViewById( R.id.btn_sign_cancel );
		
		m_BtnOK.setOnClickListener( this );
		m_BtnClear.setOnClickListener( this );
		m_BtnCancel.setOnClickListener( this ); 
		
		mSignView = new SignView( this );
		
		llayout.addView( mSignView, lparam );
		
        mPaint = new Paint();
        mPaint.setAntiAlias( true );
        mPaint.setDither( true );
        mPaint.setColor( 0xFF000000 );
        mPaint.setStyle( Paint.Style.STROKE );
        mPaint.setStrokeJoin( Paint.Join.ROUND );
        mPaint.setStrokeCap( Paint.Cap.ROUND );
        mPaint.setStrokeWidth( 8 );
		
    }
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen ends it, so an unsent signature is discarded rather than kept for
		// later.
		finish();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		finish(); 
	}

	public void onClick( View v ) 
	{
		switch( v.getId() )
		{
		case R.id.btn_sign_ok:
			{ 
				SignView sv = mSignView;

				// 글자 두개 이상 사인해야 한다.
				if( sv.m_nTotalCount >= 100 )
				{
					QAppMgr am = m_AppMgr;
			
					int nOrderID = am.m_Data.DataODeatil.m_OrderID;
					short nType = (short)am.m_nSignType; 

					// Two bytes per short, with room for one extra short. The loop fills only
					// m_nTotalCount shorts, so the last two bytes stay zero.
					byte[] cData = new byte[( sv.m_nTotalCount + 1 ) << 1];
		
					int dwSize = 0;
		
					for( int i = 0; i < sv.m_nTotalCount; i++ )
					{
						// setByteWithShort returns the offset for the next write, which is fed
						// back in on each pass.
						dwSize = QUtilMgr.setByteWithShort( cData, dwSize, sv.m_pData[i] );
					}

					m_AppMgr.sendSign( nOrderID, nType, cData );

					// signmove records which side was signed: 1 after type 0, 2 otherwise.
					if(nType == 0){m_AppMgr.signmove = 1;}
					else {m_AppMgr.signmove = 2;}
					finish();
				}
				else
				{
					QUserAlert.showAlert( this, "사인실패", "정자로 2글자 이상 입력하세요!", null );
				}
			}
			break;
		case R.id.btn_sign_clear:
			mSignView.clear();
			break;
		case R.id.btn_sign_cancel:
			finish();
			break;			
		}
	}
	
	public class SignView extends View
	{
	    private static final float TOUCH_TOLERANCE = 4;
	    
	    private Bitmap mBitmap;
	    private Canvas mCanvas;
	    private Path mPath;
	    private Paint mBitmapPaint;

	    /**
	     * Input stops once m_nTotalCount reaches this. Each event adds at most three shorts, so
	     * the store peaks at 2002 entries, inside the 4096-slot array.
	     */
	    private static final int mMaxPointCount = 2000;
	    
	    private float mX, mY;
	 
	    /**
	     * Stroke records: a count n followed by n x, y pairs. touch_up writes a 0 just past the
	     * last record as an end marker.
	     */
	    private short[] m_pData = new short[4096];  
	    private int m_nTotalCount = 0;
	    /**
	     * Index of the current stroke's count slot, or -1 while the stroke has no stored point
	     * yet.
	     */
	    private int m_nCurCountPos = 0;
	    
	    public SignView( Context c )
	    {
	    	super( c );  
	    }
	    
	    @Override
	    protected void onDraw( Canvas canvas )
	    {
	    	canvas.drawColor( 0xFFFFFFFF );
	        // Finished strokes come from the bitmap, and the stroke in progress is drawn live from
	        // mPath on top.
	        canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint );
	        canvas.drawPath( mPath, mPaint );
	    }
	
	    @Override
	    protected void onSizeChanged( int w, int h, int oldw, int oldh )
	    {
	        // A new blank bitmap replaces the old one, so a size change loses any strokes already
	        // drawn.
	        mBitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
	        mCanvas = new Canvas( mBitmap );
	        mPath = new Path();
	        mBitmapPaint = new Paint( Paint.DITHER_FLAG );
	    }
	    
	    // 모든 내용을 지운다.
	    public void clear()
	    {
	    	if( mCanvas != null )
	    	{
	    		// drawPaint covers the whole bitmap whatever the stroke style; the shared paint is
	    		// then set back to black for later strokes.
	    		mPaint.setARGB( 0xff, 0xff, 0xff, 0xff );
	    		mCanvas.drawPaint( mPaint );
	    		mPaint.setColor( 0xFF000000 );
	    		
	    		pointDataClear();
	    		
	    		invalidate();
	    	}
	    }
	    
	    // 포인트 정보도 모두 클리어 
	    public void pointDataClear()
	    {
	    	int nCount = m_nTotalCount;
	    	
	    	// The <= also zeros the end marker that touch_up leaves just past the last record.
	    	for( int i = 0; i <= nCount; i++ )
	    	{
	    		m_pData[i] = 0;
	    	}
	    	
	    	m_nTotalCount = 0;
    		m_nCurCountPos = 0;
	    }
	    
	    private boolean checkAddPoint()
	    {
	    	int nPos = m_nTotalCount;
	    	
	    	if( nPos >= mMaxPointCount )
	    		return false;
	    	
	    	return true;
	    }
	    
	    private void touch_start( float x, float y )
	    {
	        mPath.reset();
	        mPath.moveTo( x, y );
	        mX = x;
	        mY = y;
	        
	        // A stroke that starts in range opens a record with count 1 for its first point. One
	        // that starts outside sets -1, so touch_move opens the record later.
	        if( x >= 0 && x < m_SignWidth && y >= 0 && y < m_SignHeight )
	        {
	        	m_nCurCountPos = m_nTotalCount;
	        	m_pData[m_nTotalCount++] = 1;
	        	m_pData[m_nTotalCount++] = (short)x;
	        	m_pData[m_nTotalCount++] = (short)y;
	        }
	        else
	        	m_nCurCountPos = -1;
	    }
	
	    private void touch_move( float x, float y )
	    {
	        float dx = Math.abs( x - mX );
	        float dy = Math.abs( y - mY );
	
	        if( x >= 0 && x < m_SignWidth && y >= 0 && y < m_SignHeight )
	        {
	        	// The in-range points are always recorded, even when the drawn path skips them for
	        	// moving less than TOUCH_TOLERANCE. A stroke that began outside the range gets its
	        	// header at its first point inside.
	        	if( m_nCurCountPos < 0 )
	        	{
	        		m_nCurCountPos = m_nTotalCount;
	        		m_pData[m_nTotalCount++] = 0;
	        	}
	        	m_pData[m_nCurCountPos]++;
	        	m_pData[m_nTotalCount++] = (short)x;
	        	m_pData[m_nTotalCount++] = (short)y;
	        }
	        
	        // Smoothing: the last drawn point is the control and the midpoint is the end. Moving
	        // from (10,10) to (20,30) ends the curve at (15,20).
	        if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE )
	        {
	            mPath.quadTo( mX, mY, ( x + mX ) / 2, ( y + mY ) / 2 );
	            mX = x;
	            mY = y;
	        }
	    }
	    
	    private void touch_up()
	    {
	        // The marker is written without advancing m_nTotalCount, so the next stroke's count
	        // overwrites it.
	        m_pData[m_nTotalCount] = 0;
	        
	        mPath.lineTo( mX, mY );
	        // Commits the stroke to the bitmap; the reset stops onDraw from drawing it a second
	        // time.
	        mCanvas.drawPath( mPath, mPaint );
	        mPath.reset();
	    }
	
	    @Override
	    public boolean onTouchEvent( MotionEvent event )
	    {
	        float x = event.getX();
	        float y = event.getY();
	
	        switch( event.getAction() )
	        {
	            case MotionEvent.ACTION_DOWN:
	            	// Once the limit is hit, down, move and up are all ignored. Even the up of the
	            	// current stroke is skipped, so that stroke is never copied to the bitmap.
	            	if( checkAddPoint() )
		            {
		            	touch_start( x, y );
	                    invalidate();
		            }
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	if( checkAddPoint() )
		            {
		                touch_move( x, y );
		                invalidate();
		            }
	                break;
	            case MotionEvent.ACTION_UP:
	            	if( checkAddPoint() )
		            {
		                touch_up();
		                invalidate();
	                }
	                break;
	        }
	        // Returning true for every action keeps the rest of each gesture's events coming to
	        // this view.
	        return true;
        }
	}
}
