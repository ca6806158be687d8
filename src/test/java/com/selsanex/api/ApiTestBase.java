package com.selsanex.api;

import catalog.CatalogServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the catalog server's stand-in (stubs/) with a fresh state for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
	
	protected static final String UNREACHABLE = "http://127.0.0.1:1/api";
	
	private HttpServer server;
	protected BCApi api;
	
	@Before
	public void startServer() throws Exception {
		server = CatalogServer.start(0, "stubs/catalog.txt");
		System.setProperty("catalog.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
		api = new BCApi();
	}
	
	@After
	public void stopServer() {
		server.stop(0);
	}
	
	protected String login() throws Exception {
		return ((BCLogin) api.login("reader", "secret")).sessionId;
	}
}
