/*
 * Holds one cached unit of pending outgoing work: an id, a header and body text, the owning user
 * id (cuid), optional bytes and a CacheType tag. create4UdpSigle and the constructors fill it for
 * a given kind, and getUDPCompleteData and getSendDataPack turn it back into sendable data. Fields
 * start as empty strings, an empty array and CacheType.NULL, so an unset field reads as empty
 * rather than null.
 */
package com.drarazo.weimi.cache;

import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UDPSendDataPack;

import org.bu.android.misc.StringUtils;

public class CacheInfo {

	private String header = "";
	private String id = "";
	private String body = "";
	private String cuid = "";
	/**
	 * Defaults to a zero-length array.
	 */
	private byte[] bin = "".getBytes();
	private CacheType cacheType = CacheType.NULL;

	public CacheInfo() {

	}

	public CacheInfo(String id, CacheType cacheType, String cuid) {
		this.id = id;
		this.cuid = cuid;
		this.cacheType = cacheType;
	}

	public CacheInfo(String id, String body, String cuid, CacheType cacheType) {
		this.id = id;
		this.body = body;
		this.cuid = cuid;
		this.cacheType = cacheType;
	}

	/**
	 * Typed SINGLE_UDP_PACK, the type the resend queue and ReMarkFriendNoteNameService look up.
	 */
	public static CacheInfo create4UdpSigle(String id, String header,
			String body, String cuid) {
		CacheInfo cacheInfo = new CacheInfo();
		cacheInfo.setId(id);
		cacheInfo.setHeader(header);
		cacheInfo.setBody(body);
		cacheInfo.setCuid(cuid);
		cacheInfo.setCacheType(CacheType.SINGLE_UDP_PACK);
		return cacheInfo;
	}

	/**
	 * Reassembles the stored packet text; a null or empty body adds nothing, so header "H" with
	 * body "" yields "H" plus the end marker.
	 */
	public String getUDPCompleteData() {
		// header + body, terminated by the SUB (0x1A) end marker
		return header + (StringUtils.isEmpty(body) ? "" : body)
				+ "\u001a";
	}

	/**
	 * The last argument decides the overload: a String here picks this PUT_FILE form over the one
	 * ending in CacheType, and the header and body fields are reused to hold the local and web
	 * URLs.
	 */
	public CacheInfo(String fid, String localUrl, String webURl, String cuid) {
		this(fid, CacheType.PUT_FILE, cuid);
		this.header = localUrl;
		this.body = webURl;
	}

	public UDPSendDataPack getSendDataPack(UDPProtocolHeader protocolHeader) {
		// Only the command comes from protocolHeader; the header text sent is this object's own
		// header field.
		return new UDPSendDataPack(protocolHeader.getCommand(), header, body);
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String data) {
		this.body = data;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public CacheType getCacheType() {
		return cacheType;
	}

	public void setCacheType(CacheType cacheType) {
		this.cacheType = cacheType;
	}

	public byte[] getBin() {
		return bin;
	}

	public void setBin(byte[] bin) {
		this.bin = bin;
	}

}
