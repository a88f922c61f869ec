/*
 * Records which parts of a matter changed, as keys in the CHGS set, together with a TIP text. Each
 * setX method adds its key and the matching isX method tests for it. getModifiyCnt turns the
 * marked parts into one Chinese list joined with the enumeration comma. The list always follows
 * the order topic, start time, end time, location, attachment, whatever order the parts were
 * marked in.
 */
package com.drarazo.weimi.matter.noti;

import java.util.HashSet;
import java.util.Set;

import org.bu.android.app.ModleInfo;

public class MatterNotiExt extends ModleInfo {

	private static final String MATCONT = "MATCONT";
	private static final String MATTM = "MATTM";
	private static final String MATENDTM = "MATENDTM";
	private static final String MATSITE = "MATSITE";
	private static final String ANNEX = "ANNEX";

	private static final long serialVersionUID = 1034211728388615883L;
	/**
	 * Because this is a set, marking the same part twice has no effect, so each part appears at
	 * most once in getModifiyCnt.
	 */
	private Set<String> CHGS = new HashSet<String>();
	private String TIP = "";

	public MatterNotiExt(String tIP) {
		super();
		TIP = tIP;
	}
	
	

	public MatterNotiExt() {
		super();
	}



	public boolean isMATCONT() {
		return CHGS.contains(MATCONT);
	}

	public boolean isMATTM() {
		return CHGS.contains(MATTM);
	}

	public boolean isMATENDTM() {
		return CHGS.contains(MATENDTM);
	}

	public boolean isMATSITE() {
		return CHGS.contains(MATSITE);
	}

	public boolean isANNEX() {
		return CHGS.contains(ANNEX);
	}

	/**
	 * Example: with MATTM and MATSITE marked the result is "开始时间、地点"; with nothing marked it is an
	 * empty string.
	 */
	public String getModifiyCnt() {
		StringBuilder builder = new StringBuilder();
		if (isMATCONT()) {
			builder.append("主题");
		}
		if (isMATTM()) {
			appendDot(builder);
			builder.append("开始时间");
		}
		if (isMATENDTM()) {
			appendDot(builder);
			builder.append("结束时间");
		}
		if (isMATSITE()) {
			appendDot(builder);
			builder.append("地点");
		}
		if (isANNEX()) {
			appendDot(builder);
			builder.append("附件");
		}
		return builder.toString();
	}
	
	/**
	 * Adds the separator only once text is already present, so the list never starts with one.
	 */
	private void appendDot(StringBuilder builder)
	{
		if(builder.length() > 0)
		   builder.append("、");
	}
	
	public void setMATCONT() {
		CHGS.add(MATCONT);
	}

	public void setMATTM() {
		CHGS.add(MATTM);
	}

	public void setMATENDTM() {
		CHGS.add(MATENDTM);
	}

	public void setMATSITE() {
		CHGS.add(MATSITE);
	}

	public void setANNEX() {
		CHGS.add(ANNEX);
	}

	public String getTIP() {
		return TIP;
	}

	public void setTIP(String tIP) {
		TIP = tIP;
	}

	public Set<String> getCHGS() {
		return CHGS;
	}

	public void setCHGS(Set<String> cHGS) {
		CHGS = cHGS;
	}

}
