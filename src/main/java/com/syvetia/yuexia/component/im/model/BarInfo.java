/*
 * Holds a bar id, a type code and the chat message that goes with them.
 */
package com.syvetia.yuexia.component.im.model;

public class BarInfo {

	
	public int barId;
	public  int type;
	public ChatMessage message;

}
