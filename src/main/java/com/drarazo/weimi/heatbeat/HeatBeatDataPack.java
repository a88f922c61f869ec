/*
 * Immutable user id and session id for one heartbeat; the constructor replaces the "" defaults
 * even with null.
 */
package com.drarazo.weimi.heatbeat;

/**
 * 一次心跳请求：当前用户与会话
 */
public class HeatBeatDataPack {

	private String cuid = "";
	private String sessionId = "";

	public HeatBeatDataPack(String cuid, String sessionId) {
		this.cuid = cuid;
		this.sessionId = sessionId;
	}

	public String getCuid() {
		return cuid;
	}

	public String getSessionId() {
		return sessionId;
	}
}
