/*
 * Bundles a command code, a prebuilt header string and an optional JSON body for sending.
 * getCompleteData forms the datagram text as header, then body, then the "\032" terminator that
 * the receive code cuts on. errorMessage builds an error pack whose header carries the body length
 * plus the default header size, and getProtocolHeader parses the header back into fields.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.RequestCodes;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UDPSendDataPack {

	private String command = "";
	private String header = "";
	private String body = "";

	public UDPSendDataPack(String command, String header) {
		super();
		this.command = command;
		this.header = header;
	}

	public UDPSendDataPack(String command, String header, String body) {
		super();
		this.command = command;
		this.header = header;
		this.body = body;
	}
	public boolean isAllow4TempUser(){ 
		return isAllow4TempUser(getCommand());
	}
	
	public static boolean isAllow4TempUser(String cmd){
		// Only LOGIN and FEED_BACK pass for temporary users; a null command throws here.
		return cmd.equals(RequestCodes.LOGIN)
				|| cmd.equals(RequestCodes.FEED_BACK);
	}

	/**
	 * An empty body adds nothing, so a header-only pack is just the header followed by the
	 * terminator.
	 */
	public String getCompleteData() {
		return new StringBuilder(header)
				.append(StringUtils.isEmpty(body)?"":body)
				.append("\032").toString();
	}

	public UDPProtocolHeader getProtocolHeader() {
		return UDPProtocolBuildHolder.buildProtocolHeader(header);
	}

	/**
	 * The empty-body case writes "{}" back into the field, so getBody returns "{}" after this
	 * call.
	 */
	public JSONObject getBodyJson() throws JSONException {
		JSONObject result = null;
		if (StringUtils.isEmpty(body)) {
			body = "{}";
		}
		result = new JSONObject(body);
		return result;
	}
	
	public static UDPSendDataPack errorMessage(String message) {
		UDPSendDataPack dataPack = null;
		JSONStringer stringer = null;
		try {
			stringer = new JSONStringer().object().key("WEI_MI")
					.value(message).endObject();
		} catch (JSONException e) {
		}
		// The length counts body bytes in the platform default charset plus DEFAULT_PACK_SIZE, the
		// header's own 48 bytes per the inline note; a 20-byte body gives 68.
		String header = UDPProtocolBuildHolder.getProtocolHeader(
				(stringer.toString().getBytes().length +//包长度含头部自身的48个字节
				UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE),"",
				UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO,
				RequestCodes.ERROR_MESSAGE);

		dataPack = new UDPSendDataPack(RequestCodes.ERROR_MESSAGE, header,
				stringer.toString());

		return dataPack;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
}
