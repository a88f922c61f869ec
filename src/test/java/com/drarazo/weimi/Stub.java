package com.drarazo.weimi;

import java.io.IOException;
import java.net.BindException;

import stub.server.StubServer;

/** Starts the stand-in server once for the test JVM. */
public class Stub {

	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start();
			} catch (BindException e) {
				// already started from another test class's sandbox
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}
}
