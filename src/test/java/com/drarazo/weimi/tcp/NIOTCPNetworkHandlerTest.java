/*
 * Runs NIOTCPNetworkHandler against a real ServerSocket on the loopback address, whose port is
 * written into WeiMiApplication before the handler connects. The view callbacks put every reply,
 * and every failure as "failure <code>", into a blocking queue, so the test can wait for each with
 * a timeout. The test checks that two packets arrive in order on the one accepted connection, that
 * the server's "OK" reaches onSuccess, and that after the server shuts its output the client
 * reports an empty reply and closes.
 */
package com.drarazo.weimi.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.udp.UDPSendDataPack;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TCP client: every packet sent reaches the server on the one connection, the server's reply
 * reaches the view, and the client closes its side once the server has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NIOTCPNetworkHandlerTest {

	@Test
	public void packetsReachTheServerAndItsCloseEndsTheClient() throws Exception {
		// Port 0 lets the system pick a free port; the backlog of 1 and the single accept mean
		// only one connection is expected.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		WeiMiApplication.setServerIP("127.0.0.1");
		WeiMiApplication.setServerPort(server.getLocalPort());
		final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		NIOTCPNetworkHandler handler = new NIOTCPNetworkHandler(new NIOTCPNetworkView() {
			public void onSuccess(String resp) {
				replies.add(resp);
			}

			public void onFailure(int errorCode, String desc) {
				replies.add("failure " + errorCode);
			}
		});
		UDPSendDataPack first = new UDPSendDataPack(RequestCodes.HEART_BEAT, "", "{\"N\":1}");
		UDPSendDataPack second = new UDPSendDataPack(RequestCodes.HEART_BEAT, "", "{\"N\":2}");
		// The first send comes before accept, so the handler must open the connection itself; the
		// second send must reuse it.
		handler.sendDatapack(first);
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		InputStream in = peer.getInputStream();
		String expected = first.getCompleteData() + second.getCompleteData();
		StringBuilder got = new StringBuilder();
		handler.sendDatapack(second);
		// Reads one byte per char until the expected length; this matches only while the packet
		// data is single-byte text, and the 5000 ms socket timeout ends a stalled read.
		while (got.length() < expected.length()) {
			got.append((char) in.read());
		}
		assertEquals(expected, got.toString());

		peer.getOutputStream().write("OK".getBytes());
		assertEquals("OK", replies.poll(5, TimeUnit.SECONDS));
		peer.shutdownOutput();
		// After the server's shutdownOutput the client reports an empty reply and then closes its
		// side, so the next read returns -1.
		assertEquals("", replies.poll(5, TimeUnit.SECONDS));
		assertEquals(-1, in.read());
		peer.close();
		server.close();
	}
}
