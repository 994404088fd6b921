/*
 * Protocol constants for the network manager: block sizes, the partial-read retry limit and the
 * ERROR codes recorded as its last failure.
 */
package com.obdenix.network;

public class QNetworkPTC {
	public static final int RECV_HEAD_SIZE = 8;
	public static final int RECV_MONEY_SIZE = 40;
	public static final int SEND_HEAD_SIZE = 8;
	public static final int RECV_ATTEMPT_CNT = 5;

	
	public enum ERROR {
		NONE,
		CONNECT_SOCKET,
		CLOSE_SOCKET,
		CONNECT_NOT,
		ATTEMPT_MAX,
		READ_BUF_SIZE,
		READ_SOCKETERROR,
		SEND_SOCKETERROR,
		GET_STREAM,
		THREAD_SLEEP,
		NOT_HADE
	};
	
}
