/*
 * Builds and parses the fixed-width text header of the app's UDP packets. In order, the header
 * holds version (2 characters), pack size (5), session (16), series number (15), command (4),
 * zipped flag (1), multi-packet flag (1) and response code (4): 48 characters in all, matching
 * DEFAULT_PACK_SIZE. The getProtocolHeader overloads fill in defaults and funnel into the
 * seven-argument String form, with seriesNumber turning an int series number into text.
 * buildProtocolHeader reads the same widths back in the same order, and packets end with
 * PACK_END_FLAG.
 */
package com.drarazo.weimi.udp;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bu.android.misc.StringUtils;

@SuppressLint("SimpleDateFormat")
public class UDPProtocolBuildHolder {

	public static interface Config {
		/**
		 * Gives thirteen characters: two each for year, month, day, hour and minute, then seconds
		 * zero-padded to three digits.
		 */
		public static SimpleDateFormat SDF = new SimpleDateFormat(
				"yyMMddHHmmsss");

		public static DecimalFormat DEC_F = new DecimalFormat("00");

		public static int DEFAULT_VERSION = 10;

		/**
		 * Equals the sum of the widths used in a header, 2+5+16+15+4+1+1+4, so a packet's body
		 * starts at this index.
		 */
		public static int DEFAULT_PACK_SIZE = 48;
		public static int DEFAULT_HEART_BEAT_PACK_SIZE = 33;

		/**
		 * Any negative value makes seriesNumber leave the two-character suffix blank.
		 */
		public static int NOT_HAS_PACK_SERIES_NO = -10;

		public static String NOT_HAS_SESSION = "";

		public static String DEFAULT_RESPONSE_CODE = "0000";

		public static int SEND_TIMES = 5000;
		public static int OUT_TIMES = 7 * 1000;

		public static int MULTIPLE_BODY_MAX_SIZE = 463;

		/**
		 * Marks the end of a packet's text; readers look for its first occurrence to find where
		 * the body stops.
		 */
		public static String PACK_END_FLAG = "\u001a";

		public static enum GZIP {
			NOT_ZIPPED, ZIPPED;
		}

		public static enum MultiplePacket {
			SINGLE, MULTIPLE;
		}

		public static interface LengthConfig {
			public static int PACK_SIZE_LENGTH = 5;
			public static int SERIES_NUMBER_LENGTH = 15;
			public static int VERSION_LENGTH = 2;
			public static int PACK_SERIES_NO = 2;
			public static int SESSION_LENGTH = 16;
			public static int COMMAND_LENGTH = 4;
			public static int ZIPPED_LENGTH = 1;
			public static int MULTI_PACK_LENGTH = 1;
			public static int RESPONSE_CODE_LENGTH = 4;
		}

	}

	public static String getProtocolHeader(int dataPackSize, String session,
			int packSeriesNumber, String command) {
		return getProtocolHeader(dataPackSize, session, packSeriesNumber,
				command, Config.GZIP.NOT_ZIPPED, Config.MultiplePacket.SINGLE,
				Config.DEFAULT_RESPONSE_CODE);
	}

	public static String getProtocolHeader(int dataPackSize, String session,
			String packSeriesNumber, String command) {
		return getProtocolHeader(dataPackSize, session, packSeriesNumber,
				command, Config.GZIP.NOT_ZIPPED, Config.MultiplePacket.SINGLE,
				Config.DEFAULT_RESPONSE_CODE);
	}

	public static String getProtocolHeader(int dataPackSize, String session,
			int packSeriesNumber, String command, Config.GZIP zip,
			Config.MultiplePacket multiplePacket, String responseCode) {
		String seriesNumber = seriesNumber(packSeriesNumber);
		return getProtocolHeader(dataPackSize, session, seriesNumber, command,
				zip, multiplePacket, responseCode);
	}

	/**
	 * Only version, pack size, session and series number are padded with flushLeft; the command,
	 * the two flag ordinals and the response code are appended as given. A command and a response
	 * code must therefore already be four characters for the 48-character layout to hold. Example:
	 * getProtocolHeader(48, "", -10, cmd) gives "10", then "48" in a five-wide field, a 16-wide
	 * blank session, a timestamp series number, cmd, "0", "0" and "0000".
	 */
	public static String getProtocolHeader(int dataPackSize, String session,
			String packSeriesNumber, String command, Config.GZIP zip,
			Config.MultiplePacket multiplePacket, String responseCode) {
		StringBuilder send = new StringBuilder();
		send.append(Config.DEC_F.format(Config.DEFAULT_VERSION))
				.append(StringUtils.flushLeft(Config.LengthConfig.PACK_SIZE_LENGTH,
						new StringBuilder().append(dataPackSize).toString()))
				.append(StringUtils.flushLeft(
						Config.LengthConfig.SESSION_LENGTH, session))
				.append(StringUtils.flushLeft(
						Config.LengthConfig.SERIES_NUMBER_LENGTH,
						packSeriesNumber)).append(command)
				.append(zip.ordinal()).append(multiplePacket.ordinal())
				.append(responseCode);

		return send.toString();
	}

	/**
	 * Produces the same text as the four-argument String overload, with not-zipped, single-packet
	 * and 0000 written in directly.
	 */
	public static String getSingleProtocolHeader(int dataPackSize,
			String session, String packSeriesNumber, String command) {
		StringBuilder send = new StringBuilder();
		send.append(Config.DEC_F.format(Config.DEFAULT_VERSION))
				.append(StringUtils.flushLeft(Config.LengthConfig.PACK_SIZE_LENGTH,
						new StringBuilder().append(dataPackSize).toString()))
				.append(StringUtils.flushLeft(
						Config.LengthConfig.SESSION_LENGTH, session))
				.append(StringUtils.flushLeft(
						Config.LengthConfig.SERIES_NUMBER_LENGTH,
						packSeriesNumber)).append(command)
				.append(Config.GZIP.NOT_ZIPPED.ordinal())
				.append(Config.MultiplePacket.SINGLE.ordinal())
				.append(Config.DEFAULT_RESPONSE_CODE);

		return send.toString();
	}

	/**
	 * Echoes a received header under a new command. The series number is taken trimmed and padded
	 * back to 15, and pack size, session, flags and response code are copied over.
	 */
	public static String getProtocolHeader4Reicvied(UDPProtocolHeader pktCHeader, String command) {

		StringBuilder send = new StringBuilder();

		send.append(Config.DEC_F.format(Config.DEFAULT_VERSION))
				.append(StringUtils.flushLeft(
						Config.LengthConfig.PACK_SIZE_LENGTH,
						new StringBuilder().append(pktCHeader.getPackSize())
								.toString()))
				.append(StringUtils.flushLeft(Config.LengthConfig.SESSION_LENGTH,
						pktCHeader.getSession()))
				.append(StringUtils.flushLeft(
						Config.LengthConfig.SERIES_NUMBER_LENGTH,
						pktCHeader.getSeriesNumberTrim())).append(command)
				.append(pktCHeader.getZipped())
				.append(pktCHeader.getMutilPack())
				.append(pktCHeader.getReqsonseCode());

		return send.toString();
	}

	/**
	 * Fields are read left to right, each starting where the previous one ended. Short input never
	 * throws here: a field past the end of the text comes back shortened or empty. The end-flag
	 * check looks at the whole text, not just the header.
	 */
	public static UDPProtocolHeader buildProtocolHeader(String protoclContent) {
		UDPProtocolHeader protocolHeader = new UDPProtocolHeader();

		int startIndex = 0;
		int endIndex = 2;
		protocolHeader.setVersion(subString(protoclContent, startIndex,
				endIndex));

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.PACK_SIZE_LENGTH;
		protocolHeader.setPackSize(subString(protoclContent, startIndex,
				endIndex));

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.SESSION_LENGTH;
		protocolHeader.setSession(subString(protoclContent, startIndex,
				endIndex));

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.SERIES_NUMBER_LENGTH;
		protocolHeader.setSeriesNumber(subString(protoclContent, startIndex,
				endIndex));

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.COMMAND_LENGTH;
		protocolHeader.setCommand(subString(protoclContent, startIndex,
				endIndex));

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.ZIPPED_LENGTH;
		// The flags are turned into enums and stored as ordinals, so only "1" gives 1, and
		// anything else, such as a space or a letter, gives 0.
		protocolHeader.setZipped(zipped(protoclContent, startIndex, endIndex)
				.ordinal());

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.MULTI_PACK_LENGTH;
		protocolHeader.setMutilPack(mutilPack(protoclContent, startIndex,
				endIndex).ordinal());

		startIndex = endIndex;
		endIndex = endIndex + Config.LengthConfig.RESPONSE_CODE_LENGTH;
		protocolHeader.setReqsonseCode(subString(protoclContent, startIndex,
				endIndex));

		protocolHeader.setHasEndFlag(protoclContent
				.contains(Config.PACK_END_FLAG));

		return protocolHeader;
	}

	/**
	 * Clamps the range to the text. For a 46-character string, the response-code range 44 to 48
	 * returns the last two characters, and a range starting at 46 or later returns an empty
	 * string.
	 */
	private static String subString(String protoclContent, int startIndex,
			int endIndex) {
		try {
			protoclContent = protoclContent.substring(startIndex, endIndex);
		} catch (Exception e) {
			int length = protoclContent.length();
			if (startIndex < length) {
				protoclContent = protoclContent.substring(startIndex,
						protoclContent.length());
			} else {
				protoclContent = "";
			}
		}
		return protoclContent;
	}

	/**
	 * An empty field, a value that is not a number, or any number other than ZIPPED's ordinal 1
	 * falls back to NOT_ZIPPED.
	 */
	private static Config.GZIP zipped(String protoclContent, int startIndex,
			int endIndex) {
		String zipStr = subString(protoclContent, startIndex, endIndex);

		if (StringUtils.isEmpty(zipStr)) {
			return Config.GZIP.NOT_ZIPPED;
		} else {
			Config.GZIP zip = Config.GZIP.NOT_ZIPPED;
			try {
				int zipIndex = Integer.valueOf(zipStr);

				if (zipIndex == Config.GZIP.ZIPPED.ordinal()) {
					zip = Config.GZIP.ZIPPED;
				} else {
					zip = Config.GZIP.NOT_ZIPPED;
				}
			} catch (Exception e) {
				zip = Config.GZIP.NOT_ZIPPED;
			}

			return zip;
		}
	}

	/**
	 * Any failure inside, such as a non-numeric field, ends in SINGLE; only a parsed 1 gives
	 * MULTIPLE.
	 */
	private static Config.MultiplePacket mutilPack(String protoclContent,
			int startIndex, int endIndex) {
		try {
			String zipStr = subString(protoclContent, startIndex, endIndex);

			if (StringUtils.isEmpty(zipStr)) {
				return Config.MultiplePacket.SINGLE;
			} else {
				Config.MultiplePacket zip = Config.MultiplePacket.SINGLE;

				int zipIndex = Integer.valueOf(zipStr);

				if (zipIndex == Config.MultiplePacket.MULTIPLE.ordinal()) {
					zip = Config.MultiplePacket.MULTIPLE;
				} else {
					zip = Config.MultiplePacket.SINGLE;
				}

				return zip;
			}
		} catch (Exception e) {
		}

		return Config.MultiplePacket.SINGLE;
	}

	/**
	 * Returns the same text as seriesNumber with a negative argument: the timestamp plus a blank
	 * two-character field.
	 */
	public static String createSeriesNumber() {
		return new StringBuilder().append(Config.SDF.format(new Date()))
				.append(StringUtils.flushLeft(2, ""))
				.toString();
	}

	/**
	 * A non-negative number is formatted with at least two digits, so 3 becomes "03" after the
	 * timestamp; numbers above 99 give three or more digits before flushLeft sees them.
	 */
	public static String seriesNumber(int packSeriesNumber) {
		if (packSeriesNumber < 0) {
			return new StringBuilder().append(Config.SDF.format(new Date()))
					.append(StringUtils.flushLeft(2, "")).toString();
		} else {
			return new StringBuilder().append(Config.SDF.format(new Date()))
					.append(StringUtils.flushLeft(2, "" + new DecimalFormat("00").format(packSeriesNumber)))
					.toString();
		}
	}
}
