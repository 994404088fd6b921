/*
 * Manages one TCP connection to a server together with a background reader thread. connect opens
 * the socket with a 5-second timeout, asks the owner to send a login, then starts the thread,
 * whose run loop keeps reading fixed 8-byte blocks and passes each complete block to the owner's
 * onReceive. sendData writes on the caller's own thread over the same output stream. Failures are
 * logged and stored as the last ERROR code for getLastError; a connect failure or end of stream
 * also asks the owner to reconnect. The connection and run flags are plain fields read by both
 * threads.
 */
package com.obdenix.network;

import android.os.Handler;
import android.util.Log;

import com.obdenix.manager.QAppMgr;
import com.obdenix.network.QNetworkPTC.ERROR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class QNetworkMgr  implements Runnable  {
	private static final String TAG = "QNetworkMgr";
	/**
	 * Milliseconds allowed for Socket.connect before it throws.
	 */
	private static final int CONNECT_TIMEOUT  = 5000;
	/**
	 * Milliseconds readData waits between partial reads.
	 */
	private static final int SLEEP_TIME = 10;
	/**
	 * Milliseconds threadStop waits after clearing the run flag; it does not join or interrupt the
	 * thread.
	 */
	private static final int STOP_TIME = 100;
	
	Handler mHandler;
	
	private QAppMgr     m_Owner   = null;
	/**
	 * Set true only after both the socket connect and the stream lookup succeed; socketClose
	 * clears it.
	 */
	public  boolean 	m_bConnected = false;
	
	private Socket				m_Socket  = null;
	private InputStream 		m_Istream = null;
	private OutputStream 		m_Ostream = null;
	
	private Thread	  	m_Thread         = null;
	private boolean	  	m_bRunningThread = false;

	private ERROR	 	m_NetError      		= ERROR.NONE;
	
	///////////////////////////////////////////////////////////////////////////	
	public QNetworkMgr(QAppMgr parent)   {
		m_Owner = parent;
		
		m_Socket = null; 
		m_Istream = null; 
		m_Ostream = null; 
		m_Thread = null;
		m_bConnected = false;
		m_bRunningThread =false;
	}

	public void  SetHandler(Handler h)   {
		mHandler = h;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// public interface...
	// 접속시 소켓을 생성하고 쓰레드를 생성한다.
	public boolean connect(String svrIp, int port)
	{
		// socketCreate has already asked the owner to reconnect if the connect itself failed;
		// disConnect here just resets socket and thread state.
		if (socketCreate(svrIp, port) == false) {
			// 접속에 실패한 경우
			this.disConnect();
			return false;
		}
		
		// 로그인 요청 후 쓰레드 시작
		m_Owner.sendLogin();
		// The login is sent before the reader thread exists, so its reply is read only once the
		// thread starts.
		threadStart();
		return true;
	}
	
	public void disConnect()
	{
		m_bConnected = false;
		// Closing first makes a read blocked in the reader thread throw, so readData returns null;
		// until threadStop clears the flag, the loop keeps calling readData, which returns null at
		// once because isConnected is false.
		socketClose();              // 접속을 닫는다.
		threadStop();               // 쓰레드를 중지한다.
		networkDebug("disConnect", "disConnect!!!!", ERROR.NONE);
	}
	
	public boolean isConnected()
	{
		return (m_bConnected && (m_Socket != null));
	}
	
	private boolean socketCreate(String host, int port)
	{
		// Any earlier socket is closed so a reconnect never leaves two sockets open.
		socketClose();  // 이전에 연결된 소켓이 있으면 강제로 닫는다.
		this.m_bConnected = false; 
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(host, port);
			m_Socket = new Socket();
			m_Socket.connect(socketAddress, CONNECT_TIMEOUT);
		} catch (Exception error) {
			networkDebug("NewSocket fail", error, ERROR.CONNECT_SOCKET);
			// Only a failed connect asks for a reconnect; a stream lookup failure just returns
			// false.
			m_Owner.doReConnect();
			return false;
		}
		
		try {
			m_Istream = m_Socket.getInputStream();
			m_Ostream = m_Socket.getOutputStream();
		} catch (Exception error) {
			networkDebug("get InputStream, OutputStream fail", error, ERROR.GET_STREAM);
			return false;
		}
		m_bConnected = true;
		// Clears the owner's dontTouch flag once the connection is fully set up.
		m_Owner.dontTouch = false;
		return true;
	}

	private void socketClose() { 
		m_bConnected = false;
		if (m_Socket != null) {     
			try { 
				if (m_Istream != null) m_Istream.close();	
				if (m_Ostream != null) m_Ostream.close();
				m_Socket.close(); 
				m_Socket = null; 
			} catch (IOException error2) {
				networkDebug("Socket close fail", error2, ERROR.CLOSE_SOCKET);
			} finally {
				m_Istream = null;
				m_Ostream = null;
				m_Socket = null;
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// socket thread....
	private void threadStart() 	{
		threadStop();
		
		m_bRunningThread = true;
		m_Thread = new Thread(this);
		// A thread from an earlier start leaves its loop because m_Thread no longer refers to it,
		// even though the flag is true again.
		m_Thread.start();
	}

	private void threadStop() 	{
		if (m_Thread != null) {
			m_bRunningThread = false;
			threadSleep(STOP_TIME);
		}
	}

	private void threadSleep(int iTime) {
		try {
			Thread.sleep(iTime);
		} catch (Exception error) {
			networkDebug("sleep fail", error, ERROR.THREAD_SLEEP);
		}
	}

	// 소켓을 모니터링 한다.
	public void run() 	{
		byte []data = null ;
		// The identity check stops an old thread that missed the cleared flag before threadStart
		// set it again.
		while (m_bRunningThread && m_Thread == Thread.currentThread()) {
			Thread.yield();
			data = readData(QNetworkPTC.RECV_HEAD_SIZE);
			if (data != null) {
				m_Owner.onReceive(data);
			}
		}
	}
	
	/**
	 * Returns exactly nBufSize bytes or null. For 8 bytes, if the first read gets 5, it sleeps 10
	 * ms and asks for 3 more at offset 5. After the sixth short read attemptCnt reaches 6, which
	 * exceeds RECV_ATTEMPT_CNT, so it gives up and the bytes read so far are dropped.
	 */
	public byte[] readData(int nBufSize) {
	
		if (isConnected() == false) {
			networkDebug("ReadData", "Not Connected!!", ERROR.CONNECT_NOT);
			return null;
		}

		byte []buf = new byte [nBufSize];
		int recvSize=0, readSize = nBufSize;
		int attemptCnt = 0;
		int read = 0;

		try {
			do {
				read = m_Istream.read(buf, recvSize , readSize - recvSize);
				// A result of -1 means the peer closed the stream, so the owner is asked to
				// reconnect.
				if (read <= -1) {
					networkDebug("ReadData", "Socket Error : -1", ERROR.READ_BUF_SIZE);
					m_Owner.doReConnect();
					return null;
				}
				recvSize += read;

				if (recvSize == readSize) {
					break;
				} else if (++attemptCnt >QNetworkPTC.RECV_ATTEMPT_CNT) {
					networkDebug("ReadData", "getData tri time over", ERROR.ATTEMPT_MAX);
					return null;
				}
				
				threadSleep(SLEEP_TIME);

			} while (true);
			Log.e(TAG, "길이"+recvSize+"오더ID : "+m_Owner.testorderid);
		} catch (Exception error) {
			// An exception, for example from a socket closed by disConnect, gives null without
			// asking for a reconnect.
			networkDebug("ReadData", error, ERROR.READ_SOCKETERROR);
			return null;
		}

		return buf;
	}
	
	/**
	 * Writes and flushes the whole array; returns false for null data, no connection or a write
	 * error.
	 */
	public boolean sendData(byte []data) {

		if (data == null) {
			networkDebug("SendData", "Empty Buffer!", ERROR.SEND_SOCKETERROR); 
			return false;
		}

		if (isConnected() == false)
			return false;
	
		try {
			m_Ostream.write(data);	
			m_Ostream.flush();
			return true;
		} catch (Exception error) {
			networkDebug("SendData", error, ERROR.SEND_SOCKETERROR); 
			return false;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////	
	private void setLastError(ERROR error)	{
		m_NetError = error;
	}

	public ERROR getLastError() {
		return m_NetError;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////	
	// Debug 관련 Procedure....
	private void networkDebug(String szMethodName, String szDebugText, ERROR err_code) 	{
		// NONE leaves the stored code unchanged, so disConnect's log line keeps the earlier error
		// readable.
		if (err_code != ERROR.NONE) {
			setLastError(err_code);
		}
		Log.e(TAG, "NetMgr Error :: " + szMethodName + ", error = " + szDebugText + ", err_code = " + err_code);
	}
	
	private void networkDebug(String szMethodName, Exception error, ERROR err_code) 	{
		if (err_code != ERROR.NONE) {
			setLastError(err_code);
		}
		Log.e(TAG, "NetMgr Error :: " + szMethodName + ", error = " + error.toString() + ", err_code = " + err_code);
	}	
}
