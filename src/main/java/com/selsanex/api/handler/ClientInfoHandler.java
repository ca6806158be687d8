/*
 * Parses a ClientInfo element; getClientInfo returns the first one, or null when the answer has
 * none.
 */
package com.selsanex.api.handler;

import com.selsanex.api.ClientInfo;

/**
 * Reads client info.
 */
public class ClientInfoHandler extends BCListHandler<ClientInfo> {
	
	public ClientInfoHandler() {
		super("ClientInfo", ClientInfo.class);
	}
	
	public ClientInfo getClientInfo() {
		return getFirst();
	}
}
