package com.alderia.kdyg.service;

import expressage.server.ExpressageServer;

/**
 * Starts the expressage_api stand-in once per JVM on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it,
 * so the app's fixed addresses (203.0.113.x:8088) reach it unchanged.
 */
public class TestBackend {
	private static ExpressageServer server;

	public static synchronized ExpressageServer start() {
		if (server == null) {
			try {
				server = new ExpressageServer(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}
}
