/*
 * Holds one socket and a connected flag and reports whether the link is usable. isConnected needs
 * both a live socket and the flag; closeConnection tears the socket down and clears both.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.Logger;

import java.net.Socket;

public class SocketConnection {
	private static final String TAG = "IIMConnect";

	/**
	 * 30 * 1000 = 30000 ms; 1024 * 15 below = 15360 bytes.
	 */
	protected static final int TIME_OUT = 30 * 1000;		// socket 超时时间（毫秒）
	protected static final int BUFFER_SIZE = 1024 * 15; 	// socket 缓冲区大小


	protected ConnectionManager.PacketListener listener;

	protected Socket socket; // 连接
	protected boolean connected; 		// 是否已连接
	protected boolean reconnecting;

	protected Socket getSocket() {
		return socket;
	}

	protected boolean isSocketAlive() {
		// True only when the socket exists, is not closed and reports connected.
		return (socket == null || socket.isClosed() || !socket.isConnected()) ? false	: true;
	}

	public void closeConnection() {
		Logger.e(TAG, "----closeConn----" + socket);
		// The output stream and the socket are closed in separate try blocks, so a failure on the
		// first still lets the second run; the fields are reset either way.
		try {
			if (socket != null && socket.isConnected()) {
				Logger.e(TAG, "Socket关闭1");
				socket.getOutputStream().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "Socket关闭异常1");
		}
		try {
			if (socket != null && socket.isConnected()) {
				Logger.e(TAG, "Socket关闭2");
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "Socket关闭异常2");
		}
		socket = null;
		connected = false;
	}

	public boolean isConnected() {
		boolean socketConnected = isSocketAlive();
		if (!socketConnected) {
			// A dead socket also clears the flag, so isConnected keeps returning false until the
			// flag is set again.
			connected = false;
		}

		if (socketConnected && connected) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNetworkAvailable() {
		boolean netWorkAvailable = KeyboardUtils.isNetworkAvailable();
		return netWorkAvailable;
	}

}
