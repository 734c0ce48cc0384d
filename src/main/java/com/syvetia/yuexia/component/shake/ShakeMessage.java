/*
 * A queued request for ShakeManager: type selects reconnect or shake, and speed is sent only with
 * shakes.
 */
package com.syvetia.yuexia.component.shake;

import com.syvetia.yuexia.logic.MainLogic;

/**
 * 
 * ShakeMessage 
 * 通信bean
 *
 */
public class ShakeMessage {
	public int type;
    public int speed;
    
    public int getUserId(){
    	return MainLogic.getInstance().getAccountManager().getLoginUser().id;
    }
}
