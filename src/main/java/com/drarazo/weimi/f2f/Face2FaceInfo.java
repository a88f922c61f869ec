/*
 * Serializable record for a face-to-face session: location, an entry number, host, type and
 * timestamps, with conversion to and from JSON under the CURBLAT, CURBLNG and IMNUM keys.
 */
package com.drarazo.weimi.f2f;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Face2FaceInfo implements Serializable {

	private static final long serialVersionUID = 293168399690130621L;

	private double lat;
	private double lon;
	private String hostId = "";// 面对面孔诶数的主人
	private Face2FaceType type = Face2FaceType.NULL;
	private String number = "";
	/**
	 * Creation time in milliseconds, taken when the object is built unless setT overrides it.
	 */
	private long t = System.currentTimeMillis();
	private long validT = 0;

	public Face2FaceInfo(Face2FaceType type) {
		this.type = type;
	}

	/**
	 * Writes only latitude, longitude and number; hostId, type, t and validT are left out, so a
	 * round trip through creator loses them and resets t to the new object's creation time.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put(Face2FaceInfo.Keys.CURBLAT, lat);
			result.put(Face2FaceInfo.Keys.CURBLNG, lon);
			result.put(Face2FaceInfo.Keys.IMNUM, number);
		} catch (JSONException e) {
		}

		return result;
	}

	/**
	 * Each key is copied only when present and not JSON null, so missing fields keep their
	 * defaults (0.0 coordinates, empty number); a coordinate that cannot be read as a number
	 * throws JSONException, which is swallowed and skips the fields after it.
	 */
	public static Face2FaceInfo creator(JSONObject data, Face2FaceType type) {
		Face2FaceInfo face2FaceInfo = new Face2FaceInfo(type);
		try {
			if (data.has(Face2FaceInfo.Keys.CURBLAT)
					&& !data.isNull(Face2FaceInfo.Keys.CURBLAT)) {
				face2FaceInfo.setLat(data.getDouble(Face2FaceInfo.Keys.CURBLAT));
			}

			if (data.has(Face2FaceInfo.Keys.CURBLNG)
					&& !data.isNull(Face2FaceInfo.Keys.CURBLNG)) {
				face2FaceInfo.setLon(data.getDouble(Face2FaceInfo.Keys.CURBLNG));
			}
			if (data.has(Face2FaceInfo.Keys.IMNUM)
					&& !data.isNull(Face2FaceInfo.Keys.IMNUM)) {
				face2FaceInfo.setNumber(data.getString(Face2FaceInfo.Keys.IMNUM));
			}
		} catch (JSONException e) {
		}
		return face2FaceInfo;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getT() {
		return t;
	}

	public void setT(long t) {
		this.t = t;
	}

	public static interface Keys {
		final static String CURBLAT = "CURBLAT";
		final static String CURBLNG = "CURBLNG";
		final static String IMNUM = "IMNUM";
		final static String SPCODE = "SPCODE";
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public Face2FaceType getType() {
		return type;
	}

	public void setType(Face2FaceType type) {
		this.type = type;
	}

	public long getValidT() {
		return validT;
	}

	public void setValidT(long validT) {
		this.validT = validT;
	}

}
