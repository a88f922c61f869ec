/*
 * Pairs a parsed protocol header with the body text of a received packet.
 */
package com.drarazo.weimi.udp;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReciverDataPack {

	private UDPProtocolHeader header = null;
	private String body = "";

	public ReciverDataPack(UDPProtocolHeader header, String body) {
		super();
		this.header = header;
		this.body = body;
	}

	/**
	 * An empty body is replaced by "{}" and kept, so this yields an empty object; a body that is
	 * not JSON throws JSONException.
	 */
	public JSONObject getBodyJson() throws JSONException {
		if (StringUtils.isEmpty(this.body)) {
			this.body = "{}";
		}
		return new JSONObject(this.body);
	}

	public UDPProtocolHeader getHeader() {
		return this.header;
	}

	public void setHeader(UDPProtocolHeader header) {
		this.header = header;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
