/*
 * Peer acts as a second chat user against StubServer: the constructor registers a phone number
 * over HTTP, then logs in over its own UDP socket and keeps the session id the server returns.
 * Send builds each command into one fixed-layout text packet, and receive polls that socket until
 * a packet carrying the wanted command arrives or the deadline passes. The session field is empty
 * until the login reply fills it, so every packet sent after the constructor carries the logged-in
 * session. The static resetChannel clears the app's two singleton instances by reflection so each
 * test starts with fresh ones.
 */
package com.drarazo.weimi.timeline;

import com.drarazo.weimi.data.NetworkDataControl;
import com.drarazo.weimi.udp.UdpNetCommunication;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import stub.server.StubServer;

/** A second user of the stand-in server, on a plain UDP socket (the other end of a chat). */
public class Peer {

	/**
	 * The session starts empty, so the login packet's 16-character session field is all spaces.
	 */
	public String uid, phone, session = "";
	private final DatagramSocket socket;

	/** Registers phone/pwd on the stand-in and logs in over UDP. */
	public Peer(String phone, String pwd) throws Exception {
		com.drarazo.weimi.Stub.server();
		this.phone = phone;
		post("/wxlh/sysManage/GetSMSValidateCode", "PHNUM=" + phone);
		// The verification code is the one the stub recorded for the SMS request above, so that
		// request must come first.
		uid = post("/wxlh/sysManage/Register", "PHONENU=" + phone + "&PWD=" + pwd + "&VCODE=" + StubServer.lastSmsCode(phone))
				.getString("UID");
		socket = new DatagramSocket();
		// The short timeout lets receive wake every 200 ms and check its deadline instead of
		// blocking forever.
		socket.setSoTimeout(200);
		socket.connect(new InetSocketAddress(StubServer.HOST, StubServer.SESSION_PORT));
		send("0101", new JSONObject().put("PHONENU", phone).put("PWD", pwd).put("IMEI", "peer" + phone).toString());
		// In a reply, characters 0–1 are "10", 2–6 are the size and 7–22 are the 16-character
		// session, padded with spaces that trim removes.
		session = receive("0101", 3000).substring(7, 23).trim();
		send("0109", "");
	}

	/** The app's UDP channel and packet parser are process singletons: a test starts with fresh ones. */
	public static void resetChannel() throws Exception {
		for (Class<?> c : new Class<?>[] { UdpNetCommunication.class, NetworkDataControl.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// Only a UdpNetCommunication instance is stopped; the NetworkDataControl instance is
			// just set to null.
			if (f.get(null) instanceof UdpNetCommunication) {
				((UdpNetCommunication) f.get(null)).stop();
			}
			f.set(null, null);
		}
	}

	/**
	 * The form is written as given, so callers must encode values themselves; the response body is
	 * parsed as one JSON object.
	 */
	static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	public void send(String cmd, String body) throws Exception {
		int size = 48 + body.getBytes(StandardCharsets.UTF_8).length;
		// The 15-character stamp is ten fixed characters, a random three-digit number from 100 to
		// 899, and "00"; cmd must be four characters for the command to land at offset 38.
		String text = String.format("10%5d%16s%15s%s000000%s\u001a", size, session, "2612161200" + (100 + (int) (Math.random() * 800)) + "00", cmd, body);
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(b, b.length));
	}

	/** The first whole packet of this command within ms, or null. */
	public String receive(String cmd, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		byte[] buf = new byte[2048];
		while (System.currentTimeMillis() < end) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (SocketTimeoutException e) {
				// A timeout only loops back so the deadline is checked again.
				continue;
			}
			String text = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8);
			// Shorter packets and packets for other commands are dropped; the command sits at
			// offsets 38–41 as send lays it out.
			if (text.length() >= 48 && cmd.equals(text.substring(38, 42))) {
				return text.substring(0, text.length() - 1);
			}
		}
		return null;
	}
}
