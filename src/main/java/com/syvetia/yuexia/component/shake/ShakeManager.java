/*
 * Keeps one socket to the activity server, logs in over it and sends shake speeds.
 * requestReconnect and sendShake enqueue messages; each enqueue starts the reader thread and
 * submits a SendTask to a single-thread executor, which drains the queue through execute. A login
 * opens a fresh socket and posts a 15-second timeout on the main-looper handler. The reader's
 * parsePackets sets loginSuccess and cancels that timeout, while a timeout or a write failure
 * calls reset to reconnect. A packet is a type byte, two zero bytes, a big-endian 16-bit body
 * length and a UTF-8 JSON body.
 */
package com.syvetia.yuexia.component.shake;

import android.os.Handler;
import android.os.Looper;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.IpPort;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.improtocol.ByteLineReader;
import com.syvetia.yuexia.logic.MainLogic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * ShakeManager
 * IM传输管理类
 * 建立socket连接 请求发送摇一摇，接摇发信等
 */
public class ShakeManager {
	
	private static final String TAG = "ShakeManager";
	/**
	 * Used both as the connect timeout and as the wait, in milliseconds, before an unanswered
	 * login triggers reset.
	 */
	protected static final int TIME_OUT = 15*1000;
	
	protected static final int BUFFER_SIZE = 1024*15;
    private Socket socket;
    private Queue<ShakeMessage> messageQueue;
    private ShakeMessage currentMessage;
    /**
     * These type codes go into byte 0 of outgoing packets; replies whose byte 0 is 61 are treated
     * as login results.
     */
    private final int loginType = 61;
    private final int shakeType = 63;
    /**
     * Set while execute handles one message so that no other pass polls the queue; reset, stop and
     * a failed login reply also clear it.
     */
    private boolean sending;
    /**
     * Set by stop so that execute ignores the queue; only requestReconnect clears it again, and
     * sendShake does not.
     */
    private boolean stopped;
    /**
     * True only after a login reply containing {"error":0}; cleared whenever the socket is closed
     * or found disconnected.
     */
    protected boolean loginSuccess;
    private PushThread pushThread;
    public static final int MSG_HEARTBEAT_TIMEOUT = 889;

    public static final int TYPE_RECONNECT = 1000;
    public static final int TYPE_SHAKE = TYPE_RECONNECT + 1;

    public static int defaultType = TYPE_RECONNECT;

    private MainLogic appContext;

    /**
     * Bound to the main looper, so the timeout message and the reset it triggers run on the main
     * thread.
     */
    public Handler handler = new ShakeHandler(this, Looper.getMainLooper());
    
    /**
     * Called after an IOException or an unanswered login; it discards pending messages and queues
     * a single reconnect, which submits a new SendTask.
     */
    final void reset() {
    	sending = false;
    	closeSocket();
    	messageQueue.clear();
    	requestReconnect();
    }

    protected Socket getSocket() {
        return socket;
    }

    private static ShakeManager instance;
    public static ShakeManager getInstance() {
        // Creation is done under the class lock, so concurrent first calls still produce one
        // instance.
        synchronized(ShakeManager.class) {
            if(instance == null) {
                instance = new ShakeManager();
            }
        }
        return instance;
    }
    
    //创建单线程
    private ExecutorService executor;
    private ShakeManager(){
    	messageQueue = new ConcurrentLinkedQueue<ShakeMessage>();
    	sending = false;
    	stopped = false;
    	// One worker thread runs SendTasks one after another, which keeps writes to the socket in
    	// order.
    	executor = Executors.newSingleThreadExecutor(); 
		appContext = MainLogic.getInstance();
    }
    public void requestReconnect() {
    	stopped = false;
    	ShakeMessage msg = new ShakeMessage();
    	msg.type = TYPE_RECONNECT;
    	enqueue(msg);
    }
    /**
     * Shuts the executor down and nulls it; a later enqueue creates a new one, but execute skips
     * messages until requestReconnect clears stopped.
     */
    public void stop() {
    	handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
    	stopPushThread();
    	closeSocket();
    	stopped = true;
    	sending = false;
    	loginSuccess = false;
    	if(executor!=null) executor.shutdown();
    	executor = null;
    	messageQueue.clear();
    }

    public void sendShake(int speed) {
    	ShakeMessage msg = new ShakeMessage();
    	msg.type = TYPE_SHAKE;
    	msg.speed = speed;
    	enqueue(msg);
    }

    /**
     * Every message submits its own task; because one execute call drains the whole queue, later
     * tasks often find it empty and do nothing.
     */
    private void enqueue(ShakeMessage msg) {
    	messageQueue.offer(msg);
    	startPushThread();
    	if (null == executor) {
    		executor = Executors.newSingleThreadExecutor();
    	}
    	executor.execute(new SendTask(this));
    }
    
    /**
     * Handles one message, then calls itself to handle the next, so a queue of three messages is
     * drained in a single task three calls deep.
     */
    final void execute() throws IOException {
    	if (!sending && !stopped && !messageQueue.isEmpty()) {
	        sending = true;
	        currentMessage = messageQueue.poll();
	
	        Logger.e(TAG, "execute--"+currentMessage.type);
	        if (currentMessage.type == TYPE_RECONNECT) {
	            if (!isReady()){
	                // A reconnect does nothing when the socket is already connected and logged in.
	                sendLogin(currentMessage);
	            }
	        } else if (currentMessage.type == TYPE_SHAKE) {
	        	//登陆成功后，再发送摇一摇
	            if (!isReady()){
	                // The shake is used up here and is not sent afterwards. A login that still awaits
	                // its reply is left to finish rather than replaced.
	                if (!handler.hasMessages(MSG_HEARTBEAT_TIMEOUT)) {
	                    sendLogin(currentMessage);
	                }
	            }else {
	                sendShakeMessage(currentMessage);
	            }
	        }
	        // Cleared before recursing so the next call can poll; if an IOException is thrown,
	        // this line is skipped and sending stays true until reset clears it.
	        sending = false;
	        execute();
    	}
    }

    /**
     * The body is {"speed":n}, sent with type 63 on the socket that isReady has just found
     * connected.
     */
    private synchronized void sendShakeMessage(ShakeMessage message) throws IOException{
        JSONObject object = new JSONObject();
        try {
        	object.put("speed", (message.speed));
		} catch (Exception e) {
			e.printStackTrace();
		}
  
        String bodyMsg = object.toString();
        Logger.e(TAG, "execute----shake-----bodyMsg:"+bodyMsg);  
        
		writePacket(getSocket().getOutputStream(), bodyMsg, (byte) shakeType);
      
        Logger.e(TAG, "execute----sendMessage-----end");
    }
    
    private synchronized void sendLogin(ShakeMessage message) throws IOException{
        // Closing first clears loginSuccess. If no server address is known, the method returns
        // without sending anything or posting a timeout.
        closeSocket();
        
        IpPort ipPort = MainLogic.getInstance().getAccountManager().getActivityServerPort();
        if(ipPort != null) {
	        LoginUser loginUser = MainLogic.getInstance().getAccountManager().getLoginUser();
	        socket = new Socket();
	        // A failed connect throws to SendTask, whose reset queues another reconnect.
	        socket.connect(new InetSocketAddress(ipPort.ip, ipPort.port), TIME_OUT);
	        socket.setKeepAlive(true);
	        socket.setReceiveBufferSize(BUFFER_SIZE);
	        socket.setSendBufferSize(BUFFER_SIZE);
	
			Bar currentBar = MainLogic.getInstance().getAccountManager().getCurrentBar();
	        JSONObject object = new JSONObject();
	        try {
				object.put("uid", loginUser.id);
				// Sends bid 0 when no current bar is set.
				object.put("bid", (currentBar==null)?0:currentBar.id);
				object.put("token", loginUser.token);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        String bodyMsg = object.toString();
	        // 不记录token
	        Logger.e(TAG, "execute----login-----uid:"+loginUser.id);
	        writePacket(getSocket().getOutputStream(), bodyMsg, (byte) loginType);
	        
	        Logger.e(TAG, "execute----loginIM-----end"+ isSocketConnected());
	        // If no login reply removes this message within 15 seconds, ShakeHandler calls reset.
	        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT_TIMEOUT, TIME_OUT);
        }
    }

	
	/**
	 * The stream and the socket are closed in separate try blocks, so a failure on the first still
	 * attempts the second; socket is set to null either way.
	 */
	public void closeSocket() {
		try {
			if(socket!=null && socket.isConnected()){
				socket.getOutputStream().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(socket!=null && socket.isConnected()){
		    	socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	socket= null;
    	loginSuccess = false;
    }
    
    /**
     * Also clears loginSuccess when the socket has dropped, so a new connection needs a fresh
     * login reply before shakes are sent.
     */
    private boolean isReady() {
    	boolean ready = false;
    	boolean socketConnected = isSocketConnected();
    	if(!socketConnected)
    		loginSuccess = false;
    	if(socketConnected&&loginSuccess)
    		ready = true;
    	return ready;
    }

    protected boolean isSocketConnected() {
    	return ((socket != null) && !socket.isClosed() && socket.isConnected());
    }
    
    /**
     * 向服务器写数据
     */
    private void writePacket(OutputStream stream, String content, byte code) throws IOException {
    	if(null == stream)
    	{
    		return;
    	}
    	if(null==stream || null==content){
    		Logger.e(TAG, "toWrite--illeagll param...");
    		return;
    	}
        byte[] body = content.getBytes("UTF-8");  
  
        // Example: a 300-byte body gives buffer[3] = 1 and buffer[4] = 44, since 300 = 256 + 44.
        short bodyLength = (short) body.length;
        // Five header bytes come before the body; bytes 1 and 2 are never set and stay zero.
        byte[] buffer = new byte[bodyLength + 5];
        buffer[0] = code;
        buffer[3] = (byte) (bodyLength >> 8);
        buffer[4] = (byte) bodyLength;
        Logger.e(TAG, "buffer-bodyLength:"+bodyLength);
        Logger.e(TAG, "buffer[3]:"+buffer[3]);
        Logger.e(TAG, "buffer[4]:"+buffer[4]);
        System.arraycopy(body, 0, buffer, 5, bodyLength);
        stream.write(buffer);
        stream.flush();
    }
  

    public void startPushThread() {
    	// A reader is started only for a logged-in user, and only when none exists or the previous
    	// one was stopped.
    	if(appContext.getAccountManager().getLoginUser().isLogin){
	    	if(pushThread==null || pushThread.running==false){
				stopPushThread();
				pushThread = new PushThread();
				pushThread.setName("pushThread");
				pushThread.start();
	    	}
		}
    }
    
    public void stopPushThread(){
    	if(pushThread!=null){
    		pushThread.stopRunning();
    		pushThread.interrupt();
    		pushThread = null;
    	}
    }
    class PushThread extends Thread{

    	/**
    	 * Volatile so that stopRunning, called from another thread, is seen by the loop.
    	 */
    	private volatile boolean running = true;
    	@Override
    	public void run(){
    	    // The loop does not wait between passes; readPackets returns at once when no bytes are
    	    // available.
    	    while(running){
				try {
					if(appContext.getAccountManager().getLoginUser().isLogin) {
						if (isSocketConnected()){
							InputStream is = socket.getInputStream();
							readPackets(is);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    	    }
    	}
    	public void stopRunning(){
    		running = false;
    	}
    }
    

    /**
     * Reads exactly the bytes available at this moment and parses them as one buffer, whose first
     * byte is taken as a packet's type byte.
     */
    protected void readPackets(InputStream is) throws IOException {

    	if(null != is){
    		int count = is.available();
    		if (count != 0) {
                Logger.e(TAG, "----count:"+count);
    			int more = count;
    	        byte[] buf = new byte[more];
    	
    	        for (int done = 0; done < more; ) {
    	            // Loops because read may return fewer bytes than requested.
    	            done += is.read(buf, done, more - done);
    	        }
    	        
    	        parsePackets(buf);
    		}
    	}
    }
    
    
    private void parsePackets(byte[] buf) {
    	if(null==buf || buf.length==0)
    		return;
    	if(buf.length < 5) {
    		Logger.e(TAG, "----receive--incomplete header:" + buf.length);
    		return;
    	}
		
        // The low byte is masked to avoid sign extension: buf[3] = 0x01 and buf[4] = 0x90 give 256
        // + 144 = 400, not 256 - 112.
        short bodyLength = (short) ((buf[3] << 8) + (buf[4] & 0xFF));
        // A length that runs past the buffer discards the whole remainder, including any later
        // packets in it.
        if(bodyLength < 0 || bodyLength > buf.length - 5) {
        	Logger.e(TAG, "----receive--invalid bodyLength:" + bodyLength);
        	return;
        }
        byte[] body = new byte[bodyLength];
        System.arraycopy(buf, 5, body, 0, bodyLength);
        // Only the first line of the body is examined.
        String bodyMsg = ByteLineReader.readFirstLine(body, "UTF-8");
        if (null != bodyMsg) {
            Logger.e(TAG, "----receive--content:" + bodyMsg);
            // Masking makes the type 0 to 255 for the comparison; packets of other types are
            // logged and otherwise ignored.
            int packetCode = buf[0] & 0xFF;
            if (packetCode == loginType) {
            	// Success is detected by substring match; any other login reply clears
            	// loginSuccess and sending.
            	if(bodyMsg.contains("{\"error\":0}")){
                    loginSuccess = true;
                    handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
                }else{
                    loginSuccess = false;
                    sending = false;
                    handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
                }
            }
        }
        
		// Example: in a 20-byte buffer with a 10-byte body, the last 5 bytes are parsed as the
		// next packet.
		int nextPacketLength = buf.length - 5 - bodyLength;
		if(nextPacketLength>0){
			byte[] nextPacketBuf = new byte[nextPacketLength];
			System.arraycopy(buf, 5+bodyLength, nextPacketBuf, 0, nextPacketLength);
			parsePackets(nextPacketBuf);
		}
    }
    
}
