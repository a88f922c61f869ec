/*
 * Holds the header fields of one UDP packet as text, each string field kept at a fixed width:
 * version 2, pack size 5, session 16, series number 15 and command 4. Most setters and the
 * constructor pass values through StringUtils.flushLeft with that width, so toString can join the
 * fields straight into the header that precedes the body. The compressed and multi-packet flags
 * are enum ordinals, so the order of those enums sets the wire value. The 15-character series
 * number has two parts: the first 13 characters key the sub-packets of one message, and the last 2
 * give the sub-packet's index.
 */
package com.drarazo.weimi.udp;

import java.io.Serializable;

import org.bu.android.misc.StringUtils;

/**
 * <p>
 * UDP传输的 协议
 * </p>
 * <ul>
 * <li>版本 2byte</li>
 * <li>包大小（byte 为单位）5byte</li>
 * <li>UDP包回话 16byte</li>
 * <li>UDP包序列号 15byte</li>
 * <li>命令字 4byte</li>
 * <li>是否压缩 0：不压缩 1：压缩</li>
 * <li>是否分包 0：不分包 1：分包</li>
 * <li>响应码 4byte</li>
 * </ul>
 */
public class UDPProtocolHeader implements UDPProtocolBuildHolder.Config.LengthConfig, Serializable {

	private static final long serialVersionUID = -3826304641704928747L;

	private String version;	//10
	private String packSize;
	private String session;
	private String seriesNumber;
	private String command;//命令字
	private int zipped;

	private int mutilPack;

	private String reqsonseCode;

	private boolean hasEndFlag;

	public UDPProtocolHeader() {
		super();
		version = StringUtils.flushLeft(2, "10");
		packSize = StringUtils.flushLeft(5, "");
		session = StringUtils.flushLeft(16, "");
		// The default series number comes from UDPProtocolBuildHolder and is held at the full 15
		// characters like the other fields.
		seriesNumber = StringUtils.flushLeft(15, UDPProtocolBuildHolder.seriesNumber(-10));
		command = StringUtils.flushLeft(4, "");
		// The flag stores ordinal(), so reordering the GZIP enum would change what is sent.
		zipped = UDPProtocolBuildHolder.Config.GZIP.NOT_ZIPPED.ordinal(); // 是否压缩 0：不压缩 1：压缩 ...
		mutilPack = UDPProtocolBuildHolder.Config.MultiplePacket.SINGLE.ordinal(); //  是否分包 0：不分包 1：分包 ...
		reqsonseCode = StringUtils.flushLeft(4, "");
		hasEndFlag = false;
	}
	
	public String getPackSeriesNumber(){
		String re = "00";
		// Only a full 15-character series number carries a sub-packet index, in characters 13 and
		// 14; with "ABCDEFGHIJKLM07" the result is "07", and any other length gives "00".
		if(getSeriesNumberTrim().length() == 15  ){			
			re = getSeriesNumberTrim().substring(13, 15);
		}
		return re;
	}
	
	/**
	 * Sub-packets of one message differ only in their last two characters, so cutting to the first
	 * 13 gives them a shared key; shorter numbers are returned whole.
	 */
	public String getMultiplePacketKey(){
		return getSeriesNumberTrim().length() == 15  ? 
				getSeriesNumberTrim().substring(0, 13) : getSeriesNumberTrim();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = StringUtils.flushLeft(2, version);
	}

	/**
	 * A blank or non-numeric field, such as the all-blank default from the constructor, makes the
	 * parse throw, and the result is then 0.
	 */
	public int getPackSize() {
		int rst = 0;
		try {
			rst = Integer.valueOf(packSize.trim());
		} catch (Exception e ) {
		}
		return rst;
	}

	public void setPackSize(String packSize) {
		this.packSize = StringUtils.flushLeft(5, packSize);
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = StringUtils.flushLeft(16, session);
	}

	/**
	 * Trimming removes the flushLeft padding, and the sub-packet methods above measure the length
	 * only after it.
	 */
	public String getSeriesNumberTrim() {
		return seriesNumber.trim();
	}
	
	public String getSeriesNumber() {
		return seriesNumber;
	}

	public void setSeriesNumber(String seriesNumber) {
		this.seriesNumber = StringUtils.flushLeft(15, seriesNumber);
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = StringUtils.flushLeft(4, command);//命令字  
	}

	public int getZipped() {
		return zipped;
	}

	/**
	 * @param zipped the zipped to set
	 * @see UDPProtocolBuildHolder.Config.GZIP
	 */
	public void setZipped(int zipped) {
		this.zipped = zipped;
	}

	public int getMutilPack() {
		return mutilPack;
	}

	/**
	 * @param mutilPack the mutilPack to set
	 * @see UDPProtocolBuildHolder.Config.MultiplePacket 
	 */
	public void setMutilPack(int mutilPack) {
		this.mutilPack = mutilPack;
	}

	public String getReqsonseCode() {
		return reqsonseCode;
	}

	/**
	 * @param reqsonseCode the reqsonseCode to set
	 */
	public void setReqsonseCode(String reqsonseCode) {
		// Unlike the other string setters, this one stores the value unchanged, so its width in
		// toString is whatever the caller passes.
		this.reqsonseCode = reqsonseCode;
	}

	public boolean isHasEndFlag() {
		return hasEndFlag;
	}

	public void setHasEndFlag(boolean hasEndFlag) {
		this.hasEndFlag = hasEndFlag;
	}

	@Override
	public String toString() {
		// Fields are joined in the order listed in the class comment; the two flags append as
		// decimal ints, one character each for 0 or 1, and hasEndFlag is not written.
		return new StringBuilder( version).append( packSize)
				.append( session).append( seriesNumber)
				.append( command).append( zipped)
				.append( mutilPack).append( reqsonseCode)
				.toString();
	}

}
