/*
 * Runs ShakeManager.execute on the executor thread; an IOException resets the manager, dropping
 * queued messages and queueing a reconnect.
 */
package com.syvetia.yuexia.component.shake;

import java.io.IOException;

/**
 * SendTask
 * 发送任务
 */

class SendTask implements Runnable{
	final ShakeManager outer;
	SendTask(ShakeManager outer){
		this.outer = outer;
	}
	@Override
	public void run() {
		try {
			outer.execute();
		} catch (IOException e) {
			e.printStackTrace();
			outer.reset();
		}
	}
}
